/*
 * Turns a WebView download from a chat head into a system DownloadManager job saved under a named
 * subfolder of the public Pictures directory. A toast reports whether the request was queued or
 * why it failed.
 */
package c.k.a.f.listeners;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;

import java.io.File;

public final class DownloadHandler implements DownloadListener {
    
    public final ChatHeadService service;
    
    public DownloadHandler(ChatHeadService service) {
        this.service = service;
    }
    
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The file name is guessed from the URL, the Content-Disposition header and the MIME type.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        Context context = service.getApplicationContext();
        try {
            // The folder name is a string resource with its spaces removed, so "My App" would
            // become "MyApp".
            String folderName = context.getResources().getString(2131820617).replace(" ", "");
            File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String separator = File.separator;
            String filePath = String.valueOf(folder) + separator + fileName;
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The job may use metered networks, shows a notification while running and after
            // completion, and lets the media scanner index the file.
            request.setAllowedOverMetered(true)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES + separator + folderName, fileName)
                    .setTitle(fileName)
                    .setDescription(context.getResources().getString(2131820643))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .allowScanningByMediaScanner();
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            }
            Toast.makeText(context, context.getResources().getString(2131820667), Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(context, context.getResources().getString(2131820677), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(2131820672), Toast.LENGTH_LONG).show();
        }
    }
}
