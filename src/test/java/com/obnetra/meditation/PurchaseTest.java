package com.obnetra.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.obnetra.meditation.activity.MainActivity;
import com.obnetra.nurseryrhyme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A row's download asks to buy the full version from the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	static final String SKU = "nursaryrthyme_3feb";

	private MainActivity main;

	@Before
	public void launch() {
		Host.returningUser();
		main = Host.launch();
	}

	@After
	public void notOwned() {
		InAppBillingService.setOwned(SKU, false);
	}

	private DownloadManager downloads() {
		return (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Test
	public void anUnpaidPurchaseKeepsTheFreeVersion() {
		ListView list = ListsTest.open(main, R.id.tab_favourites, R.id.list_user_favourites_songs);
		list.getChildAt(0).findViewById(R.id.download).performClick();
		ListsTest.answerYes();

		assertEquals("Purchase Error", ShadowToast.getTextOfLatestToast());
		assertNull(Host.prefs().getString("status", null));
		assertEquals(0, shadowOf(downloads()).getRequestCount());
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.adsContainer)).getChildCount());
	}

	@Test
	public void anOwnedItemUnlocksAndDownloadsTheSong() {
		InAppBillingService.setOwned(SKU, true);
		ListView list = ListsTest.open(main, R.id.tab_recommendations, R.id.list_user_favourites_songs);

		list.getChildAt(1).findViewById(R.id.tv_download).performClick();
		ListsTest.idle();

		assertEquals("Item already Purchased.", ShadowToast.getTextOfLatestToast());
		assertEquals("purchased", Host.prefs().getString("status", null));
		DownloadManager.Request request = shadowOf(downloads()).getRequest(0);
		assertTrue(shadowOf(request).getUri().toString().endsWith("/songs/128/3.wav"));
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/Row Row Row Your Boat.wav"));
	}
}
