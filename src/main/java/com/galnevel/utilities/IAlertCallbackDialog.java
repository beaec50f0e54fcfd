package com.galnevel.utilities;

/**
 * Interface for alert dialog with OK and Cancel button 
 */
public interface IAlertCallbackDialog {
	/**
	 * 
	 * @Description : Method called when Ok button is clicked
	 */
	void onOkClicked();
	
	/**
	 * 
	 * @Description : Method called when Cancel button is clicked
	 */
	void onCancelClicked();
}
