package com.sylarix.township;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixBilling;
import com.sylarix.lib.SylarixConversionTracker;
import com.sylarix.lib.SylarixFacebook;
import com.sylarix.township.lib.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Google Play in-app billing (API version 3) behind SylarixBilling. Item data fills Settings.iap and
 * goes to the engine; a purchase runs through the store's buy intent, whose result comes back through
 * the activity's onActivityResult. Purchases stay owned until the engine consumes them by order id.
 */
public class GoogleBilling implements SylarixBilling.IBilling
{
	private static final String TAG = "GoogleBilling";

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";
	private static final int RC_PURCHASE = 10001;
	private static final int RESPONSE_OK = 0;
	// The store answers at most this many SKUs per details request.
	private static final int SKUS_PER_REQUEST = 20;

	private final Activity mActivity;
	private InAppBillingService mService;
	// Order id -> purchase token of the purchases the engine has not consumed yet.
	private final Map<String, String> mTokens = new ConcurrentHashMap<String, String>();
	// The purchase whose buy intent is open, to answer a failure for it.
	private String mPendingSku, mPendingPayload;

	public GoogleBilling(Activity activity)
	{
		mActivity = activity;
	}

	public void setup()
	{
		mService = InAppBillingService.bind(mActivity);
		if (mService != null && mService.isBillingSupported(API_VERSION, mActivity.getPackageName(), ITEM_TYPE) != RESPONSE_OK)
		{
			mService = null;
		}
		if (mService == null)
		{
			Log.e(TAG, "In-app billing is not available");
		}
	}

	public void dispose()
	{
		mService = null;
		mTokens.clear();
	}

	/**
	 * The app's licence key of the store, held by the engine like the other keys.
	 */
	public String getPublicKey()
	{
		return Settings.getProtectedString("gp_billing_public_key");
	}

	@Override
	public void requestData()
	{
		final ArrayList<SylarixBilling.ItemDetails> items = new ArrayList<SylarixBilling.ItemDetails>();
		InAppBillingService service = mService;
		if (service != null)
		{
			List<String> skus = Settings.iap.getAllSkus();
			for (int i = 0; i < skus.size(); i += SKUS_PER_REQUEST)
			{
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(i, Math.min(i + SKUS_PER_REQUEST, skus.size()))));
				Bundle answer = service.getSkuDetails(API_VERSION, mActivity.getPackageName(), ITEM_TYPE, query);
				if (answer.getInt("RESPONSE_CODE") != RESPONSE_OK)
				{
					Log.e(TAG, "getSkuDetails failed: " + answer.getInt("RESPONSE_CODE"));
					break;
				}
				for (String json : answer.getStringArrayList("DETAILS_LIST"))
				{
					try
					{
						JSONObject item = new JSONObject(json);
						String sku = item.getString("productId");
						Settings.iap.setCurrencyCode(item.getString("price_currency_code"));
						Settings.iap.setPrice(sku, item.getLong("price_amount_micros") / 1000000.0);
						items.add(new SylarixBilling.ItemDetails(sku, item.getString("price")));
					}
					catch (JSONException e)
					{
						Log.e(TAG, "Bad item details: " + json);
					}
				}
			}
		}
		Sylarix.runOnRender(new Runnable()
		{
			@Override
			public void run()
			{
				SylarixBilling.nativeOnDataResponse(items.toArray(new SylarixBilling.ItemDetails[items.size()]));
			}
		});

		// Purchases paid for earlier and not consumed yet go to the engine again, so that it can
		// deliver and consume them.
		if (service != null)
		{
			Bundle owned = service.getPurchases(API_VERSION, mActivity.getPackageName(), ITEM_TYPE, null);
			if (owned.getInt("RESPONSE_CODE") == RESPONSE_OK)
			{
				ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				for (int i = 0; i < data.size(); i++)
				{
					SylarixBilling.PurchaseDetails details = readPurchase(data.get(i), signatures.get(i));
					if (details != null)
					{
						respond(true, details);
					}
				}
			}
		}
	}

	@Override
	public void requestPurchase(final String sku, final String payload)
	{
		InAppBillingService service = mService;
		if (service == null)
		{
			Log.e(TAG, "requestPurchase " + sku + ": billing is not available");
			respond(false, new SylarixBilling.PurchaseDetails(sku, payload, ""));
			return;
		}
		Bundle answer = service.getBuyIntent(API_VERSION, mActivity.getPackageName(), sku, ITEM_TYPE, payload);
		final Intent buyIntent = answer.getParcelable("BUY_INTENT");
		if (answer.getInt("RESPONSE_CODE") != RESPONSE_OK || buyIntent == null)
		{
			Log.e(TAG, "requestPurchase " + sku + " failed: " + answer.getInt("RESPONSE_CODE"));
			respond(false, new SylarixBilling.PurchaseDetails(sku, payload, ""));
			return;
		}
		mPendingSku = sku;
		mPendingPayload = payload;
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mActivity.startActivityForResult(buyIntent, RC_PURCHASE);
			}
		});
	}

	/**
	 * Takes the result of the buy intent; results of other request codes are not billing's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_PURCHASE)
		{
			return false;
		}
		SylarixBilling.PurchaseDetails details = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", RESPONSE_OK) == RESPONSE_OK)
		{
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			details = (purchaseData != null) ? readPurchase(purchaseData, signature) : null;
			if (details != null)
			{
				respond(true, details);
				SylarixConversionTracker.trackIap(details, purchaseData, signature);
				SylarixFacebook.logIAP(details);
			}
		}
		if (details == null)
		{
			Log.e(TAG, "Purchase of " + mPendingSku + " failed or was cancelled: " + resultCode);
			respond(false, new SylarixBilling.PurchaseDetails(mPendingSku, mPendingPayload, ""));
		}
		mPendingSku = null;
		mPendingPayload = null;
		return true;
	}

	@Override
	public void consumePurchase(String orderId)
	{
		String token = (orderId != null) ? mTokens.get(orderId) : null;
		InAppBillingService service = mService;
		if (token == null || service == null)
		{
			Log.e(TAG, "consumePurchase: unknown order " + orderId);
			return;
		}
		int response = service.consumePurchase(API_VERSION, mActivity.getPackageName(), token);
		if (response == RESPONSE_OK)
		{
			mTokens.remove(orderId);
		}
		else
		{
			Log.e(TAG, "consumePurchase " + orderId + " failed: " + response);
		}
	}

	/**
	 * The purchase of the store's purchase data, its token remembered for the consume. The receipt
	 * is a JSON object with the purchase data and its signature.
	 */
	private SylarixBilling.PurchaseDetails readPurchase(String purchaseData, String signature)
	{
		try
		{
			JSONObject purchase = new JSONObject(purchaseData);
			String orderId = purchase.getString("orderId");
			mTokens.put(orderId, purchase.getString("purchaseToken"));
			String receipt = new JSONObject().put("data", purchaseData).put("signature", signature).toString();
			return new SylarixBilling.PurchaseDetails(purchase.getString("productId"), purchase.optString("developerPayload"), orderId)
				.addStore(Sylarix.getStoreName())
				.addReceipt(receipt);
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Bad purchase data: " + purchaseData);
			return null;
		}
	}

	private static void respond(final boolean success, final SylarixBilling.PurchaseDetails details)
	{
		Sylarix.runOnRender(new Runnable()
		{
			@Override
			public void run()
			{
				SylarixBilling.nativeOnPurchaseResponse(success, details);
			}
		});
	}
}
