/*
 * Shows one tab's list of videos and opens the one the user picks. The videos come either from the
 * holder activity's current team member or from section JSON stored in the local database under
 * the tab's id. The fragment loads them into videoDataModel, then the search box and the close
 * icon pass either that list or a filtered copy to setListAdapter, which refills the shared
 * adapter and rebinds the click listener. A tap either asks the holder activity's handler to open
 * a details fragment, or calls the static openVideoPlayer, which turns off auto-rotate, pauses
 * music, and hands the video to a Facebook Graph lookup or a YouTube intent. After a push
 * notification, onResume fetches the section again, and the handler stores it and opens the
 * notified video.
 */
package com.galnevel.sections.videos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.sections.music.SLMusicPlayer;
import com.galnevel.storelogin.LoginScreenManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends BaseFragment {

    /**
     * Full list from the current source. Search builds new lists and never changes this one. It
     * stays null if loading fails, and onCreateView then replaces it with an empty list.
     */
    private ArrayList<VideoDataModel> videoDataModel = null;
    private AQuery aq;
    private HomeTabData homeTabData;
    private VideosListAdapter adapter;
    /**
     * Backing list of the adapter. Only setList changes it, by clearing it and copying in whatever
     * list is being shown, so the adapter never shares the caller's list.
     */
    private ArrayList<VideoDataModel> videosList = new ArrayList<VideoDataModel>();
    private View rootLayout;
    private EditText EditText_search;
    /**
     * Kept from onAttach and used as the context for the network request in onResume.
     */
    private Activity mActivity;

    // Stores refreshed videos from a push notification and opens the notified video
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only what == -1 carries a payload. The callback in onResume uses 0 for a null
            // result, and that value is ignored here. Nothing runs once the fragment has no
            // activity.
            if (msg.what == -1 && getActivity() != null) {
                DBProvider dbPro = DBProvider.getDatabaseHandle();
                dbPro.open();
                Bundle data = msg.getData();
                MyGalneVelApplication application = (MyGalneVelApplication) getActivity()
                        .getApplicationContext();

                // Expects a result.data.Promotion array. On a parse error, videos stays null, so
                // the database write is skipped, but the list is still reloaded from whatever is
                // already stored.
                String videosString = data.getString("RESULT");
                String videos = null;
                JSONObject object = null;
                try {
                    object = new JSONObject(videosString);
                    videos = object.getJSONObject("result").getJSONObject("data")
                            .getJSONArray("Promotion").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Writes the Promotion array under the notification's apptab id, but only when the
                // notification id is present and is not the literal text "null".
                if (videos != null && application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {
                    dbPro.getSectionsTableManager().updateSectionDataByID(
                            application.getPushNotificationData().getApptab_id(), videos);
                }
                // getVideos reads the stored tab JSON by homeTabData's id and only replaces
                // videoDataModel. The adapter keeps its earlier copy until setListAdapter runs
                // again.
                getVideos();
                if (application.getPushNotificationData().getId() != null && !application.getPushNotificationData().getId().equalsIgnoreCase("null")) {
                    // Compares each video's int id with the notification id parsed as an int. For
                    // example, the id "42" opens the video whose getId() is 42. A non-numeric id
                    // throws NumberFormatException here. Every matching video sends its own open
                    // message.
                    for (int i = 0; i < videoDataModel.size(); i++) {
                        if (videoDataModel.get(i).getId() == Integer.parseInt(application.getPushNotificationData().getId())) {
                            Message msg1 = new Message();
                            // Same message shape as the interstitial item click: the holder
                            // handler reads arg1 as the action, and the bundle names the fragment
                            // class plus the tab and video to show.
                            msg1.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle bundle = new Bundle();
                            bundle.putString("PROPERTY_FRAGMENT_NAME",
                                    VideoDetailsFragment.class.getName());

                            bundle.putParcelable(
                                    "HOME_TAB_DATA",
                                    homeTabData);

                            bundle.putParcelable(
                                    "DATA_BUNDLE_VIDEO_DETAILS",
                                    videoDataModel.get(i));
                            msg1.obj = bundle;
                            ((HolderActivity) getActivity()).mHandler
                                    .sendMessage(msg1);

                        }
                    }


                }

            }

            return false;
        }
    });


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeTabData is used without null checks in getVideos, onCreateView and the dialog title,
        // so the HOME_TAB_DATA argument is required in practice.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
        // Fragment-level AQuery. The adapter asks its cache for thumbnails before loading them
        // from the network.
        aq = new AQuery(getActivity());
        // Loading in onCreate rather than onCreateView means a recreated view reuses the list
        // already loaded.
        getVideos();
    }

    private void getVideos() {
        // In the multi bio screen, the team member's own videos take priority over the database.
        // If teamMember is null, videoDataModel keeps its previous value.
        if (((HolderActivity) getActivity()).isInMultiBioInfoScreen) {
            if (((HolderActivity) getActivity()).teamMember != null)
                videoDataModel = ((HolderActivity) getActivity()).teamMember
                        .getVideoDataModels();
        } else {
            DBProvider bdPro = DBProvider.getDatabaseHandle();
            bdPro.open();
            try {
                // The stored tab string is parsed into a JSONArray and converted by setVideoData.
                // Any exception, such as a missing row or bad JSON, is printed and leaves
                // videoDataModel unchanged.
                videoDataModel = JSONParsingData.getInstance().setVideoData(
                        new JSONArray(bdPro.getSectionsTableManager()
                                .getTabData(
                                        homeTabData.get_id())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing or empty list shows a dialog that cannot be cancelled, titled with the tab's
        // custom name. isAdded() makes sure getActivity() can build it. The list view is still
        // created, just empty.
        if ((videoDataModel == null || videoDataModel.size() == 0) && isAdded()) {
            AlertDialog builder = new AlertDialog.Builder(getActivity())
                    .setTitle(homeTabData.getTab_custom_name())
                    .setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        rootLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.videos_fragment, null);
        // openVideoPlayer sets ischeckautorotate after turning off system auto-rotate. Coming back
        // to this view turns rotation back on once and clears the flag.
        if (AppConstants.ischeckautorotate) {
            AppConstants.ischeckautorotate = false;
            Settings.System.putInt(getActivity().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 1);
        }
        // initUI and the search code call size() on this list, so null becomes an empty list here.
        if (videoDataModel == null)
            videoDataModel = new ArrayList<VideoDataModel>();
        initUI();
        return rootLayout;
    }

    private void initUI() {

        // With fewer than five videos the search bar is hidden; with four videos, for example, the
        // search parent is GONE. Both branches show the full list.
        if (videoDataModel.size() < 5) {
            LinearLayout LinearLayout_searchParent = (LinearLayout) rootLayout
                    .findViewById(R.id.LinearLayout_searchParent);
            LinearLayout_searchParent.setVisibility(View.GONE);
            setListAdapter(videoDataModel);
        } else {
            setListAdapter(videoDataModel);
        }
        // Listeners are attached even when the search bar is hidden, so the view lookups below
        // must still succeed.
        EditText_search = (EditText) rootLayout
                .findViewById(R.id.EditText_search);
        EditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // actionId 0 is EditorInfo.IME_NULL, which an editor reports for a plain Enter
                // key. Other actions return false so the default handling applies.
                if (actionId == 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EditText_search.getWindowToken(),
                            0);
                    // Results list the videoTitleDatas matches first and the videoContentDatas
                    // matches after them. The comparison is case-insensitive in the default
                    // locale: the query "live" matches the title "Concert Live".
                    ArrayList<VideoDataModel> videoTitleDatas = new ArrayList<VideoDataModel>();
                    ArrayList<VideoDataModel> videoContentDatas = new ArrayList<VideoDataModel>();
                    ArrayList<VideoDataModel> videoDataModels = new ArrayList<VideoDataModel>();

                    String query = EditText_search.getText().toString().trim();
                    // A query that is blank after trimming restores the full list instead of
                    // searching.
                    if (query.length() != 0) {
                        System.out.println("Query : " + query);
                        for (int i = 0; i < videoDataModel.size(); i++) {
                            if (videoDataModel.get(i).getVideoTitle().trim()
                                    .toLowerCase(Locale.getDefault())
                                    .contains(query.trim().toLowerCase(Locale.getDefault()))) {

                                videoTitleDatas.add(videoDataModel.get(i));
                            } else if (videoDataModel.get(i).getVideoTitle()
                                    .trim().toLowerCase(Locale.getDefault())
                                    .contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                videoContentDatas.add(videoDataModel.get(i));
                            }

                        }

                        videoDataModels.addAll(videoTitleDatas);
                        videoDataModels.addAll(videoTitleDatas.size(),
                                videoContentDatas);

                        // When nothing matches, the toast shows and the list on screen is left as
                        // it was.
                        if (videoDataModels.size() == 0) {
                            Toast.makeText(getActivity(),
                                    R.string.no_match_found, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            setListAdapter(videoDataModels);
                        }

                    } else {
                        setListAdapter(videoDataModel);
                    }
                    return true;
                }
                return false;
            }
        });
        ImageView ImageView_searchClose = (ImageView) rootLayout
                .findViewById(R.id.ImageView_searchClose);
        ImageView_searchClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the query and shows the full list again, undoing any filter.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(EditText_search.getWindowToken(),
                        0);
                EditText_search.setText("");
                setListAdapter(videoDataModel);
            }
        });
    }

    /**
     * The adapter is created once per view and attached to the ListView once. Later calls only
     * copy the new list in through setList. A new click listener holding the same list is bound
     * each time, so tapped positions index into the list on screen.
     */
    protected void setListAdapter(ArrayList<VideoDataModel> videoDataModels) {
        ListView ListView_videos = (ListView) rootLayout
                .findViewById(R.id.ListView_videos);
        if (adapter == null) {
            adapter = new VideosListAdapter(getActivity());
            ListView_videos.setAdapter(adapter);
        }
        adapter.setList(videoDataModels);
        adapter.notifyDataSetChanged();
        ListView_videos
                .setOnItemClickListener(new VideosOnItemClickListener(
                        videoDataModels));

    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh runs only after a push notification and while online. The request carries
        // the notification's apptab_id. Its result reaches the handler as a message, so the list
        // updates on the main thread.
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity())) {
            MyGalneVelApplication application = (MyGalneVelApplication) getActivity()
                    .getApplicationContext();
            if (application.getPushNotificationData() != null) {

                ExtraRequestData extraRequestData = new ExtraRequestData().addParam("apptab_id", application.getPushNotificationData().getApptab_id());
                String url = "https://api.videoapp.example/videos/api.json";
                sfCallback callback = new sfCallback() {
                    @Override
                    public void onSuccess(Object data) {

                        // A successful response with text becomes what -1 plus a RESULT bundle,
                        // which is the only case the handler processes. onFailure drops errors
                        // silently.
                        String result = data.toString();
                        if (handler != null) {
                            final Message msg = new Message();

                            if (result == null) {
                                msg.what = 0;
                            } else {
                                msg.what = -1;
                                Bundle bundle = new Bundle();
                                bundle.putString("RESULT", result);
                                msg.setData(bundle);
                            }

                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Object data) {
                    }
                };
                MyGalneVelApplication.doGET(mActivity, url, callback, extraRequestData);
            }
        }

        // Cleared on every resume, whether or not a request was sent, so one notification triggers
        // at most one refresh.
        AppConstants.sIsFromGCM = false;
        MyGalneVelApplication application = (MyGalneVelApplication) getActivity()
                .getApplicationContext();
        // When the home image was tapped and the notification's tab_id is neither empty nor
        // "null", the video whose int id equals tab_id is opened, the same way as in the handler.
        if (AppConstants.sIsHomeImageClicked &&
                application.getPushNotificationData().getTab_id() != null
                && !application.getPushNotificationData().getTab_id().equalsIgnoreCase("null") && !application.getPushNotificationData().getTab_id().equalsIgnoreCase("")) {

            for (int i = 0; i < videoDataModel.size(); i++) {
                if (videoDataModel.get(i).getId() == Integer.parseInt(application.getPushNotificationData().getTab_id())) {
                    Message msg1 = new Message();
                    msg1.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                    Bundle bundle = new Bundle();
                    bundle.putString("PROPERTY_FRAGMENT_NAME",
                            VideoDetailsFragment.class.getName());

                    bundle.putParcelable(
                            "HOME_TAB_DATA",
                            homeTabData);

                    bundle.putParcelable(
                            "DATA_BUNDLE_VIDEO_DETAILS",
                            videoDataModel.get(i));
                    msg1.obj = bundle;
                    ((HolderActivity) getActivity()).mHandler
                            .sendMessage(msg1);

                }
            }
        }

        // Cleared so later resumes do not open the same video again.
        AppConstants.sIsHomeImageClicked = false;
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the window token still exists. The adapter is dropped so the
        // next onCreateView builds a new one for its new ListView.
        if (EditText_search != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(EditText_search.getWindowToken(),
                    0);
        }
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Inner class that reads the fragment's videosList and aq directly, so every instance shows
     * the same backing list.
     */
    class VideosListAdapter extends BaseAdapter {
        Context context;
        int reqWidth;

        public VideosListAdapter(Context context) {
            this.context = context;
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            // Screen width in pixels. Thumbnails are requested at that width and half of it as
            // height, so a 1080-pixel screen asks for 1080×540.
            reqWidth = display.getWidth();
        }

        public void setList(ArrayList<VideoDataModel> list) {
            // Copies rather than keeps the reference, so later changes to the caller's list only
            // appear after another setList.
            videosList.clear();
            videosList.addAll(list);
        }

        @Override
        public int getCount() {
            return videosList.size();
        }

        @Override
        public VideoDataModel getItem(int position) {
            return videosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change whenever the list is filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView gives one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listview_video, null);
            }
            AQuery listAq = new AQuery(convertView);

            // Rechecked on every row bind: a play icon when online, a restricted icon when
            // offline.
            if (Utility.isOnline(context.getApplicationContext()))
                listAq.id(R.id.youtube_play_restrict).image(R.drawable.play_youtube);
            else
                listAq.id(R.id.youtube_play_restrict).image(R.drawable.restrict_youtube);

            String url = Utility.getSquareImageThumbPhotoURL(getItem(position)
                    .getVideoThumbURL(), reqWidth, reqWidth / 2);

            // Uses the bitmap in the fragment AQuery's memory cache when there is one. Otherwise
            // it loads the URL with the memory cache off, the file cache on, and target width
            // reqWidth. Float.MAX_VALUE is AQuery's preserve-ratio value, so the image keeps its
            // aspect ratio.
            Bitmap bitmap = aq.getCachedImage(url);

            if (bitmap != null) {
                listAq.id(R.id.video_view1).image(bitmap, Float.MAX_VALUE);
            } else {
                listAq.id(R.id.video_view1)
                        .image(url, false, true, reqWidth, -1, null, -1,
                                Float.MAX_VALUE);
            }

            listAq.id(R.id.video_title).text(
                    getItem(position).getVideoTitle());

            convertView.setPadding(1, 1, 1, 2);
            return convertView;
        }
    }

    /**
     * Holds the exact list the adapter was given at bind time and reads the app settings once,
     * when it is built.
     */
    private class VideosOnItemClickListener implements
            AdapterView.OnItemClickListener {
        ArrayList<VideoDataModel> videosList;
        MobAppSettingDataModel mobAppSetting;

        public VideosOnItemClickListener(
                ArrayList<VideoDataModel> videosList) {
            this.videosList = videosList;
            mobAppSetting = JSONParsingData.getInstance()
                    .getMobappAppSettingDataModel(getActivity());
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            VideoDataModel video = videosList.get(position);
            // The interstitial setting decides between opening the details fragment and playing
            // right away.
            if (mobAppSetting.isVideoInterstitial()) {
                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putParcelable("HOME_TAB_DATA",
                        homeTabData);
                bundle.putString("PROPERTY_FRAGMENT_NAME",
                        VideoDetailsFragment.class.getName());
                bundle.putParcelable(
                        "DATA_BUNDLE_VIDEO_DETAILS",
                        video);
                msg.obj = bundle;
                ((HolderActivity) getActivity()).mHandler.sendMessage(msg);
            } else {
                VideosFragment.openVideoPlayer(video);
            }
        }

    }

    /**
     * Static, so it works only through HolderActivity.sContext, which must point to a live
     * HolderActivity for the dialog, the intents and the handler cast.
     */
    public static void openVideoPlayer(VideoDataModel video) {
        // Turns off system auto-rotate when it is on and records that in ischeckautorotate, so
        // that onCreateView can turn it back on later.
        if (Settings.System.getInt(HolderActivity.sContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            Settings.System.putInt(HolderActivity.sContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            AppConstants.ischeckautorotate = true;
        }
        // Stop Music Playing
        try {
            // Music is paused before playback. Any exception is printed and does not stop the
            // video from opening.
            SLMusicPlayer player = SLMusicPlayer.getInstance(HolderActivity.sContext);
            player.setPause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final VideoDataModel videoDataModolObj = video;

        // A "facebook" source, in any letter case, goes to the Graph lookup. Every other source,
        // including null, takes the YouTube path.
        if (videoDataModolObj.getVideoSource() != null && videoDataModolObj.getVideoSource().equalsIgnoreCase("facebook")) {
            Session session = Session.getActiveSession();
            // The lookup needs an open active session. Without one, a dialog offers to log in
            // instead.
            if (session != null && session.isOpened()) {
                Bundle params = new Bundle();
                // Asks the Graph API for the source field only, at the path "/" plus the video id.
                params.putString("fields", "source");
                // request the video's source URL from the Graph API
                Request request = new Request(session, "/" + videoDataModolObj.getVideoId(), params, HttpMethod.GET, new Request.Callback() {
                    public void onCompleted(Response response) {
                        Log.i("Facebook", "Got results: " + response.toString());
                        try {
                            // The request goes ahead when there is no error, or when the error
                            // status is anything but 400. Any exception in this block is logged
                            // and a not-found message is shown.
                            if (response.getError() == null || response.getError().getRequestStatusCode() != 400) {

                                Map<String, Object> map = response.getGraphObject().asMap();
                                Log.i("", "onCompleted: MAP>> " + map);
                                if (map.size() > 0) {
                                    String videoKey = (String) map.get("source");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(videoKey), "video/*");
                                    HolderActivity.sContext.startActivity(intent);
                                } else {
                                    Toast.makeText(HolderActivity.sContext, "Video not found!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(HolderActivity.sContext, "Video not found!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(HolderActivity.sContext, "Video not found!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Runs the request in the background. onCompleted is called later, so nothing
                // after this line waits for it.
                Request.executeBatchAsync(request);
            } else {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(HolderActivity.sContext);
                dlgAlert.setMessage(R.string.facebook_login_request);
                dlgAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK starts LoginScreenManager as an activity with IS_FB_CHECKIN set and a
                        // "fblike" key in the extras.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("fblike", "");
                        LoginScreenManager.IS_FB_CHECKIN = true;
                        bundle.putString("PROPERTY_FRAGMENT_NAME", LoginScreenManager.class.getName());
                        intent.putExtras(bundle);
                        intent.setClass(HolderActivity.sContext, LoginScreenManager.class);
                        HolderActivity.sContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dlgAlert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dlgAlert.show();
            }
        } else {

            String vnd = "";
            try {
                Map<String, String> queryMap = Utility
                        .getQueryMap(videoDataModolObj.getVideoURL());
                vnd = queryMap.get("v");
                System.out.println("YOUTUBE: vnd.youtube:" + vnd);
                // The vnd.youtube scheme needs an app that handles it. If none does, startActivity
                // throws ActivityNotFoundException and the catch below runs.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("vnd.youtube://" + vnd));
                intent.putExtra("VIDEO_ID", vnd);
                intent.putExtra("force_fullscreen", true);
                HolderActivity.sContext.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // no YouTube app: fall back to the in-app web view
                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                // By then vnd already holds the parsed id, so the web view gets that id, not the
                // full URL, under "vedioUrl".
                bundle.putString("PROPERTY_FRAGMENT_NAME", VideoWebView.class.getName());
                bundle.putString("vedioUrl", vnd);
                msg.obj = bundle;
                ((HolderActivity) HolderActivity.sContext).mHandler.sendMessage(msg);
            }
        }
    }
}
