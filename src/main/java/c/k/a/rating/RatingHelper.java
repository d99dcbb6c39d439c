/*
 * Keeps the single shared rating dialog reference and writes the liked flag to the "rate_pics"
 * preferences.
 */
package c.k.a.rating;

import android.content.Context;

import app.util.AppHelper;

import c.k.a.e.ratingdialog.RatingDialog;

public class RatingHelper {

    public static RatingDialog dialog;


    /**
     * Cancels the stored dialog, if any, and clears it. Calling this again afterwards does
     * nothing.
     */
    public static void dismissDialog(){
        if(dialog != null)dialog.cancel();
        dialog = null;
    }

    public static void markLiked(Context context){

        AppHelper.savePreference(context,"rate_pics", "liked", "true");

    }

}
