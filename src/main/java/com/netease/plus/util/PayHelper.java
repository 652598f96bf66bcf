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

import g.b_2;
import g.d_2;
import g.r;

import h.a.a_2;

import java.util.HashMap;
import java.util.Map;

public class PayHelper {
  public interface PayCallback {
    void onPayResult(int result);
  }

  public static void payEPay(Activity activity, String payParams,String loginKey, PayCallback callback) {
    a_2.d("epay loginkey present = %s", !TextUtils.isEmpty(loginKey));
    NEPAggregatePay aggregatePay = new NEPAggregatePay(activity);
    aggregatePay.ePay(payParams, new NEPAggregatePayCallback() {
      @Override
      public void onResult(NEPAggregatePayResult nepAggregatePayResult) {
        if (nepAggregatePayResult.code == NEPAggregatePayResult.PayCode.SUCCESS) {
          a_2.d("epay success");
          callback.onPayResult(1);
        } else {
          a_2.d("epay fail");
          callback.onPayResult(0);
        }
      }
    }, loginKey);
  }

  public static void payAlipay(Activity activity, String payParams, PayCallback callback) {
    NEPAggregatePay aggregatePay = new NEPAggregatePay(activity);
    aggregatePay.aliPay(payParams, new NEPAggregatePayCallback() {
      @Override
      public void onResult(NEPAggregatePayResult nepAggregatePayResult) {
        if (nepAggregatePayResult.code == NEPAggregatePayResult.PayCode.SUCCESS) {
          a_2.d("epay success");
          callback.onPayResult(1);
        } else {
          a_2.d("epay fail");
          callback.onPayResult(0);
        }
      }
    });
  }

  public static void payWeChat(Activity activity, String payParams, PayCallback callback) {
    if (!CommonUtils.isPackageInstalled("com.tencent.mm")) {
      Toast.makeText(App.getContext(), "检测到你的手机没有安装微信", Toast.LENGTH_SHORT).show();
      return;
    }
    NEPAggregatePay aggregatePay = new NEPAggregatePay(activity);
    aggregatePay.wxPay(payParams, new NEPAggregatePayCallback() {
      @Override
      public void onResult(NEPAggregatePayResult nepAggregatePayResult) {
        if (nepAggregatePayResult.code == NEPAggregatePayResult.PayCode.SUCCESS) {
          a_2.d("epay success");
          callback.onPayResult(1);
        } else {
          a_2.d("epay fail");
          callback.onPayResult(0);
        }
      }
    });
  }
  //拉起支付宝授权
  public static void authAlipay(Activity activity, OpenAuthTask.Callback callback, ApiService apiService) {
    if (!CommonUtils.isPackageInstalled("com.eg.android.AlipayGphone")) {
      Toast.makeText(App.getContext(), "检测到你的手机没有安装支付宝", Toast.LENGTH_SHORT).show();
      return;
    }
    apiService.getAlipayAppId().G(new d_2<ApiResponse<String>>() {
      @Override
      public void L(b_2<ApiResponse<String>> call, r<ApiResponse<String>> response) {
        if (response.d() && response.a() != null) {
          ApiResponse<String> result = response.a();
          if (result.getState().getCode() == 2000000) {
            String appId = result.getData();
            a_2.d("openAuthScheme success");
            if (!TextUtils.isEmpty(appId)) {
              Map<String, String> authInfoMap = new HashMap<>();
              authInfoMap.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + appId +
                  "&scope=auth_user&state=init");
              OpenAuthTask openAuthTask = new OpenAuthTask(activity);
              openAuthTask.execute("com.netease.plus.alipay", OpenAuthTask.BizType.AccountAuth, authInfoMap, callback, false);
            }
          }
        }
      }
      @Override
      public void v(b_2<ApiResponse<String>> call, Throwable t) {
        a_2.d("openAuthScheme onFailure = %s", t);
      }
    });
  }
}
