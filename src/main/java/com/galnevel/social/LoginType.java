package com.galnevel.social;

/**
 * How the fan signed in; its name is stored in the PREFS_LOGIN_TYPE preference.
 */
public enum LoginType {
    FACEBOOK,
    TWITTER,
    PREVIEW
}
