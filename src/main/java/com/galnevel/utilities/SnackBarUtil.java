/*
 * Shows a Snackbar anchored to the given view, short or long, with its text taken from a string
 * resource or passed in directly.
 */
package com.galnevel.utilities;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * @DESCRIPTION : SnackBarUtil class is used to show snackbar on ui.
 */ 
public class SnackBarUtil {
	/**
	 * The resource-id overloads look up the text through ResourceUtil, which reads the
	 * application's resources rather than the view's context.
	 */
	public static void createSmallSnack(View parent, int mesResId) {
		Snackbar.make(parent, ResourceUtil.getString(mesResId), Snackbar.LENGTH_SHORT).show();
	}
	
	public static void createBigSnack(View parent, int mesResId) {
		Snackbar.make(parent, ResourceUtil.getString(mesResId), Snackbar.LENGTH_LONG).show();
	}

	public static void createSmallSnack(View parent, String message) {
		Snackbar.make(parent, message, Snackbar.LENGTH_SHORT).show();
	}
	
	public static void createBigSnack(View parent, String message) {
		Snackbar.make(parent, message, Snackbar.LENGTH_LONG).show();
	}
}
