package app.listeners;

import androidx.appcompat.widget.SearchView;

/**
 * Holds the activity for the search view's query callbacks.
 */
public final class SearchQueryListener implements SearchView.OnCloseListener
{
    public final BaseWebActivity dialog;

    public SearchQueryListener(BaseWebActivity activity)
    {
        dialog = activity;
    }

    /**
     * Closing the search view collapses its menu item back into the toolbar.
     */
    @Override
    public boolean onClose()
    {
        dialog.searchMenuItem.collapseActionView();
        return true;
    }
}
