/*
 * Carries top bar, back button, menu and top bar message settings for a screen. It is
 * Serializable, so it can be put in a Bundle. Most setters also raise a matching check flag so a
 * consumer can tell explicitly set values from defaults, and every setter returns this so calls
 * chain. useThis tells whether the whole model is to be applied.
 */
package com.galnevel.utilities;

import java.io.Serializable;

public class NavigationControlModel implements Serializable{

    private boolean showBackButton = false,
                    showMenu = true,
                    checkShowBackButton,
                    checkShowMenu,
                    useThis;
    private String  topBarMessage = "";
    private boolean checktopBarMessage;
    /**
     * Unlike the other check flags, checkShowTopBar starts true, so the top bar value counts as
     * set before setShowTopBar is ever called.
     */
    private boolean showTopBar = true;
	private boolean checkShowTopBar = true;

	public boolean isShowTopBar() {
		return showTopBar;
	}

	/**
	 * The only setter that can clear a check flag; it can switch the top bar value back to being
	 * ignored.
	 */
	public NavigationControlModel setCheckShowTopBar(boolean checkShowTopBar) {
		this.checkShowTopBar = checkShowTopBar;
		return this;
	}

	public NavigationControlModel setShowTopBar(boolean showTopBar) {
		this.showTopBar = showTopBar;
		checkShowTopBar = true;
		return this;
	}

	public boolean isShowBackButton() {
		return showBackButton;
	}
	
	public NavigationControlModel setShowBackButton(boolean showBackButton) {
		this.showBackButton = showBackButton;
        checkShowBackButton = true;
		return this;
	}

	public boolean isShowMenu() {
		return showMenu;
	}
	
	public NavigationControlModel setShowMenu(boolean showMenu) {
		this.showMenu = showMenu;
        checkShowMenu = true;
		return this;
	}
	
	public String getTopBarMessage() {
		return topBarMessage;
	}
	
	public NavigationControlModel setTopBarMessage(String topBarMessage) {
		this.topBarMessage = topBarMessage;
        checktopBarMessage = true;
		return this;
	}

    /**
	 * Returns true once the back button value has been set with
	 * {@link #setShowBackButton(boolean)}.
	 */
    public boolean isCheckShowBackButton() {
        return checkShowBackButton;
    }

    public boolean isCheckShowMenu() {
        return checkShowMenu;
    }

    public boolean isChecktopBarMessage() {
        return checktopBarMessage;
    }

	/**
	 * Whether the top bar visibility value of this model is to be applied.
	 */
	public boolean isCheckShowTopBar() {
		return checkShowTopBar;
	}

	/**
	 * Whether this model's values are to be applied to the top bar navigation.
	 */
    public boolean doUseThis() {
        return useThis;
    }
    public NavigationControlModel setUseThis(boolean doUse) {
        this.useThis = doUse;
        return this;
    }
}
