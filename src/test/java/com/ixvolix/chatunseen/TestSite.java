package com.ixvolix.chatunseen;

import android.content.Context;
import android.webkit.CookieManager;

import androidx.preference.PreferenceManager;

import java.io.IOException;

import site.SiteStandIn;

/**
 * Starts the site's stand-in for a test, points the app's site and head-picture addresses at it and signs the
 * app in to it, as the site's login page would.
 */
public final class TestSite {

    public static SiteStandIn start(Context context, SiteStandIn.Data data) throws IOException {
        SiteStandIn site = new SiteStandIn(data).start();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("siteAddress", site.baseUrl())
                .putString("pictureAddress", site.baseUrl() + "/").commit();
        // The cookie string holds several pairs such as "a=b; c=d", and setCookie takes one pair
        // per call.
        for (String cookie : site.cookie().split(";\\s*")) {
            CookieManager.getInstance().setCookie(site.baseUrl(), cookie);
        }
        return site;
    }
}
