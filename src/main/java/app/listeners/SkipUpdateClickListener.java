/*
 * Dialog button handler that marks the current forced update as skipped. It writes true under
 * SkipThisUpdate_ plus the remote config double force_update_current_version, so 2.5 gives
 * SkipThisUpdate_2.5, and saves asynchronously with apply.
 */
package app.listeners;

import android.content.DialogInterface;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.util.TextBuilder;

public final class SkipUpdateClickListener implements DialogInterface.OnClickListener {
    public final BaseWebActivity fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.prefs.edit().putBoolean(TextBuilder.builderOf("SkipThisUpdate_").append(FirebaseRemoteConfig.getInstance().getDouble("force_update_current_version")).toString(), true).apply();
    }

    public SkipUpdateClickListener(BaseWebActivity fragment) {
        this.fragment = fragment;
    }
}
