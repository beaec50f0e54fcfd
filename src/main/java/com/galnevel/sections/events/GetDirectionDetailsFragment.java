/*
 * Shows an event's location on a Google map with a marker, and opens external directions from the
 * user's current position to that event. onCreate reads the event and tab data from the arguments.
 * onCreateView styles the holder activity, sets up the map when it is available, and calls initUI,
 * which colours the directions button and places the marker. Tapping the button or the marker's
 * info window calls getDirections, which shows a progress dialog and polls UserLocationManager
 * every second on a timer thread. The first location found is stored in static fields and passed
 * by Handler message to the UI thread, which opens a maps URL. onDestroyView cancels the timer and
 * dismisses the dialog.
 */
package com.galnevel.sections.events;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.custom.GalnevelSupportMapFragment;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GetDirectionDetailsFragment extends BaseFragment {
	/**
	 * Event whose latitude and longitude strings, title and venue drive the marker and the
	 * directions destination.
	 */
	private EventDataModel eventItem;
	/**
	 * User's latest position: written by the timer thread in getDirections and read by the
	 * handler; static, so it is shared by every instance.
	 */
	public static double sLatitude = 0d;
	public static double sLongitude = 0d;
	private GoogleMap map;
	private HomeTabData homeTabData;
	private View rootLayout;
	/**
	 * Static dialog shared across instances: getDirections replaces it, while the handler and
	 * onDestroyView dismiss it.
	 */
	private static ProgressDialog sProgressDialog;
	/**
	 * Timer of the current directions request; getDirections keeps at most one alive.
	 */
	private Timer mDirectionsTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold the event under this key; the tab data is read from the same
		// bundle below.
		eventItem = (EventDataModel) getArguments().getParcelable("DATA_BUNDLE_EVENTS_DETAILS");
		Bundle bundle = getArguments();
		if (bundle != null) {
			homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
		((HolderActivity) getActivity()).topbarLayout.setTitle(homeTabData.getTab_custom_name());
		rootLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.map_details_fragment, null, false);
		boolean mapsAvailable = true;
		try {
			// Throws when Play services are missing; the flag then stays false and map stays null.
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			mapsAvailable = false;
		}

		// The map is set up only once. Blackberry builds and devices without map services skip it,
		// so map stays null and every map call below is guarded.
		if ((map == null) && mapsAvailable && !AppConstants.sIsBlackberryApp) {

			GalnevelSupportMapFragment mapFrag = new GalnevelSupportMapFragment();
			// Looks up the map fragment with id map in the child manager first, then falls back to
			// the parent fragment manager.
			mapFrag = (GalnevelSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
			if (mapFrag == null) {
				mapFrag = (GalnevelSupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
			}

			// Saved state is forwarded to the map fragment before getMap is called.
			mapFrag.onCreate(savedInstanceState);
			map = mapFrag.getMap();

			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setZoomGesturesEnabled(true);

		}

		// Coordinates default to 0,0 when parsing fails, for example with empty or non-numeric
		// strings.
		double _dlat = 0.0;
		double _dlng = 0.0;
		try {
			_dlat = Double.parseDouble(eventItem.getLatitude());
			_dlng = Double.parseDouble(eventItem.getLongitude());
		} catch (Exception e) {
		}
		if (map != null) {
			// Zoom 10 here; initUI then animates again to zoom 15, and that later animation is the
			// one that ends up on screen.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(_dlat, _dlng), 10);
			map.animateCamera(cameraUpdate);
		}
		initUI();
		return rootLayout;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initUI() {
		LinearLayout get_direction_button_layout = (LinearLayout) rootLayout.findViewById(R.id.ll_google_direction);
		// Colours come from the top bar model as hex without '#'; for example "1A2B3C" becomes
		// "#1A2B3C".
		get_direction_button_layout.setBackgroundColor(Color.parseColor("#"+((HolderActivity) getActivity()).homeTopBarModel.getBackground_color()));

		TextView tv=(TextView)rootLayout.findViewById(R.id.TextView_getDirections);
		tv.setTextColor(Color.parseColor("#"+((HolderActivity) getActivity()).homeTopBarModel.getText_color()));
		get_direction_button_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getDirections();
			}
		});

		if (map != null) {
			LatLng latLng = null;
			String lat;
			String lan;
			// Empty coordinate strings fall back to "0", which puts the marker at 0,0.
			if (!eventItem.getLatitude().equals("") && !eventItem.getLongitude().equals("")) {
				lat = eventItem.getLatitude();
				lan = eventItem.getLongitude();
			} else {
				lat = "0";
				lan = "0";
			}
			latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lan));
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			// The snippet is the venue cut to its first 40 characters: a 55-character venue shows
			// characters 0 to 39, and a blank venue gives an empty snippet.
			Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(eventItem.getTitle())
					.snippet(eventItem.getVenue().trim().equals("") ? "" : eventItem.getVenue().substring(0, eventItem.getVenue().length() > 40 ? 40 : eventItem.getVenue().length()))
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
			map.getUiSettings().setCompassEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
			// The info window is opened right away so it can be tapped to ask for directions.
			marker.showInfoWindow();

			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker arg0) {
					getDirections();
				}
			});

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks the shared location manager to refresh the user's location each time the fragment
		// resumes.
		UserLocationManager.getInstance().updateLocation(getActivity(), true);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops polling so no task keeps posting to a detached fragment; the dialog is dismissed
		// and cleared so it does not outlive the view.
		if (mDirectionsTimer != null) {
			mDirectionsTimer.cancel();
			mDirectionsTimer = null;
		}
		if (sProgressDialog != null && sProgressDialog.isShowing()) {
			sProgressDialog.dismiss();
		}
		sProgressDialog = null;
	}

	/**
	 * Created with the fragment on the main thread, so handleMessage runs on the UI thread and can
	 * safely show the dialog and start activities.
	 */
	private final Handler sHandlerForDynamicLocation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (sProgressDialog != null && isAdded() && !isRemoving() && sProgressDialog.isShowing()) {
				sProgressDialog.dismiss();
			}
			// When the fragment is detached it stops here and does not launch maps.
			if (!isAdded()) {
				return;
			}
			Bundle bundle = msg.getData();

			if (bundle != null) {
				Log.i("LATITUDE", sLatitude + "");
				Log.i("LONGITUDE", sLongitude + "");
				// saddr is the user's polled position and daddr is the event's raw strings; for
				// example, user 40.1,-74.2 and event "40.7","-73.9" give
				// saddr=40.1,-74.2&daddr=40.7,-73.9.
				Intent intentdGoogleMap = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + sLatitude + "," + sLongitude + "&daddr=" + eventItem.getLatitude() + ","
						+ eventItem.getLongitude()));
				getActivity().startActivity(intentdGoogleMap);
			} else {

				Toast.makeText(getActivity(), R.string.menus_someting_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
			}
		}

	};

	private void getDirections() {

		// The dialog is shown only while attached; polling starts either way.
		if (isAdded() && !isRemoving()) {
			sProgressDialog = new ProgressDialog(getActivity());
			sProgressDialog.setIndeterminate(true);
			sProgressDialog.setMessage(getResources().getString(R.string.please_wait));
			sProgressDialog.show();
		}
		// A repeated tap cancels the earlier timer, so only one poll runs at a time.
		if (mDirectionsTimer != null) {
			mDirectionsTimer.cancel();
		}
		final Timer timer = new Timer();
		mDirectionsTimer = timer;
		TimerTask hourlyTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's background thread, so UI work is handed to the handler
				// instead of being done here.
				if (UserLocationManager.getInstance().updateWithNewLocation() != null) {
					Location location = UserLocationManager.getInstance().updateWithNewLocation();
					sLatitude = location.getLatitude();
					sLongitude = location.getLongitude();
					sHandlerForDynamicLocation.sendEmptyMessage(-1);
					// The whole timer is cancelled; it stops polling after the first non-null
					// location.
					timer.cancel();
				}
			}
		};
		// poll every second, starting now, until a location is available
		timer.schedule(hourlyTask, new Date(), 1000);
	}

}
