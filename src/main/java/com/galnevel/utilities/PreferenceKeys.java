package com.galnevel.utilities;

/**
 * @DESCRIPTION : Class is used to store shared preferences keys
 */
public class PreferenceKeys
{
        /**
         * Key under which the app id is kept in shared preferences.
         */
        public static final String PREF_APP_ID = "APP_ID";
}
