package com.netease.plus.util;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.api.ApiService;
import com.netease.plus.view.PrivacyDialog;

import h.a.a_2;

public class NtLoginHelper {
  public static void login(ApiService apiService, SharedPreferences sp, FragmentManager supportFragmentManager) {
    a_2.d("login");
    int networkType = CommonUtils.getNetworkType(App.getContext());
    if (networkType == 0) {//无网络则提醒用户
      Toast.makeText(App.getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
      return;
    }
    ProtocolHelper.checkProtocol(apiService, sp, supportFragmentManager, new PrivacyDialog.PrivacyListener() {
      @Override
      public void onAgree() {
        a_2.d("ntlogin onConfirmClick");
        if (SdkMgr.getInst() != null) {
          a_2.d("ntlogin have init");
          SdkMgr.getInst().ntLogin();
        }
      }

      @Override
      public void onReject() {
        a_2.d("ntlogin onCancelClick");
      }
    }, true);
  }
}
