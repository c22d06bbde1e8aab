/*
 * Takes SignatureResult tickets and records each result in the DefaultSignatureChecker from the
 * instance provider, completing the request that validatePackage started; no follow-up tickets are
 * produced.
 */
package com.solsalor.client.signature;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.signature.SignatureResult;
import com.solsalor.util.di.InstanceProvider;

import java.util.Collections;
import java.util.List;

public class SignatureRequestHandler extends TicketHandler {

    private final InstanceProvider instanceProvider;

    public SignatureRequestHandler(final InstanceProvider instanceProvider) {
        this.instanceProvider = instanceProvider;
    }

    @Override
    public List handle(final PurchaseTicket ticket) {
        return handleRequest((SignatureResult) ticket);
    }
    
    public List handleRequest(final SignatureResult result) {
        // Must be the same checker instance that sent the request, or validatePackage never sees
        // the result; any other type fails this cast.
        final DefaultSignatureChecker checker = (DefaultSignatureChecker) this.instanceProvider.get();
        checker.recordResult(result.getId(), result.getResult());

        return Collections.emptyList();
    }
    
}
