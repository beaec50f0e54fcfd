package com.galnevel.genericpage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galnevel.client.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The picker button of a "Date", "Time" or "DateTime" row of GenericPageFragment's form: the
 * button with id timePickerButton picks a time ("HH:mm"), any other a date ("yyyy-MM-dd"), and
 * shows the choice as its text. getSelectedValue gives the choice, "" when nothing was picked for
 * an optional field, or "NULL" when a required field has none.
 */
public class GenericButton extends Button implements View.OnClickListener {

	private GenericPageField field;
	private String selectedValue;

	public GenericButton(Context context) {
		super(context);
	}

	public GenericButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isTimePicker() {
		return getId() == R.id.timePickerButton;
	}

	public void setData(GenericPageField field) {
		this.field = field;
		selectedValue = null;
		String hint = field.getHint();
		if (hint != null && hint.length() > 0 && !hint.equalsIgnoreCase("null")) {
			setText(hint);
		} else {
			setText(isTimePicker() ? R.string.generic_select_time : R.string.generic_select_date);
		}
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Calendar now = Calendar.getInstance();
		if (isTimePicker()) {
			new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					select(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
				}
			}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
		} else {
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					select(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
				}
			}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	private void select(String value) {
		selectedValue = value;
		setText(value);
		setError(null);
	}

	/** type is "Date" or "Time", the part of the row this button holds. */
	public String getSelectedValue(String type) {
		if (selectedValue == null) {
			if (field != null && field.isRequired()) {
				setError(getContext().getString(type.equalsIgnoreCase("Time") ? R.string.generic_select_time : R.string.generic_select_date));
				return "NULL";
			}
			return "";
		}
		return selectedValue;
	}
}
