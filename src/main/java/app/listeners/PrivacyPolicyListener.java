package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixvolix.chatunseen.main.SettingsActivity;

import java.util.Objects;

// Class name: PrivacyPolicyListener
// Inherits from: DialogInterface.OnClickListener

/**
 * PrivacyPolicyListener class implements the DialogInterface.OnClickListener interface
 * and is used to handle click events on the privacy policy dialog.
 */
public final class PrivacyPolicyListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;

    /**
     * Constructor for the PrivacyPolicyListener class.
     * @param activity The activity that is associated with the click events.
     */
    public PrivacyPolicyListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * This method is called when a click event occurs on the privacy policy dialog.
     * @param dialogInterface The dialog interface.
     * @param i The button that was clicked.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        // Throws at click time if the activity was null.
        Objects.requireNonNull(activity);
        // Opens the policy in any app that handles VIEW. It throws ActivityNotFoundException if
        // none does.
        activity.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("http://policy-site.example/privacypolicy.htm")));
    }
}
