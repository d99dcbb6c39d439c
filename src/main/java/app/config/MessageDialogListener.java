/*
 * Click handler that, when its button is pressed, opens a message dialog through
 * AppHelper.showMessageDialog with the activity's localized messages title and warning text.
 */
package app.config;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvolix.chatunseen.R;

public final class MessageDialogListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppHelper.showMessageDialog(
                activity,
                activity.getResources().getString(R.string.messages),
                activity.getResources().getString(R.string.messages_warning)
        );
    }

    public MessageDialogListener(Activity activity) {
        this.activity = activity;
    }
}
