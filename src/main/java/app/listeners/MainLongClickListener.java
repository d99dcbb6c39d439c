/*
 * Long-press listener that passes the fragment's host activity, cast to MainActivity, and the
 * fragment's webView to UrlUtils.handleLongClick. The cast throws ClassCastException if the
 * fragment sits in another activity.
 */
package app.listeners;

import android.view.View;

import app.config.UrlUtils;

import com.ixvolix.chatunseen.main.MainActivity;

public final class MainLongClickListener implements View.OnLongClickListener {
    public final FacebookWebFragment fragment;

    @Override
    public final boolean onLongClick(View view) {
        FacebookWebFragment fragment = this.fragment;
        return UrlUtils.handleLongClick((MainActivity) fragment.getActivity(), fragment.webView);
    }

    public MainLongClickListener(FacebookWebFragment fragment) {
        this.fragment = fragment;
    }
}
