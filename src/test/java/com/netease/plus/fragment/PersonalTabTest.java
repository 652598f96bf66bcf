package com.netease.plus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.activity.InfoActivity;
import com.netease.plus.activity.MainActivity;
import com.netease.plus.databinding.HeaderPanelBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest extends AppRun {

    private static PersonalFragment openTab(MainActivity main) {
        main.findViewById(R.id.tab_personal).performClick();
        AppRun.idle();
        return (PersonalFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalFragment).findFirst().get();
    }

    @Test
    public void loggedOutUserSeesTheLoginEntryAndALoggedInOneTheirLevelPointsDotsAndCards() throws Exception {
        MainActivity main = AppRun.firstStart();
        PersonalFragment tab = openTab(main);
        assertEquals(View.VISIBLE, tab.binding.bannerLayout.getVisibility());
        assertEquals(View.GONE, tab.binding.statsLayout.getVisibility());
        await(() -> "独家游戏特权".equals(tab.binding.headerInclude.vipTitleText.getText().toString()));

        AppRun.signIn("personal-user");
        AppApiHandler.User user = AppApiHandler.current().user("personal-user");
        user.nickname = "Lin";
        user.level = 4;
        user.points = 1200;
        user.serviceReplies = 1;
        // a minute short of 30 days: the card reads 29 whether or not the clock moves before the server reads it
        user.gameExpireTime = System.currentTimeMillis() + 86_400_000L * 30 - 60_000L;
        AppApiHandler.current().awardPrize("personal-user", 3, "Mug", 0, 10);
        tab.refreshData();
        HeaderPanelBinding body = tab.binding.headerInclude;
        await(() -> "1200".equals(body.pointsText.getText().toString())
                && body.customServiceIcon.getVisibility() == View.VISIBLE
                && "Game member".equals(body.vipTitleText.getText().toString())
                && body.unconfirmedDot.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, tab.binding.bannerLayout.getVisibility());
        assertEquals(View.VISIBLE, tab.binding.statsLayout.getVisibility());
        assertEquals(View.VISIBLE, body.loggedInLayout.getVisibility());
        assertTrue(AppRun.find(tab.getView().findViewById(R.id.personal_user_layout), "Lin") instanceof TextView);
        assertEquals(4, tab.binding.avatarView.getDrawable().getLevel());
        assertEquals("Lv.4 会员权益", body.privilegeText.getText().toString());
        assertEquals(View.VISIBLE, tab.binding.serviceIcon.getVisibility());
        assertTrue(body.vipSubtitleText.getText().toString().startsWith("Valid for 29"));

        // a tap on the signed-in header's avatar opens the profile
        View avatar = tab.getView().findViewById(R.id.personal_user_info_icon);
        int[] at = new int[2];
        avatar.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + avatar.getWidth() / 2f, at[1] + avatar.getHeight() / 2f, 0));
        }
        AppRun.idle();
        assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a supreme member gets the supreme page with its perk cards
        user.supreme = true;
        tab.refreshData();
        await(() -> tab.binding.mainScroll.getVisibility() == View.VISIBLE && tab.binding.noticeFlipper.getChildCount() == 2);
        assertEquals(View.GONE, tab.binding.noticeScroll.getVisibility());
        assertTrue(AppRun.find(tab.binding.noticeFlipper.getChildAt(0), "Private butler") != null);
    }
}
