package com.solsalor.shared.signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

/**
 * Check of a package's signing certificates (DER bytes): they pass when there is at least one
 * and each is an X.509 certificate valid now.
 */
public class SignatureRequest extends SignatureResult {

    private final int id;

    private final Collection certificates;

    public SignatureRequest(int id, Collection certificates) {
        this.id = id;
        this.certificates = certificates;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean getResult() {
        if (certificates.isEmpty()) {
            return false;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Iterator i = certificates.iterator(); i.hasNext();) {
                ((X509Certificate) factory.generateCertificate(new ByteArrayInputStream((byte[]) i.next()))).checkValidity();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
