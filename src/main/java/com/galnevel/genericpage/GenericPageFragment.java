/*
 * Builds a form from a section's stored JSON and submits what the user enters. initUI reads the
 * tab data from the local database by the id of the tab passed in the arguments, parses it into a
 * page model, and adds one row per field to a vertical container, tagging each row with its field
 * object. On pages that take payment, a required "Amount" number field with id "-1" is appended as
 * the last field. On submit, getFieldsArray reads the rows back into a JSON array, then onClick
 * either opens the payment dialog or posts the fields and hands the reply to SetPostData. Child i
 * of the container must always match field i of the model, because submission walks both lists by
 * the same index.
 */
package com.galnevel.genericpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.galnevel.db.DBProvider;
import com.galnevel.storelogin.ISetAsyncData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.sfCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericPageFragment extends BaseFragment implements View.OnClickListener, ISetAsyncData {

    /**
     * Kept from onAttach and used by the POST request and its failure toast, which run in
     * callbacks after the click.
     */
    private Activity mActivity;
    private View rootLayout;
    /**
     * Comes from the "HOME_TAB_DATA" argument. Its id picks the background and the stored tab
     * data, and its custom name titles the dialogs. onCreateView uses it without a null check, so
     * the arguments must carry it.
     */
    private HomeTabData homeTabData;
    /**
     * Holds one row per field, in field-list order. getFieldsArray and the amount lookup in
     * onClick both depend on that order.
     */
    private LinearLayout mViewHolderLL;
    /**
     * Stays null when reading or parsing the stored tab data throws. In that case only the
     * no-content dialog is shown and the submit button is never wired.
     */
    private GenericPageDataModel genericPageTab;
    /**
     * JSON array text built on each submit. An empty string means a field was missing or could not
     * be stored.
     */
    private String mFieldsArray;
    /**
     * Amount handed to the payment dialog. It starts as the page amount and is replaced by the
     * amount the user typed on payment pages.
     */
    private int mSelectedAmount;
    private String mSelectedPaymentToken;

    private static final String TAG = GenericPageFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity) getActivity()).setSectionBackgroundImage(homeTabData.get_id());
        // Inflated without a parent. The returned view is attached by the fragment machinery, so
        // initUI can run on it right away.
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.generic_page_layout, null);
        // Must run after rootLayout is set, because it looks up the row container and the button
        // inside it.
        initUI();
        return rootLayout;
    }

    private void initUI() {
        final DBProvider bdPro = DBProvider.getDatabaseHandle();
        // The handle is opened before the tab data is read, and it is left open afterwards.
        bdPro.open();

        try {
            // Tab data is stored as a JSON string keyed by the tab id. Any exception while reading
            // or parsing it is caught below and leaves genericPageTab unset.
            JSONObject jObj = new JSONObject(bdPro.getSectionsTableManager().getTabData(homeTabData.get_id()));
            genericPageTab = JSONParsingData.getInstance().setGenericPageTabData(jObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is not cancelable, so the user has to press OK. OK only dismisses it and
        // leaves the empty page in place.
        if (genericPageTab == null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(homeTabData.getTab_custom_name())
                    .setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // With no field list, no rows are built, but the submit button is still configured
            // below.
            if (genericPageTab.getGenericPageFields() != null) {
                // The sentinel id "-1" is what lets initUI prefill this row and lets
                // getFieldsArray leave it out of the submitted fields. onClick reads it as the
                // container's last child.
                if (genericPageTab.isHasNowPay()) {
                    ArrayList<GenericPageField> presentGenericFields = genericPageTab.getGenericPageFields();
                    GenericPageField gf = new GenericPageField();
                    gf.setId("-1");
                    gf.setField_type("Number");
                    gf.setField_name("Amount");
                    gf.setDropdown("");
                    gf.setHint("");
                    gf.setRequired(true);
                    // The row is appended to the model's own list, so it becomes the last field
                    // and, in the loop below, the last row.
                    presentGenericFields.add(gf);
                    genericPageTab.setGenericPageFields(presentGenericFields);
                }

                mViewHolderLL = (LinearLayout) rootLayout.findViewById(R.id.viewHolderLL);
                mViewHolderLL.setOrientation(LinearLayout.VERTICAL);
                // One params object is shared by all rows. The top margin of 15 is in pixels and
                // spaces each row from the one above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 15, 0, 0);

                for (int i = 0; i < genericPageTab.getGenericPageFields().size(); i++) {
                    String fieldType = genericPageTab.getGenericPageFields().get(i).getField_type();
                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View locationInitialView = null;

                    // Field types are matched case-insensitively. Each branch inflates the row
                    // layout for that type and binds the field to its input widget, which later
                    // reports the value through getSelectedValue.
                    if (fieldType.equalsIgnoreCase("Text")) {
                        locationInitialView = vi.inflate(R.layout.generic_page_edittext, null, true);
                        GenericEditText editText = (GenericEditText) locationInitialView.findViewById(R.id.editTextText);
                        editText.setData(genericPageTab.getGenericPageFields().get(i));
                    } else if (fieldType.equalsIgnoreCase("Number")) {
                        locationInitialView = vi.inflate(R.layout.generic_page_number, null, true);
                        GenericEditText editText = (GenericEditText) locationInitialView.findViewById(R.id.editTextNumber);
                        editText.setData(genericPageTab.getGenericPageFields().get(i));

                        // Only the appended Amount row is prefilled, with the page's amount
                        // string.
                        if (genericPageTab.getGenericPageFields().get(i).getId().equalsIgnoreCase("-1")) {
                            editText.setAmount(genericPageTab.getAmount());
                        }
                    } else if (fieldType.equalsIgnoreCase("Date")) {
                        locationInitialView = vi.inflate(R.layout.generic_page_date, null, true);
                        GenericButton btn = (GenericButton) locationInitialView.findViewById(R.id.datePickerButton);
                        btn.setData(genericPageTab.getGenericPageFields().get(i));
                    } else if (fieldType.equalsIgnoreCase("Time")) {
                        locationInitialView = vi.inflate(R.layout.generic_page_time, null, true);
                        GenericButton btn = (GenericButton) locationInitialView.findViewById(R.id.timePickerButton);
                        btn.setData(genericPageTab.getGenericPageFields().get(i));
                    } else if (fieldType.equalsIgnoreCase("DateTime")) {
                        // Both pickers of a DateTime row are bound to the same field.
                        // getFieldsArray later joins their two values with a single space.
                        locationInitialView = vi.inflate(R.layout.generic_page_datetime, null, true);
                        GenericButton btn = (GenericButton) locationInitialView.findViewById(R.id.timePickerButton);
                        btn.setData(genericPageTab.getGenericPageFields().get(i));
                        btn = (GenericButton) locationInitialView.findViewById(R.id.datePickerButton);
                        btn.setData(genericPageTab.getGenericPageFields().get(i));
                    } else if (fieldType.equalsIgnoreCase("Dropdown")) {
                        locationInitialView = vi.inflate(R.layout.generic_page_dropdown, null, true);
                        GenericTextView dTV = (GenericTextView) locationInitialView.findViewById(R.id.dropdownTV);
                        dTV.setData(genericPageTab.getGenericPageFields().get(i));
                    } else {
                        // Unhandled types still get a hidden row so child i keeps matching field i.
                        locationInitialView = vi.inflate(R.layout.generic_page_edittext, null, true);
                        locationInitialView.setVisibility(View.GONE);
                    }

                    // Every row layout, the hidden fallback included, must contain fieldNameTV and
                    // smallStar. The lookups here would otherwise return null and the calls on
                    // them would throw.
                    TextView disclaimerTV = (TextView) locationInitialView.findViewById(R.id.fieldNameTV);
                    disclaimerTV.setText(genericPageTab.getGenericPageFields().get(i).getField_name());

                    View smallStar = locationInitialView.findViewById(R.id.smallStar);

                    if (genericPageTab.getGenericPageFields().get(i).isRequired()) {
                        smallStar.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the star's space, unlike GONE, so field names sit at the
                        // same position whether or not the field is required.
                        smallStar.setVisibility(View.INVISIBLE);
                    }

                    // The tag lets getFieldsArray get the field, and so its type, back from the
                    // view alone.
                    locationInitialView.setTag(genericPageTab.getGenericPageFields().get(i));
                    mViewHolderLL.addView(locationInitialView, params);
                }
            }

            Button reserveButton = (Button) rootLayout.findViewById(R.id.reserveButton);

            reserveButton.setOnClickListener(this);

            // A missing name, the literal text "null" and an empty name all keep the label from
            // the layout.
            if (genericPageTab.getButton_name() != null && !genericPageTab.getButton_name().equalsIgnoreCase("null") && !genericPageTab.getButton_name().equalsIgnoreCase("")) {
                reserveButton.setText(genericPageTab.getButton_name());
            }

            // The button style comes from a JSON string stored under "all". When that key is
            // absent or does not parse, the exception is caught and the orange fallback below is
            // used.
            SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE);
            ButtonCustomStyle buttonStyle = null;
            try {
                JSONObject jObj = new JSONObject(settings.getString("all", null));
                buttonStyle = JSONParsingData.getInstance().setButtonStyle(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (buttonStyle != null && buttonStyle.getColor() != null) {
                // The stored colour has no leading '#', so one is added before parsing. For
                // example, "ff8800" becomes "#ff8800".
                StateListDrawable drawable = Utility.getGradientDrawableWithSpecificCornerRound(6f, 6f, 6f, 6f, Color.parseColor("#" + buttonStyle.getColor()));
                reserveButton.setBackground(drawable);
            } else {
                // Fallback background: an orange top-to-bottom gradient with a corner radius of 6.
                reserveButton.setBackground(Utility.getLightGradientDrawableWithStateList(6f, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(R.color.orange), true, 1));
            }

            // The shared payment type is reset to 0 each time this page is built.
            AppConstants.PAYMENT_TYPE = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reserveButton:
                // When offline, only a toast is shown and no fields are read.
                if (Utility.isOnline(getActivity())) {
                    // Built first, so an empty result can block submission together with the
                    // amount check below.
                    mFieldsArray = getFieldsArray();

                    boolean isAmountCorrect;
                    // The page amount must be an integer string, because parseInt throws on
                    // anything else. For example, "50" gives 50.
                    mSelectedAmount = Integer.parseInt(genericPageTab.getAmount());

                    if (genericPageTab.isHasNowPay()) {
                        // Reads the Amount row as the container's last child, which relies on it
                        // being appended last in initUI.
                        String amt = getFieldValue(mViewHolderLL.getChildAt(mViewHolderLL.getChildCount() - 1));
                        if (amt.length() > 0) {
                            mSelectedAmount = Integer.parseInt(amt);
                            // The typed amount must not exceed the page amount. With a page amount
                            // of "50", typing "30" passes and sends 30, while typing "60" or
                            // leaving the field empty fails and shows the fill-fields toast.
                            if (mSelectedAmount <= Integer.parseInt(genericPageTab.getAmount())) {
                                isAmountCorrect = true;
                            } else {
                                isAmountCorrect = false;
                            }
                        } else {
                            isAmountCorrect = false;
                        }
                    } else {
                        isAmountCorrect = true;
                    }
                    if (!mFieldsArray.equalsIgnoreCase("") && isAmountCorrect) {
                        if (genericPageTab.isHasNowPay()) {

                            // The amount goes in as a string. Both callbacks only log, because the
                            // payment dialog shows its own result dialogs and closes the page
                            // itself on success.
                            GenericPagePaymentFragment gp = new GenericPagePaymentFragment("" + mSelectedAmount, genericPageTab.getId(), mFieldsArray, new sfCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    Log.i(TAG, "onSuccess: >>" + data);
                                }

                                @Override
                                public void onFailure(Object error) {
                                    Log.i(TAG, "onFailure: >>" + error);
                                }
                            });
                            // Shown through the child fragment manager, so the dialog belongs to
                            // this fragment.
                            gp.show(getChildFragmentManager(), "payment_dialog_gp");

                        } else {
                            // Pages without payment post the page id and the field array directly.
                            // The reply is handled by SetPostData.
                            ExtraRequestData extraRequestData = new ExtraRequestData()
                                    .addParam("generic_page_id", genericPageTab.getId())
                                    .addParam("fields", mFieldsArray);

                            String url_pre = "https://api.appmaker.example/F_pages/charge.json";
                            sfCallback callback = new sfCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    SetPostData(data.toString());
                                }

                                @Override
                                public void onFailure(Object data) {
                                    // Network failures show only a toast. The form keeps its
                                    // values so the user can press the button again.
                                    Toast.makeText(mActivity, R.string.menus_someting_went_wrong_please_try_after_some_time, Toast.LENGTH_SHORT).show();
                                }
                            };

                            MyGalneVelApplication.doPOST(mActivity, url_pre, callback, extraRequestData);
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_fill_fields), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Walks the rows in order and builds a JSON array with one single-key object per field,
     * mapping the field name to the entered value. For example, Text "Name" = "Ann" followed by
     * Dropdown "Size" = "M" gives [{"Name":"Ann"},{"Size":"M"}]. A value equal to "NULL" in any
     * case, or a failed put, stops the walk and makes the whole result an empty string.
     */
    private String getFieldsArray() {
        boolean isAllDataCorrect = true;
        JSONArray fieldsArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        ArrayList<GenericPageField> fields = genericPageTab.getGenericPageFields();

        if (fields != null) {
            // Loops over the container's children but indexes the field list with the same i,
            // which only works while there is exactly one row per field.
            for (int i = 0; i < mViewHolderLL.getChildCount(); i++) {
                jsonObject = new JSONObject();
                // The Amount row is left out here, because the amount travels as its own value.
                if(!fields.get(i).getId().equalsIgnoreCase("-1")) {
                    View view = mViewHolderLL.getChildAt(i);
                    // The type is read from the row's tag. While rows and fields stay in step,
                    // this is the same object as fields.get(i).
                    GenericPageField field = (GenericPageField) view.getTag();
                    if (field.getField_type().equalsIgnoreCase("Text")) {
                        GenericEditText editText = (GenericEditText) view.findViewById(R.id.editTextText);
                        // "NULL" is the text the widgets return when no value was entered. It is
                        // compared case-insensitively.
                        if (editText.getSelectedValue().equalsIgnoreCase("NULL")) {
                            isAllDataCorrect = false;
                            break;
                        } else {
                            try {
                                jsonObject.put(fields.get(i).getField_name(), editText.getSelectedValue());
                            } catch (Exception e) {
                                isAllDataCorrect = false;
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if (field.getField_type().equalsIgnoreCase("Number")) {
                        GenericEditText editText = (GenericEditText) view.findViewById(R.id.editTextNumber);
                        if (editText.getSelectedValue().equalsIgnoreCase("NULL")) {
                            isAllDataCorrect = false;
                            break;
                        } else {
                            try {
                                jsonObject.put(fields.get(i).getField_name(), editText.getSelectedValue());
                            } catch (Exception e) {
                                isAllDataCorrect = false;
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if (field.getField_type().equalsIgnoreCase("Date")) {
                        GenericButton btn = (GenericButton) view.findViewById(R.id.datePickerButton);
                        if (btn.getSelectedValue("Date").equalsIgnoreCase("NULL")) {
                            isAllDataCorrect = false;
                            break;
                        } else {
                            try {
                                jsonObject.put(fields.get(i).getField_name(), btn.getSelectedValue("Date"));
                            } catch (Exception e) {
                                isAllDataCorrect = false;
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if (field.getField_type().equalsIgnoreCase("Time")) {
                        GenericButton btn = (GenericButton) view.findViewById(R.id.timePickerButton);
                        if (btn.getSelectedValue("Time").equalsIgnoreCase("NULL")) {
                            isAllDataCorrect = false;
                            break;
                        } else {
                            try {
                                jsonObject.put(fields.get(i).getField_name(), btn.getSelectedValue("Time"));
                            } catch (Exception e) {
                                isAllDataCorrect = false;
                                e.printStackTrace();
                                break;
                            }
                        }
                    } else if (field.getField_type().equalsIgnoreCase("DateTime")) {
                        GenericButton btn = (GenericButton) view.findViewById(R.id.datePickerButton);
                        if (btn.getSelectedValue("Date").equalsIgnoreCase("NULL")) {
                            isAllDataCorrect = false;
                            break;
                        }
                        String date = btn.getSelectedValue("Date");
                        btn = (GenericButton) view.findViewById(R.id.timePickerButton);
                        if (btn.getSelectedValue("Time").equalsIgnoreCase("NULL")) {
                            isAllDataCorrect = false;
                            break;
                        }
                        String time = btn.getSelectedValue("Time");
                        try {
                            // The date and time are stored under one key, joined by a single
                            // space.
                            jsonObject.put(fields.get(i).getField_name(), date + " " + time);
                        } catch (Exception e) {
                            isAllDataCorrect = false;
                            e.printStackTrace();
                            break;
                        }
                    } else if (field.getField_type().equalsIgnoreCase("Dropdown")) {
                        GenericTextView dTV = (GenericTextView) view.findViewById(R.id.dropdownTV);
                        if (dTV.getSelectedValue().equalsIgnoreCase("NULL")) {
                            isAllDataCorrect = false;
                            break;
                        } else {
                            try {
                                jsonObject.put(fields.get(i).getField_name(), dTV.getSelectedValue());
                            } catch (Exception e) {
                                isAllDataCorrect = false;
                                e.printStackTrace();
                                break;
                            }
                        }
                    }

                    // A row whose type matches no branch, such as the hidden fallback row, still
                    // adds an empty object {} at its position.
                    fieldsArray.put(jsonObject);
                }
            }
        }

        String returnString = "";

        // A failure discards every entry collected so far. The caller treats the empty string as
        // "please fill fields".
        if (!isAllDataCorrect) {
            returnString = "";
        } else {
            returnString = fieldsArray.toString();
        }

        return returnString;
    }

    /**
     * Assumes the row is a Number row containing editTextNumber. It is called only for the
     * appended Amount row.
     */
    private String getFieldValue(View view) {
        GenericEditText fieldValueTV = (GenericEditText) view.findViewById(R.id.editTextNumber);
        return fieldValueTV.getSelectedValue();
    }

    /**
     * Expects a reply shaped like {"result":{"status":...,"message":...}}. A status of "1" shows
     * the message and closes the page on OK. Any other status shows the message in a plain dialog.
     * A null reply, unparsable JSON, or a missing result or message shows a generic warning
     * instead.
     */
    @Override
    public void SetPostData(String jsonData) {
        Log.i("APPMAKER", jsonData);
        if (jsonData != null) {
            try {
                JSONObject jObj = new JSONObject(jsonData);
                JSONObject result = jObj.getJSONObject("result");
                if (result.has("status") && result.getString("status").equalsIgnoreCase("1")) {
                    Log.i("Saved", jsonData);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(homeTabData.getTab_custom_name())
                            .setMessage(result.getString("message"))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Dismissing first and then going back leaves the page once
                                    // the submission has succeeded.
                                    getActivity().onBackPressed();
                                }
                            })
                            .show();
                } else {
                    Utility.showDialog(getActivity(), homeTabData.getTab_custom_name(), result.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialog(getActivity(), getString(R.string.warning), getString(R.string.stripe_error));
            }
        } else {
            Utility.showDialog(getActivity(), getString(R.string.warning), getString(R.string.stripe_error));
        }
    }
}
