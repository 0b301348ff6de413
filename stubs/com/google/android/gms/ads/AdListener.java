/*
 * Stand-in for Google Mobile Ads (AdMob): the callbacks an ad reports through.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
