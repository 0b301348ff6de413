/*
 * Drives the buy-full-version flow. The three-argument constructor starts billing setup and gets
 * its answer in onIabFinished. After that, QueryInventry and initiatePurchase ask the helper and
 * relay each outcome to the InAppStateListener. A query asked before setup is remembered and run
 * once setup succeeds, while a purchase before setup is refused. When the item is owned, itemOwned
 * records the status and downloads the song stored by the two-argument constructor, which must
 * therefore have run first.
 */
package com.obnetra.meditation.inapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.obnetra.meditation.SplashActivity;
import com.obnetra.meditation.android.util.IabHelper;

/**
 * Buys the app's full version through Play billing. Once the item is owned, already or just
 * bought, the status preference is no longer "free" and the song kept by the first constructor
 * is downloaded into Downloads.
 */
public class InAppPurchase implements IabHelper.OnIabFinishedListener {

	/** The row's song, kept for the instance that the screen creates next. */
	private static String songPath, songName;

	private Context context;
	private InAppStateListener listener;
	private String sku;
	private IabHelper mHelper;
	/**
	 * setupDone turns true only on a successful setup answer. queryWaiting records a query asked
	 * for before then.
	 */
	private boolean setupDone, queryWaiting;

	/**
	 * Only stores the song in the static fields; this instance's helper, listener and context stay
	 * null.
	 */
	public InAppPurchase(String songPath, String songName) {
		InAppPurchase.songPath = songPath;
		InAppPurchase.songName = songName;
	}

	public InAppPurchase(Context context, InAppStateListener listener, String sku) {
		this.context = context;
		this.listener = listener;
		this.sku = sku;
		mHelper = new IabHelper(context);
		// Passes this as the listener, so setup's answer arrives in onIabFinished.
		mHelper.startSetup(this);
	}

	@Override
	public void onIabFinished(int response, boolean owned) {
		// Any non-zero code ends setup here, such as 3 when the bind fails or 6 on a remote error.
		// setupDone stays false, so later purchases are refused.
		if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
			listener.onInAppInitialiseError();
			return;
		}
		setupDone = true;
		listener.onInAppInitialiseSuccess();
		// Runs the query that was asked for before setup finished.
		if (queryWaiting) {
			QueryInventry();
		}
	}

	/** Asks whether the item is owned, once billing is set up. */
	public IabHelper QueryInventry() {
		// Before setup the query is only deferred; the returned helper has not been asked anything
		// yet.
		if (!setupDone) {
			queryWaiting = true;
			return mHelper;
		}
		mHelper.queryOwned(sku, new IabHelper.OnIabFinishedListener() {
			@Override
			public void onIabFinished(int response, boolean owned) {
				if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
					listener.onQueryInventryError(IabHelper.getResponseDesc(response));
				} else {
					listener.onQueryInventryCompleted();
					// A successful query reports completion first. It then reports either
					// ownership, after recording it and starting the download, or that the item is
					// not owned.
					if (owned) {
						itemOwned();
						listener.onAlreadyPurchased(sku);
					} else {
						listener.onItemNotPurchased(sku);
					}
				}
			}
		});
		return mHelper;
	}

	public void initiatePurchase() {
		if (!setupDone) {
			// Refused without contacting billing, and reported as "Billing response 3".
			listener.onPurchaseError(sku, IabHelper.getResponseDesc(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
			return;
		}
		mHelper.purchase(sku, new IabHelper.OnIabFinishedListener() {
			@Override
			public void onIabFinished(int response, boolean owned) {
				if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
					itemOwned();
					listener.onPurchaseSuccessfull(sku);
				} else {
					listener.onPurchaseError(sku, IabHelper.getResponseDesc(response));
				}
			}
		});
	}

	/**
	 * commit writes synchronously, so "purchased" is stored before the listener hears of the
	 * purchase.
	 */
	private void itemOwned() {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SplashActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("status", "purchased");
		editor.commit();

		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(songPath));
		request.setTitle(songName);
		// The file name is the song name plus the extension from the URL's last dot. For example,
		// name Humpty Dumpty and a path ending 4.wav give Downloads/Humpty Dumpty.wav.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				songName + songPath.substring(songPath.lastIndexOf('.')));
		downloadManager.enqueue(request);
	}
}
