/*
 * Decides where links, long presses and page console messages lead, mostly through substring tests
 * on the address. handleUrl is the routing core: it unwraps redirect links, then tries intent
 * URIs, system schemes, videos, photos, site pages and finally other sites, in that order. start
 * launches the result from any Context. forwardConsoleMessage turns prefixed console lines into
 * badge counts, the stored AppHelper.userId, downloads and viewer launches. The long-press menu
 * reuses handleUrl, openUrl and startDownload, and the shared state is the static textCallback
 * plus AppHelper's userId, baseUrl, messagingClient and browserMode.
 */
package app.config;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.listeners.BaseWebActivity;
import app.web.callbacks.TextCallback;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.main.MessagesActivity;
import com.ixvolix.chatunseen.main.PeekActivity;
import com.ixvolix.chatunseen.main.PhotoActivity;
import com.ixvolix.chatunseen.main.VideoActivity;
import com.ixvolix.chatunseen.main.WebViewActivity;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where links go, the long-press and page menus, per-URL web settings, media downloads and the
 * page console messages that feed the main screens.
 */
public class UrlUtils {

    /** Screen that receives the badge counts and the user-id notice. */
    public static TextCallback textCallback;

    /**
     * Desktop agent put in place of the WebView's own for desktop pages by
     * configureSettingsForUrl.
     */
    public static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";


    /** Same host (case ignored); false when either has none. */
    public static boolean isSameHost(String url, String other) {
        if (url == null || other == null) return false;
        String host = Uri.parse(url).getHost();
        String otherHost = Uri.parse(other).getHost();
        return host != null && host.equalsIgnoreCase(otherHost);
    }

    /** Whether two addresses are the same page (a fragment and a trailing slash aside). */
    public static boolean isSameUrl(String url, String other) {
        // Example: an address ending in "/b/#top" and the same address ending in "/b" both reduce
        // to the one ending in "/b", so they count as one page.
        return url != null && other != null && pageOf(url).equals(pageOf(other));
    }

    private static String pageOf(String url) {
        // Cuts at the first '#', then drops only one trailing slash, so "x//" becomes "x/".
        String page = url.contains("#") ? url.substring(0, url.indexOf('#')) : url;
        return page.endsWith("/") ? page.substring(0, page.length() - 1) : page;
    }

    public static boolean isSite(String url) {
        String host = Uri.parse(url).getHost();
        // Tests the host's ending, so subdomains such as m. or free. match too.
        return host != null && (host.endsWith("facebook.com") || host.endsWith("messenger.com"));
    }

    public static boolean isVideo(String url) {
        // Plain substring tests: ".mp4" anywhere in the address is enough, as is a host starting
        // with "video".
        return url.contains("video_redirect/?src=") || url.contains(".mp4") || url.startsWith("https://video") || url.startsWith("http://video");
    }

    public static boolean isPhoto(String url) {
        // "scontent" and the image extensions also count as a photo, but handleUrl tests isVideo
        // first, so an .mp4 address there is routed as a video.
        return url.contains("photo.php?") || url.contains("/photos/") || url.contains(".jpg") || url.contains(".png") || url.contains("scontent");
    }

    public static boolean isImageFile(String url) {
        // Separates a direct image file from a photo page; handleUrl uses it to pick the imageUrl
        // or the pageUrl extra.
        return url.contains(".jpg") || url.contains(".png") || url.contains("scontent");
    }

    public static boolean isMessages(String url) {
        return url.contains("/messages/read") || url.contains("/messages/thread") || url.contains("/messages/t/") || url.contains("messenger.com");
    }

    public static void start(Context context, Intent intent) {
        // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity, or
        // Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean handleUrl(Context context, WebView webView, String url) {
        // With visited false, routing never calls goBack on the WebView.
        return handleUrl(context, webView, url, false);
    }

    /**
     * Routes a link: pages of the site stay in the WebView (false); videos, photos, message threads,
     * other sites and app links open elsewhere (true). When the WebView has already moved there
     * (visited), it goes back first.
     */
    public static boolean handleUrl(Context context, WebView webView, String url, boolean visited) {
        if (url == null) return false;
        // The redirect wrapper carries the real address in its decoded u parameter, and the rest
        // of the routing works on that target.
        if (url.contains("l.facebook.com/l.php?u=")) {
            String target = Uri.parse(url).getQueryParameter("u");
            if (target != null) url = target;
        }
        Intent intent;
        // Intent URIs and tel, mailto, geo and market schemes are tested before the substring
        // checks, which could otherwise match text inside them.
        if (url.startsWith("intent:")) {
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                // An intent URI that cannot be parsed still returns true, so the WebView does not
                // load it and nothing opens.
                return true;
            }
        } else if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (isVideo(url)) {
            intent = new Intent(context, VideoActivity.class);
            // For video_redirect links, the part after the 20-character marker is URL-decoded and
            // passed on as the video address.
            intent.putExtra("url", url.contains("video_redirect/?src=")
                    ? Uri.decode(url.substring(url.indexOf("video_redirect/?src=") + 20)) : url);
        } else if (isPhoto(url)) {
            intent = new Intent();
            intent.setClass(context, PhotoActivity.class);
            // Exactly one of the two extras is non-null: image files go as imageUrl and photo
            // pages as pageUrl.
            intent.putExtra("imageUrl", isImageFile(url) ? url : null);
            intent.putExtra("pageUrl", isImageFile(url) ? null : url);
        } else if (isSite(url)) {
            // Returning false lets the WebView load the site page itself. Message threads stay in
            // place only inside WebViewActivity; from any other screen they open a new
            // WebViewActivity.
            if (!isMessages(url) || context instanceof WebViewActivity) {
                return false;
            }
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "");
        } else {
            intent = browserIntent(url);
        }
        // Going back undoes the navigation the WebView has already made, so it returns to the page
        // where the link was tapped.
        if (visited && webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        try {
            // A missing handler or a refused launch is printed and swallowed, and the method still
            // returns true.
            start(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** Other sites: the browser (browserMode 0) or the opener the user picks. */
    public static Intent browserIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Any browserMode other than 0 wraps the view in a chooser titled with the address.
        return AppHelper.browserMode == 0 ? intent : Intent.createChooser(intent, url);
    }

    /** Desktop pages (www and messenger) get a desktop agent; the rest the WebView's own. */
    public static void configureSettingsForUrl(Context context, WebSettings settings, String url) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The WebView's own agent is saved on the first call, so later calls can restore it after
        // a desktop agent was set on the same settings object.
        if (!prefs.contains("defaultUserAgent")) {
            prefs.edit().putString("defaultUserAgent", WebSettings.getDefaultUserAgent(context)).apply();
        }
        if (url != null && (url.contains("www.facebook.com") || url.contains("messenger.com"))) {
            settings.setUserAgentString(DESKTOP_USER_AGENT);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        } else {
            // Restores the saved agent for every other page, undoing an earlier desktop switch.
            settings.setUserAgentString(prefs.getString("defaultUserAgent", null));
        }
    }

    /** Peek window on a page. */
    public static void openUrl(Context context, String url, boolean fullscreen, boolean comments, String title) {
        Intent intent = new Intent(context, PeekActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fullscreen", fullscreen);
        intent.putExtra("comments", comments);
        start(context, intent);
    }

    /** Messages page of the chosen client: on the messages screen (true) or in the peek window (false). */
    public static void openMessages(Activity activity, Boolean asPage) {
        // messagingClient 1 uses the free host's messages page; every other value uses baseUrl.
        String url = AppHelper.messagingClient == 1 ? "https://free.facebook.com/messages" : AppHelper.baseUrl + "/messages";
        String title = activity.getResources().getString(R.string.all_text_messages);
        // asPage is unboxed here, so it must not be null.
        if (asPage) {
            Intent intent = new Intent(activity, MessagesActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        } else {
            openUrl(activity, url, true, false, title);
        }
    }

    /** Long press on a link or image: open, copy, share, and download for images. */
    public static boolean handleLongClick(Activity activity, WebView webView) {
        if (webView == null) return false;
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) return false;
        final String url = result.getExtra();
        int type = result.getType();
        // Editable fields and unknown hits return false, which leaves the default long-press
        // behaviour.
        if (url == null || type == WebView.HitTestResult.EDIT_TEXT_TYPE || type == WebView.HitTestResult.UNKNOWN_TYPE) {
            return false;
        }
        // Only image hits get the fourth item, Download.
        final boolean image = type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        String[] items = image
                ? new String[]{activity.getString(R.string.open_link), activity.getString(android.R.string.copyUrl), activity.getString(R.string.share), activity.getString(R.string.download)}
                : new String[]{activity.getString(R.string.open_link), activity.getString(android.R.string.copyUrl), activity.getString(R.string.share)};
        new AlertDialog.Builder(activity)
                .setTitle(url)
                .setItems(items, (dialog, which) -> {
                    // which indexes the items array; index 3 exists only for images, so the final
                    // else branch is always the download.
                    if (which == 0) {
                        if (image) {
                            AppHelper.openPhoto(activity, url, webView.getUrl());
                        } else if (!handleUrl(activity, webView, url)) {
                            openUrl(activity, url, true, false, "");
                        }
                    } else if (which == 1) {
                        copyLink(activity, url);
                    } else if (which == 2) {
                        shareLink(activity, url);
                    } else {
                        startDownload(activity, webView, url, false);
                    }
                })
                .show();
        return true;
    }

    /** Options for the page shown: copy its link, share it, open it in the browser. */
    public static void showPageOptions(WebView webView, Activity activity) {
        final String url = webView.getUrl();
        if (url == null) return;
        String[] items = {activity.getString(android.R.string.copyUrl), activity.getString(R.string.share), activity.getString(R.string.open_in_browser)};
        new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        copyLink(activity, url);
                    } else if (which == 1) {
                        shareLink(activity, url);
                    } else {
                        // Sends a plain view intent, so browserMode and its chooser are not
                        // applied here.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    public static void copyLink(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service, nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("URL", url));
            Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // Goes through start, so the chooser also launches from a Context that is not an Activity.
        start(context, Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    /** Saves the media at url through the app's download task; the name keeps the URL's own extension. */
    public static void startDownload(Activity activity, WebView webView, String url, boolean video) {
        if (url == null) return;
        // The MIME type comes from the address's extension. With no extension or an unknown one,
        // it falls back to video/mp4 for video requests or video-like addresses and to image/jpeg
        // otherwise, and guessFileName uses that type for the name.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        if (mime == null) mime = video || isVideo(url) ? "video/mp4" : "image/jpeg";
        // downloadFile may only ask for the storage permission and return, in which case nothing
        // is saved on this call.
        AppHelper.downloadFile(activity, url, URLUtil.guessFileName(url, null, mime));
    }

    /**
     * Console messages the page scripts write: badge counts go to the text callback, the user id
     * is kept, a video's address becomes the screen's download, and clicked photos, videos and
     * stories open.
     */
    public static void forwardConsoleMessage(Context context, WebView webView, String message) {
        if (message == null) return;
        // Uses the current screen when it implements TextCallback, else the static textCallback;
        // with neither, counts and names are dropped.
        TextCallback callback = context instanceof TextCallback ? (TextCallback) context : textCallback;
        // Each substring offset equals its prefix length, so "processNotifCount:3" passes "3" to
        // the callback.
        if (message.startsWith("processFeedCount:")) {
            if (callback != null) callback.onFeedCount(message.substring(17));
        } else if (message.startsWith("processNotifCount:")) {
            if (callback != null) callback.onNotificationsCount(message.substring(18));
        } else if (message.startsWith("processFriendsCount:")) {
            if (callback != null) callback.onRequestsCount(message.substring(20));
        } else if (message.startsWith("processMessagesCount:")) {
            if (callback != null) callback.onMessagesCount(message.substring(21));
        } else if (message.startsWith("USER_ID:")) {
            int nameAt = message.indexOf("USER_NAME:");
            // "USER_ID:123USER_NAME:Ann" gives the id "123" and the name "Ann". Without the name
            // marker, everything after the 8-character prefix is the id and the name is empty.
            AppHelper.userId = nameAt > 0 ? message.substring(8, nameAt) : message.substring(8);
            if (callback != null) callback.onUserName(nameAt > 0 ? message.substring(nameAt + 10) : "");
        } else if (message.startsWith("http") && context instanceof BaseWebActivity) {
            ((BaseWebActivity) context).pendingUrl = message.trim();
            ((BaseWebActivity) context).updateNavigationButtons();
        } else if (message.startsWith("photo:")) {
            // The payload is "page , image", split at the first " , ". A missing image part
            // becomes "", and an image part that is markup rather than an address goes through
            // extractImageUrl.
            String[] parts = message.substring(6).split(" , ", 2);
            String page = parts[0].trim();
            String image = parts.length > 1 ? parts[1].trim() : "";
            if (!image.startsWith("http")) image = extractImageUrl(image);
            // An empty page part is passed as a null pageUrl.
            AppHelper.openPhoto(context, image, page.isEmpty() ? null : page);
        } else if (message.startsWith("DownloadVideo:")) {
            if (context instanceof Activity) {
                // Downloads only from an Activity; true makes the MIME fallback treat the file as
                // video.
                startDownload((Activity) context, webView, message.substring(14).trim(), true);
            }
        } else if (message.startsWith("Video:") || message.startsWith("LiveStream:")) {
            // Cuts after the first colon, so both the Video: and the LiveStream: prefixes work.
            String video = message.substring(message.indexOf(':') + 1).trim();
            if (video.startsWith("{")) {
                // data-store JSON of the clicked video; its "src" is the address
                try {
                    // Malformed JSON, or JSON without "src", returns here and nothing opens.
                    video = new JSONObject(video).getString("src");
                } catch (JSONException e) {
                    return;
                }
            }
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("url", video);
            start(context, intent);
        } else if (message.startsWith("storyClicked:")) {
            String href = message.substring(13).trim();
            // Relative story links are prefixed with baseUrl.
            openUrl(context, href.startsWith("http") ? href : AppHelper.baseUrl + href, true, false, "");
        }
    }

    /** First image address in a src attribute or a CSS url(...), unescaped. */
    public static String extractImageUrl(String html) {
        if (html == null) return null;
        String url = null;
        // A CSS url( takes precedence over a src attribute when both appear.
        if (html.contains("url(")) {
            url = html.substring(html.indexOf("url(") + 4);
            url = url.substring(0, url.indexOf(')'));
        } else if (html.contains("src=\"")) {
            url = html.substring(html.indexOf("src=\"") + 5);
            url = url.substring(0, url.indexOf('"'));
        }
        if (url == null) return null;
        // Strips quotes, so url("x"), url('x') and url(&quot;x&quot;) all give x.
        url = url.replace("&quot;", "").replace("'", "").replace("\"", "").trim();
        // The backslash-hex-space escapes found in inline styles are mapped to ":", "=" and "&",
        // and &amp; becomes &.
        return url.replace("\\3a ", ":").replace("\\3d ", "=").replace("\\26 ", "&").replace("&amp;", "&");
    }

    /** A photo-viewer link to the single photo page. */
    public static String convertPhotosetUrl(String url) {
        Uri uri = Uri.parse(url);
        // The photo parameter wins over fbid; with neither, the address comes back unchanged.
        String id = uri.getQueryParameter("photo");
        if (id == null) id = uri.getQueryParameter("fbid");
        return id == null ? url : AppHelper.baseUrl + "/photo.php?fbid=" + id;
    }

    /** Of the two users of a thread, the one who is not the signed-in user. */
    public static String getThreadId(Context context, String first, String second) {
        String userId = AppHelper.userId;
        if (userId == null || userId.isEmpty()) {
            // Until the page reports the user id, the value of the c_user cookie for baseUrl is
            // used, read up to the next ';'.
            String cookies = CookieManager.getInstance().getCookie(AppHelper.baseUrl);
            if (cookies != null && cookies.contains("c_user=")) {
                userId = cookies.substring(cookies.indexOf("c_user=") + 7).split(";")[0];
            }
        }
        // With user 5, both (5, 9) and (9, 5) give 9; when no id is found, first is returned
        // unless it is itself empty.
        return first.equals(userId) ? second : first;
    }
}
