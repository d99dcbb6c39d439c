/*
 * Scrolls the WebView of the tab the main activity's pager is showing back to the top. The pager
 * index selects one of seven adapter fields: index 2 holds a FacebookWebFragment and the others
 * hold BrowserFragments.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;

import com.ixvolix.chatunseen.main.MainActivity;

public final class ScrollUpClickListener implements View.OnClickListener
{
	public final MainActivity activity;

	public ScrollUpClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Each case checks both the fragment and its WebView for null, and does nothing when
		// either is not yet set.
		TabPagerAdapter adapter = activity.pagerAdapter;
		int currentItem = activity.pager.getCurrentItem();
		// scroll the web page of the current tab to the top
		switch(currentItem)
		{
			case 0:
			{
				BrowserFragment fragment = adapter.tabOne;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						// pageUp(true) jumps straight to the top of the page instead of moving up
						// by one page.
						webView.pageUp(true);
					}
				}
				break;
			}
			case 1:
			{
				BrowserFragment fragment = adapter.tabTwo;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						webView.pageUp(true);
					}
				}
				break;
			}
			case 2:
			{
				FacebookWebFragment fragment = adapter.tabThree;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						webView.pageUp(true);
					}
				}
				break;
			}
			case 3:
			{
				BrowserFragment fragment = adapter.tabFour;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						webView.pageUp(true);
					}
				}
				break;
			}
			case 4:
			{
				BrowserFragment fragment = adapter.tabFive;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						webView.pageUp(true);
					}
				}
				break;
			}
			case 5:
			{
				BrowserFragment fragment = adapter.tabSix;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						webView.pageUp(true);
					}
				}
				break;
			}
			case 6:
			{
				BrowserFragment fragment = adapter.tabSeven;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						webView.pageUp(true);
					}
				}
				break;
			}
			// Indexes outside 0 to 6 do nothing.
			default:
				break;
		}
	}
}
