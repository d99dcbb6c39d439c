/*
 * Lowers the messenger font size on click: reads the current size from the given text view,
 * applies the smaller size to the activity's web view, shows it in the text view, and saves it in
 * default shared preferences under messengerFontSizeInt.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.ixvolix.chatunseen.main.WebViewActivity;

import java.util.Objects;

// Class name: FontSizeDecreaseListener
// Inherits from: View.OnClickListener
public final class FontSizeDecreaseListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final TextView fontSizeText;

    /*
    Constructor for FontSizeDecreaseListener
     */
    public FontSizeDecreaseListener(WebViewActivity activity, TextView fontSizeText) {
        this.activity = activity;
        this.fontSizeText = fontSizeText;
    }

    /*
    Lowers the messenger font size by one, down to 4
     */
    @Override
    public final void onClick(View view) {
        WebViewActivity activity = this.activity;
        TextView fontSizeText = this.fontSizeText;
        Objects.requireNonNull(activity);
        // The text view is the only source of the current size, so its text must be a plain
        // integer or parseInt throws NumberFormatException.
        int fontSize = Integer.parseInt(fontSizeText.getText().toString());
        // At 4 or below nothing changes; for example 5 becomes 4, and a later click at 4 does
        // nothing.
        if (fontSize > 4) {
            int fontSize2 = fontSize - 1;
            activity.setFontSize(activity.webView, fontSize2);
            fontSizeText.setText(String.valueOf(fontSize2));
            // commit writes synchronously, so the new size is stored before the click handler
            // returns.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("messengerFontSizeInt", fontSize2).commit();
        }
    }
}
