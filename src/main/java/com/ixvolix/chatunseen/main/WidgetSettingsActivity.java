/*
 * Shows and edits the widget's settings as a screen of rows: sync frequency, where notifications
 * and messages open, how messages are fetched, widget theme and an image-block switch. onCreate
 * picks a theme and layout from the app theme, binds the rows and sends all of their clicks to
 * onClick. onClick opens one single-choice dialog per row, preselected from default shared
 * preferences, and hands its buttons to listener objects built with this activity. onResume
 * rereads the same preference keys to refresh each row's summary, so it relies on onCreate having
 * bound those views first. The switch writes its preference directly and then calls
 * AppHelper.updateWidgets.
 */
package com.ixvolix.chatunseen.main;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.util.AppHelper;
import app.prefs.WidgetUtils;

import com.ixvolix.chatunseen.R;

import app.listeners.WidgetSettingsClickListener;
import app.listeners.WidgetClickListener;
import app.listeners.WidgetConfirmListener;
import app.listeners.WidgetDialogShowListener;
import app.listeners.WidgetIntervalClickListener;
import app.listeners.WidgetDialogShowListener2;
import app.listeners.WidgetFrequencyClickListener;
import app.listeners.WidgetResetClickListener;
import app.listeners.WidgetThemeApplyListener;
import app.listeners.DialogButtonColorizer;
import app.listeners.ChoiceSelectListener;
import app.listeners.DismissWidgetListener;
import app.listeners.WidgetOptionSaveListener;
import app.listeners.WidgetSettingsDialogShowListener;
import app.listeners.PendingThemeResetListener;
import app.listeners.WidgetResetListener;
import app.listeners.WidgetButtonColorListener;
import app.listeners.WidgetChoiceClickListener;
import app.listeners.WidgetFrequencySaveListener;
import app.listeners.PendingClearDialogListener;

import java.util.Arrays;

/**
 * Acts as the single click handler for every row and for the switch, dispatching on the clicked
 * view's id.
 */
public class WidgetSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The position of a label here is the int stored under "openMessagesWithWidget", so reordering
     * entries changes what saved values mean.
     */
    public final CharSequence[] openMessagesOptions = {"Unseen for Facebook", "Chat Heads", "Facebook", "Messenger", "Messenger Lite", "Disa", "Browser/Other"};
    /**
     * The stored "openNotificationsWithWidget" int is used directly as an index, so valid saved
     * values are 0 to 2.
     */
    public final CharSequence[] openNotificationsOptions = {"Unseen for Facebook", "Facebook", "Browser/Other"};
    /**
     * Intervals are in milliseconds and run parallel to syncFrequencyLabels, for example 60 * 60 *
     * 1000 = 3600000 at index 3 pairs with "1 hour". Both arrays must keep the same length and
     * order.
     */
    public final Integer[] syncFrequencyValues = {5 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 2 * 60 * 60 * 1000, 3 * 60 * 60 * 1000, 6 * 60 * 60 * 1000, 12 * 60 * 60 * 1000};
    public final String[] syncFrequencyLabels = {"5 minutes", "15 minutes", "30 minutes", "1 hour", "2 hours", "3 hours", "6 hours", "12 hours"};
    /**
     * Its index is the int stored under "messagingClientWidgetWidget", 0 or 1.
     */
    public final CharSequence[] messagingClientOptions = {"Default", "Workaround (no images)"};
    /**
     * The pending fields start at -1, which lies outside every option index; this file never reads
     * them, and it only assigns syncFrequency.
     */
    public int pendingMessagingClient = -1;
    public int pendingOpenMessages = -1;
    /**
     * Holds the last sync interval read from preferences, refreshed on each dialog open and each
     * resume.
     */
    public int syncFrequency = -1;
    public int pendingOpenNotifications = -1;
    public LinearLayout syncFrequencyRow;
    public LinearLayout openNotificationsRow;
    public LinearLayout openMessagesRow;
    public LinearLayout messagingClientRow;
    public LinearLayout switchRow;
    public LinearLayout themeRow;
    public TextView syncFrequencyText;
    public TextView openNotificationsText;
    public TextView openMessagesText;
    public TextView messagingClientText;
    public SwitchCompat imageBlockSwitch;

    public int pendingTheme = -1;

    /**
     * super.onBackPressed finishes the activity, and overridePendingTransition has to follow that
     * finish to affect the closing transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // override the animations for going back
        overridePendingTransition(2130772032, 2130772044);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale and theme are applied before any layout is inflated, because setTheme only
        // affects views created after it.
        super.onCreate(savedInstanceState);

        AppHelper.applyLocale(this);

        // Values 0 to 10 each choose a theme plus one of two layouts; any other value matches no
        // case.
        int initialTheme = AppHelper.getAppTheme(this);

        // Cases 1 and 2 replace this default background color, and every other case keeps it.
        int backgroundColor = ContextCompat.getColor(this, 2131099712);
        switch (initialTheme) {
            case 0: {
                setTheme(2131886096);
                setContentView(2131492915);
                break;
            }
            case 1: {
                setTheme(2131886116);
                setContentView(2131492916);
                backgroundColor = ContextCompat.getColor(this, 2131099718);
                break;
            }
            case 2: {
                setTheme(2131886114);
                setContentView(2131492916);
                backgroundColor = ContextCompat.getColor(this, 2131099711);
                break;
            }
            case 3: {
                setTheme(2131886134);
                setContentView(2131492915);
                break;
            }
            case 4: {
                setTheme(2131886132);
                setContentView(2131492915);
                break;
            }
            case 5: {
                setTheme(2131886122);
                setContentView(2131492915);
                break;
            }
            case 6: {
                setTheme(2131886120);
                setContentView(2131492915);
                break;
            }
            case 7: {
                setTheme(2131886128);
                setContentView(2131492915);
                break;
            }
            case 8: {
                setTheme(2131886130);
                setContentView(2131492915);
                break;
            }
            case 9: {
                setTheme(2131886126);
                setContentView(2131492915);
                break;
            }
            case 10: {
                setTheme(2131886124);
                setContentView(2131492915);
                break;
            }
        }
        // change the main background
        getWindow().getDecorView().setBackgroundColor(backgroundColor);

        // The null check covers a layout that lacks the wrapper, and only themes 1 and 2 recolor
        // the cards.
        if (findViewById(R.id.menu_items_wrapper) != null && initialTheme > 0 && initialTheme < 3) {
            LinearLayout menuItems = (LinearLayout) findViewById(R.id.menu_items_wrapper);
            // change the menu items background
            for (int i = 0; i < menuItems.getChildCount(); i++) {
                // Every child of the wrapper must be a CardView, or this cast throws
                // ClassCastException.
                CardView menuItem = (CardView) menuItems.getChildAt(i);
                if (initialTheme == 1) {
                    menuItem.setCardBackgroundColor(ContextCompat.getColor(this, 2131099717));
                } else if (initialTheme == 2) {
                    menuItem.setCardBackgroundColor(ContextCompat.getColor(this, 2131099711));
                }
            }

        }

        // get the toolbar view from the inflated layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // set the toolbar as the system appbar for this activity
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // get the system appbar for this activity
        if (getSupportActionBar() != null) {
            // enable the "Back" button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // set title
            getSupportActionBar().setTitle("Widget Settings");
            // set the toolbar title color
            toolbar.setTitleTextColor(ContextCompat.getColor(this, 2131100304));
        }

        // get and set the layout id of sync frequency setting
        syncFrequencyRow = (LinearLayout) findViewById(R.id.syncFrequencyRow);
        // set the sync frequency layout click listener
        syncFrequencyRow.setOnClickListener(this);
        // get and set the id of the sync frequency description box
        syncFrequencyText = (TextView) findViewById(R.id.syncFrequencyText);

        // get and set the layout id of open notifications setting
        openNotificationsRow = (LinearLayout) findViewById(R.id.openNotificationsWithRow);
        // set the open notifications layout click listener
        openNotificationsRow.setOnClickListener(this);
        // get and set the id of the open notifications description box
        openNotificationsText = (TextView) findViewById(R.id.openNotificationsWithText);

        // get and set the layout id of open messages setting
        openMessagesRow = (LinearLayout) findViewById(R.id.openMessagesWithRow);
        // set the open messages layout click listener
        openMessagesRow.setOnClickListener(this);
        // get and set the id of the open messages description box
        openMessagesText = (TextView) findViewById(R.id.openMessagesWithText);

        // get and set the layout id of messaging client setting
        messagingClientRow = (LinearLayout) findViewById(R.id.messagingClientSettingRow);
        // set the messaging client layout click listener
        messagingClientRow.setOnClickListener(this);
        // get and set the id of the messaging client description box
        messagingClientText = (TextView) findViewById(R.id.messagingClientSettingText);

        // get and set the theme layout id
        themeRow = (LinearLayout) findViewById(R.id.appThemeRow);
        // set the theme row click listener
        themeRow.setOnClickListener(this);

        // get and set the switch row id
        switchRow = (LinearLayout) findViewById(R.id.imageBlockSwitchRow);
        // set the switch row click listener
        switchRow.setOnClickListener(this);

        // get and set the switch id
        imageBlockSwitch = (SwitchCompat) findViewById(R.id.imageBlockSwitch);
        // set the switch click listener
        imageBlockSwitch.setOnClickListener(this);
    }

    /**
     * Each row registers this activity as its click listener in onCreate, so one switch on the
     * view id decides which dialog to build.
     */
    @Override
    public void onClick(View v) {

        // handle item clicks
        switch (v.getId()) {

            // The stored interval defaults to 3600000, which is index 3 and preselects "1 hour".
            case R.id.syncFrequencyRow: {
                syncFrequency = PreferenceManager.getDefaultSharedPreferences(this).getInt("notifSyncFrequencyWidget", 3600000);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, 2131886361);
                // indexOf compares boxed Integers with equals, so the saved int must equal one of
                // the eight values; a result of -1 leaves no item checked.
                alertDialogBuilder.setSingleChoiceItems(syncFrequencyLabels, Arrays.asList(syncFrequencyValues).indexOf(syncFrequency), new WidgetChoiceClickListener(this));
                alertDialogBuilder.setPositiveButton(getResources().getString(2131820663), new WidgetFrequencyClickListener(this));
                alertDialogBuilder.setNegativeButton(getResources().getString(2131820662), new DismissWidgetListener(this));
                alertDialogBuilder.setTitle("Widget Sync Frequency");
                AlertDialog dialog = alertDialogBuilder.create();
                // The show listener receives the dialog itself because its buttons only exist once
                // the dialog is shown.
                dialog.setOnShowListener(new WidgetDialogShowListener(this, dialog));
                dialog.show();
                break;
            }
            case R.id.openNotificationsWithRow: {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, 2131886361);
                // The saved int is passed straight in as the checked index, defaulting to 0, the
                // first option.
                alertDialogBuilder.setSingleChoiceItems(openNotificationsOptions, PreferenceManager.getDefaultSharedPreferences(this).getInt("openNotificationsWithWidget", 0), new WidgetIntervalClickListener(this));
                alertDialogBuilder.setPositiveButton(getResources().getString(2131820661), new WidgetOptionSaveListener(this));
                alertDialogBuilder.setNegativeButton(getResources().getString(2131820662), new WidgetResetClickListener(this));
                alertDialogBuilder.setTitle("Open Notifications Using");
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.setOnShowListener(new WidgetDialogShowListener2(this, dialog));
                dialog.show();
                break;
            }
            case R.id.openMessagesWithRow: {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, 2131886361);
                // This follows the same pattern as the notifications row, but reads
                // "openMessagesWithWidget" and offers seven options.
                alertDialogBuilder.setSingleChoiceItems(openMessagesOptions, PreferenceManager.getDefaultSharedPreferences(this).getInt("openMessagesWithWidget", 0), new WidgetSettingsClickListener(this));
                alertDialogBuilder.setPositiveButton(getResources().getString(2131820661), new WidgetConfirmListener(this));
                alertDialogBuilder.setNegativeButton(getResources().getString(2131820662), new PendingClearDialogListener(this));
                alertDialogBuilder.setTitle("Open Messages Using");
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.setOnShowListener(new DialogButtonColorizer(this, dialog));
                dialog.show();
                break;
            }
            case R.id.messagingClientSettingRow: {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, 2131886361);
                alertDialogBuilder.setTitle("Fetch Messages Using");
                // The preference key ends in "WidgetWidget", and onResume reads the same key, so
                // both places must change together.
                alertDialogBuilder.setSingleChoiceItems(messagingClientOptions, PreferenceManager.getDefaultSharedPreferences(this).getInt("messagingClientWidgetWidget", 0), new WidgetClickListener(this));
                alertDialogBuilder.setPositiveButton(getResources().getString(2131820661), new WidgetFrequencySaveListener(this));
                alertDialogBuilder.setNegativeButton(getResources().getString(2131820662), new WidgetResetListener(this));
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.setOnShowListener(new WidgetSettingsDialogShowListener(this, dialog));
                dialog.show();
                break;
            }
            case R.id.appThemeRow: {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, 2131886361);
                alertDialogBuilder.setTitle("Widget Theme");
                // The thirteen labels are listed inline, and their positions line up with the
                // index returned by WidgetUtils.getWidgetTheme.
                alertDialogBuilder.setSingleChoiceItems(new CharSequence[]{"Facebook Blue", "Material Dark", "AMOLED Black", "YouTube Red", "Whatsapp Green", "LINE Lime Green", "Keep Yellow", "Twitter Cyan", "Viber Purple", "Reddit Slate", "Ribbon Pink", "Transparent Light", "Transparent Dark"}, WidgetUtils.getWidgetTheme(this), new ChoiceSelectListener(this));
                alertDialogBuilder.setPositiveButton(getResources().getString(2131820661), new WidgetThemeApplyListener(this));
                alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_cancel), new PendingThemeResetListener(this));
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.setOnShowListener(new WidgetButtonColorListener(this, dialog));
                dialog.show();
                break;
            }
            // Tapping the row flips the switch and then calls its click listener, which re-enters
            // onClick under the switch id so the new state is saved exactly as a direct tap would
            // save it.
            case R.id.imageBlockSwitchRow: {
                imageBlockSwitch.toggle();
                imageBlockSwitch.callOnClick();
                break;
            }
            case R.id.imageBlockSwitch: {
                // For a direct tap the switch has already toggled before its click listener runs,
                // so this reads the new state.
                Boolean isChecked = imageBlockSwitch.isChecked();
                // apply() writes the preference asynchronously, before AppHelper.updateWidgets is
                // called.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isImageBlockEnabledWidget", isChecked).apply();
                AppHelper.updateWidgets(this);
                break;
            }
        }
    }

    /**
     * Returning true makes the inflated menu appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(2131558404, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // get the clicked menu item
        int itemId = item.getItemId();
        // The Up arrow enabled in onCreate arrives as android.R.id.home, and routing it through
        // onBackPressed reuses the same exit transition.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.action_bug_report) {
            // The bug report and feedback items do not return early, so they still fall through to
            // super.
            app.config.AppHelper.sendFeedback(this, "Unseen for Facebook - Bug Report", "Submit Bug Report");
        } else if (itemId == R.id.action_feedback) {
            app.config.AppHelper.sendFeedback(this, "Unseen for Facebook - Feedback", "Send Feedback");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Summaries are rebuilt on every resume, so values saved from the dialogs show up once the
     * activity resumes again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // get and set the user's sync frequency preference
        syncFrequency = PreferenceManager.getDefaultSharedPreferences(this).getInt("notifSyncFrequencyWidget", 3600000);
        // The label is found by matching the saved interval against syncFrequencyValues, for
        // example 900000 gives index 1 and "15 minutes". A saved value outside the array has no
        // matching label.
        syncFrequencyText.setText(getResources().getString(2131821040) + " " + syncFrequencyLabels[Arrays.asList(syncFrequencyValues).indexOf(syncFrequency)]);

        // get and set the user's preference of where to open notifications with
        openNotificationsText.setText(openNotificationsOptions[PreferenceManager.getDefaultSharedPreferences(this).getInt("openNotificationsWithWidget", 0)]);

        // get and set the user's preference of where to open messages with
        openMessagesText.setText(openMessagesOptions[PreferenceManager.getDefaultSharedPreferences(this).getInt("openMessagesWithWidget", 0)]);

        // get and set the user's preference of what messenger client to use
        messagingClientText.setText(messagingClientOptions[PreferenceManager.getDefaultSharedPreferences(this).getInt("messagingClientWidgetWidget", 0)] + getResources().getString(2131821030));

        // setChecked does not fire the OnClickListener, so restoring the switch state here writes
        // nothing back to preferences.
        imageBlockSwitch.setChecked(WidgetUtils.isImageBlockEnabled(this));
    }
}
