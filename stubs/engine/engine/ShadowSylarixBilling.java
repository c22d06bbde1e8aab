// Stand-in for the native engine (libgame): the native methods of SylarixBilling, as a Robolectric shadow.
package engine;

import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.SylarixBilling.ItemDetails;
import com.sylarix.lib.SylarixBilling.PurchaseDetails;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.SylarixBilling. */
@Implements(value = SylarixBilling.class, isInAndroidSdk = false)
public class ShadowSylarixBilling {
    @Implementation
    protected static boolean nativeOnPurchaseResponse(boolean success, PurchaseDetails d) {
        if (d == null) Engine.call("nativeOnPurchaseResponse", success, null);
        else Engine.call("nativeOnPurchaseResponse", success, d.getSku(), d.getPayload(), d.getOrderId(), d.getStore(), d.getReceipt());
        // Always true, whatever success or details are passed.
        return true;
    }

    @Implementation
    protected static void nativeOnDataResponse(ItemDetails[] details) {
        StringBuilder items = new StringBuilder();
        for (ItemDetails d : details) items.append(d.getSku()).append('=').append(d.getPrice()).append(' ');
        Engine.call("nativeOnDataResponse", items.toString().trim());
    }
}
