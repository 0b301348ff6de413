/*
 * Hosts five tab buttons, and each one swaps a newly created screen fragment into the single
 * content frame. A fresh launch starts on Home.
 */
package com.obnetra.meditation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.obnetra.meditation.Home_screen;
import com.obnetra.nurseryrhyme.R;

/**
 * The main screen: a row of buttons over one frame that holds the app's screens. It opens on Home.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.tab_home).setOnClickListener(this);
		findViewById(R.id.tab_recommendations).setOnClickListener(this);
		findViewById(R.id.tab_favourites).setOnClickListener(this);
		findViewById(R.id.tab_recent).setOnClickListener(this);
		findViewById(R.id.tab_settings).setOnClickListener(this);

		// Only on a fresh start. After a recreation the fragment manager restores the frame's
		// previous fragment, and adding Home again would replace it.
		if (savedInstanceState == null) {
			showScreen(new Home_screen());
		}
	}

	@Override
	public void onClick(View v) {
		// Each tap builds a new instance, so tapping the tab already shown still replaces its
		// screen with a fresh fragment.
		switch (v.getId()) {
		case R.id.tab_home:
			showScreen(new Home_screen());
			break;
		case R.id.tab_recommendations:
			showScreen(new MainActivity_Slider());
			break;
		case R.id.tab_favourites:
			showScreen(new Fragment_User_Favourite_Songs());
			break;
		case R.id.tab_recent:
			showScreen(new Fragment_Recent_History());
			break;
		case R.id.tab_settings:
			showScreen(new Fragment_Setting());
			break;
		default:
			break;
		}
	}

	/**
	 * replace keeps at most one screen in the frame. No back-stack entry is added, so Back leaves
	 * the activity rather than returning to the previous tab.
	 */
	private void showScreen(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}
}
