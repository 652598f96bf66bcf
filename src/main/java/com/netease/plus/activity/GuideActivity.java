/*
 * Builds a ViewPager in code, with one full-screen TextView per entry in PAGES, each colored from
 * COLORS at the same index. Only the last page is clickable. Its click stores the "guideShown"
 * flag in the injected preferences, starts MainActivity and finishes this activity, so back does
 * not return to the guide.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 首次启动的引导页：左右滑动的几页介绍，最后一页点击“立即体验”记下已引导并进入 MainActivity。
 */
public class GuideActivity extends BaseActivity {
    private static final String[] PAGES = {"玩游戏，攒积分", "积分兑好礼，福利天天领", "会员专属特权\n\n立即体验"};
    /**
     * Must have at least as many entries as PAGES, since instantiateItem indexes both arrays with
     * the same position.
     */
    private static final int[] COLORS = {0xFFE54C42, 0xFF3F51B5, 0xFF4CAF50};

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clipboardCheckEnabled = false;
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is also its own key object, so this identity check matches the
                // object returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setText(PAGES[position]);
                page.setTextSize(22);
                page.setTextColor(Color.WHITE);
                page.setGravity(Gravity.CENTER);
                page.setBackgroundColor(COLORS[position]);
                if (position == PAGES.length - 1) {
                    page.setOnClickListener(v -> enterMain());
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing the view the pager hands back keeps the container from piling up pages
                // as the user swipes.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    private void enterMain() {
        // apply writes in the background, but the in-memory value is set before MainActivity
        // starts.
        prefs.edit().putBoolean("guideShown", true).apply();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
