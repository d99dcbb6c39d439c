/*
 * Handles a tap on a profile in the drawer's account header. For profiles whose identifier has
 * more than 14 characters, it either opens the signed-in user's own profile page or switches the
 * web session to a stored account. A switch reads a saved cookie and extra data for that
 * identifier from PeopleDatabase and logs the current session out. It then posts two main-thread
 * tasks: one opens the site with the saved cookie and a later one resumes the activity.
 */
package app.listeners;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.PeopleDatabase;
import app.config.ResumeTask;
import app.config.SiteOpenTask;
import com.ixvolix.chatunseen.R;

public class AccountHeaderListener implements com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderListener {
    public final BaseWebActivity activity;
    public final com.mikepenz.materialdrawer.AccountHeaderBuilder headerBuilder;

    public AccountHeaderListener(BaseWebActivity baseWebActivity, com.mikepenz.materialdrawer.AccountHeaderBuilder headerBuilder) {
        this.activity = baseWebActivity;
        this.headerBuilder = headerBuilder;
    }

    public boolean onProfileChanged(View view, com.mikepenz.materialdrawer.model.interfaces.IProfile profile, boolean z) {
        String facebookCookie;
        String accountData;
        // Short identifiers are ignored: identifier 7 becomes "7", length 1, and the method just
        // returns true.
        if (String.valueOf(profile.getIdentifier()).length() > 14) {
            // The own-profile page opens only when z is true and AppHelper.userId is non-empty;
            // every other case attempts an account switch.
            if (!z || AppHelper.userId.equals("")) {

                // The builder's listener is cleared before the lookup, so it stays cleared even
                // when no stored cookie turns up.
                this.headerBuilder.withOnAccountHeaderListener(null);
                BaseWebActivity baseWebActivity = this.activity;
                String valueOf = String.valueOf(profile.getIdentifier());
                if (!(valueOf == null || valueOf.equals(""))) {
                    PeopleDatabase peopleDatabase = new PeopleDatabase(baseWebActivity);
                    Cursor person = peopleDatabase.getPerson(valueOf);
                    // The getCount check guards the reads, so columns 2 and 3 are read only when a
                    // row exists; otherwise both values stay null.
                    person.moveToFirst();
                    if (person.getCount() > 0) {
                        facebookCookie = person.getString(2);
                        accountData = person.getString(3);
                    } else {
                        facebookCookie = null;
                        accountData = null;
                    }
                    // Both column values are copied out of the cursor before savePerson is called
                    // with the identifier, three nulls and the current time in milliseconds, and
                    // only then is the cursor closed.
                    peopleDatabase.savePerson(valueOf, null, null, null, System.currentTimeMillis());
                    person.close();
                    // A null or empty stored cookie ends the switch here with nothing else done.
                    if (!(facebookCookie == null || facebookCookie.equals(""))) {
                        // Switch the web session over to the stored account
                        CookieManager cookieManager = CookieManager.getInstance();
                        String baseUrl = AppHelper.baseUrl;
                        // The current messenger cookie is captured before logout runs.
                        AppHelper.messengerCookie = cookieManager.getCookie("https://.messenger.com");
                        AppHelper.logout(baseWebActivity);
                        // Both tasks go to the main looper, so SiteOpenTask at 300 ms runs before
                        // ResumeTask at 500 ms, by which time the relaunch flag is already set.
                        new Handler(Looper.getMainLooper()).postDelayed(new SiteOpenTask(baseWebActivity, facebookCookie, accountData), 300);
                        AppPrefs.setShouldRelaunch(baseWebActivity, Boolean.TRUE);
                        new Handler(Looper.getMainLooper()).postDelayed(new ResumeTask(baseWebActivity), 500);
                    }
                }
            } else {
                BaseWebActivity baseWebActivity2 = this.activity;
                baseWebActivity2.openPeekPage("https://m.facebook.com/me", baseWebActivity2.getResources().getString(R.string.my_profile));
            }
        }
        // Every path reports the event as handled.
        return true;
    }
}
