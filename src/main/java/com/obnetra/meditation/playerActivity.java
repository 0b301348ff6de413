/*
 * Gets, through its intent, a list of song ids, a start position and the first song's id. It looks
 * each song up on the web service in the background and hands the returned stream address to
 * MyMediaPlayer. Previous and next walk the id list by position, and the play button toggles the
 * loaded song. The id of the song now playing is published in selectSongID for the list screens.
 */
package com.obnetra.meditation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetra.meditation.activity.Fragment_Setting;
import com.obnetra.nurseryrhyme.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Plays the chosen song, with play/pause and the previous and next songs of the list it was
 * opened from.
 */
public class playerActivity extends Activity implements OnClickListener {

	/** The song that plays; the lists show the pause icon on it. */
	public static String selectSongID = "";

	/**
	 * Song ids of the opening list, in order, indexed by SongPosition. With ids 1,3,4,6 at
	 * position 1, song 3 plays and next moves to 4.
	 */
	private ArrayList<String> SongUrl;
	private int SongPosition;
	private String UserId;
	private TextView tv_songname;
	private ImageView iv_picture;
	private Button btn_play;
	/**
	 * onPostExecute stops any song already loaded in this player before loading the next one.
	 */
	private MyMediaPlayer player = MyMediaPlayer.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		tv_songname = (TextView) findViewById(R.id.player_songname);
		iv_picture = (ImageView) findViewById(R.id.player_image);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		findViewById(R.id.btn_previous).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);

		// Null when no user is registered; string concatenation then sends the literal null in the
		// request.
		UserId = getSharedPreferences(SplashActivity.MY_PREFS_NAME, Context.MODE_PRIVATE)
				.getString("UserId", null);
		SongUrl = getIntent().getStringArrayListExtra("SongUrl");
		SongPosition = getIntent().getIntExtra("SongPosition", 0);
		tv_songname.setText(getIntent().getStringExtra("SongName"));

		// categoryId is read first, and SongId only when categoryId is absent.
		String songId = getIntent().getStringExtra("categoryId");
		playSong(songId != null ? songId : getIntent().getStringExtra("SongId"));
	}

	/** Looks the song up at the chosen bit rate, which also records the play, and plays it. */
	private void playSong(final String songId) {
		new AsyncTask<String, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				// Uses the bit rate chosen in Settings at the time of this lookup, e.g.
				// {appDevId:26,userId:7,songId:4,bitRate:128}.
				String jsonformatorder = "{appDevId:26,userId:" + UserId + ",songId:" + songId
						+ ",bitRate:" + Fragment_Setting.bitRate + "}";
				String response = webservice.invokeWebMethod(jsonformatorder, "wsAppSongDetailGrid", "json");
				try {
					// Only the first element of Result is used. Any exception, such as an
					// unparsable response or an empty array, yields null, and onPostExecute then
					// leaves the current song and screen unchanged.
					return new JSONObject(response).getJSONArray("Result").getJSONObject(0);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject song) {
				if (song == null) {
					return;
				}
				// Stops the previous song only when one is loaded, so the first play needs no
				// stop.
				if (player.player != null) {
					player.stopPlaying();
				}
				player.initalizeMediaPlayer(playerActivity.this, Uri.parse(song.optString("songPath")), songId);
				player.startPlaying();
				// Set only once the new song has started, so a failed lookup leaves the previous
				// id marked as playing.
				selectSongID = songId;
				btn_play.setText("Pause");
				tv_songname.setText(song.optString("songName"));
				Picasso.with(playerActivity.this).load(song.optString("picturePath")).into(iv_picture);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play:
			// Ignored while the player holds no media.
			if (player.player == null) {
				break;
			}
			// Toggles on isPlaying. A playing song goes through stopPlaying and the label becomes
			// Play; otherwise startPlaying runs on the loaded song.
			if (player.player.isPlaying()) {
				player.stopPlaying();
				btn_play.setText("Play");
			} else {
				player.startPlaying();
				btn_play.setText("Pause");
			}
			break;
		case R.id.btn_previous:
			// Next and previous do nothing at either end of the list. The position moves before
			// the lookup, even if that lookup then fails.
			if (SongPosition > 0) {
				playSong(SongUrl.get(--SongPosition));
			}
			break;
		case R.id.btn_next:
			if (SongPosition < SongUrl.size() - 1) {
				playSong(SongUrl.get(++SongPosition));
			}
			break;
		default:
			break;
		}
	}
}
