package com.ixvolix.chatunseen.main;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.util.r;
import b.b.a.m;

import c.e.a.b_2;

import com.ixvolix.chatunseen.R;

import app.config.PeopleDatabase;

/**
 * Toolbar screen with back navigation, using the same exit animation as the accounts list.
 */
public class AnalyticsActivity extends m {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);

        r.c0(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        b.b.a.a_2 actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.m(true);
            actionbar.q(R.string.analytics_view_title);
        }

        ListView listView = findViewById(R.id.listview);
        PeopleDatabase dbHelper = new PeopleDatabase(this);

    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, as in AccountsListActivity.
        b_2.c(this).b();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Returns true for every menu item, the home button included.
        return true;
    }

}
