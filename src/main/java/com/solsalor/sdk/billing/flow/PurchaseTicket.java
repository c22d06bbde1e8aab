package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.ClientAction;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's purchase ticket for the purchase in progress, with the parameters of the
 * provider's purchase (for the operator: the payment partner, HTTP or SMS, the SMS shortcodes and
 * keywords, the child challenge).
 */
public class PurchaseTicket extends ClientAction {
    public int ticketId;
    public final Map pluginParameters = new HashMap();

    @Override
    public void read(DataInputStream in) throws IOException {
        ticketId = in.readInt();
        pluginParameters.put("paymentPartnerId", in.readUTF());
        pluginParameters.put("purchaseMethod", in.readUTF());
        pluginParameters.put("shortcodes", readStrings(in));
        pluginParameters.put("keywords", readStrings(in));
        pluginParameters.put("childChallengeEnabled", Boolean.valueOf(in.readBoolean()));
        pluginParameters.put("purchasesPerChildChallenge", Integer.valueOf(in.readInt()));
    }

    private static String[] readStrings(DataInputStream in) throws IOException {
        String[] strings = new String[in.readInt()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = in.readUTF();
        }
        return strings;
    }
}
