/*
 * Passes WebView download requests to AppHelper.downloadFile, naming the file with
 * URLUtil.guessFileName from the URL, Content-Disposition header and MIME type; user agent and
 * content length are ignored.
 */
package app.config;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

public final class DownloadStarter implements DownloadListener {

    public final Activity activity;

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimetype,
                                      long contentLength) {
        AppHelper.downloadFile(activity, url, URLUtil.guessFileName(url, contentDisposition, mimetype));
    }

    public DownloadStarter(Activity activity) {
        this.activity = activity;
    }
}
