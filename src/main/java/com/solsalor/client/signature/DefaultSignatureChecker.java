/*
 * Answers signature questions about packages and ids, checking locally through IntentInfo or, in
 * validatePackage, sending the package's certificate bytes as a SignatureRequest through
 * HttpConfig dispatch. The answer comes back through recordResult, which SignatureRequestHandler
 * calls, and is kept in a map keyed by a per-instance request counter. validatePackage reads and
 * removes that entry once dispatch returns.
 */
package com.solsalor.client.signature;

import android.content.pm.Signature;

import com.solsalor.client.context.IntentInfo;
import com.solsalor.client.http.HttpConfig;
import com.solsalor.client.logging.Logger2;
import com.solsalor.shared.signature.SignatureRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultSignatureChecker implements SignatureChecker {

    private final Logger2 logger;
    private final IntentInfo signatureSource;

    private final HttpConfig listener;

    /**
     * Incremented before each validatePackage call, so the first request id is 1.
     */
    private int counter;
    
    /**
     * Maps request id to a Boolean result; validatePackage removes each entry once it has read it.
     */
    private final Map results;
    
    public DefaultSignatureChecker(final Logger2 logger,
            final IntentInfo signatureSource,
            final HttpConfig listener) {
        this.logger = logger;
        this.signatureSource = signatureSource;
        this.listener = listener;

        this.results = new LinkedHashMap();
        this.counter = 0;
    }

    void recordResult(final int handle, final boolean result) {
        this.results.put(handle, result);
    }
    
    @Override
    public boolean validateId(final int id) {
        final boolean result = signatureSource.hasFlag(id);
        this.logger.verbose("Validation signatures for '" + id + "' : " + result);
        return result;
    }

    @Override
    public boolean validatePackage(final String pkg) {
        this.counter++;
        final int requestId = this.counter;

        try {
            final Collection certificates = new ArrayList();
            final Collection signatures = this.signatureSource.getValues(pkg);
            for (final Iterator iter = signatures.iterator(); iter.hasNext();) {
                final Signature sign = (Signature) iter.next();
                certificates.add(sign.toByteArray());
            }

            // the dispatched request records its result via recordResult before returning
            this.listener.dispatch(new SignatureRequest(requestId, certificates));
            
            // If no result was recorded for this id, unboxing the null Boolean on return throws,
            // and the catch below turns that into a ValidationException.
            final Boolean result = (Boolean) this.results.get(requestId);
            this.results.remove(requestId);
            return result;
            
        } catch (final Exception e) {
            this.logger.debug("Failed to verify signature for '" + pkg + "'", e);
            throw new ValidationException("Unable to validate certificate!", e);
        }
    }

    @Override
    public boolean checkPackage(final String pkg) {
        final boolean result = this.signatureSource.hasExtra(pkg);
        this.logger.verbose("Validation signatures for '" + pkg + "' : " + result);
        return result;
    }

}
