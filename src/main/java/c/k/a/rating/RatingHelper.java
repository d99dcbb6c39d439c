package c.k.a.rating;

import android.content.Context;

import app.util.r;

import c.k.a.e.ratingdialog.RatingDialog;

public class RatingHelper {

    public static RatingDialog dialog;


    public static void dismissDialog(){
        if(dialog != null)dialog.cancel();
        dialog = null;
    }

    public static void markLiked(Context context){

        r.Z(context,"rate_pics", "liked", "true");

    }

}
