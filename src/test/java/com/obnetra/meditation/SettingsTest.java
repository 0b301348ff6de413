package com.obnetra.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obnetra.meditation.activity.Fragment_Setting;
import com.obnetra.meditation.activity.MainActivity;
import com.obnetra.nurseryrhyme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static String songPath(MainActivity main) {
		ListView list = ListsTest.open(main, R.id.tab_favourites, R.id.list_user_favourites_songs);
		list.getChildAt(0).performClick();
		return ListsTest.started().getStringExtra("SongPath");
	}

	@Test
	public void anotherBitRateGivesItsSongPaths() {
		Host.returningUser();
		MainActivity main = Host.launch();
		assertTrue(songPath(main).contains("/songs/128/"));

		main.findViewById(R.id.tab_settings).performClick();
		ListsTest.idle();
		main.findViewById(R.id.rb_64).performClick();
		assertEquals("64", Fragment_Setting.bitRate);

		assertTrue(songPath(main).contains("/songs/64/"));
	}
}
