/*
 * Installs two packages in Robolectric's package manager, one signed with a parsable certificate
 * and one with three junk bytes, then asks the SignatureChecker from ClientContext to validate
 * each and a package that was never installed.
 */
package com.solsalor.client.signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.solsalor.client.context.ClientContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckTest {

    /** A self-signed EC certificate (DER) valid from 2000 to 2199. */
    private static final String CERTIFICATE = "MIIBNjCB3qADAgECAgkAiXinKqsShRswCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAgFw0wMDAxMDEwMDAwMDBaGA8yMTk5MTExMzAwMDAwMFowDzENMAsGA1UEAxMEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABNSM774HBCjWHn6bdKXVmJOBehr5LHvSpKE1wLPlUMNW1x+44qAaLkVb/Taw3olp44bhnctAPehHtEjj3hf2D36jITAfMB0GA1UdDgQWBBSSB5iAtUViSLvM9VuMY/f2VuCn/DAKBggqhkjOPQQDAgNHADBEAiAdDDBwbiDhKMRo0vKmbpVHw9lkMLZ5eUMR3io1dbDexQIgDBUTUvNug4rq9mrpPIF6+FKpNSpvBTcG2nk0Y4EWua0=";

    /**
     * Registers a PackageInfo whose only signature holds the given bytes, through the shadow of
     * the application's package manager.
     */
    private void install(String packageName, byte[] signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(((Application) RuntimeEnvironment.getApplication()).getPackageManager()).installPackage(info);
    }

    @Test
    public void checksTheCertificatesOfAnInstalledPackage() {
        // The Base64 text is decoded so the signature holds the DER bytes of the certificate.
        install("com.example.signed", Base64.decode(CERTIFICATE, Base64.DEFAULT));
        install("com.example.garbled", new byte[] {1, 2, 3});
        SignatureChecker checker = ClientContext.getOrCreate(RuntimeEnvironment.getApplication()).getSignatureChecker();

        // Only the parsable certificate passes; junk bytes and a missing package both yield false
        // rather than an exception.
        assertTrue(checker.validatePackage("com.example.signed"));
        assertFalse(checker.validatePackage("com.example.garbled"));
        assertFalse(checker.validatePackage("com.example.missing"));
    }
}
