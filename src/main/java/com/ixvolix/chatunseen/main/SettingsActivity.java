/*
 * Shows every app setting and stores what the user changes. onCreate reads the stored values
 * through AppPrefs, writes them into the summary labels and switches, and makes this activity the
 * click listener of every row and switch, so all input reaches onClick, which dispatches by view
 * id. Choice rows build their dialogs through choiceDialog or confirmDialog and hand this activity
 * to listener objects from app.listeners. Night-theme hours are picked in a TimePickerDialog and
 * stored right away. onPause hands the result to AppHelper.updateNotificationService each time the
 * screen is left.
 */
package com.ixvolix.chatunseen.main;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.ButtonColorListener;
import app.config.ChoiceCancelListener;
import app.config.FilterFragment;
import app.config.SelectionListener;
import app.config.ThemeChoiceListener;

import app.listeners.ButtonColorOnShowListener;
import app.listeners.ChoiceSelectListener2;
import app.listeners.ClearAppCacheListener;
import app.listeners.ClearPendingDialogListener;
import app.listeners.ClearSelectionDialogListener;
import app.listeners.ColorPickerDialogShow;
import app.listeners.ColorPickerDialogShowListener;
import app.listeners.DialogShowListener;
import app.listeners.DismissDialogListener2;
import app.listeners.FontSizeDialogListener;
import app.listeners.LanguageCancelListener;
import app.listeners.LanguageDialogListener;
import app.listeners.LanguageSelectListener;
import app.listeners.LookFeelDialogListener;
import app.listeners.MultiChoiceListener;
import app.listeners.OpenLinksChoiceListener;
import app.listeners.OptionSelectListener;
import app.listeners.PrivacyPolicyListener;
import app.listeners.RateAppListener;
import app.listeners.ResetPositionListener;
import app.listeners.ResetSettingListener;
import app.listeners.SavePrefsDialogListener;
import app.listeners.SelectIndexListener;
import app.listeners.SettingsButtonTintListener;
import app.listeners.SettingsCallbackListener;
import app.listeners.SettingsCancelListener;
import app.listeners.SettingsChoiceClickListener;
import app.listeners.SettingsChoiceListener;
import app.listeners.SettingsConfirmListener;
import app.listeners.SettingsDialogButtonColorListener;
import app.listeners.SettingsDialogClickListener;
import app.listeners.SettingsDialogDismissClick;
import app.listeners.SettingsDialogShowListener;
import app.listeners.SettingsDialogShowListener2;
import app.listeners.SettingsDialogShowListener3;
import app.listeners.SettingsDialogShowListener4;
import app.listeners.SettingsDialogShowListener5;
import app.listeners.SettingsDismissClick;
import app.listeners.SettingsDismissListener;
import app.listeners.SyncFrequencyDialogListener;
import app.listeners.ThemeSaveClick;
import app.listeners.MessagingClientSelectClick;

import c.k.a.e.ratingdialog.RatingDialog;

import com.ixvolix.chatunseen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The app's settings: one row per option. A row opens a dialog whose select / OK / cancel
 * listeners (app.listeners) keep the pending choice in the fields below and store it on OK; a
 * switch row stores its boolean under the preference key in its tag.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /** The "no choice pending" value the pending fields start from. */
    public static final int DEFAULT_INDEX = -1;

    /** Theme names by theme index (the same names as the widget themes 0-10). */
    public final String[] themeNames = {"Facebook Blue", "Material Dark", "AMOLED Black", "YouTube Red", "Whatsapp Green", "LINE Lime Green", "Keep Yellow", "Twitter Cyan", "Viber Purple", "Reddit Slate", "Ribbon Pink"};
    /**
     * Look-and-feel names; AppPrefs.getLookFeel is used directly as the checked index in onClick,
     * so the stored value is a position in this array, 0 to 3.
     */
    public final String[] lookFeelOptions = {"Layout 1", "Layout 2", "Layout 3", "Layout 4"};
    /** Index 0 opens links in the browser, 1 asks which app opens them (AppPrefs.getBrowserMode). */
    public final String[] openLinksOptions = {"Browser", "Ask every time"};
    /** Sync intervals in milliseconds, matched by index to notifIntervalLabels; 3600000 is the default. */
    public final Integer[] notifIntervalValues = {60 * 1000, 5 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 2 * 60 * 60 * 1000, 3 * 60 * 60 * 1000, 6 * 60 * 60 * 1000, 12 * 60 * 60 * 1000};
    /**
     * Labels in the same order as notifIntervalValues. The values are Integer[] rather than int[]
     * because Arrays.asList on an int[] gives a one-element list holding the array, and indexOf
     * would never match. The stored frequency must be one of the values: indexOf gives -1
     * otherwise, and that index is used for the label in onCreate.
     */
    public final String[] notifIntervalLabels = {"1 minute", "5 minutes", "15 minutes", "30 minutes", "1 hour", "2 hours", "3 hours", "6 hours", "12 hours"};
    /** Web text zoom in percent ("fontSize"), matched by index to zoomLabels; 100 is the default. */
    public final Integer[] zoomValues = {75, 90, 100, 115, 130, 150};
    /**
     * Labels in the same order as zoomValues; a stored zoom of 100 is at index 2 and shows
     * "Normal".
     */
    public final String[] zoomLabels = {"Smallest", "Small", "Normal", "Large", "Larger", "Largest"};
    /** Labels by "messagingClient" value: 1 the free host, 4 messenger.com, 5-7 other apps. */
    public final String[] facebookHostLabels = {"m.facebook.com", "free.facebook.com", "mbasic.facebook.com", "touch.facebook.com", "messenger.com", "Messenger", "Disa", "Messenger Lite"};
    /**
     * Language codes from R.array.app_languages, filled in onCreate; languageLabels holds their
     * names at the same positions.
     */
    public String[] languageCodes;
    /**
     * Each language's name written in that language itself, because getDisplayName is given the
     * same locale it describes.
     */
    public ArrayList<String> languageLabels = new ArrayList<>();
    /** Quiet-hour flags qh1..qh24 as stored. */
    public LinkedHashMap quietHourFlags = new LinkedHashMap();

    /**
     * Surface color and accent color of the current theme, both read in onCreate after applyTheme,
     * so they match the theme in force.
     */
    public int themeVariant;
    public int accentColor;

    /**
     * Pending dialog choices. Each starts at DEFAULT_INDEX, and nothing in this class writes them
     * after that.
     */
    public int pendingTheme = DEFAULT_INDEX;
    public int pendingOption = DEFAULT_INDEX;
    public int pendingFontIndex = DEFAULT_INDEX;
    public int selectedLinkHandler = DEFAULT_INDEX;
    public int selectedNotifInterval = DEFAULT_INDEX;
    public int selectedFontSize = DEFAULT_INDEX;
    public int selectedLanguageIndex = DEFAULT_INDEX;

    /**
     * Summary lines under the rows. They are set once in onCreate; only the two night-hour labels
     * are also changed later, by pickNightHour.
     */
    public TextView notifSyncText;
    public TextView fontSizeText;
    public TextView messagingClientText;
    public TextView openLinksLabel;
    public TextView languageText;
    public TextView nightStartText;
    public TextView nightEndText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale and theme are set before the layout is inflated.
        app.util.AppHelper.applyTheme(this);
        setContentView(R.layout.activity_settings);
        getWindow().getDecorView().setBackgroundColor(app.util.AppHelper.getBackgroundColor(this));

        // Read after applyTheme and setContentView, so both colors come from the theme just
        // applied and not from the manifest default.
        themeVariant = app.util.AppHelper.getSurfaceColor(this);
        accentColor = app.util.AppHelper.getThemeAttrColor(this, R.attr.colorAccent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.settings_title);
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_text));
        }

        // The language list is built before the labels are set below, because the language label
        // is looked up in it.
        languageCodes = getResources().getStringArray(R.array.app_languages);
        for (String code : languageCodes) {
            Locale locale = AppHelper.parseLocale(code);
            languageLabels.add(locale.getDisplayName(locale));
        }
        // One flag per quiet-hour key, defaulting to false. Every key in qhIds is put here, so the
        // quiet-hours dialog always finds a value to unbox. LinkedHashMap keeps the qhIds order.
        for (String key : AppPrefs.qhIds) {
            quietHourFlags.put(key, PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, false));
        }

        notifSyncText = (TextView) findViewById(R.id.settings_sync_text);
        fontSizeText = (TextView) findViewById(R.id.settings_font_size_text);
        messagingClientText = (TextView) findViewById(R.id.settings_messaging_client_text);
        openLinksLabel = (TextView) findViewById(R.id.settings_open_links_text);
        languageText = (TextView) findViewById(R.id.settings_language_text);
        nightStartText = (TextView) findViewById(R.id.settings_night_start_text);
        nightEndText = (TextView) findViewById(R.id.settings_night_end_text);

        // The stored interval is turned into an index and then into a label. Example: 3600000 is
        // at index 4 of notifIntervalValues, so the text reads the sync_every string, a space,
        // then "1 hour".
        notifSyncText.setText(getResources().getString(R.string.sync_every) + " " + notifIntervalLabels[Arrays.asList(notifIntervalValues).indexOf(AppPrefs.getNotificationSyncFrequency(this))]);
        // Same value-to-label lookup for the web zoom: 115 sits at index 3 and shows "Large".
        fontSizeText.setText(zoomLabels[Arrays.asList(zoomValues).indexOf(AppPrefs.getFontSize(this))]);
        // The stored client number is used directly as an index. Example: 4 gives "messenger.com"
        // followed by the client_suffix string.
        messagingClientText.setText(facebookHostLabels[AppPrefs.getMessagingClient(this)] + getResources().getString(R.string.client_suffix));
        // Browser mode 0 or 1 picks "Browser" or "Ask every time".
        openLinksLabel.setText(openLinksOptions[AppPrefs.getBrowserMode(this)]);
        // The stored language code is found in languageCodes, and its position picks the label in
        // the same order.
        languageText.setText(languageLabels.get(Arrays.asList(languageCodes).indexOf(AppPrefs.getAppLanguage(this))));
        // Stored hours are "HHmm" strings; "2230" shows as "22:30".
        nightStartText.setText(hourLabel(AppPrefs.getNightThemeStart(this)));
        nightEndText.setText(hourLabel(AppPrefs.getNightThemeEnd(this)));

        // Each of these rows opens a dialog or another screen; the listener set below sends every
        // click to onClick.
        int[] rows = {R.id.settings_sync_row, R.id.settings_notif_filters_row, R.id.settings_quiet_hours_row,
                R.id.settings_messaging_client_row, R.id.settings_app_theme_row, R.id.settings_night_theme_row,
                R.id.settings_night_start_row, R.id.settings_night_end_row, R.id.settings_look_feel_row,
                R.id.settings_font_size_row, R.id.settings_language_row, R.id.settings_open_links_row,
                R.id.settings_pin_lock_row, R.id.settings_clear_cache_row, R.id.settings_logout_row,
                R.id.settings_rate_row, R.id.settings_feedback_row, R.id.settings_privacy_policy_row, R.id.settings_widgets_row};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }

        // Every switch shows its stored value and reports clicks to onClick, where its id or its
        // tag decides what gets stored.
        bindSwitch(R.id.settings_notifs_switch, AppPrefs.isNotifsEnabled(this));
        bindSwitch(R.id.settings_messages_switch, AppPrefs.isMessagesEnabled(this));
        bindSwitch(R.id.settings_foreground_sync_switch, AppPrefs.isForegroundSyncEnabled(this));
        bindSwitch(R.id.settings_notif_sound_switch, AppPrefs.isNotifSoundEnabled(this));
        bindSwitch(R.id.settings_notif_vibration_switch, AppPrefs.isNotifVibrationEnabled(this));
        bindSwitch(R.id.settings_notif_led_switch, AppPrefs.isNotifLedEnabled(this));
        bindSwitch(R.id.settings_notif_filters_switch, AppPrefs.isNotifFiltersEnabled(this));
        bindSwitch(R.id.settings_quiet_hours_switch, AppPrefs.isQuietHoursEnabled(this));
        bindSwitch(R.id.settings_notifs_shortcut_switch, AppPrefs.isNotifsShortcutEnabled(this));
        bindSwitch(R.id.settings_messages_shortcut_switch, AppPrefs.isMessagesShortcutEnabled(this));
        bindSwitch(R.id.settings_night_theme_switch, AppPrefs.isNightThemeEnabled(this));
        bindSwitch(R.id.settings_collapse_toolbar_switch, AppPrefs.isCollapseToolbarEnabled(this));
        bindSwitch(R.id.settings_fab_switch, AppPrefs.isFabEnabled(this));
        bindSwitch(R.id.settings_swipe_tabs_switch, AppPrefs.isSwipeTabsEnabled(this));
        bindSwitch(R.id.settings_splash_screen_switch, AppPrefs.isSplashScreenEnabled(this));
        bindSwitch(R.id.settings_confirm_close_switch, AppPrefs.isConfirmCloseEnabled(this));
        bindSwitch(R.id.settings_top_feed_switch, AppPrefs.isTopFeedPreferred(this));
        bindSwitch(R.id.settings_load_all_tabs_switch, AppPrefs.isLoadAllTabsEnabled(this));
        bindSwitch(R.id.settings_peek_switch, AppPrefs.isPeekEnabled(this));
        bindSwitch(R.id.settings_pull_refresh_switch, AppPrefs.isPullDownRefresh(this));
        bindSwitch(R.id.settings_image_block_switch, AppPrefs.isImageBlockEnabled(this));
        bindSwitch(R.id.settings_power_saving_switch, AppPrefs.isPowerSavingModeEnabled(this));
        bindSwitch(R.id.settings_video_player_switch, AppPrefs.isVideoDefaultPlayer(this));
        bindSwitch(R.id.settings_video_autoplay_switch, AppPrefs.isVideoDisableAutoPlay(this));
        bindSwitch(R.id.settings_zoomed_out_switch, AppPrefs.isWebViewZoomedOut(this));
        bindSwitch(R.id.settings_style_fixes_switch, AppPrefs.isStyleFixesEnabled(this));
        bindSwitch(R.id.settings_stories_hidden_switch, AppPrefs.isStoriesHidden(this));
        bindSwitch(R.id.settings_composer_hidden_switch, AppPrefs.isComposerHidden(this));
        bindSwitch(R.id.settings_people_hidden_switch, AppPrefs.isPeopleHidden(this));
        bindSwitch(R.id.settings_sponsored_hidden_switch, AppPrefs.isSponsoredPostsHidden(this));
        bindSwitch(R.id.settings_text_selectable_switch, AppPrefs.isTextSelectable(this));
        bindSwitch(R.id.settings_messenger_nav_switch, AppPrefs.isMessengerNavigationHidden(this));
        bindSwitch(R.id.settings_location_switch, AppPrefs.isLocationAccessEnabled(this));
        bindSwitch(R.id.settings_fingerprint_switch, AppPrefs.isFingerprintLockEnabled(this));
    }

    /**
     * Uses a click listener, not a checked-change listener, so setChecked here stores nothing. On
     * a user tap the switch toggles first and then calls onClick, which reads the new state.
     * checked is unboxed, so it must not be null.
     */
    public void bindSwitch(int id, Boolean checked) {
        SwitchCompat switchView = (SwitchCompat) findViewById(id);
        switchView.setChecked(checked);
        switchView.setOnClickListener(this);
    }

    /** "HHmm" as "HH:mm". */
    public String hourLabel(String hhmm) {
        // Needs at least two characters. "0705" gives "07:05".
        return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
    }

    /** A single-choice dialog with OK and Cancel; the caller sets its show listener and shows it. */
    public AlertDialog choiceDialog(int title, CharSequence[] items, int checked, DialogInterface.OnClickListener select,
                                    DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // checked is the preselected position. When a lookup gave -1, no item starts checked. The
        // three listeners are the select, OK and Cancel callbacks.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, checked, select);
        builder.setPositiveButton(R.string.dialog_ok, ok);
        builder.setNegativeButton(R.string.dialog_cancel, cancel);
        return builder.create();
    }

    /** A message dialog with a positive button and a negative one. */
    public AlertDialog confirmDialog(int title, int message, int positive, DialogInterface.OnClickListener ok,
                                     DialogInterface.OnClickListener cancel) {
        // title, message and positive label are resource ids; the negative button is always the
        // Cancel string.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, ok);
        builder.setNegativeButton(R.string.dialog_cancel, cancel);
        return builder.create();
    }

    /** Asks for a night-theme hour and stores it as "HHmm" under the key. */
    public void pickNightHour(String key, String hhmm, TextView label) {
        // The picker opens in 24-hour mode at the stored hour and minute. On confirm, hour 7 and
        // minute 5 become "0705". Locale.US keeps ASCII digits, so hourLabel and Integer.parseInt
        // can read the value back. The value is stored at once and the label updated; cancelling
        // the picker stores nothing.
        new TimePickerDialog(this, (view, hour, minute) -> {
            String value = String.format(Locale.US, "%02d%02d", hour, minute);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, value).apply();
            label.setText(hourLabel(value));
        }, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2)), true).show();
    }

    /**
     * Shown after a change of font size, look and feel or messaging client: while the app is not
     * the purchased version, a notice points to the Pro version.
     */
    public void showPurchaseNotice() {
        // The flag is read each time this runs, so a purchase is seen on the next call.
        if (!AppHelper.isPro) {
            Toast.makeText(this, R.string.settings_purchase_notice, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Switches are tested first. Because of that, a switch id never reaches the row branches
        // below.
        int id = v.getId();
        if (v instanceof SwitchCompat) {
            boolean checked = ((SwitchCompat) v).isChecked();
            // The setters that exist also start or stop what depends on the value.
            if (id == R.id.settings_notifs_switch) {
                // A switch with its own AppPrefs setter goes through that setter rather than the
                // direct write at the end.
                AppPrefs.setNotifsEnabled(this, checked);
            } else if (id == R.id.settings_messages_switch) {
                AppPrefs.setMessagesEnabled(this, checked);
            } else if (id == R.id.settings_splash_screen_switch) {
                AppPrefs.setSplashScreenEnabled(this, checked);
            } else if (id == R.id.settings_image_block_switch) {
                AppPrefs.setImageBlockEnabled(this, checked);
            } else if (id == R.id.settings_power_saving_switch) {
                AppPrefs.setPowerSavingModeEnabled(this, checked);
            } else if (id == R.id.settings_fingerprint_switch) {
                AppPrefs.setFingerprintLockEnabled(this, checked);
            } else {
                // Any other switch stores its state under its tag, so the tag must be the
                // preference key as a String.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean((String) v.getTag(), checked).apply();
            }
        } else if (id == R.id.settings_sync_row) {
            // The sync interval dialog opens with the stored interval checked, or with nothing
            // checked if it is not in the list.
            AlertDialog dialog = choiceDialog(R.string.settings_sync_interval, notifIntervalLabels,
                    Arrays.asList(notifIntervalValues).indexOf(AppPrefs.getNotificationSyncFrequency(this)),
                    new SettingsChoiceClickListener(this), new SyncFrequencyDialogListener(this), new SettingsCancelListener(this));
            // The show listener is attached before show(), so it is in place when the dialog first
            // appears. Every dialog below follows the same order.
            dialog.setOnShowListener(new DialogShowListener(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_font_size_row) {
            // Font size uses its own trio of listeners and opens with the stored zoom checked.
            AlertDialog dialog = choiceDialog(R.string.settings_font_size, zoomLabels,
                    Arrays.asList(zoomValues).indexOf(AppPrefs.getFontSize(this)),
                    new ChoiceSelectListener2(this), new FontSizeDialogListener(this), new SettingsDismissListener(this));
            dialog.setOnShowListener(new SettingsDialogShowListener(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_look_feel_row) {
            // The stored look-and-feel value is the checked index as it is.
            AlertDialog dialog = choiceDialog(R.string.settings_look_feel, lookFeelOptions, AppPrefs.getLookFeel(this),
                    new SettingsChoiceListener(this), new LookFeelDialogListener(this), new ClearSelectionDialogListener(this));
            dialog.setOnShowListener(new SettingsDialogShowListener2(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_messaging_client_row) {
            // The stored client number is the checked position in facebookHostLabels, the same
            // index the summary label uses.
            AlertDialog dialog = choiceDialog(R.string.settings_messaging_client, facebookHostLabels, AppPrefs.getMessagingClient(this),
                    new MessagingClientSelectClick(this), new SettingsConfirmListener(this), new ResetSettingListener(this));
            dialog.setOnShowListener(new SettingsDialogShowListener3(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_night_theme_row) {
            // The night theme is chosen from the same names as the app theme, by index.
            AlertDialog dialog = choiceDialog(R.string.settings_night_theme, themeNames, AppPrefs.getNightTheme(this),
                    new OptionSelectListener(this), new ThemeSaveClick(this), new ResetPositionListener(this));
            dialog.setOnShowListener(new SettingsDialogShowListener5(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_open_links_row) {
            // The OK listener also gets the option names, so it can read a name by the chosen
            // index.
            AlertDialog dialog = choiceDialog(R.string.settings_open_links, openLinksOptions, AppPrefs.getBrowserMode(this),
                    new SelectIndexListener(this), new OpenLinksChoiceListener(this, openLinksOptions), new ClearPendingDialogListener(this));
            dialog.setOnShowListener(new SettingsButtonTintListener(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_language_row) {
            // Labels are copied into an array for the dialog. The checked item is the stored
            // code's position in languageCodes, which matches its position in languageLabels.
            AlertDialog dialog = choiceDialog(R.string.settings_language, languageLabels.toArray(new String[0]),
                    Arrays.asList(languageCodes).indexOf(AppPrefs.getAppLanguage(this)),
                    new LanguageSelectListener(this), new LanguageDialogListener(this, languageLabels), new LanguageCancelListener(this));
            dialog.setOnShowListener(new SettingsDialogButtonColorListener(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_app_theme_row) {
            // The theme dialog keeps its choice in a one-element array; after saving, this screen
            // is recreated in the new theme (the main screen follows on its next resume).
            int[] selection = {DEFAULT_INDEX};
            // The three listeners share the one-element array; each starts a new dialog at
            // DEFAULT_INDEX. The callback given to ThemeChoiceListener recreates the screen, so
            // onCreate runs again and applyTheme picks up the saved theme.
            AlertDialog dialog = choiceDialog(R.string.settings_app_theme, themeNames, AppPrefs.getAppTheme(this),
                    new SelectionListener(selection), new ThemeChoiceListener(selection, this, () -> {
                        recreate();
                        return null;
                    }), new ChoiceCancelListener(selection));
            dialog.setOnShowListener(new ButtonColorListener(dialog, this));
            dialog.show();
        } else if (id == R.id.settings_quiet_hours_row) {
            // The dialog edits a copy, so Cancel leaves the stored flags as they were. Index i is
            // the flag qh(i+1), which Notifications checks during hour i+1.
            LinkedHashMap edits = new LinkedHashMap(quietHourFlags);
            // Labels and checked states have one entry per quiet-hour key, in qhIds order.
            String[] hours = new String[AppPrefs.qhIds.length];
            boolean[] checked = new boolean[AppPrefs.qhIds.length];
            for (int i = 0; i < AppPrefs.qhIds.length; i++) {
                // Index i is shown as hour i+1, wrapping at 24. Example: i = 0 gives "01:00 -
                // 01:59", and i = 23 gives "00:00 - 00:59".
                hours[i] = String.format(Locale.US, "%02d:00 - %02d:59", (i + 1) % 24, (i + 1) % 24);
                // Every qhIds key was put in the map in onCreate, so the unboxing here finds a
                // value.
                checked[i] = (Boolean) edits.get(AppPrefs.qhIds[i]);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.settings_quiet_hours);
            // The checkbox listener and the Save listener get the same copy, so Save sees every
            // tick made in this dialog.
            builder.setMultiChoiceItems(hours, checked, new MultiChoiceListener(edits));
            builder.setPositiveButton(R.string.dialog_save, new SavePrefsDialogListener(this, edits));
            // A shared listener instance; this dialog and the rate and privacy dialogs all use it
            // for their dismiss button.
            builder.setNegativeButton(R.string.dialog_cancel, DismissDialogListener2.instance);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new ColorPickerDialogShow(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_notif_filters_row) {
            // The notification filters open as a fragment dialog under the tag "filters".
            new FilterFragment().show(getSupportFragmentManager(), "filters");
        } else if (id == R.id.settings_night_start_row) {
            // Passes the start label so the picker can update it after storing under
            // "nightThemeHoursStart".
            pickNightHour("nightThemeHoursStart", AppPrefs.getNightThemeStart(this), nightStartText);
        } else if (id == R.id.settings_night_end_row) {
            // Same as the start row, for the end hour under "nightThemeHoursEnd".
            pickNightHour("nightThemeHoursEnd", AppPrefs.getNightThemeEnd(this), nightEndText);
        } else if (id == R.id.settings_widgets_row) {
            startActivity(new Intent(this, WidgetSettingsActivity.class));
        } else if (id == R.id.settings_pin_lock_row) {
            Intent intent = new Intent(this, PasswordActivity.class);
            // The "from" extra marks this screen as the caller of the PIN screen.
            intent.putExtra("from", "settings");
            startActivity(intent);
        } else if (id == R.id.settings_clear_cache_row) {
            // Clearing the cache needs a confirmation; its OK button starts the clear.
            AlertDialog dialog = confirmDialog(R.string.settings_clear_cache, R.string.settings_clear_cache_message, R.string.dialog_ok,
                    new ClearAppCacheListener(this), SettingsDialogDismissClick.instance);
            dialog.setOnShowListener(new ColorPickerDialogShowListener(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_logout_row) {
            // The logout string is both the title and the label of the confirming button.
            AlertDialog dialog = confirmDialog(R.string.settings_logout, R.string.settings_logout_message, R.string.settings_logout,
                    new SettingsDialogClickListener(this), SettingsDismissClick.instance);
            dialog.setOnShowListener(new ButtonColorOnShowListener(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_rate_row) {
            // The rate dialog has three buttons: rate, not now, and a neutral button that opens
            // the privacy policy with the same listener as the privacy row.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.rating_hello);
            builder.setPositiveButton(R.string.rating_rate_us_button, new RateAppListener(this));
            builder.setNegativeButton(R.string.dialog_not_now, DismissDialogListener2.instance);
            builder.setNeutralButton(R.string.settings_privacy_policy, new PrivacyPolicyListener(this));
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new SettingsDialogShowListener4(this, dialog));
            dialog.show();
        } else if (id == R.id.settings_feedback_row) {
            // Step 3 of the rating dialog is its feedback page; its button sends the bug report.
            new RatingDialog(this, 3, new SettingsCallbackListener(this)).show();
        } else if (id == R.id.settings_privacy_policy_row) {
            // The privacy row shows the policy message, and its positive button opens the policy.
            AlertDialog dialog = confirmDialog(R.string.settings_privacy_policy, R.string.settings_privacy_policy_message,
                    R.string.settings_privacy_policy_open, new PrivacyPolicyListener(this), DismissDialogListener2.instance);
            dialog.setOnShowListener(new DialogShowListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        // Runs on every pause, including when the widget, PIN or filter screens open on top, so
        // the sync alarm is set again each time the user leaves this screen.
        super.onPause();
        // The sync alarm is set again with the interval and switches chosen here.
        AppHelper.updateNotificationService(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same slide animation
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, so the closing transition
        // becomes the slide to the right instead of the default.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
