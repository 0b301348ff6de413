/*
 * Shows the splash screen, loads its image from the backend and hands off to MainActivity. When a
 * mobile or Wi-Fi network is connected and no "UserId" is stored, it first starts GCM registration
 * and then backend user registration, which saves the returned UserId in preferences.
 * splashscreen() then fetches the image, and after three seconds Constant.interstialAdFlag is set
 * and MainActivity opens. Without a network it shows a toast and closes after five seconds. The
 * background tasks share the regid, response and us fields.
 */
package com.obnetra.meditation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.adapter.AnalyticsTrackers;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.kochava.base.Tracker;
import com.obnetra.Constant;
import com.obnetra.meditation.activity.MainActivity;
import com.obnetra.nurseryrhyme.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SplashActivity extends Activity {

	private String us;

	public static final String MY_PREFS_NAME = "MyPrefsFile";
	public static final String UserId = "userKey";
	JSONObject jsonobject;
	private static String url = "http://musicappwebservice.dev05.webstudio.example/musicappservice.asmx";
	private ImageView iv;
	private String name2;
	private String response;
	private String regid;
	public static final String TAG = SplashActivity.class.getSimpleName();
	GoogleCloudMessaging gcm;
	String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
	private static SplashActivity mInstance;
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.activity_splash);
		
		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
		
		Tracker.configure(new Tracker.Configuration(getApplicationContext()).setAppGuid("YOUR_KOCHAVA_APP_GUID").setLogLevel(3));

		
		iv = (ImageView) findViewById(R.id.splash_image);
		  interstitial = new InterstitialAd(this);
		  interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				Context.MODE_PRIVATE);
		// Reads the literal key "UserId", which is the key registration() writes. This local
		// shadows the UserId constant, whose key "userKey" is not used here.
		String UserId = prefs.getString("UserId", null);

		// First check whether internet connectivity is available or not
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile or Wi-Fi radio has no network info of that type
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// && binds tighter than ||, so a connected mobile network or a connected Wi-Fi network is
		// enough.
		if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED
				|| wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
		
			if (UserId ==null)
			{
				// Order matters: on Android 3.0 and later execute() runs tasks one after another,
				// so the GCM task finishes and sets regid before the registration task reads it.
				getRegId();
      		registration("");
			}
			// On a first launch this runs before registration has stored a UserId, so the image
			// request is sent with userId null.
			splashscreen("");
			
			// The three-second timer does not wait for the image, so MainActivity opens whether or
			// not the image has loaded.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Constant.interstialAdFlag = true;
					Intent i = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(i);
					finish();
				}
			}, 3000);

		} else {
			Toast.makeText(getBaseContext(),
					"Please check internet connection", Toast.LENGTH_SHORT)
					.show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					finish();
				}
			}, 5000);
		}
	}
	 public static synchronized SplashActivity getInstance() {
	        return mInstance;
	    }
	 /**
	  * Relies on AnalyticsTrackers having been initialized, as onCreate does before anything else.
	  */
	 synchronized public com.google.android.gms.analytics.Tracker getGoogleAnalyticsTracker() {
		    AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
		    return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
		  }
	 /***
		   * Tracking screen view
		   *
		   * @param screenName screen name to be displayed on GA dashboard
		   */
		  public void trackScreenView(String screenName) {
		    com.google.android.gms.analytics.Tracker t = getGoogleAnalyticsTracker();
		    
		    // Set screen name.
		    t.setScreenName(screenName);
		 
		    // Send a screen view.
		    t.send(new HitBuilders.ScreenViewBuilder().build());
		 
		    // Sends queued hits right away. trackEvent does not, so event hits wait for the normal
		    // dispatch.
		    GoogleAnalytics.getInstance(this).dispatchLocalHits();
		  }
		 
		  /***
		   * Tracking event
		   *
		   * @param category event category
		   * @param action   action of the event
		   * @param label    label
		   */
		  public void trackEvent(String category, String action, String label) {
		    com.google.android.gms.analytics.Tracker t = getGoogleAnalyticsTracker();
		 
		    // Build and send an Event.
		    t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		  }
	 
	public void getRegId() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// The GCM client is created once and reused. register() blocks on the network,
					// which is why it runs on the background thread.
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(getApplicationContext());
					}
					regid = gcm.register(PROJECT_NUMBER);
					msg = "Device registered, registration ID=" + regid;

					Log.d("GCM", msg);

				} catch (IOException ex) {
					// On failure regid keeps its earlier value, which is null on a first run, and
					// the message only reaches an empty onPostExecute.
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

			}
		}.execute(null, null, null);
	}

	private void registration(String name) {

		final SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,
				MODE_PRIVATE).edit();

		class userRegistration extends AsyncTask<String, Void, String> {
			ImageView temp;

			public void splashscreen(ImageView bmImage) {
				this.temp = bmImage;
			}

			protected String doInBackground(String... url) {

				String urldisplay = null;
				try {

					// With regid "abc" this yields {"appDevId":"26","googleDeviceId":"abc"}. A
					// null regid is written as the text null.
					String jsonformatorder = "{" + "\"appDevId\":\"26\","
							+ "\"googleDeviceId\":\"" + regid + "\"" + "}";
					System.out.println("Hello");
					Log.d("Response", "" + jsonformatorder);

					response = webservice.invokeWebMethod(jsonformatorder, "wsUserRegistrationGrid", "json");

				} catch (Exception e) {
				}

			   // If the call failed, response is null and toString() throws into the empty catch,
			   // so nothing is saved and the next launch registers again.
			   try {
					JSONObject jb = new JSONObject(response.toString());
					us = jb.getString("UserId");
					 Log.d("Response", ""+ us);
					editor.putString("UserId", us);
					// commit() writes to disk synchronously, and this runs on the background
					// thread.
					editor.commit();

				} catch (Exception e) {
				}
				return urldisplay;

			}

			protected void onPostExecute(String msg) {

			}
		}
		userRegistration obj = new userRegistration();
		obj.execute(null, null, null);

	}

	private void splashscreen(String name){


		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
      	 // Captured on the UI thread when splashscreen() is called, not when the task runs, so the
      	 // task does not see a UserId that registration saves later.
      	 final String UserId = prefs.getString("UserId", null);
		class logo extends AsyncTask<String, Void, Bitmap> {
			ImageView temp;

			public void splashscreen(ImageView bmImage) {
				this.temp = bmImage;
			}

			protected Bitmap doInBackground(String... url) {
				URL newurl = null;
				Bitmap mBitmap = null;
				try {
					Log.d("GCM", "devuser");
					// For UserId 42 this builds {appDevId:26,userId:42}.
					String jsonformatorder = "{" + "appDevId:26,userId:"+ UserId + "" + "}";
					response = webservice.invokeWebMethod(jsonformatorder, "wsAppGetDataGrid", "json");

					Log.d("Response", UserId);

				} catch (Exception e) {
				}

			 // Takes the first element of the "Result" array, reads its picturePath as a URL and
			 // decodes the downloaded stream. Any failure along the way leaves mBitmap null.
			 try {
					JSONObject jb = new JSONObject(response.toString());
					JSONArray jsonarray = jb.getJSONArray("Result");
					JSONObject obj = jsonarray.getJSONObject(0);
					String path = "picturePath";
					us = obj.getString(path);

					newurl = new URL(us);

					mBitmap = BitmapFactory.decodeStream((InputStream) newurl
							.getContent());

				} catch (Exception e) {
				}
				return mBitmap;

			}

			protected void onPostExecute(Bitmap msg) {

				// Runs on the UI thread. A null bitmap from a failed load leaves the ImageView
				// without an image.
				iv.setImageBitmap(msg);

			}
		}
		logo obj = new logo();
		obj.execute(null, null, null);
	}

}
