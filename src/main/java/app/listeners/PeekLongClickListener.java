/*
 * Forwards long presses to UrlUtils.handleLongClick with the peek activity and its WebView. The
 * returned value tells Android whether the press was consumed.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.PeekActivity;

public final class PeekLongClickListener implements View.OnLongClickListener
{
	public final PeekActivity activity;

	public PeekLongClickListener(PeekActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View view) { return app.config.UrlUtils.handleLongClick(activity, activity.webView); }
}
