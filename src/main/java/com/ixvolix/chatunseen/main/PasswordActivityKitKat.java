/*
 * Runs a PIN-only lock screen: ten digit keys, a backspace and four dots that fill as digits are
 * typed. The screen has no fingerprint support. When the fourth digit arrives, appendDigit posts a
 * PasswordCheckTask 200 ms later. An intent extra "from" = "settings" switches the screen into
 * settings mode, which changes the prompt, hides reset and makes Back close the screen. Reset
 * clears the lock preferences and logs out.
 */
package com.ixvolix.chatunseen.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.config.AppPrefs;
import app.listeners.PasswordCheckTask;
import app.util.AppHelper;

import com.ixvolix.chatunseen.R;

public class PasswordActivityKitKat extends AppCompatActivity implements View.OnClickListener {
    /**
     * pinInput holds the digits typed so far, kept between 0 and 4 characters by appendDigit and
     * backspace.
     */
    public String pinInput = "", pendingValue = null;

    /**
     * Set only in onCreate when launched from settings; onBackPressed reads it.
     */
    public Boolean isSettingsMode = false;

    public TextView messageView;
    public ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.applyTheme(this);
        setContentView(R.layout.activity_password);

        messageView = findViewById(R.id.message);

        ((TextView) findViewById(R.id.number1)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number2)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number3)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number4)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number5)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number6)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number7)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number8)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number9)).setOnClickListener(this);
        ((TextView) findViewById(R.id.number0)).setOnClickListener(this);

        pinDot1 = findViewById(R.id.pin_dot1);
        pinDot2 = findViewById(R.id.pin_dot2);
        pinDot3 = findViewById(R.id.pin_dot3);
        pinDot4 = findViewById(R.id.pin_dot4);

        ((ImageView) findViewById(R.id.action_backspace)).setOnClickListener(this);

        String from = getIntent().getStringExtra("from");
        // Opened from settings, it asks for the existing PIN and disables a lock that is on once
        // that PIN is entered. The reset button is hidden, so the PIN cannot be wiped from this flow.
        if ("settings".equals(from)) {
            messageView.setText(getResources().getString(R.string.enter_your_existing_pin));

            isSettingsMode = true;

            findViewById(R.id.reset_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.reset_button).setOnClickListener(this);

            messageView.setText(getResources().getString(R.string.enter_your_pin));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds a digit and reveals the dot for the new length. For example, "4" + "7" gives length 2,
     * so dot 2 appears. At length 4 the check is posted 200 ms later, which lets the last dot
     * animate first.
     */
    public final void appendDigit(String digit) {
        pinInput = pinInput + digit;

        switch (pinInput.length()) {
            case 1:
                pinDot1.setVisibility(View.VISIBLE);
                pinDot1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                break;
            case 2:
                pinDot2.setVisibility(View.VISIBLE);
                pinDot2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                break;
            case 3:
                pinDot3.setVisibility(View.VISIBLE);
                pinDot3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                break;
            case 4:
                pinDot4.setVisibility(View.VISIBLE);
                pinDot4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up));
                new Handler(Looper.getMainLooper()).postDelayed(new PasswordCheckTask(this), 200);
                break;
            // Length 5, from a tap before the posted check runs, clears the dots and the input.
            default:
                findViewById(R.id.pin_dot1).setVisibility(View.GONE);
                findViewById(R.id.pin_dot2).setVisibility(View.GONE);
                findViewById(R.id.pin_dot3).setVisibility(View.GONE);
                findViewById(R.id.pin_dot4).setVisibility(View.GONE);

                pinInput = "";
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isSettingsMode) {
            finish();

            overridePendingTransition(R.anim.fade_in_slow, R.anim.wait_200);
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.number0:
                appendDigit("0");
                return;
            case R.id.number1:
                appendDigit("1");
                return;
            case R.id.number2:
                appendDigit("2");
                return;
            case R.id.number3:
                appendDigit("3");
                return;
            case R.id.number4:
                appendDigit("4");
                return;
            case R.id.number5:
                appendDigit("5");
                return;
            case R.id.number6:
                appendDigit("6");
                return;
            case R.id.number7:
                appendDigit("7");
                return;
            case R.id.number8:
                appendDigit("8");
                return;
            case R.id.number9:
                appendDigit("9");
                return;
            case R.id.action_backspace:
                // Hides the dot for the current length, then drops the last digit; for example,
                // "12" hides dot 2 and becomes "1". Zero length does nothing.
                switch (pinInput.length()) {
                    case 0:
                        return;
                    case 1:
                        pinDot1.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    case 2:
                        pinDot2.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    case 3:
                        pinDot3.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    case 4:
                        pinDot4.setVisibility(View.GONE);
                        pinInput = pinInput.substring(0, pinInput.length() - 1);
                        return;
                    // Any longer input is cleared in full.
                    default:
                        pinDot1.setVisibility(View.GONE);
                        pinDot2.setVisibility(View.GONE);
                        pinDot3.setVisibility(View.GONE);
                        pinDot4.setVisibility(View.GONE);

                        pinInput = "";
                        return;
                }
            case R.id.reset_button:
                // Reset disables every lock setting and clears the PIN. It then commits removal of
                // "userBookmarks" synchronously, logs out and closes the screen.
                AppPrefs.setRequirePassword(this, false);
                AppPrefs.setOverrideRequirePassword(this, false);
                AppPrefs.setSecurityLockEnabled(this, false);
                AppPrefs.setFingerprintLockEnabled(this, false);
                AppPrefs.setSecurityPin(this, null);

                PreferenceManager.getDefaultSharedPreferences(this).edit().remove("userBookmarks").commit();
                app.config.AppHelper.logout(this);

                finish();

                overridePendingTransition(R.anim.fade_in_slow, R.anim.wait_200);
                return;
            default:
                return;
        }
    }
}
