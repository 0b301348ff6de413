/*
 * Binds the Play in-app billing service and reports, through a listener, whether in-app billing at
 * API version 3 is supported. It then forwards ownership queries and purchase requests for one
 * item, turning each answer into a response code plus an owned flag. The connection from
 * startSetup must have arrived before queryOwned or purchase are called, since both use the bound
 * service field. Remote failures are reported as the error code rather than thrown.
 */
package com.obnetra.meditation.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * The app's billing helper: binds the Play billing service and asks it about one in-app item.
 */
public class IabHelper {

	/**
	 * InAppPurchase treats only 0 as success.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	/** Answers a request: the service's response code, and for a query whether the item is owned. */
	public interface OnIabFinishedListener {
		/**
		 * owned is true only from queryOwned; setup and purchase always pass false.
		 */
		void onIabFinished(int response, boolean owned);
	}

	private final Context mContext;
	/**
	 * Null until the connection arrives, and null again after a disconnect; queryOwned and
	 * purchase need it set.
	 */
	private IInAppBillingService mService;

	public IabHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public void startSetup(final OnIabFinishedListener listener) {
		// The explicit package makes the bind intent resolve only to the store app's service;
		// newer Android rejects implicit service intents.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts as billing-unavailable, so a null binder is reported as 3. A
				// RemoteException during the support check becomes 6.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				listener.onIabFinished(response, false);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// false means nothing could be bound, so the listener hears billing-unavailable at once
		// instead of waiting for a connection that will not come.
		if (!mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, false);
		}
	}

	public void queryOwned(String sku, OnIabFinishedListener listener) {
		try {
			Bundle purchases = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			// The item counts as owned when its id is in the service's purchased list, and the
			// response code is passed on unchanged. For example, code 0 with the sku in the list
			// gives (0, true).
			ArrayList<String> owned = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			listener.onIabFinished(purchases.getInt("RESPONSE_CODE"), owned.contains(sku));
		} catch (RemoteException e) {
			listener.onIabFinished(BILLING_RESPONSE_RESULT_ERROR, false);
		}
	}

	public void purchase(String sku, OnIabFinishedListener listener) {
		try {
			Bundle result = mService.purchase(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP);
			// Only the response code is forwarded; nothing else in the bundle is read.
			listener.onIabFinished(result.getInt("RESPONSE_CODE"), false);
		} catch (RemoteException e) {
			listener.onIabFinished(BILLING_RESPONSE_RESULT_ERROR, false);
		}
	}

	/**
	 * Describes only the number: 3 gives "Billing response 3".
	 */
	public static String getResponseDesc(int response) {
		return "Billing response " + response;
	}
}
