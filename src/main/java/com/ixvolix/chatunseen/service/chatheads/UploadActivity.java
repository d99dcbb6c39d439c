/*
 * Lets the user attach an image for a chat head's WebView. It opens a chooser that offers a
 * gallery picker plus camera capture, then reports back through the ResultReceiver passed in
 * "KEY_RECEIVER" (ChatHeadService.ImageReceiver). The camera output file is chosen before launch,
 * because a capture result carries no data URI. finish sends either the picked URI or that camera
 * path, with the result and request codes. A progress dialog stays up while the chooser runs, and
 * UploadCancelListener handles its cancellation.
 */
package com.ixvolix.chatunseen.service.chatheads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.ixvolix.chatunseen.R;

import c.k.a.f.listeners.UploadCancelListener;

import java.io.File;

public class UploadActivity extends Activity {
    public ProgressDialog loadingDialog;
    public Intent pickedData;
    public String cameraPhotoPath;
    public int requestCode;
    public int resultCode;

    @Override
    public void finish() {
        // The dialog is created in onCreate, so finish relies on onCreate having run first.
        loadingDialog.dismiss();
        ResultReceiver receiver = getIntent().getParcelableExtra("KEY_RECEIVER");
        Bundle resultData = new Bundle();
        // A picked URI wins. Without one, KEY_DATA is null and the prepared camera path is sent,
        // e.g. "file:" plus …/IMG_<millis>.jpg.
        if (pickedData != null && pickedData.getDataString() != null) {
            resultData.putString("KEY_DATA", pickedData.getDataString());
        } else {
            resultData.putString("KEY_DATA", null);
            resultData.putString("CAMERA_PHOTO_PATH", cameraPhotoPath);
        }
        // The request code is 1 for the chooser started in onCreate, and ImageReceiver acts only
        // on code 1.
        resultData.putInt("REQUEST_CODE", requestCode);
        receiver.send(resultCode, resultData);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancel, is stored and ends the activity, so the service always
        // hears back.
        pickedData = data;
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        setVisible(true);

        // Capturing Image from camera
        Intent pickIntent;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera output is set up only when some app can handle image capture.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            String APP_NAME = getString(R.string.app_name).replace(" ", "");
            // Photos go to an app-specific external pictures folder named after the app name with
            // its spaces removed.
            File photoDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_NAME);
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }

            File photoFile = new File(photoDir + File.separator
                    + "IMG_" + System.currentTimeMillis() + ".jpg");

            takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            // The "file:" prefix lets ImageReceiver turn the path into a file Uri with Uri.parse.
            cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
            // The authority, package name plus ".fileprovider", has to match a FileProvider
            // declared for this app, or getUriForFile throws.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
        }

        // Getting file from file manager
        pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

        Intent[] intentArray;
        intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.attachment_activity_title));
        // The camera intent goes in as an initial intent, so the chooser lists it next to the
        // pickers.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // Request code 1 comes back through onActivityResult, and from there to ImageReceiver.
        startActivityForResult(chooserIntent, 1);


        loadingDialog = new ProgressDialog(this, R.style.LoadingTheme);
        loadingDialog.setMessage("Loading...");
        // The dialog can be cancelled, and its cancel listener gets this activity.
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new UploadCancelListener(this));
        loadingDialog.show();
    }
}
