package com.obnetra.meditation;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.vending.billing.InAppBillingService;
import com.obnetra.meditation.activity.Fragment_Setting;
import com.obnetra.meditation.activity.MainActivity;
import com.obnetra.nurseryrhyme.R;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import musicservice.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the tests and the start: the local music service, the device's media
 * player and Play billing service, and launching the app as Android's launcher does.
 */
public final class Host {

	private static MusicService service;

	/** Starts the local music service once and points the app at it. */
	public static synchronized MusicService service() {
		if (service == null) {
			// as on Android, URL.getContent() gives the body's stream whatever its type
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
			service = new MusicService(Paths.get("stubs/musicservice"));
			service.start(0);
			System.setProperty("musicservice.url", service.url());
		}
		return service;
	}

	public static LegacyMediaStore mediaStore;

	/**
	 * The media store of a device of the app's target SDK, which takes a file's path (the host's
	 * own refuses it, as newer Android does).
	 */
	public static class LegacyMediaStore extends ContentProvider {
		public final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device: media info for any source, its media store, and the Play billing service to bind. */
	public static void prepareDevice() {
		service();
		mediaStore = new LegacyMediaStore();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()),
				new InAppBillingService());
	}

	/** The app's preferences, where it keeps UserId and status. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** A user the music service's data file knows (favourites 2 and 5), on a device set to 128. */
	public static void returningUser() {
		prefs().edit().putString("UserId", "7").commit();
		Fragment_Setting.bitRate = "128";
		playerActivity.selectSongID = "";
	}

	/** Starts SplashActivity as the launcher does and waits for its background work. */
	public static ActivityController<SplashActivity> launchSplash() {
		prepareDevice();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		ImageView picture = (ImageView) splash.get().findViewById(R.id.splash_image);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		return splash;
	}

	/** Launches the app and opens Home. */
	public static MainActivity launch() {
		launchSplash();
		return passSplash();
	}

	/** Lets the 3 s splash pass and opens what it starts, MainActivity, with Home's grid loaded. */
	public static MainActivity passSplash() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_home);
		waitFor(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
		return main;
	}

	/** Runs the main looper, and a little of its clock for Picasso, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// and one frame, so that the screen is laid out with what just came
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
