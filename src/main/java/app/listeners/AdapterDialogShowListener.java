package app.listeners;

import android.content.DialogInterface;

/**
 * Colours both dialog buttons after it appears.
 */
public final class AdapterDialogShowListener implements DialogInterface.OnShowListener {

    public final AdapterHolder.ItemViewHolder adapterHolder;

    public final b.b.a.l dialog;

    public AdapterDialogShowListener(AdapterHolder.ItemViewHolder holder, b.b.a.l dialog) {
        this.adapterHolder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AdapterHolder.ItemViewHolder holder = this.adapterHolder;
        b.b.a.l dialog = this.dialog;
        dialog.a(-2).setTextColor(b.i.b.a_2.b(holder.adapter.context, 2131099715));
        dialog.a(-1).setTextColor(b.a0.r.q(holder.adapter.context));
    }
}
