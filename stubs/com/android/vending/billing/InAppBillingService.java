/*
 * Stand-in for the Play Store's billing service: no payment can be made here, so nothing is
 * owned and a purchase ends unpaid. Only a test's own call to setOwned marks an item owned.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService extends IInAppBillingService.Stub {

	static final int RESULT_OK = 0;
	static final int RESULT_ERROR = 6;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private static final ArrayList<String> owned = new ArrayList<String>();

	public static synchronized void setOwned(String sku, boolean isOwned) {
		owned.remove(sku);
		if (isOwned) {
			owned.add(sku);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
		return answer;
	}

	@Override
	public synchronized Bundle purchase(int apiVersion, String packageName, String sku, String type) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", owned.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_ERROR);
		return answer;
	}
}
