/*
 * Handles the confirm click of an item's remove dialog. It drops the holder's item from the
 * adapter's list, refreshes the list that is shown, and writes the remaining items back as
 * bookmarks.
 */
package app.listeners;

import android.content.DialogInterface;

import app.config.AppPrefs;

public final class AdapterRemoveListener implements DialogInterface.OnClickListener {

    public final ItemListAdapter.ItemViewHolder adapterItem;

    public AdapterRemoveListener(ItemListAdapter.ItemViewHolder holder) {
        this.adapterItem = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        ItemListAdapter.ItemViewHolder holder = this.adapterItem;
        ItemListAdapter adapterHolder = holder.adapter;
        // List.remove takes out only the first equal entry. If the item is absent, the list is
        // unchanged but the save below still runs.
        adapterHolder.items.remove(holder.item);
        ItemListAdapter.current.notifyDataSetChanged();
        AppPrefs.saveBookmarks(adapterHolder.context, adapterHolder.items);
    }
}
