/*
 * Click handler for the search clear control: it empties the search text, collapses and unfocuses
 * the host's search view and its menu item, then hides the keyboard.
 */
package app.listeners;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import app.config.AppHelper;

import com.ixvolix.chatunseen.R;

public final class SearchClearClickListener implements View.OnClickListener {

    public final BaseWebActivity host;
    public final MenuItem searchMenuItem;

    public SearchClearClickListener(BaseWebActivity host, MenuItem searchMenuItem) {
        this.host = host;
        this.searchMenuItem = searchMenuItem;
    }

    @Override
    public final void onClick(View view) {
        ((EditText) host.findViewById(R.id.search_src_text)).setText("");
        // Passing false clears the query without submitting it, so no search runs for the empty
        // string.
        host.searchView.setQuery("", false);
        host.searchView.onActionViewCollapsed();
        searchMenuItem.collapseActionView();
        host.searchView.clearFocus();
        AppHelper.hideKeyboard(host);
    }
}
