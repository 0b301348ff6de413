/*
 * Shows one of two server-provided song lists, the user's favourites or app recommendations, in a
 * single ListView, switched by two tab buttons that also swap their backgrounds and text colours.
 * Each tab runs an AsyncTask that posts a small JSON body to a web method off the main thread,
 * turns the "Result" array into rows of string maps, and then sets a new adapter on the main
 * thread. Each row can open the player with the whole list's song IDs as its playlist, share a
 * store link, download a song and make it the default ringtone, or start an in-app purchase whose
 * results come back through the listener callbacks. Several fields are shared between the click
 * handlers and later steps: selectsongID decides which row shows the pause icon, RingtonePath and
 * ringtoneName feed the ringtone download, and inapp holds the purchase that the confirmation
 * dialog starts.
 */
package com.obnetra.meditation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.kochava.base.Tracker;
import com.obnetra.meditation.DownloadCompletion;
import com.obnetra.meditation.MyMediaPlayer;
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
 * Registered as the click listener for both tab buttons, and passed to InAppPurchase as the
 * listener that receives purchase and inventory results.
 */
public class Fragment_User_Favourite_Songs extends Fragment implements InAppStateListener, OnClickListener {

    private Button btn_favourites, btn_recommandationlist;
    public static final String TAG_songName = null;
    public static final Object songName = null;
    public static final Object picturePath = null;
    public static final Object artistName = null;
    public static final String ACTION_PLAY = "com.samplestudio.playsong.playerActivity.PLAY";
    public static final String ACTION_PAUSE = "com.samplestudio.playsong.playerActivity.PAUSE";
    private ListView lv;
    /**
     * Name of the private SharedPreferences file from which onCreateView reads the "UserId" and
     * "status" keys.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private String UserId;
    /**
     * Static copy of Fragment_Setting.bitRate, taken each time the view is created and sent with
     * every list request.
     */
    public static String bitRate;
    private HashMap<String, String> hashMap;
    /**
     * Replaced in onCreateView with playerActivity.selectSongID and again on each row or
     * play-button click; a row whose songId equals it gets the pause icon.
     */
    private String selectsongID = "gauri";
    public static String SongID;
    /**
     * Static, so it is shared by every instance of this fragment; it stays at -1 until a play
     * button is tapped.
     */
    private static int SELECTED_POSITION = -1;
    /**
     * Set by the download clicks from the tapped row just before the purchase object is built.
     */
    private String SONGPATH, SONGNAME;

    /**
     * Both ringtone fields are written by the dialog's Yes handler and read later by
     * SetdownloadRingtone and setringtone, which take no song data from their arguments.
     */
    private Uri RingtonePath;
    private String ringtoneName;
    private String kk;
    private String name2;
    private IabHelper inappBillingHelper;
    private Context context;
    String[] mStrings = null;
    private MyMediaPlayer player = MyMediaPlayer.getInstance();
    HashMap<String, String> map;
    Button btn;
    ImageLoader imageLoader;
    private Uri Download_Uri;
    ProgressBar pg1;
    IabHelper mHelper;
    InAppPurchase inapp;
    private DownloadManager downloadManager;
    JSONObject jsonobject;
    /**
     * Item ID handed to every InAppPurchase built by a download click; it is the product the
     * purchase dialog buys.
     */
    static String SKU_INAPPITEM_ID = "nursaryrthyme_3feb";
    static final String TAG = "INAPPTESTING";
    RelativeLayout rl_moreapp2;
    ListView songs;
    String j;
    TextView tvimp;
    private GridView gv;
    private Context mcontext;
    /**
     * Appended to the share text by every share click and by tempDownload.
     */
    protected static final String URL_APP_LINK = "https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en";
    /**
     * Opened by the "more apps" banner through an ACTION_VIEW intent.
     */
    protected static final String URL_MORE_APPS = "https://play.google.com/store/search?q=obnetra&c=apps";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_user_favourite_songs, container, false);

        lv = (ListView) rootView.findViewById(R.id.list_user_favourites_songs);
        rl_moreapp2 = (RelativeLayout) rootView.findViewById(R.id.rl_moreapp2);
        pg1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        btn_favourites = (Button) rootView.findViewById(R.id.btn_favourites);
        btn_recommandationlist = (Button) rootView.findViewById(R.id.btn_recommandationlist);
        gv = (GridView) rootView.findViewById(R.id.gv_home);


        btn_favourites.setOnClickListener(this);
        btn_recommandationlist.setOnClickListener(this);

        context = getActivity();
        mcontext = getActivity();
        // If no "UserId" was ever stored this is null, and the request body then carries the
        // literal userId:null.
        UserId = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).getString("UserId", null);
        // Copied once per view creation, so a change in Fragment_Setting.bitRate shows up only
        // when the view is rebuilt.
        bitRate = Fragment_Setting.bitRate;

        // The starting state highlights the favourites tab to match the favouriteSong load started
        // below.
        gv.setVisibility(View.GONE);
        btn_favourites.setBackgroundResource(R.drawable.button_second);
        btn_recommandationlist.setBackgroundResource(R.drawable.buttonfirst_ntclicked);
        btn_favourites.setTextColor(Color.BLACK);
        btn_recommandationlist.setTextColor(Color.WHITE);

        // Load an ad into the AdMob banner view.
        String user_status = context.getSharedPreferences(MY_PREFS_NAME, context.MODE_PRIVATE).getString("status", "free");
        // A missing "status" key reads as "free", so a banner ad loads unless some other status
        // has been stored.
        if (user_status.equals("free")) {
            AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            LinearLayout adscontainer = (LinearLayout) rootView.findViewById(R.id.adsContainer);
            View admobAds = rootView.findViewById(R.id.adView);
            // Removing the ad view from its container, rather than hiding it, lets the layout
            // reclaim its space.
            adscontainer.removeView(admobAds);
        }
        rl_moreapp2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // this ACTION_VIEW link.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(URL_MORE_APPS));
                startActivity(i);

            }
        });

        // Returns at once; the list fills when the background task's onPostExecute runs on the
        // main thread.
        favouriteSong("");

        lv.setVisibility(View.VISIBLE);
        // onPostExecute cannot run until this method returns on the main thread, so the first
        // adapter already sees this value.
        selectsongID = playerActivity.selectSongID;
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new request even if that tab is already showing.
        switch (v.getId()) {
            // Highlights the recommendations tab and loads that list into the same ListView the
            // favourites use.
            case R.id.btn_recommandationlist:

                gv.setVisibility(View.GONE);
                btn_recommandationlist.setBackgroundResource(R.drawable.button_first);
                btn_favourites.setBackgroundResource(R.drawable.buttonsecond_ntclicked);
                btn_recommandationlist.setTextColor(Color.BLACK);
                btn_favourites.setTextColor(Color.WHITE);

                // Starts a new background load; the empty-string argument is not read by the
                // method.
                RecommendationWebService("");
                lv.setVisibility(View.VISIBLE);
                break;
            // Mirrors the initial setup in onCreateView, so returning to this tab looks the same
            // as the first load.
            case R.id.btn_favourites:

                gv.setVisibility(View.GONE);
                btn_favourites.setBackgroundResource(R.drawable.button_second);
                btn_recommandationlist.setBackgroundResource(R.drawable.buttonfirst_ntclicked);
                btn_favourites.setTextColor(Color.BLACK);
                btn_recommandationlist.setTextColor(Color.WHITE);
                // Loads the favourites again on every tap, picking up any change on the server
                // since the last load.
                favouriteSong("");
                lv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Adds nothing to the base class; the context fields are set in onCreate and onCreateView
     * instead.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs the favourites load as an AsyncTask: onPreExecute shows the spinner, doInBackground
     * calls the web method and parses on a worker thread, and onPostExecute hides the spinner and
     * sets a fresh favouriteSongAdapter. The Bitmap result type carries nothing; only completion
     * matters. The argument is not read.
     */
    private void favouriteSong(String name2) {
        new AsyncTask<String, Void, Bitmap>() {
            // This load's own response and rows, which a load of the other list running at the
            // same time can't replace
            private String response;
            ArrayList<HashMap<String, String>> songList;

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground, so the spinner is visible for the
                // whole request.
                pg1.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... url) {
                // A new list for each run, so rows from an earlier load never mix with this one.
                songList = new ArrayList<>();
                Bitmap bit = null;
                try {
                    // Keys are unquoted and values are inserted as they are. For example, UserId
                    // "15" and bitRate "128" give {appDevId:26,userId:15,bitRate:128}. A null
                    // UserId comes out as userId:null.
                    String jsonformatorder = "{appDevId:26,userId:" + UserId + ",bitRate:" + bitRate + "}";
                    // If this fails, response stays null, the parse below throws and the list
                    // stays empty.
                    response = webservice.invokeWebMethod(jsonformatorder, "wsUserFavouriteListGrid", "json");

                } catch (Exception e) {

                }
                try {
                    hashMap = new HashMap<>();
                    // The reply must be a JSON object holding a "Result" array. A missing key in
                    // any item throws and ends the loop, but rows added before that point are
                    // kept: if the third item lacks "rating", the first two still show.
                    JSONArray dataArray = new JSONObject(response.toString()).getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject c = dataArray.getJSONObject(i);

                        // Storing each json item in variable
                        String songPath = c.getString("songPath");
                        String songId = c.getString("songId");
                        String picturePath = c.getString("picturePath");
                        String songName = c.getString("songName");
                        String rating = c.getString("rating");
                        String ringtone = c.getString("ringtonePath");

                        // The TAG_ keys set here are the only ones the adapters read, so adding a
                        // column means adding it here and in getView.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("TAG_songId", songId);
                        map.put("TAG_songPath", songPath);
                        map.put("TAG_songName", songName);
                        map.put("TAG_picturePath", picturePath);
                        map.put("TAG_rating", rating);
                        map.put("TAG_ringtone", ringtone);
                        // adding HashList to ArrayList
                        songList.add(map);
                    }
                } catch (Exception e) {
                }
                // Always null; onPostExecute ignores its argument.
                return bit;
            }

            @Override
            protected void onPostExecute(Bitmap msg1) {
                // INVISIBLE rather than GONE keeps the spinner's layout space, so the list does
                // not shift when it hides.
                pg1.setVisibility(View.INVISIBLE);

                // A failed request or parse still arrives here and sets an adapter over an empty
                // or partial list, clearing the previous rows.
                lv.setAdapter(new favouriteSongAdapter(context, songList));
            }
        }.execute(null, null, null);
    }

    /**
     * Same flow as favouriteSong, but it calls the recommendation web method and binds the rows
     * with RecommendationAdapter. The argument is not read.
     */
    private void RecommendationWebService(String name2) {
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
                songList = new ArrayList<>();
                Bitmap bit = null;
                try {
                    // Same request body as the favourites load; only the web method name differs.
                    String jsonformatorder = "{appDevId:26,userId:" + UserId + ",bitRate:" + bitRate + "}";
                    response = webservice.invokeWebMethod(jsonformatorder, "wsAppRecommendationListGrid", "json");

                } catch (Exception e) {

                }
                try {
                    hashMap = new HashMap<>();
                    // A null response or a reply without "Result" throws here, and the shown list
                    // ends up empty.
                    JSONArray dataArray = new JSONObject(response.toString()).getJSONArray("Result");

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject c = dataArray.getJSONObject(i);

                        // Storing each json item in variable
                        String songPath = c.getString("songPath");
                        String songId = c.getString("songId");
                        String picturePath = c.getString("picturePath");
                        String songName = c.getString("songName");
                        String rating = c.getString("rating");
                        String ringtone = c.getString("ringtonePath");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("TAG_songId", songId);
                        map.put("TAG_songPath", songPath);
                        map.put("TAG_songName", songName);
                        map.put("TAG_picturePath", picturePath);
                        map.put("TAG_rating", rating);
                        map.put("TAG_ringtone", ringtone);
                        // adding HashList to ArrayList
                        songList.add(map);
                    }
                } catch (Exception e) {
                }
                return bit;
            }

            @Override
            protected void onPostExecute(Bitmap msg1) {
                pg1.setVisibility(View.INVISIBLE);


                // Replaces whatever adapter the ListView had, including one set by a favourites
                // load.
                lv.setAdapter(new RecommendationAdapter(context, songList));

            }
        }.execute(null, null, null);
    }

    /**
     * Binds recommendation rows from the list of string maps. The list is kept as passed, so
     * getCount and getView follow any change to it.
     */
    class RecommendationAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<HashMap<String, String>> data;
        private ArrayList<HashMap<String, String>> sendSongId;

        ImageLoader imageLoader;
        public ArrayList<ArrayList> SongUrl = new ArrayList<>();

        public RecommendationAdapter(Context context, ArrayList<HashMap<String, String>> d) {
            this.context = context;
            data = d;
            imageLoader = new ImageLoader(context);
        }

        /**
         * Recycled rows keep their old text, icons and listeners, so every field and every
         * listener is set again for this position on each call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up views only for a new row; the holder in the tag spares later
            // calls the findViewById work.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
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
            // The rating string must parse as a float, for example "4.5" gives four and a half
            // stars; any other text makes parseFloat throw out of getView.
            holder.rating_bar.setRating(Float.parseFloat(data.get(position).get("TAG_rating").toString()));
            // Uses the fragment's context; Picasso cancels an earlier request aimed at the same
            // recycled ImageView, so a late image cannot land on the wrong row.
            Picasso.with(Fragment_User_Favourite_Songs.this.context)
                    .load(data.get(position).get("TAG_picturePath").toString().trim())
                    .into(holder.mainImage);
            // IDs of every song in the list, handed to the player as its playlist
            final ArrayList<String> tempsplit = new ArrayList<>();
            // Rebuilt on each getView from the whole list, so rows with IDs 12, 7 and 30 all pass
            // ["12","7","30"], and SongPosition indexes into it.
            for (int i = 0; i < data.size(); i++) {

                tempsplit.add(data.get(i).get("TAG_songId").toString());
            }
            // Both branches set an icon, because a recycled row may still carry the pause icon
            // from another song.
            if (selectsongID.equals(data.get(position).get("TAG_songId").toString())) {
                holder.pause.setImageResource(R.drawable.hspause);
            } else {
                holder.pause.setImageResource(R.drawable.list_play);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Storing the ID before notifyDataSetChanged makes the redraw move the pause
                    // icon to this row.
                    selectsongID = data.get(position).get("TAG_songId").toString();
                    Intent intent = new Intent(context, playerActivity.class);
                    // The song ID travels under the "categoryId" key; the player reads it from
                    // there.
                    intent.putExtra("categoryId", data.get(position).get("TAG_songId").toString());
                    intent.putExtra("SongPath", data.get(position).get("TAG_songPath").toString());
                    intent.putExtra("SongName", data.get(position).get("TAG_songName").toString());
                    intent.putStringArrayListExtra("SongUrl", tempsplit);
                    // The tapped row's index into the SongUrl list, so position 1 points at the
                    // second ID.
                    intent.putExtra("SongPosition", position);
                    // Redraws the rows so the pause icon moves before the player screen covers the
                    // list.
                    notifyDataSetChanged();
                    context.startActivity(intent);
                }

            });
            holder.pause.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This path sends no SongPath or SongName, unlike the row click.
                    SELECTED_POSITION = position;
                    // Updates the highlight the same way the row click does, so
                    // notifyDataSetChanged redraws the icons.
                    selectsongID = data.get(position).get("TAG_songId").toString();
                    Intent intent = new Intent(context, playerActivity.class);
                    intent.putExtra("categoryId", data.get(position).get("TAG_songId").toString());
                    intent.putStringArrayListExtra("SongUrl", tempsplit);
                    intent.putExtra("SongPosition", position);
                    notifyDataSetChanged();
                    context.startActivity(intent);

                }
            });
            // Sends a fixed text with the store link through ACTION_SEND; nothing from the row
            // goes into the message.
            holder.share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records an analytics event before the share sheet opens.
                    SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the Best 50+ Nursery Rhymes .... \n " + URL_APP_LINK);
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);

                }
            });
            // Asks for confirmation first; setCancelable(false) means only Yes or No can close the
            // dialog.
            holder.setRingtone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set title
                    alertDialogBuilder.setTitle("Set Ringtone");

                    // set dialog message
                    alertDialogBuilder.setMessage("Would you like to set this song as a ringtone ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The path is read when Yes is tapped, from the list the
                                    // adapter was built with.
                                    String ring = data.get(position).get("TAG_ringtone").toString();
                                    RingtonePath = Uri.parse(ring);
                                    ringtoneName = data.get(position).get("TAG_songName").toString();
                                    // Fields are set first because SetdownloadRingtone takes the
                                    // URL and the name from RingtonePath and ringtoneName, not
                                    // from its argument.
                                    SetdownloadRingtone("");

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            });
            // Builds a purchase for the app-wide item and queries inventory before asking the
            // user; the purchase starts only if Yes is tapped.
            holder.download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
                    SONGPATH = data.get(position).get("TAG_songPath").toString();
                    SONGNAME = data.get(position).get("TAG_songName").toString();
                    inapp = new InAppPurchase(SONGPATH, SONGNAME);
                    inapp = new InAppPurchase(mcontext, Fragment_User_Favourite_Songs.this, SKU_INAPPITEM_ID);
                    // The helper returned by the inventory query is kept in mHelper; query results
                    // come back through onQueryInventryCompleted or onQueryInventryError.
                    mHelper = inapp.QueryInventry();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set title
                    alertDialogBuilder.setTitle("Song Download");

                    // set dialog message
                    alertDialogBuilder.setMessage("Are you sure you want to Purchase this App Full Verstion?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if (inapp != null) {
                                        // Purchase results come back to this fragment through
                                        // onPurchaseSuccessfull, onPurchaseError or
                                        // onAlreadyPurchased.
                                        inapp.initiatePurchase();

                                    }

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            });
            // The text labels next to the icons repeat the icons' actions, so each action has two
            // listeners to keep in step.
            holder.tv_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the Best 50+ Nursery Rhymes .... \n " + URL_APP_LINK);
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                }
            });
            // Same dialog and ringtone steps as the ringtone icon above.
            holder.tv_setRingtone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Set Ringtone");

                    // set dialog message
                    alertDialogBuilder.setMessage("Would you like to set this song as a ringtone ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    String ring = data.get(position).get("TAG_ringtone").toString();
                                    RingtonePath = Uri.parse(ring);
                                    ringtoneName = data.get(position).get("TAG_songName").toString();
                                    SetdownloadRingtone("");

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();

                }
            });
            // Same purchase steps as the download icon above.
            holder.tv_download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
                    SONGPATH = data.get(position).get("TAG_songPath").toString();
                    SONGNAME = data.get(position).get("TAG_songName").toString();
                    inapp = new InAppPurchase(SONGPATH, SONGNAME);
                    inapp = new InAppPurchase(mcontext, Fragment_User_Favourite_Songs.this, SKU_INAPPITEM_ID);
                    mHelper = inapp.QueryInventry();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    alertDialogBuilder.setTitle("Song Download");

                    // set dialog message
                    alertDialogBuilder.setMessage("Are you sure you want to Purchase this App Full Verstion?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if (inapp != null) {
                                        inapp.initiatePurchase();

                                    }

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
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

        /**
         * Holds the views found once per inflated row; it is kept in the row's tag and reused when
         * the row is recycled.
         */
        class ViewHolder {
            public TextView songName;
            public TextView singerName;
            public ImageView mainImage;
            public RatingBar rating_bar;
            public ImageView pause, share, setRingtone, download;
            public TextView tv_share, tv_setRingtone, tv_download;
            int pauseImageRes = R.drawable.hspause;
        }

        @Override
        public int getCount() {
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

    }

    /**
     * Builds the target path from ringtoneName, for example "Twinkle" gives <public
     * Downloads>/Twinkle.wav. If that file exists, it is set as the ringtone without a new
     * download.
     */
    private void SetdownloadRingtone(String s) {

        downloadManager = (DownloadManager) getContext().getSystemService(context.DOWNLOAD_SERVICE);
        Download_Uri = RingtonePath;
        Log.d("url", "" + Download_Uri);
        String pk = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        // The same path setringtone rebuilds, so the existence check and the later registration
        // look at one file.
        File file = new File(pk + "/" + ringtoneName + ".wav");
        // Only the file name is checked, so a different song with the same name is treated as
        // already downloaded.
        if (file.exists()) {
            Toast.makeText(context.getApplicationContext(), " This Ringtone is Already Downloaded....", Toast.LENGTH_LONG).show();
            setringtone();
        } else {
            Request request = new Request(Download_Uri);
            // Either Wi-Fi or mobile data may carry the download, but not while roaming.
            request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle("RingTone Download");
            request.setDescription("Android Data download using DownloadManager.");
            Log.d("Main Ring Name", ringtoneName);
            // Saving under the song name plus ".wav" is what lets the exists() check above find
            // the file next time.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ringtoneName + ".wav");

            // enqueue returns at once, and the transfer continues in the system download service,
            // so setringtone waits for it to complete.
            DownloadCompletion.whenComplete(context, downloadManager.enqueue(request), new Runnable() {
                @Override
                public void run() {
                    setringtone();
                }
            });
        }
    }

    /**
     * Registers the downloaded file in MediaStore and makes it the default ringtone; it takes the
     * file name from ringtoneName, so that field must still name the downloaded song.
     */
    private void setringtone() {
        // On the already-downloaded path this toast appears straight after the "Already
        // Downloaded" one.
        Toast.makeText(context.getApplicationContext(), "Download complete...", Toast.LENGTH_LONG).show();

        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File soundFile = new File(root, ringtoneName + ".wav");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
        // File.length returns 0 if the file does not exist, so a missing download is recorded with
        // size 0.
        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        // These flags make the file show up in the ringtone, notification, alarm and music
        // pickers.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // Returns the external or internal audio table depending on whether the path lies on
        // external storage.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
        // A file set before is registered anew
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { soundFile.getAbsolutePath() });
        // insert returns the new row's URI, which is what the ringtone setting points at.
        Uri newUri = context.getContentResolver().insert(uri, values);
        // Writing the default ringtone needs permission to change system settings; without it this
        // call throws a SecurityException, and the user is told.
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
        } catch (SecurityException e) {
            Toast.makeText(context.getApplicationContext(), R.string.ringtone_not_allowed, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Binds favourite rows; it matches RecommendationAdapter except that a row click also sends a
     * Tracker event, and highlighted rows log SELECTED_POSITION.
     */
    class favouriteSongAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<HashMap<String, String>> data;
        private ArrayList<HashMap<String, String>> sendSongId;

        ImageLoader imageLoader;
        public ArrayList<ArrayList> SongUrl = new ArrayList<>();

        public favouriteSongAdapter(Context context, ArrayList<HashMap<String, String>> d) {
            this.context = context;
            data = d;
            imageLoader = new ImageLoader(context);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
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
            // Same float parse as in RecommendationAdapter; a non-numeric rating throws.
            holder.rating_bar.setRating(Float.parseFloat(data.get(position).get("TAG_rating").toString()));
            Picasso.with(Fragment_User_Favourite_Songs.this.context)
                    .load(data.get(position).get("TAG_picturePath").toString().trim())
                    .into(holder.mainImage);
            // IDs of every song in the list, handed to the player as its playlist
            final ArrayList<String> tempsplit = new ArrayList<>();
            // Holds every song ID in list order, the playlist the player receives with
            // SongPosition.
            for (int i = 0; i < data.size(); i++) {

                tempsplit.add(data.get(i).get("TAG_songId").toString());
            }

            // Both branches set the icon, because recycled rows may carry another song's pause
            // icon.
            if (selectsongID.equals(data.get(position).get("TAG_songId").toString())) {
                Log.d("SELECT_POSITION", "" + SELECTED_POSITION);
                holder.pause.setImageResource(R.drawable.hspause);
            } else {
                holder.pause.setImageResource(R.drawable.list_play);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectsongID = data.get(position).get("TAG_songId").toString();
                    // Records the tapped song's name as a custom event attribute before the player
                    // opens.
                    Tracker.sendEvent(new Tracker.Event("Audio Song Clicked").addCustom("Page", "AudioSongClicked").addCustom("Audio Song Name", data.get(position).get("TAG_songName").toString()).setName("Audio Song Clicked"));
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
            // Sends no SongPath or SongName, unlike the row click above.
            holder.pause.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Static, so the value also reaches other instances of this fragment.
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

            // Fixed share text with the store link, the same as the recommendation rows.
            holder.share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the Best 50+ Nursery Rhymes .... \n " + URL_APP_LINK);
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);

                }
            });
            holder.setRingtone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    // set title
                    alertDialogBuilder.setTitle("Set Ringtone");

                    alertDialogBuilder.setMessage("Would you like to set this song as a ringtone ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The ringtone URL comes from the "ringtonePath" field of this
                                    // row's reply item.
                                    String ring = data.get(position).get("TAG_ringtone").toString();
                                    RingtonePath = Uri.parse(ring);
                                    ringtoneName = data.get(position).get("TAG_songName").toString();
                                    Log.d("Ring Name", RingtonePath + "");
                                    // Reads the fields just set; the empty-string argument is not
                                    // used.
                                    SetdownloadRingtone("");
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();

                }
            });
            // Queries inventory at once, but the purchase starts only after the user taps Yes.
            holder.download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
                    SONGPATH = data.get(position).get("TAG_songPath").toString();
                    SONGNAME = data.get(position).get("TAG_songName").toString();
                    inapp = new InAppPurchase(SONGPATH, SONGNAME);
                    inapp = new InAppPurchase(mcontext, Fragment_User_Favourite_Songs.this, SKU_INAPPITEM_ID);
                    mHelper = inapp.QueryInventry();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set title
                    alertDialogBuilder.setTitle("Song Donwload");

                    // set dialog message
                    alertDialogBuilder.setMessage("Are you sure you want to Purchase this App Full Verstion?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if (inapp != null) {
                                        // Results arrive at this fragment's InAppStateListener
                                        // callbacks.
                                        inapp.initiatePurchase();

                                    }

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }
            });

            // Same action as the share icon; only the spacing of the text differs.
            holder.tv_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Share", "Track event example");
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the Best 50+ Nursery Rhymes.... \n  " + URL_APP_LINK);
                    sendIntent.setType("text/plain");
                    context.startActivity(sendIntent);
                }
            });
            // Same confirmation and ringtone steps as the ringtone icon.
            holder.tv_setRingtone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Set Ringtone", "Track event example");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Set Ringtone");

                    // set dialog message
                    alertDialogBuilder.setMessage("Would you like to set this song as a ringtone ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    String ring = data.get(position).get("TAG_ringtone").toString();
                                    RingtonePath = Uri.parse(ring);
                                    ringtoneName = data.get(position).get("TAG_songName").toString();
                                    SetdownloadRingtone("");

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();

                }
            });
            // Same purchase steps as the download icon.
            holder.tv_download.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.getInstance().trackEvent("Song", "Download", "Track event example");
                    SONGPATH = data.get(position).get("TAG_songPath").toString();
                    SONGNAME = data.get(position).get("TAG_songName").toString();
                    inapp = new InAppPurchase(SONGPATH, SONGNAME);
                    inapp = new InAppPurchase(mcontext, Fragment_User_Favourite_Songs.this, SKU_INAPPITEM_ID);
                    mHelper = inapp.QueryInventry();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    // set title
                    alertDialogBuilder.setTitle("Song Download");

                    // set dialog message
                    alertDialogBuilder.setMessage("Are you sure you want to Purchase this App Full Verstion?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if (inapp != null) {
                                        inapp.initiatePurchase();

                                    }

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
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

        /**
         * Caches the views of one inflated row, reused through the row's tag.
         */
        class ViewHolder {
            public TextView songName;
            public TextView singerName;
            public ImageView mainImage;
            public RatingBar rating_bar;
            public ImageView pause, share, setRingtone, download;
            public TextView tv_share, tv_setRingtone, tv_download;
            int pauseImageRes = R.drawable.hspause;
        }

        @Override
        public int getCount() {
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

    }

    /**
     * Uses the context field set in onCreate and onCreateView; a short toast is shown.
     */
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the error callbacks, the already-purchased case and purchase success show a toast; the
     * other outcomes print to standard output.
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

    @Override
    public void onAlreadyPurchased(String inappItemID) {

        showToast("Item already Purchased.");
    }

    /**
     * Prints only; the user is not told that the item has not been bought.
     */
    @Override
    public void onItemNotPurchased(String inappItemID) {

        System.out.println("onItemNotPurchased : " + inappItemID);

    }

    /**
     * Shows only a toast; no download starts here, and SONGPATH and SONGNAME are not read.
     */
    @Override
    public void onPurchaseSuccessfull(String inappItemID) {
        showToast("Purchase Successful");

    }

    @Override
    public void onPurchaseError(String inappItemID, String message) {

        showToast("Purchase Error");

    }

    /**
     * Shares the same store link as the row share buttons, but uses the fragment's own
     * startActivity rather than a row adapter's context.
     */
    public void tempDownload() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Download the Best 50+ Nursery Rhymes ....\n https://play.google.com/store/apps/details?id=com.obnetra.nurseryrhyme&hl=en");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @Override
    public void onResume() {
        // Logs a screen view on every resume, including each return from the player screen.
        super.onResume();
        SplashActivity.getInstance().trackScreenView("Favourite list Activity");
    }

}
