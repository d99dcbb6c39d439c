/*
 * Confirm handler for a theme picker, reading the chosen index from a one-element array that a
 * selection listener fills. It saves the index as "appTheme", refreshes widgets, runs the optional
 * callback, then resets the choice and closes the dialog.
 */
package app.config;

import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import java.util.concurrent.Callable;

public final class ThemeChoiceListener implements DialogInterface.OnClickListener {
    public final int[] selection;
    public final Context context;
    public final Callable callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int[] selection = this.selection;
        Context context = this.context;
        Callable callback = this.callback;
        // A negative value means nothing was picked since the last reset, so the theme stays as it
        // was.
        if (selection[0] >= 0) {
            int theme = selection[0];
            // commit writes synchronously, so the preference is saved before widgets are refreshed
            // and the callback runs.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("appTheme", theme).commit();
            app.util.AppHelper.updateWidgets(context);
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    // A failing callback is only printed, so the reset and dismiss below still
                    // happen.
                    e.printStackTrace();
                }
            }
        }
        // Reset to -1 whether or not a theme was saved, so an old choice does not carry into the
        // next showing.
        selection[0] = -1;
        dialog.dismiss();
    }

    public ThemeChoiceListener(int[] selection, Context context, Callable callback) {
        this.selection = selection;
        this.context = context;
        this.callback = callback;
    }
}
