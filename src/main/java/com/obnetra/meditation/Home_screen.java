/*
 * Runs the home screen fragment: it loads a grid of category pictures from a web service, and two
 * buttons swap the grid for a list of recommended or favourite songs loaded the same way. Each
 * load runs in an AsyncTask that builds a request string, parses the reply's "Result" array into
 * string maps in the background, then sets a new adapter on the UI thread. The three adapters
 * start playerActivity with the tapped row plus the ordered ids of every row, and the list rows
 * also offer share, set-ringtone and download actions. Set-ringtone passes the chosen URI and name
 * through fields to a DownloadManager download and then a MediaStore insert, and download starts
 * an in-app purchase whose callbacks this fragment receives. Banner and interstitial ads depend on
 * a stored status preference and a static status value.
 */
package com.obnetra.meditation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obnetra.Constant;
import com.obnetra.meditation.activity.Fragment_Setting;
import com.obnetra.meditation.android.util.IabHelper;
import com.obnetra.meditation.inapp.InAppPurchase;
import com.obnetra.meditation.inapp.InAppStateListener;
import com.obnetra.nurseryrhyme.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is also the in-app state listener passed to each InAppPurchase that a download tap
 * builds, so the purchase callbacks near the end of the class receive the results.
 */
@SuppressLint("ResourceAsColor")
public class Home_screen extends Fragment implements OnClickListener,
		OnItemClickListener, InAppStateListener {

	/**
	 * Static, so it outlives the fragment; the pause buttons of both song lists store the tapped
	 * row index here and RecommendationAdapter logs it for the playing row. It stays -1 until a
	 * pause button is tapped.
	 */
	private static int SELECTED_POSITION = -1;
	private ListView lv;
	private Button btn_recommandationlist, btn_favourites;
	/**
	 * Id of the song drawn with the pause icon. Both list adapters call equals on it for every
	 * row, so it must hold a non-null id; onCreateView replaces the default with
	 * playerActivity.selectSongID, and row or pause taps replace it with the tapped id.
	 */
	private String selectsongID = "nobody";
	private Context context;
	private IabHelper inappBillingHelper;
	GridView gv;

	/**
	 * Set by the latest download tap in either list; the dialog's Yes button reads this field when
	 * pressed, so the purchase that starts is the one from the most recent tap.
	 */
	InAppPurchase inapp;
	IabHelper mHelper;
	private String UserId;
	/**
	 * Both are looked up with the same id, so the grid and recommendation loads (pg) and the
	 * favourite load (pg1) show and hide one progress bar.
	 */
	ProgressBar pg, pg1;
	private DownloadManager downloadManager;
	private Uri Download_Uri;
	private AdView mAdView;
	/**
	 * Preference file holding the "status" key that decides the banner ad and the "UserId" key
	 * sent with every request.
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	/**
	 * Checked only before the interstitial in onCreateView; it is separate from the stored
	 * "status" preference.
	 */
	public static String STATUS = "free";
	/**
	 * Copied from Fragment_Setting.bitRate each time the view is created, then sent with both song
	 * list requests; a later change in the settings screen reaches these requests only after the
	 * view is built again.
	 */
	public static String bitRate;
	/**
	 * Item id handed to every InAppPurchase built by the download buttons.
	 */
	static String SKU_INAPPITEM_ID = "nursaryrthyme_3feb";
	/*** Google ad.. */
	private InterstitialAd interstitial;
	/**
	 * The grid's current adapter, replaced by each finished grid load.
	 */
	private categoryGridViewAdapter adapter;
	RelativeLayout rl_moreapp2;
	protected static final String URL_APP_LINK = "https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en";
	protected static final String URL_MORE_APPS = "https://play.google.com/store/search?q=obnetra&c=apps";
	protected static final String TAG_id=null;
	protected static final String TAG_cat_id=null;
	protected static final String TAG_cat_name = null;
	protected static final String TAG_preference=null;
	protected static final String TAG_pictureId=null;
	protected static final String TAG_picturePath=null;
	static final String TAG = "INAPPTESTING";
	public static final Object FLAG = null;
	/**
	 * Path and name from the latest download tap, passed to the first InAppPurchase constructor of
	 * that tap.
	 */
	private String SONGPATH;
	private String SONGNAME;
	public static String SongID;
	RelativeLayout favourite_layout;
	/**
	 * Both are set by a Yes tap in a ringtone dialog just before SetdownloadRingtone runs.
	 * ringtoneName is read again by setringtone when the download ends, so it names the file for
	 * both the download and the MediaStore entry.
	 */
	private Uri RingtonePath;
	private String ringtoneName;
	Button btn;
	TextView tvimp;
	String[] mStrings = null;

	JSONObject jsonobject;
	/**
	 * Inflates the layout, wires the buttons and the grid, starts the grid load, then sets up ads.
	 * Both list buttons start with their not-clicked backgrounds, and the grid stays visible until
	 * one of them is tapped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		context = getActivity();
		
		final View rootView = inflater.inflate(R.layout.activity_home_screen,
				container, false);

		/** Button Inialiaze */
		btn_recommandationlist = (Button) rootView
				.findViewById(R.id.btn_recommandationlist);
		rl_moreapp2 = (RelativeLayout) rootView.findViewById(R.id.rl_moreapp2);
		lv = (ListView) rootView.findViewById(R.id.list_user_favourites_songs);
		btn_favourites = (Button) rootView.findViewById(R.id.btn_favourites);
		btn_favourites.setBackgroundResource(R.drawable.buttonsecond_ntclicked);
		btn_recommandationlist
				.setBackgroundResource(R.drawable.buttonfirst_ntclicked);
		gv = (GridView) rootView.findViewById(R.id.gv_home);

		pg = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		
		
		pg1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		bitRate = Fragment_Setting.bitRate;

		/** Button onClick Listeners */
		btn_recommandationlist.setOnClickListener(this);
		btn_favourites.setOnClickListener(this);

		/** GridView Onclick Listener */
		gv.setOnItemClickListener(this);
		/** get Context from FragmentManager */
		context = getActivity();

		/** Receive to SongID from playerActivity to load currently played song */
		selectsongID = playerActivity.selectSongID;
		/** Download GridView Details From Extrinal Server */
		categoryGridView("");

		// A stored "status" of "free", or no stored value at all, loads a banner; any other value
		// removes the ad view from its container so it takes no space.
		SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME,
				context.MODE_PRIVATE);
		String restoredText = prefs.getString("status", "free");
		if (restoredText.equals("free")) {
			AdView mAdView = (AdView) rootView.findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			LinearLayout adscontainer = (LinearLayout) rootView
					.findViewById(R.id.adsContainer);
			View v = rootView.findViewById(R.id.adView);
			adscontainer.removeView(v);
		}

		SharedPreferences prefs2 = context.getSharedPreferences(MY_PREFS_NAME,
				context.MODE_PRIVATE);
		// With no stored id this is null, and string concatenation then puts userId:null into each
		// request body.
		UserId = prefs2.getString("UserId", null);

		// Opens the store search for the developer's other apps through a view intent.
		rl_moreapp2.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(URL_MORE_APPS));
				startActivity(i);
			}
		}));

		// The flag is cleared before loading, so the interstitial appears once per time the flag
		// is set and not on every view rebuild. It also needs the static STATUS to be "free",
		// which is separate from the "status" preference above.
		if (Constant.interstialAdFlag) {

			Constant.interstialAdFlag = false;
			if (STATUS.equals("free")) {
				LoadGoogleAd();
			}
		}
		return rootView;
	}

	/**
	 * ___AsyncTask___To Download JSON From External Server
	 *  Methods usad for execute in background __doInBackground__
	 *   And To Set Data to Gridview __onPostExecute__'
	 *   @params String
	 *   */
	private void categoryGridView(String name) {

		// The Bitmap result is always null. The parsed rows reach onPostExecute through
		// songList instead.
		new AsyncTask<String, Void, Bitmap>() {
			// Each loop pass assigns a fresh map before filling it, so maps already added to
			// songList are not changed.
			private HashMap<String, String> map;
			// Created with the task and filled in doInBackground; onPostExecute hands this same
			// list to the adapter, so a failed call or empty result gives an empty grid.
			ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
			private String response;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Runs on the UI thread before the background work starts.
				pg.setVisibility(View.VISIBLE);
			}

			@Override
			protected Bitmap doInBackground(String... url) {

				try {
					// Keys are not quoted, so with a stored UserId of "42" the body sent is
					// {appDevId:26,userId:42}.
					String jsonformatorder = "{" + "appDevId:26" + "," + "userId:" + UserId + "}";
					// If this call fails, response stays null. A null value makes the parse
					// below throw, and that is caught, which leaves an empty list.
					response = webservice.invokeWebMethod(jsonformatorder,"wsAppSongListGrid","json");
				} catch (Exception e) {
					

				}
				// Parse the home screen category result
				try {
					// A missing field in any row throws out of the loop; rows added before it
					// stay, so if the third row lacks picturePath the grid shows two pictures.
					JSONObject nextValue = new JSONObject(response.toString());
					JSONArray dataArray = nextValue.getJSONArray("Result");
					for (int i = 0; i < dataArray.length(); i++) {
						// Store JSON objects as HashMap
						map = new HashMap<String, String>();
						JSONObject c = dataArray.getJSONObject(i);

						// Key names do not match their content: TAG_cat_name holds the songId,
						// TAG_preference holds MasterSongId, TAG_pictureId holds pictureName and
						// TAG_cat_id holds appSongListId. The adapter reads TAG_cat_name as the id
						// it sends to the player.
						map.put("TAG_picturePath", c.getString("picturePath"));
						map.put("TAG_cat_name", c.getString("songId"));
						map.put("TAG_preference", c.getString("MasterSongId"));
						map.put("TAG_pictureId", c.getString("pictureName"));
						map.put("TAG_cat_id", c.getString("appSongListId"));
						songList.add(map);

					}
					Log.d("Category Adapter", songList + "");
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Runs on the UI thread after doInBackground, so touching the grid here is
				// allowed.
				pg.setVisibility(View.INVISIBLE);

				adapter = new categoryGridViewAdapter(context, songList);
				gv.setAdapter(adapter);

			}

		}.execute(null, null, null);
	}

	/**
	 *  ___AdapterClass___
	 * Shows the category images in the grid; tapping one opens the player
	 */
	class categoryGridViewAdapter extends BaseAdapter {

		private Context context;
		String categoryId;
		private ArrayList<HashMap<String, String>> data;

		ImageLoader imageLoader;

		public categoryGridViewAdapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			this.context = context;
			this.data = data;
			imageLoader = new ImageLoader(context);
		}

		/**
		 * A recycled row is reused through its ViewHolder, so findViewById runs only when a row is
		 * first inflated. Every call rebinds the picture and sets a new click listener, so a
		 * recycled view always acts for its current position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.row_grid_item_layout, null);
				holder.mainImage = (ImageView) convertView
						.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// Loads through the fragment's context rather than the adapter's; trim strips
			// surrounding whitespace from the server path first.
			Picasso.with(Home_screen.this.context)
					.load(data.get(position).get("TAG_picturePath")
							.toString().trim()).into(holder.mainImage);
			
		    // The ordered ids of every row, rebuilt on each getView call; the player gets the
		    // whole list and SongPosition indexes into it, so a tap on position 2 refers to
		    // tempsplit.get(2).
		    ArrayList<String> tempsplit = new ArrayList<>();
			for (int i = 0; i < data.size(); i++) {											
				tempsplit.add(data.get(i).get("TAG_cat_name").toString());
			} 
			Log.d("tempsplit", "" + tempsplit);
			
			holder.position=position;
			
			
			holder.mainImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Row 0 and every fourth row after it (4, 8, 12) load an interstitial and show
					// it once loaded; rows 1 to 3, 5 to 7 and so on skip ads. The player is
					// started right after in both cases, without waiting for the ad.
					if (position == 0) {

						// Each tap builds a new ad object in the shared interstitial field, which
						// LoadGoogleAd also uses.
						interstitial = new InterstitialAd(Home_screen.this.context);
						interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitial.loadAd(adRequest);


						interstitial.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {

								if (interstitial.isLoaded()) {

									interstitial.show();

								}

							}
						});

					} else if (position % 4 == 0) {

						interstitial = new InterstitialAd(Home_screen.this.context);
						interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitial.loadAd(adRequest);


						interstitial.setAdListener(new AdListener() {
							@Override
							public void onAdLoaded() {

								if (interstitial.isLoaded()) {

									interstitial.show();

								}

							}
						});

					} else {
						System.out.println("NO Ads");
					}

					/** GridImages OnClickListener */
					Intent intent = new Intent(context, playerActivity.class);
					// The id sent as categoryId is the row's songId, stored under TAG_cat_name by
					// the grid load.
					intent.putExtra("categoryId", data.get(position).get("TAG_cat_name").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
		            // SongPosition and Position carry the same index.
		            intent.putExtra("SongPosition",position);
		            intent.putExtra("Position",position);
					context.startActivity(intent);

				}
			});
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		class ViewHolder {
			ImageView mainImage = null;
			public int position;

		}

	}

	/**
	 * Switches between the recommendation list and the favourite list
	 * and loads the selected one into the ListView
	 */

	@Override
	public void onClick(View v) {
		// Both cases hide the grid and show the shared ListView; the tapped button gets its
		// selected background and black text while the other goes back to white text. Each tap
		// starts a new load, and the list shows whichever load set its adapter last.
		switch (v.getId()) {

		// _________List_view_____________//
		case R.id.btn_recommandationlist:
			gv.setVisibility(View.GONE);
			btn_recommandationlist.setBackgroundResource(R.drawable.button_first);
			btn_favourites.setBackgroundResource(R.drawable.buttonsecond_ntclicked);
			btn_recommandationlist.setTextColor(Color.BLACK);
			btn_favourites.setTextColor(Color.WHITE);
			Recommendationsong("");
			lv.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_favourites:
			gv.setVisibility(View.GONE);
			btn_favourites.setBackgroundResource(R.drawable.button_second);
			btn_recommandationlist
					.setBackgroundResource(R.drawable.buttonfirst_ntclicked);
			btn_favourites.setTextColor(Color.BLACK);
			btn_recommandationlist.setTextColor(Color.WHITE);
			favouriteSong("");
			lv.setVisibility(View.VISIBLE);

			break;

		default:
			break;

		}

	}

	/**
	 * Taps on grid pictures are handled by the listener categoryGridViewAdapter puts on each
	 * image; this callback takes no action.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {

	}

	/**
	 * Binds the rows built by favouriteSong. It reads the rating under "TAG_rating" with a
	 * lowercase r, the key favouriteSong writes.
	 */
	class favouriteSongAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, String>> data;
		ArrayList<ArrayList> SongUrl = new ArrayList<ArrayList>();

		ImageLoader imageLoader;

		public favouriteSongAdapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			this.context = context;
			this.data = data;
			imageLoader = new ImageLoader(context);
		}

		/**
		 * Same recycling pattern as the grid adapter; all ten row views are found once and kept in
		 * the holder.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

			
				holder = new ViewHolder();

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.row_of_listview, null);

				holder.songName = (TextView) convertView.findViewById(R.id.tv_songtitle);
				holder.singerName = (TextView) convertView.findViewById(R.id.tv_singer);
				holder.mainImage = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.pause = (ImageView) convertView.findViewById(R.id.btn_listplay);
				holder.share = (ImageView) convertView.findViewById(R.id.share);
				holder.setRingtone = (ImageView) convertView.findViewById(R.id.ringtone);
				holder.download = (ImageView) convertView.findViewById(R.id.download);
				holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				holder.tv_setRingtone = (TextView) convertView.findViewById(R.id.tv_ringtone);
				holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				holder.rating_bar = (RatingBar) convertView.findViewById(R.id.ratingBar);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.songName.setText(data.get(position).get("TAG_songName").toString());
			holder.singerName.setText(data.get(position).get("TAG_artistName").toString());
			// Float.parseFloat throws NumberFormatException if the rating text is not a number; a
			// rating of "4.5" fills four and a half stars.
			holder.rating_bar.setRating(Float.parseFloat(data.get(position).get("TAG_rating").toString()));

			Picasso.with(Home_screen.this.context).load(data.get(position).get("TAG_picturePath").toString().trim()).into(holder.mainImage);

			ArrayList<String> tempsplit = new ArrayList<>();
			for (int i = 0; i < data.size(); i++) {
				tempsplit.add(data.get(i).get("TAG_songId").toString());
			}
			
			// The row whose id equals selectsongID shows the pause icon and every other row the
			// play icon; taps change selectsongID and call notifyDataSetChanged so the icon moves
			// to the new row.
			if (selectsongID.equals(data.get(position).get("TAG_songId").toString())) {
				holder.pause.setImageResource(R.drawable.hspause);
			} else {
				holder.pause.setImageResource(R.drawable.list_play);
			}
			
			// The row tap sends the id as categoryId together with SongPath and SongName, and
			// leaves SELECTED_POSITION unchanged.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selectsongID=data.get(position).get("TAG_songId").toString();

					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("categoryId",data.get(position).get("TAG_songId").toString());
					intent.putExtra("SongPath",data.get(position).get("TAG_songPath").toString());
					intent.putExtra("SongName",data.get(position).get("TAG_songName").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition",position);
					// Rebinding before the player opens makes the pause icon follow the new
					// selectsongID when the list is seen again.
					notifyDataSetChanged();
					context.startActivity(intent);
				}
			});
			 
			holder.pause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player receives the id under "SongId" rather than "categoryId".
					SELECTED_POSITION = position;
					selectsongID=data.get(position).get("TAG_songId").toString();
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("SongId", data.get(position).get("TAG_songId").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition",position);
					notifyDataSetChanged();
					context.startActivity(intent);
				}
			});

			holder.share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tracker is reached through SplashActivity.getInstance(), whose result is
					// used directly, so that instance must exist when a row is tapped.
					SplashActivity.getInstance().trackEvent("Song","Share", "Track event example");

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							"Download the Best 50+ Nursery Rhymes .... \n https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");

					context.startActivity(sendIntent);
				}
			});
			// The dialog is not cancellable, so it closes only through Yes or No. Yes copies this
			// row's ringtone URI and name into the fields and starts the download with them.
			holder.setRingtone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SplashActivity.getInstance().trackEvent("Song","Set Ringtone", "Track event example");

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder
							.setMessage("Would you like to set this song as a ringtone ?")
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {

												String	ring = data.get(position).get(
														"TAG_ringtone").toString();

												RingtonePath = Uri.parse(ring);
												ringtoneName = data.get(position).get("TAG_songName").toString();
												SetdownloadRingtone("");
												

										}
									})
							.setNegativeButton("No",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			// The first InAppPurchase receives this song's path and name; inapp then holds the
			// instance built with the context, this fragment as listener and the item id, and
			// QueryInventry on it gives the helper kept in mHelper. Yes starts the purchase, whose
			// result arrives in the listener methods at the end of this class.
			holder.download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SplashActivity.getInstance().trackEvent("Song","Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();
					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(context, Home_screen.this,
							SKU_INAPPITEM_ID);// pass your unique key
					mHelper = inapp.QueryInventry();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder
							.setMessage(
									"Are you sure you want to Purchase this App Full Verstion?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

											if (inapp != null) {
												inapp.initiatePurchase();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();

										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			// The text labels repeat the actions of the icons beside them: share, set ringtone and
			// download.
			holder.tv_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SplashActivity.getInstance().trackEvent("Song","Share", "Track event example");
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							"Download the Best 50+ Nursery Rhymes.... \n  https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");

					context.startActivity(sendIntent);
				}
			});
			holder.tv_setRingtone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SplashActivity.getInstance().trackEvent("Song","Set Ringtone", "Track event example");

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder
							.setMessage("Would you like to set this song as a ringtone ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {

												String ring = data.get(position).get("TAG_ringtone").toString();

												RingtonePath = Uri.parse(ring);
												ringtoneName = data.get(position).get("TAG_songName").toString();
												 SetdownloadRingtone("");
												}
																					

									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			holder.tv_download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SplashActivity.getInstance().trackEvent("Song","Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();
					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(context, Home_screen.this, SKU_INAPPITEM_ID);// pass your unique key
				     mHelper = inapp.QueryInventry();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder
							.setMessage(
									"Are you sure you want to Purchase this App Full Verstion?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

											if (inapp != null) {

												inapp.initiatePurchase();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();

										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			return convertView;
		}
		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		/**
		 * Holds the row's views, found once at inflation, so rebinding a recycled row skips
		 * findViewById.
		 */
		class ViewHolder {
			public TextView songName, singerName;
			ImageView mainImage, pause, share, setRingtone, download;
			TextView tv_share, tv_setRingtone,tv_download;
			RatingBar rating_bar;

			int pauseImageRes = R.drawable.hspause;

		}
	}
	
	/*---------------------------------
	 * Favorite Song    
	 * --------------------------------*/
	private void favouriteSong(String name) {
		new AsyncTask<String, Void, Bitmap>() {
			// This load's own response and rows, which a load of the other list running at the
			// same time can't replace
			private String response;
			ArrayList<HashMap<String, String>> songList;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pg1.setVisibility(View.VISIBLE);
				
			}

			@Override
			protected Bitmap doInBackground(String... url) {
				
				// Created in the background before the request, so a failed call still leaves an
				// empty list and onPostExecute shows an empty ListView.
				songList = new ArrayList<HashMap<String, String>>();
				try {
					// The bit rate is sent as bitRate, so a setting of "128" gives
					// {appDevId:26,userId:42,bitRate:128}.
					String jsonformatorder = "{" + "appDevId:26" + "," + "userId:" + UserId + "," + "bitRate:" + bitRate +"}";
					response = webservice.invokeWebMethod(jsonformatorder,"wsUserFavouriteListGrid","json");
				} catch (Exception e) {
				}
				// Parse the favourite song result
				try {
					// Throws on a null response or on a row missing any of the seven fields; rows
					// parsed before that row are kept.
					JSONObject nextValue = new JSONObject(response.toString());
					JSONArray dataArray = nextValue.getJSONArray("Result");
					for (int i = 0; i < dataArray.length(); i++) {
						// Store JSON objects as HashMap
						
						JSONObject c = dataArray.getJSONObject(i);
						String songPath = c.getString("songPath");
						String songId = c.getString("songId");
						String picturePath = c.getString("picturePath");
						String artistName = c.getString("artistName");
						String songName = c.getString("songName");
						String rating = c.getString("rating");
						String ringtone = c.getString("ringtonePath");

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("TAG_songId", songId);
						map.put("TAG_songPath", songPath);
						map.put("TAG_songName", songName);
						map.put("TAG_picturePath", picturePath);
						map.put("TAG_artistName", artistName);
						// Stored as TAG_rating here, the key favouriteSongAdapter reads.
						map.put("TAG_rating", rating);
						map.put("TAG_ringtone" , ringtone);
						songList.add(map);
					}

				}

				catch (Exception e) {
					
				}

				return null;
			}

			@Override
			//___Set Data to ListView___//
			protected void onPostExecute(Bitmap result) {
				pg1.setVisibility(View.INVISIBLE);
				// Replaces whatever adapter the ListView had, including a recommendation adapter.
				lv.setAdapter(new favouriteSongAdapter(context,songList));
			}

		}.execute(null, null, null);
	}
	

	/**
	 * Click On listview Item
	 */
	public void onItemClick(int mPosition) {

	}

	/*---------------------------------------------------
	 *  ADaPTER CLASS TO SET WHOLE LIST OF THE SONG __METHOD IS SAME AS
	 *       THIS ADAPTER IS USED TO SHOW RECOMAENDATION SONG__
	 ----------------------------------------------------*/

	class RecommendationAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HashMap<String, String>> data;
		ArrayList<ArrayList> SongUrl = new ArrayList<ArrayList>();

		ImageLoader imageLoader;

		public RecommendationAdapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			this.context = context;
			this.data = data;
			imageLoader = new ImageLoader(context);
		}

		/**
		 * Same row layout and actions as favouriteSongAdapter, but the rating is read under
		 * "TAG_Rating" with a capital R, the key Recommendationsong writes; a row without that key
		 * throws here.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			 ViewHolder holder = null;

			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.row_of_listview, null);

				holder.songName = (TextView) convertView.findViewById(R.id.tv_songtitle);
				holder.singerName = (TextView) convertView.findViewById(R.id.tv_singer);
				holder.mainImage = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.pause = (ImageView) convertView.findViewById(R.id.btn_listplay);
				holder.share = (ImageView) convertView.findViewById(R.id.share);
				holder.setRingtone = (ImageView) convertView.findViewById(R.id.ringtone);
				holder.download = (ImageView) convertView.findViewById(R.id.download);
				holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				holder.tv_setRingtone = (TextView) convertView.findViewById(R.id.tv_ringtone);
				holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
				holder.rating_bar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.songName.setText(data.get(position).get("TAG_songName").toString());
			holder.singerName.setText(data.get(position).get("TAG_artistName").toString());
			// Rating bar Set
			holder.rating_bar.setRating(Float.parseFloat(data.get(position).get("TAG_Rating").toString()));

			Picasso.with(Home_screen.this.context).load(data.get(position).get("TAG_picturePath").toString().trim()).into(holder.mainImage);

			ArrayList<String> tempsplit = new ArrayList<>();
			// Logs the whole row list each time a row is bound.
			Log.d("sendSongId", data + "");
			for (int i = 0; i < data.size(); i++) {
				tempsplit.add(data.get(i).get("TAG_songId").toString());
			}
			Log.d("tempsplit", "" + tempsplit);
			
			
			///////////Button pause
			if (selectsongID.equals(data.get(position).get("TAG_songId").toString())) {
				Log.d("SELECT_POSITION", "" + SELECTED_POSITION);
				// pauseImageRes holds hspause, the same icon favouriteSongAdapter sets directly.
				holder.pause.setImageResource(holder.pauseImageRes);
			} else {
				
				holder.pause.setImageResource(R.drawable.list_play);
			}

			// Sends the same extras as the favourite row tap: path, name, the id as categoryId,
			// all ids and the position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					selectsongID=data.get(position).get("TAG_songId").toString();

					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("SongPath", data.get(position).get("TAG_songPath").toString());
					intent.putExtra("SongName", data.get(position).get("TAG_songName").toString());
					intent.putExtra("categoryId",data.get(position).get("TAG_songId").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition", position);
					notifyDataSetChanged();
					context.startActivity(intent);
				}

			});
			
			holder.pause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recorded so the next rebind can log which row was chosen.
					SELECTED_POSITION = position;
					selectsongID=data.get(position).get("TAG_songId").toString();
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("SongId",data.get(position).get("TAG_songId").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition",position);
					notifyDataSetChanged();
					context.startActivity(intent);
					

				}
			});

			holder.share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SplashActivity.getInstance().trackEvent("Song","Share", "Track event example");
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							"Download the Best 50+ Nursery Rhymes .... \n  https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");

					context.startActivity(sendIntent);
				}
			});
			holder.setRingtone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SplashActivity.getInstance().trackEvent("Song","Set Ringtone", "Track event example");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder.setMessage("Would you like to set this song as a ringtone ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {

											// The URI comes from the row's ringtonePath field, not
											// from its songPath.
											String ring = data.get(position).get("TAG_ringtone").toString();

											RingtonePath = Uri.parse(ring);
											ringtoneName = data.get(position).get("TAG_songName").toString();
											Log.d("Ring Name", String.valueOf(RingtonePath));
									        SetdownloadRingtone("");
										}

									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			holder.download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same purchase flow as the favourite list: each tap rebuilds inapp and
					// mHelper for this song before the dialog shows.
					SplashActivity.getInstance().trackEvent("Song","Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();
					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(context, Home_screen.this, SKU_INAPPITEM_ID);// pass your unique key
					mHelper = inapp.QueryInventry();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder.setMessage("Are you sure you want to Purchase this App Full Verstion?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

											if (inapp != null) {
												inapp.initiatePurchase();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();

										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			// The labels beside the icons repeat share, set ringtone and download.
			holder.tv_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SplashActivity.getInstance().trackEvent("Song","Share", "Track event example");

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"Download the Best 50+ Nursery Rhymes .... \n  https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");

					context.startActivity(sendIntent);

				}
			});

			holder.tv_setRingtone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SplashActivity.getInstance().trackEvent("Song","Set Ringtone", "Track event example");

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder
							.setMessage("Would you like to set this song as a ringtone ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

											String ring = data.get(position).get(
													"TAG_ringtone").toString();

											RingtonePath = Uri.parse(ring);
											ringtoneName = data.get(position).get(
													"TAG_songName").toString();
											Log.d("Ring Name",
													String.valueOf(RingtonePath));
									         SetdownloadRingtone("");
										}

									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			holder.tv_download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SplashActivity.getInstance().trackEvent("Song","Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath")
							.toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();
					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(context, Home_screen.this,SKU_INAPPITEM_ID);// pass your unique key
					mHelper = inapp.QueryInventry();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder
							.setMessage(
									"Are you sure you want to Purchase this App Full Verstion?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

											if (inapp != null) {
												inapp.initiatePurchase();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.cancel();

										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});

			return convertView;
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public int getCount() {

			return data.size();
		}

		class ViewHolder {
			public TextView songName, singerName;
			ImageView mainImage, pause, share, setRingtone, download;
			TextView tv_share, tv_setRingtone,tv_download;
			RatingBar rating_bar;

			int pauseImageRes = R.drawable.hspause;

		}
	}

	/**________________FAVORITE_AND_RECOMMANDTION_LIST_SONG
	    EXECUTE ASYNC TASK TO DOWNLOAD RECOMMANDATION SONG JSON
	 * _________________---------------THEN SET DATA ON LISTVIEW____________________________*/

	private void Recommendationsong(String name) {

		new AsyncTask<String, Void, Bitmap>() {
			// This load's own response and rows, which a load of the other list running at the
			// same time can't replace
			private String response;
			ArrayList<HashMap<String, String>> songList;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pg.setVisibility(View.VISIBLE);
			}

			@Override
			protected Bitmap doInBackground(String... url) {

				// Created in the background before the request, so a failed call gives an empty
				// list rather than a null one.
				songList = new ArrayList<HashMap<String, String>>();
				try {
					// Same body as the favourite request, so with UserId "42" and bitRate "64" it
					// is {appDevId:26,userId:42,bitRate:64}; only the web method name differs.
					String jsonformatorder = "{" + "appDevId:26" + "," + "userId:"+ UserId + "," + "bitRate:" + bitRate + "}";
					response = webservice.invokeWebMethod(jsonformatorder,"wsAppRecommendationListGrid","json");
				} catch (Exception e) {

				}
				// Parse the recommendation result
				try {
					// Each row needs all seven fields; rows parsed before the first incomplete row
					// are kept.
					JSONObject nextValue = new JSONObject(response
							.toString());
					JSONArray dataArray = nextValue.getJSONArray("Result");
					for (int i = 0; i < dataArray.length(); i++) {
						// Store JSON objects as HashMap
						JSONObject c = dataArray.getJSONObject(i);
						String songId = c.getString("songId");
						String picturePath = c.getString("picturePath");
						String artistName = c.getString("artistName");
						String songName = c.getString("songName");
						String rating = c.getString("rating");
						String songPath = c.getString("songPath");
						String ringtone = c.getString("ringtonePath");

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("TAG_songId", songId);
						map.put("TAG_songName", songName);
						map.put("TAG_picturePath", picturePath);
						map.put("TAG_artistName", artistName);
						// Capital R here, matching what RecommendationAdapter reads.
						map.put("TAG_Rating", rating);
						map.put("TAG_songPath", songPath);
						map.put("TAG_ringtone", ringtone);
						songList.add(map);

					}

				} catch (Exception e) {
				}

				return null;
			}

			@Override
			//___Set Data to ListView___//
			protected void onPostExecute(Bitmap result) {
				// Runs on the UI thread, after the background parse.
				pg.setVisibility(View.INVISIBLE);
				// The recommendation rows this load parsed.
				lv.setAdapter(new RecommendationAdapter(context, songList));
			}

		}.execute(null, null, null);
	}
	
	
	/**  __________________Download the selected ringtone into Downloads and set it ______________________*/	
	
	private void SetdownloadRingtone(String name) {
		
		// Creates a folder under the external storage root; the download itself goes to the public
		// Downloads folder below.
		String root =Environment.getExternalStorageDirectory().toString();
		File myDir=new File(root+"/Nursery Rhymes");
		myDir.mkdirs();
		
		// Uses the fragment's getContext() to reach the system download service.
		downloadManager=(DownloadManager)getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		
		// RingtonePath must already be set by the dialog's Yes handler.
		Download_Uri=RingtonePath;
		Log.d("url", Download_Uri+"");
		 
		String pk= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
		// With ringtoneName "Rain" this is Downloads/Rain.wav, the same name setringtone looks for
		// later.
		File sb=new File(pk+"/"+ringtoneName+".wav");
		
		// The file name is the song name plus ".wav" in the public Downloads folder. Two songs
		// with the same name share one file, so the second one is reported as already downloaded
		// and that file is set as the ringtone.
		if (sb.exists()) {
			// When the file already exists, it is set as the ringtone without a new download.
			Toast.makeText(context.getApplicationContext(), " This Ringtone is Already Downloaded....", Toast.LENGTH_LONG).show();
			setringtone();
		}
		else{
		DownloadManager.Request request =new DownloadManager.Request(Download_Uri);
		// Both Wi-Fi and mobile data are allowed, but not while roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setTitle("My Data Download");
		request.setDescription("Android Data download using DownloadManager.");
		// Must stay in step with the path setringtone builds, since setringtone finds the file
		// only by this folder and name.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ringtoneName+".wav");
		// enqueue only queues the download and returns before the file is written, so setringtone
		// waits for the download to complete.
		DownloadCompletion.whenComplete(context, downloadManager.enqueue(request), new Runnable() {
			@Override
			public void run() {
				// Reads ringtoneName at the time the download finishes, not at the time it was
				// queued.
				setringtone();
			}
		});
	}

	}
	
	/** Register the downloaded file and set it as the default ringtone */ 
	
	
	private void setringtone() {
		
		// This is the destination given to setDestinationInExternalPublicDir in
		// SetdownloadRingtone.
		File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);// download folder
		
		// Rebuilds the same Downloads path that SetdownloadRingtone checked and downloaded to.
		File k = new File(f, ringtoneName+".wav");// your ringtone externl_path.
		
		ContentValues values = new ContentValues();
		// Artist and duration below are fixed values. They are the same for every song and are
		// not read from the downloaded file.
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
		// File.length returns 0 when the file does not exist, so a missing file is registered with
		// size 0.
		values.put(MediaStore.MediaColumns.SIZE, k.length());// file size..
		values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/wav");// mime type..
		values.put(MediaStore.Audio.Media.ARTIST,"Madonna");
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		// The entry is flagged as ringtone, notification, alarm and music, so it appears in each
		// of those pickers; only the ringtone default is changed below.
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);

		// getContentUriForPath picks the external or internal audio table from the file's path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
		// A file set before is registered anew
		context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { k.getAbsolutePath() });
		Uri newUri = context.getContentResolver().insert(uri, values);
		
		
		try {
			// Changing the default ringtone needs permission to write system settings; without it
			// a SecurityException is caught and a message is shown instead of the success toast.
			RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(context.getApplicationContext(), "Download complete...Ringtone is Set Successfully", Toast.LENGTH_LONG).show();
		} catch (SecurityException e) {
			Toast.makeText(context.getApplicationContext(), R.string.ringtone_not_allowed, Toast.LENGTH_LONG).show();
		}
	}
	
	/*
	 * In-app billing callbacks
	 */
	
	public void showToast(String msg) {
		// Short toast through the fragment's stored context, used by the purchase callbacks below.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The callbacks below are called by InAppPurchase through the listener each download tap
	 * passes; most only log, and errors, repeat purchases and success show a toast.
	 */
	@Override
	public void onInAppInitialiseError() {
		showToast("In App initialise Error.");

	}

	@Override
	public void onInAppInitialiseSuccess() {
		System.out.println("onInAppInitialiseSuccess");

	}

	@Override
	public void onQueryInventryCompleted() {
		System.out.println("onQueryInventryCompleted");

	}

	@Override
	public void onQueryInventryError(String message) {
		showToast("Querying Items Error.");
	}

	/**
	 * Shown when the item id is already owned, so no new purchase takes place.
	 */
	@Override
	public void onAlreadyPurchased(String inappItemID) {
		showToast("Item already Purchased.");
	}

	@Override
	public void onItemNotPurchased(String inappItemID) {
		System.out.println("onItemNotPurchased : " + inappItemID);
	}

	/**
	 * The toast uses the shared context field.
	 */
	@Override
	public void onPurchaseSuccessfull(String inappItemID) {
		System.out.println("onPurchaseSuccessfull : " + inappItemID);
		showToast("Purchase Successful");
	}

	@Override
	public void onPurchaseError(String inappItemID, String message) {
		showToast("Purchase Error");
	}

	/**
	 * Sends the same share text as the row share buttons to any app that accepts plain text,
	 * started from the fragment.
	 */
	public void tempDownload() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Download the Best 50+ Nursery Rhymes ....\n https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports a screen view each time the fragment resumes, through the SplashActivity
		// instance.
		SplashActivity.getInstance().trackScreenView("Home Activity");
	}

	/** Load google AD */
	void LoadGoogleAd() {

		// Any exception while building the ad or the waiting dialog is caught and ignored, and the
		// screen carries on without an interstitial.
		try {

			interstitial = new InterstitialAd(context);

			interstitial
					.setAdUnitId(getResources().getString(R.string.inter_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			View dialogLayout = LayoutInflater.from(context).inflate(
					R.layout.customalert, null);

			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					context);
			// The user can't dismiss this waiting dialog; one of the three ad callbacks below
			// closes it when the ad loads, closes or fails to load.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setView(dialogLayout);
			final AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

					if (interstitial.isLoaded()) {
						// The waiting dialog is dismissed first so it does not sit behind the ad.
						alertDialog.dismiss();
						interstitial.show();

					}
				}

				@Override
				public void onAdClosed() {

					// Dismissing a dialog that is already closed does nothing, so this only
					// matters if the dialog is still showing.
					alertDialog.dismiss();

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

					// Closes the waiting dialog so the screen is usable when no ad arrives.
					alertDialog.dismiss();
				}
			});

		} catch (Exception e) {

		}
	}

}
