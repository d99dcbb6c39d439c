/*
 * Responds to the rating component's feedback callback by sending a bug report through AppHelper
 * from the settings activity.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.SettingsActivity;

import c.k.a.rating.RatingFeedbackListener;
import app.config.AppHelper;

public final class SettingsCallbackListener implements RatingFeedbackListener
{
	public final SettingsActivity activity;

	public SettingsCallbackListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFeedback() { AppHelper.sendBugReport(activity); }
}
