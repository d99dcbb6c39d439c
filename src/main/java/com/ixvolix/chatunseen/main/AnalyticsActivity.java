/*
 * Shows the analytics screen. It applies the activity theme, sets up a toolbar with up navigation
 * and a title, and frees Glide's memory cache when the screen is destroyed.
 */
package com.ixvolix.chatunseen.main;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppHelper;

import com.bumptech.glide.Glide;

import com.ixvolix.chatunseen.R;

import app.config.PeopleDatabase;

public class AnalyticsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);

        // The theme is applied after the layout is inflated.
        AppHelper.applyActivityTheme(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(R.string.analytics_view_title);
        }

        ListView listView = findViewById(R.id.listview);
        PeopleDatabase dbHelper = new PeopleDatabase(this);

    }

    @Override
    public void onDestroy() {
        // Glide's memory cache is cleared before the activity's own teardown runs.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation finishes with a slide-out transition. Every menu selection returns true.
        if(menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        return true;
    }

}
