/*
 * Long-click handler that passes the fragment's host activity and its webView to
 * UrlUtils.handleLongClick. The returned flag decides whether the long click is consumed. The cast
 * requires the host to be a MainActivity.
 */
package app.listeners;

import android.view.View;

import com.ixvolix.chatunseen.main.MainActivity;

import app.config.UrlUtils;

public final class FragmentLongClickListener implements View.OnLongClickListener {
    public final BrowserFragment fragment;

    @Override
    public final boolean onLongClick(View v) {
        BrowserFragment fragment = this.fragment;
        return UrlUtils.handleLongClick((MainActivity) fragment.getActivity(), fragment.webView);
    }

    public FragmentLongClickListener(BrowserFragment safeFragment) {
        this.fragment = safeFragment;
    }
}
