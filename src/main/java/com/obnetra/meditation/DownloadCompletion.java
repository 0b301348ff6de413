/*
 * Registers a one-off receiver for download-complete broadcasts and runs the given step when a
 * broadcast names the awaited download id. It then stops listening.
 */
package com.obnetra.meditation;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Runs a step once DownloadManager reports that one queued download has completed. */
public class DownloadCompletion {

	public static void whenComplete(final Context context, final long downloadId, final Runnable then) {
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Broadcasts for other downloads are ignored and the receiver stays registered. A
				// broadcast without an id reads as -1.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
					context.getApplicationContext().unregisterReceiver(this);
					then.run();
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
