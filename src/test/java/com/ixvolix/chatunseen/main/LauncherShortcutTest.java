/*
 * Drives the two launcher shortcuts through their SettingsActivity switches and the package
 * manager. Each click toggles a setting, and app.onCreate is then called again to apply it, after
 * which the enabled state of NotifsLauncher and MessageLauncher is read back. The test then opens
 * each shortcut activity and checks that it forwards to MainLauncher with a start link and
 * finishes itself.
 */
package com.ixvolix.chatunseen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixvolix.chatunseen.MyApplication;
import com.ixvolix.chatunseen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the notifications and messages launcher shortcuts, switched by their settings, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutTest {

    @Test
    public void settingsSwitchShortcutsWhichOpenTheirPages() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName notifs = new ComponentName(app, NotifsLauncher.class);
        ComponentName messages = new ComponentName(app, MessageLauncher.class);
        // The notifications shortcut starts out disabled, so the first click on its switch turns
        // it on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(notifs));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_notifs_shortcut_switch).performClick();
        app.onCreate(); // the app's next start applies the settings
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(notifs));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(messages));

        // The notifications switch is clicked a second time to turn it off and the messages switch
        // is turned on, so the second onCreate must swap the two states.
        settings.findViewById(R.id.settings_notifs_shortcut_switch).performClick();
        settings.findViewById(R.id.settings_messages_shortcut_switch).performClick();
        app.onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(notifs));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(messages));

        NotifsLauncher notifsLauncher = Robolectric.buildActivity(NotifsLauncher.class).setup().get();
        Intent opened = shadowOf(notifsLauncher).getNextStartedActivity();
        assertEquals(MainLauncher.class.getName(), opened.getComponent().getClassName());
        // The shortcut passes its page in the start extra, which is the extra the main screen
        // reads to choose a page, as MainIntentTest exercises.
        assertEquals("https://m.facebook.com/notifications.php", opened.getStringExtra("start"));
        assertTrue(notifsLauncher.isFinishing());

        MessageLauncher messageLauncher = Robolectric.buildActivity(MessageLauncher.class).setup().get();
        opened = shadowOf(messageLauncher).getNextStartedActivity();
        assertEquals(MainLauncher.class.getName(), opened.getComponent().getClassName());
        // The messages link may take any of three forms, one for each host alternative in the
        // pattern, so the test accepts each of them rather than a single URL.
        assertTrue(opened.getStringExtra("start").matches("https://(www\\.messenger\\.com/t/|(m|free)\\.facebook\\.com/messages)"));
        assertTrue(messageLauncher.isFinishing());
    }
}
