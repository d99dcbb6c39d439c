/*
 * RecyclerView adapter that shows Bookmark entries, one row per item, each row with a title and a
 * delete icon. Each ViewHolder is its own click listener. Tapping a row passes the bookmark's
 * title and url to the ItemClickListener given at construction. Tapping the delete icon opens a
 * confirmation dialog whose positive button goes to AdapterRemoveListener. The static current
 * field points at the most recently constructed adapter.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.config.Bookmark;
import app.util.AppHelper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.ixvolix.chatunseen.R;

public class ItemListAdapter extends RecyclerView.Adapter {
    /**
     * Each constructor call replaces this field, and this class never clears it.
     */
    public static ItemListAdapter current;
    public final Context context;
    /**
     * The list passed in is used directly, not copied. Changes made to it elsewhere need a notify
     * call before the rows update.
     */
    public ArrayList<Bookmark> items;
    public final ItemClickListener itemListener;
    public final LayoutInflater inflater;

    public interface ItemClickListener {
        void onItemSelected(String title, String url);
    }

    public ItemListAdapter(Context context, ArrayList<Bookmark> items, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
        current = this;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // RecyclerView passes a position from 0 to getItemCount()-1, so this get() stays in range
        // while items matches what the adapter last reported.
        Bookmark item = this.items.get(position);
        // The holder keeps the bound Bookmark because holders are recycled across positions. Its
        // click handler must act on the row's current item.
        holder.item = item;
        holder.titleView.setText(item.title);
        // Theme modes 1 and 2 from AppHelper.getAppTheme use one text colour; every other value uses the second.
        if (AppHelper.getAppTheme(this.context) == 1 || AppHelper.getAppTheme(this.context) == 2) {
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.text_on_dark));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.text_on_light));
        }
        // Listeners are set on every bind, and the holder handles both clicks, telling them apart
        // by view id in onClick.
        holder.rowLayout.setOnClickListener(holder);
        holder.deleteButton.setOnClickListener(holder);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the row's layout params resolve.
        return new ItemViewHolder(this.inflater.inflate(2131492919, parent, false));
    }

    /**
     * Holds one row's views and its bound Bookmark. As an inner class it reads the adapter's
     * context and itemListener directly.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public static final int viewType = 0;
        public final TextView titleView;
        public final ImageView deleteButton;
        public final RelativeLayout rowLayout;
        public Bookmark item;
        /**
         * A reference to the enclosing adapter, reachable from the holder that onClick passes to
         * AdapterRemoveListener and AdapterDialogShowListener.
         */
        public final ItemListAdapter adapter = ItemListAdapter.this;

        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(2131296393);
            deleteButton = view.findViewById(2131296391);
            rowLayout = view.findViewById(2131296392);
        }

        @Override
        public void onClick(View v) {
            // These ids match the findViewById calls in the constructor. Clicks from any other
            // view fall through and do nothing.
            switch (v.getId()) {
                case 2131296392:
                    itemListener.onItemSelected(item.title, item.url);
                    break;
                case 2131296391:
                    // A new dialog is built on each press, and its show listener is set before
                    // show() so it runs for this display.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(2131820622));
                    builder.setPositiveButton(context.getResources().getString(2131820621), new AdapterRemoveListener(this));
                    builder.setNegativeButton(context.getResources().getString(2131820662), NoopDismissListener.INSTANCE);
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new AdapterDialogShowListener(this, dialog));
                    dialog.show();
                    break;
            }
        }
    }
}
