/*
 * Applies a finished Remote Config fetch. On success it activates the fetched values, then reads
 * the force-update, ad-timing and ad flags. It copies the ad flags into AppHelper statics and
 * default preferences and asks the activity held in BaseWebActivity.marker to show the update
 * dialog. The optional callback runs only after a successful fetch.
 */
package app.listeners;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.Callable;

import app.config.AppHelper;
import app.config.Marker;

public final class RemoteConfigListener implements OnCompleteListener
{
    public final FirebaseRemoteConfig remoteConfig;
    public final Context context;
    public final Callable callback;

    public RemoteConfigListener(FirebaseRemoteConfig remoteConfig, Context context, Callable callback)
    {
        this.remoteConfig = remoteConfig;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task)
    {
        final FirebaseRemoteConfig remoteConfig = this.remoteConfig;
        final Context context = this.context;
        final Callable callback = this.callback;
        final double currentVersion;
        final String storeUrl;
        final String alertTitle;
        final String alertMessage;
        final double adRefreshSeconds;
        final boolean force;
        final boolean update;
        if(task.isSuccessful())
        {
            // On a failed fetch nothing new is activated, so the reads below return the config
            // that is already active, or the defaults.
            remoteConfig.activate();
        }
        final Marker marker = BaseWebActivity.marker;
        currentVersion = FirebaseRemoteConfig.getInstance().getDouble("force_update_current_version");
        // This stands in as the installed build number when the package lookup fails, and it then
        // decides the version comparison below.
        int buildNumber = 261;
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buildNumber = pInfo.versionCode;
        }
        catch(PackageManager.NameNotFoundException nnfe)
        {
        }
        storeUrl = FirebaseRemoteConfig.getInstance().getString("force_update_store_url");
        alertTitle = FirebaseRemoteConfig.getInstance().getString("force_update_alert_title");
        alertMessage = FirebaseRemoteConfig.getInstance().getString("force_update_alert_message_new");
        // If the timing value is not a number, parseDouble throws NumberFormatException out of
        // onComplete before any ad flag is stored.
        adRefreshSeconds = Double.parseDouble(FirebaseRemoteConfig.getInstance().getString("onCreat_adsTiming_212"));
        update = FirebaseRemoteConfig.getInstance().getBoolean("skip_default");
        force = (FirebaseRemoteConfig.getInstance().getBoolean("force_update_required"));
        AppHelper.adsDisabled = (FirebaseRemoteConfig.getInstance().getBoolean("chatunseen_offline_ads_banner"));
        AppHelper.useFacebookAds = (FirebaseRemoteConfig.getInstance().getBoolean("unseen_ads_fb"));
        AppHelper.adsEnabled = (FirebaseRemoteConfig.getInstance().getBoolean("chatunseen_ads_banner"));
        AppHelper.showAds = (FirebaseRemoteConfig.getInstance().getBoolean("chatunseen_ads_inter"));
        // Each flag is passed to TextBuilder.saveBoolean with its own key and a fresh editor on
        // the default preferences.
        app.util.TextBuilder.saveBoolean(AppHelper.adsDisabled, androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit(), "offlineAds");
        app.util.TextBuilder.saveBoolean(AppHelper.useFacebookAds, androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit(), "fbAds");
        app.util.TextBuilder.saveBoolean(AppHelper.adsEnabled, androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit(), "showBannerAds");
        app.util.TextBuilder.saveBoolean(AppHelper.showAds, androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit(), "showIntersAds");

        // When skip_default is false, the skip flag for the current remote version is cleared.
        // With a version of 262.0 the key is SkipThisUpdate_262.0, because a double concatenates
        // with its decimal part.
        if(!update)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SkipThisUpdate_"+currentVersion, false).commit();
        }
        AppHelper.adRefreshSeconds = adRefreshSeconds;
        // marker is static state on BaseWebActivity, and while it is null no dialog is shown. The
        // last argument is false when the remote version exceeds the build, for example 262.0
        // against 261, and true otherwise, including when the versions are equal.
        if(marker != null)
        {
            if(currentVersion > buildNumber)
            {
                ((BaseWebActivity) marker).showUpdateDialog(context, storeUrl, force, alertTitle, alertMessage, false);
            }
            else
            {
                ((BaseWebActivity) marker).showUpdateDialog(context, storeUrl, force, alertTitle, alertMessage, true);
            }
        }
        if(task.isSuccessful())
        {
            // Exceptions from the callback are printed and not rethrown.
            if(callback != null)
            {
                try
                {
                    callback.call();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
