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
		// Tab positions 0 to 6 map to the adapter's fragments in order; tab 2 is the
		// FacebookWebFragment. A missing fragment or WebView is skipped.
		TabsPagerAdapter adapter = activity.pagerAdapter;
		int currentItem = activity.pager.getCurrentItem();
		// scroll the web page of the current tab to the top
		switch(currentItem)
		{
			case 0:
			{
				WebTabFragment fragment = adapter.firstFragment;
				if(fragment != null)
				{
					WebView webView = fragment.webView;
					if(webView != null)
					{
						// True scrolls all the way to the top, not by one page.
						webView.pageUp(true);
					}
				}
				break;
			}
			case 1:
			{
				WebTabFragment fragment = adapter.secondFragment;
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
				FacebookWebFragment fragment = adapter.thirdFragment;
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
				WebTabFragment fragment = adapter.fourthFragment;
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
				WebTabFragment fragment = adapter.fifthFragment;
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
				WebTabFragment fragment = adapter.sixthFragment;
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
				WebTabFragment fragment = adapter.seventhFragment;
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
			default:
				break;
		}
	}
}
