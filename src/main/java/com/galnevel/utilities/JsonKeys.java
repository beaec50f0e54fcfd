/*
 * Names the keys read from and written to the backend's JSON, so parsers and builders use the same
 * text.
 */
package com.galnevel.utilities;

public class JsonKeys {

    /**
     * Keys used in the JSON exchanged with the backend APIs.
     */
    public static final String JSON_INFO_ID = "info_id";
    /**
     * JSON_CODE, JSON_MESSAGE and JSON_RESULT match AppConstants' PARAM_CODE, PARAM_MESSAGE and
     * PARAM_RESULT.
     */
    public static final String JSON_CODE = "code";
    public static final String JSON_MESSAGE = "message";
    public static final String JSON_DATA = "data";
    
    public static final String JSON_POINTS = "points";

    public static final String JSON_PTS_LIMIT       = "max_use_points";
    /**
     * Same key as JSON_MESSAGE, so either constant reads the same field.
     */
    public static final String JSON_PTS_LIMIT_MSG   = "message";
    public static final String FAN_REFERENCE_CODE   ="reference_code";
    public static final String FAN_REFERRAL_CODE    ="referral_code";
    public static final String REFERRAL_POINTS      = "referral_points";
    public static final String REFERENCE_POINTS     = "reference_points";
    public static final String REFERAL_FIELD_VISIBLE="show_referral_field";
    public static final String JSON_STATUS          = "status";
    public static final String JSON_TOTAL_POINTS    = "total_points";
    public static final String JSON_RESULT          = "result";

}
