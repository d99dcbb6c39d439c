/*
 * RecyclerView adapter that lists the user filter strings loaded by AppPrefs.getUserFilters at
 * construction. Each row shows the text and a delete icon. Each holder handles its own clicks, and
 * only the delete icon acts: it removes that row's string from the in-memory list and redraws the
 * whole list.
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

import app.config.AppPrefs;
import app.util.AppHelper;
import androidx.core.content.ContextCompat;
import com.ixvolix.chatunseen.R;

public class RemovableStringAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Loaded once in the constructor. Removals change only this list, and this class does not
     * write it back to AppPrefs.
     */
    public ArrayList<String> items;

    public RemovableStringAdapter(Context context) {
        this.context = context;
        this.items = AppPrefs.getUserFilters(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() { return items.size(); }

    public class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final ImageView deleteButton;
        public final RelativeLayout rowLayout;
        /**
         * The string bound to this row, kept so that a delete acts on the current entry after
         * recycling.
         */
        public String selectedText;

        public StringViewHolder(View view) {
            super(view);
            titleView = view.findViewById(2131296570);
            deleteButton = view.findViewById(2131296555);
            rowLayout = view.findViewById(2131296560);
        }

        @Override
        public void onClick(View view) {
            // Row clicks also arrive here but return at once, since only the delete icon's id
            // acts.
            if (view.getId() != 2131296555) return;
            // remove(Object) drops the first equal string. With two equal entries, deleting the
            // second row removes the first. notifyDataSetChanged rebinds all rows because no
            // position is tracked.
            items.remove(selectedText);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        StringViewHolder holder = (StringViewHolder) viewHolder;
        String text = items.get(pos);
        holder.selectedText = text;
        holder.titleView.setText(text);
        // Theme values 1 and 2 get the dark-background text colour, and every other value gets the
        // light one.
        if (AppHelper.getAppTheme(context) == 1 || AppHelper.getAppTheme(context) == 2)
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_on_dark));
        else
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_on_light));
        holder.rowLayout.setOnClickListener(holder);
        holder.deleteButton.setOnClickListener(holder);
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringViewHolder(inflater.inflate(2131492960, parent, false));
    }
}
