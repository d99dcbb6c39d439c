/*
 * Moves a FloatingActionMenu out of the way of Snackbars inside a CoordinatorLayout.
 * layoutDependsOn makes every Snackbar layout a dependency, so the parent calls
 * onDependentViewChanged whenever one moves. That method shifts the menu up by the tallest
 * overlapping Snackbar and stores the shift in dependencyOffset, so an unchanged position does no
 * work.
 */
package com.ixvolix.chatunseen.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FamBehavior extends CoordinatorLayout.Behavior {

    /**
     * Translation last applied to the menu; it starts at 0 and is never positive.
     */
    public float dependencyOffset;

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior from
     * layout XML; both arguments are ignored.
     */
    public FamBehavior(Context c, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View fabView, View dep) {
        if (fabView instanceof FloatingActionMenu && dep instanceof Snackbar.SnackbarLayout) {
            List<View> dependentViews = parent.getDependencies(fabView);

            int viewCount = dependentViews.size();

            float translationYMin = 0;

            for (int i = 0; i < viewCount; i++) {
                View view = dependentViews.get(i);

                if (view instanceof Snackbar.SnackbarLayout
                        && parent.doViewsOverlap(fabView, view)) {

                    // Starting at 0 keeps the result at or below 0: a 120 px Snackbar fully shown
                    // gives -120, and one halfway in with translationY 60 gives -60.
                    translationYMin = Math.min(translationYMin,
                            view.getTranslationY() - view.getHeight());
                }
            }

            if (translationYMin != dependencyOffset) {
                ViewCompat.animate(fabView).cancel();

                // A jump of exactly one Snackbar height, such as 0 to -120 when it appears at
                // once, is animated; smaller steps follow a sliding Snackbar frame by frame.
                if (Math.abs(translationYMin - dependencyOffset) == (float) dep.getHeight()) {
                    ViewPropertyAnimatorCompat vpac = ViewCompat.animate(fabView);

                    vpac.translationY(translationYMin);
                    vpac.setListener(null);
                } else {
                    fabView.setTranslationY(translationYMin);
                }
                dependencyOffset = translationYMin;
            }
        }
        return false;
    }
}
