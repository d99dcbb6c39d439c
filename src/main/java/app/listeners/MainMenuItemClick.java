/*
 * Maps each drawer menu item to an action by its identifier. Most items open a page in the
 * activity's peek view, titled from a string resource. Three items instead start the settings,
 * analytics or how-to screen, each with the same enter and exit transition pair. An identifier
 * with no matching case does nothing, and every click is reported as handled.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ixvolix.chatunseen.main.AnalyticsActivity;
import com.ixvolix.chatunseen.main.HowToUse;
import com.ixvolix.chatunseen.main.SettingsActivity;
import com.ixvolix.chatunseen.R;

/**
 * Holds no state beyond the activity it forwards to, so one instance can serve every item in a
 * drawer.
 */
public class MainMenuItemClick implements com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener {
    public final BaseWebActivity activity;

    public MainMenuItemClick(BaseWebActivity baseWebActivity) {
        this.activity = baseWebActivity;
    }

    @Override
    public boolean onItemClick(View view, int i, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
                // The long identifier is narrowed to int before matching, so only its low 32 bits
                // are compared with the case values.
                switch ((int) drawerItem.getIdentifier()) {
            // Peek-page cases pass an address and a localized title; the title is looked up from
            // the activity's resources at click time.
            case 2131296345:
                BaseWebActivity baseWebActivity = this.activity;
                baseWebActivity.openPeekPage("https://m.facebook.com/pokes", baseWebActivity.getResources().getString(R.string.drawer_pokes));
                break;
            // overridePendingTransition is called right after startActivity so the transition pair
            // applies to this launch.
            case 2131296349:
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                this.activity.overridePendingTransition(2130772035, 2130772041);
                break;
            // Same launch pattern as the settings case, but for the analytics screen.
            case 2131296366:
                this.activity.startActivity(new Intent(this.activity, AnalyticsActivity.class));
                this.activity.overridePendingTransition(2130772035, 2130772041);
                break;
            case 2131296538:
                BaseWebActivity baseWebActivity2 = this.activity;
                baseWebActivity2.openPeekPage("https://m.facebook.com/events", baseWebActivity2.getResources().getString(R.string.drawer_events));
                break;
            case 2131296547:
                BaseWebActivity baseWebActivity3 = this.activity;
                baseWebActivity3.openPeekPage("https://m.facebook.com/settings", baseWebActivity3.getResources().getString(R.string.drawer_facebook_settings));
                break;
            case 2131296589:
                BaseWebActivity baseWebActivity4 = this.activity;
                baseWebActivity4.openPeekPage("https://m.facebook.com/buddylist.php", baseWebActivity4.getResources().getString(R.string.drawer_active_friends));
                break;
            // The Google, groups and Instagram cases follow the same peek-page pattern with their
            // own title strings.
            case 2131296598:
                BaseWebActivity baseWebActivity5 = this.activity;
                baseWebActivity5.openPeekPage("https://www.google.com", baseWebActivity5.getResources().getString(R.string.drawer_google));
                break;
            case 2131296601:
                BaseWebActivity baseWebActivity6 = this.activity;
                baseWebActivity6.openPeekPage("https://m.facebook.com/groups/?category=membership", baseWebActivity6.getResources().getString(R.string.drawer_groups));
                break;
            case 2131296647:
                BaseWebActivity baseWebActivity7 = this.activity;
                baseWebActivity7.openPeekPage("https://www.instagram.com/", baseWebActivity7.getResources().getString(R.string.drawer_instagram));
                break;
            case 2131296695:
                BaseWebActivity baseWebActivity8 = this.activity;
                baseWebActivity8.openPeekPage("https://m.facebook.com/marketplace", baseWebActivity8.getResources().getString(R.string.drawer_marketplace));
                break;
            case 2131296850:
                BaseWebActivity baseWebActivity9 = this.activity;
                baseWebActivity9.openPeekPage("https://m.facebook.com/notes", baseWebActivity9.getResources().getString(R.string.drawer_notes));
                break;
            case 2131296864:
                BaseWebActivity baseWebActivity10 = this.activity;
                baseWebActivity10.openPeekPage("https://m.facebook.com/onthisday", baseWebActivity10.getResources().getString(R.string.drawer_memories));
                break;
            case 2131296873:
                BaseWebActivity baseWebActivity11 = this.activity;
                // Pages open through a launch-point address that itself contains "ref=bookmarks".
                baseWebActivity11.openPeekPage("https://m.facebook.com/pages/launchpoint/?from=pages_nav_discover&ref=bookmarks", baseWebActivity11.getResources().getString(R.string.drawer_pages));
                break;
            case 2131296891:
                BaseWebActivity baseWebActivity12 = this.activity;
                baseWebActivity12.openPeekPage("https://m.facebook.com/profile.php?v=photos", baseWebActivity12.getResources().getString(R.string.drawer_photos));
                break;
            case 2131296941:
                BaseWebActivity baseWebActivity13 = this.activity;
                baseWebActivity13.openPeekPage("https://m.facebook.com/saved", baseWebActivity13.getResources().getString(R.string.drawer_saved));
                break;
            // Messages here reuse the generic all-messages title rather than a drawer title.
            case 2131296994:
                BaseWebActivity baseWebActivity14 = this.activity;
                baseWebActivity14.openPeekPage("https://m.facebook.com/messages/", baseWebActivity14.getResources().getString(R.string.all_text_messages));
                break;
            // The how-to screen uses the same transition pair as the other two screen launches.
            case 2131297145:
                this.activity.startActivity(new Intent(this.activity, HowToUse.class));
                this.activity.overridePendingTransition(2130772035, 2130772041);
                break;
            case 2131297185:
                BaseWebActivity baseWebActivity15 = this.activity;
                baseWebActivity15.openPeekPage("https://www.facebook.com", baseWebActivity15.getResources().getString(R.string.drawer_facebook_desktop));
                break;
            // This case and the next share the messenger title string but open different
            // addresses.
            case 2131297186:
                BaseWebActivity baseWebActivity16 = this.activity;
                baseWebActivity16.openPeekPage("https://www.facebook.com/messages/", baseWebActivity16.getResources().getString(R.string.messenger_title));
                break;
            case 2131297187:
                BaseWebActivity baseWebActivity17 = this.activity;
                baseWebActivity17.openPeekPage("https://www.messenger.com/t/", baseWebActivity17.getResources().getString(R.string.messenger_title));
                break;
            // Unmatched identifiers fall through silently; the method still returns true below.
            default:
                break;
        }
        // True is returned for every item, matched or not.
        return true;
    }
}
