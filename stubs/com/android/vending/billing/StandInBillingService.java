/*
 * Stand-in for Google Play's billing service (billing is not rebuilt): it answers unpaid.
 * getPurchases lists no owned item and getBuyIntent hands a buy intent that buys nothing;
 * only a test's own call to own() records an owned item. Nothing in the app creates it.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class StandInBillingService extends IInAppBillingService.Stub {

	private final Context context;
	private final ArrayList<String> owned = new ArrayList<String>();

	public StandInBillingService(Context context) {
		this.context = context;
	}

	/** Records the item as owned: for a test's own call only. */
	public void own(String sku) {
		owned.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}");
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		// Unlike Play, this returns no item or signature lists, and ignores type and
		// continuationToken.
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}
}
