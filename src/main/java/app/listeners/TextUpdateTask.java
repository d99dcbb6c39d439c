/*
 * Runnable that shows a count on a badge view or hides it, based on the text it was built with.
 */
package app.listeners;

import app.config.BadgeView;

public final class TextUpdateTask implements Runnable {
    public final String text;
    public final BadgeView badge;

    @Override
    public final void run() {
        String str = this.text;
        BadgeView badgeView = this.badge;
        // The badge is only shown for text starting with a non-zero digit
        if (str == null || str.length() <= 0) {
            badgeView.hide();
        } else if (Character.isDigit(str.charAt(0))) {
            if (Character.getNumericValue(str.charAt(0)) <= 0) {
                badgeView.hide();
            } else {
                badgeView.setText(str);
                badgeView.show();
            }
        } else {
            badgeView.hide();
        }
    }

    public TextUpdateTask(String str, BadgeView badgeView) {
        this.text = str;
        this.badge = badgeView;
    }
}
