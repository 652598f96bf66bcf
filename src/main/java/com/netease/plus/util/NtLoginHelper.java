/*
 * Starts the login flow. It first shows a toast and stops when there is no network, then goes
 * through ProtocolHelper.checkProtocol. The SDK login call runs only if the user agrees in that
 * step.
 */
package com.netease.plus.util;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.api.ApiService;
import com.netease.plus.view.PrivacyDialog;

import timber.log.Timber;

public class NtLoginHelper {
  public static void login(ApiService apiService, SharedPreferences sp, FragmentManager supportFragmentManager) {
    Timber.d("login");
    int networkType = CommonUtils.getNetworkType(App.getContext());
    if (networkType == 0) {//无网络则提醒用户
      Toast.makeText(App.getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
      return;
    }
    ProtocolHelper.checkProtocol(apiService, sp, supportFragmentManager, new PrivacyDialog.PrivacyListener() {
      @Override
      public void onAgree() {
        Timber.d("ntlogin onConfirmClick");
        // If the SDK instance is not yet available, agreeing does nothing beyond logging.
        if (SdkMgr.getInst() != null) {
          Timber.d("ntlogin have init");
          SdkMgr.getInst().ntLogin();
        }
      }

      @Override
      public void onReject() {
        // Rejecting only logs; no login is attempted and no message is shown.
        Timber.d("ntlogin onCancelClick");
      }
    }, true);
  }
}
