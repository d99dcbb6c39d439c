/*
 * Finishes the UploadActivity when its dialog is cancelled, so cancelling the dialog also closes
 * the screen behind it.
 */
package c.k.a.f.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.service.chatheads.UploadActivity;

public final class UploadCancelListener implements DialogInterface.OnCancelListener {
    
    public final UploadActivity activity;
    
    public UploadCancelListener(UploadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
