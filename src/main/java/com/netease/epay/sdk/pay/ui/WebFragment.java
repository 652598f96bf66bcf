/*
 * Copies its own argument names onto the "url" and "isNeedTitle" keys the base web fragment reads,
 * then handles back in two steps. First the page itself may go back; if not, a user-abort event
 * goes to the controller named by getControllerName. This base returns null, so back falls through
 * to the activity unless a subclass names a controller.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * 支付业务的网页：打开参数WebView_postUrl的页面；页面没有给出结果就关闭时，向getControllerName()的Controller报用户取消
 */
public class WebFragment extends WebViewFragment {

    public String getControllerName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Mapping is skipped when "url" is already present, and it must run before super.onCreate
        // so the base sees the keys. The title shows unless WebView_isNeedTitle is false.
        if (args != null && !args.containsKey("url")) {
            args.putString("url", args.getString("WebView_postUrl"));
            args.putBoolean("isNeedTitle", args.getBoolean("WebView_isNeedTitle", true));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed()) {
            return true;
        }
        // A null name or an unregistered controller returns false, so WebActivity runs its default
        // back.
        BaseController controller = getControllerName() != null ? ControllerRouter.getController(getControllerName()) : null;
        if (controller == null) {
            return false;
        }
        controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
        return true;
    }
}
