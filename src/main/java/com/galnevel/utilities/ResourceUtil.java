package com.galnevel.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.galnevel.client.MyGalneVelApplication;

/**
 * @DESCRIPTION : Static class is used to get image,string,color,dimension from resource file
 */
public class ResourceUtil
{
        /***
         * return resources
         */
        private static Resources getResources() {
                // Uses application resources, so these helpers work without an activity, but
                // resolve no activity theme.
                return MyGalneVelApplication.getInstance().getResources();
        }

        /***
         * geting string from resource.
         * 
         * @param resId
         *                get resource id of the string resource
         * @return return String
         */
        public static String getString(int resId) {
                return getResources().getString(resId);
        }

        /***
         * getting formated string
         * 
         * @param resId
         *                resource id
         * @param formatArgs
         *                format argument
         * @return return string
         */
        public static String getString(int resId, Object... formatArgs) {
                // formatArgs fill the placeholders in the string resource in order.
                return getResources().getString(resId, formatArgs);
        }

        /***
         * this method is used to get color
         * 
         * @param resId
         *                resource id of the color
         * @return return color
         */
        public static int getColor(int resId) {
                return getResources().getColor(resId);
        }

        /**
         * this method is used to get the value of dimension
         * 
         * @param resId
         *                resource id of the dimension
         * @return return dimension
         */
        public static float getDimens(int resId) {
                // Returns pixels after density scaling; for example, 16dp on a screen with density
                // 2.0 gives 32.0.
                return getResources().getDimension(resId);
        }

        /**
         * getting image
         * 
         * @param context
         *                activity context
         * @param resid
         *                resource id of image
         * @return return image
         */
        public static Drawable getDrawable(Context context, int resid) {
                // Resolves through the given context, so theme attributes inside the drawable
                // follow that context rather than the application.
                return ContextCompat.getDrawable(context, resid);
        }
}
