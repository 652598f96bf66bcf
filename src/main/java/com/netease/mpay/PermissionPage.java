/*
 * Asks the user for a list of runtime permissions and reports the outcome to the callback carried
 * in the intent, finishing the activity either way. onCreate requests every permission at once,
 * showing the rationale first when there is only one. onRequestPermissionsResult then runs
 * checkPermissions, which walks the items in order and remembers which rationales were already
 * shown. Depending on what it finds, it shows another rationale, denies and finishes, or reports
 * success with a warning for permissions still missing. When the system dialog is no longer
 * offered, the user is sent to app settings. A ThrottledTask, fed by onPause, onWindowFocusChanged
 * and onNewIntent, then runs the check again from its onComplete.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PermissionIntent;
import com.netease.mpay.widget.PermissionUtils;
import com.netease.mpay.widget.UiUtils;

import java.util.ArrayList;

public class PermissionPage extends BasePresenter {

    /**
     * Created only when the user is sent to app settings. Until then it is null and the lifecycle
     * hooks skip it.
     */
    private UiUtils.ThrottledTask<String> permissionChecker;

    /**
     * Permissions whose rationale dialog has been shown. A required permission found here on a
     * later check counts as finally denied. Only membership is tested, so duplicates do no harm.
     */
    private ArrayList<String> requestedPermissions = new ArrayList<>();

    public PermissionPage(FragmentActivity activity) {
        super(activity);
    }

    protected PermissionIntent parseParams(Intent intent) {
        return new PermissionIntent(intent);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return parseParams(intent);
    }

    /**
     * With no callback, the activity just finishes, and a null or empty item list counts as
     * success. With exactly one permission, its rationale is shown first and the system request
     * follows the OK button. Several permissions are requested together with request code 1. The
     * rationale shown here is not recorded in requestedPermissions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((PermissionIntent) request).permissionCallback == null) {
            activity.finish();
            return;
        }
        if (((PermissionIntent) request).permissionItems == null || ((PermissionIntent) request).permissionItems.size() < 1) {
            finishWithSuccess();
            return;
        }
        String[] permissions = new String[((PermissionIntent) request).permissionItems.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = ((PermissionIntent) request).permissionItems.get(i).permission;
        }
        if (permissions.length == 1) {
            final String[] permissionsCopy = permissions.clone();
            PermissionUtils.PermissionItem permissionItem = ((PermissionIntent) request).permissionItems.get(0);
            getToaster().showMessageDialog(activity.getString(permissionItem.rationaleResId),
                    activity.getString(R.string.netease_mpay__ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, permissionsCopy, 1);
                        }
                    },
                    null, null, false);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    @Override
    public void onNewIntent() {
        super.onNewIntent();
        if (permissionChecker != null) {
            permissionChecker.confirm();
        }
    }

    /**
     * Request code and grant results are ignored; checkPermissions asks the system for the current
     * state of each item.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        checkPermissions();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (permissionChecker != null) {
            permissionChecker.onResult(hasFocus);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (permissionChecker != null) {
            permissionChecker.onReady();
        }
    }

    // type 1: required permission; type 3: prompted once more if not yet requested
    private void checkPermissions() {
        PermissionUtils.PermissionItem toRequest;

        StringBuffer deniedPermissionText = new StringBuffer();
        PermissionUtils.PermissionItem rationalePermissionItem = null;
        // Granted items are skipped. A missing type 1 item stops the scan: if its rationale was
        // already shown the flow ends denied, otherwise that item is explained next. For a missing
        // type 3 item, only the first one not yet explained is kept, as a fallback. Collected deny
        // texts are used only when nothing is left to explain.
        for (PermissionUtils.PermissionItem item : ((PermissionIntent) request).permissionItems) {
            if (PermissionUtils.hasPermission(activity, item.permission)) {
                continue;
            }
            String resMsg = activity.getString(item.denyResId);
            if (deniedPermissionText.length() > 0) {
                deniedPermissionText.append("\n");
            }
            deniedPermissionText.append(resMsg);
            if (1 == item.type) {
                if (isPermissionRequested(item.permission)) {
                    denyAndFinish(item);
                    return;
                } else {
                    rationalePermissionItem = item;
                    break;
                }
            } else if (3 == item.type) {
                if (rationalePermissionItem == null && !isPermissionRequested(item.permission)) {
                    rationalePermissionItem = item;
                }
            }
        }

        // When nothing is left to explain, the check ends in success even if items other than type
        // 1 are still denied, and their deny texts are shown as one warning, one per line. For
        // example, one granted item plus two denied, already explained type 3 items gives a
        // two-line warning followed by onGranted.
        toRequest = rationalePermissionItem;
        if (toRequest == null) {
            showPermissionWarning(deniedPermissionText.toString());
            finishWithSuccess();
            return;
        }

        // Sets the cancel action of the rationale dialog. For a type 1 item, cancel ends the flow
        // denied. For a type 3 item, cancel runs the check again, which then passes over that item
        // because it is now recorded as requested.
        DialogInterface.OnClickListener onClickListener;
        switch (toRequest.type) {
            case 1: {
                final PermissionUtils.PermissionItem toRequestCopy = toRequest;
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        denyAndFinish(toRequestCopy);
                    }
                };
                break;
            }
            case 3: {
                onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermissions();
                    }
                };
                break;
            }
            default: {
                return;
            }
        }

        showPermissionRationale(toRequest, onClickListener);
    }

    /**
     * Finishes the activity, then hands the deny message to the callback. The warning appears only
     * if the intent enables warnings.
     */
    private void denyAndFinish(PermissionUtils.PermissionItem permission) {
        String denyMsg = activity.getString(permission.denyResId);
        showPermissionWarning(denyMsg);
        activity.finish();
        if (request != null && ((PermissionIntent) request).permissionCallback != null) {
            ((PermissionIntent) request).permissionCallback.onDenied(denyMsg);
        }
    }

    /**
     * Records the permission as requested before the dialog is shown. If the system would still
     * show its own prompt, OK requests the permission directly. If not, the button reads "go to
     * settings", opens the app settings page through the ThrottledTask, and the check runs again
     * when that task completes.
     */
    private void showPermissionRationale(PermissionUtils.PermissionItem permissionItem,
                                         DialogInterface.OnClickListener rightOnClick) {
        final PermissionUtils.PermissionItem permission = permissionItem;
        requestedPermissions.add(permission.permission);
        final boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionItem.permission);

        getToaster().showMessageDialog(activity.getString(permissionItem.rationaleResId),
                activity.getString(shouldShowRationale
                        ? R.string.netease_mpay__ok
                        : R.string.netease_mpay__goto_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shouldShowRationale) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission.permission}, 1);
                        } else {
                            permissionChecker = new UiUtils.ThrottledTask<String>() {
                                @Override
                                public boolean isValid(String value) {
                                    return UiUtils.openAppSettings(activity);
                                }

                                @Override
                                public void onComplete() {
                                    checkPermissions();
                                }
                            };
                            permissionChecker.start(permission.permission);
                        }
                    }
                }, activity.getString(R.string.netease_mpay__cancel),
                rightOnClick, false);
    }

    private boolean isPermissionRequested(String permission) {
        for (String each : requestedPermissions) {
            if (TextUtils.equals(permission, each)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the activity first, then reports onGranted to the callback from the intent.
     */
    private void finishWithSuccess() {
        activity.finish();
        if (request != null && ((PermissionIntent) request).permissionCallback != null) {
            ((PermissionIntent) request).permissionCallback.onGranted();
        }
    }

    /**
     * Nothing is shown if the intent turns warnings off or the text is empty. The vertical offset
     * comes from a dimension resource; in landscape it is at least the status bar height.
     */
    private void showPermissionWarning(String warnMsg) {
        if (!((PermissionIntent) request).shouldPresentWarning) {
            return;
        }
        if (TextUtils.isEmpty(warnMsg)) {
            return;
        }
        int y;
        if(UiUtils.isLandscape((Context) activity)){
            y = Math.max(UiUtils.getStatusBarHeight(activity, 0),activity.getResources().getDimensionPixelOffset(R.dimen.netease_mpay__permission_warning_x_offset_landscape));
        }else {
            y = activity.getResources().getDimensionPixelOffset(R.dimen.netease_mpay__permission_warning_x_offset_portrait);
        }
        getToaster().showAlertWindow(warnMsg, 0, y);
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String reason);
    }
}
