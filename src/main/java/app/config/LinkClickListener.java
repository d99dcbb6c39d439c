/*
 * Click handler that opens a fixed URL, captured with its Context at construction, through
 * AppLauncher.openUrl each time the view is tapped.
 */
package app.config;

import android.content.Context;
import android.view.View;

import c.k.a.rating.AppLauncher;

public class LinkClickListener implements View.OnClickListener {

    public final Context context;
    public final String url;

    public LinkClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        AppLauncher.openUrl(context, url);
    }
}
