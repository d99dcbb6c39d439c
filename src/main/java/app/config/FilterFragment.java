/*
 * Dialog for editing a list of filter strings and a notified-only switch, saved to default
 * SharedPreferences. onViewCreated routes every control to this fragment's onClick, seeds the
 * switch and status text from "notifiedOnly", and creates the adapter. onClick then adds entries,
 * relabels the status, or on Done writes the adapter's items as a JSON array string under
 * "userFilters" together with the switch state. Cancel dismisses without writing, so entries added
 * in this session are dropped.
 */
package app.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.RemovableStringAdapter;

import androidx.fragment.app.DialogFragment;

import com.ixvolix.chatunseen.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class FilterFragment extends DialogFragment implements View.OnClickListener {

    public RemovableStringAdapter adapter;
    public EditText input;
    public TextView statusText;
    public SwitchCompat notifyToggle;

    public FilterFragment() {
        new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_add:
                // matches("") is true only for empty text, so input of just spaces, such as " ",
                // is still added.
                if (!input.getText().toString().matches("")) {
                    adapter.items.add(input.getText().toString());
                    // The item goes straight into the adapter's list, so the adapter must be told
                    // to redraw.
                    adapter.notifyDataSetChanged();
                    input.setText("");
                }
                break;
            case R.id.filter_toggle:
                // The switch has already toggled when its click arrives, so isChecked is the new
                // state; only the label changes here, and the preference is written on Done.
                if (notifyToggle.isChecked()) {
                    statusText.setText(getResources().getString(R.string.notify_enabled));
                } else {
                    statusText.setText(getResources().getString(R.string.notify_disabled));
                }
                break;
            case R.id.filter_done:
                // Filters are stored as a JSON array string
                ArrayList<String> filters = adapter.items;
                JSONArray array = new JSONArray();
                // For items "a" and "b" the stored string becomes ["a","b"].
                for (String filter : filters) {
                    array.put(filter);
                }
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("userFilters", array.toString()).apply();
                // Each write uses its own editor with apply, which saves asynchronously; dismiss
                // follows at once.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("notifiedOnly", notifyToggle.isChecked()).apply();
                dismiss();
                break;
            case R.id.filter_cancel:
                dismiss();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_menu, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusText = view.findViewById(R.id.filter_status);
        notifyToggle = view.findViewById(R.id.filter_toggle);
        notifyToggle.setOnClickListener(this);
        // Falls back to false when the preference has never been saved.
        boolean toggleStatus = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("notifiedOnly", false);
        if (toggleStatus) {
            statusText.setText(getResources().getText(R.string.notify_enabled));
            notifyToggle.setChecked(true);
        } else {
            statusText.setText(getResources().getText(R.string.notify_disabled));
            notifyToggle.setChecked(false);
        }

        RecyclerView recyclerView = view.findViewById(R.id.filter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's items list is what Done later serializes.
        adapter = new RemovableStringAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        input = view.findViewById(R.id.filter_input);

        ImageView enter = view.findViewById(R.id.filter_add);
        enter.setOnClickListener(this);

        Button done = view.findViewById(R.id.filter_done);
        // The Done label is set from resources here rather than left to the layout.
        done.setText(getResources().getString(R.string.dialog_done));
        done.setOnClickListener(this);

        Button cancel = view.findViewById(R.id.filter_cancel);
        cancel.setOnClickListener(this);
        // Cancel is tinted blue to set it apart from Done.
        cancel.setTextColor(getResources().getColor(R.color.blueColor));

    }

}
