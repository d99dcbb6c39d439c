/*
 * Runnable that installs session cookies through AppHelper.setCookies: the Facebook cookie on two
 * Facebook hosts and the Instagram cookie on its domain. The Messenger cookie comes from static
 * AppHelper state rather than the constructor and is installed only when set.
 */
package app.config;

import android.content.Context;

public class SiteOpenTask implements Runnable {

    public final Context context;
    public final String fbCookie;
    public final String instaCookie;

    public SiteOpenTask(Context context, String fbCookie, String instaCookie) {
        this.context = context;
        this.fbCookie = fbCookie;
        this.instaCookie = instaCookie;
    }

    @Override
    public void run() {
        String tag = AppHelper.logTag;
        AppHelper.setCookies(context, "https://m.facebook.com", fbCookie, true);
        AppHelper.setCookies(context, "https://free.facebook.com", fbCookie, true);
        AppHelper.setCookies(context, "https://.instagram.com", instaCookie, true);
        // Messenger cookie is only set when one is known
        if ((AppHelper.messengerCookie != null) && (!AppHelper.messengerCookie.equals("")))
            AppHelper.setCookies(context, "https://.messenger.com", AppHelper.messengerCookie, true);
    }

}
