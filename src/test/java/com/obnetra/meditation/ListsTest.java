/*
 * Exercises the list screens against the local music service as returning user 7. It covers Home's
 * grid, the lists reached from Home's buttons and from the tabs, the playing-song icon, opening
 * the player, sharing, ringtone downloads, the more-apps link, ads against the purchase status,
 * and a stopped service. The helpers tap views, drive Robolectric's main looper until lists fill,
 * and read started intents and dialogs. Every test starts from a fresh launch whose user, bit rate
 * and playing id are reset first.
 */
package com.obnetra.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obnetra.meditation.activity.MainActivity;
import com.obnetra.nurseryrhyme.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The list screens and their row actions, on the local music service's data, as user 7. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * The app's store page; shared text must contain it.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme";

	private MainActivity main;

	/**
	 * returningUser must run before the launch, so the splash finds user 7 and the lists load that
	 * user's data.
	 */
	@Before
	public void launch() {
		Host.returningUser();
		main = Host.launch();
	}

	/** Opens a screen of MainActivity and waits for its list to show rows. */
	static ListView open(MainActivity main, int tab, int listId) {
		// The click only schedules the fragment transaction. idle runs it so the list view exists
		// before it is looked up.
		main.findViewById(tab).performClick();
		idle();
		return rows((ListView) main.findViewById(listId), null);
	}

	/** Waits for the list to show rows of an adapter other than the given one. */
	static ListView rows(ListView list, ListAdapter before) {
		// Passing the previous adapter lets a caller wait for a reload on the same ListView; null
		// accepts the first adapter that shows rows.
		Host.waitFor(() -> list.getAdapter() != before && list.getChildCount() > 0);
		return list;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Reads only the rows currently laid out as children, not every row of the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_songtitle)).getText().toString());
		}
		return names;
	}

	static int playIcon(View row) {
		// Gives the drawable resource the row's play button was made from, e.g. R.drawable.hspause
		// on the playing song's row.
		return shadowOf(((ImageView) row.findViewById(R.id.btn_listplay)).getDrawable()).getCreatedFromResId();
	}

	static void idle() {
		// Runs only the tasks already due, without advancing the looper clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started() {
		// Idles first so that work posted by a click has started its activity before the intent is
		// taken.
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Confirms the latest dialog with its positive button, as a user answering yes.
	 */
	static void answerYes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void homeGridShowsPicturesAndACellOpensThePlayer() {
		GridView grid = (GridView) main.findViewById(R.id.gv_home);
		// Waits for every visible cell's picture, so the click happens on a loaded grid.
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView cell = (ImageView) grid.getChildAt(i);
			Host.waitFor(() -> cell.getDrawable() != null);
		}

		// cell 0 also asks for an interstitial; the player opens all the same
		grid.getChildAt(0).performClick();

		Intent player = started();
		assertEquals(playerActivity.class.getName(), player.getComponent().getClassName());
		// Cell 0 opens the player on song 1, at position 0 of all eight ids in grid order.
		assertEquals("1", player.getStringExtra("categoryId"));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), player.getStringArrayListExtra("SongUrl"));
		assertEquals(0, player.getIntExtra("SongPosition", -1));
	}

	@Test
	public void homeButtonsShowRecommendationsAndFavourites() {
		ListView list = (ListView) main.findViewById(R.id.list_user_favourites_songs);

		// Both Home buttons load into this same ListView and hide the grid. The second load is
		// awaited through its new adapter, since the list already shows rows by then.
		main.findViewById(R.id.btn_recommandationlist).performClick();
		rows(list, null);
		assertEquals(View.GONE, main.findViewById(R.id.gv_home).getVisibility());
		assertEquals(Arrays.asList("Twinkle Twinkle Little Star", "Row Row Row Your Boat", "Humpty Dumpty",
				"Hickory Dickory Dock"), names(list));

		main.findViewById(R.id.btn_favourites).performClick();
		rows(list, list.getAdapter());
		assertEquals(Arrays.asList("Baa Baa Black Sheep", "Mary Had a Little Lamb"), names(list));
	}

	@Test
	public void listsLoadedTogetherEachShowTheirOwnRows() throws InterruptedException {
		// Favourites is tapped before recommendations, so each list must show favourites' first
		// song, then recommendations' first song, with each set of rows under its own adapter.
		// This holds on Home and on both tab screens.
		List<String> favouritesThenRecommendations = Arrays.asList("Baa Baa Black Sheep", "Twinkle Twinkle Little Star");
		assertEquals(favouritesThenRecommendations, shownInTurn((ListView) main.findViewById(R.id.list_user_favourites_songs)));
		assertEquals(favouritesThenRecommendations, shownInTurn(open(main, R.id.tab_recommendations, R.id.list_user_favourites_songs)));
		assertEquals(favouritesThenRecommendations, shownInTurn(open(main, R.id.tab_favourites, R.id.list_user_favourites_songs)));
	}

	/**
	 * Taps favourites and then recommendations before either has loaded, and draws each list as it
	 * comes, as a device does between its messages; gives each list's first song.
	 */
	private List<String> shownInTurn(ListView list) throws InterruptedException {
		main.findViewById(R.id.btn_favourites).performClick();
		main.findViewById(R.id.btn_recommandationlist).performClick();
		// A latch queued on AsyncTask's serial executor waits until the work queued there earlier,
		// the two loads, has run. Only their results are then left to post to the main looper.
		CountDownLatch loaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		loaded.await();
		List<String> shown = new ArrayList<String>();
		while (shown.size() < 2) {
			ListAdapter before = list.getAdapter();
			// Runs one main-looper message at a time, so each adapter is seen before the next
			// replaces it. The first row is built through the adapter because the list may not be
			// laid out yet.
			shadowOf(Looper.getMainLooper()).runOneTask();
			if (list.getAdapter() != before) {
				View row = list.getAdapter().getView(0, null, list);
				shown.add(((TextView) row.findViewById(R.id.tv_songtitle)).getText().toString());
			}
		}
		return shown;
	}

	@Test
	public void listRowsShowThePlayingSongAndOpenThePlayer() {
		// Marks song 3 as playing before the list loads. Its row, the second, must then show the
		// pause icon, while the first shows the play icon.
		playerActivity.selectSongID = "3";
		ListView list = open(main, R.id.tab_recommendations, R.id.list_user_favourites_songs);
		View row = list.getChildAt(1);
		assertEquals("Row Row Row Your Boat", names(list).get(1));
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
		Host.waitFor(() -> ((ImageView) row.findViewById(R.id.iv_image)).getDrawable() != null);
		assertEquals(R.drawable.hspause, playIcon(row));
		assertEquals(R.drawable.list_play, playIcon(list.getChildAt(0)));

		row.performClick();
		Intent player = started();
		// A row tap opens the player on that row's song and passes the whole list's ids with the
		// row index: here 1 in 1,3,4,6.
		assertEquals("3", player.getStringExtra("categoryId"));
		assertEquals(Arrays.asList("1", "3", "4", "6"), player.getStringArrayListExtra("SongUrl"));
		assertEquals(1, player.getIntExtra("SongPosition", -1));

		// The row's play button opens the player the same way, here on the first song.
		list.getChildAt(0).findViewById(R.id.btn_listplay).performClick();
		assertEquals("1", started().getStringExtra("categoryId"));

		// Favourites still lists user 7's two songs after the player intents.
		list = open(main, R.id.tab_favourites, R.id.list_user_favourites_songs);
		assertEquals(Arrays.asList("Baa Baa Black Sheep", "Mary Had a Little Lamb"), names(list));
	}

	@Test
	public void shareSendsTheStoreLinkAndIsTracked() {
		ListView list = open(main, R.id.tab_recommendations, R.id.list_user_favourites_songs);

		// Shares the first recommendation. Besides the send intent, the tap must log an Analytics
		// hit naming the screen and the Share action.
		list.getChildAt(0).findViewById(R.id.share).performClick();

		Intent send = started();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
		assertTrue(logged("Recommendation List Activity"));
		assertTrue(logged("action=Share"));
	}

	private static boolean logged(String text) {
		// Scans the messages logged under the GoogleAnalytics tag for the given text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void setRingtoneDownloadsItThenMakesItTheDefault() {
		// a play puts Humpty Dumpty in recent history
		webservice.invokeWebMethod("{appDevId:26,userId:7,songId:4,bitRate:128}", "wsAppSongDetailGrid", "json");
		ListView list = (ListView) main.findViewById(R.id.list_user_favourites_songs);
		main.findViewById(R.id.btn_recommandationlist).performClick();

		// Row 2 of Home's recommendation list is song 4, Humpty Dumpty, which becomes download 0.
		setRingtoneOnceDownloaded(rows(list, null).getChildAt(2), 0);

		DownloadManager.Request request = shadowOf(downloads()).getRequest(0);
		// The expected URL is the service base with everything from /MCMS2 on replaced by
		// /ringtones/4.wav. The file goes to Downloads under the song's name.
		assertEquals(Host.service().url().replaceAll("/MCMS2.*", "/ringtones/4.wav"), shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/Humpty Dumpty.wav"));
		// and on the other list screens
		setRingtoneOnceDownloaded(open(main, R.id.tab_recommendations, R.id.list_user_favourites_songs).getChildAt(2), 1);
		// Download ids keep counting across screens. Favourites' first row is download 2, and
		// recent history's first row, song 4 from the earlier play, is download 3.
		setRingtoneOnceDownloaded(open(main, R.id.tab_favourites, R.id.list_user_favourites_songs).getChildAt(0), 2);
		setRingtoneOnceDownloaded(open(main, R.id.tab_recent, R.id.list_recommendation_songs).getChildAt(0), 3);
	}

	private DownloadManager downloads() {
		return (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/** Sets the row's song as the ringtone, which is registered and made the default once its download completes. */
	private void setRingtoneOnceDownloaded(View row, long download) {
		// Counts media-store rows before the tap, so the new row's index and content id follow
		// from it. With 2 rows before, the new row is index 2 with id 3.
		int registered = Host.mediaStore.rows.size();
		row.findViewById(R.id.ringtone).performClick();
		answerYes();
		// Confirming must queue exactly one more download and register nothing yet, because
		// registration waits for completion.
		assertEquals(download + 1, shadowOf(downloads()).getRequestCount());
		assertEquals(registered, Host.mediaStore.rows.size());

		// Sends the download-complete broadcast carrying this download's id, which is what
		// triggers the ringtone step.
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download));
		idle();

		String name = ((TextView) row.findViewById(R.id.tv_songtitle)).getText().toString();
		ContentValues values = Host.mediaStore.rows.get(registered);
		// The row is registered as a ringtone at the downloaded file's path. The system ringtone
		// setting must point at the new media row, e.g. ending /audio/media/3 for the third
		// registration.
		assertTrue(values.getAsString(MediaStore.MediaColumns.DATA).endsWith("/Download/" + name + ".wav"));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertTrue(Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE)
				.endsWith("/audio/media/" + (registered + 1)));
	}

	@Test
	public void anExistingRingtoneIsSetWithoutADownload() throws Exception {
		// Creates the file in Downloads beforehand. The tap must then skip the download, toast
		// that it exists, and register that file as media row 1.
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		new File(downloads, "Baa Baa Black Sheep.wav").createNewFile();
		ListView list = open(main, R.id.tab_favourites, R.id.list_user_favourites_songs);

		list.getChildAt(0).findViewById(R.id.tv_ringtone).performClick();
		answerYes();

		assertTrue(ShadowToast.showedToast(" This Ringtone is Already Downloaded...."));
		assertEquals(0, shadowOf(downloads()).getRequestCount());
		assertTrue(Host.mediaStore.rows.get(0).getAsString(MediaStore.MediaColumns.DATA).endsWith("/Download/Baa Baa Black Sheep.wav"));
		assertTrue(Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE).endsWith("/audio/media/1"));
	}

	@Test
	public void moreAppsOpensTheStoreSearch() {
		main.findViewById(R.id.rl_moreapp2).performClick();

		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://play.google.com/store/search?q=obnetra&c=apps", view.getDataString());
	}

	@Test
	public void adsFollowTheStatus() {
		// the launch interstitial's waiting dialog closed when no ad came
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is the launch interstitial's progress dialog; it must be closed. With
		// no purchase status set, the ad container holds one view.
		assertTrue(((ViewGroup) shadowOf(waiting).getView()).getChildAt(0) instanceof ProgressBar);
		assertFalse(waiting.isShowing());
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.adsContainer)).getChildCount());

		// Once the status is purchased, opening another screen must leave the ad container empty.
		Host.prefs().edit().putString("status", "purchased").commit();
		open(main, R.id.tab_favourites, R.id.list_user_favourites_songs);

		assertEquals(0, ((ViewGroup) main.findViewById(R.id.adsContainer)).getChildCount());
	}

	@Test
	public void aStoppedServiceGivesAnEmptyList() {
		// Keeps the port so the restart in finally brings the service back at the address the app
		// was given.
		int port = Host.service().port();
		Host.service().stop();
		try {
			main.findViewById(R.id.tab_recent).performClick();
			idle();
			ListView list = (ListView) main.findViewById(R.id.list_recommendation_songs);
			// With the service stopped, the list still gets an adapter, but an empty one, so the
			// wait is for any adapter rather than for rows.
			Host.waitFor(() -> list.getAdapter() != null);
			assertEquals(0, list.getAdapter().getCount());
		} finally {
			Host.service().start(port);
		}
	}
}
