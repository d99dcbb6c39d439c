/*
 * Downloads one URL in the background into a new MediaStore image or video row while showing and
 * updating a progress notification. onPreExecute must run first: it creates the notificationId,
 * the notification and its channel, and the throttle timer that the copy loop relies on.
 * doInBackground streams the bytes into the row and deletes the row on failure or cancellation.
 * After a complete copy it publishes the row, posts the completion notice itself and returns
 * "finished". onPostExecute cancels the notification on a null result. The static cancelledIds
 * list is the shared state through which a running copy is stopped by id.
 */
package app.config;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixvolix.chatunseen.R;
import com.ixvolix.chatunseen.service.OnCancelNotifBroadcastReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * Expected values of mediaType; each picks a folder, MIME type and collection in
     * doInBackground.
     */
    public static String videoType = "fileTypeVideo";
    public static String imageType = "fileTypeImage";
    /**
     * Ids of downloads to abort, shared by all tasks; the copy loop checks it after every chunk,
     * so adding an id stops that download at its next read.
     */
    public static ArrayList<Integer> cancelledIds = new ArrayList<>();

    public Context context;
    /**
     * Replaced in onPreExecute by a value built from the current time.
     */
    public int notificationId = 99874;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public String mediaType, description, fileName, filePath;
    /**
     * Created in onPreExecute; the copy loop reads and resets its startNanos on each chunk to
     * limit notification updates.
     */
    public ElapsedTimer progressThrottle;
    /**
     * Last percentage shown, used to skip rises of one point or less.
     */
    public int lastProgress = 0;

    /**
     * FileLocationPath is stored as the row's DATA column before API 29 and is passed to
     * showDownloadComplete; Description becomes the notification channel description.
     */
    public DownloadTask(Context context,
                        String FileLocationPath,
                        String FileName,
                        String MediaType,
                        String Description) {
        this.context = context;
        this.filePath = FileLocationPath;
        this.description = Description;
        this.mediaType = MediaType;
        this.fileName = FileName;
    }

    /**
     * strings[0] is the source URL; the result is "finished" after a complete copy, or null on any
     * failure or cancellation.
     */
    @Override
    public String doInBackground(String... strings) {
        try {

            // Create a URL for the desired page
            URL url = new URL(strings[0]);

            // Create a connection and get length of the file
            URLConnection conn = url.openConnection();
            conn.connect();

            // Size reported by the server, used as the divisor for the progress percentage.
            int fileLength = conn.getContentLength();

            // Create an input stream to read from the URL
            InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

            OutputStream stream;

            ContentValues values = new ContentValues();
            String directoryPath = "";
            Uri Video;

            // Both folders end in the same app string resource with its spaces removed; from API
            // 29 the collection is read from the primary external volume.
            if (mediaType.equals(imageType)) {

                directoryPath = Environment.DIRECTORY_PICTURES + File.separator
                        + context.getResources().getString(2131820617).replace(" ", "");

                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                Video = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (mediaType.equals(videoType)) {

                directoryPath = Environment.DIRECTORY_MOVIES + File.separator
                        + context.getResources().getString(2131820617).replace(" ", "");

                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                Video = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                Video = null;
            }

            // The relative path and the pending flag exist from API 29; earlier the row names the
            // file's path in the public folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, directoryPath);
            } else {
                values.put(MediaStore.MediaColumns.DATA, filePath);
            }
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, as MediaStore
            // defines those columns.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Keeps the row hidden from other apps until the copy ends and IS_PENDING is set
                // back to 0 below.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            }

            // The new row's URI is both the write target and the row that gets deleted if the copy
            // fails.
            Uri uri = context.getContentResolver().insert(Video, values);

            try {
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                stream = new FileOutputStream(pfd.getFileDescriptor());
                byte[] data = new byte[8192];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) > 0) {
                    total += count;
                    // Percentage of bytes read so far, e.g. 4,096,000 of 8,192,000 bytes gives
                    // (4096000 * 100) / 8192000 = 50; the long product keeps large files from
                    // overflowing an int.
                    int progress = (int) ((total * 100) / fileLength);
                    stream.write(data, 0, count);
                    // Bytes of the current chunk are already written before the cancel check; the
                    // cancelled file is deleted in the catch below.
                    if (cancelledIds.contains(notificationId) || isCancelled()) {
                        // Aborts the copy; handled by the catch below
                        throw new NullPointerException();
                    }
                    // Update the notification at most once per second
                    boolean throttleElapsed;
                    // A chunk read 0.4 s after the last reset leaves throttleElapsed false and the
                    // timer untouched, so at most one update falls in each second.
                    if (System.nanoTime() - progressThrottle.startNanos >= 1000000000L) {
                        progressThrottle.startNanos = System.nanoTime();
                        throttleElapsed = true;
                    } else {
                        throttleElapsed = false;
                    }
                    // Progress is capped at 100 and must rise by at least two points, e.g. after
                    // 47 an update to 48 is skipped while one to 49 is shown.
                    if (throttleElapsed && Math.min(100, progress) - lastProgress > 1) {
                        lastProgress = Math.min(100, progress);
                        notificationBuilder.setProgress(100, lastProgress, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                }

                //close stream
                stream.close();
                inputStream.close();
                pfd.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Cancelled from the notification or failed: no partial file is kept, and
                // onPostExecute, given null, removes the notification instead of reporting completion.
                if (uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                }
                return null;
            }

            // Runs after a complete copy, so the row is published as non-pending.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.getContentResolver().update(uri, values, null, null);
            }

            // Posts the completion notice here with the file path; the "finished" set next makes
            // onPostExecute's later call of showDownloadComplete return at once.
            showDownloadComplete(filePath);

            filePath = "finished";
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // Nothing was saved, so onPostExecute is given null and reports no completion.
            filePath = null;
        }

        return filePath;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Must exist before the background copy starts, which reads it on every chunk.
        progressThrottle = new ElapsedTimer();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.US);
        // The id is day of month, hour, minute and second, e.g. the 31st at 23:59:59 gives
        // 31235959, which fits in an int; two downloads started in the same second get the same
        // id.
        notificationId = Integer.parseInt(sdf.format(date));
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel and group are both named by the download's id, so each download has its own.
        notificationBuilder = new NotificationCompat.Builder(context, String.valueOf(notificationId));
        notificationBuilder.setContentTitle(context.getResources().getString(R.string.download_in_progress));
        notificationBuilder.setContentText(fileName);

        notificationBuilder.setGroup(notificationId + "");
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setDefaults(0);
        notificationBuilder.setSmallIcon(R.drawable.facebook_messenger_icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationId + "",
                    "Social Media Downloader",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(description);
            // Silent, with no lights or vibration, so repeated progress updates stay quiet.
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            // no channel for lower versions
        }

        notificationBuilder.setProgress(100, 0, false);

        // Sent when the user dismisses the progress notification and carries its id; using
        // notificationId as the request code keeps each download's pending intent separate.
        Intent intent = new Intent(context, OnCancelNotifBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("DownloadNotificationID", notificationId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        notificationBuilder.setDeleteIntent(pendingIntent);

        //Send Notification
        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    @Override
    public void onPostExecute(String s) {
        // A null or empty result means nothing was saved; "finished" is passed on, and
        // showDownloadComplete ignores it.
        if (s != null && !s.isEmpty()) {
            showDownloadComplete(s);
        } else {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Turns the progress notification into a dismissible completion notice that opens the gallery
     * collection for the media type, then shows a toast on the main thread.
     */
    public final void showDownloadComplete(String s) {

        // Marker returned by doInBackground after it has already shown the notice, so the notice
        // is not built twice.
        if (s.equals("finished")) {
            return;
        }

        notificationBuilder.setContentTitle(context.getResources().getString(R.string.download_complete));
        notificationBuilder.setContentText(fileName);
        // A maximum of 0 removes the progress bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setAutoCancel(true);

        // Asks the media scanner to index the path; the empty callback ignores the result.
        MediaScannerConnection.scanFile(context, new String[]{s}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        Intent intent = null;

        // Only used when the media type is unknown, in which case the path itself is opened with
        // any MIME type.
        Uri videoUri = Uri.parse(Uri.decode(s));

        if (mediaType.equals(imageType)) {
            intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (mediaType.equals(videoType)) {
            intent = new Intent(Intent.ACTION_VIEW, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(videoUri, "*/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // FLAG_CANCEL_CURRENT with the id as the request code replaces this download's earlier
        // pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        // Drops the cancel intent, so dismissing the finished notice no longer sends a
        // cancellation.
        notificationBuilder.setDeleteIntent(null);
        notificationManager.notify(notificationId, notificationBuilder.build());
        // Posted to the main looper because this method runs on the background thread when
        // doInBackground calls it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
