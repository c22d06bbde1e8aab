/*
 * Action message whose id is fixed to MessageKeys.INTERSTITIAL by its only constructor.
 */
package com.solsalor.shared.sunshine.interstitial;

import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.flow.message.ActionMessage;

public class InterstitialRequest extends ActionMessage {
    public InterstitialRequest() {
        super(MessageKeys.INTERSTITIAL);
    }
}
