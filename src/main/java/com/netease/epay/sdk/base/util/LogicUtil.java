/*
 * Shared business helpers. JSON building goes through jsonPut, which swallows errors. Fragment
 * display funnels into showFragmentWithConfig, which replaces any fragment under the same tag in
 * one transaction. Loading dialogs are added under a tag and later found by that same tag, so
 * showLoading and dismissLoading need matching tags on the same activity. resetCacheData and
 * finishPay clear static BaseData fields between flows.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.ui.LoadingFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务公共逻辑：json拼装、Fragment显示、loading、软键盘
 */
public class LogicUtil {

    /**
     * A null json or key is skipped silently. A JSONException, which put throws for NaN or
     * infinite numbers, is logged instead of propagated.
     */
    public static void jsonPut(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.e("jsonPut error: " + key, e);
        }
    }

    // 注册时下发的短密码加密因子，随密码一起提交
    public static JSONObject getFactor(CustomerDataBus bus) {
        // Always returns an object, empty for a null bus, so callers can attach it without a null
        // check.
        JSONObject factor = new JSONObject();
        if (bus != null) {
            jsonPut(factor, "wordStart", bus.wordStart);
            jsonPut(factor, "wordEnd", bus.wordEnd);
            jsonPut(factor, "mStart", bus.mStart);
            jsonPut(factor, "mEnd", bus.mEnd);
            jsonPut(factor, "nStart", bus.nStart);
            jsonPut(factor, "nEnd", bus.nEnd);
        }
        return factor;
    }

    // 11位手机号隐去中间四位，如138****5678；其它原样返回
    public static String formatPhoneNumber(String phone) {
        // Exactly eleven digits are required, so a number with a country prefix or spaces is
        // returned unchanged. Example: "13812345678" gives "138" + "****" + "5678".
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // 文本中的电话号码（客服电话、手机号），没有时返回null
    public static String catchPhoneNum(String text) {
        if (text == null) {
            return null;
        }
        // At each position the alternatives are tried in order: an 11-digit number starting with
        // 1, then 3 or 4 digits with an optional hyphen and 7 or 8 more, then any 5 digits. Only
        // the first match is returned, so "010-12345678" is found whole, but "123456" yields
        // "12345".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("1\\d{10}|\\d{3,4}-?\\d{7,8}|\\d{5}").matcher(text);
        return m.find() ? m.group() : null;
    }

    // json数组转列表，解析失败返回null
    public static <T> java.util.ArrayList<T> json2Array(String json, Class<T> clazz) {
        try {
            // TypeToken.getParameterized builds the ArrayList<clazz> type at runtime, which a
            // class literal cannot express because of erasure. Any exception, such as malformed
            // JSON, gives null.
            return SdkGson.getGson().fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(java.util.ArrayList.class, clazz).getType());
        } catch (Exception e) {
            LogUtil.e("json2Array error", e);
            return null;
        }
    }

    // 取SDK当前页面所在应用的字符串，没有页面时返回空串
    public static String getStringByRes(int resId, Object... args) {
        // Uses the application context of the activity reported by FrameworkActivityManager; args
        // fill the format specifiers in the resource string.
        Activity activity = FrameworkActivityManager.getInstance().currentActivity();
        if (activity == null) {
            return "";
        }
        return activity.getApplicationContext().getString(resId, args);
    }

    // 数字按千分位分隔显示，如12345 -> 12,345
    public static String getSplitNum(String num) {
        try {
            java.math.BigDecimal value = new java.math.BigDecimal(num);
            // The pattern groups by threes and keeps at most two decimals, e.g. "1234567.891"
            // becomes "1,234,567.89". Null or non-numeric input makes BigDecimal throw, and the
            // input is returned as is.
            return new java.text.DecimalFormat(",##0.##").format(value);
        } catch (Exception e) {
            return num;
        }
    }

    public static void showFragmentInActivity(Fragment fragment, FragmentActivity activity) {
        // The class simple name serves as tag, so showing a second fragment of the same class
        // replaces the first.
        showFragmentWithConfig(fragment, fragment.getClass().getSimpleName(), activity, false, true);
    }

    public static void showFragmentWithHide(Fragment fragment, FragmentActivity activity, boolean hideOthers) {
        showFragmentWithConfig(fragment, fragment.getClass().getSimpleName(), activity, hideOthers, true);
    }

    /**
     * 弹窗Fragment以弹窗显示，其它Fragment加到页面上；hideOthers时先隐藏已有的Fragment
     */
    public static void showFragmentWithConfig(Fragment fragment, String tag, FragmentActivity activity, boolean hideOthers, boolean allowStateLoss) {
        if (fragment == null || activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (hideOthers) {
            // Only fragments visible right now are hidden; they stay added and can be shown again
            // later.
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.isVisible()) {
                    ft.hide(f);
                }
            }
        }
        // Removing the old fragment under this tag in the same transaction keeps at most one
        // fragment per tag.
        Fragment old = fm.findFragmentByTag(tag);
        if (old != null) {
            ft.remove(old);
        }
        // A DialogFragment set to show as a dialog is added without a container and draws its own
        // window; any other fragment goes into android.R.id.content, over the activity's layout.
        if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getShowsDialog()) {
            ft.add(fragment, tag);
        } else {
            ft.add(android.R.id.content, fragment, tag);
        }
        // commitAllowingStateLoss may run after onSaveInstanceState, where commit throws
        // IllegalStateException, but the change is lost if the state is later restored.
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public static void showLoading(String tag, FragmentActivity activity) {
        showLoading(null, tag, activity);
    }

    public static void showLoading(String text, String tag, FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each call adds a fresh LoadingFragment under tag and does not remove one added earlier.
        activity.getSupportFragmentManager().beginTransaction()
                .add(LoadingFragment.newInstance(text), tag).commitAllowingStateLoss();
    }

    public static void dismissLoading(String tag, FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment loading = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Only a DialogFragment is dismissed; a missing fragment or one of another type is left
        // alone. Allowing state loss avoids the exception after state saving.
        if (loading instanceof DialogFragment) {
            ((DialogFragment) loading).dismissAllowingStateLoss();
        }
    }

    // 新业务开始前清空上次的缓存数据
    public static void resetCacheData() {
        BaseData.reset();
    }

    // 支付结束，清掉本次支付缓存的金额和风控点击记录
    public static void finishPay() {
        BaseData.orderAmount = null;
        BaseData.originalAmount = null;
        // Replaced with a new empty array rather than set to null.
        BaseData.riskTouchArray = new org.json.JSONArray();
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static Activity getActivityFromView(View view) {
        Context context = view == null ? null : view.getContext();
        // A view's context may be a wrapper around the activity, so the loop unwraps
        // getBaseContext until it reaches an Activity. It returns null once the chain ends in a
        // non-wrapper context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void hideSoftInput(Activity activity) {
        // Hiding needs the window token of the focused view, so with no focus there is nothing to
        // hide.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first because the input method attaches to the focused view; SHOW_IMPLICIT
        // is a request the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
