package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Small helpers for view text, dialog button colours and stored flags.
 */
public class TextBuilder {

    // Sets the text of a view from a string resource.
    public static void setTextRes(Context context, int stringRes, TextView view) {
        view.setText(context.getResources().getString(stringRes));
    }

    // Colours one dialog button and returns another, so the caller can colour that one too.
    public static Button tintAndGetButton(Context context, int colorRes, Button button, AlertDialog dialog, int which) {
        button.setTextColor(ContextCompat.getColor(context, colorRes));
        // which is a dialog button constant such as DialogInterface.BUTTON_POSITIVE.
        return dialog.getButton(which);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    // Persists a flag under its own key.
    public static void saveBoolean(boolean value, SharedPreferences.Editor editor, String key) {
        // apply() writes in the background and also commits any other changes pending on this
        // editor.
        editor.putBoolean(key, value).apply();
    }
}
