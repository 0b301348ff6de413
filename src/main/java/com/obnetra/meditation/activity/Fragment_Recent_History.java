/*
 * Shows the user's recent listening history as a list of songs, with ads hidden for users whose
 * saved status is not free. On view creation a background task posts a hand-built JSON body to the
 * "wsUserRecentHistoryGrid" web method, parses the "Result" array into one string map per song,
 * and hands the list to the inner adapter on the UI thread. Each row can open playerActivity,
 * share a fixed app link, set its ringtone file as the device ringtone, or start an in-app
 * purchase. The ringtone path goes through fields: a dialog stores RingtonePath and ringtoneName,
 * SetdownloadRingtone downloads the file if needed, and setringtone then registers it with the
 * media store. The static selectsongID is shared with the player and decides which row shows the
 * pause icon.
 */
package com.obnetra.meditation.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * Receives in-app billing callbacks through InAppStateListener: errors and purchase outcomes
 * become toasts, and the rest are only printed.
 */
public class Fragment_Recent_History extends Fragment implements InAppStateListener{
	/**
	 * All three start as the hosting activity, but context is swapped for the application context
	 * partway through onCreateView. context1 stays the activity so the AlertDialog builders get an
	 * activity context, and mcontext is handed to InAppPurchase.
	 */
	Context context, context1, mcontext;
	ListView lv;

	/**
	 * Written by the ringtone dialogs just before SetdownloadRingtone runs, which reads it as the
	 * download source.
	 */
	public Uri RingtonePath;
	String value;
	private String UserId;
	/**
	 * Replaced with a new list on every background run and passed as is to the adapter, which
	 * reads it by position.
	 */
	ArrayList<HashMap<String, String>> songList;
	private ProgressBar pg1;

	/**
	 * Set from the tapped row by the download listeners before the purchase dialog is shown.
	 */
	private String SONGPATH;
	private String SONGNAME;
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	protected static final String URL_APP_LINK = "https://play.google.com/store/apps/details?id=com.example.nurseryrhyme&hl=en";
	protected static final String URL_MORE_APPS = "https://play.google.com/store/search?q=example&c=apps";
	/**
	 * Copied from Fragment_Setting on each onCreateView and sent in the history request body.
	 */
	public static String bitRate;
	/**
	 * Static, so its value outlives this fragment; onCreateView copies it from playerActivity, and
	 * row taps overwrite it.
	 */
	public static String selectsongID = "sample";

	RelativeLayout rl_moreapp2;
	private DownloadManager downloadManager;
	private Uri Download_Uri;

	//InApp
	InAppPurchase inapp;
	static String SKU_INAPPITEM_ID = "nursaryrthyme_3feb";
	static final String TAG = "INAPPTESTING";
	IabHelper mHelper;
	private IabHelper inappBillingHelper;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recent_history,
				container, false);

		rl_moreapp2=(RelativeLayout) rootView.findViewById(R.id.rl_moreapp2);
		pg1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		lv = (ListView) rootView.findViewById(R.id.list_recommendation_songs);

		context = getActivity();

		// Read while context still refers to the activity, before the swap to the application
		// context below.
		SharedPreferences prefs = context.getSharedPreferences(
				MY_PREFS_NAME, Context.MODE_PRIVATE);
		// Only the exact value "free", which is also the default when nothing is stored, loads a
		// banner; any other value removes the ad view from its container.
		String restoredText = prefs.getString("status", "free");
		if(restoredText.equals("free")) {

			AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

		}else{

			LinearLayout adscontainer=(LinearLayout)rootView.findViewById(R.id.adsContainer);
			View rl= rootView.findViewById(R.id.adView);
			// removeView only detaches the ad view if it is a direct child of adsContainer in this
			// layout.
			adscontainer.removeView(rl);

		}
		context1 = getActivity();
		mcontext = getActivity();

		SharedPreferences prefs2 = context1.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		// Null when no id has been stored, which ends up in the request body as described at the
		// request.
		UserId=prefs2.getString("UserId", null);

		// From here on, toasts, the adapter and the media-store calls use the application context.
		context = getActivity().getApplicationContext();

		bitRate = Fragment_Setting.bitRate;

		selectsongID = playerActivity.selectSongID;
		Log.d("bitRate", bitRate);

		rl_moreapp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(URL_MORE_APPS));
				startActivity(i);

			}
		});

		// Starts the fetch; the list stays blank, with the progress bar shown, until onPostExecute
		// sets the adapter.
		RecentHistory("");

		return rootView;

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * so the network call and JSON parsing stay off the UI thread. The Bitmap result is always
	 * null here and only marks completion.
	 */
	private void RecentHistory(String argument) {

		new AsyncTask<String, Void, Bitmap>() {

			private HashMap<String, String> hashMap;
			private String response;

			@Override
			protected void onPreExecute() {
				pg1.setVisibility(View.VISIBLE);

			}

			@Override
			protected Bitmap doInBackground(String... url) {
				Bitmap bmp = null;

				// The list is filled on the worker thread and reaches the ListView only through
				// onPostExecute, after filling is done.
				songList = new ArrayList<HashMap<String, String>>();

				try {

					// The body is built by hand. With UserId "42" and bitRate "128" it reads
					// {userId:42,bitRate:128}. A missing UserId is sent as the text null.
					String jsonformatorder = "{userId:"+UserId+",bitRate:"+bitRate+"}";

					// Any exception from the call is swallowed by the empty catch, leaving
					// response null for the parse step below.
					response = webservice.invokeWebMethod(jsonformatorder, "wsUserRecentHistoryGrid", "json");

					Log.d("value", "" + value);
					Log.d("value", "" + jsonformatorder);
					Log.d("value", "" + response);
					System.out.println("Hello");
				} catch (Exception e) {
				}

				// If the web call threw, response is still null, this block throws, and the
				// list stays empty. If a row lacks any of the seven keys, that row and every later
				// row are dropped, but earlier rows are kept.
				try {

					hashMap = new HashMap<String, String>();
					// Expects a top-level JSON object whose "Result" key holds an array of song
					// objects.
					final JSONObject jsonResponse = new JSONObject(response
							.toString());
					final JSONArray dataArray = jsonResponse
							.getJSONArray("Result");

					for (int i = 0; i < dataArray.length(); i++) {
						final JSONObject c = dataArray.getJSONObject(i);
						// composerName is stored under TAG_artistName and ringtonePath under
						// TAG_ringtone. The mixed-case keys Tag_Rating and Tag_songPath must be
						// read back with exactly that spelling.
						String songId = c.getString("songId");
						String picturePath = c.getString("picturePath");
						String songName = c.getString("songName");
						String artistName = c.getString("composerName");
						String rating = c.getString("rating");
						String songPath = c.getString("songPath");
						String tempring = c.getString("ringtonePath");

						HashMap<String, String> hashMap1 = new HashMap<String, String>();
						hashMap1.put("TAG_songId", songId);
						hashMap1.put("TAG_picturePath", picturePath);
						hashMap1.put("TAG_artistName", artistName);
						hashMap1.put("TAG_songName", songName);
						hashMap1.put("Tag_Rating", rating);
						hashMap1.put("Tag_songPath", songPath);
						hashMap1.put("TAG_ringtone", tempring);
						songList.add(hashMap1);

					}

				} catch (Exception e) {

				}

				return bmp;

			}

			@Override
			protected void onPostExecute(Bitmap msg1) {

				pg1.setVisibility(View.INVISIBLE);
				// A new adapter is built on every run, so the list shows whatever rows were parsed
				// before any failure, or nothing.
				lv.setAdapter(new RecentHistoryAdapter(context, songList));

			}
		}.execute(null, null, null);

	}

	/**
	 * Binds the parsed song maps to rows; every listener reads its row's map by the position
	 * captured when the row was bound.
	 */
	class RecentHistoryAdapter extends BaseAdapter {

		private String gauri;
		private Context context;
		private ArrayList<HashMap<String, String>> data;
		ImageLoader imageLoader;

		public RecentHistoryAdapter(Context context,
										ArrayList<HashMap<String, String>> arraylist) {
			this.context = context;
			this.data = arraylist;
			imageLoader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			// An empty list, such as after a failed request, yields zero rows.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {

			TextView songName, singerName;
			ImageView mainImage, pause, share, setRingtone, download;
			RatingBar rating_bar;
			TextView tv_share, tv_setRingtone, tv_download;
			int pauseImageRes = R.drawable.hspause;


		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater;
			// A row is inflated only when there is no view to recycle. Because recycled views keep
			// their old contents, everything below sets the text, rating, image, icon and
			// listeners again on every call.
			if (convertView == null) {
				holder = new ViewHolder();

				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.row_of_listview, null);

				holder.songName = (TextView) convertView.findViewById(R.id.tv_songtitle);
				holder.singerName = (TextView) convertView.findViewById(R.id.tv_singer);
				holder.mainImage = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.pause = (ImageView) convertView.findViewById(R.id.btn_listplay);
				holder.share = (ImageView) convertView.findViewById(R.id.share);
				holder.setRingtone = (ImageView) convertView.findViewById(R.id.ringtone);
				holder.download = (ImageView) convertView.findViewById(R.id.download);

				holder.tv_share=(TextView)convertView.findViewById(R.id.tv_share);
				holder.tv_setRingtone=(TextView)convertView.findViewById(R.id.tv_ringtone);
				holder.tv_download=(TextView)convertView.findViewById(R.id.tv_download);
				holder.rating_bar = (RatingBar) convertView
						.findViewById(R.id.ratingBar);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();


			}



			holder.songName.setText(data.get(position).get("TAG_songName")
					.toString());

			holder.singerName.setText(data.get(position)
					.get("TAG_artistName").toString());
			// The rating text is parsed as a float, so "3.5" shows three and a half stars; a
			// non-numeric value throws NumberFormatException while the row is being bound.
			holder.rating_bar.setRating(Float.parseFloat(data.get(position)
					.get("Tag_Rating").toString()));
			Picasso.with(Fragment_Recent_History.this.context)
					.load(data.get(position).get("TAG_picturePath").toString()
							.trim()).into(holder.mainImage);
			// Holds the song ids of all rows in list order and is rebuilt for each bound row. The
			// index in it matches the position sent as SongPosition: with ids [7, 9, 12], tapping
			// row 1 sends position 1, whose id is 9.
			final ArrayList<String> tempsplit = new ArrayList<String>();

			for (int i = 0; i < data.size(); i++) {
				tempsplit.add(data.get(i).get("TAG_songId").toString());

			}

			// Each row gets one of the two icons every time, so a recycled row never keeps the
			// pause icon of the song it showed before.
			if (selectsongID.equals(data.get(position).get("TAG_songId")
					.toString())) {

				holder.pause.setImageResource(R.drawable.hspause);

			}
			else {
				holder.pause.setImageResource(R.drawable.list_play);
			}

			// Both a row click and the pause button update selectsongID. Only a row click also
			// sends SongPath.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Set before notifyDataSetChanged so the redraw moves the pause icon onto this
					// row.
					selectsongID = data.get(position).get("TAG_songId").toString();
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra(
							"categoryId",
							data.get(position).get("TAG_songId").toString());
					intent.putExtra(
							"SongPath",
							data.get(position).get("Tag_songPath").toString());
					// Despite the key name, this extra carries the list of song ids, not URLs.
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition", position);
					notifyDataSetChanged();
					startActivity(intent);

				}
			});
			holder.pause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					selectsongID = data.get(position).get("TAG_songId").toString();
					Intent intent = new Intent(context, playerActivity.class);
					intent.putExtra(
							"categoryId",
							data.get(position).get("TAG_songId").toString());
					intent.putStringArrayListExtra("SongUrl", tempsplit);
					intent.putExtra("SongPosition", position);
					notifyDataSetChanged();
					startActivity(intent);
				}
			});

			// Logs a share event, then opens the system share sheet with a fixed text that does
			// not depend on the row.
			holder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"Download the Best 50+ Nursery Rhymes .... \n  https://play.google.com/store/apps/details?id=com.example.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");
					startActivity(sendIntent);

				}
			});

			// Logs the event and asks for confirmation; on Yes the row's ringtone URI and song
			// name are stored in fields, which must be set before SetdownloadRingtone reads them.
			holder.setRingtone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context1);
					alertDialogBuilder.setTitle("Set Ringtone");
					alertDialogBuilder
							.setMessage("Would you like to set this song as a ringtone ?")
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {

									// The ringtonePath text from the server is parsed into the URI
									// that DownloadManager will fetch.
									String ring = data.get(position).get("TAG_ringtone").toString();
									RingtonePath = Uri.parse(ring);


									ringtoneName = data.get(position).get("TAG_songName").toString();
									Log.d("Ring Name", "" + RingtonePath);
									SetdownloadRingtone("");
								}
							})
							.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});

			// Logs the event and keeps the row's path and name. This fragment is passed to
			// InAppPurchase as its InAppStateListener, and the inventory query is started before
			// the dialog appears.
			holder.download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
					SONGPATH = data.get(position).get("Tag_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();
					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					//InApp
					inapp = new InAppPurchase(mcontext, Fragment_Recent_History.this,SKU_INAPPITEM_ID);
					mHelper = inapp.QueryInventry();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context1);
					alertDialogBuilder.setTitle("Download Song");
					alertDialogBuilder.setMessage("Are you sure you want to Purchase this App Full Verstion?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Yes first opens the share sheet through tempDownload, then
									// starts the purchase flow if inapp is set.
									tempDownload();

									if (inapp != null) {
										inapp.initiatePurchase();
									}
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
			});



			// The text-label listeners below behave exactly like the icon listeners above, so a
			// change to one pair has to be made to the other as well.
			holder.tv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(
							Intent.EXTRA_TEXT,
							"Download the Best 50+ Nursery Rhymes .... \n https://play.google.com/store/apps/details?id=com.example.nurseryrhyme&hl=en");
					sendIntent.setType("text/plain");
					startActivity(sendIntent);

				}
			});

			holder.tv_setRingtone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context1);
					alertDialogBuilder.setTitle("Set Ringtone");
					alertDialogBuilder
							.setMessage("Would you like to set this song as a ringtone ?")
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {

									String ring = data.get(position).get("TAG_ringtone").toString();
									RingtonePath = Uri.parse(ring);


									ringtoneName = data.get(position).get("TAG_songName").toString();
									SetdownloadRingtone("");
								}
							})
							.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});

			holder.tv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
					SONGPATH = data.get(position).get("Tag_songPath").toString();
					SONGNAME = data.get(position).get("TAG_songName").toString();
					inapp = new InAppPurchase(SONGPATH, SONGNAME);
					//InApp
					inapp = new InAppPurchase(mcontext, Fragment_Recent_History.this,SKU_INAPPITEM_ID);
					mHelper = inapp.QueryInventry();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context1);
					alertDialogBuilder.setTitle("Download Song");
					alertDialogBuilder.setMessage("Are you sure you want to Purchase this App Full Verstion?")
							.setCancelable(false)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									tempDownload();

									if (inapp != null) {
										inapp.initiatePurchase();
									}
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}
			});

			return convertView;
		}
	}

	/**
	 * Base name for the ringtone file, with ".wav" added. It must be set before
	 * SetdownloadRingtone and is read again by setringtone, so both build the same file name.
	 */
	private String ringtoneName = "sample";

	public void onItemClick(int mPosition) {

	}

	/**
	 * An existing Downloads/<ringtoneName>.wav is set as the ringtone without a new download. For a
	 * song named "Rain" the file checked is Downloads/Rain.wav.
	 */
	private void SetdownloadRingtone(String argument) {
		// getContext() requires the fragment to still be attached when the dialog's Yes handler
		// runs.
		downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

		Download_Uri = RingtonePath;

		String pk = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
		File sb = new File(pk+"/"+ ringtoneName+".wav");

		if (sb.exists ()) {
			Toast.makeText(context.getApplicationContext(), " This Ringtone is Already Downloaded....", Toast.LENGTH_LONG).show();
			setringtone();

		} else {

			// The request source is the URI the dialog stored in RingtonePath.
			DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

			// Allowed over Wi-Fi or mobile data, but not while roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			request.setTitle("My Data Download");
			request.setDescription("Android Data download using DownloadManager.");

			Log.d("Main Ring Name", ringtoneName);

			// This destination must match the file checked above and the file read in setringtone,
			// all built as Downloads/<ringtoneName>.wav.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ringtoneName + ".wav");
			// enqueue only queues the download and returns at once, so setringtone waits for the
			// download to complete.
			DownloadCompletion.whenComplete(context, downloadManager.enqueue(request), new Runnable() {
				@Override
				public void run() {
					setringtone();
				}
			});

		}
	}

	// Registers the downloaded file in the media store and makes it the default ringtone
	private void setringtone() {

		// Shown on both paths, including right after the "Already Downloaded" toast.
		Toast.makeText(context.getApplicationContext(), "Download complete...", Toast.LENGTH_LONG).show();

		// This names the same file the download was sent to: Downloads/<ringtoneName>.wav in the
		// public Downloads directory.
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File k = new File(sdCard, ringtoneName + ".wav");

		ContentValues values = new ContentValues();

		// The absolute path is also the key used below to delete an earlier entry for the same
		// file.
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());

		values.put(MediaStore.MediaColumns.TITLE, ringtoneName);

		// File.length() returns 0 if the file does not exist.
		values.put(MediaStore.MediaColumns.SIZE, k.length());

		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");

		// The artist is a fixed value, not taken from the song map.
		values.put(MediaStore.Audio.Media.ARTIST, "Madonna");

		// Duration is a fixed number, not read from the downloaded file.
		values.put(MediaStore.Audio.Media.DURATION, 230);

		// These four flags list the file as a ringtone, notification sound, alarm and music track.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

		values.put(MediaStore.Audio.Media.IS_ALARM, true);

		values.put(MediaStore.Audio.Media.IS_MUSIC, true);

		//Insert it into the database
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

		// A file set before is registered anew
		context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { k.getAbsolutePath() });
		// The URI returned by insert is the one given to RingtoneManager as the new default.
		Uri newUri = context.getContentResolver().insert(uri, values);

		// Changing the default ringtone needs permission to write system settings. Without it,
		// this call throws SecurityException, and the user is told.
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
		} catch (SecurityException e) {
			Toast.makeText(context.getApplicationContext(), R.string.ringtone_not_allowed, Toast.LENGTH_LONG).show();
		}

	}

	///   InApp Purchase

	public void showToast(String msg) {
		// Uses context, which is the application context once onCreateView has run.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * An initialisation error is shown to the user; the success callback below only prints.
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
	 * Already purchased, success and error outcomes each show a short toast; onItemNotPurchased
	 * only prints the item id.
	 */
	@Override
	public void onAlreadyPurchased(String inappItemID) {
		showToast("Item already Purchased.");
	}

	@Override
	public void onItemNotPurchased(String inappItemID) {
		System.out.println("onItemNotPurchased : " + inappItemID);
	}

	@Override
	public void onPurchaseSuccessfull(String inappItemID) {
		showToast("Purchase Successful");
	}

	@Override
	public void onPurchaseError(String inappItemID, String message) {
		showToast("Purchase Error");
	}

	/**
	 * Opens the system share sheet with the same fixed app text as the share buttons; no file is
	 * downloaded here.
	 */
	public void tempDownload()
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(	Intent.EXTRA_TEXT,
				"Download the Best 50+ Nursery Rhymes ...."+"\n"+" https://play.google.com/store/apps/details?id=com.example.nurseryrhyme&hl=en");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends a screen view every time the fragment resumes, not only the first time it is
		// shown.
		SplashActivity.getInstance().trackScreenView("Recent History Activity");
	}

}
