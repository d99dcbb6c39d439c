/*
 * Dialog button handler that resets the widget settings activity's pendingOpenMessages to -1 and
 * then closes the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;

public final class WidgetResetClickListener implements DialogInterface.OnClickListener
{
	public final WidgetSettingsActivity activity;

	public WidgetResetClickListener(WidgetSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		activity.pendingOpenMessages = -1;
		dialog.dismiss();
	}
}
