package com.obnetra.meditation.inapp;

/**
 * What InAppPurchase reports to the screen that started it.
 */
public interface InAppStateListener {

	void onInAppInitialiseError();

	void onInAppInitialiseSuccess();

	void onQueryInventryCompleted();

	void onQueryInventryError(String message);

	void onAlreadyPurchased(String inappItemID);

	void onItemNotPurchased(String inappItemID);

	void onPurchaseSuccessfull(String inappItemID);

	void onPurchaseError(String inappItemID, String message);
}
