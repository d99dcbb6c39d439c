package app.listeners;

import androidx.appcompat.widget.SearchView;

/**
 * Holds the activity for the search view's query callbacks.
 */
public final class SearchQueryListener implements SearchView.k
{
    public final BaseWebActivity dialog;

    public SearchQueryListener(BaseWebActivity activity)
    {
        dialog = activity;
    }
}
