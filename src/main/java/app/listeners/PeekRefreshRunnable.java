/*
 * Stops the peek activity's refresh spinner. As a Runnable it can be posted to run later on the UI
 * thread.
 */
package app.listeners;

import com.ixvolix.chatunseen.main.PeekActivity;

public final class PeekRefreshRunnable implements Runnable
{
	public final PeekActivity activity;

	public PeekRefreshRunnable(PeekActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() { activity.refreshLayout.setRefreshing(false); }
}
