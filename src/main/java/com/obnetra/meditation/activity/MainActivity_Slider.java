/*
 * Fetches two lists of songs from a web service and shows them in one ListView, with two tab
 * buttons that switch between the recommendation list and the user's favourites. onCreateView
 * reads the stored user id and purchase status, shows or removes the banner ad, and starts the
 * recommendation load. Each tab button in onClick starts a new load for its list. Each load runs
 * an AsyncTask that sends the same JSON body to its own web method, parses the Result array into
 * maps keyed by TAG_ names, and sets a new row adapter on the shared ListView. Row controls open
 * the player, share a store link, start a purchase through InAppPurchase (which reports back
 * through the InAppStateListener callbacks here), or download a track and make it the device
 * ringtone through SetdownloadRingtone and setringtone, which read the chosen track from the
 * RingtonePath and ringtoneName fields.
 */
package com.obnetra.meditation.activity;

import android.app.Activity;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obnetra.meditation.MyMediaPlayer;
import com.obnetra.meditation.DownloadCompletion;
import com.obnetra.meditation.SplashActivity;
import com.obnetra.meditation.android.util.IabHelper;
import com.obnetra.meditation.inapp.InAppPurchase;
import com.obnetra.meditation.inapp.InAppStateListener;
import com.obnetra.meditation.playerActivity;
import com.obnetra.meditation.webservice;
import com.obnetra.nurseryrhyme.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two tab buttons and as the listener passed to every
 * InAppPurchase built from a row's download control.
 */
public class MainActivity_Slider extends Fragment implements InAppStateListener, View.OnClickListener {

	static final String TAG = "INAPPTESTING";

	private Context context;
	/**
	 * Name of the private preferences file that holds the stored user id and the purchase status.
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";

	public static final String TAG_songName = null;

	public static final Object songName = null;
	public static final Object picturePath = null;
	public static final Object artistName = null;

	public static String SongID;

	
	public static final String ACTION_PLAY = "com.vijaywebsolutions.playsong.playerActivity.PLAY";
	public static final String ACTION_PAUSE = "com.vijaywebsolutions.playsong.playerActivity.PAUSE";
	/**
	 * Static, so every instance shares it; it is -1 until a play icon in either adapter is tapped,
	 * and then holds that row's position.
	 */
	private static int SELECTED_POSITION = -1;
	private GridView gv;
	private ListView lv;

	Button btn;
	protected static final String URL_APP_LINK = "https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en";

	ProgressBar pg1;

	protected static final String URL_MORE_APPS = "https://play.google.com/store/search?q=obnetra&c=apps";

	String j;
	HashMap<String, String> map;

	/**
	 * Replaced with a new empty map at the start of each parse in both loads.
	 */
	private HashMap<String, String> hashMap;

	/**
	 * Read from preferences in onCreateView and concatenated into both request bodies; if no id is
	 * stored the value is null and the body contains the text null.
	 */
	private String UserId;
	private Button btn_recommandationlist;
	private Button btn_favourites;
	/**
	 * Recreated on every download tap, and the dialog's Yes button reads this field, so the
	 * purchase it starts uses the object from the most recent tap.
	 */
	InAppPurchase inapp;
	RelativeLayout rl_moreapp2;

	public static String bitRate;
	/**
	 * Product id given to every InAppPurchase built for a download tap.
	 */
	static String SKU_INAPPITEM_ID = "nursaryrthyme_3feb";
	
	ImageLoader imageLoader;

	/**
	 * SONGNAME and SONGPATH are filled from the tapped row just before the purchase objects are
	 * built.
	 */
	private String SONGNAME;
	private String SONGPATH;
	private Context mcontext;

	private DownloadManager downloadManager;
	private String name2;

	/**
	 * Download_Uri, RingtonePath and ringtoneName are filled by the ringtone dialog's Yes button
	 * and then read by SetdownloadRingtone and setringtone, so those methods depend on the dialog
	 * having set them first.
	 */
	private Uri Download_Uri;
	private Uri RingtonePath;

	private String ringtoneName;
	/**
	 * Id of the song whose row shows the pause icon; it starts as sample, is replaced from
	 * playerActivity.selectSongID in onCreateView, and is set again by each row or play-icon tap
	 * before the list is redrawn.
	 */
	private String selectsongID = "sample";
	
	private IabHelper inappBillingHelper;

	/**
	 * Holds what QueryInventry returned for the latest download tap.
	 */
	IabHelper mHelper;

	String[] mStrings = null;
	
	private MyMediaPlayer player = MyMediaPlayer.getInstance();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity stored here is the context used by the loads, adapters, dialogs and
		// toasts; onCreateView stores it again.
		context = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment framework adds the
		// returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_user_favourite_songs, container, false);

		lv = (ListView) rootView.findViewById(R.id.list_user_favourites_songs);
		pg1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		rl_moreapp2 = (RelativeLayout) rootView.findViewById(R.id.rl_moreapp2);
		btn_favourites = (Button) rootView.findViewById(R.id.btn_favourites);
		btn_recommandationlist = (Button) rootView.findViewById(R.id.btn_recommandationlist);
		gv = (GridView) rootView.findViewById(R.id.gv_home);

		context = getActivity();
		mcontext = getActivity();
		SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		// Null when no id has been saved under UserId.
		UserId = prefs.getString("UserId", null);
		// The bit rate is copied once when the view is created and is not refreshed later.
		bitRate = Fragment_Setting.bitRate;
		name2 = PreferenceManager.getDefaultSharedPreferences(context).getString("KEY", "");

		// The screen opens on the recommendation tab: the grid stays hidden, the recommendation
		// button gets the selected background with black text and the favourites button the
		// unselected one with white text; onClick repeats the same steps for whichever tab is
		// tapped.
		gv.setVisibility(View.GONE);
		btn_recommandationlist.setBackgroundResource(R.drawable.button_first);
		btn_favourites.setBackgroundResource(R.drawable.buttonsecond_ntclicked);
		btn_recommandationlist.setTextColor(Color.BLACK);
		btn_favourites.setTextColor(Color.WHITE);
		lv.setVisibility(View.VISIBLE);
		btn_favourites.setOnClickListener(this);
		btn_recommandationlist.setOnClickListener(this);

		// ----------Read purchase status from SharedPreferences-------------
		SharedPreferences prefs1 = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		// ------AdMobs-------------
		// Look up the AdView as a resource and load a request.
		String status = prefs1.getString("status", "free");
		// A missing status defaults to free, so the ad loads; any other stored value removes the
		// ad view from its container, so it takes no space, rather than just hiding it.
		if (status.equals("free")) {
			AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			LinearLayout adscontainer = (LinearLayout) rootView.findViewById(R.id.adsContainer);
			View admobAds = rootView.findViewById(R.id.adView);

			adscontainer.removeView(admobAds);
		}

		// more Apps Download On Google play
		rl_moreapp2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the store search link in whatever app handles ACTION_VIEW for it.
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);

				i.setData(Uri.parse(URL_MORE_APPS));

				startActivity(i);

			}
		});

		// Only starts the load; the list is filled later, when its onPostExecute runs on the main
		// thread after this method has returned the view.
		RecommendationWebService("");
		lv.setVisibility(View.VISIBLE);
		
		// Lets the row of the song playing in the player show the pause icon; this runs before any
		// row is drawn, since the adapter can only be set after onCreateView returns.
		selectsongID = playerActivity.selectSongID;
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Only the two tab buttons use this listener; each tap starts a new load, so switching
		// tabs fetches the list again every time.
		switch (v.getId()) {
		case R.id.btn_recommandationlist:
			gv.setVisibility(View.GONE);
			btn_recommandationlist.setBackgroundResource(R.drawable.button_first);
			btn_favourites.setBackgroundResource(R.drawable.buttonsecond_ntclicked);
			btn_recommandationlist.setTextColor(Color.BLACK);
			btn_favourites.setTextColor(Color.WHITE);
			RecommendationWebService("");
			lv.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_favourites:
			gv.setVisibility(View.GONE);
			btn_favourites.setBackgroundResource(R.drawable.button_second);
			btn_recommandationlist.setBackgroundResource(R.drawable.buttonfirst_ntclicked);
			btn_favourites.setTextColor(Color.BLACK);
			btn_recommandationlist.setTextColor(Color.WHITE);
			favouriteSongWebservice("");
			lv.setVisibility(View.VISIBLE);
			break;
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	// /-------------RECOMMENDATION WEBSERVICE-----------------
	private void RecommendationWebService(String name2) {

		// doInBackground always returns a null Bitmap; the parsed rows reach onPostExecute through
		// the songList field instead.
		new AsyncTask<String, Void, Bitmap>() {
			// This load's own response and rows, which a load of the other list running at the
			// same time can't replace
			private String response;
			ArrayList<HashMap<String, String>> songList;

			@Override
			protected void onPreExecute() {

				// onPreExecute runs on the main thread, so the spinner is visible before the
				// request is sent.
				pg1.setVisibility(View.VISIBLE);

			}

			@Override
			protected Bitmap doInBackground(String... url) {

				// A fresh list for each run; if parsing stops partway, the rows added so far are
				// kept and still shown.
				songList = new ArrayList<HashMap<String, String>>();

				// /---------STEP 1 CALLING WEBSERVICE AND GETTING DATA-----

				try {
					// The body is built by concatenation with unquoted keys, e.g. a stored id of
					// 42 gives {appDevId:26,userId:42}.
					String jsonformatorder = "{appDevId:26,userId:" + UserId + "}";
					// Any failure here is swallowed. response then stays null, which makes the
					// parse below throw.
					response = webservice.invokeWebMethod(jsonformatorder, "wsAppRecommendationListGrid", "json");
				} catch (Exception e) {
				}

				Bitmap bitmap = null;
				// -------STEP 2 PARSING THAT DATA---------
				try {

					hashMap = new HashMap<String, String>();

					// A response that is not a JSON object, or one without a Result array, throws
					// here, and the catch below leaves songList empty.
					JSONObject jsonRootObject = new JSONObject(response.toString());
					JSONArray dataArray = jsonRootObject.getJSONArray("Result");

					// Every element must hold all six fields; getString throws on a missing one,
					// which ends the loop there, so that element and all later ones are left out.
					for (int i = 0; i < dataArray.length(); i++) {

						JSONObject c = dataArray.getJSONObject(i);

						String songPath = c.getString("songPath");
						String songId = c.getString("songId");
						String picturePath = c.getString("picturePath");
						String songName = c.getString("songName");
						String rating = c.getString("rating");
						String ringtone = c.getString("ringtonePath");

						// The TAG_ keys written here are the ones both adapters read back in
						// getView and in their click handlers.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("TAG_songId", songId);
						map.put("TAG_songPath", songPath);
						map.put("TAG_songName", songName);
						map.put("TAG_picturePath", picturePath);
						map.put("TAG_rating", rating);
						map.put("TAG_ringtone", ringtone);
						songList.add(map);
					}

				} catch (Exception e) {
				}
				return bitmap;

			}

			@Override
			protected void onPostExecute(Bitmap msg1) {

				// INVISIBLE hides the spinner but keeps its space in the layout.
				pg1.setVisibility(View.INVISIBLE);

				// Each load builds a new adapter that replaces the ListView's current one, so when
				// loads overlap, the one that finishes last sets what is shown.
				RecommendationAdapter adapter = new RecommendationAdapter(context, songList);
				lv.setAdapter(adapter);
			}

		}.execute(null, null, null);

	}

	// /-------------FAVOURITE SONG WEBSERVICE-----------------
	private void favouriteSongWebservice(String name2) {

		// Same steps as the recommendation load, but it calls the favourites web method and builds
		// a favouriteSongAdapter.
		new AsyncTask<String, Void, Bitmap>() {
			// This load's own response and rows, which a load of the other list running at the
			// same time can't replace
			private String response;
			ArrayList<HashMap<String, String>> songList;

			@Override
			protected void onPreExecute() {

				pg1.setVisibility(View.VISIBLE);

			}

			@Override
			protected Bitmap doInBackground(String... url) {

				songList = new ArrayList<HashMap<String, String>>();

				// /---------STEP 1 CALLING WEBSERVICE AND GETTING DATA-----

				try {
					String jsonformatorder = "{appDevId:26,userId:" + UserId + "}";
					// The request body is the same as for recommendations; only the web method
					// name differs.
					response = webservice.invokeWebMethod(jsonformatorder, "wsUserFavouriteListGrid", "json");
				} catch (Exception e) {
				}

				Bitmap bitmap = null;
				// -------STEP 2 PARSING THAT DATA---------
				try {

					hashMap = new HashMap<String, String>();

					JSONObject jsonRootObject = new JSONObject(response.toString());
					JSONArray dataArray = jsonRootObject.getJSONArray("Result");

					for (int i = 0; i < dataArray.length(); i++) {

						JSONObject c = dataArray.getJSONObject(i);

						String songPath = c.getString("songPath");
						String songId = c.getString("songId");
						String picturePath = c.getString("picturePath");
						String songName = c.getString("songName");
						String rating = c.getString("rating");
						String ringtone = c.getString("ringtonePath");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("TAG_songId", songId);
						map.put("TAG_songPath", songPath);
						map.put("TAG_songName", songName);
						map.put("TAG_picturePath", picturePath);
						map.put("TAG_rating", rating);
						map.put("TAG_ringtone", ringtone);
						songList.add(map);
					}

				} catch (Exception e) {
				}
				return bitmap;

			}

			@Override
			protected void onPostExecute(Bitmap msg1) {

				pg1.setVisibility(View.INVISIBLE);

				// Replaces whatever list the ListView showed, including one from a recommendation
				// load.
				favouriteSongAdapter adapter = new favouriteSongAdapter(context, songList);
				lv.setAdapter(adapter);
			}

		}.execute(null, null, null);

	}

	public void onItemClick(int mPosition) {

	}

	/**
	 * Binds each parsed song map to a row_of_listview row and wires its play, share, ringtone and
	 * download controls; each icon has a text label next to it that does the same thing.
	 */
	class RecommendationAdapter extends BaseAdapter {
		ArrayList<ArrayList> SongUrl = new ArrayList<ArrayList>();

		private Context context;
		private ArrayList<HashMap<String, String>> data;
		private ArrayList<HashMap<String, String>> sendSongId;
		ImageLoader imageLoader;

		/**
		 * Keeps the list it is given by reference, so its rows are the same maps the load built.
		 */
		public RecommendationAdapter(Context context, ArrayList<HashMap<String, String>> data) {
			this.context = context;
			this.data = data;
			imageLoader = new ImageLoader(context);
		}

		/**
		 * Stored as the row's tag so a recycled row reuses its child views without new
		 * findViewById calls.
		 */
		class ViewHolder {
			TextView songName;
			TextView singerName;
			ImageView mainImage;
			ImageView pause;
			RatingBar rating_bar;
			ImageView share;
			ImageView setRingtone;
			ImageView download;
			TextView tv_share;
			TextView tv_setRingtone;
			TextView tv_download;
			int pauseIcon = R.drawable.hspause;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// convertView is null only when the ListView has no recycled row to give; a recycled
			// row still has listeners bound to its old position, so every listener is set again
			// below on each call.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.row_of_listview, null);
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

			// TAG_rating must parse as a float, e.g. "3.5" shows three and a half stars; a
			// non-numeric rating throws NumberFormatException while the row is drawn.
			holder.songName.setText(data.get(position).get("TAG_songName").toString());
			holder.rating_bar.setRating(Float.parseFloat(data.get(position).get("TAG_rating").toString()));
			// Picasso loads the trimmed picture path into the image view; for a recycled row this
			// replaces any request still pending from the row's earlier position.
			Picasso.with(MainActivity_Slider.this.context).load(data.get(position).get("TAG_picturePath").toString().trim()).into(holder.mainImage);

			// Rebuilt each time a row is drawn: all song ids in list order, so SongPosition is
			// this row's index into it, e.g. ids 5, 9, 2 give [5, 9, 2] and a tap on the second
			// row sends position 1.
			final ArrayList<String> tempsplit = new ArrayList<String>();
			Log.d("sendSongId", "" + data);
			for (int i = 0; i < data.size(); i++) {
				tempsplit.add(data.get(i).get("TAG_songId").toString());

			}
			
			// Only a row whose id equals selectsongID shows pause; both branches are needed so
			// that a recycled row doesn't keep its old icon.
			if (selectsongID.equals(data.get(position).get("TAG_songId").toString())) {
				holder.pause.setImageResource(R.drawable.hspause);
			} else {
				holder.pause.setImageResource(R.drawable.list_play);
			}
			
			// A tap on the row marks its song as selected, redraws the list so only this row shows
			// pause, then opens the player with the id list, the position, the name and the path.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					selectsongID = data.get(position).get("TAG_songId").toString();
					
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("categoryId", data.get(position).get("TAG_songId").toString());
					intent.putExtra("SongName", data.get(position).get("TAG_songName").toString());
					intent.putExtra("SongPath", data.get(position).get("TAG_songPath").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition", position);
					// Redraws the visible rows with the new selectsongID before the player opens.
					notifyDataSetChanged();
					context.startActivity(intent);

				}
			});	

			// Same as a row tap, but it also stores the position in SELECTED_POSITION and sends no
			// name or path extras.
			holder.pause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SELECTED_POSITION = position;
					selectsongID = data.get(position).get("TAG_songId").toString();
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("categoryId", data.get(position).get("TAG_songId").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition", position);
					notifyDataSetChanged();
					context.startActivity(intent);

				}
			});	

			// Logs the event, then sends the fixed promotional text as plain text to whatever app
			// handles ACTION_SEND.
			holder.share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Download the Best 50+ Nursery Rhymes .... \n https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");
					context.startActivity(sendIntent);

				}
			});
			// Asks before changing the ringtone; the dialog can't be dismissed without choosing
			// Yes or No.
			holder.setRingtone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder
					.setMessage("Would you like to set this song as a ringtone ?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String ring = data.get(position).get("TAG_ringtone").toString();
							// Fills the fields that SetdownloadRingtone and setringtone read, so
							// they must be set before the call below.
							RingtonePath = Uri.parse(ring);
							ringtoneName = data.get(position).get("TAG_songName").toString();

							SetdownloadRingtone("");

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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

			// Starts a full-app purchase flow rather than a file download: it builds the purchase
			// helper and queries the inventory on tap, then asks for confirmation.
			holder.download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();

					// The object built from the song path and name is replaced at once by the next
					// line's object, built with the context, this fragment as listener and the
					// product id; only that one stays in inapp.
					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(mcontext, MainActivity_Slider.this, SKU_INAPPITEM_ID);
					// The inventory query is made before the dialog below is shown.
					mHelper = inapp.QueryInventry();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder
					.setMessage("Are you sure you want to Purchase this App Full Verstion?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (inapp != null) {
								// Results come back through this fragment's InAppStateListener
								// methods.
								inapp.initiatePurchase();
							}

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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

			// ---------------------------Textview click event

			holder.tv_share.setOnClickListener(new OnClickListener() {

				// The text labels repeat the actions of their icons; this one shares the same
				// promotional text.
				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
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

			// Same confirmation and ringtone steps as the ringtone icon.
			holder.tv_setRingtone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder
					.setMessage("Would you like to set this song as a ringtone ?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String ring = data.get(position).get("TAG_ringtone").toString();
							RingtonePath = Uri.parse(ring);
							ringtoneName = data.get(position).get("TAG_songName").toString();

							SetdownloadRingtone("");

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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

			// Same purchase flow as the download icon, including replacing inapp and querying the
			// inventory before the dialog.
			holder.tv_download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();

					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(mcontext, MainActivity_Slider.this, SKU_INAPPITEM_ID);
					mHelper = inapp.QueryInventry();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder
					.setMessage("Are you sure you want to Purchase this App Full Verstion?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (inapp != null) {
								inapp.initiatePurchase();
							}

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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
			// Returns the song map itself, not a copy.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index is used as the id, so ids refer to positions and change when a new
			// list is loaded.
			return position;
		}

		@Override
		public int getCount() {
			return data.size();
		}

	}


	/**
	 * Same row binding and actions as RecommendationAdapter, used for the favourites list; its
	 * ringtone handlers also log the chosen path.
	 */
	class favouriteSongAdapter extends BaseAdapter {
		ArrayList<ArrayList> SongUrl = new ArrayList<ArrayList>();

		private Context context;
		private ArrayList<HashMap<String, String>> data;
		private ArrayList<HashMap<String, String>> sendSongId;
		ImageLoader imageLoader;

		public favouriteSongAdapter(Context context, ArrayList<HashMap<String, String>> data) {
			this.context = context;
			this.data = data;
			imageLoader = new ImageLoader(context);
		}

		class ViewHolder {
			TextView songName;
			TextView singerName;
			ImageView mainImage;
			ImageView pause;
			ImageView share;
			ImageView setRingtone;
			ImageView download;
			RatingBar rating_bar;
			TextView tv_share;
			TextView tv_setRingtone;
			TextView tv_download;
			int pauseIcon = R.drawable.hspause;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.row_of_listview, null);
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

			// Same rules as the other adapter: TAG_rating must parse as a float and the picture
			// path is trimmed.
			holder.songName.setText(data.get(position).get("TAG_songName").toString());
			holder.rating_bar.setRating(Float.parseFloat(data.get(position).get("TAG_rating").toString()));
			Picasso.with(MainActivity_Slider.this.context).load(data.get(position).get("TAG_picturePath").toString().trim()).into(holder.mainImage);
			// All song ids in list order, rebuilt per row, with SongPosition as this row's index
			// into it.
			final ArrayList<String> tempsplit = new ArrayList<String>();
			for (int i = 0; i < data.size(); i++) {
				tempsplit.add(data.get(i).get("TAG_songId").toString());

			}
			
			// Both branches reset the icon so that a recycled row shows the right one.
			if (selectsongID.equals(data.get(position).get("TAG_songId").toString())) {
				holder.pause.setImageResource(R.drawable.hspause);
			} else {
				holder.pause.setImageResource(R.drawable.list_play);
			}
			
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
										
					// Recording the selection before notifyDataSetChanged lets the redraw move the
					// pause icon to this row.
					selectsongID = data.get(position).get("TAG_songId").toString();
					
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("categoryId", data.get(position).get("TAG_songId").toString());
					intent.putExtra("SongName", data.get(position).get("TAG_songName").toString());
					intent.putExtra("SongPath", data.get(position).get("TAG_songPath").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition", position);
					notifyDataSetChanged();
					context.startActivity(intent);

				}
			});

			holder.pause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Unlike the row tap, this also stores the position and leaves out the name
					// and path extras.
					SELECTED_POSITION = position;
					selectsongID = data.get(position).get("TAG_songId").toString();
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra("categoryId", data.get(position).get("TAG_songId").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition", position);
					notifyDataSetChanged();
					context.startActivity(intent);

				}
			});

			// Logs the event and sends the fixed promotional text to whatever app handles
			// ACTION_SEND.
			holder.share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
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

			// Same confirmation as in the other adapter; Yes fills the ringtone fields and then
			// starts the download.
			holder.setRingtone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder
					.setMessage("Would you like to set this song as a ringtone ?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String ring = data.get(position).get("TAG_ringtone").toString();
							RingtonePath = Uri.parse(ring);
							ringtoneName = data.get(position).get("TAG_songName").toString();
							// Logs the parsed uri so the path given to the download request can be
							// checked.
							Log.d("Ring Name", "" + RingtonePath);

							SetdownloadRingtone("");

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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

			// Purchase flow: builds the helper, queries the inventory, then asks before calling
			// initiatePurchase.
			holder.download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();

					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(mcontext, MainActivity_Slider.this, SKU_INAPPITEM_ID);
					mHelper = inapp.QueryInventry();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder
					.setMessage("Are you sure you want to Purchase this App Full Verstion?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (inapp != null) {
								inapp.initiatePurchase();
							}

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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

			// ---------------------------TextView Click Event-----------

			holder.tv_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The text labels repeat their icons' actions; this one shares the same
					// promotional text.
					SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Download the Best 50+ Nursery Rhymes .... \n https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");
					context.startActivity(sendIntent);

				}
			});

			// Same ringtone confirmation and download as the ringtone icon.
			holder.tv_setRingtone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Set Ringtone");

					// set dialog message
					alertDialogBuilder
					.setMessage("Would you like to set this song as a ringtone ?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String ring = data.get(position).get("TAG_ringtone").toString();
							RingtonePath = Uri.parse(ring);
							ringtoneName = data.get(position).get("TAG_songName").toString();
							Log.d("Ring Name", "" + RingtonePath);

							SetdownloadRingtone("");

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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

			// Same purchase flow as the download icon.
			holder.tv_download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
					SONGPATH = data.get(position).get("TAG_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();

					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					inapp = new InAppPurchase(mcontext, MainActivity_Slider.this, SKU_INAPPITEM_ID);
					mHelper = inapp.QueryInventry();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set title
					alertDialogBuilder.setTitle("Song Download");

					// set dialog message
					alertDialogBuilder
					.setMessage("Are you sure you want to Purchase this App Full Verstion?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (inapp != null) {
								inapp.initiatePurchase();
							}

						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// if this button is clicked, just close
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
			// Zero rows when the load's parse failed before adding any.
			return data.size();
		}

	}

	/*------------Set Ringtone---------------*/

	private void SetdownloadRingtone(String name2) {

		// getContext is null once the fragment is detached, so this method needs the fragment to
		// be attached when the dialog's Yes is pressed.
		downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

		Download_Uri = RingtonePath;
		Log.d("url", "" + Download_Uri);

		String pk = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
		// The file name is the song name plus .wav, e.g. a song named Twinkle gives
		// Downloads/Twinkle.wav, so two songs with the same name share one file.
		File filenew = new File(pk + "/" + ringtoneName + ".wav");
		// When a file with this song name already exists, it is set as the ringtone without a new
		// download.
		if (filenew.exists()) {

			Toast.makeText(context.getApplicationContext(), " This Ringtone is Already Downloaded....", Toast.LENGTH_LONG).show();
			// Re-registers the existing file and sets it as the ringtone.
			setringtone();

		} else {

			DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

			// Allows Wi-Fi and mobile data but not roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			request.setTitle("RingTone Download");
			request.setDescription("Android Data download using DownloadManager.");

			Log.d("Main Ring Name", ringtoneName);
			// Uses the same Downloads path as the exists check above and as setringtone, which
			// lets a later tap on the same song find the file.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ringtoneName + ".wav");
			// enqueue only queues the request and returns at once, so setringtone waits for the
			// download to complete.
			DownloadCompletion.whenComplete(context, downloadManager.enqueue(request), new Runnable() {
				@Override
				public void run() {
					setringtone();
				}
			});

		}
	}

	private void setringtone() {

		// Shown on both paths, including right after the already-downloaded toast.
		Toast.makeText(context.getApplicationContext(), "Download complete...", Toast.LENGTH_LONG).show();

		// The public Downloads directory, where the download goes.
		File k = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		// The name must match the one SetdownloadRingtone gave the download, because ringtoneName
		// is the only link between them.
		File file = new File(k, ringtoneName + ".wav");
		ContentValues values = new ContentValues();
		// Registers the file by absolute path as audio usable for ringtones, notifications, alarms
		// and music; the size is read from the file at this moment.
		values.put(MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaColumns.TITLE, ringtoneName);
		values.put(MediaColumns.SIZE, file.length());
		values.put(MediaColumns.MIME_TYPE, "audio/wav");
		values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
		// Duration is a fixed value, not read from the downloaded file.
		values.put(MediaStore.Audio.Media.DURATION, 230);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		// Chooses the external or internal audio table depending on where the path lies.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// A file set before is registered anew
		this.context.getContentResolver().delete(uri, MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
		// The uri returned by insert is the one made the default ringtone; if insert returns null,
		// that null is what is passed on.
		Uri newUri = this.context.getContentResolver().insert(uri, values);
		try {
			// Changing the default ringtone needs permission to write system settings; without it
			// the SecurityException is caught and a message is shown instead.
			RingtoneManager.setActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE, newUri);
		} catch (SecurityException e) {
			Toast.makeText(context.getApplicationContext(), R.string.ringtone_not_allowed, Toast.LENGTH_LONG).show();
		}

	}

	public void showToast(String msg) {
		// Short toast on the fragment's context, used by the purchase callbacks below.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}


	// ///--------------IN APP-------------------

	@Override
	public void onInAppInitialiseError() {

		// InAppPurchase calls these methods with this fragment as its listener; errors and results
		// show toasts, while success of setup, query completion and not-purchased only print to
		// standard output.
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

	@Override
	public void onAlreadyPurchased(String inappItemID) {
		// Only shows a message; no other state in this fragment changes.
		showToast("Item already Purchased.");
	}

	@Override
	public void onItemNotPurchased(String inappItemID) {
		System.out.println("onItemNotPurchased : " + inappItemID);

	}

	@Override
	public void onPurchaseSuccessfull(String inappItemID) {
		// Only shows a message; no other state in this fragment changes.
		showToast("Purchase Successful");
	}

	/**
	 * Builds the same share text as the row actions, but takes the link from URL_APP_LINK.
	 */
	public void tempDownload() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the Best 50+ Nursery Rhymes ....\n " + URL_APP_LINK);
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);

	}

	@Override
	public void onPurchaseError(String inappItemID, String message) {
		// The item id and error message are not shown; every purchase error gives the same toast.
		showToast("Purchase Error");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen view each time the fragment resumes, including on return from the
		// player.
		SplashActivity.getInstance().trackScreenView("Recommendation List Activity");
	}
	
}
