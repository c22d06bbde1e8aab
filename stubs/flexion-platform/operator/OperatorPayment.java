// Stand-in for the operator's payment (not part of this project): the activity that takes the SDK's operator
// purchase request intent (action OperatorPurchaseHandler.PURCHASE_ACTION), charges through the operator by HTTP or
// SMS and answers with PurchaseIntentData. It reads the request as PurchaseRequestFactory does and records it
// (requests); it charges nothing by itself: its answer is unpaid (ERROR) unless a test called pay() before it
// started, which makes that one answer paid. It ends at once with its answer as its result.
package operator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsalor.sdk.billing.operator.common.request.BillingErrorCodes;
import com.solsalor.sdk.billing.operator.common.request.PurchaseIntentData;
import com.solsalor.sdk.billing.operator.common.request.PurchaseRequest;
import com.solsalor.sdk.billing.operator.common.request.PurchaseRequestFactory;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OperatorPayment extends Activity {
    /** The requests received, oldest first. */
    public static final List<PurchaseRequest> requests = new CopyOnWriteArrayList<>();
    private static volatile boolean paying;

    /** The next request is paid for. */
    public static void pay() {
        paying = true;
    }

    public static void reset() {
        paying = false;
        requests.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        requests.add(PurchaseRequestFactory.create(request));
        int responseCode = paying ? BillingErrorCodes.NO_ERROR : BillingErrorCodes.ERROR;
        paying = false;
        Intent answer = new Intent();
        new PurchaseIntentData(responseCode, request.getStringExtra("itemId"),
                ItemType.valueOf(request.getStringExtra("itemType"))).writeToIntent(answer);
        setResult(RESULT_OK, answer);
        finish();
    }
}
