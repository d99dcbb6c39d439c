package app.listeners;

import android.net.Uri;

import androidx.appcompat.widget.SearchView;

import app.config.AppHelper;

/**
 * Keeps the activity that search actions go to.
 */
public class SearchListener implements SearchView.OnQueryTextListener {

    public final BaseWebActivity searchTarget;


    public SearchListener(BaseWebActivity searchTarget) {
        this.searchTarget = searchTarget;
    }

    /**
     * Opens the site's search page for the query. SearchView only calls this for a non-empty
     * query; returning true keeps it from also launching its own search intent.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchTarget.openWebViewPage(AppHelper.baseUrl + "/search/top/?q=" + Uri.encode(query), query);
        searchTarget.searchMenuItem.collapseActionView();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
