/*
 * Logs the user out through AppHelper when the dialog button it is attached to is clicked. The
 * button id is not checked, so any button using this listener logs out.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.SettingsActivity;

import app.config.AppHelper;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener
{
	public final SettingsActivity activity;

	public SettingsDialogClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) { AppHelper.logout(activity); }
}
