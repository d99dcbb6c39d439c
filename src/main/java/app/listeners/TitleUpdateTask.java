/*
 * Runnable that updates a badge from text. The text is shown only when its first character is a
 * digit worth more than zero, so "3" and "12" show while "0", "new", an empty string or null hide
 * the badge. Only the first character is checked, so "05" is hidden.
 */
package app.listeners;

import app.config.BadgeView;

import com.ixvolix.chatunseen.main.LiteActivity;

public final class TitleUpdateTask implements Runnable {
    public final String text;
    public final BadgeView titleView;

    @Override
    public final void run() {
        String text = this.text;
        BadgeView titleView = this.titleView;
        int defaultState = LiteActivity.DEFAULT_STATE;
        if (text != null && text.length() > 0) {
            if (!Character.isDigit(text.charAt(0))) {
                titleView.hide();
            } else if (Character.getNumericValue(text.charAt(0)) <= 0) {
                titleView.hide();
            } else {
                titleView.setText(text);
                titleView.show();
            }
        } else {
            titleView.hide();
        }
    }

    public TitleUpdateTask(String text, BadgeView titleView) {
        this.text = text;
        this.titleView = titleView;
    }
}
