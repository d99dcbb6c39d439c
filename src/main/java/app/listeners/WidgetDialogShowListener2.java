/*
 * Show listener for a widget settings dialog that colors the negative button (-2) with a color
 * resource read through ContextCompat.getColor. It runs on show because getButton returns null
 * before that. A null activity fails at requireNonNull.
 */
package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

import java.util.Objects;

public final class WidgetDialogShowListener2 implements DialogInterface.OnShowListener {
    public final WidgetSettingsActivity activity;
    public final AlertDialog dialog;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        WidgetSettingsActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        Objects.requireNonNull(activity);
        dialog.getButton(-2).setTextColor(ContextCompat.getColor(activity, 2131099715));
    }

    public WidgetDialogShowListener2(WidgetSettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
