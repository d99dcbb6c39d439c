/*
 * Applies the widget theme chosen in the settings dialog. A pendingTheme of 0 or more is stored as
 * widgetTheme, the widgets are updated, and DualWidgetProvider receives an onNotifTabClick
 * broadcast. pendingTheme is then reset to -1 whether or not anything was applied, so a later
 * click with no new choice changes nothing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixvolix.chatunseen.main.WidgetSettingsActivity;
import com.ixvolix.chatunseen.widget.DualWidgetProvider;

public final class WidgetThemeApplyListener implements DialogInterface.OnClickListener
{
	public final WidgetSettingsActivity activity;

	public WidgetThemeApplyListener(WidgetSettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		if(activity.pendingTheme >= 0)
		{
			// commit writes synchronously, so the new theme is saved before updateWidgets runs.
			androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("widgetTheme", activity.pendingTheme).commit();
			app.util.AppHelper.updateWidgets(activity);

			final Intent intent = new Intent(activity, DualWidgetProvider.class);
			intent.setAction("onNotifTabClick");
			activity.sendBroadcast(intent);
		}
		activity.pendingTheme = -1;
		dialog.dismiss();
	}
}
