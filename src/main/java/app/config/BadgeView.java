/*
 * Builds the badge and attaches it in a fixed order: styling first, then hidden, then put into
 * place. When the target has a ViewGroup parent, a FrameLayout wrapper takes the target's slot,
 * the target goes inside it and the badge is stacked on top. show, hide and
 * setBadgeBackgroundColor only change the badge itself, never the wrapper.
 */
package app.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count badge drawn over the top-right corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place (and layout params) in the parent and that it fills; the badge
 * starts hidden.
 */
public class BadgeView extends TextView {

    public final View target;
    /**
     * Kept as a field so setBadgeBackgroundColor can recolour the same drawable that was set as
     * the background.
     */
    public final GradientDrawable badgeBackground = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // dip scales by display density, so 5 becomes 5 px at density 1 and 15 px at density 3.
        int padding = dip(5);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        badgeBackground.setCornerRadius(dip(8));
        badgeBackground.setColor(Color.RED);
        setBackground(badgeBackground);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(0, dip(5), dip(5), 0);
        setLayoutParams(params);
        setVisibility(View.GONE);
        // Without a ViewGroup parent nothing is wrapped and the badge stays unattached.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // Index and params are read before removeView so the wrapper lands in the same slot
            // under the same size rules.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            // A view can have only one parent, so the target must leave its parent before the
            // wrapper can take it.
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the target so it draws above it.
            container.addView(this);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        badgeBackground.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dip(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
