/*
 * Hosts one content fragment at a time in FRAGMENT_LAYOUT_ID. setContentFragment pushes each
 * fragment onto a private stack and replaces the container. onBackPressed first undoes
 * FragmentManager back-stack entries, then pops the private stack, and only when a single fragment
 * is left goes to interceptExit. Subclasses supply the first fragment and can override the
 * exit-dialog hooks; by default there is no message and exit is immediate.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;

import java.util.Stack;

/**
 * 内容为单个Fragment的页面：首个Fragment由getFirstFragment给出
 */
public abstract class FragmentLayoutActivity extends SdkActivity {
    // 内容Fragment所在的容器
    public static final int FRAGMENT_LAYOUT_ID = R.id.fragment_content;
    // 依次显示过的内容Fragment，跳转处理时回退用
    private final Stack<Fragment> fragments = new Stack<>();

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_fragment_layout);
        // On restore the FragmentManager recreates the shown fragment itself, so adding the first
        // one again would stack a duplicate; the private stack starts empty in that case.
        if (savedInstanceState == null) {
            Fragment fragment = getFirstFragment();
            if (fragment != null) {
                setContentFragment(fragment);
            }
        }
    }

    public abstract Fragment getFirstFragment();

    public void setContentFragment(Fragment fragment) {
        // The fragment is pushed before the transaction so onBackPressed can go back to the one
        // below. commitAllowingStateLoss lets this run even after state has been saved.
        fragments.push(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(FRAGMENT_LAYOUT_ID, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Gives the redirect handler this activity's stack of shown fragments.
     */
    public void setFragments(RedirectHandlerImpl redirectHandler) {
        redirectHandler.setFragments(fragments);
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    // 依次退回显示过的内容Fragment，退回到第一个Fragment之外时是退出本页面：交给interceptExit
    @Override
    public void onBackPressed() {
        // Entries added with addToBackStack (FullSdkFragment.addNextFragment2Activity) are undone
        // first; the private stack is left alone then.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (fragments.size() > 1) {
            // Drops the current fragment and shows the one below it again. Example: after A then
            // B, back shows A and leaves [A]; the next back reaches interceptExit.
            fragments.pop();
            Fragment previous = fragments.peek();
            getSupportFragmentManager().beginTransaction()
                    .replace(FRAGMENT_LAYOUT_ID, previous, previous.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            interceptExit();
        }
    }

    // 有退出提示时先确认：左键退出，右键留下
    public void interceptExit() {
        final String msg = getExitDialogMsg();
        // No message means no confirmation: the page exits at once.
        if (msg == null) {
            realExit();
            return;
        }
        // Labels and clicks go through overridable hooks, so subclasses change text or behaviour
        // without building their own dialog.
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public String getLeft() {
                return interceptExitDialogLeft();
            }

            @Override
            public String getRight() {
                return interceptExitDialogRight();
            }

            @Override
            public void leftClick() {
                exitDialogLeftClick();
            }

            @Override
            public void rightClick() {
                exitDialogRightClick();
            }
        }), this);
    }

    protected String getExitDialogMsg() {
        return null;
    }

    protected String interceptExitDialogLeft() {
        return getString(R.string.epaysdk_ok);
    }

    protected String interceptExitDialogRight() {
        return getString(R.string.epaysdk_cancel);
    }

    protected void exitDialogLeftClick() {
        realExit();
    }

    /**
     * Does nothing by default, so the user stays on the page.
     */
    protected void exitDialogRightClick() {
    }

    // 用户退出：交给exitNotify（默认关闭页面）
    protected void realExit() {
        // Reports USER_ABORT; SdkActivity's default exitNotify just finishes.
        exitNotify(ErrorCode.CUSTOM_CODE.USER_ABORT);
    }
}
