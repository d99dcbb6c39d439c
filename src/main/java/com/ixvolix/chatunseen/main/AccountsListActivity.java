/*
 * Lists the stored people records in a themed screen with up navigation. onCreate reads every row
 * from PeopleDatabase into TimedRecord objects and hands that list to AccountsAdapter. The adapter
 * shows each record's label and a Glide-loaded thumbnail. Its delete button removes the entry from
 * the shared list, deletes the matching database row and records the id in
 * AppHelper.removedAccountIds.
 */
package com.ixvolix.chatunseen.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import com.ixvolix.chatunseen.R;

import app.config.AppHelper;
import app.config.PeopleDatabase;
import app.config.TimedRecord;

import java.util.ArrayList;

public class AccountsListActivity extends AppCompatActivity {

    public ListView listView;
    /**
     * This helper stays open for the adapter's delete handler, which runs after the local helper
     * below has been closed.
     */
    public PeopleDatabase dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_downloads);

        app.util.AppHelper.applyActivityTheme(this);

        listView = findViewById(R.id.listview);
        dbHelper = new PeopleDatabase(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(R.string.recentdownloads);
        }

        // A second helper, used only to read the rows, is closed once loading ends.
        PeopleDatabase dbHelper = new PeopleDatabase(this);
        Cursor dbdata = dbHelper.getAllPeople();

        ArrayList<TimedRecord> accountList = new ArrayList<>();

        // Only column 0 (parsed as the timestamp), column 1 (label) and column 5 (image source)
        // are kept. A null or non-numeric column 0 makes Long.parseLong throw
        // NumberFormatException, which aborts onCreate.
        while(dbdata.moveToNext()){
            TimedRecord timedRecord = new TimedRecord();
            timedRecord.timestamp  = Long.parseLong(dbdata.getString(0));
            timedRecord.label      = dbdata.getString(1);
            dbdata.getString(2);
            dbdata.getString(3);
            dbdata.getString(4);
            timedRecord.value      = dbdata.getString(5);
            dbdata.getString(6);
            accountList.add(timedRecord);
        }
        dbdata.close();
        dbHelper.close();

        // The adapter holds this same list, so removing an item in the adapter changes it here
        // too.
        AccountsAdapter listAdapter = new AccountsAdapter(AccountsListActivity.this, accountList);
        listView.setAdapter(listAdapter);

    }

    @Override
    public void onDestroy() {
        // Clears Glide's memory cache of thumbnails loaded by this screen.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation closes the screen with a slide transition. Every menu selection returns
        // true, so all of them count as handled.
        if(menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        return true;
    }

    public class AccountsAdapter extends BaseAdapter implements ListAdapter {

        public ArrayList<TimedRecord> items = new ArrayList<>();
        public Context context;

        public AccountsAdapter(Context context, ArrayList<TimedRecord> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Each record's timestamp serves as its item id. The delete query also compares it
            // against the ID column.
            return items.get(pos).timestamp;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row view is inflated only when no recycled view is offered, so recycled rows are
            // re-bound with new data below.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.listview_recentdownloads, null);
            }

            TimedRecord accountItem = items.get(position);

            // Captured as final so the click handler deletes the row for this record even after
            // the view is recycled.
            final String id = String.valueOf(accountItem.timestamp);

            TextView listItemText = (TextView)view.findViewById(R.id.itemTitle);
            listItemText.setText(accountItem.label);

            ImageButton deleteBtn = (ImageButton)view.findViewById(R.id.deletebtn);
            ImageView  listItemThmb = (ImageView) view.findViewById(R.id.itemThumb);
            // Glide uses the application context. The record's value is the load source for the
            // thumbnail.
            Glide.with(getApplicationContext())
                    .load(accountItem.value)
                    .into(listItemThmb);
            //Handle buttons and add onClickListeners
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when this view was bound. For example, with
                    // three items, deleting position 1 drops the middle item and leaves two.
                    items.remove(position);
                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                    String query = "DELETE FROM people_table WHERE ID = '" + id + "'";
                    Log.d("DatabaseHelper", "deleteName: query: " + query);
                    Log.d("DatabaseHelper", "deleteName: Deleting " + id + " from database.");
                    writableDatabase.execSQL(query);
                    // Each deleted id is also appended to AppHelper.removedAccountIds.
                    AppHelper.removedAccountIds.add(id);
                    // Re-binding every row after the change gives each button its new position.
                    // Without it, the stale positions would point at the wrong items.
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }
}
