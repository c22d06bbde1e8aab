/*
 * Builds a TLS SSLContext whose only trust manager is a CombinedTrustManager. That manager is
 * given two X509 trust managers: one trusting just the certificate in the "flexion/flexion.cert"
 * asset, and the platform default one. Each call builds a new context, and nothing is cached.
 */
package com.solsalor.client.context;

import com.solsalor.util.LogTag;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Creates ssl contexts loading ca certificates from assets.
 */
public class SslContextFactory
        implements SslContextProvider {

    private static final String TAG = LogTag.COMMON.getTag(SslContextFactory.class);

    private FileStorage storage;

    public SslContextFactory(FileStorage storage) {
        this.storage = storage;
    }

    @Override
    public SSLContext getSslContext() {
        InputStream in = null;
        SSLContext ctx = null;
        try {

            // Stays null if the default factory offers no X509TrustManager; that null is still
            // handed to CombinedTrustManager.
            X509TrustManager defaultTrustManager = null;
            TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Using null here initialises the TMF with the default trust store.
            defaultTmf.init((KeyStore) null);
            // Get hold of the default trust manager
            for (TrustManager tm : defaultTmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    break;
                }
            }

            // Create a customised one
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            in = new ByteArrayInputStream(storage.readAsset("flexion/flexion.cert"));
            // The asset must hold at least one X.509 certificate; the first one parsed becomes the
            // only custom trust anchor.
            Certificate ca = cf.generateCertificate(in);

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with nulls creates an empty in-memory keystore; setCertificateEntry would
            // throw KeyStoreException on a keystore that was never loaded.
            keyStore.load(null, null);
            // Stored under the alias "ca" as a trusted certificate entry, with no private key.
            keyStore.setCertificateEntry("ca", ca);

            X509TrustManager customTrustManager = null;
            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Initialising with this keystore makes the resulting manager trust only the single
            // asset certificate.
            tmf.init(keyStore);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    customTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            X509TrustManager combined= new CombinedTrustManager(this, customTrustManager,
                    defaultTrustManager);

            // Create an SSLContext that uses our TrustManager
            ctx = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider pick its default.
            ctx.init(null, new TrustManager[]{combined}, null);
        } catch (Exception e) {
            // Any exception stops the build and returns ctx as it stands: null if the failure came
            // before SSLContext.getInstance, otherwise a context on which init did not finish.
            return ctx;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return ctx;
    }

}
