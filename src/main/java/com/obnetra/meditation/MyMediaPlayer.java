/*
 * Wraps one MediaPlayer behind a lazily created shared instance. initalizeMediaPlayer must run
 * before startPlaying. Both stop methods pause, so the next start resumes where playback left off.
 */
package com.obnetra.meditation;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MyMediaPlayer {


	private static String songId;
	private static String defaultSongId;
	public static String i;
	public  MediaPlayer player;
	private static MyMediaPlayer refrence = null;
	Uri uri;
	
	String us=null;
	
	public MyMediaPlayer(String songId) {
		super();
		MyMediaPlayer.songId = songId;
		
	}
 
	public static MyMediaPlayer getInstance() {
		// defaultSongId is never assigned in this class, so the first call stores null in both
		// songId and i.
		if (refrence == null) {
			refrence= new MyMediaPlayer(defaultSongId);
			i=defaultSongId;
		}
		return refrence;
	}
	public void initalizeMediaPlayer(Context context, Uri musicId,
			String currentSongId) {
			player = MediaPlayer.create(context, musicId);
			 
		 
	}
	public void startPlaying() {
		player.start();
	}
	public void stopPlaying() {
		player.pause();
	}
	public void stopMusic() {
		player.pause();
	}
	 
 }
