/*
 * Stand-in for the Play Store's billing service interface, which can't be had here: the members
 * that the app's IabHelper calls. Answers carry RESPONSE_CODE, and the owned items under
 * INAPP_PURCHASE_ITEM_LIST.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	Bundle purchase(int apiVersion, String packageName, String sku, String type) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder binder) {
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
