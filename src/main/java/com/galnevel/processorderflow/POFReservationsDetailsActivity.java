/*
 * Shows one reservation fetched from the server and lets the user confirm or reject it. onResume
 * reads the RESERVATION_ID extra and getReservationDetails posts it. The reply reaches
 * SetPostData, which routes on mRequestCode: code 1 parses the reservation into
 * reservationDeatils, then fills the detail views, the top bar and the button states. A button
 * press opens a confirmation dialog whose OK posts the chosen status; that reply comes back with
 * code 2, shows the server message and closes the screen. The static flag
 * POFSelectLocationActivity.sIsProcessReservationFlow, set true in onCreate, gates the parsing,
 * the view filling and the status post.
 */
package com.galnevel.processorderflow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.processorderflow.model.AllReservationsDataModel;
import com.galnevel.processorderflow.model.MessageTypeInOrderDetailsEnum;
import com.galnevel.processorderflow.model.OrdersColorScheme;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View.setBackground, used in setButtonStyles, needs API 16, hence the lint suppression.
 */
@SuppressLint("NewApi")
public class POFReservationsDetailsActivity extends BaseFragmentActivity
		implements View.OnClickListener {

	private TextView mLocationTV;
	private TextView mOrderIDTV;
	private TextView mOrderTimeTV;
	private TextView mOrderTypeTV;
	private TextView mNameTV;
	private TextView mPhoneTV;
	private TextView mEmailTV;
	private TextView mAddressTV;

	/**
	 * Stays -1 until a RESERVATION_ID extra is parsed; -1 means no reservation, and no request is
	 * sent for it.
	 */
	private int mOrderID = -1;
	/**
	 * 1 routes a reply to the details branch of SetPostData and 2 to the status branch; the
	 * initial -1 matches neither case.
	 */
	private short mRequestCode = -1;
	private String mCurrencyCode = "";
	
	private View headerView;

	private Thread threadCheckIdleTime;
	private ListAdapter adapter = null;


	private Button acceptButton;
	private Button declineButton;


	/**
	 * Null until the first successful details reply. setButtonStyles skips its status logic while
	 * it is null, and setTopBar and addHeaderFooter dereference it, so they must only run after it
	 * is assigned.
	 */
	private AllReservationsDataModel reservationDeatils;
	private MessageTypeInOrderDetailsEnum messageTypeInOrderDetailsEnum;

	/**
	 * 1 after a confirm press and -1 after a reject press; only onClick writes it.
	 */
	private short statusClicked = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pof_reservation_details_layout);

		// Set before any request so that the reply handling and view filling below take their
		// reservation branches; being static, the value is shared with other screens.
		POFSelectLocationActivity.sIsProcessReservationFlow = true;


		acceptButton =(Button) findViewById(R.id.acceptButton);
		declineButton = (Button) findViewById(R.id.declineButton);
		acceptButton.setOnClickListener(this);
		declineButton.setOnClickListener(this);
		// Runs while reservationDeatils is still null, so the buttons get their text and colours
		// only, and their enabled state stays as the layout defines it until the details arrive.
		setButtonStyles();


	}


	/**
	 * Needs reservationDeatils loaded. The back icon is routed to onClick, which finishes the
	 * activity without a dialog.
	 */
	private void setTopBar() {

		Button back=(Button)findViewById(R.id.icon);
		TextView heading=(TextView) findViewById(R.id.heading);
		back.setOnClickListener(this);
		heading.setText(reservationDeatils.getLocationName());

	}




	@Override
	protected void onResume() {
		super.onResume();

		// The extra is removed once read, so a later onResume, such as on returning to this
		// screen, does not fetch the reservation again.
		if (getIntent().hasExtra("RESERVATION_ID")) {
			mOrderID = Integer.parseInt(getIntent().getStringExtra(
					"RESERVATION_ID"));
			getIntent().removeExtra("RESERVATION_ID");

			// An extra of "-1" parses to -1 and sends no request.
			if (mOrderID != -1) {
				getReservationDetails();
			}
		}

	}


	/**
	 * 
	 * Method to set button styles
	 */


	private void setButtonStyles() {

		acceptButton.setTextColor(Color.WHITE);
		declineButton.setTextColor(Color.WHITE);
		acceptButton.setText(getString(R.string.confirm));
		declineButton.setText(getString(R.string.reject));


		OrdersColorScheme colorScheme = OrdersColorScheme.getInstance();

		// All four corners are rounded by 12, and the fill colours come from the shared
		// OrdersColorScheme.
		acceptButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor(colorScheme.getNewColor())));
		declineButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor(colorScheme.getRejectColor())));

		// Status "0" (pending) enables both buttons in white, while "1", "-1" and "2" disable them
		// in grey; any other value leaves them as they were. Confirm posts "1" and reject posts
		// "-1", so a reservation already handled shows greyed buttons.
		if(reservationDeatils!=null){
			if(reservationDeatils.getStatus().equalsIgnoreCase("-1")
					||reservationDeatils.getStatus().equalsIgnoreCase("2")){
				acceptButton.setEnabled(false);
				declineButton.setEnabled(false);
				acceptButton.setTextColor(Color.GRAY);
				declineButton.setTextColor(Color.GRAY);

			}else if(reservationDeatils.getStatus().equalsIgnoreCase("0")){
				acceptButton.setEnabled(true);
				declineButton.setEnabled(true);
				acceptButton.setTextColor(Color.WHITE);
				declineButton.setTextColor(Color.WHITE);

			}else if(reservationDeatils.getStatus().equalsIgnoreCase("1")){
				acceptButton.setEnabled(false);
				declineButton.setEnabled(false);
				acceptButton.setTextColor(Color.GRAY);
				declineButton.setTextColor(Color.GRAY);

			}	
		} 

	}


	/**
	 * This method prepares the server request and gets reservation details by reservation id
	 */

	private void getReservationDetails() {

		// When offline, only a toast is shown and no request is sent.
		if (Utility.isOnline(POFReservationsDetailsActivity.this)) {

			// The reply is routed by this value; it is set again when the reply arrives, since a
			// status request may have changed it meanwhile.
			mRequestCode = 1;
			ExtraRequestData extraRequestData = new ExtraRequestData()
			.addParam("id", ""+ mOrderID);

			String url = "https://api.vendor.example/reservations/get_reservation_info.json";
			sfCallback callback = new sfCallback() {
				@Override
				public void onSuccess(Object data) {

					mRequestCode = 1;
					SetPostData(data.toString());

				}
				@Override
				public void onFailure(Object errorData) {
				}
			};

			MyGalneVelApplication.doPOST(POFReservationsDetailsActivity.this,
					url, callback, extraRequestData);

		} else {
			Toast.makeText(POFReservationsDetailsActivity.this,
					R.string.internet_not_available, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Parses the reply as JSON and needs a "result" object whose "status" is "1"; any other status
	 * shows result.message and changes nothing else. JSON errors in the outer parsing print the
	 * trace and show a generic failure toast.
	 */
	@SuppressLint("SimpleDateFormat")
	public void SetPostData(String response) {

		Log.i("Order111", "Order111 " + response.toString());

		try {

			if (response != null) {

				JSONObject jobj = new JSONObject(response);
				JSONObject jobjResult = jobj.getJSONObject("result");

				String status = jobjResult.getString("status");

				// org.json returns numbers as text from getString, so both 1 and "1" pass this
				// check.
				if (status != null && status.equalsIgnoreCase("1")) {

					switch (mRequestCode) {

					// reservation details loaded
					case 1:

						if(POFSelectLocationActivity.sIsProcessReservationFlow){

							AllReservationsDataModel resevForlocationNotificationsModel = new AllReservationsDataModel();

							try {
								// A parse error here is caught by this inner try, so it only
								// prints the trace, with no toast, and the views stay empty.
								resevForlocationNotificationsModel = JSONParsingData.getInstance().getReservation(jobjResult.getJSONObject("data"));
								reservationDeatils = resevForlocationNotificationsModel; 
								// The field is assigned first because all three calls read it;
								// setButtonStyles runs again so the buttons now reflect the loaded
								// status.
								addHeaderFooter();
								setTopBar();
								setButtonStyles();



							} catch (JSONException e) {
								e.printStackTrace();
							}
						}



						break;


					// reservation status updated
					case 2:

						if(POFSelectLocationActivity.sIsProcessReservationFlow){
							// The reservation id is the one this screen was opened with.
							Toast.makeText(this, " Request #"+mOrderID+" : "+jobjResult.getString("message"), Toast.LENGTH_SHORT).show();
							// The screen closes after a successful status change instead of
							// reloading the details.
							finish();
						}



						break;


						

					}

				} else {

					// For a status reply, a failure leaves the screen open so the user can try
					// again.
					Toast.makeText(this, jobjResult.getString("message"),
							Toast.LENGTH_SHORT).show();

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(POFReservationsDetailsActivity.this,
					R.string.menus_someting_went_wrong_please_try_after_some_time,
					Toast.LENGTH_SHORT).show();
		}

	}



	/**
	 * Reuses the order-style view fields for reservation data: mOrderIDTV holds the customer name,
	 * mOrderTimeTV the party size, mOrderTypeTV the reservation time, mNameTV the email, mPhoneTV
	 * the phone, mEmailTV the occasion and mAddressTV the booking time. The tv2 to tv9 captions
	 * are relabelled to match, and the extra reservation rows are made visible.
	 */
	private void addHeaderFooter() {

		mLocationTV = (TextView) findViewById(R.id.locationTV);
		mOrderIDTV = (TextView) findViewById(R.id.orderIDTV);
		mOrderTimeTV = (TextView) findViewById(R.id.orderTimeTV);

		mOrderTypeTV = (TextView) findViewById(R.id.orderTypeTV);
		mNameTV = (TextView) findViewById(R.id.nameTV);
		mPhoneTV = (TextView) findViewById(R.id.phoneTV);
		mEmailTV = (TextView) findViewById(R.id.emailTV);
		mAddressTV = (TextView) findViewById(R.id.addressTV);

		if(POFSelectLocationActivity.sIsProcessReservationFlow){

			TextView tv2 = (TextView) findViewById(R.id.tv2);
			TextView tv3 = (TextView) findViewById(R.id.tv3);
			TextView tv4 = (TextView) findViewById(R.id.tv4);
			TextView tv5 = (TextView) findViewById(R.id.tv5);
			TextView tv6 = (TextView) findViewById(R.id.tv6);
			TextView tv7 = (TextView) findViewById(R.id.tv7);
			TextView tv8 = (TextView) findViewById(R.id.tv8);
			TextView tv9 = (TextView) findViewById(R.id.tv9);
			TextView titleTV1 = (TextView) findViewById(R.id.titleTV1);
			TextView titleTV2 = (TextView) findViewById(R.id.titleTV2);
			TextView bookingIDTV = (TextView) findViewById(R.id.bookingIDTV);
			TextView tvSpecialInstrValue = (TextView) findViewById(R.id.tvSpecialInstrValue);
			LinearLayout linearLayout5 = (LinearLayout) findViewById(R.id.linearLayout5);
			linearLayout5.setVisibility(View.VISIBLE);

			tv2.setText(getString(R.string.cust_name));
			tv3.setText(getString(R.string.no_of_people));
			tv4.setText(getString(R.string.date_time));
			tv5.setText(getString(R.string.cust_email));
			tv6.setText(getString(R.string.cust_phone));
			tv7.setText(getString(R.string.occasion));
			tv8.setText(getString(R.string.booked_on));
			tv9.setText(getString(R.string.booking_id));
			titleTV1.setVisibility(View.VISIBLE);
			titleTV2.setVisibility(View.VISIBLE);

			mLocationTV.setText(reservationDeatils.getLocationName()+", "+reservationDeatils.getLocationCity());
			mOrderIDTV.setText(reservationDeatils.getName());
			mOrderTimeTV.setText(""+reservationDeatils.getNoOfPeople());




			Calendar dateCal = Calendar.getInstance();
			// The date arrives as seconds since the epoch in a string and is multiplied by 1000
			// for milliseconds; for example "3600" becomes 3,600,000 ms, one hour past the epoch.
			// It is shown in the default locale and time zone.
			dateCal.setTimeInMillis(Long.parseLong(reservationDeatils.getDate())*1000);
			SimpleDateFormat sdfDateCal = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
			String formatDateCal = sdfDateCal.format(dateCal.getTime());
			SimpleDateFormat sdfTimeCal = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
			String formatTimeCal = sdfTimeCal.format(dateCal.getTime());
			mOrderTypeTV.setText(formatDateCal+" "+formatTimeCal);


			mNameTV.setText(reservationDeatils.getEmail());
			mPhoneTV.setText(reservationDeatils.getPhone());
			mEmailTV.setText(reservationDeatils.getOccasion());

			Calendar cal = Calendar.getInstance();
			// The creation time gets the same seconds-to-milliseconds conversion and reuses both
			// formatters.
			cal.setTimeInMillis(Long.parseLong(reservationDeatils.getCreatedDate())*1000);
			String formatDate = sdfDateCal.format(cal.getTime());
			String formatTime = sdfTimeCal.format(cal.getTime());

			mAddressTV.setText(formatDate+" "+formatTime);


			bookingIDTV.setVisibility(View.VISIBLE);
			bookingIDTV.setText(reservationDeatils.getReservationID());
			// The server may send the literal text "null"; that and a Java null both show the
			// "none" string.
			if(reservationDeatils.getSpecialInstructions()!=null&&!reservationDeatils.getSpecialInstructions().equalsIgnoreCase("null")){

				tvSpecialInstrValue.setText(reservationDeatils.getSpecialInstructions());

			}else{
				tvSpecialInstrValue.setText(getString(R.string.none));;
			}



		}



	}


	/**
	 * Builds the dialog before checking which view was clicked; the back icon finishes at once and
	 * skips the dialog. The message is set only in the reservation flow.
	 */
	@Override
	public void onClick(View v) {

		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(AppConstants.APP_NAME);

		// Final so that the OK listener can add reservation_id to the same parameters that already
		// hold the status.
		final ExtraRequestData extraRequestData = new ExtraRequestData();

		switch (v.getId()) {
		case R.id.acceptButton:
			messageTypeInOrderDetailsEnum = MessageTypeInOrderDetailsEnum.CONFIRM;
			extraRequestData.addParam("status", "1");
			statusClicked = 1;
			if(POFSelectLocationActivity.sIsProcessReservationFlow){
				dialog.setMessage(getString(R.string.are_you_sure_you_want_to) + " confirm the reservation?");
			}
		
			break;

		case R.id.declineButton:
			messageTypeInOrderDetailsEnum = MessageTypeInOrderDetailsEnum.REJECT;
			extraRequestData.addParam("status", "-1");
			statusClicked = -1;
			if(POFSelectLocationActivity.sIsProcessReservationFlow){
				dialog.setMessage(getString(R.string.are_you_sure_you_want_to) + " reject the reservation?");	
			}
			
		
			break;

		case R.id.icon:
			finish();
			break;

		default:
			messageTypeInOrderDetailsEnum = MessageTypeInOrderDetailsEnum.ERROR;
			break;
		}

		// The back icon has already called finish, so no dialog is built for it.
		if (v.getId() != R.id.icon) {

			dialog.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {

					if (Utility
							.isOnline(POFReservationsDetailsActivity.this)) {

						sfCallback callback = new sfCallback() {

							@Override
							public void onSuccess(Object response) {

								// Set on arrival so the reply takes the status branch even if a
								// details reply changed the code in the meantime.
								mRequestCode = 2;
								SetPostData(response.toString());
							}

							@Override
							public void onFailure(Object errorData) {

							}
						};

						if(POFSelectLocationActivity.sIsProcessReservationFlow){
							// The reservation id is added only when OK is pressed; Cancel discards
							// the parameters without sending anything.
							extraRequestData.addParam("reservation_id", ""+ mOrderID);
							String url = "https://api.vendor.example/reservations/set_reservation_status.json";
							MyGalneVelApplication.doPOST(
									POFReservationsDetailsActivity.this, url,
									callback, extraRequestData);
						}
						

					} else {
						Toast.makeText(
								POFReservationsDetailsActivity.this,
								R.string.internet_not_available,
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			dialog.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {

					dialog.dismiss();
				}
			});

			dialog.show();
		}

	}

}
