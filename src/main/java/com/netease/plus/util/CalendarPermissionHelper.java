/*
 * Checks and requests the READ_CALENDAR and WRITE_CALENDAR runtime permissions, and guides the
 * user to the app's system settings page when the permission dialog will not be shown.
 * checkCalendarPermission fires the request itself, so its answer comes later through the
 * activity's onRequestPermissionsResult with request code 3322. showCalendarPermissionTip is meant
 * to run after a denial: it uses the rationale flag to choose whether to show a tips dialog.
 */
package com.netease.plus.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.plus.App;
import com.netease.plus.view.TipsDialogFragment;

import timber.log.Timber;

public class CalendarPermissionHelper {
  public static boolean checkCalendarPermission(FragmentActivity activity) {
    boolean ret = true;
    // Before Android M permissions are granted at install time, so the method returns true without
    // checking.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
      int permission = ContextCompat.checkSelfPermission(App.getContext(),Manifest.permission.READ_CALENDAR);
      int permission2 = ContextCompat.checkSelfPermission(App.getContext(),Manifest.permission.WRITE_CALENDAR);
      // Only the read permission's status is logged, not the write one.
      Timber.d("checkCalendarPermission = %s", permission);
      // Both permissions are required, so a missing one of either makes the result false. Both are
      // then requested together, and the grant result arrives asynchronously under request code
      // 3322.
      if (permission != PackageManager.PERMISSION_GRANTED ||
          permission2 != PackageManager.PERMISSION_GRANTED) {
        ret = false;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
            3322);
      }
    }
    return ret;
  }
  public static void showCalendarPermissionTip(final FragmentActivity activity, String permissionName) {
    if (activity == null) {
      return;
    }
    // The dialog appears only when this returns false. That covers a permission that was never
    // requested and one the user blocked from asking again.
    boolean showWaring = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
    Timber.d("checkCalendarPermission shouldShow = %s", showWaring);
    if (!showWaring) {
      TipsDialogFragment dialog = TipsDialogFragment.newInstance();
      dialog.setContent("日历权限未开启，无法成功进行提醒，建议您前往开启~");
      dialog.setListener(new TipsDialogFragment.TipsListener() {
        @Override
        public void onCancel() {
          // The dialog is dismissed only if it is still attached, so that dismiss is not called on
          // a fragment that is already gone.
          if (dialog.isAdded()) {
            dialog.dismiss();
          }
          // The cancel button, not confirm, is the one that opens the system app-details settings
          // screen for this package, built as a "package:<name>" URI.
          Intent intent = new Intent();
          intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
          intent.setData(Uri.parse("package:"+activity.getPackageName()));
          activity.startActivity(intent);
        }

        @Override
        public void onConfirm() {
          if (dialog.isAdded()) {
            dialog.dismiss();
          }
        }
      });
      dialog.show(activity.getSupportFragmentManager(),"alert-modal");
    }
  }

}
