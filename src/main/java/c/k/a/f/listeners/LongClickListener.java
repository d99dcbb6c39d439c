/*
 * Decides what a long press inside a chat head's WebView opens, based on the hit-test type and the
 * URL under the finger. Most matched cases minimize the service first, then hand off to a dialer,
 * mail or viewer intent, the photo viewer, the video player, the link opener, or a chat for
 * message-thread links. Returning true consumes the press. Returning false lets the WebView apply
 * its default handling, as for text fields and non-link hits.
 */
package c.k.a.f.listeners;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import c.app.core.config.AppHelper;
import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.VideoActivity;
import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

public final class LongClickListener implements View.OnLongClickListener {
    
    public final ChatHeadService service;
    
    public final WebView webView;
    
    public LongClickListener(ChatHeadService service, WebView webView) {
        this.service = service;
        this.webView = webView;
    }
    
    @Override
    public final boolean onLongClick(View v) {
        // The outer catch covers only missing resources, which the chat title lookup near the end
        // can raise.
        try {
            if (webView == null) {
                return true;
            }
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult == null) {
                return true;
            }
            // Editable fields and unknown targets keep the WebView's default behaviour, such as
            // text selection.
            if (hitTestResult.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE
                    || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                return false;
            }
            String extra = hitTestResult.getExtra();
            // Null targets, "#" anchors and reaction, like, comment, paging and redirect links are
            // consumed, so a long press on them does nothing.
            if (extra == null || extra.endsWith("#") || extra.contains("&p=") || extra.contains("messages/?folder")
                    || extra.contains("/reaction/") || extra.contains("pagination") || extra.contains("action_redirect")
                    || extra.contains("like.php") || extra.contains("a/comment.php") || extra.contains("a/like")
                    || extra.contains("like_")) {
                return true;
            }
            // Plain images open in the photo viewer along with the current page URL.
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                service.minimize();
                app.config.AppHelper.openPhoto(service, extra, webView.getUrl());
                return true;
            }
            // Past this point only links, linked images or URLs containing "scontent" are handled.
            // Any other hit type falls back to the default handling.
            if (hitTestResult.getType() != WebView.HitTestResult.ANCHOR_TYPE
                    && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                    && !extra.contains("scontent")) {
                return false;
            }
            // Dial, mail, map and store links go to external apps. FLAG_ACTIVITY_NEW_TASK is
            // required because these activities are started from a service rather than an
            // activity.
            if (extra.startsWith("tel:")) {
                service.minimize();
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(extra));
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(dialIntent);
                return true;
            }
            if (extra.startsWith("mailto:")) {
                service.minimize();
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(extra));
                mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(mailIntent);
                return true;
            }
            if (extra.startsWith("geo:") || extra.contains("market://") || extra.contains("play.google")) {
                service.minimize();
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extra));
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(viewIntent);
                return true;
            }
            // Photo pages open by page URL with no direct image, except those carrying "fs=1",
            // which fall through to the later checks.
            if ((extra.contains("facebook.com/photo.php?") || extra.contains("photo.php?")
                    || extra.contains("/photos/a.")) && !extra.contains("fs=1")) {
                service.minimize();
                app.config.AppHelper.openPhoto(service, null, extra);
                return true;
            }
            // Photoset viewer links are first rewritten by UrlUtils into a URL the photo viewer
            // accepts.
            if (extra.contains("photos/viewer/?photoset")) {
                service.minimize();
                app.config.AppHelper.openPhoto(service, null, UrlUtils.convertPhotosetUrl(extra));
                return true;
            }
            // Direct .jpg or .png addresses open as images, with the current page URL passed
            // along.
            if (extra.contains(".jpg") || extra.contains(".png")) {
                service.minimize();
                app.config.AppHelper.openPhoto(service, extra, webView.getUrl());
                return true;
            }
            if (extra.contains("attachment_preview")) {
                service.minimize();
                app.config.AppHelper.openPhoto(service, null, extra);
                return true;
            }
            // For redirect-wrapped video links the prefix is stripped so the player receives the
            // bare source, and the WebView is sent back one page. The checks run in order, so a
            // ".jpg" video thumbnail is caught above and never reaches here.
            if (extra.startsWith("https://video") || extra.startsWith("http://video") || extra.contains(".mp4")
                    || extra.contains(".avi") || extra.contains(".mkv") || extra.contains(".wav")) {
                if (extra.contains("https://m.facebook.com/video_redirect/?src=")) {
                    extra = extra.replace("https://m.facebook.com/video_redirect/?src=", "");
                    webView.goBack();
                }
                // Stop and remove the inline video before it is opened in the player
                webView.loadUrl("javascript: var elements = document.getElementsByTagName('video'); elements[0].pause(); elements[0].src=\"\"; elements[0].load(); elements[0].parentNode.removeChild(elements[0]);");
                service.minimize();
                Intent intent = new Intent(service, VideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", extra);
                service.startActivity(intent);
                return true;
            }
            String host = Uri.parse(extra).getHost();
            // A URL ending in ".gif" passes unchanged. On the GIF host a page URL is rewritten to
            // a media URL: "…/cat-abc123" keeps the part after its last "-", giving
            // ".../media/abc123/giphy.gif". Without any "-", the id is the text after the "/gifs/"
            // prefix.
            if (extra.endsWith(".gif") || (host != null && host.endsWith("giphy.com"))) {
                if (!extra.contains(".gif")) {
                    if (extra.contains("-")) {
                        String[] parts = extra.split("-");
                        extra = String.format("http://media.giphy.com/media/%s/giphy.gif", parts[parts.length - 1]);
                    } else if (extra.contains("http://giphy.com/gifs/")) {
                        extra = String.format("http://media.giphy.com/media/%s/giphy.gif",
                                extra.replace("http://giphy.com/gifs/", ""));
                    }
                }
                service.minimize();
                app.config.AppHelper.openPhoto(service, extra, null);
                return true;
            }
            // Any other link that is not a message thread opens through the core
            // AppHelper.openLink, using the configured browser mode.
            if (!extra.contains("read/?tid=")) {
                service.minimize();
                AppHelper.openLink(service, extra, false, app.config.AppHelper.browserMode, "");
                return true;
            }
            // Logs the user id and name from the page while the user id is not known yet
            if (app.config.AppHelper.userId.equals("")) {
                webView.loadUrl("javascript:if(document.documentElement.innerHTML.includes('{\"USER_ID\":\"')){console.log('USER_ID:'+document.documentElement.innerHTML.split('{\"USER_ID\":\"').pop().split('\"').shift() + 'USER_NAME:'+document.documentElement.innerHTML.split('\"NAME\":\"').pop().split('\"').shift())}");
            }
            // For "tid=cid.c.111%3A222&x" the first id is the text between "tid=" and "%3A" minus
            // its first six characters, giving "111". The second id is the text after "%3A" up to
            // the first "&", giving "222". Malformed links throw inside substring and are caught
            // here, so nothing opens.
            try {
                // Both ids are read from the "tid" parameter of the link
                String chatUrl = "https://www.facebook.com/messages/t/" + UrlUtils.getThreadId(service,
                        extra.substring(extra.indexOf("tid=") + 4, extra.indexOf("%3A")).substring(6),
                        extra.substring(extra.indexOf("%3A") + 3, extra.indexOf("&")));
                service.minimize();
                AppHelper.openChat(service, chatUrl, service.getResources().getString(2131820596));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // The press is consumed even when opening the chat failed.
        return true;
    }
}
