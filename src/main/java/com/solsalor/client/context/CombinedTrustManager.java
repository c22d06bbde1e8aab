/*
 * An X509TrustManager that chains two others: server chains are tried against the custom manager
 * first and then the fallback, while client chains go to the fallback alone. Either manager may be
 * null, and the accepted issuers are the union of both lists.
 */
package com.solsalor.client.context;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/** Trusts what the custom trust manager trusts, and else what the default one trusts. */
class CombinedTrustManager implements X509TrustManager {

    final SslContextFactory owner;
    private final X509TrustManager custom;
    private final X509TrustManager fallback;

    CombinedTrustManager(SslContextFactory owner, X509TrustManager custom, X509TrustManager fallback) {
        this.owner = owner;
        this.custom = custom;
        this.fallback = fallback;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // With no fallback, no client chain is ever accepted.
        if (fallback == null) {
            throw new CertificateException("No trust manager for clients");
        }
        fallback.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (custom != null) {
            try {
                custom.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                if (fallback == null) {
                    throw e;
                }
            }
        }
        // Reached when custom is null or rejected the chain; with neither manager present, every
        // server chain fails.
        if (fallback == null) {
            throw new CertificateException("No trust manager");
        }
        fallback.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List issuers = new ArrayList();
        if (custom != null) {
            issuers.addAll(Arrays.asList(custom.getAcceptedIssuers()));
        }
        if (fallback != null) {
            issuers.addAll(Arrays.asList(fallback.getAcceptedIssuers()));
        }
        // Custom issuers come first; a certificate that both managers accept appears twice.
        return (X509Certificate[]) issuers.toArray(new X509Certificate[0]);
    }
}
