/*
 * Colors the two buttons of an item's dialog once it is on screen. The negative button takes the
 * bpBlue color and the positive one the surface color, and both colors are resolved from the
 * adapter's context.
 */
package app.listeners;

import android.content.DialogInterface;
import com.ixvolix.chatunseen.R;

public final class AdapterDialogShowListener implements DialogInterface.OnShowListener {

    public final ItemListAdapter.ItemViewHolder adapterHolder;

    public final androidx.appcompat.app.AlertDialog dialog;

    public AdapterDialogShowListener(ItemListAdapter.ItemViewHolder holder, androidx.appcompat.app.AlertDialog dialog) {
        this.adapterHolder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ItemListAdapter.ItemViewHolder holder = this.adapterHolder;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        // The buttons are looked up in onShow because the dialog builds its views when it is
        // shown. Here -2 is the negative button and -1 the positive one.
        dialog.getButton(-2).setTextColor(androidx.core.content.ContextCompat.getColor(holder.adapter.context, R.color.bpBlue));
        dialog.getButton(-1).setTextColor(app.util.AppHelper.getSurfaceColor(holder.adapter.context));
    }
}
