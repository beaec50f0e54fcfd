package com.galnevel.storelogin;

/**
 * Implemented by the activities that hold the login screens in a ViewFlipper (StoreLogin,
 * LoginScreenManager). A screen calls setView with the code of the screen to show next.
 */
public interface ISetView {
	void setView(int val);
}
