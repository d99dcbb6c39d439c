/*
 * Dialog button handler that passes its bound messages screen to AppHelper's long-click
 * confirmation routine.
 */
package app.listeners;

import android.content.DialogInterface;

import app.config.AppHelper;

import com.ixvolix.chatunseen.main.MessagesActivity;

public final class MessagesDialogConfirmListener implements DialogInterface.OnClickListener {
    public final MessagesActivity activity;

    public MessagesDialogConfirmListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the dialog reaches this same call.
        AppHelper.messageLongClickConfirm(activity);
    }
}
