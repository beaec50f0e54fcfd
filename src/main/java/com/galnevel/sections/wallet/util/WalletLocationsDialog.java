/*
 * Shows a list of stored locations in a dialog and lets the user filter it by city or switch to a
 * list ordered by distance. The caller supplies a selection listener, the locations and a flag
 * that shows the nearby button. onCreate sorts the locations by name and groups them by city into
 * a map. The spinner's entries come from that map, with the "all" entry first. The view methods
 * then wire the spinner and the switch so that each change builds a new adapter for the recycler
 * view. The switch and the spinner reset each other, so the order of their callbacks decides which
 * list ends up shown.
 */
package com.galnevel.sections.wallet.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.location.LocationTypeEnum;
import com.galnevel.utilities.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * This Dialog fragment is responsible for showing nearby/all the locations on
 * wallet. Also has ability to toggle on/off between all and nearby location
 * 
 */

public class WalletLocationsDialog extends DialogFragment implements View.OnClickListener {
	private AppCompatSpinner mCitySpinner;
	/**
	 * Maps the "all" string to the whole list and each trimmed city name to that city's locations,
	 * each list in name order.
	 */
	private HashMap<String, ArrayList<LocationDataModel>> mLocationDataModelsHashMap;
	private WalletLocationsAdapter mAdapter;
	private HolderActivity mActivity;
	private int mBgColor;
	private int mTxtColor;
	private ImageView mBtnClose;
	private SwitchCompat mSwitchToggleLoc;
	private LocationSelectionListener mListener;
	private boolean isNearByEnabled;
	/**
	 * Replaced by the constructor's list, which onCreate sorts in place, so the caller's list is
	 * reordered too.
	 */
	private ArrayList<LocationDataModel> allLocation=new ArrayList<LocationDataModel>();
	private RecyclerView mRecyclerView;

	/**
	 * Spinner entries: index 0 is always the "all" string, followed by the city names in
	 * case-insensitive order.
	 */
	private ArrayList<String> cityNames;
	private LocationTypeEnum mLocationTypeEnum=LocationTypeEnum.LOYALTY;

	private String barCode;
	private String rewardID;
	private String offerTitle;

	private HomeTabData homeTabData;

	private Toolbar mToolbar;

	private RelativeLayout mRlBtnNearBy;

	public WalletLocationsDialog(LocationSelectionListener listener,ArrayList<LocationDataModel> locations,boolean isNearByEnabled){

		mListener = listener;
		allLocation=locations;
		this.isNearByEnabled=isNearByEnabled;
	}

	/**
	 * Used when the framework re-creates the dialog after rotation or a restore. The listener and
	 * locations are not kept, so onCreate closes that copy and the user opens the list again.
	 */
	public WalletLocationsDialog(){
	}

	@Override
	public void onAttach(Activity activity) {

		// The cast requires the host to be a HolderActivity; onCreate reads the bar colours from
		// it, which works because onAttach runs before onCreate.
		this.mActivity=(HolderActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
		mBgColor = mActivity.getHomeTobBarBGColor();
		mTxtColor = mActivity.getHomeTobBarTextColor();

		// Sorting before grouping means each city list inherits name order, since locations are
		// appended in the sorted sequence.
		allLocation =sortLocationsListAlphabetically(allLocation);
		mLocationDataModelsHashMap = new HashMap<>();
		mLocationDataModelsHashMap.put(getString(R.string.all), allLocation);
		// group the locations by city
		for(int i=0;i<allLocation.size();i++){

			// Trimming merges cities that differ only by surrounding spaces; for example
			// A("Paris"), B("Lyon"), C("Paris ") gives Paris:[A,C] and Lyon:[B].
			String cityName= allLocation.get(i).getCity().trim();
			ArrayList<LocationDataModel> models;
			if(mLocationDataModelsHashMap.containsKey(cityName))
				models= mLocationDataModelsHashMap.get(cityName);
			else
				models=new ArrayList<LocationDataModel>();
			models.add(allLocation.get(i));
			mLocationDataModelsHashMap.put(cityName, models);
		}

		cityNames=new ArrayList<>();
		cityNames.add(getString(R.string.all));
		// The map's keys include the "all" entry put above, so it is removed here to keep it from
		// appearing twice, and then it is kept at index 0.
		ArrayList<String> cityList=new ArrayList<>(mLocationDataModelsHashMap.keySet());
		if(cityList.contains(getString(R.string.all)))
			cityList.remove(getString(R.string.all));
		cityList=alphaNumericSortStrings(cityList);
		// For example, keys {All, Paris, lyon} give [All, lyon, Paris].
		cityNames.addAll(1, cityList);
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the dialog exists, so its window can take the enter and exit animation style.
		this.getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wallet_locations, null);
		// initViews must run before setTheme, because setTheme tints the toolbar, close button and
		// spinner that initViews looks up.
		initViews(view);
		setTheme(view);
		return view;
	}



	private void initViews(View view) {

		mToolbar = (Toolbar) view.findViewById(R.id.dialog_bar);
		mBtnClose = (ImageView) mToolbar.findViewById(R.id.wallet_dialog_close);
		// Without the flag the nearby container is never looked up, so mRlBtnNearBy stays null and
		// keeps its layout visibility.
		if(isNearByEnabled) {
			//init rl nearby
			mRlBtnNearBy = (RelativeLayout) view.findViewById(R.id.wallet_dlg_nearby_cntnr);
			mRlBtnNearBy.setVisibility(View.VISIBLE);
			mRlBtnNearBy.setOnClickListener(this);
		}


		mBtnClose.setOnClickListener(this);
		mSwitchToggleLoc = (SwitchCompat) view.findViewById(R.id.wallet_switch_loc);
		// Checking the switch shows the distance-ordered list and resets the spinner to "all";
		// unchecking it shows every location in name order.
		mSwitchToggleLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSwitchToggleLoc.setTextColor(ResourceUtil.getColor(R.color.black));
					mSwitchToggleLoc.setText("Nearby On");
					loadNearByLocations();
				} else {
					mSwitchToggleLoc.setTextColor(ResourceUtil.getColor(R.color.col_switch_off));
					mSwitchToggleLoc.setText("Nearby Off");
					loadAllLocations();
				}
			}
		});


		mCitySpinner = (AppCompatSpinner) view.findViewById(R.id.wallet_dialog_loc_spinner);
		// The switch must exist before setSpinner, because the spinner callback reads and changes
		// it; setRecyclerView must run before loadAllLocations, which sets the adapter.
		setSpinner();
		setRecyclerView(view);
		loadAllLocations();
	}



	private void setRecyclerView(View view) {
		RecyclerView.ItemDecoration decor;
		decor = new RecyclerView.ItemDecoration() {

			int left = 16;
			int right = 16;
			int top = 8;

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDraw(c, parent, state);
				// Sets the list's padding in pixels, 16 left and right and 8 top, on each draw
				// pass rather than offsetting items.
				parent.setPadding(left, top, right, 0);
			}
		};
		mRecyclerView=(RecyclerView) view.findViewById(R.id.locations_recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(decor);


	}

	private void resetRecyclerView(ArrayList<LocationDataModel> model){

		// A new adapter is built for each list change instead of updating the old one.
		mAdapter = new WalletLocationsAdapter(mActivity, model, mListener);
		mRecyclerView.setAdapter(mAdapter);

	}

	private void setSpinner() {
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(mActivity, R.layout.row_simple_spinner_item, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCitySpinner.setAdapter(cityAdapter);
		mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// loadNearByLocations calls setSelection(0), and this return keeps that callback
				// from unchecking the switch and replacing the nearby list.
				if (position == 0 && mSwitchToggleLoc.isChecked())
					return;
				String city=cityNames.get(position);
				ArrayList<LocationDataModel> locationDataModels= mLocationDataModelsHashMap.get(city);
				// If the switch was on, unchecking it first shows all locations; resetRecyclerView
				// then replaces that with the chosen city's list, so this order leaves the city
				// list shown.
				mSwitchToggleLoc.setChecked(false);
				resetRecyclerView(locationDataModels);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setTheme(View view) {
		mBtnClose.setColorFilter(mTxtColor);
		((TextView)mToolbar.findViewById(R.id.wallet_dialog_title)).setTextColor(mTxtColor);
		mToolbar.setBackgroundColor(mBgColor);
		mCitySpinner.setSupportBackgroundTintList(ColorStateList.valueOf(mBgColor));

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.wallet_dialog_close:
				dismiss();
				break;

			case R.id.wallet_dlg_nearby_cntnr:
				// Toggling the switch runs its change listener, which loads the matching list.
				mSwitchToggleLoc.setChecked(!mSwitchToggleLoc.isChecked());
				break;
			default:
				break;
		}

	}

	//*************************************** Sorting Stuff ***********************************************

	protected ArrayList<LocationDataModel> updateListForNearMe(ArrayList<LocationDataModel> model) {

		// Sorts a copy, so allLocation keeps name order for the "all" and city views.
		ArrayList<LocationDataModel> selectedLocations = new ArrayList<LocationDataModel>();
		selectedLocations.addAll(model);
		Collections.sort(selectedLocations, new Comparator<LocationDataModel>() {

			@Override
			public int compare(LocationDataModel c1, LocationDataModel c2) {

				// Ascending distance, so a location at 2.5 comes before one at 10.0.
				return Double.valueOf(c1.getDistanceFromCurLoc()).compareTo(Double.valueOf(c2.getDistanceFromCurLoc()));
			}

		});
		return selectedLocations;
	}


	private void loadNearByLocations() {
		resetRecyclerView(updateListForNearMe(allLocation));
		mCitySpinner.setSelection(0);
	}


	private void loadAllLocations() {
		resetRecyclerView(allLocation);
	}


	private ArrayList<String> alphaNumericSortStrings(ArrayList<String> list){
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String c1, String c2) {

				// Sorts the given list in place and returns it, for example "berlin" before
				// "Paris".
				return String.CASE_INSENSITIVE_ORDER.compare(c1, c2);
			}

		});
		return list;
	}

	private ArrayList<LocationDataModel> sortLocationsListAlphabetically(ArrayList<LocationDataModel> list){
		Collections.sort(list, new Comparator<LocationDataModel>() {
			@Override
			public int compare(LocationDataModel c1, LocationDataModel c2) {

				// Sorts in place by name, ignoring case; the list returned is the one passed in.
				return String.CASE_INSENSITIVE_ORDER.compare(c1.getName(), c2.getName());
			}

		});
		return list;
	}
}
