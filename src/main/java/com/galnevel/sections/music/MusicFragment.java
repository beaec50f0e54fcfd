/*
 * Builds a music section that loads tracks, groups them by album and lists them with album
 * filtering, playback and buy or download actions. In onCreate it takes the tracks either from the
 * HolderActivity's team member on the multi-bio screen or by parsing the tab's stored JSON from
 * the database. It then groups them into mSortedSongsMap, and when nothing was found it shows a
 * no-content alert. onCreateView builds the UI only when tracks exist: an album picker dialog that
 * starts with the localized "all" entry, a song list for the chosen album, and the activity's
 * music bar. Picking an album sends a message to handler, which refills the adapter. Tapping a
 * song hands that album's list and position to SLMusicPlayer. Each row's Buy box opens
 * MusicBuyFragment through the activity's mHandler, and its Download box posts a download request.
 */
package com.galnevel.sections.music;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MusicDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to show all the music tracks
 * 
 */

public class MusicFragment extends BaseFragment {

	/**
	 * songsList holds the rows of the selected album and is copied into the adapter; mMusicData is
	 * the full ungrouped track list from onCreate.
	 */
	private ArrayList<MusicDataModel> songsList, mMusicData;
	/**
	 * Keyed by album name; initUI looks up the localized "all" string first, so an entry under
	 * that key is expected whenever tracks exist.
	 */
	private HashMap<String, ArrayList<MusicDataModel>> mSortedSongsMap;
	private ListView ListView_songsList;
	private SLMusicPlayer player;
	private View rootLayout;
	private HomeTabData homeTabData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
		}
		// The activity is cast to HolderActivity, so this fragment must be hosted there; if
		// teamMember is null, mMusicData stays null and the no-content alert appears.
		if (((HolderActivity) getActivity()).isInMultiBioInfoScreen) {
			if (((HolderActivity) getActivity()).teamMember != null) {
				mMusicData = ((HolderActivity) getActivity()).teamMember
						.getMusicDataModels();
				mSortedSongsMap = JSONParsingData.getInstance()
						.getSongsByAlbumName(mMusicData, getActivity());
			}
		} else {
			// The tab's JSON text is fetched by homeTabData's id, wrapped in a JSONArray and
			// parsed; any exception is printed and leaves mMusicData null.
			DBProvider bdPro = DBProvider.getDatabaseHandle();
			bdPro.open();
			try {
				mMusicData = JSONParsingData
						.getInstance()
						.setMusicDataModal(
								new JSONArray(bdPro.getSectionsTableManager().getTabData(
										homeTabData.get_id())));
				mSortedSongsMap = JSONParsingData.getInstance()
						.getSongsByAlbumName(mMusicData, getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The alert's title needs homeTabData to be non-null, and OK only dismisses the dialog
		// while the fragment stays on screen.
		if (mMusicData == null || mMusicData.size() == 0) {
			new AlertDialog.Builder(getActivity())
					.setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
					.setMessage(R.string.no_content_found)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData
				.get_id());
		// Inflated without a parent; a new songsList is created for each view, and initUI runs
		// only when there are tracks, so songsAdapter and ListView_songsList stay unset otherwise.
		rootLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.music_fragment, null);
		songsList = new ArrayList<MusicDataModel>();
		if (mMusicData != null && mMusicData.size() != 0) {
			initUI();
		}
		return rootLayout;
	}

	/**
	 * Hides the activity's music bar that initUI made visible.
	 */
	@Override
	public void onDestroyView() {
		((LinearLayout) getActivity().findViewById(R.id.musicBar))
				.setVisibility(View.GONE);
		super.onDestroyView();
	}

	/**
	 * mActionItemPosition indexes finalList, where 0 means "all". Because it is a field, a
	 * recreated view reopens the last chosen album. mMusicItemSelectedPosition is the highlighted
	 * row, or -1 for none.
	 */
	private int mActionItemPosition = 0, mMusicItemSelectedPosition = -1;
	private CharSequence[] finalList;

	@SuppressLint("NewApi")
	private void initUI() {
		// The dialog entries are the "all" string first, then every other map key not equal to it
		// ignoring case, in key-set order. For example, keys {all, Rock, Jazz} give [all, Rock,
		// Jazz] or [all, Jazz, Rock].
		Set<String> keys = mSortedSongsMap.keySet();
		List<String> items = new ArrayList<String>();
		items.add(getString(R.string.all));
		for (String str : keys) {
			if (!str.equalsIgnoreCase(getString(R.string.all))) {
				items.add(str);
			}
		}
		finalList = items.toArray(new CharSequence[items.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		// Stores the chosen index, relabels the album title and asks handler to reload the rows;
		// the refresh is skipped while the list view is unset.
		builder.setItems(finalList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int pos) {
				mActionItemPosition = pos;
				String title = (String) finalList[pos];
				TextView TextView_anbumName = (TextView) rootLayout
						.findViewById(R.id.TextView_anbumName);
				TextView_anbumName.setText(title);
				if (ListView_songsList != null) {
					handler.sendEmptyMessage(0);
				}
			}
		});
		// The dialog has no title and a transparent background (colour 0), and it is pinned to the
		// top-left corner 110 pixels down.
		final Dialog dialog = builder.create();
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;
		wmlp.y = 110;

		Button Button_albumsDropdownList = (Button) rootLayout
				.findViewById(R.id.Button_albumsDropdownList);
		Button_albumsDropdownList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		// The button style is JSON stored under the "all" key of the app preferences; a missing or
		// unparsable value throws, is caught, and leaves the default button look.
		SharedPreferences prefs = getActivity().getApplicationContext()
				.getSharedPreferences(AppConstants.APP_PREFS, 0);
		ButtonCustomStyle buttonCustomStyle = null;
		try {
			buttonCustomStyle = JSONParsingData.getInstance().setButtonStyle(
					new JSONObject(prefs.getString("all", null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (buttonCustomStyle != null) {
			// Colours are stored as hex digits without the leading '#', so it is prepended before
			// parsing.
			Button_albumsDropdownList.setTextColor(Color.parseColor("#"
					+ buttonCustomStyle.getText_color()));
			Button_albumsDropdownList.setPadding(5, 5, 5, 5);
			Button_albumsDropdownList.setBackground(Utility
					.getGradientDrawableWithSpecificCornerRound(5, 5, 5, 5,
							Color.parseColor("#" + buttonCustomStyle.getColor())));
		}

		player = SLMusicPlayer.getInstance(getActivity());
		ListView_songsList = (ListView) rootLayout
				.findViewById(R.id.ListView_songsList);
		// The first rows come from the currently chosen album, which is "all" on first creation;
		// the adapter keeps its own copy of this list.
		songsList.addAll(mSortedSongsMap.get(finalList[mActionItemPosition]));
		songsAdapter = new SongsAdapter(getActivity(), songsList);
		ListView_songsList.setAdapter(songsAdapter);

		ListView_songsList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// pos indexes the same map entry that fed the adapter, so it matches the
						// tapped row. A track with an iTuneURL that is neither empty nor the text
						// "null" only shows the unable_to_play toast. Otherwise the player gets
						// the whole album list and the position. The row is highlighted in either
						// case.
						ArrayList<MusicDataModel> models = mSortedSongsMap
								.get(finalList[mActionItemPosition]);
						if (models.get(pos).getiTuneURL() != null
								&& !models.get(pos).getiTuneURL()
										.equalsIgnoreCase("null")
								&& !models.get(pos).getiTuneURL().equalsIgnoreCase(
										"")) {
							Toast.makeText(getActivity(),
									R.string.unable_to_play, Toast.LENGTH_LONG)
									.show();
						} else {
							player.refreshTrackList(models, pos);
						}
						mMusicItemSelectedPosition = pos;
						((BaseAdapter) ListView_songsList.getAdapter())
								.notifyDataSetChanged();
					}
				});
		ListView_songsList.setSelector(R.drawable.event_cel_selector);

		TextView TextView_anbumName = (TextView) rootLayout
				.findViewById(R.id.TextView_anbumName);
		TextView_anbumName.setText(finalList[mActionItemPosition]);

		((LinearLayout) getActivity().findViewById(R.id.musicBar))
				.setVisibility(View.VISIBLE);

	}

	/**
	 * Runs on the thread that built the fragment. It clears the highlight, refills songsList from
	 * the chosen album and pushes it into the adapter. Returning false lets the Handler's own
	 * handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mMusicItemSelectedPosition = -1;
			songsList.clear();
			songsList.addAll(mSortedSongsMap.get(finalList[mActionItemPosition]));
			songsAdapter.setList(songsList);
			return false;
		}
	});

	private SongsAdapter songsAdapter;

	/**
	 * Keeps a private copy of its rows. setList clears and copies, so the fragment's songsList can
	 * be refilled without aliasing the adapter's data.
	 */
	private class SongsAdapter extends BaseAdapter {
		private ArrayList<MusicDataModel> songsList;

		public void setList(ArrayList<MusicDataModel> songsList) {
			this.songsList.clear();
			this.songsList.addAll(songsList);
			notifyDataSetChanged();
		}

		public SongsAdapter(Context ctx, ArrayList<MusicDataModel> songsList) {
			if (this.songsList == null) {
				this.songsList = new ArrayList<MusicDataModel>();
			} else {
				this.songsList.clear();
			}
			this.songsList.addAll(songsList);
			context = ctx;
		}

		private Context context;

		@Override
		public int getCount() {
			return songsList.size();
		}

		@Override
		public MusicDataModel getItem(int position) {
			return songsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.music_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.TextView_title = (TextView) convertView
						.findViewById(R.id.TextView_title);
				viewHolder.TextView_subtitle = (TextView) convertView
						.findViewById(R.id.TextView_subtitle);
				viewHolder.TextView_titleDescription = (TextView) convertView
						.findViewById(R.id.TextView_titleDescription);
				viewHolder.ImageView_DownloadBuyLogo = (ImageView) convertView
						.findViewById(R.id.ImageView_DownloadBuyLogo);
				viewHolder.TextView_downloadBuy = (TextView) convertView
						.findViewById(R.id.TextView_downloadBuy);
				viewHolder.LinearLayout_downloadBox = (LinearLayout) convertView
						.findViewById(R.id.LinearLayout_downloadBox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows alternate light (even) and dark (odd) backgrounds, and the selected row is then
			// repainted gray; for example, a selected position 3 ends up gray rather than dark.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.music_light_bg_1);
			} else {
				convertView.setBackgroundResource(R.drawable.music_dark_bg_1);
			}
			if (position == mMusicItemSelectedPosition) {
				convertView.setBackgroundResource(R.color.music_light_gray_bg);
			}

			viewHolder.TextView_title.setText(getItem(position).getTrackTitle());
			viewHolder.TextView_subtitle.setText(getItem(position).getAlbumName());
			viewHolder.TextView_titleDescription.setText(getItem(position)
					.getArtistName());
			// Buy takes priority: a buy URL that is neither empty nor "null" shows Buy. Otherwise
			// a valid download URL with enableDownload == 1 shows Download, and any other track
			// hides the box.
			if (getItem(position).getBuyURL() != null
					&& !getItem(position).getBuyURL().equals("")
					&& !getItem(position).getBuyURL().equalsIgnoreCase("null")) {
				viewHolder.LinearLayout_downloadBox.setVisibility(View.VISIBLE);
				viewHolder.LinearLayout_downloadBox
						.setBackgroundResource(R.drawable.music_dark_bgleftbox_1);
				viewHolder.ImageView_DownloadBuyLogo
						.setImageResource(R.drawable.buy_unsel);
				viewHolder.TextView_downloadBuy.setText("Buy");
			} else if (getItem(position).getDownloadURL() != null
					&& !getItem(position).getDownloadURL().equals("")
					&& !getItem(position).getDownloadURL().equalsIgnoreCase("null")
					&& getItem(position).getEnableDownload() == 1) {
				viewHolder.LinearLayout_downloadBox.setVisibility(View.VISIBLE);
				viewHolder.LinearLayout_downloadBox
						.setBackgroundResource(R.drawable.music_light_bgleftbox_1);
				viewHolder.ImageView_DownloadBuyLogo
						.setImageResource(R.drawable.download_unsel);
				viewHolder.TextView_downloadBuy.setText(getString(R.string.download));
			} else {
				viewHolder.LinearLayout_downloadBox.setVisibility(View.GONE);
			}

			// The listener is reattached on every bind with the row's position, and the buy URL is
			// checked again on click. Buy sends ACTION_OPEN_SECTION_CHILD_FRAGMENT with the link,
			// the tab data and the fragment class name; any other case requests the download by
			// track id.
			viewHolder.LinearLayout_downloadBox
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getItem(position).getBuyURL() != null
									&& !getItem(position).getBuyURL().equals("")
									&& !getItem(position).getBuyURL()
											.equalsIgnoreCase("null")) {
								Message msg = new Message();
								msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
								Bundle bundle = new Bundle();
								bundle.putInt("POSITION", position);
								bundle.putString("LINK", getItem(position).getBuyURL());
								bundle.putParcelable("HOME_TAB_DATA", homeTabData);
								bundle.putString("PROPERTY_FRAGMENT_NAME",
										MusicBuyFragment.class.getName());
								msg.obj = bundle;
								((HolderActivity) getActivity()).mHandler
										.sendMessage(msg);
							} else {
								requestMusic("" + getItem(position).getId());
							}
						}
					});
			return convertView;
		}

		private class ViewHolder {
			TextView TextView_title, TextView_subtitle,
					TextView_titleDescription, TextView_downloadBuy;
			ImageView ImageView_DownloadBuyLogo;
			LinearLayout LinearLayout_downloadBox;
		}
	}

	/**
	 * The player exists only after initUI ran, so a fragment without tracks skips the update.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (player != null) {
			player.update();
		}
	}

	/**
	 * Posts the device id, app id and download id and expects a JSON result. With status and type
	 * both "false", the result is "valid" and nothing is shown. Status "false" or "true" with type
	 * "true" shows the message field as a long toast. A response without "status" shows its
	 * message directly. Status "true" with type "false" leaves the result null and shows nothing.
	 */
	void requestMusic(String downloadId) {
		ExtraRequestData extraRequestData = new ExtraRequestData()
				.addParam("deviceid",
						Utility.getUniqueIdentifierOfDevice(getActivity()))
				.addParam("mobapp_id", AppConstants.getAppId() + "")
				.addParam("downloadid", downloadId)
				.setResultType(ExtraRequestData.ResultType.JSON);
		MyGalneVelApplication.doPOST( getActivity(),
				"https://api.music-app.example/mailings/download.json",
				new sfCallback() {
					String result = null;

					@Override
					public void onSuccess(Object data) {
						try {
							JSONObject jsonObject = (JSONObject) data;
							if (jsonObject.has("status")) {
								if (jsonObject.getString("status").equalsIgnoreCase(
										"false")
										&& jsonObject.getString("type")
												.equalsIgnoreCase("false")) {
									result = "valid";
								} else if (jsonObject.getString("status")
										.equalsIgnoreCase("false")
										&& jsonObject.getString("type")
												.equalsIgnoreCase("true")) {
									result = jsonObject.getString("message");
								} else if (jsonObject.getString("status")
										.equalsIgnoreCase("false")
										&& jsonObject.getString("type")
												.equalsIgnoreCase("true")) {
									result = jsonObject.getString("message");
								} else if (jsonObject.getString("status")
										.equalsIgnoreCase("true")
										&& jsonObject.getString("type")
												.equalsIgnoreCase("true")) {
									result = jsonObject.getString("message");
								}
							} else {
								result = jsonObject.getString("message");
							}
							final Message message = new Message();
							// Null or empty results show nothing, and the toast is skipped if the
							// fragment is no longer attached to an activity.
							if (result != null && !result.equals("")) {
								if (result.equalsIgnoreCase("valid")) {
									message.what = -1;
								} else if (getActivity() != null) {
									Toast.makeText(getActivity(), result,
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							// A missing key or malformed field ends up here and is only logged.
							Log.e("JSONException", "" + e);
							result = "error";
						}
					}

					@Override
					public void onFailure(Object data) {
						// Failures are only logged under this class's name.
						Log.e(MusicFragment.class.getName(), data.toString());
					}
				}, extraRequestData);
	}

}
