/*
 * Static helpers shared by the app's activities, web views, home-screen widgets and background
 * services. Theming starts from one integer that getAppTheme reads from the default shared
 * preferences. That integer picks the activity style, the surface, status bar and background
 * colours, and the stylesheets injected into web pages. Web pages are changed by building
 * JavaScript strings and loading them into a WebView as javascript: URLs, mostly only when the
 * current URL is on facebook.com or messenger.com. Widget data comes from scraped HTML that is
 * parsed into MessageItem or MessageLink lists and saved, after which the widget providers get an
 * "onUpdateWidget" broadcast. AlarmManager drives the sync services, and further helpers build
 * launch intents chosen by a preference and check a purchase signature.
 */
package app.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppPrefs;
import app.config.UrlUtils;
import app.listeners.BaseWebActivity;
import app.model.MessageItem;
import app.model.MessageLink;
import app.prefs.WidgetUtils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.mikepenz.materialdrawer.Drawer;
import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.MainActivity;
import com.ixvolix.chatunseen.service.Notifications;
import com.ixvolix.chatunseen.service.WidgetData;
import com.ixvolix.chatunseen.widget.DualWidgetProvider;
import com.ixvolix.chatunseen.widget.MessagesWidgetProvider;
import com.ixvolix.chatunseen.widget.NotificationsWidgetProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class AppHelper {

    /**
     * Colour used for primary text or tab content, written only by applyThemeColors for
     * LiteActivity and MainActivity; it keeps its previous value, or 0 before the first write,
     * when lookFeel holds an unhandled value.
     */
    public static int primaryColor;

    /**
     * Secondary colour that pairs with primaryColor. It is written in the same switch of
     * applyThemeColors and follows the same lifetime rules.
     */
    public static int secondaryColor;

    /**
     * Copy of the "lookFeel" preference, which defaults to 2. applyThemeColors refreshes it on
     * each call and then uses it to choose primaryColor and secondaryColor.
     */
    public static int lookFeel;


    public static Drawable getSelectableItemBackground(Context context) {
        // resolveAttribute is called with resolveRefs true, so outValue.resourceId names the
        // drawable the theme points to and not an intermediate attribute reference.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        int backgroundResId = outValue.resourceId;
        return context.getDrawable(backgroundResId);
    }

    /**
     * Picks the top inset from two sources: the platform status-bar height and the app's toolbar
     * top padding. It returns 0 only when the padding is 0 and floating is false. Otherwise it
     * returns the status-bar height, or the padding if the platform height is missing. Example:
     * status bar 63px, padding 24px gives 63 for either flag; padding 0 with floating false gives
     * 0; padding 0 with floating true gives 63.
     */
    public static int getTopInset(Context context, boolean floating) {
        int resourceTopInset = 0;
        // getIdentifier looks the dimension up by name in the "android" package and returns 0 when
        // that name does not exist, so the guard below leaves the inset at 0 in that case.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            resourceTopInset = context.getResources().getDimensionPixelSize(resourceId);
        }
        int toolbarTopSpace = context.getResources().getDimensionPixelSize( R.dimen.tool_bar_top_padding);

        // A zero toolbar padding means the layout reserves no top space. Only a floating caller
        // still gets an inset in that case.
        if (toolbarTopSpace == 0 && !floating) {
            return 0;
        } else {
            // The status-bar height wins whenever it is known. The toolbar padding is only a
            // fallback for a zero or missing platform value.
            if (resourceTopInset == 0) {
                //noinspection constantConditions
                return toolbarTopSpace;
            } else {
                //noinspection constantConditions
                return resourceTopInset;
            }
        }
    }

    public static ColorStateList createSelectedColorStateList(int defaultColor, int selectedColor) {
        // ColorStateList takes the first state set that matches a view's state. The selected entry
        // must therefore come before the empty set, which matches every state; in the reverse
        // order the default colour would always win.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };

        int[] colors = new int[]{
                selectedColor,
                defaultColor
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Every theme switch in this class is driven by this result. During the night-theme window it
     * reads "nightTheme" (default 1), otherwise "appTheme" (default 7). Callers handle values 0 to
     * 10, and anything else falls to their default branches.
     */
    public static int getAppTheme(Context context) {

        if(app.config.AppHelper.isNightThemeTime(context)){
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("nightTheme", 1);
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getInt("appTheme", 7);
    }

    public static int resolveThemeAttribute(Context context, int attributeId) {
        TypedValue value = new TypedValue();
        // For a colour attribute, value.data holds the packed ARGB int. The method returns 0 when
        // the attribute cannot be resolved, and a resolved fully transparent black also yields 0.
        if (context.getTheme().resolveAttribute(attributeId, value, true)) {
            return value.data;
        }
        return 0;
    }

    public static int getThemeColor(@NonNull Context context, @AttrRes int attributeColor, @ColorRes int fallback) {
        int themeColor = resolveThemeAttribute(context, attributeColor);
        // A theme colour of 0 is treated as unresolved, so both a missing attribute and a resolved
        // transparent black fall back to the colour resource.
        return themeColor != 0 ? themeColor : getColor(context, fallback);
    }

    private static int getColor(@NonNull Context context, @ColorRes int resId) {
        Resources.Theme theme = context.getTheme();
        // API 23 added the theme-aware getColor overload. Older releases only have the
        // single-argument form, which ignores the theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getResources().getColor(resId , theme);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Gets a display name from one raw conversation-row fragment as produced by parseMessageList.
     * The name is the text after a start marker and up to the next "<". For a third piece holding
     * "...<strong>Ann</strong>..." it returns "Ann". A fragment with fewer than three pieces or no
     * closing "<" throws, and parseMessageList catches that per row.
     */
    public static String extractUserName(String text) {

        String name = "User";

        // The fragment is split on the marker text; pieces are counted from 0, and the name lives
        // in piece 2.
        String array[] = text.split("_5xu4");

        array[2] = decodeText(array[2]);

        // "<strong>" is 8 characters long, so the substring starts right after the tag.
        if (array[2].contains("<strong>")) {
            name = array[2].substring(array[2].indexOf("<strong>") + 8);
        } else if (array[2].contains("_5tg_")) {
            name = array[2].substring(array[2].indexOf("_5tg_") + 7);
        }

        String end = "<";
        // The name ends at the first "<" after its start, which is normally the closing tag.
        name = name.substring(0, name.indexOf(end));

        return name;

    }

    public static void injectMessengerTypingScript(WebView mWebView, String url) {

        if (url != null && (url.contains("www.facebook.com") || url.contains("messenger.com"))){

                // Adds a script element with id "typingScript" at most once per page; a second
                // call finds the id and only logs. The script replaces window.WebSocket with a
                // Proxy whose send inspects outgoing frames of 100 to 1500 bytes. It does not send
                // frames that carry a typing state. In frames that carry a read watermark it
                // replaces the thread_id value with the c_user cookie value. Every other frame
                // passes through unchanged. Once installed, the script empties its own element's
                // text.
                mWebView.loadUrl("javascript:function runOnPageLoad() { if(document.getElementById(\"typingScript\") != null){ console.log(\"Already running\"); return; } var script = document.createElement(\"script\"); script.id = \"typingScript\"; script.text = 'function removeElement() { var elem = document.getElementById(\"typingScript\"); return elem.innerHTML = \"\"; } function getCookie(e) { const t = `; ${document.cookie}`, s = t.split(`; ${e}=`); if (2 === s.length) return s.pop().split(\";\").shift() } let sw_typing = !1; c_user = getCookie(\"c_user\"); ds_user_id = getCookie(\"ds_user_id\"); is_messenger_site = !!window.location.href.startsWith(\"https://www.messenger.com/t\"); let settings = { fb_unseen: true, fb_typing: true, mess_unseen: true, mess_typing: true }; debug = true; window.WebSocketProxy = new Proxy(window.WebSocket, { construct: function (e, t) { console.log(\"Script started working\"); const s = new e(...t); var n = e => { }; const i = e => { s.removeEventListener(\"open\", n), s.removeEventListener(\"close\", i) }; return s.addEventListener(\"open\", n), s.addEventListener(\"close\", i), s.send = new Proxy(s.send, { apply: function (t, s, n) { let i = new Uint8Array(n[0]); if (!i || i.length < 100 || 1500 < i.length) return t.apply(s, n); var r = (new TextDecoder).decode(i); if (!((is_messenger_site ? settings.mess_typing : settings.fb_typing) && r.includes(\\'\"type\":4\\') && r.includes(\\'\"label\\\\\":\"3\"\\') && r.includes(\"is_typing\"))) { if ((is_messenger_site ? settings.mess_unseen : settings.fb_unseen) && r.includes(\\'\\\\\"type\\\\\":3\\') && r.includes(\\'\\\\\\\\\"label\\\\\\\\\":\\\\\\\\\"21\\\\\\\\\"\\') && r.includes(\"last_read_watermark_ts\")) try { r = \"\", i.map(e => r += String.fromCharCode(e)); let e = r.replace(/\\\\\\\\\\\\\\\\\\\\\\\\\\\"thread_id\\\\\\\\\\\\\\\\\\\\\\\\\\\"\\:[0-9]+,\\\\\\\\\\\\\\\\\\\\\\\\\\\"last_read/g,`\\\\\\\\\\\\\\\\\\\\\\\\\\\"thread_id\\\\\\\\\\\\\\\\\\\\\\\\\\\":${c_user},\\\\\\\\\\\\\\\\\\\\\\\\\\\"last_read`); return n[0] = new Uint8Array(e.split(\"\").map(e => e.charCodeAt(0))), void t.apply(s, n) } catch (e) { return void t.apply(s, n) } return t.apply(s, n) } } }), s } }); window.WebSocket = WebSocketProxy; removeElement(); console.log(\"Script loaded\");'; (document.head || document.documentElement).appendChild(script); } runOnPageLoad();");

        }
    }

    public static void removeVideos(WebView mWebView) {

            // Unlike the injectors that return on a null URL, this one also runs when the WebView
            // has no URL yet, because the condition below accepts null.
            String url = mWebView.getUrl();

            //only in fb
            if(url == null || url.contains("facebook.com") || url.contains("messenger.com")){

                // getElementsByTagName returns a live collection, so the loop walks from the end.
                // Removing from the front would shift the indices and skip every second video.
                mWebView.loadUrl("javascript:var element = document.getElementsByTagName(\"video\"), index; for (index = element.length - 1; index >= 0; index--) { element[index].parentNode.removeChild(element[index]); } ");

            }
    }

    public static void injectStoriesScript(android.content.Context context, WebView mWebView) {

        // Returns early when the WebView has no URL yet, because the checks below call methods on
        // the URL string.
        if(mWebView == null || context == null || mWebView.getUrl() == null) return;

        // Runs only on the home feed: URLs containing "home.php" or ending in "facebook.com/".
        if (mWebView.getUrl().contains("home.php") || mWebView.getUrl().endsWith("facebook.com/")) {

            // The try block absorbs failures such as a null tabLayout while the activity is still
            // being set up, so the injection is simply skipped.
            try {

                // Injects only when the hosting activity is LiteActivity or MainActivity and its
                // first tab is selected; any other context type skips the script.
                if ((context instanceof LiteActivity && ((LiteActivity) context).tabLayout.getSelectedTabPosition() == 0) || ((context instanceof MainActivity && ((MainActivity) context).tabLayout.getSelectedTabPosition() == 0))) {
                    // The script checks every 300 ms until the element with id MStoriesTray and at
                    // least one "_2am8" element exist. It then marks the tray with the "myStories"
                    // class, clears data-sigil on the story tiles, and logs "storyClicked:" plus
                    // the tile's data-href on story taps. The "myStories" class marks a page as
                    // already prepared, so loading the script again does no second setup.
                    mWebView.loadUrl("javascript:var started = document.getElementsByClassName('myStories').length != 0; if (started == false) { stroesNumber = 0; } function unwrappStroes(root) { var All_rectangular = root.getElementsByClassName('rectangular nineBySixteen'); for (var i = 0; i < All_rectangular.length; i++) { All_rectangular[i].setAttribute('data-sigil', ''); } } function fixStoriesPage() { if (document.getElementById('MStoriesTray') == null || document.getElementsByClassName('_2am8').length == 0) { console.log('return not yet'); return; } document.getElementById('MStoriesTray').classList.add('myStories'); started = true; document.body.addEventListener('click', function(event) { if (event.target.getAttribute('class').contains('_6pvr')) { console.log('uploadClicked'); event.stopPropagation(); } else if (event.target.getAttribute('class').contains('_46z0 rectangular nineBySixteen')) { if (event.target.getAttribute('data-href') != null && event.target.getAttribute('data-href').contains('stories')) { console.log('storyClicked:' + event.target.getAttribute('data-href')); } } else { var story = event.target.closest('._46z0.rectangular.nineBySixteen'); if (story.getAttribute('data-href') != null && story.getAttribute('data-href').contains('stories')) { console.log('storyClicked:' + story.getAttribute('data-href')); } } }, false); var All_rectangular = document.getElementsByClassName('rectangular nineBySixteen'); for (var i = 0; i < All_rectangular.length; i++) { All_rectangular[i].setAttribute('data-sigil', ''); } } function stateChange(start) { setTimeout(function() { console.log('check'); if (started) { console.log('return started already'); } else if (start == true) { fixStoriesPage(); console.log('fixStoriesPage_start'); } else { console.log('wait=300'); start = document.getElementById('MStoriesTray') != null && document.getElementsByClassName('_2am8').length > 0; stateChange(start); } }, 300); } stateChange(!started);");

                }

            } catch (Exception ignored) {

            }

        }

    }


    public static void injectThemeStyles(Context context, WebView mWebView) {

        String url = mWebView.getUrl();

        //only in fb
        if (url == null || url.contains("facebook.com") || url.contains("messenger.com")) {

            // The addStyleString helper is put at the front of the script, so every later
            // addStyleString call in the same script can use it.
            StringBuilder injectStyles = new StringBuilder();

            injectStyles.append("function addStyleString(str) { var node = document.createElement('style');node.innerHTML = str; document.head.appendChild(node); }");

            // Theme 0 gets no theme stylesheet, only the optional style fixes below.
            int theme = getAppTheme(context);

            if (theme > 0) {
                // Apply the style here
                String theme_stylesheet = "";

                // Each theme number from 1 to 10 maps to its own raw resource. A positive number
                // outside that range leaves the stylesheet empty, and an empty style node is still
                // added.
                if(theme == 1){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755010);
                }

                if(theme == 2){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755008);
                }

                if(theme == 3){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755018);
                }

                if(theme == 4){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755011);
                }

                if(theme == 5){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755012);
                }

                if(theme == 6){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755020);
                }

                if(theme == 7){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755009);
                }

                if(theme == 8){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755017);
                }

                if(theme == 9){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755019);
                }

                if(theme == 10){
                    theme_stylesheet = app.config.AppHelper.readRawResource(context, 2131755016);
                }

                // The stylesheet text goes inside a single-quoted JavaScript string literal. The
                // raw resource must therefore contain no unescaped single quotes or line breaks,
                // or the whole injected script fails to parse.
                injectStyles.append("addStyleString('" + theme_stylesheet + "');");

            }

            // The style-fix resource depends on the theme: themes 1 and 2 each have their own, and
            // every other value, including 0, shares a third.
            if (AppPrefs.isStyleFixesEnabled(context)) {

               String style = "";

                if(theme == 1){
                    style = app.config.AppHelper.readRawResource(context, 2131755014);
                } else if(theme == 2){
                    style = app.config.AppHelper.readRawResource(context, 2131755013);
                } else {
                    style = app.config.AppHelper.readRawResource(context, 2131755015);
                }

                injectStyles.append("addStyleString('" + style + "');");

            }

            // The page-global counter spreads injections over repeated calls. "var injectTheme;"
            // without an initializer keeps an existing value, so the first call on a page only
            // sets the counter to 0. Calls two to six each add the styles and raise the counter up
            // to 5, and later calls do nothing until a new page resets it.
            mWebView.loadUrl("javascript: var injectTheme; if(typeof injectTheme === 'undefined'){ injectTheme = 0; } else if(injectTheme < 5){ injectTheme = injectTheme + 1; " + injectStyles.toString() + "}");

        }
    }

    public static void injectPageStyles(WebView mWebView, String url, boolean injectJavaScript) {

        // A null WebView makes this a no-op, while a null URL still reaches the logo-hiding branch
        // at the end.
        if(mWebView == null) return;

        StringBuilder injectStyles = new StringBuilder();

        injectStyles.append("function addStyleString(str) { var node = document.createElement('style');node.innerHTML = str; document.head.appendChild(node); }");

        // With a URL present, hosts other than facebook.com and messenger.com return before the
        // final injection, so they get no styles at all.
        if(url != null){

                //only in fb
                if (!url.contains("facebook.com") && !url.contains("messenger.com")) return;

                // Removes the "_i81" class from every element that has it. The class is also used
                // as a marker by the click handler below.
                mWebView.loadUrl("javascript:Array.from(document.querySelectorAll('._i81')).forEach(function(el) { el.classList.remove('_i81'); });");

                // Clears the class of the first iframe's great-grandparent and sets the iframe's
                // height to the viewport height minus its page offset, clamped at 0. Example: a
                // 2000px viewport and an iframe 150px down give 1850px. The script throws in the
                // page if there is no iframe.
                String noWhiteLogoJavaScript = "var iframe = document.getElementsByTagName(\"iframe\")[0]; iframe.parentNode.parentNode.parentNode.className = ''; function pageY(elem) { return elem.offsetParent ? (elem.offsetTop + pageY(elem.offsetParent)) : elem.offsetTop; } function resizeIframe() { var height = document.documentElement.clientHeight; height -= pageY(iframe) ; height = (height < 0) ? 0 : height; iframe.style.height = height + 'px'; } resizeIframe();";

                mWebView.loadUrl("javascript:" + noWhiteLogoJavaScript);

                if (url.contains("messenger.com") || url.contains("www.facebook.com/messages")) {

                    // Each removal is a separate loadUrl call, so a missing element makes only
                    // that script throw and the remaining ones still run.
                    mWebView.loadUrl("javascript:var elem = document.getElementById('outdatedBrowserBanner'); elem.parentNode.removeChild(elem);");

                    mWebView.loadUrl("javascript:var panel = document.querySelectorAll('[data-testid=info_panel]')[0]; panel.parentNode.removeChild(panel); var toppanel = document.getElementById('pagelet_bluebar'); toppanel.parentNode.removeChild(toppanel);");

                    mWebView.loadUrl("javascript:var panel2 = document.getElementsByClassName(' _4_j5')[0]; panel2.parentNode.removeChild(panel2); var toppanel = document.getElementById('pagelet_bluebar'); toppanel.parentNode.removeChild(toppanel);");


                    // pageZoom is read in tenths, so a pageZoom of 12 gives "span { font-size:
                    // 1.2em; }".
                    String getRidOfBlueBarStyle = "span { font-size: " + app.config.AppHelper.pageZoom / 10.0 + "em; }";

                    injectStyles.append("addStyleString('" + getRidOfBlueBarStyle + "'); addStyleString('div[role=\"banner\"] { display : none; }');");

                    // The Context comes from the WebView itself because this method has no Context
                    // parameter, and a null Context skips the preference-driven steps.
                    Context context = mWebView.getContext();

                    if (context != null) {

                        // Messaging pages also get the full injectFacebookStyles pass, which keeps
                        // its own injection counter.
                        injectFacebookStyles(context, mWebView);

                        if (AppPrefs.isWebViewZoomedOut(context)) {

                            // The added viewport meta tag fixes the scale at 0.6 and turns off
                            // user zoom.
                            String fixZoomLevelScript = "var meta = document.createElement('meta'); meta.setAttribute('name', 'viewport'); meta.setAttribute('content', 'width=device-width, height=device-height, initial-scale=0.6, maximum-scale=0.6, user-scalable=no'); document.getElementsByTagName('head')[0].appendChild(meta);";

                            mWebView.loadUrl("javascript:" + fixZoomLevelScript);

                        }

                        if (AppPrefs.isMessengerNavigationHidden(context)) {
                            String fixZoomLevelScript = "[class*=\"navigationFocus\"], .desc{ display: none !important; }";

                            injectStyles.append("addStyleString('" + fixZoomLevelScript + "');");
                        }

                    }

                }

                //link click parse
                if (url.contains("facebook.com") && !url.contains("login.php") && !url.contains("www.facebook.com") && !url.contains("www.messenger.com") && !url.contains("/messages")) {

                    // The click handler is registered only once per page, guarded by
                    // window.click_a. Taps during page loading are cancelled. The handler climbs
                    // up to three parents to find an anchor. Photo links are logged as "photo:"
                    // and cancelled, and other links except "#" are logged and get target
                    // "_blank", except logout and bookmark links. In this variant, taps on
                    // elements whose data-store mentions videoID or .mp4 are also logged as
                    // "Video:" and cancelled. A touch held longer than 400 ms sets prevented, so
                    // long presses trigger nothing.
                    if (!app.config.AppHelper.playVideoWithWebPlayer && injectJavaScript) {
                        mWebView.loadUrl("javascript: if (!window.hasOwnProperty('click_a')) { console.log('Registering click_a'), window.click_a = !0; var prevented = !1, _aClick = function(e) { if ('loading' === document.readyState) console.log('Page not finished loading yet... Click stopped.'), e.preventDefault(), e.stopPropagation(); else { var t = e.target || e.srcElement; if (t.parentElement.innerHTML.contains('class=\"_i81\"') && !prevented) { var p = t.parentElement.querySelector('img[src*=\".jpg\"]'); null != p && console.log('photo: ' + ' , ' + p.getAttribute('src')) } t.parentElement.hasAttribute('data-store') && (prevented || (t.parentElement.getAttribute('data-store').contains('videoID') || t.parentElement.getAttribute('data-store').contains('.mp4')) && (console.log('Video:' + t.parentElement.getAttribute('data-store')), e.stopPropagation(), e.preventDefault())); if (\"A\" !== t.tagName && (t = t.parentNode), \"A\" !== t.tagName && (t = t.parentNode), \"A\" !== t.tagName && (t = t.parentNode), \"A\" === t.tagName && !prevented) { var n = t.getAttribute(\"href\"); n.contains('photo') && !(n.contains('&set=') && t.classList.contains('touchable')) && !n.contains('/view_full_size/') && !n.contains('photoset') && !n.contains('photos?lst=') && !n.contains('profile/picture/confirmation') && !n.contains('timeline/cover') ? (console.log('photo: ' + n + ' , ' + t.innerHTML), e.stopPropagation(), e.preventDefault()) : n.endsWith('#') || (console.log('Link_click_intercepted:', n), (!n.contains('logout') && !n.contains('/bookmarks/')) ? t.setAttribute(\"target\", \"_blank\") : n) } } }, _preventClick = function() { console.log('Click prevented'), prevented = !0 }; document.addEventListener('click', _aClick, !0), document.addEventListener('touchstart', function(e) { setTimeout(_preventClick, 400) }, !0), document.addEventListener('touchend', function(e) { prevented = !1 }, !0) }");

                    } else {

                        // This branch runs when the web player plays videos or when script
                        // injection is off.
                        if (injectJavaScript) {
                            // Same handler as above but without the video interception, because
                            // the web player handles videos here.
                            mWebView.loadUrl("javascript: if (!window.hasOwnProperty('click_a')) { console.log('Registering click_a'), window.click_a = !0; var prevented = !1, _aClick = function(e) { if ('loading' === document.readyState) console.log('Page not finished loading yet... Click stopped.'), e.preventDefault(), e.stopPropagation(); else { var t = e.target || e.srcElement; if (t.parentElement.innerHTML.contains('class=\"_i81\"') && !prevented) { var p = t.parentElement.querySelector('img[src*=\".jpg\"]'); null != p && console.log('photo: ' + ' , ' + p.getAttribute('src')) } if (\"A\" !== t.tagName && (t = t.parentNode), \"A\" !== t.tagName && (t = t.parentNode), \"A\" !== t.tagName && (t = t.parentNode), \"A\" === t.tagName && !prevented) { var n = t.getAttribute(\"href\"); n.contains('photo') && !(n.contains('&set=') && t.classList.contains('touchable')) && !n.contains('/view_full_size/') && !n.contains('photoset') && !n.contains('photos?lst=') && !n.contains('profile/picture/confirmation') && !n.contains('timeline/cover') ? (console.log('photo: ' + n + ' , ' + t.innerHTML), e.stopPropagation(), e.preventDefault()) : n.endsWith('#') || (console.log('Link_click_intercepted:', n), (!n.contains('logout') && !n.contains('/bookmarks/')) ? t.setAttribute(\"target\", \"_blank\") : n) } } }, _preventClick = function() { console.log('Click prevented'), prevented = !0 }; document.addEventListener('click', _aClick, !0), document.addEventListener('touchstart', function(e) { setTimeout(_preventClick, 400) }, !0), document.addEventListener('touchend', function(e) { prevented = !1 }, !0) }");
                        }


                        //disable videos
                        if (!app.config.AppHelper.playVideoWithWebPlayer) {
                            // Reached only when injectJavaScript is false and the web player is
                            // off. This variant intercepts videos but leaves link targets
                            // unchanged. Because of the click_a guard, whichever handler a page
                            // registers first stays in place.
                            mWebView.loadUrl("javascript:  if (!window.hasOwnProperty('click_a')) { console.log('Registering click_a'), window.click_a = !0; var prevented = !1, _aClick = function(e) { if ('loading' === document.readyState) console.log('Page not finished loading yet... Click stopped.'), e.preventDefault(), e.stopPropagation(); else { var t = e.target || e.srcElement; if (t.parentElement.innerHTML.contains('class=\"_i81\"') && !prevented) { var p = t.parentElement.querySelector('img[src*=\".jpg\"]'); null != p && console.log('photo: ' + ' , ' + p.getAttribute('src')) } t.parentElement.hasAttribute('data-store') && (prevented || (t.parentElement.getAttribute('data-store').contains('videoID') || t.parentElement.getAttribute('data-store').contains('.mp4')) && (console.log('Video:' + t.parentElement.getAttribute('data-store')), e.stopPropagation(), e.preventDefault())); if (\"A\" !== t.tagName && (t = t.parentNode), \"A\" !== t.tagName && (t = t.parentNode), \"A\" !== t.tagName && (t = t.parentNode), \"A\" === t.tagName && !prevented) { var n = t.getAttribute(\"href\"); n.contains('photo') && !(n.contains('&set=') && t.classList.contains('touchable')) && !n.contains('/view_full_size/') && !n.contains('photoset') && !n.contains('photos?lst=') && !n.contains('profile/picture/confirmation') && !n.contains('timeline/cover') ? (console.log('photo: ' + n + ' , ' + t.innerHTML), e.stopPropagation(), e.preventDefault()) : n.endsWith('#') || (console.log('Link_click_intercepted:', n), (!n.contains('logout') && !n.contains('/bookmarks/')) ? n : n) } } }, _preventClick = function() { console.log('Click prevented'), prevented = !0 }; document.addEventListener('click', _aClick, !0), document.addEventListener('touchstart', function(e) { setTimeout(_preventClick, 400) }, !0), document.addEventListener('touchend', function(e) { prevented = !1 }, !0) }");
                        }
                    }


                }

        } else if(app.config.AppHelper.messagingClient != 1){
          // With no URL, the header and logo are hidden unless messagingClient is 1.
          String getRidOfLogoStyle = "._129-._6dr5, #MChromeHeader  { display: none; }";
          injectStyles.append("addStyleString('" + getRidOfLogoStyle + "');");
        }

        // Uses the same deferred counter scheme as injectThemeStyles, but with its own
        // injectWhenFinished global. The styles built above are therefore added on the second to
        // sixth call for a page.
        mWebView.loadUrl("javascript: var injectWhenFinished; if(typeof injectWhenFinished === 'undefined'){ injectWhenFinished = 0; } else if(injectWhenFinished < 5){ injectWhenFinished = injectWhenFinished + 1; " + injectStyles.toString() + "}");

    }


    public static void injectFacebookStyles(Context context, WebView mWebView) {

        // Needs a non-empty URL on facebook.com or messenger.com; anything else makes the method a
        // no-op.
        if(mWebView == null) return;

        String url = null;

        if(mWebView.getUrl() != null && !mWebView.getUrl().isEmpty()) {

            url = mWebView.getUrl();

            //only in fb
            if(url.contains("facebook.com") || url.contains("messenger.com")) {

                mWebView.loadUrl("javascript:Array.from(document.querySelectorAll('._i81')).forEach(function(el) { el.classList.remove('_i81'); });");

                // Unlike the copy in injectPageStyles, this version does not resize right away. It
                // hooks resizeIframe to the iframe's load event and to window resize, so the
                // height follows later layout changes.
                String noWhiteLogoJavaScript = "var iframe = document.getElementsByTagName(\"iframe\")[0]; iframe.parentNode.parentNode.parentNode.className = ''; function pageY(elem) { return elem.offsetParent ? (elem.offsetTop + pageY(elem.offsetParent)) : elem.offsetTop; } function resizeIframe() { var height = document.documentElement.clientHeight; height -= pageY(iframe) ; height = (height < 0) ? 0 : height; iframe.style.height = height + 'px'; } if (iframe.attachEvent) { iframe.attachEvent(\"onload\", resizeIframe); } else { iframe.onload=resizeIframe; } window.onresize = resizeIframe;";

                mWebView.loadUrl("javascript:" + noWhiteLogoJavaScript);

                // Default shared preferences hold the feed toggles read below. The story toggle is
                // read through AppPrefs instead.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                StringBuilder getRidOfBlueExtra = new StringBuilder();


                        //Functions to return modified css
                        getRidOfBlueExtra.append("function addStyleString(str) { var node = document.createElement('style');node.innerHTML = str; document.head.appendChild(node); }");

                        //Instant fix
                        getRidOfBlueExtra.append("addStyleString('#header-notices { display: none; }');");

                        // Hide all ads
                        getRidOfBlueExtra.append("addStyleString('[href*=\"upsell_link\"], [data-sigil*=\"pma-upsell\"], [href*=\"upsell_id\"], [data-sigil*=\"m-promo\"], [data-sigil*=\"AppGrowthCta\"], a[href*=\"fb_app_banner\"] { display: none !important; }');");


                        getRidOfBlueExtra.append("addStyleString('.chatHighlight { -webkit-animation: none !important;-moz-animation: none !important;-o-animation: none !important;-ms-animation: none !important;animation: none !important; }');");

                // Each toggle writes an explicit display value for both settings, so the later
                // style node decides which value applies. Selectable text is on by default.
                if (Boolean.valueOf(prefs.getBoolean("isTextSelectable", true))) {
                    getRidOfBlueExtra.append("addStyleString('._5msj{ display: none; }');addStyleString('._5rgr{ -webkit-user-select: text !important; }');");
                } else {
                    getRidOfBlueExtra.append("addStyleString('._5msj{ display: block; }');addStyleString('._5rgr{ -webkit-user-select: text !important; }');");
                }

                // The composer stays visible by default: the default is false, which gives
                // display: block.
                if (Boolean.valueOf(prefs.getBoolean("isComposerHidden", false))) {
                    getRidOfBlueExtra.append("addStyleString('#mbasic_inline_feed_composer, ._181j, #MComposer { display: none; }');");
                } else {
                    getRidOfBlueExtra.append("addStyleString('#mbasic_inline_feed_composer, ._181j, #MComposer { display: block; }');");
                }

                if (AppPrefs.isStoriesHidden(context)) {
                    getRidOfBlueExtra.append("addStyleString('#MStoriesTray { display: none; }');");
                } else {
                    getRidOfBlueExtra.append("addStyleString('#MStoriesTray { display: block; }');");
                }

                // People suggestions are shown unless the preference is set, and when hidden the
                // rule uses !important to beat the page's own styles.
                if (Boolean.valueOf(prefs.getBoolean("isPeopleHidden", false))) {
                    getRidOfBlueExtra.append("addStyleString('._55wo._5rgr._5gh8._5gh8._35au, ._2dr, ._d2r, article._d2r { display: none !important; }');");
                } else {
                    getRidOfBlueExtra.append("addStyleString('._55wo._5rgr._5gh8._5gh8._35au, ._2dr, ._d2r, article._d2r  { display: inherit; }');");
                }

                // Sponsored posts are hidden by default. The rule matches articles whose data-ft
                // contains "ei" or "sponsored".
                if (Boolean.valueOf(prefs.getBoolean("isSponsoredPostsHidden", true))) {
                    getRidOfBlueExtra.append("addStyleString('article[data-ft*=ei], article[data-ft*=\"sponsored\"]{display: none !important;}');");
                } else {
                    getRidOfBlueExtra.append("addStyleString('article[data-ft*=ei], article[data-ft*=\"sponsored\"]{display: inherit;}');");
                }


                //Fixes
                getRidOfBlueExtra.append("addStyleString('._46e0 { display: none; }');addStyleString('._5xjd { display: none; }');addStyleString('#toggleHeader, .h.i#header, .i.j#header, #m_home_notice { display: none; }');addStyleString('header._4o57 { display:inline; }');addStyleString('a[href*=\"ref=bookmarks\"] { display: flex !important; pointer-events: all !important; }');addStyleString('*:focus { outline:none; }');addStyleString('a[href*=\"app_id=275254692598279\"], a[href*=\"click.php?redir_url=%2Flite\"]  {display: none !important;}');addStyleString('#notifications_flyout, #reqs_flyout, #messages_flyout { display: none; }');addStyleString('div[style*=\"background: rgb(59, 89, 152);\"] { background-color:transparent !important; }');addStyleString('#load-time-out-banner { display: none !important; }');");

                // Messaging pages get the zoom, navigation and panel changes below in addition to
                // the feed rules.
                if (url.contains("messenger.com") || url.contains("www.facebook.com/messages")) {

                    if (AppPrefs.isWebViewZoomedOut(context)) {

                        String fixZoomLevelScript = "var meta = document.createElement('meta'); meta.setAttribute('name', 'viewport'); meta.setAttribute('content', 'width=device-width, height=device-height, initial-scale=0.6, maximum-scale=0.6, user-scalable=no'); document.getElementsByTagName('head')[0].appendChild(meta);";

                        mWebView.loadUrl("javascript:" + fixZoomLevelScript);

                    }


                    if (AppPrefs.isMessengerNavigationHidden(context)) {
                        String fixZoomLevelScript = "[class*=\"navigationFocus\"], .desc{ display: none !important; }";

                        getRidOfBlueExtra.append("addStyleString('" + fixZoomLevelScript + "');");
                    }

                    // Sets the page's --header-height custom property to 0px, so layout that uses
                    // that variable reserves no header space.
                    mWebView.loadUrl("javascript:document.querySelector(':root').style.setProperty('--header-height', '0px');");

                    // Finds the right panel by its full class string. If no element has exactly
                    // those classes, the page script throws and only this removal is lost.
                    String fixAppBarFacebook = "var rightPanel = document.getElementsByClassName('rq0escxv l9j0dhe7 du4w35lb j83agx80 cbu4d94t pfnyh3mw d2edcug0 hpfvmrgz n5hh3s10 t63ysoy8')[0]; rightPanel.parentNode.removeChild(rightPanel);";

                    mWebView.loadUrl("javascript:" + fixAppBarFacebook);

                    String removeRequestNotSupported = "var banner = document.getElementById('outdatedBrowserBanner'); banner.parentNode.removeChild(banner);";

                    mWebView.loadUrl("javascript:" + removeRequestNotSupported);


                    mWebView.loadUrl("javascript:var panel = document.querySelectorAll('[data-testid=info_panel]')[0]; panel.parentNode.removeChild(panel); var toppanel = document.getElementById('pagelet_bluebar'); toppanel.parentNode.removeChild(toppanel);");

                    mWebView.loadUrl("javascript:var panel2 = document.getElementsByClassName(' _4_j5')[0]; panel2.parentNode.removeChild(panel2); var toppanel = document.getElementById('pagelet_bluebar'); toppanel.parentNode.removeChild(toppanel);");

                    // Same tenths-based font size as in injectPageStyles: pageZoom 10 gives 1.0em.
                    String getRidOfBlueBarStyle = "span { font-size: " + app.config.AppHelper.pageZoom / 10.0 + "em; }";

                    getRidOfBlueExtra.append("addStyleString('" + getRidOfBlueBarStyle + "'); addStyleString('div[role=\"banner\"] { display : none; }');");


                }

                injectMessengerTypingScript(mWebView, url);

                // messagingClient 1 keeps the header and logo; every other client hides them.
                if (app.config.AppHelper.messagingClient != 1) {
                    String getRidOfLogoStyle = "._129-._6dr5, #MChromeHeader  { display: none; }";
                    getRidOfBlueExtra.append("addStyleString('" + getRidOfLogoStyle + "');");
                }

                // Deferred with its own injectWhileLoading counter, so it runs on the second to
                // sixth call per page. It also defines a .myButtonStyle class for page elements to
                // use.
                mWebView.loadUrl("javascript: var injectWhileLoading; if(typeof injectWhileLoading === 'undefined'){ injectWhileLoading = 0; } else if(injectWhileLoading < 5){ injectWhileLoading = injectWhileLoading + 1; " + getRidOfBlueExtra.toString() + "addStyleString('.myButtonStyle { background-color: #008CBA; border: none; color: white; padding: 10px 10px 10px 10px; text-align: center; text-decoration: none; display: inline-block; font-size: 10px; border-radius: 12px;}');}");

            }
        }
    }



    public static boolean isMediaUri(@Nullable Uri uri) {
        return uri != null
                && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }


    public static void logLong(String tag, String str) {
        if (str.length() > 4000) {
            logLong(tag, str.substring(4000));
        }
    }



    public static String decodeText(final String s) {

        String decodedText = s;

        try {

        decodedText = StringEscapeUtils.unescapeJava(s);

        } catch (Exception e){
            e.printStackTrace();
        }

        return decodedText;

    }

    public static int getThemeAttrColor(Context context, int attr) {
        // Only one attribute is requested, so the colour sits at index 0, and 0 is returned when
        // the theme does not define it.
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            // recycle is in finally so the TypedArray goes back to the pool even when getColor
            // throws, for example for a non-colour attribute.
            array.recycle();
        }
    }

    public static void savePreference(Context c, String name, String key, String value) {

        // Writes to the named preference file in private mode, which is separate from the default
        // preferences the rest of this class reads.
        SharedPreferences settings = c.getSharedPreferences(name, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }


    /**
     * Scales the colour's existing alpha instead of replacing it. An opaque colour with alpha 0.5
     * gets round(255 × 0.5) = 128, and a colour already at alpha 128 gets 64. The RGB channels are
     * unchanged.
     */
    public static int withAlpha(int color, @FloatRange(from = 0, to = 1) float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    public static void applyDrawerPadding(View v) {
        // Applies the drawer's vertical-padding dimension as left and right padding, and resets
        // top and bottom padding to 0.
        int drawerPadding = v.getContext().getResources().getDimensionPixelSize(com.mikepenz.materialdrawer.R.dimen.material_drawer_vertical_padding);
        v.setPadding(drawerPadding, 0, drawerPadding, 0);
    }

    public static void setWindowFlag(final Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            // OR-ing sets the given flag bits and AND-ing with the complement clears them, so
            // other flags on the window stay as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited parameters only reach the window through setAttributes.
        win.setAttributes(winParams);
    }

    /**
     * Sets up an activity's locale, style, decor background, app bar, toolbar popup theme and
     * status bar from the current theme number. The activity's views with the two resource ids
     * used below must exist, or findViewById returns null and the later calls throw.
     */
    public static void applyActivityTheme(Activity _this) {

        // The locale is applied first so that resources resolved afterwards use the chosen
        // language.
        applyLocale(_this);

        // getBackgroundColor reads only preferences and colour resources, so computing it before
        // setTheme gives the same result.
        int pageColor = getBackgroundColor(_this);

        int sharedTheme = getAppTheme(_this);

        //pick theme
        if(sharedTheme == 0){
            // Theme numbers 0 to 10 each select a style, and 0 and 6 share the same one. Other
            // numbers leave the activity's current theme unchanged.
            _this.setTheme(2131886100);
        }

        if(sharedTheme == 1){
            _this.setTheme(2131886102);
        }

        if(sharedTheme == 2){
            _this.setTheme(2131886101);
        }

        if(sharedTheme == 3){
            _this.setTheme(2131886111);
        }

        if(sharedTheme == 4){
            _this.setTheme(2131886110);
        }

        if(sharedTheme == 5){
            _this.setTheme(2131886104);
        }

        if(sharedTheme == 6){
            _this.setTheme(2131886100);
        }

        if(sharedTheme == 7){
            _this.setTheme(2131886108);
        }

        if(sharedTheme == 8){
            _this.setTheme(2131886109);
        }

        if(sharedTheme == 9){
            _this.setTheme(2131886106);
        }

        if(sharedTheme == 10){
            _this.setTheme(2131886107);
        }


        _this.getWindow().getDecorView().setBackgroundColor(pageColor);

        //Apply the status bar color manually

        int surfaceColor = getSurfaceColor(_this);
        int statusbarcolor = getStatusBarColor(_this);

        // app bar layout
        _this.findViewById(2131296370).setBackgroundColor(surfaceColor);


        // The toolbar popup theme has one choice for themes 1 and 2 and another for all other
        // numbers.
        Toolbar toolbar = (Toolbar) _this.findViewById(2131297152);

        if(sharedTheme > 0 && sharedTheme < 3){
            toolbar.setPopupTheme(2131886118);
        } else {
            toolbar.setPopupTheme(2131886098);
        }

        Window window = _this.getWindow();
        // Status bar colouring only takes effect when the window draws the system bar backgrounds,
        // so the flag is added before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusbarcolor);

    }


    public static void checkArgument(boolean assertionResult, String errorMessage) {
        if (!assertionResult) {
            // Throws IllegalArgumentException with the given message when the condition is false,
            // and does nothing otherwise.
            throw new IllegalArgumentException(errorMessage);
        }
    }


    public static void applyLocale(Activity _this) {
        Locale locale;
        // The stored language string goes through parseLocale, and the result becomes the JVM
        // default so that formatting with Locale.getDefault() follows it.
        locale = app.config.AppHelper.parseLocale(AppPrefs.getAppLanguage(_this));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The base context's resources are updated in place, so later string lookups in this
        // activity use the new locale.
        _this.getBaseContext().getResources().updateConfiguration(config, _this.getBaseContext().getResources().getDisplayMetrics());
    }


    /**
     * Finds out whether any widget of the three providers is on the home screen and brings the
     * sync alarm in line with that. With at least one widget the sync is scheduled and true is
     * returned. With none, the WidgetData service is stopped, the alarm is cancelled and false is
     * returned.
     */
    public static boolean hasActiveWidgets(Context c) {

        // Get the widgets for the messages
        int appWidgetIds[] = AppWidgetManager.getInstance(c)
                .getAppWidgetIds(new ComponentName(c, MessagesWidgetProvider.class));

        // Widget ids are counted separately for the notifications provider and the dual provider.
        // A widget of any of the three kinds keeps the sync alive.
        int appWidgetIds2[] = AppWidgetManager.getInstance(c)
                .getAppWidgetIds(new ComponentName(c, NotificationsWidgetProvider.class));

        int appWidgetIds3[] = AppWidgetManager.getInstance(c)
                .getAppWidgetIds(new ComponentName(c, DualWidgetProvider.class));

        if (appWidgetIds.length > 0 || appWidgetIds2.length > 0 || appWidgetIds3.length > 0) {

            // Scheduling again replaces the existing alarm, because scheduleWidgetSync builds the
            // same PendingIntent each time. Each call therefore moves the first trigger to five
            // seconds from now.
            scheduleWidgetSync(c, true);

            return true;

        } else {
            // If we don't have any widgets, clean up the sync scheduler
            // and stop the WidgetData service as it is no longer required
            if (appWidgetIds.length == 0 && appWidgetIds2.length == 0 && appWidgetIds3.length == 0) {
                // The service is stopped before the alarm is cancelled, which stops work in
                // progress as well as future triggers.
                c.stopService(new Intent(c, WidgetData.class));
                scheduleWidgetSync(c, false);
                return false;
            }
        }

        return true;

    }


    /**
     * Picks only the activity style for theme numbers 0 to 10, using a different style set from
     * applyActivityTheme. It does not touch views or window colours. Numbers outside the range
     * leave the current theme unchanged.
     */
    public static void applyTheme(Activity _this){

        applyLocale(_this);

        int sharedTheme = getAppTheme(_this);

        if(sharedTheme == 0){
            _this.setTheme(2131886096);
        }

        if(sharedTheme == 1){
            _this.setTheme(2131886116);
        }

        if(sharedTheme == 2){
            _this.setTheme(2131886114);
        }

        if(sharedTheme == 3){
            _this.setTheme(2131886134);
        }

        if(sharedTheme == 4){
            _this.setTheme(2131886132);
        }

        if(sharedTheme == 5){
            _this.setTheme(2131886122);
        }

        if(sharedTheme == 6){
            _this.setTheme(2131886120);
        }

        if(sharedTheme == 7){
            _this.setTheme(2131886128);
        }

        if(sharedTheme == 8){
            _this.setTheme(2131886130);
        }

        if(sharedTheme == 9){
            _this.setTheme(2131886126);
        }

        if(sharedTheme == 10){
            _this.setTheme(2131886124);
        }

    }


    /**
     * The three zoom levels must strictly increase, so equal neighbours are rejected. Example: (1,
     * 1, 3) fails the first check and (1, 2, 2) fails the second.
     */
    public static void checkZoomLevels(float minZoom, float medZoom, float maxZoom) {
        if (minZoom >= medZoom) {
            throw new IllegalArgumentException(
                    "Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        } else if (medZoom >= maxZoom) {
            throw new IllegalArgumentException(
                    "Medium zoom has to be less than Maximum zoom. "
                            + "Call setMaximumZoom() with a more appropriate value");
        }
    }


    /**
     * Recolours an activity's widgets for the current theme. The FAB menu, its buttons, the decor
     * background, the drawer and the tab colours are changed only in LiteActivity and
     * MainActivity. Every caller must have the card view, linear layout and three text views
     * looked up at the end, or the calls on them throw.
     */
    public static void applyThemeColors(Activity _this) {

        int sharedTheme = getAppTheme(_this);

        int materialColor = getStatusBarColor(_this);
        int surfaceColor = getSurfaceColor(_this);

        int accentColor;

        //pick theme
        if(sharedTheme == 0){
            // Themes 0, 1, 2 and any unknown number share the default accent; some themes use
            // their surface colour as the accent.
            accentColor = ContextCompat.getColor(_this, R.color.theme_default_accent);
        } else if(sharedTheme == 1){
            accentColor = ContextCompat.getColor(_this, R.color.theme_default_accent);
        } else if(sharedTheme == 2){
            accentColor = ContextCompat.getColor(_this, R.color.theme_default_accent);
        } else if(sharedTheme == 3){
            accentColor = ContextCompat.getColor(_this, R.color.theme_calm_surface);
        } else if(sharedTheme == 4){
            accentColor = ContextCompat.getColor(_this, R.color.theme_natural_accent);
        } else if(sharedTheme == 5){
            accentColor = ContextCompat.getColor(_this, R.color.theme_yellow_surface);
        } else if(sharedTheme == 6){
            accentColor = ContextCompat.getColor(_this, R.color.theme_orange_accent);
        } else if(sharedTheme == 7){
            accentColor = ContextCompat.getColor(_this, R.color.theme_warm_surface);
        } else if(sharedTheme == 8){
            accentColor = ContextCompat.getColor(_this, R.color.theme_rosy_accent);
        } else if(sharedTheme == 9){
            accentColor = ContextCompat.getColor(_this, R.color.theme_purple_accent);
        } else if(sharedTheme == 10){
            accentColor = ContextCompat.getColor(_this, R.color.theme_candy_surface);
        } else {
            accentColor = ContextCompat.getColor(_this, R.color.theme_default_accent);
        }


        // The status bar uses the theme's status colour from getStatusBarColor, not the accent
        // picked above.
        int statusbarcolor = materialColor;

        int pageColor = getBackgroundColor(_this);

        //Apply the color changes

        // app bar layout
        _this.findViewById(2131296370).setBackgroundColor(surfaceColor);


        Toolbar toolbar = (Toolbar) _this.findViewById(2131297152);

        if(sharedTheme > 0 && sharedTheme < 3){
            toolbar.setPopupTheme(2131886118);
        } else {
            toolbar.setPopupTheme(2131886098);
        }

        Window window = _this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusbarcolor);


        // UPDATE SOME COLOR OF WIDGETS
        if(_this instanceof LiteActivity || _this instanceof MainActivity) {

            // The FAB menu and the four buttons with the ids below must exist in these two
            // activities. Both the normal and the pressed colour are set, so a press shows no
            // colour change.
            FloatingActionMenu fab = (FloatingActionMenu) _this.findViewById(2131296800);

            fab.setMenuButtonColorNormal(accentColor);
            fab.setMenuButtonColorPressed(accentColor);

            FloatingActionButton fabLeft1 = (FloatingActionButton) _this.findViewById(2131297128);
            fabLeft1.setColorNormal(accentColor);
            fabLeft1.setColorPressed(accentColor);

            FloatingActionButton fabLeft2 = (FloatingActionButton) _this.findViewById(2131296888);
            fabLeft2.setColorNormal(accentColor);
            fabLeft2.setColorPressed(accentColor);

            FloatingActionButton fabRight1 = (FloatingActionButton) _this.findViewById(2131296444);
            fabRight1.setColorNormal(accentColor);
            fabRight1.setColorPressed(accentColor);

            FloatingActionButton fabCloseTabs = (FloatingActionButton) _this.findViewById(2131297003);
            fabCloseTabs.setColorNormal(accentColor);
            fabCloseTabs.setColorPressed(accentColor);

            _this.getWindow().getDecorView().setBackgroundColor(pageColor);

            // lookFeel is reloaded on every call, so a changed preference takes effect the next
            // time colours are applied.
            lookFeel = PreferenceManager.getDefaultSharedPreferences(_this).getInt("lookFeel", 2);


            // Values 1 and 2 behave the same and are the default. Value 3 also paints the toolbar
            // layout in the surface colour. Any other value leaves primaryColor and secondaryColor
            // as they were.
            switch (lookFeel) {
                case 0:
                    primaryColor = ContextCompat.getColor(_this, R.color.text_on_dark);
                    // For lookFeel 0, the secondary colour depends on the theme: themes 1 and 2
                    // use the on-dark secondary and the rest use the light one.
                    if(sharedTheme > 0 && sharedTheme < 3){
                        secondaryColor = ContextCompat.getColor(_this, R.color.secondary_on_dark);
                    } else {
                        secondaryColor = ContextCompat.getColor(_this, R.color.secondary_light);
                    }
                    break;
                case 1:
                    // Fall through
                case 2:
                    primaryColor = getSurfaceColor(_this);
                    secondaryColor = ContextCompat.getColor(_this, R.color.secondary_light);
                    break;
                case 3:
                    primaryColor = ContextCompat.getColor(_this, R.color.text_on_dark);
                    secondaryColor = ContextCompat.getColor(_this, R.color.secondary_on_dark);
                    // The tab bar at the bottom takes the app bar's colour.
                    _this.findViewById(R.id.toolbar_layout).setBackgroundColor(surfaceColor);
                    break;
            }

            _this.findViewById(2131296395).setBackgroundColor(getSurfaceColor(_this));

            // The cast needs both activity types to extend BaseWebActivity, and its drawerResult
            // must already be built, or getSlider throws.
            Drawer drawer = ((BaseWebActivity) _this).drawerResult;

            // Themes 1 and 2 give the view with the first id the page background colour. All
            // themes give the drawer slider the same fixed light colour.
            if(sharedTheme == 1 || sharedTheme == 2){
                _this.findViewById(2131296394).setBackgroundColor(pageColor);
                drawer.getSlider().setBackgroundColor(Color.parseColor("#f9f9f9"));
            } else {

                _this.findViewById(2131296394).setBackgroundColor(Color.parseColor("#f9f9f9"));
                drawer.getSlider().setBackgroundColor(Color.parseColor("#f9f9f9"));

            }

        }

        //here we only have to take some part of colors for the card view

        CardView cardView = (CardView) _this.findViewById(2131296693);

            cardView.setCardBackgroundColor(getBackgroundColor(_this));


            // This second call overrides the background colour set just above. The card ends up
            // with the blue background colour for themes 1 and 2 and a fixed light colour
            // otherwise.
            if(sharedTheme == 1 || sharedTheme == 2){
                cardView.setCardBackgroundColor(ContextCompat.getColor(_this, R.color.theme_blue_background));
            } else {
                cardView.setCardBackgroundColor(Color.parseColor("#f9f9f9"));
            }

        //here we only have to take some part of colors for the linear layout

        LinearLayout linearLayout = (LinearLayout) _this.findViewById(2131296801);

        TextView titleText = (TextView) _this.findViewById(2131296335);
        TextView subText = (TextView) _this.findViewById(2131296333);
        TextView cncButton = (TextView) _this.findViewById(2131296330);

        // Themes 1 and 2 use on-dark text colours; every other theme number uses on-light text.
        if(sharedTheme == 1 || sharedTheme == 2){
            titleText.setTextColor(ContextCompat.getColor(_this, R.color.text_on_dark));
            subText.setTextColor(ContextCompat.getColor(_this, R.color.text_on_dark));
            cncButton.setTextColor(ContextCompat.getColor(_this, R.color.text_on_dark));
        } else {
            titleText.setTextColor(ContextCompat.getColor(_this, R.color.text_on_light));
            subText.setTextColor(ContextCompat.getColor(_this, R.color.text_on_light));
            cncButton.setTextColor(ContextCompat.getColor(_this, R.color.text_on_light));
        }

        // Only direct TextView children of the layout are recoloured; text views nested deeper
        // keep their colours.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {

            View child = linearLayout.getChildAt(i);

            if (child instanceof TextView) {
                TextView textView = (TextView) linearLayout.getChildAt(i);

                if(sharedTheme == 1 || sharedTheme == 2){
                    textView.setTextColor(ContextCompat.getColor(_this, R.color.text_on_dark));
                } else {
                    textView.setTextColor(ContextCompat.getColor(_this, R.color.text_on_light));
                }
            }

        }

    }

    public static float getDensityScaled(float px, Context context) {
        // Scales by densityDpi / 160 with no rounding. On a 480 dpi screen, 10 becomes 3.0 × 10 =
        // 30.0.
        return (context.getResources().getDisplayMetrics().densityDpi / 160f) * px;
    }



    public static int densityPixels(Context context, float dpi) {
        // Uses the display's density factor and rounds to the nearest pixel. At density 2.625, 10
        // dp gives 26.25, which rounds to 26.
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpi * scale);
    }


    // gets the correct default style regarding if it is the legacy or the new design. With Gradient Drawable and colorControlHighlight
    public static void setItemBackground(Context context, View view, @ColorInt int color, boolean v) {
        Drawable selectedDrawable;
        Drawable unselectedDrawable;
        // Reads the drawer library's legacy-style flag from the theme, which is false by default.
        // The legacy look is a flat colour when selected plus the theme's standard selectable
        // background.
        if (getStyledBoolean(context, com.mikepenz.materialdrawer.R.styleable.MaterialDrawer_material_drawer_legacy_style, false)) {
            selectedDrawable = new ColorDrawable(color);
            unselectedDrawable = getSelectableItemBackground(context);
        } else {
            // The newer look uses rounded corners and an inset, and the ripple mask below uses the
            // same corner radius and insets so that the ripple stays inside the selected shape.
            int corner = context.getResources().getDimensionPixelSize(com.mikepenz.materialdrawer.R.dimen.material_drawer_item_corner_radius);
            int paddingVertical = context.getResources().getDimensionPixelSize(com.mikepenz.materialdrawer.R.dimen.material_drawer_item_background_padding_top_bottom);
            int paddingHorizontal = context.getResources().getDimensionPixelSize(com.mikepenz.materialdrawer.R.dimen.material_drawer_item_background_padding_start_end);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(corner);
            selectedDrawable = new InsetDrawable(gradientDrawable, paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

            // The mask's colour is not drawn; only its opaque shape limits where the ripple may
            // draw, so any opaque colour would do.
            GradientDrawable maskDrawable = new GradientDrawable();
            maskDrawable.setColor(Color.BLACK);
            maskDrawable.setCornerRadius(corner);
            Drawable cleanMaskDrawable = new InsetDrawable(maskDrawable, paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

            //we set the color highlight of the new way
            int colorHighlight = AppHelper.resolveThemeAttribute(context, com.mikepenz.materialdrawer.R.attr.colorControlHighlight);

            // A single state set with no states makes the highlight colour apply in every state.
            // The ripple has no content layer, only the mask.
            unselectedDrawable = new RippleDrawable(new ColorStateList(new int[][]{new int[0]}, new int[]{colorHighlight}), null, cleanMaskDrawable);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        // With v set, selection changes fade in and out over the system's short animation time
        // instead of switching at once.
        if(v) {
            int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            stateListDrawable.setEnterFadeDuration(duration);
            stateListDrawable.setExitFadeDuration(duration);
        }

        // The selected entry is added first because StateListDrawable uses the first matching
        // state, and the empty set matches every state.
        if (Build.VERSION.SDK_INT >= 23) {
            // android 6+ handling
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            stateListDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));

            view.setBackground(stateListDrawable);
            // From API 23 any View accepts a foreground, so the ripple is drawn above the content
            // while the background shows only the selection colour.
            view.setForeground(unselectedDrawable);
        } else {
            // older versions use the unselected drawable as the default state of the background
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            // Without a foreground, the ripple becomes the background whenever the item is not
            // selected.
            stateListDrawable.addState(new int[]{}, unselectedDrawable);

            view.setBackground(stateListDrawable);
        }
    }



    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Metrics come from the default display of the window service and are then converted by
        // the shared helper below.
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // The helper enforces a minimum of 1 px, so this method never returns 0 for small inputs.
        return dpToPixelsFromMetrics(displayMetrics, dp);
    }


    /**
     * Asks all three widget types to refresh. Each broadcast names its provider class explicitly,
     * so only that receiver gets the "onUpdateWidget" action.
     */
    public static void updateWidgets(Context context) {

        updateDualWidget(context);
        updateMessagesWidget(context);

        Intent intent = new Intent(context, NotificationsWidgetProvider.class);
        intent.setAction("onUpdateWidget");

        context.sendBroadcast(intent);

    }

    public static int dpToPixelsFromMetrics(DisplayMetrics displayMetrics, int dp) {
        // applyDimension multiplies the value by the display density.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);

        // Results below 1, including 0 dp and negative values, become 1. Larger results are cut
        // down to an int, so 3 dp at density 2.625 gives 7.875, which becomes 7.
        return (int) ((px < 1) ? 1 : px);
    }

    public static void updateDualWidget(Context context) {

        Intent intent = new Intent(context, DualWidgetProvider.class);
        intent.setAction("onUpdateWidget");

        context.sendBroadcast(intent);

    }

    /**
     * Builds the widget's tap action from the "openMessagesWithWidget" preference, which defaults
     * to 0. If a chosen package is not installed, the catch blocks use a store-listing VIEW intent
     * for that package. Option 1 returns a service PendingIntent at once; every other path makes
     * an activity PendingIntent. ID is the request code, so different IDs give separate
     * PendingIntents.
     */
    public static PendingIntent getMessagesPendingIntent(Context c, int ID) {

        int openWith = PreferenceManager.getDefaultSharedPreferences(c).getInt("openMessagesWithWidget", 0);

        Intent msg1 = null;

        switch (openWith) {

            case 0:

                try {
                    // getPackageInfo throws NameNotFoundException when the package is missing, and
                    // that exception is what switches to the store-listing branch.
                    c.getPackageManager().getPackageInfo("com.ixvolix.chatunseen", 0);

                    msg1 = new Intent();

                    msg1.setClassName("com.ixvolix.chatunseen", "com.ixvolix.chatunseen.main.MainLauncher");

                } catch (Exception e) {
                    try {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixvolix.chatunseen"));

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvolix.chatunseen"));

                    }
                }

                break;

            case 1:

                try {
                    c.getPackageManager().getPackageInfo("com.ixvolix.chatunseen", 0);

                    msg1 = new Intent();

                    msg1.setClassName("com.ixvolix.chatunseen","com.ixvolix.chatunseen.service.chatheads.ChatHeadService");

                    // This option starts a service, so it needs getService and returns here
                    // instead of reaching the getActivity call at the end.
                    return PendingIntent.getService(c, ID, msg1, PendingIntent.FLAG_CANCEL_CURRENT);

                } catch (Exception e) {
                    try {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixvolix.chatunseen"));

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvolix.chatunseen"));

                    }
                }

                break;

            case 2:
                // Open in facebook app
                try {

                    // The VIEW intent is created before the package check and carries no data or
                    // component, so an installed app only gets a bare VIEW action.
                    msg1 = new Intent(Intent.ACTION_VIEW);

                    c.getPackageManager().getPackageInfo("com.facebook.katana", 0);

                } catch (Exception e) {
                    try {

                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));

                    }
                }

                break;

            case 3:
                // open in messenger app
                try {

                    msg1 = new Intent(Intent.ACTION_VIEW);

                    c.getPackageManager().getPackageInfo("com.facebook.orca", 0);

                } catch (Exception e) {
                    try {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca"));

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.orca"));

                    }
                }

                break;

            case 4:
                // open in messenger lite app
                try {

                    msg1 = new Intent(Intent.ACTION_VIEW);

                    c.getPackageManager().getPackageInfo("com.facebook.mlite", 0);

                } catch (Exception e) {
                    try {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.mlite"));

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.mlite"));

                    }
                }

                break;

            case 5:
                // open in disa app
                try {
                    c.getPackageManager().getPackageInfo("com.disa", 0);

                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity. Copying null throws, and the catch then uses the store listing.
                    msg1 = new Intent(c.getPackageManager().getLaunchIntentForPackage("com.disa"));

                } catch (Exception e) {
                    try {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.disa"));

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.disa"));

                    }
                }

                break;

                // Option 6 is a bare VIEW intent with no data.
                case 6:
                msg1 = new Intent(Intent.ACTION_VIEW);
                    break;

            // An unknown preference value leaves msg1 null when the PendingIntent is requested.
            default:
                break;
        }

        // FLAG_CANCEL_CURRENT cancels an existing PendingIntent with the same request code and
        // matching intent before making a new one, so a changed preference takes effect on the
        // next update.
        return PendingIntent.getActivity(c, ID, msg1, PendingIntent.FLAG_CANCEL_CURRENT);

    }


    public static void updateMessagesWidget(Context c) {

        Intent intent = new Intent(c,MessagesWidgetProvider.class);
        intent.setAction("onUpdateWidget");

        c.sendBroadcast(intent);

    }


    /**
     * Builds the activity intent that opens messages, chosen by the same "openMessagesWithWidget"
     * preference as getMessagesPendingIntent. Options 0 and 1 open this app's launcher with a
     * "start" URL extra. Option 2 opens a deep link in the other app. Options 3 to 5 launch the
     * named package, and option 6 opens the mobile messages page in any browser. A missing package
     * is replaced by its store listing.
     */
    public static Intent buildMessagesIntent(Context c) {

        int openWith = PreferenceManager.getDefaultSharedPreferences(c).getInt("openMessagesWithWidget", 0);

        // An unknown preference value returns this empty intent, which still gets the new-task
        // flag below.
        Intent launchIntent = new Intent();

        switch (openWith) {

            case 0:
                // open in webview
                try {
                    c.getPackageManager().getPackageInfo("com.ixvolix.chatunseen", 0);

                    launchIntent = new Intent();

                    launchIntent.setClassName("com.ixvolix.chatunseen","com.ixvolix.chatunseen.main.MainLauncher");

                    // The start page follows messagingClient: 4 opens the messenger.com thread
                    // list, 1 opens the free.facebook.com messages page, and any other value opens
                    // the m.facebook.com messages page.
                    if (app.config.AppHelper.messagingClient == 4) {
                        launchIntent.putExtra("start", "https://www.messenger.com/t/");
                    } else if (app.config.AppHelper.messagingClient == 1) {
                        launchIntent.putExtra("start", "https://free.facebook.com/messages");
                    } else {
                        launchIntent.putExtra("start", "https://m.facebook.com/messages");
                    }

                } catch (Exception e) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixvolix.chatunseen"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvolix.chatunseen"));
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                break;

            case 1:
                // open the messenger page
                try {
                    c.getPackageManager().getPackageInfo("com.ixvolix.chatunseen", 0);

                    launchIntent = new Intent();

                    launchIntent.setClassName("com.ixvolix.chatunseen","com.ixvolix.chatunseen.main.MainLauncher");

                    launchIntent.putExtra("start", "https://m.facebook.com/messages");

                } catch (Exception e) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixvolix.chatunseen"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvolix.chatunseen"));
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                break;

            case 2:
                // Open in facebook app
                try {

                    launchIntent = new Intent(Intent.ACTION_VIEW);

                    c.getPackageManager().getPackageInfo("com.facebook.katana", 0);

                    // The deep-link data is set only after the package check succeeds. When the
                    // check fails, the catch replaces the whole intent.
                    launchIntent.setData(Uri.parse("fb://facewebmodal/f?href=https://m.facebook.com/messages"));

                } catch (Exception e) {
                    try {

                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
                    }
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                break;

            case 3:
                // open in messenger app
                try {
                    c.getPackageManager().getPackageInfo("com.facebook.orca", 0);

                    // A null launch intent makes the copy constructor throw, and the catch
                    // switches to the store listing.
                    launchIntent = new Intent(c.getPackageManager().getLaunchIntentForPackage("com.facebook.orca"));

                } catch (Exception e) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.orca"));

                    }
                }

                break;

            case 4:
                // open in messenger lite app
                try {
                    c.getPackageManager().getPackageInfo("com.facebook.mlite", 0);

                    launchIntent = new Intent(c.getPackageManager().getLaunchIntentForPackage("com.facebook.mlite"));

                } catch (Exception e) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.mlite"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.mlite"));

                    }

                }

                break;

            case 5:
                // open in disa app

                try {
                    c.getPackageManager().getPackageInfo("com.disa", 0);

                    launchIntent = new Intent(c.getPackageManager().getLaunchIntentForPackage("com.disa"));

                } catch (Exception e) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.disa"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.disa"));

                    }
                }

                break;

            case 6:
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/messages"));
                break;

            default:
                break;
        }

        // setFlags replaces all earlier flags with FLAG_ACTIVITY_NEW_TASK, which is needed when
        // the intent is started from a widget, service or other non-activity context.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return launchIntent;

    }

    public static void scheduleNotificationSync(Context c, boolean enabled) {
        AlarmManager manager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(c, Notifications.class);
        // Request code 0 and flags 0 give the same PendingIntent on every call, so the cancel
        // branch matches the alarm that an earlier call scheduled.
        PendingIntent pendingIntent = PendingIntent.getService(c, 0, alarmIntent, 0);

        if (enabled) {

            // The interval defaults to 3,600,000 ms, which is one hour.
            int time = PreferenceManager.getDefaultSharedPreferences(c).getInt("notifSyncFrequency", 3600000);

            if (AppPrefs.isNotifsEnabled(c) && AppPrefs.isMessagesEnabled(c)) {
                // If both notifications and messages are on and messages were opened within the
                // last 300,000 ms (five minutes), the interval drops to 60,000 ms. Example: opened
                // 2 minutes ago gives 1-minute syncs, and opened 6 minutes ago keeps the stored
                // interval.
                if(System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(c).getLong("lastTimeMessagesOpened", 0) < 300000){
                    time = 60000;
                }
            }

            // requireNonNull turns a missing alarm service into an immediate NullPointerException
            // at this point.
            Objects.requireNonNull(manager);
            // The first run is five seconds from now on the elapsed-realtime clock and wakes the
            // device. Inexact repeating lets the system batch runs, so intervals are approximate.
            manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, time, pendingIntent);

        } else {

            Objects.requireNonNull(manager);
            manager.cancel(pendingIntent);

        }

    }

    /**
     * Builds the notifications widget's tap action from "openNotificationsWithWidget", which
     * defaults to 0. Option 0 opens this app's launcher or its store listing, option 1 sends a
     * bare VIEW when the other app is installed and its store listing otherwise, and option 2
     * sends a bare VIEW. Any other value leaves msg1 null.
     */
    public static PendingIntent getNotificationsPendingIntent(Context c, int ID) {

        int openWith = PreferenceManager.getDefaultSharedPreferences(c).getInt("openNotificationsWithWidget", 0);

        Intent msg1 = null;

        switch (openWith) {
            case 0:

                try {
                    c.getPackageManager().getPackageInfo("com.ixvolix.chatunseen", 0);

                    msg1 = new Intent();

                    msg1.setClassName("com.ixvolix.chatunseen", "com.ixvolix.chatunseen.main.MainLauncher");

                } catch (Exception e) {
                    try {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixvolix.chatunseen"));
                        // The store-listing intents in this method add FLAG_ACTIVITY_CLEAR_TOP.
                        // The messages variant does not.
                        msg1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvolix.chatunseen"));

                    }
                }

                break;

            case 1:
                // Open in facebook app
                try {

                    msg1 = new Intent(Intent.ACTION_VIEW);

                    c.getPackageManager().getPackageInfo("com.facebook.katana", 0);

                } catch (Exception e) {
                    try {
                        msg1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
                        msg1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    } catch (ActivityNotFoundException x) {
                        msg1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));

                    }
                }

                break;

            case 2:
                msg1 = new Intent(Intent.ACTION_VIEW);
                break;

            default:
                break;
        }

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so the
        // widget picks up the current preference.
        return PendingIntent.getActivity(c, ID, msg1, PendingIntent.FLAG_CANCEL_CURRENT);

    }

    /**
     * Checks that signature is a valid SHA1withRSA signature of signedData under the Base64 X.509
     * RSA public key. It returns false on a mismatch or a verification error. A key that cannot be
     * decoded or parsed throws instead of returning false, so callers must handle
     * IllegalArgumentException and RuntimeException.
     */
    public static boolean verifyPurchase(final String productId, final String base64PublicKey, String signedData, String signature) {

        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                || TextUtils.isEmpty(signature)) {
            // The four reserved android.test.* product ids pass even with missing data. For any
            // other product, missing data returns false. A null productId throws here.
            if (productId.equals("android.test.purchased") || productId.equals("android.test.canceled")
                    || productId.equals("android.test.refunded") || productId.equals("android.test.item_unavailable")) {
                return true;
            }
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = null;
        try {
            // Base64 flag 0 is the DEFAULT mode. Invalid Base64 throws IllegalArgumentException,
            // which the third catch logs and rethrows.
            byte[] decodedKey = Base64.decode(base64PublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (IllegalArgumentException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
            throw e;
        }

        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, so signedData must encode to the exact
            // bytes that were signed.
            sig.update(signedData.getBytes());
            // The signature string is Base64-decoded here as well. A decoding failure at this
            // point is caught below and returns false instead of throwing.
            if (!sig.verify(Base64.decode(signature, 0))) {
                Log.e("IABUtil/Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e("IABUtil/Security", "Signature exception.");
        } catch (IllegalArgumentException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
        }

        // Reached only after one of the caught exceptions; all of them count as a failed
        // verification.
        return false;
    }

    /**
     * Builds the activity intent for notifications from "openNotificationsWithWidget". Option 0
     * opens this app's launcher with the notifications page as the "start" extra, option 1
     * deep-links into the other app, and option 2 opens the page in a browser. A missing package
     * becomes its store listing.
     */
    public static Intent buildNotificationsIntent(Context c) {

        int openWith = PreferenceManager.getDefaultSharedPreferences(c).getInt("openNotificationsWithWidget", 0);

        Intent launchIntent = new Intent();

        switch (openWith) {
            case 0:
                // open in webview
                try {
                    c.getPackageManager().getPackageInfo("com.ixvolix.chatunseen", 0);

                    launchIntent = new Intent();

                    launchIntent.setClassName("com.ixvolix.chatunseen","com.ixvolix.chatunseen.main.MainLauncher");

                    launchIntent.putExtra("start", "https://m.facebook.com/notifications.php");

                } catch (Exception e) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixvolix.chatunseen"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvolix.chatunseen"));

                    }
                }

                break;
            case 1:
                // Open in facebook app
                try {

                    launchIntent = new Intent(Intent.ACTION_VIEW);

                    c.getPackageManager().getPackageInfo("com.facebook.katana", 0);

                    // The deep-link data is added only after the package check passes; otherwise
                    // the catch builds a new store-listing intent.
                    launchIntent.setData(Uri.parse("fb://facewebmodal/f?href=https://m.facebook.com/notifications.php"));

                } catch (Exception e) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));

                    } catch (ActivityNotFoundException x) {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));

                    }
                }
                break;
            case 2:
                launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/notifications.php"));
                break;
            default:
                break;
        }

        // setFlags overwrites earlier flags, so every path, including an unknown option with the
        // empty intent, ends with only FLAG_ACTIVITY_NEW_TASK.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return launchIntent;

    }

    public static void scheduleWidgetSync(Context c, boolean enabled) {

        AlarmManager manager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // This PendingIntent also uses request code 0, but it targets WidgetData instead of
        // Notifications. The two alarms therefore stay separate and can be cancelled separately.
        Intent alarmIntent = new Intent(c, WidgetData.class);
        PendingIntent pendingIntent = PendingIntent.getService(c, 0, alarmIntent, 0);

        if (enabled) {

            // The widget interval has its own preference, also one hour by default, and unlike
            // scheduleNotificationSync it never drops to one minute.
            int time = PreferenceManager.getDefaultSharedPreferences(c).getInt("notifSyncFrequencyWidget", 3600000);

            Objects.requireNonNull(manager);
            manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, time, pendingIntent);
        } else {

            Objects.requireNonNull(manager);
            manager.cancel(pendingIntent);

        }

    }


    public static boolean getStyledBoolean(Context ctx, int styleRes, boolean defaultValue) {
        // styleRes is an index into the MaterialDrawer styleable array, not an attribute id. The
        // value is read from the theme, and defaultValue is used when the theme does not set it.
        return ctx.getTheme().obtainStyledAttributes(com.mikepenz.materialdrawer.R.styleable.MaterialDrawer).getBoolean(styleRes, defaultValue);
    }

    /**
     * Themes 1 and 2 each have their own background colour. Every other number, including
     * out-of-range ones, uses the light window background.
     */
    public static int getBackgroundColor(Context ctx){

        int sharedTheme = getAppTheme(ctx);

        if (sharedTheme == 1) {
            return ContextCompat.getColor(ctx, R.color.theme_blue_background);
        } else if (sharedTheme == 2) {
            return ContextCompat.getColor(ctx, R.color.theme_gray_background);
        } else {
            return ContextCompat.getColor(ctx, R.color.window_background_light);
        }

    }


    /**
     * Maps theme numbers 0 to 10 to a surface colour, and unknown numbers use the default surface.
     * Theme 1 uses the on-light text colour as its surface, and theme 2 uses its gray background.
     */
    public static int getSurfaceColor(Context context){

        int sharedTheme = getAppTheme(context);

        switch (sharedTheme){

            case 0:

                return ContextCompat.getColor(context, R.color.theme_default_surface);

            case 1:

                return ContextCompat.getColor(context, R.color.text_on_light);

            case 2:

                return ContextCompat.getColor(context, R.color.theme_gray_background);

            case 3:

                return ContextCompat.getColor(context, R.color.theme_calm_surface);

            case 4:

                return ContextCompat.getColor(context, R.color.theme_natural_surface);

            case 5:

                return ContextCompat.getColor(context, R.color.theme_yellow_surface);

            case 6:

                return ContextCompat.getColor(context, R.color.theme_orange_surface);

            case 7:

                return ContextCompat.getColor(context, R.color.theme_warm_surface);

            case 8:

                return ContextCompat.getColor(context, R.color.theme_rosy_surface);

            case 9:

                return ContextCompat.getColor(context, R.color.theme_purple_surface);

            case 10:

                return ContextCompat.getColor(context, R.color.theme_candy_surface);

            default:

                return ContextCompat.getColor(context, R.color.theme_default_surface);

        }

    }

    /**
     * Maps theme numbers to a status bar colour. Themes 1 and 2 both use the gray background
     * colour, and 0 and unknown numbers use the default accent.
     */
    public static int getStatusBarColor(Context context){

        int sharedTheme = getAppTheme(context);

        switch (sharedTheme){

            case 0:

                return ContextCompat.getColor(context, R.color.theme_default_accent);

            case 1:

                return ContextCompat.getColor(context, R.color.theme_gray_background);

            case 2:

                return ContextCompat.getColor(context, R.color.theme_gray_background);

            case 3:

                return ContextCompat.getColor(context, R.color.theme_calm_status);

            case 4:

                return ContextCompat.getColor(context, R.color.theme_natural_status);

            case 5:

                return ContextCompat.getColor(context, R.color.theme_yellow_status);

            case 6:

                return ContextCompat.getColor(context, R.color.theme_orange_status);

            case 7:

                return ContextCompat.getColor(context, R.color.theme_warm_status);

            case 8:

                return ContextCompat.getColor(context, R.color.theme_rosy_status);

            case 9:

                return ContextCompat.getColor(context, R.color.theme_purple_status);

            case 10:

                return ContextCompat.getColor(context, R.color.theme_candy_status);

            default:

                return ContextCompat.getColor(context, R.color.theme_default_accent);

        }

    }

    /**
     * Gets plain message text from the same raw row fragment as extractUserName. It takes piece 2
     * of the "_5xu4" split, unescapes it, and cuts from the first "<span" to just before the last
     * "</span>". The HTML is then turned into plain text and trailing line separators are removed.
     * A fragment without these markers throws, and the caller catches that.
     */
    public static String extractMessageText(String text) {

        String array[] = text.split("_5xu4");

        array[2] = decodeText(array[2]);

        // The cut keeps the outer span's opening tag but drops the last closing tag; fromHtml then
        // removes the remaining markup.
        text = array[2].substring(array[2].indexOf("<span"), array[2].lastIndexOf("</span>"));

        // Raw newlines are turned into <br/> first, because HTML parsing folds plain newlines into
        // whitespace and the line breaks would be lost.
        text = Html.fromHtml(text.replace("\n", "<br/>")).toString();

        String lineSeparator = System.getProperty("line.separator");

        if (text.endsWith(lineSeparator)) {
            // With a one-character separator such as "\n", each pass removes one separator, so
            // "Hi\n\n" becomes "Hi".
            while (text.endsWith(lineSeparator)) {
                text = text.substring(0, text.length() - 1);
            }
        }

        return text;

    }


    public static String formatDuration(long duration, boolean remaining) {
        TimeUnit milliseconds = TimeUnit.MILLISECONDS;
        // Minutes are total minutes, not capped at 60, and the seconds are the remainder after
        // whole minutes.
        long minutes = milliseconds.toMinutes(duration);
        long seconds = milliseconds.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(milliseconds.toMinutes(duration));
        // Example: 125,000 ms gives "02:05", or "-02:05" when remaining is true, and 3,725,000 ms
        // gives "62:05".
        return String.format(Locale.getDefault(), "%s%02d:%02d", remaining ? "-" : "", minutes, seconds);
    }

    public static int getWidgetIconRes() {
        // Clients 4, 5 and 6 share one icon, client 7 has its own, and every other value falls
        // through to the default icon.
        switch (app.config.AppHelper.messagingClient) {
            case 4:
            case 5:
            case 6:
                return 2131230916;
            case 7:
                return 2131230898;
        }
        return 2131230929;
    }


    /**
     * Turns a scraped message-list document into MessageItem rows, stores them for the widget when
     * the widget's client preference is 0, and tells both message-showing widgets to refresh. The
     * document must contain "threadlist_rows", or the first substring throws out of the method. A
     * row that fails to parse is skipped, and the remaining rows are still processed.
     */
    public static ArrayList<MessageItem> parseMessageList(Context c, Document doc0) {

        String text = doc0.toString();

        // Everything before the thread list is cut off, so the split below sees only row markup.
        String messageParsedMaterial = text.substring(text.indexOf("threadlist_rows"));

        // Splitting on "_55wp" leaves the text before the first row at index 0, which the loop
        // skips. Example: "x_55wpA_55wpB" gives rows "A" and "B".
        String splitUpMessages[] = messageParsedMaterial.split("_55wp");

        ArrayList<MessageItem> messageItemsArrayList = new ArrayList<>();

        MessageItem messageItem;

        for (int f = 0; f < splitUpMessages.length; f++) {
            if (f > 0) {
                try {
                    logLong("messageElement:", splitUpMessages[f]);

                    messageItem = new MessageItem();

                    // Name and text use the same "_5xu4" pieces as the helpers: piece 1 holds the
                    // image, piece 2 the name and text, and piece 3 the time.
                    messageItem.title = AppHelper.extractUserName(splitUpMessages[f]);

                    String array[] = splitUpMessages[f].split("_5xu4");

                    messageItem.imageUrl = UrlUtils.extractImageUrl(array[1]);


                    String messageText = extractMessageText(splitUpMessages[f]);

                    messageItem.description = messageText;

                    String array2[] = splitUpMessages[f].split("_5xu4");

                    // The user id is the text between "_fbid_" and the next backslash in piece 0.
                    array2[0] = WidgetUtils.substringBetween(array2[0], "_fbid_", "\\");

                    messageItem.userId = array2[0];

                    array2[3] = decodeText(array2[3]);

                    // The timestamp is the text after `timestamp">` up to the next "<". Piece 3 is
                    // unescaped first so that these markers match.
                    String timestamp = array2[3].substring(array2[3].indexOf("timestamp\">")).replace("timestamp\">", "");

                    timestamp = timestamp.substring(0, timestamp.indexOf("<"));

                    messageItem.timestamp = timestamp;

                    // A row counts as read unless its markup contains "aclb" anywhere.
                    messageItem.isRead = !splitUpMessages[f].contains("aclb");

                    messageItemsArrayList.add(messageItem);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Saving depends on "messagingClientWidgetWidget": this parser saves for 0 and
        // parseMessagesWorkaround for 1, so only one source fills the stored list. The widgets are
        // refreshed in every case.
        if(PreferenceManager.getDefaultSharedPreferences(c).getInt("messagingClientWidgetWidget", 0) == 0){
            WidgetUtils.saveUserMessages(c, messageItemsArrayList);
        }

        //update the widgets
        updateMessagesWidget(c);
        updateDualWidget(c);

        return messageItemsArrayList;
    }


    /**
     * Parses the basic HTML message list: each table with class "bo" is one conversation. Its
     * first three h3 elements give the title, description and timestamp, and its first link,
     * prefixed with the mbasic host, gives the link. The list is saved only when
     * "messagingClientWidgetWidget" is 1, and both widgets are refreshed either way.
     */
    public static ArrayList<MessageItem> parseMessagesWorkaround(Context c, Document doc0) {

        logLong("getMessagesWorkaroundList", doc0.toString());

        ArrayList<Element> messageElements = doc0.select("table.bo");

        ArrayList<MessageItem> results = new ArrayList<>();
        MessageItem messageItem;

        for (Element messageElement : messageElements) {
            try {
                logLong("getMessagesWorkaroundList", messageElement.toString());

                messageItem = new MessageItem();

                // A table with fewer than three h3 elements or no anchor throws here. The catch
                // skips that row and the rest continue.
                messageItem.title = messageElement.select("h3").first().text();
                messageItem.description = messageElement.select("h3").get(1).text();
                messageItem.timestamp = messageElement.select("h3").get(2).text();
                messageItem.imageUrl = null;
                // The read flag is a substring test for the letter "e" on the whole class
                // attribute string.
                messageItem.isRead = messageElement.className().contains("e");
                // The href is appended to a fixed host, so it must be a relative path starting
                // with "/".
                messageItem.link = "https://mbasic.facebook.com" + messageElement.select("a").first().attr("href");

                results.add(messageItem);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(PreferenceManager.getDefaultSharedPreferences(c).getInt("messagingClientWidgetWidget", 0) == 1){
            WidgetUtils.saveUserMessages(c, results);
        }

        //update the widgets
        updateMessagesWidget(c);
        updateDualWidget(c);

        return results;

    }


    /**
     * Turns a scraped notifications page into MessageLink entries, saves them as JSON under
     * "userNotificationsWidget" in the default preferences, and refreshes the notifications and
     * dual widgets. Unlike the message parsers, there is no per-entry catch, so a failure outside
     * the image step stops the whole parse.
     */
    public static ArrayList<MessageLink> parseNotifications(Context context, Element doc) {

        ArrayList<Element> notificationsArray = doc.select("div.touchable-notification");

        ArrayList<MessageLink> results = new ArrayList<>();
        MessageLink messageLink;

        for (Element aNotificationsArray : notificationsArray) {

            messageLink = new MessageLink();

            // The timestamp is the text of the matching span and is empty when none exists.
            messageLink.timestamp = aNotificationsArray.select("span.mfss.fcg").text();

            // The timestamp text is removed from the entry's full text, so the description is the
            // remaining text. An empty timestamp leaves the text unchanged.
            messageLink.description = aNotificationsArray.text().replace(messageLink.timestamp, "");

            String imageStyle = aNotificationsArray.select("i.img.l.profpic").attr("style");

            String imageUrl = null;

            // The avatar URL comes from the inline style attribute. If it cannot be extracted,
            // imageUrl stays null instead of stopping the parse.
            try {
                imageUrl = UrlUtils.extractImageUrl(imageStyle);
            } catch (Exception ignored) {
            }


            messageLink.imageUrl = imageUrl;

            messageLink.url = aNotificationsArray.select("a.touchable").attr("href");
            // An entry counts as read unless its parent element's class contains "aclb".
            messageLink.isRead = !aNotificationsArray.parent().className().contains("aclb");

            results.add(messageLink);
        }

        // Saving with apply is asynchronous, but it updates the in-memory preferences at once, so
        // the widget refresh sent next can already read the new list.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userNotificationsWidget", new Gson().toJson(results)).apply();

        //update the notifications widget
        Intent intent = new Intent(context, NotificationsWidgetProvider.class);
        intent.setAction("onUpdateWidget");
        context.sendBroadcast(intent);

        //update the dual widget, too
        updateDualWidget(context);

        return results;

    }


    public static int getDrawerWidth(Context context) {
        // The drawer width is the screen width minus one action-bar height, capped at the drawer
        // library's width dimension.
        int width = context.getResources().getDisplayMetrics().widthPixels;

        TypedArray a = null;
        int actionBarSize = 0;
        try {
            a = context.getTheme().obtainStyledAttributes(new int[]{
                    R.attr.actionBarSize
            });
            actionBarSize = a.getDimensionPixelSize(0, 0);
        } finally {
            // a is null only if obtainStyledAttributes itself threw, so the guard avoids a second
            // exception in finally.
            if (a != null) a.recycle();
        }
        // If the theme does not define actionBarSize, the appcompat default action-bar height is
        // used instead.
        if (actionBarSize == 0) {
            //use the abc_action_bar_default_height_material from appcompat if actionBarSize is still 0
            actionBarSize = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        }

        int margin = actionBarSize;

        // Example: a 1080px screen with a 168px action bar gives 912, which is capped at an 840px
        // drawer width. A 720px screen with a 147px bar gives 573, which is used as is.
        return Math.min(width - margin, context.getResources().getDimensionPixelSize(com.mikepenz.materialdrawer.R.dimen.material_drawer_width));
    }



    public static boolean isValidSize(int x, int y) {
        // Both sizes must not be Integer.MIN_VALUE and must be at most 512 by 384. Other negative
        // values pass, so (512, 384) and (-5, 10) are accepted and (513, 10) is not.
        return x != Integer.MIN_VALUE && y != Integer.MIN_VALUE && x <= 512 && y <= 384;
    }
}
