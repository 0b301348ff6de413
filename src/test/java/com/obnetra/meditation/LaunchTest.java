/*
 * Checks app start on Robolectric through Host. A first launch stores a numeric user id and lands
 * on Home, and an id already stored survives a launch. A Wi-Fi-only device still reaches Home. An
 * offline device shows a toast, finishes the splash, starts nothing and stores no id. Device state
 * is set before each launch, since the offline toast is already shown when setup returns.
 */
package com.obnetra.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obnetra.meditation.activity.MainActivity;
import com.obnetra.nurseryrhyme.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchRegistersThenOpensHome() {
		MainActivity main = Host.launch();

		String userId = Host.prefs().getString("UserId", null);
		assertNotNull(userId);
		// Throws NumberFormatException, failing the test, if the stored id is not an integer.
		Integer.parseInt(userId);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Home_screen);
	}

	@Test
	public void secondLaunchKeepsItsUserId() {
		// Stored before the launch, so the splash finds an existing user. The id still being 7
		// afterwards shows it was not replaced.
		Host.prefs().edit().putString("UserId", "7").commit();

		Host.launchSplash();

		assertEquals("7", Host.prefs().getString("UserId", null));
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void aWifiOnlyDeviceOpensHome() {
		// Removes the mobile network, so the launch must succeed on the connected Wi-Fi network
		// alone.
		shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

		MainActivity main = Host.launch();

		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Home_screen);
	}

	@Test
	public void offlineLaunchWarnsAndCloses() {
		shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		// The splash is built directly rather than through launchSplash, which would wait for the
		// splash picture to load.
		Host.prepareDevice();

		ActivityController<SplashActivity> splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());

		// Five seconds of main-looper time, more than the splash's 3 s, in which it must close
		// without starting MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.get().isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// No id was stored while offline.
		assertNull(Host.prefs().getString("UserId", null));
	}
}
