package app.listeners;

/**
 * On a bookmarks page, this reloads the bookmarks root. Otherwise it only shows the spinner for
 * 500 ms without reloading.
 */
public final class ReloadRunnable implements Runnable
{
	public final FacebookWebFragment fragment;

	public ReloadRunnable(FacebookWebFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		if(fragment.webView != null)
		{
			// Without a URL yet there is no bookmarks page to reload, so only the spinner shows.
			if(fragment.webView.getUrl() != null && fragment.webView.getUrl().contains("bookmarks") && !fragment.webView.getUrl().contains("ref=bookmarks"))
			{
				fragment.webView.loadUrl("https://m.facebook.com/bookmarks/?refid=31");
			}
			else
			{
				fragment.refreshLayout.setRefreshing(true);
				fragment.refreshLayout.postDelayed(new StopRefreshTask(fragment), 500L);
			}
		}
	}
}
