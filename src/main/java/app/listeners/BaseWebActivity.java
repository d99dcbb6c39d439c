/*
 * Shared base for the app's web-view screens: it wires the toolbar, navigation drawer, slide-down
 * header card and options menu, loads a banner ad with an image fallback, gates resume behind a
 * PIN screen, schedules a night-theme timer and hosts a full-screen dialog WebView for Facebook
 * composer pages. bindViews must run before initActivity, whose final setupDrawer passes the bound
 * toolbar to the drawer; onResume and updateToolbarLayout also use views bound there. Header taps
 * reach empty hooks that subclasses override. The dialog's inner clients share fileCallback,
 * pendingUploadUri, loadingDialog and webDialog with the activity, showing the dialog once loading
 * starts and returning uploads through onActivityResult.
 */
package app.listeners;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import androidx.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;
import com.ixvolix.chatunseen.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.amulyakhare.textdrawable.TextDrawable;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;
import com.ixvolix.chatunseen.main.HowToUse;
import com.ixvolix.chatunseen.main.LiteActivity;
import com.ixvolix.chatunseen.main.MainActivity;
import com.ixvolix.chatunseen.main.PasswordActivity;
import com.ixvolix.chatunseen.main.PeekActivity;
import com.ixvolix.chatunseen.main.PhotoActivity;
import com.ixvolix.chatunseen.main.SettingsActivity;
import com.ixvolix.chatunseen.main.VideoActivity;
import com.ixvolix.chatunseen.main.WebViewActivity;
import com.ixvolix.chatunseen.service.chatheads.ChatHeadService;
import com.ixvolix.chatunseen.utils.MyAdsHolder;

import app.config.AppHelper;
import app.config.AppPrefs;
import app.config.LinkClickListener;
import app.config.Marker;
import app.config.PeopleDatabase;
import app.config.UrlUtils;
import app.web.PageWebViewClient;
import app.web.callbacks.SettingsCallback;
import app.web.callbacks.TextCallback;
import app.web.callbacks.VideoCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Subclasses must implement reloadPage; every other hook here has an empty default that they may
 * override.
 */
public abstract class BaseWebActivity extends AppCompatActivity implements SettingsCallback, VideoCallback, Marker {
    public static final String TAG = BaseWebActivity.class.getSimpleName();
    /**
     * Request code for the upload chooser started in onShowFileChooser; onActivityResult answers
     * fileCallback only for this code.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * onRequestPermissionsResult acts only on this request code, calling onLocationGranted when
     * the first result is granted.
     */
    private static final int REQUEST_LOCATION=2;
    /**
     * Static, so it spans every activity in the process: the first initActivity sets it and posts
     * the remote-config fetch, and later calls skip that step.
     */
    public static boolean isRemoteConfigReady = false;
    /**
     * A file waiting to be uploaded through the composer dialog. While it is set, the web client
     * clicks the page's file input and onShowFileChooser hands this URI to the page at once
     * instead of opening a chooser, then clears it.
     */
    public static Uri pendingUploadUri = null;
    /**
     * Picture subfolder for camera captures, set by setupWebView from a string resource with
     * spaces removed; onShowFileChooser builds its capture path from it, so setupWebView must have
     * run first.
     */
    public static String appFolder;
    /**
     * The last activity that ran initActivity.
     */
    public static Marker marker;
    /**
     * Full-screen dialog built by openFacebookUrl around dialogWebView; the web client shows it
     * and dismissWebDialog closes it.
     */
    public Dialog webDialog;
    /**
     * Progress dialog shown by openFacebookUrl while its page starts loading; the web client
     * dismisses it when it shows webDialog.
     */
    public ProgressDialog loadingDialog;
    public CardView headerCard;
    public ScrollView scrollView;
    public FrameLayout pageOverlay;
    /**
     * At most one pending upload callback from the WebView. It must be answered exactly once, with
     * null when nothing was chosen, and then cleared; onShowFileChooser answers an older one with
     * null before storing a new one.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Given by the page together with its full-screen view; onHideCustomView tells it the view is
     * gone.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    public SharedPreferences prefs;
    public MenuItem darkThemeMenuItem;
    public MenuItem loginMenuItem;
    public MenuItem messagesMenuItem;
    public MenuItem searchMenuItem;
    public MenuItem profileMenuItem;
    /**
     * Non-null only while a page's full-screen view sits in fullscreenContainer; while it is set,
     * another such request is refused.
     */
    public View customView;
    public FrameLayout fullscreenContainer;
    public ViewGroup rootLayout;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public AppBarLayout.LayoutParams toolbarParams;
    public Drawer drawerResult;
    public AccountHeader drawerHolder;
    public CheckBox notificationsCheck;
    public CheckBox messagesCheck;
    public CheckBox darkModeCheck;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * A file: URI of the camera capture target, set in onShowFileChooser. onActivityResult returns
     * it when a successful result carries no data, then clears it.
     */
    public String pendingPhotoPath;
    public PeopleDatabase dbHelper;
    public WebView dialogWebView;
    /**
     * The WebView of the newest BrowserChromeClient; console messages are forwarded to it.
     */
    public WebView chatWebView;
    public ChatHeadService chatHeadService;
    public boolean isDestroyed = false;
    public SearchView searchView;
    /**
     * Binding callback for ChatHeadService: on connect it keeps the service from its LocalBinder,
     * marks the binding live and calls the bindChatHead hook. onDestroy unbinds while
     * isServiceBound is true.
     */
    public ServiceConnection chatHeadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChatHeadService.LocalBinder binder = (ChatHeadService.LocalBinder) service;
            chatHeadService = binder.service;
            isServiceBound = true;
            bindChatHead();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }
    };
    /**
     * True from onServiceConnected until onServiceDisconnected or the unbind in onDestroy; while
     * it holds and the service is set, onOptionsItemSelected skips a new bind.
     */
    public boolean isServiceBound = false;
    /**
     * Created on each resume that has the night theme on; onPause removes the pending runnable, so
     * it never fires while paused and a fresh one is posted on the next resume.
     */
    public Handler nightThemeHandler;
    public ThemeTimer nightThemeRunnable;
    public String pendingUrl = null;
    public boolean isFirstResume = true;
    // Between onResume and onPause. isWebViewPaused is set once a WebView was paused in the
    // background (PauseWebViewTask); the tabs of MainActivity then pause theirs too.
    public boolean isInForeground = false;
    public boolean isWebViewPaused = false;
    /**
     * System UI flags of rootLayout saved by showVideo and restored by onVideoReady.
     */
    public int savedSystemUiFlags;
    public boolean isAdsEnabled;
    /**
     * Lets the ad holder's slide-in animation run once per activity: the first loaded ad or
     * fallback image clears it.
     */
    public boolean shouldShowAds = true;
    /**
     * isAdLoaded marks a real ad shown and isAdFailed a fallback image shown; the fallback only
     * runs while both are false, so it appears at most once and never after a real ad.
     */
    public boolean isAdLoaded = false;
    public boolean isAdFailed = false;
    /**
     * One listener for the header card, its rows and checkboxes, and the page overlay, dispatching
     * on the clicked view's id; ids without a case do nothing. Most cases close the header before
     * their action.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case 2131296320:
                    hideHeader();
                    addBookmark();
                    Toast.makeText(BaseWebActivity.this, new String(Character.toChars(128278)), Toast.LENGTH_SHORT).show();
                    return;
                case 2131296326:
                    hideHeader();
                    copyPageUrl();
                    return;
                case 2131296330:
                    // The row toggles notificationsCheck and replays its click, which lands in the
                    // notificationsCheck case below and passes the new checked state to
                    // setEditMode, so row and box behave alike.
                    notificationsCheck.toggle();
                    notificationsCheck.callOnClick();
                    return;
                case 2131296332: {
                    String logTag = AppHelper.logTag;
                    hideHeader();
                    downloadPage();
                    return;
                }
                case 2131296333:
                    // Same pattern for messagesCheck: the replayed click copies its new state into
                    // AppHelper.hidingEnabled.
                    messagesCheck.toggle();
                    messagesCheck.callOnClick();
                    return;
                case 2131296335:
                case 2131296442:
                    // Reached from the row and from darkModeCheck itself. The image-block
                    // preference is flipped and darkModeCheck is then set from the stored value,
                    // so the box ends matching the preference; e.g. false becomes true and the box
                    // shows checked. The toolbar layout is then reapplied.
                    if (AppPrefs.isImageBlockEnabled(BaseWebActivity.this)) {
                        AppPrefs.setImageBlockEnabled(BaseWebActivity.this, Boolean.FALSE);
                    } else {
                        AppPrefs.setImageBlockEnabled(BaseWebActivity.this, Boolean.TRUE);
                    }
                    darkModeCheck.setChecked(AppPrefs.isImageBlockEnabled(BaseWebActivity.this));
                    updateToolbarLayout();
                    hideHeader();
                    return;
                case 2131296336:
                    hideHeader();
                    goForward();
                    return;
                case 2131296344:
                    hideHeader();
                    openInBrowser();
                    return;
                case 2131296346:
                    // Edit mode is switched off before the refresh hook runs.
                    setEditMode(false);
                    hideHeader();
                    refreshPage();
                    return;
                case 2131296347: {
                    String logTag = AppHelper.logTag;
                    hideHeader();
                    openPageOptions();
                    return;
                }
                case 2131296349:
                    hideHeader();
                    startActivity(new Intent(BaseWebActivity.this, SettingsActivity.class));
                    overridePendingTransition(2130772035, 2130772041);
                    return;
                case 2131296350:
                    hideHeader();
                    sharePageUrl();
                    return;
                // The composer cases open their page in the dialog WebView; the pageload query in
                // the URL is what FacebookWebViewClient matches to decide which control to click.
                case 2131296353: {
                    String logTag = AppHelper.logTag;
                    openFacebookUrl("https://www.facebook.com/");
                    return;
                }
                case 2131296389:
                    addBookmark();
                    return;
                case 2131296440: {
                    boolean checked = notificationsCheck.isChecked();
                    setEditMode(checked);
                    hideHeader();
                    return;
                }
                case 2131296441:
                    AppHelper.hidingEnabled = messagesCheck.isChecked();
                    hideHeader();
                    return;
                case 2131296444: {
                    String logTag = AppHelper.logTag;
                    openFacebookUrl("https://m.facebook.com/?pageload=composer_checkin");
                    return;
                }
                case 2131296508:
                case 2131296509: {
                    String logTag = AppHelper.logTag;
                    onPhotoAction();
                    return;
                }
                case 2131296591:
                case 2131296592: {
                    String logTag = AppHelper.logTag;
                    shareToFacebook();
                    return;
                }
                case 2131296606: {
                    String logTag = AppHelper.logTag;
                    openPeekPage("https://m.facebook.com/me", getResources().getString(2131820594));
                    return;
                }
                // The page overlay behind the header: a tap on it while the header is open just
                // closes the header.
                case 2131296802:
                    hideHeader();
                    return;
                case 2131296888: {
                    String logTag = AppHelper.logTag;
                    openFacebookUrl("https://m.facebook.com/?pageload=composer_photo");
                    return;
                }
                case 2131297003: {
                    String logTag = AppHelper.logTag;
                    onProfileAction();
                    return;
                }
                case 2131297128: {
                    String logTag = AppHelper.logTag;
                    openFacebookUrl("https://m.facebook.com/?pageload=composer");
                    return;
                }
                default:
                    return;
            }
        }
    };

    /**
     * Shows an update prompt built from remote-config text; skipDefault cancels it outright. A
     * forced prompt (cancelDialog true) cannot be dismissed and its negative button exits the app;
     * an optional one offers a plain dismiss and a skip button, and is not shown when the
     * preference "SkipThisUpdate_" plus the remote version is true, e.g. "SkipThisUpdate_3.0" for
     * version 3 read as a double.
     */
    public void showUpdateDialog(Context context, final String marketLink, boolean cancelDialog, String title, String _content, boolean skipDefault) {
        if (skipDefault) {
            return;
        }
        try {
            if (!cancelDialog && prefs.getBoolean("SkipThisUpdate_" + FirebaseRemoteConfig.getInstance().getDouble("force_update_current_version"), false)) {
                return;
            }

            // The message passes through Html.fromHtml twice: text with escaped tags such as
            // &lt;b&gt;x&lt;/b&gt; becomes the markup <b>x</b> on the first pass and renders bold
            // on the second.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setIcon(getResources().getDrawable(2131230921))
                    .setMessage(Html.fromHtml(Html.fromHtml(_content).toString()))
                    .setPositiveButton(context.getResources().getString(2131820557), new PackageLaunchListener(marketLink, context));

            if (cancelDialog) {
                builder1.setNegativeButton(context.getResources().getString(2131820552), ExitAppListener.INSTANCE);
                builder1.setCancelable(false);
            } else {
                builder1.setNegativeButton(context.getResources().getString(2131820550), null)
                        .setNeutralButton(context.getResources().getString(2131820555), new SkipUpdateClickListener(this));
            }
            // This call decides cancelability for both branches.
            builder1.setCancelable(!cancelDialog);
            AlertDialog alert = builder1.create();
            if (!this.isFinishing()) {
                alert.show();
            }
            try {
                // Stacks the dialog buttons vertically; any failure here leaves the default
                // layout.
                LinearLayout buttonLayout = (LinearLayout) alert.getButton(DialogInterface.BUTTON_POSITIVE).getParent();
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
            } catch (Exception e) {
                // do nothing
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the assets of getResources() rather than those of the base context.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Sets only the shared appFolder; it must run before the first file chooser opens, since
     * onShowFileChooser builds its capture folder from it.
     */
    public void setupWebView() {
        appFolder = getString(2131820617).replace(" ", "");
    }

    public void dismissWebDialog() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
    }

    /**
     * Passes the chosen image URL straight to AppHelper.downloadImage.
     */
    @Override
    public void onItemSelected(String imageURL) {
        AppHelper.downloadImage(this, imageURL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, or a result arriving with no pending callback, go to the default
        // handling.
        if (requestCode != FILECHOOSER_RESULTCODE || fileCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // results stays null for a cancelled or failed result, which tells the page that nothing
        // was picked.
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // A successful result without data is taken as a camera capture: the stored
            // pendingPhotoPath becomes the single result and is then cleared.
            if (intent == null || intent.getData() == null) {
                if (pendingPhotoPath != null) {
                    results = new Uri[]{Uri.parse(pendingPhotoPath)};
                    pendingPhotoPath = null;
                }

            } else {
                // A picked item's data URI is passed on as the single result.
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // The callback is answered and dropped on every path, so the page can open a new chooser
        // later.
        fileCallback.onReceiveValue(results);
        fileCallback = null;
    }

    /**
     * Touches all four menu items, so it may only run after onCreateOptionsMenu has set them.
     */
    public void hideMenuItems() {
        darkThemeMenuItem.setVisible(false);
        searchMenuItem.setVisible(false);
        loginMenuItem.setVisible(false);
        profileMenuItem.setVisible(false);
    }

    /**
     * Builds the account header from every row of PeopleDatabase plus two fixed setting entries,
     * then either attaches it to the existing drawer or, on the first call, builds the drawer
     * around it. The database helper is created once and kept in dbHelper for later rebuilds.
     */
    public void setupDrawer() {
        AppImageLoader imageLoader = new AppImageLoader(this);
        DrawerImageLoader.init(imageLoader);
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder()
                .withActivity(this)
                .withCloseDrawerOnProfileListClick(true)
                .withTextColorRes(R.color.toolbar_title_text)
                .withHeaderBackground(R.drawable.drawer_header_background);
        headerBuilder.withOnAccountHeaderListener(new AccountHeaderListener(this, headerBuilder));
        PeopleDatabase database = dbHelper;
        if (database == null) {
            database = new PeopleDatabase(this);
        }
        dbHelper = database;
        Cursor data = database.getAllPeople();
        while (data.moveToNext()) {
            // Column 0 holds the account id, parsed as a long and used as the profile identifier
            // that onResume later matches against removed ids; column 1 is the name and column 5 a
            // thumbnail URL.
            long id = Long.parseLong(data.getString(0));

            String thumbURL = data.getString(5);

            if (thumbURL != null && !thumbURL.isEmpty()) {
                headerBuilder.addProfiles(new ProfileDrawerItem().withIcon(thumbURL).withName(data.getString(1)).withIdentifier(id));
                continue;
            }
            // With no thumbnail, the icon is a gray text drawable of the name's first two
            // characters, e.g. "Alex" shows "Al".
            TextDrawable drawable = AppHelper.createTextDrawable(data.getString(1).substring(0, 2), Color.GRAY);
            headerBuilder.addProfiles(new ProfileDrawerItem().withIcon(drawable).withName(data.getString(1)).withIdentifier(id));
        }
        // The cursor is closed after the loop so a rebuild does not leave it open.
        data.close();
        // Two setting entries follow the profiles, add account and the accounts list, each with
        // its own click listener that receives this activity.
        headerBuilder.addProfiles(
                new ProfileSettingDrawerItem().withName(R.string.drawer_add_account).withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_add_account)
                        .withIdentifier(2131296357L).withOnDrawerItemClickListener(new AddAccountClickListener(this)),
                new ProfileSettingDrawerItem().withName(R.string.drawer_accounts).withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_accounts)
                        .withIdentifier(2131296694L).withOnDrawerItemClickListener(new AccountsMenuClick(this)));
        drawerHolder = headerBuilder.build();
        // Called again by refreshDrawer: the drawer already wraps the content, so only its
        // account header is replaced by the one just built.
        if (drawerResult != null) {
            drawerHolder.setDrawer(drawerResult);
            drawerResult.setHeader(drawerHolder.getView());
            return;
        }
        PrimaryDrawerItem settingsItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_settings).withIdentifier(2131296349L).withName(R.string.drawer_settings);
        PrimaryDrawerItem howToUseItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_how_to_use).withIdentifier(2131297145L).withName(R.string.drawer_how_to_use);
        PrimaryDrawerItem instagramItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_instagram).withIdentifier(2131296647L).withName(R.string.drawer_instagram);
        PrimaryDrawerItem googleItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_google).withIdentifier(2131296598L).withName(R.string.drawer_google);
        PrimaryDrawerItem messengerWebItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_messenger_web).withIdentifier(2131297187L).withName(R.string.drawer_messenger_web);
        PrimaryDrawerItem desktopMessagesItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_desktop_messages).withIdentifier(2131297186L).withName(R.string.drawer_desktop_messages);
        PrimaryDrawerItem messagesItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_messages).withIdentifier(2131296994L).withName(R.string.drawer_messages);
        PrimaryDrawerItem facebookDesktopItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_facebook_desktop).withIdentifier(2131297185L).withName(R.string.drawer_facebook_desktop);
        PrimaryDrawerItem activeFriendsItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_active_friends).withIdentifier(2131296589L).withName(R.string.drawer_active_friends);
        PrimaryDrawerItem groupsItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_groups).withIdentifier(2131296601L).withName(R.string.drawer_groups);
        PrimaryDrawerItem pagesItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_pages).withIdentifier(2131296873L).withName(R.string.drawer_pages);
        PrimaryDrawerItem marketplaceItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_marketplace).withIdentifier(2131296695L).withName(R.string.drawer_marketplace);
        PrimaryDrawerItem photosItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_photos).withIdentifier(2131296891L).withName(R.string.drawer_photos);
        PrimaryDrawerItem eventsItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_events).withIdentifier(2131296538L).withName(R.string.drawer_events);
        PrimaryDrawerItem memoriesItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_memories).withIdentifier(2131296864L).withName(R.string.drawer_memories);
        PrimaryDrawerItem savedItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_saved).withIdentifier(2131296941L).withName(R.string.drawer_saved);
        PrimaryDrawerItem pokesItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_pokes).withIdentifier(2131296345L).withName(R.string.drawer_pokes);
        PrimaryDrawerItem notesItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_notes).withIdentifier(2131296850L).withName(R.string.drawer_notes);
        PrimaryDrawerItem facebookSettingsItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_facebook_settings).withIdentifier(2131296547L).withName(R.string.drawer_facebook_settings);
        PrimaryDrawerItem analyticsItem = new PrimaryDrawerItem().withTextColorRes(R.color.text_on_light).withIcon(R.drawable.ic_drawer_analytics).withIdentifier(2131296366L).withName(R.string.analytics_view_title);
        // The drawer wraps the activity's current content; the account header scrolls with the
        // list (not sticky).
        drawerResult = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withSliderBackgroundColorRes(R.color.secondary_on_dark)
                .withAccountHeader(drawerHolder, false)
                // The order of these items is the order in the drawer.
                .addDrawerItems(settingsItem, analyticsItem, howToUseItem, new DividerDrawerItem(), activeFriendsItem,
                        messengerWebItem, desktopMessagesItem, messagesItem, facebookDesktopItem, groupsItem, pagesItem,
                        marketplaceItem, photosItem, pokesItem, facebookSettingsItem, new DividerDrawerItem(), instagramItem,
                        googleItem, new DividerDrawerItem(), notesItem, eventsItem, memoriesItem, savedItem)
                .withOnDrawerItemClickListener(new MainMenuItemClick(this))
                .build();
    }

    /**
     * Rebuilds the drawer's account header from the stored accounts (after a logout).
     */
    public void refreshDrawer() {
        setupDrawer();
    }

    /**
     * Resets isDestroyed, sets the require-password flag and copies the power-saving preference
     * into AppHelper before subclasses build their views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        AppPrefs.setRequirePassword(this, true);
        AppHelper.powerSavingMode = AppPrefs.isPowerSavingModeEnabled(this);
    }

    /**
     * Binds views and listeners from the current layout, so it must follow setContentView. For
     * LiteActivity and MainActivity the root must be a DrawerLayout, since it is cast for the
     * drawer toggle, and the app bar's scroll offset is routed to onOffsetChanged.
     */
    public void bindViews() {
        rootLayout = (ViewGroup) findViewById(2131296935);
        toolbar = findViewById(2131297152);
        appBarLayout = findViewById(2131296370);
        setSupportActionBar(toolbar);

        if (this instanceof LiteActivity || this instanceof MainActivity) {
            ActionBar actionBar = getSupportActionBar();
            appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // The toggle rebuilds the options menu each time the drawer opens or closes.
                ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, (DrawerLayout) rootLayout, toolbar, R.string.app_name, R.string.app_name) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        supportInvalidateOptionsMenu();
                    }
                };

                mDrawerToggle.setDrawerIndicatorEnabled(true);
                ((DrawerLayout) rootLayout).setDrawerListener(mDrawerToggle);

                // syncState sets the indicator to the drawer's current open state.
                mDrawerToggle.syncState();
            }
        }
        toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        fullscreenContainer = findViewById(2131297194);
        headerCard = findViewById(2131296693);
        scrollView = findViewById(2131296803);
        pageOverlay = findViewById(2131296802);
        // The overlay has the shared listener but stays non-clickable until showHeader, so it
        // takes no touches while the header is hidden.
        pageOverlay.setOnClickListener(clickListener);
        pageOverlay.setClickable(false);
        pageOverlay.setFocusable(false);
        notificationsCheck = findViewById(2131296440);
        // Each header row and checkbox gets the shared listener; its id in clickListener decides
        // which action runs.
        findViewById(2131296330).setOnClickListener(clickListener);
        notificationsCheck.setOnClickListener(clickListener);
        messagesCheck = findViewById(2131296441);
        findViewById(2131296333).setOnClickListener(clickListener);
        // The messages checkbox starts from the current hiding flag; onResume syncs it again.
        messagesCheck.setChecked(AppHelper.hidingEnabled);
        messagesCheck.setOnClickListener(clickListener);
        findViewById(2131296614).setOnClickListener(clickListener);
        findViewById(2131296332).setOnClickListener(clickListener);
        findViewById(2131296326).setOnClickListener(clickListener);
        findViewById(R.id.header_bookmark).setOnClickListener(clickListener);
        // The header card's own-profile row (its click case opens the profile page in a peek).
        findViewById(R.id.header_profile).setOnClickListener(clickListener);
        findViewById(2131296350).setOnClickListener(clickListener);
        findViewById(R.id.header_composer).setOnClickListener(clickListener);
        findViewById(2131296346).setOnClickListener(clickListener);
        findViewById(2131296347).setOnClickListener(clickListener);
        findViewById(2131296344).setOnClickListener(clickListener);
        findViewById(2131296349).setOnClickListener(clickListener);
        findViewById(2131296335).setOnClickListener(clickListener);
        darkModeCheck = findViewById(2131296442);
        // darkModeCheck shows the image-block preference, matching how its click case toggles it.
        darkModeCheck.setChecked(AppPrefs.isImageBlockEnabled(this));
        darkModeCheck.setOnClickListener(clickListener);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_text));
    }

    /**
     * Fills the ad holder with a banner, or on a failed load with a promo image, unless the holder
     * is missing, the user is pro or ads are off. Independently of that block, a SetFlagRunnable
     * is posted unless AppHelper.adPending is set.
     */
    public void loadAds() {

        MyAdsHolder myAdsHolder = findViewById(2131296359);
        if (myAdsHolder != null) {
            if (!AppHelper.isPro && AppHelper.adsEnabled) {
                // For look-and-feel 2 or 3 with a fixed toolbar, the holder gets a 50 dp bottom
                // margin, truncated to whole pixels, e.g. 137 px at density 2.75.
                int theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("lookFeel", 2);

                if (!AppPrefs.isCollapseToolbarEnabled(this)) {
                    if (theme == 2 || theme == 3) {
                        try {
                            CoordinatorLayout.LayoutParams adContainerParams = (CoordinatorLayout.LayoutParams) myAdsHolder.getLayoutParams();
                            adContainerParams.setMargins(0, 0, 0, (int) (50 * getResources().getDisplayMetrics().density));
                            myAdsHolder.setLayoutParams(adContainerParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);

                myAdsHolder.setVisibilityChangeListener(new AnimationHolder(myAdsHolder));

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // A later ad replaces the earlier view; the random-side slide-in runs only
                        // for the first one.
                        myAdsHolder.removeAllViews(); // remove all old ad views first
                        myAdsHolder.addView(mAdView);
                        if (shouldShowAds) {
                            isAdLoaded = true;
                            shouldShowAds = false;
                            if (Math.random() < 0.5) {
                                AppHelper.slideInFromLeft(myAdsHolder);
                            } else {
                                AppHelper.slideInFromRight(myAdsHolder);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The fallback runs once, and only while no real ad has loaded.
                        if (!isAdLoaded && !isAdFailed) {

                            String promotedPkg = null;
                            String logTag = AppHelper.logTag;

                            boolean isDownloaderInstalled = AppHelper.isPackageInstalled("com.example.mediadownloader", getPackageManager());
                            boolean isPhotoMakerInstalled = AppHelper.isPackageInstalled("com.example.photomaker", getPackageManager());

                            ImageView adImageView = null;
                            int adImageResId = 0;

                            // Promotes whichever of the two companion apps is missing: with only
                            // the downloader installed, the photomaker image and package are used;
                            // with neither, one is picked at random; with both installed the image
                            // id stays 0 and nothing is added.
                            if (isPhotoMakerInstalled || isDownloaderInstalled) {
                                if (!isDownloaderInstalled) {
                                    adImageResId = 2131231094;
                                    promotedPkg = "com.example.mediadownloader";
                                } else if (!isPhotoMakerInstalled) {
                                    adImageResId = 2131231095;
                                    promotedPkg = "com.example.photomaker";
                                }
                            } else {
                                Random rand = new Random();
                                int i3 = rand.nextInt(2);
                                switch (i3) {
                                    case 1:
                                        adImageResId = 2131231094;
                                        promotedPkg = "com.example.mediadownloader";
                                        break;
                                    case 0:
                                    default:
                                        adImageResId = 2131231095;
                                        promotedPkg = "com.example.photomaker";
                                        break;
                                }

                            }
                            if (adImageResId != 0) {
                                adImageView = new ImageView(BaseWebActivity.this);
                                // The promo image is 120 px tall at its natural width, and a tap
                                // goes to LinkClickListener with the promoted package.
                                AppBarLayout.LayoutParams mImageParams = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.WRAP_CONTENT, 120);
                                adImageView.setLayoutParams(mImageParams);
                                adImageView.setImageResource(adImageResId);
                                adImageView.setOnClickListener(new LinkClickListener(BaseWebActivity.this, promotedPkg));
                            }

                            // When both apps are installed, the holder keeps its contents and
                            // isAdFailed stays false, so a later failure tries again.
                            if (adImageView == null) {
                                return;
                            }

                            myAdsHolder.removeAllViews();      // remove previous ad view (if any)
                            myAdsHolder.addView(adImageView);

                            isAdFailed = true;

                            if (shouldShowAds) {
                                shouldShowAds = false;
                                if (Math.random() < 0.5) {
                                    AppHelper.slideInFromLeft(myAdsHolder);
                                } else {
                                    AppHelper.slideInFromRight(myAdsHolder);
                                }
                            }

                            super.onAdFailedToLoad(error);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                // The AdView is handed to AdLoadTask, posted on the main looper after a delay
                // taken from AppHelper.randomInt.
                final Handler adLoadHandler = new Handler(Looper.getMainLooper());
                AdLoadTask adLoadRunnable = new AdLoadTask(this, mAdView);

                String logTag = AppHelper.logTag;
                int delayMillis = (int) 3.0 * 1000;
                adLoadHandler.postDelayed(adLoadRunnable, AppHelper.randomInt(delayMillis, delayMillis) * 2);
            }
        }
        // Unless an ad is already pending, SetFlagRunnable is posted after a delay based on
        // AppHelper.adRefreshSeconds.
        if (!AppHelper.adPending) {
            final Handler adRefreshHandler = new Handler(Looper.getMainLooper());
            SetFlagRunnable setFlagRunnable = SetFlagRunnable.INSTANCE;
            int randomMillis = AppHelper.randomInt((int) AppHelper.adRefreshSeconds * 1000, (int) AppHelper.adRefreshSeconds * 1000);
            adRefreshHandler.postDelayed(setFlagRunnable, randomMillis * 2);
        }
    }

    /**
     * Scrolls the header's scroll view to the top and plays the enter animation, making the card
     * visible as it starts. The overlay then becomes clickable, so a tap outside the card reaches
     * the overlay case of clickListener and closes the header.
     */
    public void showHeader() {
        scrollView.setScrollY(0);
        Animation animationHeader = AnimationUtils.loadAnimation(this, 2130772016);
        animationHeader.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                headerCard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        headerCard.startAnimation(animationHeader);
        pageOverlay.setClickable(true);
        pageOverlay.setFocusable(true);
    }

    /**
     * Default reaction to a theme change: app.util.AppHelper, not the app.config AppHelper used
     * elsewhere, applies the theme colors. onResume and ThemeTimer call it when the stored theme
     * differs from the current one; the arguments are not used here.
     */
    public void onThemeChanged(int currentTheme, int savedTheme) {
        app.util.AppHelper.applyThemeColors(this);
    }

    /**
     * Reverse of showHeader: plays the exit animation, marks the card invisible and makes the
     * overlay non-clickable again so taps reach the page.
     */
    public void hideHeader() {
        Animation animationHeader = AnimationUtils.loadAnimation(this, 2130772012);
        animationHeader.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                headerCard.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        headerCard.startAnimation(animationHeader);
        pageOverlay.setClickable(false);
        pageOverlay.setFocusable(false);
    }

    /** Shows or hides the toolbar's up navigation (BrowserWebViewClient hides it while a search window stays on search pages). */
    public void setNavigationVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    /**
     * Shows or hides messagesMenuItem; before the menu exists the call does nothing.
     */
    public void setProfileItemVisible(Boolean b) {
        if (messagesMenuItem != null) {
            messagesMenuItem.setVisible(b);
        }
    }

    /**
     * loggedIn true shows the login and profile items and hides the dark-theme and search items;
     * false reverses all four. Nothing changes until the menu has created all four.
     */
    public void updateMenuVisibility(Boolean loggedIn) {
        if (darkThemeMenuItem != null && loginMenuItem != null && profileMenuItem != null && searchMenuItem != null) {
            try {
                darkThemeMenuItem.setVisible(!loggedIn);
                searchMenuItem.setVisible(!loggedIn);
                loginMenuItem.setVisible(loggedIn);
                profileMenuItem.setVisible(loggedIn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the user logged in, then fetches siteUrl + "/me" off the main thread; ProfileFetcher
     * stores the cover and profile picture URLs and runs UpdateProfileCallable with this activity.
     */
    public void fetchProfile() {
        AppPrefs.setLoggedIn(this, true);
        new ProfileFetcher(new UpdateProfileCallable(this)).execute(new String[]{AppHelper.siteUrl(this) + "/me"});
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Hook for page titles passed on by BrowserChromeClient; empty here.
     */
    public void onTitleReceived(String title) {
    }

    /**
     * Hook run when the location permission is granted; empty here.
     */
    public void onLocationGranted() {
    }


    /**
     * Enters video mode: saves the root's UI flags for onVideoReady, drops the root padding and
     * sets new flags.
     */
    @Override
    public void showVideo() {
        savedSystemUiFlags = rootLayout.getSystemUiVisibility();
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setSystemUiVisibility(4);
    }

    /**
     * Restores the saved flags and reruns onConfigurationChanged with the current configuration,
     * which may collapse an open search view.
     */
    @Override
    public void onVideoReady() {
        rootLayout.setSystemUiVisibility(savedSystemUiFlags);
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Shows the view and moves it down by its own height over two seconds; fillAfter keeps it at
     * the end position. A view not yet laid out has height 0 and does not move.
     */
    public void slideDown(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(2000);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Mirror of slideDown: the view starts one height lower and slides back to its place.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(2000);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Each open*Page method starts a viewer activity with its extras and the same transition, then
     * calls setOverrideRequirePassword(false); onResume's PIN gate requires
     * isRequirePasswordOverridden to be true, and its other branch calls
     * setOverrideRequirePassword(true).
     */
    public void openWebViewPage(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);

        overridePendingTransition(2130772037, 2130772053);
        AppPrefs.setOverrideRequirePassword(this, false);

    }

    /**
     * Same as openWebViewPage plus a fullscreen extra for PeekActivity.
     */
    public void openPeekPage(String url, String title) {
        Intent intent = new Intent(this, PeekActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fullscreen", true);
        startActivity(intent);

        overridePendingTransition(2130772037, 2130772053);
        AppPrefs.setOverrideRequirePassword(this, false);
    }

    /**
     * The second argument travels as the pageUrl extra beside imageUrl.
     */
    public void openPhotoPage(String url, String dummyImage) {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("imageUrl", url);
        intent.putExtra("pageUrl", dummyImage);
        startActivity(intent);

        overridePendingTransition(2130772037, 2130772053);
        AppPrefs.setOverrideRequirePassword(this, false);
    }

    /**
     * VideoActivity gets only the url extra.
     */
    public void openVideoPage(String url) {
        Intent intent = new Intent(BaseWebActivity.this, VideoActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);

        overridePendingTransition(2130772037, 2130772053);
        AppPrefs.setOverrideRequirePassword(this, false);

    }

    /**
     * Seeds remote-config defaults, loads ads, copies stored settings into AppHelper, handles the
     * first launch and builds the drawer. The passed activity must implement TextCallback, since
     * it is cast for UrlUtils.
     */
    public void initActivity(Activity activity) {
        if (!isRemoteConfigReady) {
            try {
                // The first call in the process posts the remote-config fetch on the main looper
                // 100 ms later and seeds adsEnabled from the stored banner setting.
                new Handler(Looper.getMainLooper()).postDelayed(new RemoteConfigFetchRunnable(this, null), 100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRemoteConfigReady = true;
            // Until the fetch answers, banners follow the stored setting, as the defaults below do.
            AppHelper.adsEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showBannerAds", true);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        marker = this;
        // Remote-config defaults: the update prompt is off and versioned "1", its texts come from
        // resources, and the ad flags start from the stored preferences, so the user's own
        // settings hold until fetched values replace them.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("force_update_required", Boolean.FALSE);
        defaults.put("force_update_current_version", "1");
        defaults.put("force_update_alert_title", getResources().getString(2131821116));
        defaults.put("force_update_alert_message_new", getResources().getString(2131821115));
        defaults.put("force_update_store_url", "com.example.chatunseen");
        defaults.put("onCreat_adsTiming_212", "20");
        Boolean enabled = Boolean.TRUE;
        defaults.put("skip_default", enabled);
        defaults.put("chatunseen_offline_ads_banner", PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("offlineAds", false));
        defaults.put("chatunseen_ads_banner", PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("showBannerAds", true));
        defaults.put("unseen_ads_fb", PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("fbAds", false));
        defaults.put("chatunseen_ads_inter", PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("showIntersAds", true));
        remoteConfig.setDefaultsAsync(defaults);
        // loadAds runs before the drawer is built, using adsEnabled as seeded by the first call in
        // the process or as set since.
        loadAds();
        UrlUtils.textCallback = (TextCallback) activity;
        AppHelper.browserMode = AppPrefs.getBrowserMode(this);
        AppHelper.messagingClient = PreferenceManager.getDefaultSharedPreferences(this).getInt("messagingClient", 4);
        AppHelper.loadAllTabs = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLoadAllTabsEnabled", false));
        AppHelper.topFeedPreferred = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isTopFeedPreferred", false));
        // On the first launch the flag is cleared, the first-open default is stored when AppHelper
        // has none, isClearAppCache is set to 3 and the how-to screen opens over this one.
        if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isFirstOpen", true))) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isFirstOpen", false).apply();
            if (!AppHelper.hasFirstOpenDefault()) {
                AppPrefs.setFirstOpenDefault(this, enabled);
            }
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("isClearAppCache", 3).apply();
            startActivity(new Intent(this, HowToUse.class));
            overridePendingTransition(2130772035, 2130772041);
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).getInt("isClearAppCache", 0);
        }
        // setupDrawer passes toolbar to the drawer, so bindViews must already have run.
        setupDrawer();
    }


    /**
     * Inflates the menu and keeps its items for updateMenuVisibility and hideMenuItems; the
     * profile item starts hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558400, menu);
        profileMenuItem = menu.findItem(2131296323);
        profileMenuItem.setVisible(false);
        loginMenuItem = menu.findItem(2131296322);
        messagesMenuItem = menu.findItem(2131296350);
        searchMenuItem = menu.findItem(2131296348);
        darkThemeMenuItem = menu.findItem(2131296340);
        darkThemeMenuItem.setIcon(app.util.AppHelper.getWidgetIconRes());
        // The search action view gets hint text, close and clear handlers, a transparent plate, a
        // query listener, this activity's searchable info and an animated layout for expanding.
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();

            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            searchEditText.setHint(2131820601);

            searchView.setOnCloseListener(new SearchQueryListener(this));

            ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            clearButton.setOnClickListener(new SearchClearClickListener(this, searchMenuItem));

            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

            searchView.setOnQueryTextListener(new SearchListener(this));

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }

            LinearLayout ll = (LinearLayout) searchView.findViewById(R.id.search_bar);
            LayoutTransition transition = new LayoutTransition();
            ll.setLayoutTransition(transition);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // When hardKeyboardHidden equals 2, an expanded search view is collapsed back to its icon.
        if (newConfig.hardKeyboardHidden == 2) {
            if (searchView != null) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
            }
        }
    }

    /**
     * Sets isDestroyed first so web-client callbacks stop showing dialogs, unbinds the chat-head
     * service if bound and clears Glide's memory cache; any failure is logged and super.onDestroy
     * still runs.
     */
    @Override
    public void onDestroy() {
        try {
            isDestroyed = true;
            if (isServiceBound) {
                unbindService(chatHeadConnection);
                isServiceBound = false;
            }
            com.bumptech.glide.Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Routes toolbar items by id; the ids match the items found in onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // With a drawer, the home button is consumed: an open drawer is closed and a closed one is
        // left alone. Without a drawer it falls through to the checks below and the default
        // handling.
        if (id == android.R.id.home) {
            if (drawerResult != null) {
                if (drawerResult.isDrawerOpen()) {
                    drawerResult.closeDrawer();
                }
                return true;
            }
        }
        if (id == 2131296337) {
            showHeader();
            return true;
        }
        if (id == 2131296323) {
            // The profile item opens messages as a chat head: messagingClient 1 uses the free
            // site, any other value siteUrl + "/messages". Without overlay permission, the
            // permission is requested and no service is started or bound.
            String client = AppHelper.messagingClient == 1 ? "https://free.facebook.com/messages" : AppHelper.siteUrl(this) + "/messages";
            Intent intent = null;
            try {
                if (AppHelper.canDrawOverlays(this)) {
                    Intent serviceIntent = new Intent(this, ChatHeadService.class);
                    serviceIntent.putExtra("start", client);
                    serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Android O and later require startForegroundService for this start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                    intent = serviceIntent;
                } else {
                    AppHelper.requestOverlayPermission(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                // An already bound service is reused through bindChatHead; otherwise binding
                // starts and onServiceConnected calls bindChatHead once connected.
                if (isServiceBound && (chatHeadService != null)) {
                    bindChatHead();
                } else {
                    bindService(intent, chatHeadConnection, Context.BIND_AUTO_CREATE);
                }
            }
            return true;
        }
        // The login and dark-theme items both open messages; only the flag passed to UrlUtils
        // differs.
        if (id == 2131296322) {
            UrlUtils.openMessages(this, false);
            return true;
        }
        if (id == 2131296340) {
            UrlUtils.openMessages(this, true);
            return true;
        }
        // messagesMenuItem runs the onProfileAction hook.
        if (id == 2131296350) {
            onProfileAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty hooks below are called by clickListener, the options menu and the service
     * connection; subclasses override those they support.
     */
    public void onProfileAction() {
    }

    public void setEditMode(boolean b) {
    }

    public void goForward() {
    }

    public void sharePageUrl() {
    }

    public void openPageOptions() {
    }

    public void refreshPage() {
    }

    public void openInBrowser() {
    }

    public void shareToFacebook() {
    }

    public void downloadPage() {
    }

    public void onPhotoAction() {
    }

    /**
     * Called when ChatHeadService connects and when the menu finds it already bound.
     */
    public void bindChatHead() {
    }

    public void copyPageUrl() {
    }

    public void addBookmark() {
    }

    public void updateNavigationButtons() {
    }

    /**
     * The one method every subclass must implement.
     */
    public abstract void reloadPage();

    /**
     * Leaving the foreground cancels a pending theme timer, which onResume posts again, and sets
     * the require-password flag for the next resume's PIN check.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInForeground = false;
        boolean mHandlerValid = nightThemeHandler != null;
        boolean mRunnableValid = nightThemeRunnable != null;
        if (mHandlerValid & mRunnableValid) {
            this.nightThemeHandler.removeCallbacks(this.nightThemeRunnable);
        }
        AppPrefs.setRequirePassword(this, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For REQUEST_LOCATION, an empty result array counts as denied and shows a toast; other
        // codes only reach super.
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationGranted();
                    Log.e(TAG, "Location permission granted");
                } else {
                    Log.e(TAG, "Location permission denied");
                    Toast.makeText(getApplicationContext(), "no permission!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Marks the activity foreground, drops removed accounts from the drawer header and syncs
     * messagesCheck. If the lock is on, a PIN is stored, the password is required and the override
     * flag is true, the PIN screen opens and the rest is skipped; otherwise the toolbar layout is
     * reapplied, both password flags are set to true, a night-theme timer is posted and a theme
     * change is applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;

        long elapsedRealtime = (SystemClock.elapsedRealtime() - AppHelper.lastAdShownTime) / 1000;
        double delaySeconds = AppHelper.adIntervalSeconds;
        // Header profiles whose id appears in AppHelper.removedAccountIds are removed and the header is
        // refreshed. Each entry must parse as a long, and -1 matches nothing.
        if (!AppHelper.removedAccountIds.isEmpty() && drawerHolder != null) {

            for (String recentId : AppHelper.removedAccountIds) {

                drawerHolder.removeProfileByIdentifier(Long.parseLong(recentId));
            }
        }
        messagesCheck.setChecked(AppHelper.hidingEnabled);

        isFirstResume = true;

        if (AppPrefs.isSecurityLockEnabled(this) &&
                PreferenceManager.getDefaultSharedPreferences(this).getString("securityPIN", null) != null &&
                Boolean.valueOf(
                        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("requirePassword", false)) &&
                AppPrefs.isRequirePasswordOverridden(this)
        ) {
            startActivity(new Intent(this, PasswordActivity.class));
        } else {
            updateToolbarLayout();
            AppPrefs.setRequirePassword(this, true);
            AppPrefs.setOverrideRequirePassword(this, true);
            // The timer targets the next boundary: the end of the night hours while inside them,
            // else the start. Both come as HHmm strings placed on today's date, defaulting to 1800
            // and 0600.
            if (AppPrefs.isNightThemeEnabled(this)) {
                Date d = Calendar.getInstance().getTime();
                Calendar calendarStart = Calendar.getInstance();
                Calendar calendarEnd = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm", Locale.getDefault());
                long timeToEnd;
                long timeToStart;
                try {
                    Date dateStart = dateFormat
                            .parse(PreferenceManager.getDefaultSharedPreferences(this)
                                    .getString("nightThemeHoursStart", "1800"));
                    calendarStart.set(Calendar.HOUR_OF_DAY, dateStart.getHours());
                    calendarStart.set(Calendar.MINUTE, dateStart.getMinutes());
                    calendarStart.set(Calendar.SECOND, 0);

                    Date dateEnd = dateFormat
                            .parse(PreferenceManager.getDefaultSharedPreferences(this)
                                    .getString("nightThemeHoursEnd", "0600"));
                    calendarEnd.set(Calendar.HOUR_OF_DAY, dateEnd.getHours());
                    calendarEnd.set(Calendar.MINUTE, dateEnd.getMinutes());
                    calendarEnd.set(Calendar.SECOND, 0);
                } catch (ParseException e) {
                    // A parse failure is only logged; that calendar keeps the current time of day.
                    e.printStackTrace();
                }
                long minutesStart = calendarStart.getTimeInMillis();
                long minutesEnd = calendarEnd.getTimeInMillis();
                long minutesNow = d.getTime();
                String mesage;
                // Example: night from 18:00 to 06:00 and now 23:00; the end is 06:00 today, 17 h
                // in the past, so a day is added to give 7 h. Outside the hours at 12:00, the
                // start at 18:00 is 6 h away.
                if (AppHelper.isNightThemeTime(this)) {
                    mesage = getResources().getString(2131821086);
                    timeToEnd = minutesEnd - minutesNow;
                    if (timeToEnd < 0) {
                        timeToEnd += 24 * 60 * 60 * 1000;
                    }
                } else {
                    mesage = getResources().getString(2131821087);
                    timeToStart = minutesStart - minutesNow;
                    if (timeToStart < 0) {
                        timeToStart += 24 * 60 * 60 * 1000;
                    }
                    timeToEnd = timeToStart;
                }
                // One extra minute puts the timer just past the boundary, so 7 h becomes 7 h 1
                // min.
                timeToEnd += 60 * 1000;
                nightThemeHandler = new Handler(Looper.getMainLooper());
                nightThemeRunnable = new ThemeTimer(mesage);
                nightThemeHandler.postDelayed(nightThemeRunnable, timeToEnd);
            }
            // Applies a theme that changed while away; only LiteActivity and MainActivity then
            // store the current theme, so other subclasses leave the stored value unchanged.
            if (AppPrefs.getCurrentTheme(this) != app.util.AppHelper.getAppTheme(this)) {
                onThemeChanged(AppPrefs.getCurrentTheme(this), app.util.AppHelper.getAppTheme(this));
            }
            if (this instanceof LiteActivity || this instanceof MainActivity) {
                int currentTheme = app.util.AppHelper.getAppTheme(this);
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putInt("currentTheme", currentTheme)
                        .apply();
            }
        }
    }

    /**
     * Receives app-bar offsets for LiteActivity and MainActivity, as registered in bindViews;
     * empty here.
     */
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Applies the collapse-toolbar preference: the scroll flag lets the toolbar scroll away with
     * the content, while 0 pins it. The params are set again so the change takes effect. It then
     * runs clearAppCache when isClearCacheTrue is stored.
     */
    public void updateToolbarLayout() {
        if (AppPrefs.isCollapseToolbarEnabled(this)) {
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            toolbar.setLayoutParams(toolbarParams);
        } else {
            toolbarParams.setScrollFlags(0);
            toolbar.setLayoutParams(toolbarParams);
        }
        boolean mClearCache = Boolean.valueOf(
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .getBoolean("isClearCacheTrue", false));
        if (mClearCache) clearAppCache();
    }

    /**
     * Turns the clear-cache flag off, so updateToolbarLayout does not run this again, and shows a
     * long toast.
     */
    public void clearAppCache() {
        AppPrefs.setClearCacheEnabled(this, false);
        Toast.makeText(this, getResources().getString(2131821104), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens url in a new full-screen dialog WebView. The previous dialog is dismissed and a
     * cancelable loading dialog shown; the dialog itself is shown later by FacebookWebViewClient,
     * not here. Each call replaces dialogWebView, swipeRefresh, loadingDialog and webDialog.
     */
    public void openFacebookUrl(String url) {
        dismissWebDialog();

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setOnCancelListener(new CancelDialogListener(this));
        loadingDialog.show();

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(2131493072, null);
        dialogWebView = view.findViewById(2131296897);
        if (url.contains("sharer")) {
            dialogWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
            if (url.contains("mobile.facebook.com"))
                url = url.replace("mobile.facebook.com", "www.facebook.com");
            else if (url.contains("m.facebook.com"))
                url = url.replace("m.facebook.com", "www.facebook.com");
        } else if (url.equals("https://www.facebook.com/")) {
            dialogWebView.getSettings().setUserAgentString("Mozilla/5.0 (iPad; CPU OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
            dialogWebView.getSettings().setLoadWithOverviewMode(true);
            dialogWebView.getSettings().setUseWideViewPort(true);
        } else {
            dialogWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        }

        // Wide viewport is set here for every URL, on only for the bare www home URL, replacing
        // the earlier setting.
        dialogWebView.getSettings().setUseWideViewPort(url.equals("https://www.facebook.com/"));

        dialogWebView.getSettings().setJavaScriptEnabled(true);
        // Geolocation follows the app's location preference, keeping its database in the files
        // directory when on.
        if (AppPrefs.isLocationAccessEnabled(this)) {
            dialogWebView.getSettings().setGeolocationEnabled(true);
            dialogWebView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        } else {
            dialogWebView.getSettings().setGeolocationEnabled(false);
            dialogWebView.getSettings().setGeolocationDatabasePath(null);
        }
        dialogWebView.setWebViewClient(new FacebookWebViewClient());
        // Creating this chrome client also makes dialogWebView the target of forwarded console
        // messages.
        dialogWebView.setWebChromeClient(new BrowserChromeClient(dialogWebView));
        dialogWebView.loadUrl(url);

        swipeRefresh = view.findViewById(2131296896);
        swipeRefresh.setColorSchemeColors(app.util.AppHelper.getStatusBarColor(this));
        // The refresh layout only shows a spinner driven by the web client; its pull gesture is
        // off.
        swipeRefresh.setEnabled(false);

        webDialog = new Dialog(this);
        webDialog.setCancelable(true);
        webDialog.setOnDismissListener(new WebViewDismissListener(this));

        webDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        webDialog.setContentView(view);

        // The dialog window is stretched to match the screen in both directions.
        android.view.WindowManager.LayoutParams mLayoutParams = webDialog.getWindow().getAttributes();
        mLayoutParams.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        webDialog.getWindow().setAttributes(mLayoutParams);

        AppHelper.setDownloadHandler(this, dialogWebView);
    }

    /**
     * Background fetch of one page sending the WebView's cookies for that URL; onPostExecute then
     * pulls the cover and profile picture URLs from the page text and runs the callable on the
     * main thread.
     */
    public static class ProfileFetcher extends AsyncTask {
        public Callable<Void> callable;

        public ProfileFetcher(Callable<Void> callable) {
            this.callable = callable;
        }

        /**
         * Returns the whole page as a string, or "" when the request throws.
         */
        @Override
        public Object doInBackground(Object[] params) {
            String doc = "";
            String[] urls = (String[]) params;
            try {
                // maxBodySize(0) lifts the body size limit, and the timeout is 600000 ms.
                Document document = Jsoup.connect(urls[0])
                        .maxBodySize(0)
                        .header("Accept-Encoding", "gzip,deflate,sdch")
                        .userAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36")
                        .timeout(600000)
                        .header("Cookie", CookieManager.getInstance().getCookie(urls[0]))
                        .get();
                doc = document.toString();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return doc;
        }

        @Override
        public void onPostExecute(Object o) {
            String output = (String) o;
            super.onPostExecute(output);
            try {
                // Reads 3000 characters from the first "cover-photo", e.g. offsets 500 to 3499,
                // then the part from "profpic" within that window. If either marker is missing or
                // the page ends before the window does, substring throws, nothing is stored and
                // the callable does not run.
                String substring = output.substring(output.indexOf("cover-photo"), output.indexOf("cover-photo") + 3000);
                String substring2 = substring.substring(substring.indexOf("profpic"));
                if (!TextUtils.isEmpty(output)) {
                    String substring3 = UrlUtils.extractImageUrl(substring);
                    AppHelper.coverPhotoUrl = substring3;
                    String substring4 = UrlUtils.extractImageUrl(substring2);
                    AppHelper.profilePicUrl = substring4;
                    callable.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chrome client for the dialog WebView: it forwards console output, handles location, media
     * and upload requests, and shows a page's full-screen view in fullscreenContainer.
     */
    public class BrowserChromeClient extends WebChromeClient {

        public BrowserChromeClient(WebView view) {

            // Each new client makes its view the chatWebView used for console forwarding.
            chatWebView = view;
        }

        /**
         * A page closing its own window closes the dialog.
         */
        @Override
        public void onCloseWindow(WebView eventWebView) {
            dismissWebDialog();
            super.onCloseWindow(eventWebView);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();

            // Messages containing pageDocument are not forwarded; others go to UrlUtils together
            // with chatWebView.
            if (message.contains("pageDocument")) {
                message.replace("pageDocument:", "");
                return super.onConsoleMessage(consoleMessage);
            }
            if (chatWebView == null) {
                return super.onConsoleMessage(consoleMessage);
            }
            UrlUtils.forwardConsoleMessage(BaseWebActivity.
                    this
                    , chatWebView
                    , message);

            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Asks for the platform permission each time; the origin is granted access, without it
         * being remembered, only when the permission is already held. Otherwise the callback is
         * left unanswered.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt
                (String origin, GeolocationPermissions.Callback
                        callback) {
            AppHelper.requestLocationPermission(BaseWebActivity.this);
            if (AppHelper.hasLocationPermission(BaseWebActivity.this)) {
                callback.invoke(origin, true, false);
            }
        }

        /**
         * Undoes onShowCustomView: hides and removes the view, tells the page, shows the app bar
         * and clears customView.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);

            if (fullscreenContainer != null) {
                fullscreenContainer.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
            }

            customViewCallback.onCustomViewHidden();
            appBarLayout.setVisibility(View.VISIBLE);
            customView = null;

        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Uri origin = request.getOrigin();
            String host = origin != null ? origin.getHost() : null;
            if (host != null && "https".equalsIgnoreCase(origin.getScheme())) {
                host = host.toLowerCase(Locale.ROOT);
                if (host.equals("facebook.com") || host.endsWith(".facebook.com")) {
                    request.grant(request.getResources());
                    return;
                }
            }
            request.deny();
        }

        /**
         * Titles from the dialog WebView are ignored, as are empty titles and ones starting with
         * http.
         */
        @Override
        public void onReceivedTitle(WebView eventWebView, String title) {
            super.onReceivedTitle(eventWebView, title);
            if (eventWebView == dialogWebView) return;

            if (title != null && !title.isEmpty() && !title.startsWith("http")) {
                onTitleReceived(title);
            }
        }

        /**
         * The requested orientation is ignored.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        /**
         * Upload flow: request storage permission, refuse when it is not yet held, answer any
         * older callback with null, then either deliver pendingUploadUri at once or open a chooser
         * whose result reaches onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            AppHelper.requestStoragePermission(BaseWebActivity.this);

            // Returning false leaves the request unhandled and the new callback unstored.
            if (!AppHelper.hasStoragePermission(BaseWebActivity.this)) return false;

            // Clear any pending callback before storing the new one
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;

            // A queued upload skips the chooser: the page gets that single URI and both fields are
            // cleared.
            if (pendingUploadUri != null) {
                Uri[] results = new Uri[]{pendingUploadUri};
                fileCallback.onReceiveValue(results);
                fileCallback = null;
                pendingUploadUri = null;
                return true;
            }

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // When a camera app exists, the capture goes to
                // Pictures/<appFolder>/IMG_<millis>.jpg in app-specific storage, shared through
                // the app's FileProvider, and pendingPhotoPath keeps its file: form for
                // onActivityResult.
                File filesDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), appFolder);
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }
                File photoFile = new File(filesDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                takePictureIntent.putExtra("PhotoPath", pendingPhotoPath);
                pendingPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(BaseWebActivity.this, getPackageName() + ".fileprovider", photoFile));
            }

            // The main chooser entry picks images or videos from the gallery, with the camera
            // intent offered as an extra entry.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK);
            contentSelectionIntent.setType("image/*");
            contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

            Intent[] intentArray = new Intent[]{takePictureIntent};
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(2131820645));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Clears the password override before leaving for the chooser, as the open*Page
            // methods do.
            AppPrefs.setOverrideRequirePassword(BaseWebActivity.this, false);
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

            return true;
        }

        /**
         * Only one full-screen view at a time, and only when a container exists; otherwise the
         * page is told at once that the view is hidden.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if ((customView != null) || (fullscreenContainer == null)) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            // The app bar is hidden while the view fills the container.
            appBarLayout.setVisibility(View.GONE);
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.addView(view);
            customViewCallback = callback;
        }
    }

    /**
     * Web client for the composer dialog. It shows the dialog when loading starts or a composer
     * URL enters history, clicks composer controls with injected JavaScript, trims the desktop
     * page with injected styles and closes the dialog on return or home URLs.
     */
    public class FacebookWebViewClient extends PageWebViewClient {
        /**
         * Resource loads counted once page progress passes 50, reset in onPageStarted; style
         * injection and the upload click stop after the third counted load.
         */
        public int pageLoadCount = 0;

        public FacebookWebViewClient() {

        }

        /**
         * A composer URL contains /composer/ or sharer.php or ends with soft=composer. Unless the
         * activity is destroyed, it stops the spinner, swaps the loading dialog for the web dialog
         * and, with an upload queued, clicks the page's file input, which leads to
         * onShowFileChooser delivering the queued URI.
         */
        @Override
        public void doUpdateVisitedHistory(WebView eventWebView, String url, boolean isReload) {
            super.doUpdateVisitedHistory(eventWebView, url, isReload);
            boolean isComposer = url.contains("/composer/") || url.contains("sharer.php") || url.endsWith("soft=composer");
            boolean safeToShow = !isDestroyed;
            if (isComposer && safeToShow) {
                try {
                    swipeRefresh.setRefreshing(false);
                    loadingDialog.dismiss();
                    if (!isFinishing()) {
                        webDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pendingUploadUri != null) {
                    eventWebView.loadUrl("javascript:document.querySelector('input[type=\"file\"]').click();");
                }
            }
        }

        /**
         * Runs on every resource load, so the pageload clicks repeat while the URL stays the same.
         * Checkin clicks the third '_3gin' element, photo and plain composer the first.
         */
        @Override
        public void onLoadResource(WebView eventWebView, String url) {
            super.onLoadResource(eventWebView, url);
            String currentUrl = eventWebView.getUrl();
            if (currentUrl == null) return;
            if (currentUrl.endsWith("composer_checkin")) {
                eventWebView.loadUrl("javascript:document.getElementsByClassName('_3gin')[2].click()");
            }
            if (currentUrl.endsWith("composer_photo")) {
                eventWebView.loadUrl("javascript:document.getElementsByClassName('_3gin')[0].click()");
            }
            if (currentUrl.endsWith("pageload=composer")) {
                eventWebView.loadUrl("javascript:document.getElementsByClassName('_3gin')[0].click()");
            }
            int progress = eventWebView.getProgress();
            boolean isHome = currentUrl.startsWith("https://www.facebook.com/") ||
                    currentUrl.startsWith("https://web.facebook.com/");
            // True for any URL without sharer.php.
            boolean isComposer = !currentUrl.contains("sharer.php");
            // Only on www or web hosts, and only for the first three loads after progress 50:
            // counts 0, 1 and 2 inject the hiding styles, and count 2 also clicks the file input
            // when an upload is queued.
            if (progress > 50 && pageLoadCount < 3) {
                if (isHome && isComposer) {
                    String hideBlueBar = "javascript:function addStyleString(str) { var node = document.createElement('style'); node.innerHTML = str; document.head.appendChild(node); } addStyleString('#pagelet_bluebar, #leftCol, li._1tm3:nth-child(2), ._5pcb, ._4-u2.mvm._495i._4-u8, ._1p1t { display: none !important; }');addStyleString('li._1tm3:nth-child(2), ._5pcb, ._4-u2.mvm._495i._4-u8 { display: none !important; }');addStyleString('#contentCol { margin: auto !important; }');addStyleString('#globalContainer, #contentArea, ._59s7  { width: auto !important; }');";
                    eventWebView.loadUrl(hideBlueBar);

                    if (pageLoadCount == 2) {
                        if (!isDestroyed &&
                                pendingUploadUri != null) {
                            eventWebView.loadUrl("javascript:document.querySelector('input[type=\"file\"]').click();");
                        }
                    }
                }
                pageLoadCount++;
            }
        }

        /**
         * For URLs without ?pageload, clicks the view_photo, view_location or view_overview
         * element, chosen by whether the URL contains photo or else checkin; onPageFinished
         * repeats the same choice.
         */
        @Override
        public void onPageCommitVisible(WebView eventWebView, String url) {
            super.onPageCommitVisible(eventWebView, url);
            if (url == null) {
                return;
            }

            if (!url.contains("?pageload")) {
                if (url.contains("photo")) {
                    eventWebView.loadUrl("javascript:document.querySelector('[name*=\"view_photo\"]').click();");
                } else if (url.contains("checkin")) {
                    eventWebView.loadUrl("javascript:document.querySelector('[name*=\"view_location\"]').click();");
                } else {
                    eventWebView.loadUrl("javascript:document.querySelector('[name*=\"view_overview\"]').click();");
                }
                return;
            }

        }

        @Override
        public void onPageFinished(WebView eventWebView, String url) {
            super.onPageFinished(eventWebView, url);
            // Stops the spinner for every finished page before branching.
            swipeRefresh.setRefreshing(false);

            boolean isChatPage = url.contains("www.facebook.com/messages/t/");
            boolean isPopupDialog = url.contains("?pageload");
            boolean isHome = url.contains("home.php") || url.contains("sharer.php");

            // URLs without ?pageload only get the section click and return.
            if (!isPopupDialog) {
                if (url.contains("photo")) {
                    eventWebView.loadUrl("javascript:document.querySelector('[name*=\"view_photo\"]').click();");
                } else if (url.contains("checkin")) {
                    eventWebView.loadUrl("javascript:document.querySelector('[name*=\"view_location\"]').click();");
                } else {
                    eventWebView.loadUrl("javascript:document.querySelector('[name*=\"view_overview\"]').click();");
                }
                return;
            }

            // For ?pageload URLs that are not home.php, or are sharer.php, the loading dialog is
            // swapped for the web dialog; then, checked in this order, sharer pages get layout
            // styles, www and web pages lose their side columns and two attributes on the first
            // '_5rpu' element, and the photo composer clicks the file input for a queued upload.
            if (!isHome || url.contains("sharer.php")) {
                if (!isDestroyed && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                        if (!isFinishing()) {
                            webDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (url.contains("sharer.php")) {
                    String css = "javascript:function addStyleString(str) { var node = document.createElement('style'); node.innerHTML = str; document.head.appendChild(node); } addStyleString('._5e9y { width: auto !important; }');addStyleString('.uiSelectorRight .uiSelectorMenuWrapper { left:auto; right:auto; }');addStyleString('._5l58 ._5h_u ._3_tq { bottom:auto; }');addStyleString('textarea{ height: auto; resize:  vertical; }');";
                    eventWebView.loadUrl(css);
                    return;
                }

                if (url.startsWith("https://www.facebook.com") ||
                        url.startsWith("https://web.facebook.com")) {
                    String hideBlueBar = "javascript:function removeElement(id) { var node = document.getElementById(id); node.parentNode.removeChild(node); } removeElement('pagelet_bluebar');removeElement('leftCol');removeElement('rightCol');";
                    eventWebView.loadUrl(hideBlueBar);

                    String hideAttributes = "javascript:function removeAttributes(attr) { document.getElementsByClassName('_5rpu')[0].removeAttribute(attr); } removeAttributes('spellcheck');removeAttributes('aria-autocomplete');";
                    eventWebView.loadUrl(hideAttributes);
                    return;
                }

                if (url.endsWith("composer_photo&soft=composer")) {
                    if (pendingUploadUri != null) {
                        eventWebView.loadUrl("javascript:document.querySelector('input[type=\"file\"]').click();");
                    }
                    return;
                }
            }
        }

        /**
         * Each new page resets the counter, starts the spinner and shows the dialog in place of
         * the loading dialog; errors are logged.
         */
        @Override
        public void onPageStarted(WebView eventWebView, String url, Bitmap favicon) {
            super.onPageStarted(eventWebView, url, favicon);
            try {
                swipeRefresh.setRefreshing(true);
                pageLoadCount = 0;
                loadingDialog.dismiss();
                if (!isFinishing()) {
                    webDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Never takes over a load: it always returns false so the WebView loads the URL itself.
         * URLs containing cdn.fbsbx. pass straight through.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String urlNewString) {
            if (urlNewString.contains("cdn.fbsbx.")) return false;
            if (wv.getUrl() != null) {
                // A dialog/return or /home.php?sk= URL closes the dialog, but only once the view
                // has a current URL.
                if (urlNewString.contains("dialog/return") || urlNewString.contains("/home.php?sk=")) {
                    dismissWebDialog();
                }
            }
            // Other home.php?s URLs, e.g. /home.php?s=1, show a toast and close the dialog;
            // /home.php?sk= URLs are handled only by the check above.
            if (urlNewString.contains("/home.php?s")) {
                if (!urlNewString.contains("/home.php?sk=")) {
                    Toast.makeText(BaseWebActivity.this, getResources().getString(2131821106), Toast.LENGTH_SHORT).show();
                    dismissWebDialog();
                }
            }
            return false;
        }

        /**
         * Newer WebViews call this overload; it reuses the string version and still returns false.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            shouldOverrideUrlLoading(view, request.getUrl().toString());
            return false;
        }
    }


    /**
     * The ad holder's visibility listener. It keeps the holder, so the hide and retry tasks that
     * MyAdsHolder posts can animate it.
     */
    public static class AnimationHolder implements MyAdsHolder.VisibilityChangeListener {
        public final MyAdsHolder target;

        public AnimationHolder(MyAdsHolder target) {
            this.target = target;
        }
    }

    /**
     * Posted by onResume for the next start or end of the night hours. It shows its message and
     * applies and records the theme, as onResume does when the theme has changed.
     */
    public class ThemeTimer implements Runnable {
        public final String message;

        public ThemeTimer(String message) {
            this.message = message;
        }

        /**
         * Does not reschedule itself; the next timer is posted by the next onResume, and message
         * is the string onResume picked for the boundary it targets.
         */
        @Override
        public void run() {
            BaseWebActivity activity = BaseWebActivity.this;
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            if (AppPrefs.getCurrentTheme(activity) != app.util.AppHelper.getAppTheme(activity)) {
                onThemeChanged(AppPrefs.getCurrentTheme(activity), app.util.AppHelper.getAppTheme(activity));
            }
            if (activity instanceof LiteActivity || activity instanceof MainActivity) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putInt("currentTheme", app.util.AppHelper.getAppTheme(activity)).apply();
            }
        }
    }


}
