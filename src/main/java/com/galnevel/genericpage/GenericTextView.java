package com.galnevel.genericpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galnevel.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice of a "Dropdown" row of GenericPageFragment's form: a tap lists the field's options
 * (its dropdown text, comma-separated) and the picked one becomes the text. getSelectedValue
 * gives the option, "" when none was picked for an optional field, or "NULL" for a required one.
 */
public class GenericTextView extends TextView implements View.OnClickListener {

	private GenericPageField field;
	private String selectedValue;
	private String[] options = new String[0];

	public GenericTextView(Context context) {
		super(context);
	}

	public GenericTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(GenericPageField field) {
		this.field = field;
		selectedValue = null;
		List<String> list = new ArrayList<>();
		if (field.getDropdown() != null) {
			for (String option : field.getDropdown().split(",")) {
				if (option.trim().length() > 0) {
					list.add(option.trim());
				}
			}
		}
		options = list.toArray(new String[0]);
		String hint = field.getHint();
		setText("");
		setHint(hint != null && hint.length() > 0 && !hint.equalsIgnoreCase("null")
				? hint : getContext().getString(R.string.generic_select_option));
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(getContext())
				.setTitle(field.getField_name())
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedValue = options[which];
						setText(selectedValue);
						setError(null);
					}
				}).show();
	}

	public String getSelectedValue() {
		if (selectedValue == null) {
			if (field != null && field.isRequired()) {
				setError(getContext().getString(R.string.generic_select_option));
				return "NULL";
			}
			return "";
		}
		return selectedValue;
	}
}
