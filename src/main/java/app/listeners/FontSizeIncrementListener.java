/*
 * Click handler that raises the messenger font size by one step. It parses the number shown in the
 * text view, and while that number is below 40 it applies the new size to the activity's WebView,
 * displays it, and commits it under "messengerFontSizeInt".
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.ixvolix.chatunseen.main.WebViewActivity;

public final class FontSizeIncrementListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final TextView fontSizeText;

    public FontSizeIncrementListener(WebViewActivity activity, TextView fontSizeText) {
        this.activity = activity;
        this.fontSizeText = fontSizeText;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity activity = this.activity;
        TextView fontSizeText = this.fontSizeText;
        // The label must hold a plain integer, or parseInt throws NumberFormatException.
        int parseInt = Integer.parseInt(fontSizeText.getText().toString());
        // 40 is the ceiling: 39 becomes 40, while 40 stays unchanged.
        if (parseInt < 40) {
            parseInt += 1;
            activity.setFontSize(activity.webView, parseInt);
            fontSizeText.setText(String.valueOf(parseInt));
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("messengerFontSizeInt", parseInt).commit();
        }
    }
}
