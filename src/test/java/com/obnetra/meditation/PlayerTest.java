package com.obnetra.meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetra.meditation.activity.MainActivity;
import com.obnetra.nurseryrhyme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Test
	public void aGridCellPlaysItsSongThenTheNextOneWhichHeadsRecentHistory() {
		Host.returningUser();
		MainActivity main = Host.launch();
		((GridView) main.findViewById(R.id.gv_home)).getChildAt(0).performClick();
		playerActivity player = Robolectric.buildActivity(playerActivity.class, ListsTest.started()).setup().get();
		MyMediaPlayer media = MyMediaPlayer.getInstance();

		Host.waitFor(() -> "1".equals(playerActivity.selectSongID));
		assertTrue(media.player.isPlaying());
		assertEquals("Twinkle Twinkle Little Star",
				((TextView) player.findViewById(R.id.player_songname)).getText().toString());

		Button play = (Button) player.findViewById(R.id.btn_play);
		play.performClick();
		assertFalse(media.player.isPlaying());
		assertEquals("Play", play.getText().toString());
		play.performClick();
		assertTrue(media.player.isPlaying());

		MediaPlayer first = media.player;
		player.findViewById(R.id.btn_next).performClick();
		Host.waitFor(() -> "2".equals(playerActivity.selectSongID));
		assertFalse(first.isPlaying());
		assertTrue(media.player.isPlaying());

		ListView recent = ListsTest.open(main, R.id.tab_recent, R.id.list_recommendation_songs);
		assertEquals("Baa Baa Black Sheep", ListsTest.names(recent).get(0));
		assertEquals(R.drawable.hspause, ListsTest.playIcon(recent.getChildAt(0)));
	}
}
