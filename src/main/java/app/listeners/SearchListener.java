package app.listeners;

import androidx.appcompat.widget.SearchView;

/**
 * Keeps the activity that search actions go to.
 */
public class SearchListener implements SearchView.l {

    public final BaseWebActivity searchTarget;


    public SearchListener(BaseWebActivity searchTarget) {
        this.searchTarget = searchTarget;
    }
}
