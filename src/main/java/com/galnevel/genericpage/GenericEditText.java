package com.galnevel.genericpage;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.galnevel.client.R;

import java.util.Locale;

/**
 * The entry box of a "Text" or "Number" row of GenericPageFragment's form. getSelectedValue gives
 * the trimmed text, "" for an empty optional field, or "NULL" (and an error on the box) when a
 * required field is empty or when a field named as an e-mail or a phone number does not hold one.
 */
public class GenericEditText extends EditText {

	private GenericPageField field;

	public GenericEditText(Context context) {
		super(context);
	}

	public GenericEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(GenericPageField field) {
		this.field = field;
		String hint = field.getHint();
		if (hint != null && hint.length() > 0 && !hint.equalsIgnoreCase("null")) {
			setHint(hint);
		}
		if (isEmailField()) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (isPhoneField()) {
			setInputType(InputType.TYPE_CLASS_PHONE);
		}
	}

	/** Prefills the amount row that GenericPageFragment adds to a page that takes a payment. */
	public void setAmount(String amount) {
		setText(amount);
	}

	private String name() {
		return field == null || field.getField_name() == null ? "" : field.getField_name().toLowerCase(Locale.US);
	}

	private boolean isEmailField() {
		return name().contains("mail");
	}

	private boolean isPhoneField() {
		return name().contains("phone") || name().contains("mobile");
	}

	public String getSelectedValue() {
		String value = getText().toString().trim();
		if (value.length() == 0) {
			if (field != null && field.isRequired()) {
				setError(getContext().getString(R.string.please_fill_fields));
				return "NULL";
			}
			return "";
		}
		if (isEmailField() && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
			setError(getContext().getString(R.string.enter_valid_email));
			return "NULL";
		}
		if (isPhoneField() && !Patterns.PHONE.matcher(value).matches()) {
			setError(getContext().getString(R.string.enter_valid_phone));
			return "NULL";
		}
		setError(null);
		return value;
	}
}
