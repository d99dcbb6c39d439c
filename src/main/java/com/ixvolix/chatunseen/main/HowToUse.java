/*
 * Builds and shows an intro of slides with AppIntro. Each slide's title and HTML description come
 * from string resources, and each has an icon and a background colour. The slides are added in a
 * fixed order, with the fourth included only when AppHelper.powerSavingMode is set. Pressing Done
 * or Skip fades out and closes the intro.
 */
package com.ixvolix.chatunseen.main;

import android.os.Bundle;
import android.text.Html;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixvolix.chatunseen.R;

import app.config.AppHelper;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * Intro with six slides, or five when AppHelper.powerSavingMode is false.
 */
public class HowToUse extends AppIntro {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // app.util.AppHelper differs from the imported app.config.AppHelper. The locale is applied
        // here, before any string resource below is read.
        app.util.AppHelper.applyLocale(this);

        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle(getResources().getString(R.string.welcomeScreenHeader1));
        // Descriptions are parsed as HTML, so markup in the string resources shows up as styled
        // text.
        sliderPage1.setDescription(Html.fromHtml(getResources().getString(R.string.welcomeScreenContent1)));
        sliderPage1.setImageDrawable(R.drawable.ic_start);
        sliderPage1.setBgColor(ContextCompat.getColor(this, R.color.teal_700));

        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getResources().getString(R.string.howtouse_quickaccess_header));
        sliderPage2.setDescription(Html.fromHtml(getResources().getString(R.string.howtouse_quickaccess_content)));
        sliderPage2.setImageDrawable(R.drawable.ic_quick_access);
        sliderPage2.setBgColor(ContextCompat.getColor(this, R.color.blue_700));

        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle(getResources().getString(R.string.howtouse_permissionsneeded_header));
        sliderPage3.setDescription(Html.fromHtml(getResources().getString(R.string.howtouse_permissionsneeded_content)));
        sliderPage3.setImageDrawable(R.drawable.ic_permissions);
        sliderPage3.setBgColor(ContextCompat.getColor(this, R.color.deep_orange_800));

        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle(getResources().getString(R.string.techpreview_title));
        sliderPage4.setDescription(Html.fromHtml(getResources().getString(R.string.techpreview_content)));
        sliderPage4.setImageDrawable(R.drawable.ic_star);
        sliderPage4.setBgColor(ContextCompat.getColor(this, R.color.purple_900));

        SliderPage sliderPage5 = new SliderPage();
        sliderPage5.setTitle(getResources().getString(R.string.howtouse_recentdownloads_header));
        sliderPage5.setDescription(Html.fromHtml(getResources().getString(R.string.howtouse_recentdownloads_content)));
        sliderPage5.setImageDrawable(R.drawable.ic_mystatuses);
        sliderPage5.setBgColor(ContextCompat.getColor(this, R.color.purple_800));

        SliderPage sliderPage6 = new SliderPage();
        sliderPage6.setTitle(getResources().getString(R.string.welcomeScreenHeader4));
        sliderPage6.setDescription(Html.fromHtml(getResources().getString(R.string.welcomeScreenContent4)));
        sliderPage6.setImageDrawable(R.drawable.ic_finish);
        sliderPage6.setBgColor(ContextCompat.getColor(this, R.color.teal_800));

        // Slides are added in the order shown, and that order is the order users swipe through.
        addSlide(AppIntroFragment.newInstance(sliderPage1));
        addSlide(AppIntroFragment.newInstance(sliderPage2));
        addSlide(AppIntroFragment.newInstance(sliderPage3));
        // powerSavingMode is read once, here. A change after this point does not add or remove the
        // slide.
        if(AppHelper.powerSavingMode){
            addSlide(AppIntroFragment.newInstance(sliderPage4));
        }
        addSlide(AppIntroFragment.newInstance(sliderPage5));
        addSlide(AppIntroFragment.newInstance(sliderPage6));

        // The skip button is hidden, so the intro is left through Done on the last slide.
        showSkipButton(false);

        // Selects the library's flow animation for moving between slides.
        setFlowAnimation();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // The fade transition is set, and then the activity finishes.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip behaves the same as Done: fade, then finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
