/*
 * Presents a reservation form for one section tab, checks what the user enters against the venue's
 * configured rules, and submits it as a POST request. onCreate picks the matching reservation
 * config out of the location data passed in the arguments. initUI prefills the form and copies the
 * config's option lists and time limits into fields. The date and time picker listeners keep
 * mYear, mMonth, mDay, mHour and mMinute in step with the buttons, using -1 for unset;
 * validateForm and the reserve click read those fields. makeReservation turns the server reply
 * into a Message, and sHandler shows it, saves the contact details and offers a calendar entry.
 */
package com.galnevel.sections.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.ExtraRequestData;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.ButtonCustomStyle;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.ReservationDataModel;
import com.galnevel.db.DBProvider;
import com.galnevel.social.LoginType;
import com.galnevel.social.SocialManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.DialogUtils;
import com.galnevel.utilities.StorageManager;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick dispatches on the view id of the date button, the time
 * button or the reserve button.
 */
public class ReservationFormFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Host activity captured in onAttach; every dialog, toast and preference lookup here goes
	 * through it, so those paths expect the fragment to be attached.
	 */
	private Activity mActivity;
	/**
	 * Static, so the last validated phone is shared by all instances of this fragment;
	 * validateForm sets it and sHandler writes it to preferences.
	 */
	private static String mSelectedPhone;
	private LocationDataModel locationDataModel;
	private HomeTabData homeTabData;
	/**
	 * Reservation config for this tab, or null when the location has no matching record. When it
	 * is null, onCreateView shows an empty background and skips initUI.
	 */
	private ReservationDataModel mReservationServiceData;
	/**
	 * Set while a submission is in flight, so repeated taps on the reserve button send one
	 * request; each branch of the reserve click clears it again.
	 */
	private boolean reserveBtnLocked;

	/**
	 * Static flag read in onResume: when it is true it is cleared first, then an email intent
	 * carrying sMessage is sent to the config's address.
	 */
	private static boolean sIsSendMessage = false;
	private static String sMessage = null;

	private String mSelectedName = "";
	private View rootLayout;
	/**
	 * Both stay empty until chosen from the option dialogs, and validateForm rejects the form
	 * while either is blank.
	 */
	private String mSelectedNumberOfPeople = "", mSelectedOccasion = "";
	/**
	 * Chosen date and time, where -1 means unset. After the date picker sets it, mMonth is 1-based
	 * (January is 1), and the month arithmetic in onTimeSet, isPastDate and the calendar entry
	 * relies on that.
	 */
	private int mHour = -1, mMinute = -1, mYear = -1, mMonth = -1, mDay = -1;
	private EditText mNameEdit, mPhoneEdit, mSpecialInstructionsEdit, emailAdress;
	private Button mDatePickerButton, mTimePickerButton;
	private ArrayList<String> numberOfPeopleList;
	private ArrayList<String> specialOccasionList = null;
	public static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
			"Dec" };
	private String mEmailAddress, mSelectedSpecialInstructions;
	/**
	 * True when no reservation config was found; the reserve click refuses to submit while it is
	 * set.
	 */
	private boolean isavail = false;
	private TextView specialOccasiontxt;
	/**
	 * Minute step of the time picker, overridden by the config's tick time. A configured "0" is
	 * ignored, so the modulo in TimnePicker never divides by zero.
	 */
	private int TIME_PICKER_INTERVAL = 15;
	/**
	 * MIN_TIME is the lead time in hours: below 24 it is added as hours, otherwise as whole days
	 * (MIN_TIME / 24, so 36 becomes 1 day). MAX_TIME is how many days ahead a booking may be.
	 */
	private int MIN_TIME = 0, MAX_TIME = 30;
	/**
	 * Daily booking window as HH:mm:ss; onTimeSet treats the start as inclusive and the end as
	 * exclusive.
	 */
	private String START_TIME = "00:00:00", END_TIME = "23:59:00";
	/**
	 * Guards TimnePicker.onTimeChanged against snapping again when it sets the snapped minute
	 * itself.
	 */
	private boolean mIgnoreEvent = false;
	/**
	 * Set only when onDateSet accepts a date; the time picker will not open until it is true.
	 */
	private boolean isDateSelected = false;
	/**
	 * Hour as picked, used as the start hour of the calendar event.
	 */
	private int mSelected24Hour = -1;
	private boolean mIsAM = false;
	private String eventName = "";
	private String eventVenue = "";
	private String eventStartDate = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments supply the location and the tab. When the form is opened from an event,
		// they also carry its title, its venue and its start time in epoch seconds.
		Bundle bundle = getArguments();
		if (bundle != null) {
			locationDataModel = (LocationDataModel) bundle
					.getParcelable("LOCATION_DATA_MODEL");
			homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
			
			eventName = bundle.getString("EVENT_TITLE");
			eventVenue = bundle.getString("EVENT_VENUE");
			eventStartDate = bundle.getString("EVENT_START_DATE");
		}
		if (locationDataModel != null) {
			try {

				// Takes the first reservation record whose apptab id matches the tab id, ignoring
				// case. Any exception here, for instance a null list, leaves the config null.
				for (int i = 0; i < locationDataModel.getReservationDatas().size(); ++i) {
					if (((ReservationDataModel) locationDataModel.getReservationDatas().get(i)).getApptab_id()
							.equalsIgnoreCase(homeTabData.get_id())) {
						mReservationServiceData = (ReservationDataModel) locationDataModel.getReservationDatas().get(i);
						break;
					}
				}
			} catch (Exception e) {
				mReservationServiceData = null;
			}
		}
		// With no config the user gets a non-cancelable notice naming the tab, and isavail keeps
		// the form from submitting.
		if (mReservationServiceData == null) {

			isavail = true;
			final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setCancelable(false);
			builder.setTitle(homeTabData.getTab_custom_name())
					.setCancelable(false)
					.setMessage(
							getString(R.string.no_data_found) + " " + homeTabData.getTab_custom_name() + " "
									+ getString(R.string.no_data_found2))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).show();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((HolderActivity) mActivity).topbarLayout.setTitle(homeTabData.getTab_custom_name());
		// Without config an empty layout with the form background is returned and no fields are
		// wired, so initUI runs only when a config exists.
		if (mReservationServiceData == null) {
			rootLayout = new RelativeLayout(mActivity);
			rootLayout.setBackground(getResources().getDrawable(R.drawable.reservation_form_bg));
		} else {
			rootLayout = getLayoutInflater(savedInstanceState).inflate(R.layout.reservation_form_fragment, null, false);
			DBProvider bdPro = DBProvider.getDatabaseHandle();
			bdPro.open();
			// A stored background image for the tab replaces the form's own backdrop: the layout
			// colour is cleared, the overlay image is hidden and the activity draws the section
			// image.
			String url = bdPro.getSectionsTableManager().getbackgroundImage(homeTabData.get_id());
			if (url != null && !url.equalsIgnoreCase("") && !url.equalsIgnoreCase("null")) {
				RelativeLayout reservationBG = (RelativeLayout) rootLayout.findViewById(R.id.reservationBG);
				reservationBG.setBackgroundColor(Color.TRANSPARENT);
				ImageView iv = (ImageView) rootLayout.findViewById(R.id.transparentIV);
				iv.setVisibility(View.GONE);
				((HolderActivity) mActivity).setSectionBackgroundImage(homeTabData.get_id());
			}
			initUI();
		}
		return rootLayout;
	}

	/**
	 * Wires the form and copies the reservation config into the picker rules. It runs only after
	 * mReservationServiceData was found, and the option and time blocks below use it without a
	 * null check.
	 */
	private void initUI() {
		Button reserveButton = (Button) rootLayout.findViewById(R.id.reserveButton);
		reserveButton.setOnClickListener(this);

		isavail = false;
		mNameEdit = (EditText) rootLayout.findViewById(R.id.nameEdit);
		mPhoneEdit = (EditText) rootLayout.findViewById(R.id.phoneEdit);
		emailAdress = (EditText) rootLayout.findViewById(R.id.emailAdress);
		mSpecialInstructionsEdit = (EditText) rootLayout.findViewById(R.id.specialInstructionsEdit);
		mDatePickerButton = (Button) rootLayout.findViewById(R.id.datePickerButton);
		mTimePickerButton = (Button) rootLayout.findViewById(R.id.timePickerButton);
		specialOccasiontxt = (TextView) rootLayout.findViewById(R.id.specialOccasiontxt);
		TextView noOfPeopleText = (TextView) rootLayout.findViewById(R.id.noOfPeopleText);
		LinearLayout numberOfPeopleSpinnerLL = (LinearLayout) rootLayout.findViewById(R.id.numberOfPeopleSpinnerLL);
		LinearLayout specialOccasionSpinnerLL = (LinearLayout) rootLayout.findViewById(R.id.specialOccasionSpinnerLL);

		((TextView) rootLayout.findViewById(R.id.location_name)).setText(locationDataModel.getName());

		// Lets the multi-line instructions field scroll inside its scrolling parent
		mSpecialInstructionsEdit.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// While a finger is down the parent is told not to take the gesture, and on
				// ACTION_UP it may intercept again. Returning false leaves the normal EditText
				// touch handling in place.
				if (view.getId() == R.id.specialInstructionsEdit) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							view.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						default:
							break;
					}
				}
				return false;
			}
		});

		mDatePickerButton.setOnClickListener(this);
		mTimePickerButton.setOnClickListener(this);

		// Contact details saved after an earlier successful reservation take priority over the
		// signed-in fan's profile values. The profile phone and email are skipped when they are
		// stored as the text "null".
		SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, 0);

		if (!prefs.getString("RESERVATION_NAME", "").equalsIgnoreCase("")) {
			mNameEdit.setText(prefs.getString("RESERVATION_NAME", ""));
			mPhoneEdit.setText(prefs.getString("RESERVATION_PHONE", ""));
			emailAdress.setText(prefs.getString("RESERVATION_EMAIL", ""));
		} else {
			mNameEdit.setText(prefs.getString("PREFS_FAN_NAME", ""));
			if (!prefs.getString("PREFS_FAN_PHONE", "").equalsIgnoreCase("null"))
				mPhoneEdit.setText(prefs.getString("PREFS_FAN_PHONE", ""));
			if (!prefs.getString("PREFS_FAN_EMAIL", "").equalsIgnoreCase("null"))
				emailAdress.setText(prefs.getString("PREFS_FAN_EMAIL", ""));
		}
		// When the form is opened for an event, the date and time buttons and the instructions are
		// prefilled from the event start. That start is given in seconds and multiplied by 1000
		// for milliseconds; any parse failure leaves the form blank.
		if (eventName != null && !eventName.equalsIgnoreCase("")) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(Long.parseLong(eventStartDate) * 1000);
				SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
				String formatDate = sdfDate.format(cal.getTime());
				mYear = cal.get(Calendar.YEAR);
				mMonth = cal.get(Calendar.MONTH);
				mDay = cal.get(Calendar.DAY_OF_MONTH);
				mDatePickerButton.setText(formatDate);
				mHour = cal.get(Calendar.HOUR);
				mMinute = cal.get(Calendar.MINUTE);
				mSelected24Hour = mHour;
				SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
				String formatTime = sdfTime.format(cal.getTime());
				mTimePickerButton.setText(formatTime);
				mSpecialInstructionsEdit.setText("Event Name: " + eventName + "\nEvent Venue: " + eventVenue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The app-wide button style is parsed from the JSON saved under "all". If that JSON is
		// missing or unparsable, or lacks a colour or text colour, the reserve button gets the
		// default orange gradient instead.
		ButtonCustomStyle buttonCustomStyle = null;
		try {
			buttonCustomStyle = JSONParsingData.getInstance().setButtonStyle(
					new JSONObject(prefs.getString("all", null)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null
				&& buttonCustomStyle.getText_color() != null) {

			reserveButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6, 6, 6, 6,
					Color.parseColor("#" + buttonCustomStyle.getColor())));
			reserveButton.setTextColor(Color.parseColor("#" + buttonCustomStyle.getText_color()));
		}

		else {
			reserveButton.setBackground(Utility.getLightGradientDrawableWithStateList(6,
					GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.orange), true, 1));
		}

		// Default party sizes 1 to 12; replaced below when option 2 is configured.
		numberOfPeopleList = new ArrayList<String>();

		for (int i = 1; i <= 12; i++) {
			numberOfPeopleList.add("" + i);
		}
		// Option 1 drives the occasion chooser. An empty or "null" name or value falls back to
		// General, Anniversary and Birthday. Otherwise the value is split on commas, so
		// "Lunch,Dinner" gives two choices, and the name becomes the label. If the name or value
		// is null, no chooser is attached and mSelectedOccasion stays empty.
		if (mReservationServiceData.getOption1Name() != null && mReservationServiceData.getOption1Value() != null) {
			if (mReservationServiceData.getOption1Name().equalsIgnoreCase("")
					|| mReservationServiceData.getOption1Value().equalsIgnoreCase("")
					|| mReservationServiceData.getOption1Name().equalsIgnoreCase("null")
					|| mReservationServiceData.getOption1Value().equalsIgnoreCase("null")) {
				specialOccasionList = new ArrayList<String>();
				specialOccasionList.add("General");
				specialOccasionList.add("Anniversary");
				specialOccasionList.add("Birthday");

			} else {
				specialOccasiontxt.setText(mReservationServiceData.getOption1Name().toUpperCase());

				String my = mReservationServiceData.getOption1Value();
				String[] splitArray = my.split(",");
				specialOccasionList = new ArrayList<String>(Arrays.asList(splitArray));
			}
			// Copied into a final array so that the click listener and the dialog callback can
			// index it by the tapped position.
			final String options[] = new String[specialOccasionList.size()];
			for (int i = 0; i < specialOccasionList.size(); i++) {
				options[i] = specialOccasionList.get(i);
			}

			((TextView) rootLayout.findViewById(R.id.TextView_specialOccasionValue)).setText("");

			specialOccasionSpinnerLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog listDailog1 = new AlertDialog.Builder(mActivity)
							.setTitle(getResources().getString(R.string.menu_chooseoption_topbar_text))
							.setItems(options, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((TextView) rootLayout.findViewById(R.id.TextView_specialOccasionValue))
											.setText(options[which]);
									mSelectedOccasion = options[which];
									dialog.dismiss();
								}
							}).create();
					listDailog1.show();

				}

			});
		}

		// Option 2 drives the party-size chooser in the same way, with 1 to 12 as the fallback
		// list. The comma-split values are kept as text and sent as no_of_persons.
		if (mReservationServiceData.getOption2Name() != null && mReservationServiceData.getOption2Value() != null) {
			if (mReservationServiceData.getOption2Name().equalsIgnoreCase("")
					|| mReservationServiceData.getOption2Value().equalsIgnoreCase("")
					|| mReservationServiceData.getOption2Name().equalsIgnoreCase("null")
					|| mReservationServiceData.getOption2Value().equalsIgnoreCase("null")) {
				numberOfPeopleList = new ArrayList<String>();
				for (int i = 1; i <= 12; i++) {
					numberOfPeopleList.add(i + "");
				}

			} else {
				noOfPeopleText.setText(mReservationServiceData.getOption2Name().toUpperCase());

				String my = mReservationServiceData.getOption2Value();
				String[] splitArray = my.split(",");
				numberOfPeopleList = new ArrayList<String>(Arrays.asList(splitArray));
			}

			final String options[] = new String[numberOfPeopleList.size()];
			for (int i = 0; i < numberOfPeopleList.size(); i++) {
				options[i] = numberOfPeopleList.get(i);
			}
			((TextView) rootLayout.findViewById(R.id.TextView_numberOfPeopleSpinner)).setText("");

			numberOfPeopleSpinnerLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog listDailog1 = new AlertDialog.Builder(mActivity)
							.setTitle(getResources().getString(R.string.menu_chooseoption_topbar_text))
							.setItems(options, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((TextView) rootLayout.findViewById(R.id.TextView_numberOfPeopleSpinner))
											.setText(options[which]);
									mSelectedNumberOfPeople = options[which];
									dialog.dismiss();
								}
							}).create();
					listDailog1.show();

				}

			});

		}

		// Picker limits come from the config when present. The text "null", an empty string and,
		// for tick and max, "0" keep the defaults. Values go through Integer.parseInt, so a
		// non-numeric value throws here.
		if (mReservationServiceData.getTick_time() != null
				&& !mReservationServiceData.getTick_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getTick_time().equalsIgnoreCase("")
				&& !mReservationServiceData.getTick_time().equalsIgnoreCase("0")) {
			TIME_PICKER_INTERVAL = Integer.parseInt(mReservationServiceData.getTick_time());
		}
		if (mReservationServiceData.getMin_time() != null
				&& !mReservationServiceData.getMin_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getMin_time().equalsIgnoreCase("")) {
			MIN_TIME = Integer.parseInt(mReservationServiceData.getMin_time());
		}
		if (mReservationServiceData.getMax_time() != null
				&& !mReservationServiceData.getMax_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getMax_time().equalsIgnoreCase("")
				&& !mReservationServiceData.getMax_time().equalsIgnoreCase("0")) {
			MAX_TIME = Integer.parseInt(mReservationServiceData.getMax_time());
		}

		// Start and end times are kept as strings; onTimeSet parses them later with the HH:mm:ss
		// pattern.
		if (mReservationServiceData.getStart_time() != null
				&& !mReservationServiceData.getStart_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getStart_time().equalsIgnoreCase("")) {
			START_TIME = mReservationServiceData.getStart_time();
		}
		if (mReservationServiceData.getEnd_time() != null
				&& !mReservationServiceData.getEnd_time().equalsIgnoreCase("null")
				&& !mReservationServiceData.getEnd_time().equalsIgnoreCase("")) {
			END_TIME = mReservationServiceData.getEnd_time();
		}

	}

	/**
	 * Null counts as invalid. Otherwise the whole text must match the platform's PHONE pattern of
	 * digits with common separators.
	 */
	public boolean isValidPhone(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a toast or dialog:
	 * name, phone, optional email, date and time, option 1, option 2. On success the trimmed
	 * values are in the mSelected fields and mEmailAddress, which the reserve click sends.
	 */
	private boolean validateForm() {
		boolean isValid;
		if (mNameEdit.getText().toString().trim().equals("")) {
			Toast.makeText(mActivity, mActivity.getString(R.string.enter_name), Toast.LENGTH_LONG).show();
			isValid = false;
		} else {
			mSelectedName = mNameEdit.getText().toString().trim();

			if (isValidPhone(mPhoneEdit.getText().toString().trim())) {
				if (Patterns.PHONE.matcher(mPhoneEdit.getText().toString().trim()).matches()) {

					mSelectedPhone = mPhoneEdit.getText().toString().trim();

					// Email is optional: blank text stores an empty string, but non-blank text
					// must pass emailValidator.
					if (emailAdress.getText().toString().trim().length() > 0) {
						if (emailValidator(emailAdress.getText().toString().trim()))
							mEmailAddress = emailAdress.getText().toString().trim();
						else {
							Toast.makeText(mActivity, mActivity.getString(R.string.enter_emailid), Toast.LENGTH_LONG)
									.show();
							return false;
						}
					} else
						mEmailAddress = "";

					// isPastDate also returns true while any date or time field is still -1, so a
					// missing date or time gets the same dialog as one that is too soon.
					if (isPastDate(mHour, mMinute, mDay, mMonth, mYear)) {
						Calendar c1 = Calendar.getInstance();
						c1.add(Calendar.DAY_OF_MONTH, MIN_TIME / 24);
						DialogUtils.showDialogue(mActivity, mActivity.getString(R.string.select_date_time_title),
								mActivity.getString(R.string.select_date_time), null, true);
						isValid = false;
					} else if (mSelectedOccasion.trim().equals("")) {
						Toast.makeText(mActivity, "Please Select " + mReservationServiceData.getOption1Name(),
								Toast.LENGTH_LONG).show();
						isValid = false;
					} else if (mSelectedNumberOfPeople.trim().equals("")) {
						Toast.makeText(mActivity, "Please Select " + mReservationServiceData.getOption2Name(),
								Toast.LENGTH_LONG).show();
						isValid = false;
					} else {

						// Blank instructions are sent as the literal text NONE.
						if (mSpecialInstructionsEdit.getText().toString().trim().equals("")) {
							mSelectedSpecialInstructions = "NONE";
						} else {
							mSelectedSpecialInstructions = mSpecialInstructionsEdit.getText().toString().trim();

						}
						isValid = true;
					}

				} else {
					Toast.makeText(mActivity, mActivity.getString(R.string.enter_phone), Toast.LENGTH_LONG).show();
					isValid = false;
				}
			} else {
				Toast.makeText(mActivity, mActivity.getString(R.string.enter_phone), Toast.LENGTH_LONG).show();
				isValid = false;
			}
		}
		return isValid;
	}

	public boolean emailValidator(String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();

	}

	/**
	 * Always opens on today's date, not on an earlier choice; datePickerListener then applies the
	 * minimum-lead rule to the result.
	 */
	public void onClickDatePickerButton(View view) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(mActivity, datePickerListener, year, month, day);
		dialog.show();
	}

	/**
	 * The time needs a chosen date because onTimeSet combines the two. mHour and mMinute are set
	 * to the current clock time so the dialog opens there, and they keep that value until
	 * onTimeSet accepts or clears a time.
	 */
	public void onClickTimePickerButton(View view) {
		Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		if (isDateSelected) {
			TimnePicker dialog = new TimnePicker(mActivity, timePickerListener, mHour, mMinute,
					AppConstants.sIs24HoursFormat);
			dialog.show();
		} else
			Toast.makeText(mActivity, mActivity.getString(R.string.select_date_first), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Accepts a picked time only if it passes three checks in order: it is not before the earliest
	 * allowed moment (now plus MIN_TIME), it falls within the START_TIME to END_TIME window, and
	 * it is not more than MAX_TIME days ahead.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			// c becomes the earliest allowed moment and serves as "today" in the past check below.
			Calendar c = Calendar.getInstance();
			if (MIN_TIME < 24)
				c.add(Calendar.HOUR_OF_DAY, MIN_TIME);
			else
				c.add(Calendar.DATE, MIN_TIME / 24);

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Takes the later of the chosen date and the earliest allowed one. The month is
			// compared as mMonth - 1 because mMonth is 1-based.
			if (mYear > year || (mYear == year && (mMonth - 1 > month || (mMonth - 1 == month && mDay > day)))) {
				year = mYear;
				month = mMonth - 1;
				day = mDay;
			}

			// Builds an unpadded string such as year-3-7 9:5:00; SimpleDateFormat still parses the
			// single-digit fields.
			String dtStart = year + "-" + (month + 1) + "-" + day + " " + selectedHour + ":" + selectedMinute + ":00";

			SimpleDateFormat formatterFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatterTo = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

			Date date = null;
			try {
				date = formatterFrom.parse(dtStart);
				// Formatting with the 12-hour pattern and parsing back yields the same instant to
				// the second, and that Date is compared with c.
				date = formatterTo.parse(formatterTo.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Date today = c.getTime();
			DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			Date dateSelected, dateStart, dateEnd;
			// Only the time of day is compared with the window, because all three strings parse
			// onto the same day. For a 10:00:00 to 22:00:00 window, 21:45 passes and 10:00 passes,
			// but 22:00 fails because the end is excluded.
			String selectedTime = selectedHour + ":" + selectedMinute + ":00";
			try {
				dateSelected = sdf.parse(selectedTime);
				dateStart = sdf.parse(START_TIME);
				dateEnd = sdf.parse(END_TIME);

			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			// A time before the earliest allowed moment clears only the time; the date stays
			// selected.
			if (date.compareTo(today) < 0) {// Past
				Toast.makeText(mActivity, mActivity.getString(R.string.select_valid_time), Toast.LENGTH_SHORT).show();
				mHour = -1;
				mMinute = -1;
				mTimePickerButton.setText("Time");
			} else if (dateSelected.equals(dateStart) || (dateSelected.after(dateStart) && dateSelected.before(dateEnd))) {
				// The upper bound is now plus MAX_TIME days, compared with the chosen date at the
				// picked time; mMonth - 1 turns the stored month back into Calendar's 0-based
				// month. Going past the bound clears both the date and the time.
				Calendar c1 = Calendar.getInstance();
				c1.add(Calendar.DAY_OF_YEAR, MAX_TIME);
				Calendar selectedDateTimeCal = Calendar.getInstance();
				selectedDateTimeCal.set(mYear, mMonth - 1, mDay, selectedHour, selectedMinute);
				if (selectedDateTimeCal.after(c1)) {
					Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_before_time), (MAX_TIME)),
							Toast.LENGTH_SHORT).show();
					mYear = -1;
					mMonth = -1;
					mDay = -1;
					mDatePickerButton.setText("Date");
					mHour = -1;
					mMinute = -1;
					mTimePickerButton.setText("Time");
				} else {
					Date timeToDisplay = null;
					// Both branches store the same values; only the button format differs, hh:mm a
					// for 12-hour display and HH:mm for 24-hour display.
					if (!AppConstants.sIs24HoursFormat) {
						mSelected24Hour = selectedHour;
						mHour = selectedHour;
						mMinute = selectedMinute;
						try {
							timeToDisplay = formatterFrom.parse(dtStart);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						mTimePickerButton.setText(new SimpleDateFormat("hh:mm a").format(timeToDisplay));

					} else {
						mSelected24Hour = selectedHour;
						mHour = selectedHour;
						mMinute = selectedMinute;
						try {
							timeToDisplay = formatterFrom.parse(dtStart);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						mTimePickerButton.setText(new SimpleDateFormat("HH:mm").format(timeToDisplay));
					}
				}
			} else {
				// A time outside the window clears the time, and the toast shows the configured
				// bounds as raw HH:mm:ss strings.
				Toast.makeText(
						mActivity,
						String.format(mActivity.getString(R.string.select_between_time), START_TIME, END_TIME),
						Toast.LENGTH_SHORT).show();
				mHour = -1;
				mMinute = -1;
				mTimePickerButton.setText("Time");
			}
		}
	};

	/**
	 * Accepts a date if its last second, 23:59:59, is not before now plus the lead time. With
	 * MIN_TIME 48, tomorrow at 23:59:59 is earlier than now plus two days, so the date is refused
	 * and the toast says "2 days".
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			Calendar c = Calendar.getInstance();
			if (MIN_TIME < 24)
				c.add(Calendar.HOUR_OF_DAY, MIN_TIME);
			else {
				c.add(Calendar.DAY_OF_YEAR, MIN_TIME / 24);
			}

			String dtStart = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay + " " + "23:59:59";
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = format.parse(dtStart);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date today = c.getTime();
			if (date.compareTo(today) < 0) {
				int days = MIN_TIME / 24;
				Toast.makeText(
						mActivity,
						String.format(mActivity.getString(R.string.select_after_time),
								"" + days + " " + (days > 1 ? "days" : "day")), Toast.LENGTH_SHORT).show();
				// A rejected date also resets the time, since an accepted time belongs to the date
				// it was checked against.
				isDateSelected = false;
				mYear = -1;
				mMonth = -1;
				mDay = -1;
				mDatePickerButton.setText("Date");
				mHour = -1;
				mMinute = -1;
				mTimePickerButton.setText("Time");

			} else {
				// mMonth is stored 1-based. The button shows the day, the short month name and the
				// year modulo 2000.
				mYear = selectedYear;
				mMonth = selectedMonth + 1;
				mDay = selectedDay;
				mDatePickerButton.setText(mDay + " " + MONTHS[selectedMonth] + " " + (mYear % 2000));
				isDateSelected = true;
			}
		}
	};

	/**
	 * Compares the chosen fields with now plus the lead time, from year down to minute, and month
	 * must be 1-based to match currMonth. An equal minute counts as past, and any field still at
	 * -1 also returns true. With the earliest moment at 14:30, a choice of 14:30 is past and 14:31
	 * is not.
	 */
	private boolean isPastDate(int hour, int min, int day, int month, int year) {
		if (!(hour == -1 || min == -1 || day == -1 || month == -1 || year == -1)) {
			Calendar c = Calendar.getInstance();
			if (MIN_TIME < 24)
				c.add(Calendar.HOUR_OF_DAY, MIN_TIME);
			else {
				c.add(Calendar.DATE, MIN_TIME / 24);
			}

			int currYear = c.get(Calendar.YEAR);
			int currMonth = c.get(Calendar.MONTH) + 1;
			int currDay = c.get(Calendar.DAY_OF_MONTH);
			int currHour = c.get(Calendar.HOUR_OF_DAY);
			int currMin = c.get(Calendar.MINUTE);

			if (year < currYear) {
				return true;
			}

			else if (year > currYear) {
				return false;
			}

			else {
				if (month < currMonth) {
					return true;
				} else if (month > currMonth) {
					return false;
				} else {
					if (day < currDay) {
						return true;
					} else if (day > currDay) {
						return false;
					} else {
						if (hour < currHour) {
							return true;
						} else if (hour > currHour) {
							return false;
						} else {
							if (min <= currMin) {
								return true;
							} else {
								return false;
							}
						}
					}
				}

			}
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs when the fragment comes back to the foreground. A chooser is shown so any installed
		// mail app can send the prefilled message, and a toast covers the case where none exists.
		if (sIsSendMessage) {
			sIsSendMessage = false;
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { mReservationServiceData.getEmail() });
			i.putExtra(Intent.EXTRA_SUBJECT, "New reservation request");
			i.putExtra(Intent.EXTRA_TEXT, sMessage);
			try {

				startActivity(Intent.createChooser(i, "Send mail using..."));

			} catch (ActivityNotFoundException exception) {
				Toast.makeText(mActivity, R.string.no_email_clients_found, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.datePickerButton:
				onClickDatePickerButton(v);
				break;
			case R.id.timePickerButton:
				onClickTimePickerButton(v);
				break;

			case R.id.reserveButton:
				// The lock is taken before any check and released when the device is offline, when
				// validation fails and in both network callbacks. A second tap while a request is
				// pending therefore does nothing.
				if (!reserveBtnLocked) {
					reserveBtnLocked = true;
					if (Utility.isOnline(mActivity) && !isavail) {
						if (validateForm()) {
							// Zero-pads month, day, hour and minute into a yyyy-MM-dd HH:mm:00
							// string; month 3, day 7, hour 9 and minute 5 give year-03-07
							// 09:05:00. mMonth is already 1-based here.
							final String dateOfReservation = mYear + "-" + (mMonth < 10 ? ("0" + mMonth) : mMonth) + "-"
									+ (mDay < 10 ? ("0" + mDay) : mDay) + " " + (mHour < 10 ? ("0" + mHour) : mHour)
									+ ":" + (mMinute < 10 ? ("0" + mMinute) : mMinute) + ":00";
							SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, 0);
							// The fan id is sent empty when no fan is stored; the location id
							// comes from the reservation config rather than from the location
							// model.
							final ExtraRequestData extraRequestData = new ExtraRequestData()
									.addParam("mobapp_id", AppConstants.getAppId())
									.addParam("apptab_id", homeTabData.get_id()).addParam("name", mSelectedName)
									.addParam("source", "android").addParam("platform", "2")
									.addParam("fan_id", prefs.getString("PREFS_FAN_ID", ""))
									.addParam("language", Locale.getDefault().getLanguage().toString())
									.addParam("location_id", "" + mReservationServiceData.getLocation_id())
									.addParam("phone", mSelectedPhone).addParam("email", mEmailAddress)
									.addParam("date_of_reservation", dateOfReservation)
									.addParam("occasion", mSelectedOccasion)
									.addParam("no_of_persons", mSelectedNumberOfPeople)
									.addParam("special_instructions", mSelectedSpecialInstructions)
									.setResultType(ExtraRequestData.ResultType.JSON);
							String url = "https://api.bookings.example/reservations/create_reservation.json";
							sfCallback callback = new sfCallback() {
								@Override
								public void onSuccess(Object data) {
									// On success the reply is handled first. Then the request
									// parameters plus the raw reply are tracked as an analytics
									// event, the lock is released and the activity records the
									// reservation time.
									makeReservation((JSONObject) data);

									Map<String, String> extraData = new HashMap<String, String>();

									extraData.putAll(extraRequestData.getParamMap());
									extraData.put("result", data.toString());
									SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Resrvation", extraData);
									reserveBtnLocked = false;
									((HolderActivity) mActivity).setLastTimeOfReservation(System.currentTimeMillis());
								}

								@Override
								public void onFailure(Object data) {
									reserveBtnLocked = false;
								}
							};
							MyGalneVelApplication.doPOST(mActivity, url, callback, extraRequestData);
						} else {
							reserveBtnLocked = false;
						}
					} else {
						Utility.showDialog(mActivity, R.string.no_internet_connection_title,
								R.string.internet_not_available);
						reserveBtnLocked = false;
					}
				}
				break;

		}
	}

	/**
	 * Turns the server JSON into a Message for sHandler. what is REQUEST_SUCCESS when
	 * result.status is 1 and REQUEST_FAILED otherwise, with the text stored under RESULT. A null
	 * reply or a missing result object gives a generic failure text. An exception while reading
	 * sends the message with what 0 and no RESULT.
	 */
	private void makeReservation(JSONObject jsonObject) {
		String result;
		Message message = new Message();
		Bundle bundle = new Bundle();
		if (jsonObject != null) {
			try {
				JSONObject resultObject = jsonObject.optJSONObject("result");
				if (resultObject != null && resultObject.has("status")) {
					if (resultObject.getInt("status") == 1) {
						if (resultObject.has("message")) {
							result = resultObject.getString("message").trim();
							bundle.putString("RESULT", result);
							message.setData(bundle);
							message.what = REQUEST_SUCCESS;

							// When the user signed in with Facebook and the session is open, the
							// profile is fetched asynchronously and the user is asked whether to
							// post to their feed. This runs independently of the result dialog
							// shown through sHandler.
							if (StorageManager.getInstance().getSharedPrefs(mActivity)
									.getString("PREFS_LOGIN_TYPE", "")
									.equalsIgnoreCase(LoginType.FACEBOOK.toString())) {
								final Session session = Session.getActiveSession();
								if (session != null) {

									if (session.isOpened()) {
										System.out.println("Token received");
										// make request to the /me API
										Request.newMeRequest(session, new Request.GraphUserCallback() {

											// callback after Graph API
											// response with user object
											@Override
											public void onCompleted(GraphUser user, Response response) {
												if (user != null) {
													System.out.println("User=" + user + "");
													new AlertDialog.Builder(mActivity)
															.setTitle(AppConstants.APP_NAME)
															.setMessage(mActivity.getString(R.string.post_to_facebook))
															.setPositiveButton(android.R.string.yes,
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																			final SharedPreferences myPref = StorageManager
																					.getInstance().getSharedPrefs(
																							mActivity);
																			// Posts a short text to the user's feed through the
																			// Graph API, using the stored Facebook id and the
																			// session's access token; the activity receives the
																			// reply.
																			final String url = "https://graph.facebook.com/"
																					+ myPref.getString(
																							"PREFS_FACEBOOK_ID",
																							"") + "/feed";
																			final String msg = user.getName()
																					+ " made a reservation at "
																					+ AppConstants.APP_NAME;
																			final ExtraRequestData extraRequestData = new ExtraRequestData()
																					.addParam("message", msg)
																					.addParam("access_token",
																							session.getAccessToken());
																			sfCallback fbCallback = new sfCallback() {
																				@Override
																				public void onSuccess(Object data) {
																					((HolderActivity) mActivity)
																							.SetPostData(data.toString());
																				}

																				@Override
																				public void onFailure(Object data) {
																				}
																			};

																			MyGalneVelApplication.doPOST(mActivity,
																					url, fbCallback, extraRequestData);
																		}
																	})
															.setNegativeButton(android.R.string.no,
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																			dialog.dismiss();
																		}
																	}).show();
												}
											}
										}).executeAsync();
									}
								}
							}

						} else {
							// Status 1 without a message still counts as success, and optString
							// leaves RESULT empty.
							result = resultObject.optString("message").trim();
							bundle.putString("RESULT", result);
							message.setData(bundle);
							message.what = REQUEST_SUCCESS;
						}
					} else {
						if (resultObject.has("message")) {
							result = resultObject.getString("message").trim();
							bundle.putString("RESULT", result);
							message.setData(bundle);
							message.what = REQUEST_FAILED;

						} else {
							result = resultObject.getString("message").trim();
							bundle.putString("RESULT", result);
							message.setData(bundle);
							message.what = REQUEST_FAILED;
						}

					}
				} else {
					result = "Something went wrong, please try again later.";
					bundle.putString("RESULT", result);
					message.setData(bundle);
					message.what = REQUEST_FAILED;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = "Something went wrong, please try again later.";
			bundle.putString("RESULT", result);
			message.setData(bundle);
			message.what = REQUEST_FAILED;
		}
		// Delivered through the handler, so the result dialogs are shown on the looper thread that
		// created the fragment.
		sHandler.sendMessage(message);
	}

	/**
	 * An untouched Message has what 0, which equals REQUEST_FAILED; only an explicit
	 * REQUEST_SUCCESS leads to the success dialog.
	 */
	private static final int REQUEST_FAILED = 0, REQUEST_SUCCESS = -1;
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
	 * fragment.
	 */
	private final Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("RESULT");
			if (msg.what == REQUEST_SUCCESS) {

				// Saves the contact details so the next form prefills them ahead of the fan
				// profile.
				SharedPreferences prefs = mActivity.getSharedPreferences(AppConstants.APP_PREFS, 0);
				SharedPreferences.Editor editor = prefs.edit();

				editor.putString("RESERVATION_NAME", mSelectedName);
				editor.putString("RESERVATION_PHONE", mSelectedPhone);
				editor.putString("RESERVATION_EMAIL", mEmailAddress);
				editor.commit();

				String mySelectedPhoneNew = mSelectedPhone;
				mySelectedPhoneNew = mySelectedPhoneNew.replaceAll("\\+", "");
				mySelectedPhoneNew = mySelectedPhoneNew.replaceAll(" ", "");
				mySelectedPhoneNew = mySelectedPhoneNew.replaceAll("\\-", "");
				mySelectedPhoneNew = mySelectedPhoneNew.replaceAll("\\(", "");
				mySelectedPhoneNew = mySelectedPhoneNew.replaceAll("\\)", "");
				// Both buttons of this dialog close the form through onBackPressed; the negative
				// one adds a calendar entry first.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("Reservation requested");

				builder.setMessage(result);

				builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mActivity.onBackPressed();
					}

				});
				builder.setNegativeButton(getString(R.string.add_to_calendar), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The calendar entry starts at the booked date and picked hour and lasts
						// three hours. mMonth - 1 turns the 1-based month back into Calendar's
						// 0-based month.
						Calendar calendar = Calendar.getInstance();
						Calendar endCalendar = Calendar.getInstance();
						calendar.set(mYear, mMonth - 1, mDay, mSelected24Hour, mMinute);
						endCalendar.set(mYear, mMonth - 1, mDay, mSelected24Hour, mMinute);
						endCalendar.add(Calendar.HOUR_OF_DAY, 3);
						String occasionTitle1 = "", occasionTitle2 = "";
						String occasion1 = "", occasion2 = "";
						// Each option appears in the description only when it was configured with
						// a real name and value, as in initUI; a configured option 1 named
						// Occasion adds a line such as "Occasion: Birthday".
						if (mReservationServiceData.getOption1Name() != null
								&& mReservationServiceData.getOption1Value() != null) {
							if (!mReservationServiceData.getOption1Name().equalsIgnoreCase("")
									&& !mReservationServiceData.getOption1Value().equalsIgnoreCase("")
									&& !mReservationServiceData.getOption1Name().equalsIgnoreCase("null")
									&& !mReservationServiceData.getOption1Value().equalsIgnoreCase("null")) {
								occasionTitle1 = mReservationServiceData.getOption1Name();
								occasion1 = mSelectedOccasion;
								
							}
						}
						
						if (mReservationServiceData.getOption2Name() != null
								&& mReservationServiceData.getOption2Value() != null) {
							if (!mReservationServiceData.getOption2Name().equalsIgnoreCase("")
									&& !mReservationServiceData.getOption2Value().equalsIgnoreCase("")
									&& !mReservationServiceData.getOption2Name().equalsIgnoreCase("null")
									&& !mReservationServiceData.getOption2Value().equalsIgnoreCase("null")){
								occasionTitle2 = mReservationServiceData.getOption2Name();
								occasion2 = mSelectedNumberOfPeople;
							}
						}
						
						String desc = homeTabData.getTab_custom_name() + " made by " + mSelectedName + "\n"
								+ (!occasionTitle1.equalsIgnoreCase("") ? (occasionTitle1 + ": " + occasion1) : "") + "\n"
								+ (!occasionTitle2.equalsIgnoreCase("") ? (occasionTitle2 + ": " + occasion2) : "");
						SocialManager.getInstance().setCalenderEventFromReservation(mActivity,
								AppConstants.APP_NAME + " " + homeTabData.getTab_custom_name(),
								calendar.getTimeInMillis() + "", endCalendar.getTimeInMillis() + "", desc,
								locationDataModel.getName());
						dialog.dismiss();
						mActivity.onBackPressed();
					}
				});
				builder.create().show();

			}
			else {

				// The failure dialog also closes the form, so the entered values are not kept on
				// screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

				builder.setTitle("Reservation request not sent").setMessage(result);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.onBackPressed();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}

		}

	};

	/**
	 * TimePickerDialog that snaps the minute to multiples of TIME_PICKER_INTERVAL whenever the
	 * user changes it.
	 */
	private class TimnePicker extends TimePickerDialog {
		public TimnePicker(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		// Snaps the picked minute to a multiple of TIME_PICKER_INTERVAL
		@Override
		public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
			super.onTimeChanged(timePicker, hourOfDay, minute);
			if (!mIgnoreEvent) {
				// With interval 15: stepping up from 15 to 16 gives floor 15 and lands on 30, and
				// stepping down from 15 to 14 gives floor 0 and lands on 0. A minute of 46 lands
				// on 60, which wraps to 0. A minute one past a multiple is taken as an upward
				// step.
				if (minute % TIME_PICKER_INTERVAL != 0) {
					int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
					minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
					if (minute == 60)
						minute = 0;
					// setCurrentMinute fires onTimeChanged again, and the flag makes that nested
					// call skip the snapping.
					mIgnoreEvent = true;
					timePicker.setCurrentMinute(minute);
					mIgnoreEvent = false;
				}
			}
		}
	}

}
