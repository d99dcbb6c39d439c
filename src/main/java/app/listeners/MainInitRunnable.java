/*
 * Wraps AppHelper.showDialogIfNeeded for the main activity in a Runnable, so the call can be
 * posted or scheduled to run later.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.MainActivity;

import app.config.AppHelper;

public final class MainInitRunnable implements Runnable
{
	public final MainActivity activity;

	public MainInitRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() { AppHelper.showDialogIfNeeded(activity); }
}
