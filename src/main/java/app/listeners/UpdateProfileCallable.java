/*
 * Reads the user ID and picture URLs from AppHelper's static fields at the moment it runs, and
 * always returns null.
 */
package app.listeners;

import android.database.sqlite.SQLiteOpenHelper;

import app.config.AppHelper;
import app.config.PeopleDatabase;

import java.util.concurrent.Callable;

/**
 * Writes the current cover and profile picture URLs into people_table for the current session's
 * row, then loads the cover URL into the drawer header background.
 */
public final class UpdateProfileCallable implements Callable {
    public final BaseWebActivity activity;

    @Override
    public final Object call() {
        SQLiteOpenHelper helper;
        SQLiteOpenHelper helper2;
        BaseWebActivity browserActivity = this.activity;
        // Uses the activity's shared dbHelper when it exists, otherwise opens a new PeopleDatabase
        // on the activity.
        if (browserActivity.dbHelper == null) {
            helper = new PeopleDatabase(browserActivity);
        } else {
            helper = browserActivity.dbHelper;
        }
        String userId = AppHelper.userId;
        String url = AppHelper.coverPhotoUrl;
        // An ID with no row updates nothing.
        helper.getWritableDatabase().execSQL("UPDATE people_table SET coverUrl = ? WHERE ID = ?", new Object[]{url, userId});
        browserActivity = this.activity;
        // The helper is looked up again for the second update, with the same fallback.
        if (browserActivity.dbHelper == null) {
            helper2 = new PeopleDatabase(browserActivity);
        } else {
            helper2 = browserActivity.dbHelper;
        }
        userId = AppHelper.userId;
        url = AppHelper.profilePicUrl;
        helper2.getWritableDatabase().execSQL("UPDATE people_table SET profilePicUrl = ? WHERE ID = ?", new Object[]{url, userId});
        // Reads the cover URL again from AppHelper, not the local variable, and loads it into the
        // drawer header background.
        com.bumptech.glide.Glide.with(this.activity.getApplicationContext()).load(AppHelper.coverPhotoUrl).into(this.activity.drawerHolder.getHeaderBackgroundView());
        return null;
    }

    public UpdateProfileCallable(BaseWebActivity browserActivity) {
        this.activity = browserActivity;
    }
}
