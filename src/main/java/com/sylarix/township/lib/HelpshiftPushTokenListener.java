/*
 * Receives push registration tokens, forwards them to HelpshiftWrapper, and reports "HelpShift" as
 * its SDK name.
 */
package com.sylarix.township.lib;

import com.sylarix.lib.HelpshiftWrapper;
import com.sylarix.lib.IPushTokenReceiver;

public class HelpshiftPushTokenListener implements IPushTokenReceiver {
    @Override
    public String getSdkName() {
        return "HelpShift";
    }

    @Override
    public void onPushTokenReceived(String regId) {
        HelpshiftWrapper.registerPushToken(regId);
    }
}
