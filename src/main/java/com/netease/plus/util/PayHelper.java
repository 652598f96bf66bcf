/*
 * Wraps the aggregate payment SDK's e-pay, Alipay and WeChat payments, and the Alipay
 * account-authorisation flow. Each pay method creates a new NEPAggregatePay for the given
 * activity. It turns the SDK result into 1 for success or 0 for anything else and passes that to
 * PayCallback. Authorisation first fetches the Alipay app id from the server, then starts
 * OpenAuthTask.
 */
package com.netease.plus.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.netease.nepaggregate.sdk.open.NEPAggregatePay;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayCallback;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;
import com.netease.plus.App;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class PayHelper {
  /**
   * The result is 1 only for PayCode.SUCCESS. Every other code gives 0.
   */
  public interface PayCallback {
    void onPayResult(int result);
  }

  public static void payEPay(Activity activity, String payParams,String loginKey, PayCallback callback) {
    // Only whether a login key is present is logged, never its value.
    Timber.d("epay loginkey present = %s", !TextUtils.isEmpty(loginKey));
    NEPAggregatePay aggregatePay = new NEPAggregatePay(activity);
    aggregatePay.ePay(payParams, new NEPAggregatePayCallback() {
      @Override
      public void onResult(NEPAggregatePayResult nepAggregatePayResult) {
        if (nepAggregatePayResult.code == NEPAggregatePayResult.PayCode.SUCCESS) {
          Timber.d("epay success");
          callback.onPayResult(1);
        } else {
          Timber.d("epay fail");
          callback.onPayResult(0);
        }
      }
    }, loginKey);
  }

  /**
   * Unlike payWeChat and authAlipay, no installed-app check is made here before handing off to the
   * SDK.
   */
  public static void payAlipay(Activity activity, String payParams, PayCallback callback) {
    NEPAggregatePay aggregatePay = new NEPAggregatePay(activity);
    aggregatePay.aliPay(payParams, new NEPAggregatePayCallback() {
      @Override
      public void onResult(NEPAggregatePayResult nepAggregatePayResult) {
        if (nepAggregatePayResult.code == NEPAggregatePayResult.PayCode.SUCCESS) {
          Timber.d("epay success");
          callback.onPayResult(1);
        } else {
          Timber.d("epay fail");
          callback.onPayResult(0);
        }
      }
    });
  }

  public static void payWeChat(Activity activity, String payParams, PayCallback callback) {
    // When WeChat is missing the method returns after a toast without calling callback, so the
    // caller receives no result.
    if (!CommonUtils.isPackageInstalled("com.tencent.mm")) {
      Toast.makeText(App.getContext(), "检测到你的手机没有安装微信", Toast.LENGTH_SHORT).show();
      return;
    }
    NEPAggregatePay aggregatePay = new NEPAggregatePay(activity);
    aggregatePay.wxPay(payParams, new NEPAggregatePayCallback() {
      @Override
      public void onResult(NEPAggregatePayResult nepAggregatePayResult) {
        if (nepAggregatePayResult.code == NEPAggregatePayResult.PayCode.SUCCESS) {
          Timber.d("epay success");
          callback.onPayResult(1);
        } else {
          Timber.d("epay fail");
          callback.onPayResult(0);
        }
      }
    });
  }
  //拉起支付宝授权
  public static void authAlipay(Activity activity, OpenAuthTask.Callback callback, ApiService apiService) {
    // When Alipay is missing the method shows a toast and returns, and the auth callback is never
    // called.
    if (!CommonUtils.isPackageInstalled("com.eg.android.AlipayGphone")) {
      Toast.makeText(App.getContext(), "检测到你的手机没有安装支付宝", Toast.LENGTH_SHORT).show();
      return;
    }
    apiService.getAlipayAppId().enqueue(new Callback<ApiResponse<String>>() {
      @Override
      public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
        if (response.isSuccessful() && response.body() != null) {
          ApiResponse<String> result = response.body();
          // 2000000 is the success code. Any other code, an unsuccessful HTTP response or an empty
          // body ends the flow silently, without invoking callback.
          if (result.getState().getCode() == 2000000) {
            String appId = result.getData();
            Timber.d("openAuthScheme success");
            // An empty app id also stops the flow, because it would leave the authorisation URL's
            // app_id blank.
            if (!TextUtils.isEmpty(appId)) {
              Map<String, String> authInfoMap = new HashMap<>();
              authInfoMap.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + appId +
                  "&scope=auth_user&state=init");
              OpenAuthTask openAuthTask = new OpenAuthTask(activity);
              // The authorisation result is delivered to callback by OpenAuthTask.
              openAuthTask.execute("com.netease.plus.alipay", OpenAuthTask.BizType.AccountAuth, authInfoMap, callback, false);
            }
          }
        }
      }
      @Override
      public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
        // A network failure is only logged; the auth callback is not invoked.
        Timber.d("openAuthScheme onFailure = %s", t);
      }
    });
  }
}
