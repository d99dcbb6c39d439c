// Stand-in for AppIntro (com.github.paolorotolo.appintro), which no registry serves for androidx: only the members
// the app calls. Slides show one at a time above a bar with Skip and Next/Done; Next turns the page (the flow
// animation is a plain page change), Done on the last slide calls onDonePressed, Skip calls onSkipPressed.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private FrameLayout pages;
    private Button skip;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pages = new FrameLayout(this);
        pages.setId(View.generateViewId());
        root.addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        skip = new Button(this);
        skip.setText("Skip");
        skip.setOnClickListener(v -> onSkipPressed(slides.get(current)));
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (current < slides.size() - 1) show(current + 1);
            else onDonePressed(slides.get(current));
        });
        bar.addView(skip, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (current < 0) show(0);
        else show(current);
    }

    public void showSkipButton(boolean show) {
        skip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFlowAnimation() {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    /**
     * Pages turn only through Next here, while AppIntro's ViewPager also turns them by swiping.
     */
    private void show(int index) {
        if (index != current) {
            current = index;
            getSupportFragmentManager().beginTransaction().replace(pages.getId(), slides.get(index)).commit();
        }
        next.setText(index == slides.size() - 1 ? "Done" : "Next");
    }
}
