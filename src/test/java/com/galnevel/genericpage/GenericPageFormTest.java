/*
 * Drives the generic form page through the running app. openForm launches the app and opens tab
 * 119. fillIn answers each row by its position. send taps the reserve button and returns the
 * payment dialog fragment if one was added. Rows are addressed by index, so every helper relies on
 * the order Name, Guests, Date, Time, Menu and then Amount. The tests cover a paid submission,
 * refused submissions, a submission without payment, and the e-mail and phone rules checked on a
 * single detached row.
 */
package com.galnevel.genericpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnevel.AppDriver;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The generic page (feature 28), a form sent to the owner, with or without a payment. */
@RunWith(RobolectricTestRunner.class)
public class GenericPageFormTest {
    /**
     * Answers expected in the decoded fields parameter: one single-key object per row, in row
     * order. Time stays empty because fillIn never sets it, and Menu is the value of the second
     * dropdown item.
     */
    private static final String FIELDS = "[{\"Name\":\"Ann\"},{\"Guests\":\"4\"},{\"Date\":\"2030-03-07\"},{\"Time\":\"\"},{\"Menu\":\"Vegetarian\"}]";

    private final AppDriver driver = new AppDriver();
    private HolderActivity holder;
    private LinearLayout rows;

    /** The app started and the form tab opened; its rows: Name, Guests, Date, Time, Menu (and Amount with a payment). */
    private void openForm() {
        // openForm must run before fillIn or send, which use holder and rows.
        holder = driver.launch();
        AppDriver.openTab(holder, "119");
        AppDriver.waitForTop(holder, GenericPageFragment.class);
        // Container whose children are the form rows, in field order.
        rows = holder.findViewById(R.id.viewHolderLL);
    }

    private void fillIn(String amount) {
        ((EditText) rows.getChildAt(0).findViewById(R.id.editTextText)).setText("Ann");
        ((EditText) rows.getChildAt(1).findViewById(R.id.editTextNumber)).setText("4");
        // The date row opens a DatePickerDialog, which is taken as the latest dialog shown.
        rows.getChildAt(2).findViewById(R.id.datePickerButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 selects the third month, as written in FIELDS.
        date.updateDate(2030, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows.getChildAt(4).findViewById(R.id.dropdownTV).performClick();
        // Index 1 is the second dropdown entry, the Menu value FIELDS expects.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Passing null skips row 5, for forms without payment, where that row is not an amount
        // field.
        if (amount != null) {
            ((EditText) rows.getChildAt(5).findViewById(R.id.editTextNumber)).setText(amount);
        }
        // Lets queued UI work from the dialogs finish before the form is read.
        AppDriver.idle();
    }

    private GenericPagePaymentFragment send() {
        holder.findViewById(R.id.reserveButton).performClick();
        AppDriver.idle();
        GenericPageFragment form = (GenericPageFragment) AppDriver.topFragment(holder);
        // Null means no payment dialog was added under that tag, either because the form was
        // refused or because it was posted without payment.
        return (GenericPagePaymentFragment) form.getChildFragmentManager().findFragmentByTag("payment_dialog_gp");
    }

    @Test
    public void aGuestFillsInTheFormAndPaysOnThePaymentPage() throws Exception {
        openForm();
        fillIn("30");
        GenericPagePaymentFragment payment = send();

        WebView page = payment.getDialog().findViewById(R.id.webview);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The payment page URL carries page id 501, the amount formatted as a double ("30" becomes
        // "30.0"), and the answers Base64-encoded.
        assertEquals("/points/generic_payment.json", url.getPath());
        assertEquals("501", url.getQueryParameter("generic_page_id"));
        assertEquals("30.0", url.getQueryParameter("amount"));
        assertEquals(FIELDS, new String(Base64.decode(url.getQueryParameter("fields"), Base64.DEFAULT)));

        // the web view's part: the page's "Pay" posts pay=1, and the answer's script calls the app's bridge
        AppDriver.runBridgeCall(page, AppDriver.page(url.toString(), "pay=1"), "PaymentComplete");

        // The bridge call "PaymentComplete" makes the app show a confirmation with the paid
        // amount; the dialog texts are included as the failure message.
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains("Payment of 30.0 received. Thank you!"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertFalse("OK leaves the form", AppDriver.topFragment(holder) instanceof GenericPageFragment);
    }

    @Test
    public void aFormMissingARequiredAnswerOrAboveThePagesAmountIsNotSent() {
        openForm();
        ((EditText) rows.getChildAt(0).findViewById(R.id.editTextText)).setText("Ann");
        // Only the first row is filled, so send adds no payment dialog and a toast asks for the
        // missing fields.
        assertNull(send());
        assertEquals(holder.getString(R.string.please_fill_fields), ShadowToast.getTextOfLatestToast());

        fillIn("60");
        // 60 is above the page's maximum of 50, so no payment dialog opens.
        assertNull("the page asks at most 50", send());
        fillIn("50");
        // 50 is accepted, so the limit includes the maximum itself.
        assertTrue(send() != null);
    }

    @Test
    public void aFormWithoutPaymentIsPostedAndTheOwnersAnswerShown() throws Exception {
        // Edits the owner's app data before launch; has_now_pay "0" turns payment off for tab 119.
        AppDriver.ownerChanges(app -> {
            AppDriver.tabData(app, "119").addProperty("has_now_pay", "0");
            // a field of a type this app version doesn't show
            AppDriver.tabData(app, "119").getAsJsonArray("GenericPageField").add(JsonParser.parseString(
                    "{\"id\":\"6\",\"field_name\":\"Newsletter\",\"field_type\":\"Checkbox\",\"dropdown\":\"\",\"hint\":\"\",\"required\":\"0\"}"));
        });
        openForm();
        // Five known rows plus the row of the Checkbox field make 6 children, with no amount row.
        assertEquals("no amount row; the unknown field's row is hidden", 6, rows.getChildCount());
        assertEquals(View.GONE, rows.getChildAt(5).getVisibility());
        fillIn(null);
        // No payment dialog opens; the answers are posted, and the owner's reply is awaited for up
        // to 10 seconds.
        assertNull(send());
        AppDriver.idleUntil(() -> AppDriver.dialogTexts().contains("Thank you! We have received your details."), 10_000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertFalse("OK leaves the form", AppDriver.topFragment(holder) instanceof GenericPageFragment);
    }

    /** The form's field rules: a field named as an e-mail or a phone number takes only one. */
    @Test
    public void eMailAndPhoneFieldsTakeOnlyAnAddressOrANumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A value without "@" is refused as an e-mail; the row returns "NULL" even when the field
        // is optional.
        assertEquals("NULL", row(activity, "Email", false, "ann.example.com"));
        // Surrounding spaces are trimmed from a valid address.
        assertEquals("ann@example.com", row(activity, "Your e-mail", true, " ann@example.com "));
        assertEquals("NULL", row(activity, "Phone", true, "call me"));
        assertEquals("+1 555 123 4567", row(activity, "Mobile number", true, "+1 555 123 4567"));
        assertEquals("an optional field may stay empty", "", row(activity, "Phone", false, ""));
    }

    /**
     * Inflates one text row outside any form and gives it a field with only a name and a required
     * flag, so getSelectedValue reflects the name-based rule alone.
     */
    private static String row(Activity activity, String name, boolean required, String value) {
        GenericEditText text = LayoutInflater.from(activity).inflate(R.layout.generic_page_edittext, null)
                .findViewById(R.id.editTextText);
        GenericPageField field = new GenericPageField();
        field.setField_name(name);
        field.setRequired(required);
        text.setData(field);
        text.setText(value);
        return text.getSelectedValue();
    }
}
