/*
 * Extends the chat-head library's default configuration with this app's spacing, head size and
 * close-button size. Every value is converted from dp to pixels for the device density, e.g. heads
 * are 60 dp square.
 */
package c.k.a.f.listeners;

import android.content.Context;

import app.util.AppHelper;

import com.flipkart.chatheads.ui.ChatHeadDefaultConfig;

public class ChatHeadParams extends ChatHeadDefaultConfig {

    public ChatHeadParams(Context context) {
        super(context);


        setHeadHorizontalSpacing(AppHelper.dpToPx(context,-2));
        setHeadVerticalSpacing(AppHelper.dpToPx(context,2));

        setHeadWidth(AppHelper.dpToPx(context,60));
        setHeadHeight(AppHelper.dpToPx(context,60));
        setCloseButtonHeight(AppHelper.dpToPx(context,70));
        setCloseButtonWidth(AppHelper.dpToPx(context,70));

        AppHelper.dpToPx(context,100);

        AppHelper.dpToPx(context,62);
        AppHelper.dpToPx(context,62);
    }
    
}
