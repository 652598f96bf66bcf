/*
 * Drives a login through one of two key apps. On the foreground path, getIntent builds candidate
 * activity intents and hands them to onChoose; the caller then starts one with login(Activity,
 * Intent, callback), and onActivityResult checks the reply and routes its code. On the background
 * path, callServiceOrderly binds to each candidate service in turn, sends the query string through
 * LoginAuthService.uploadOtp, and has a Handler unbind and report the reply to a CallbackManager.
 * Binding state lives in static fields, so a later background call replaces an earlier one's
 * state. Errors are adapted to whichever onError the callback type declares.
 */
package com.netease.gl.authsdk.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import com.netease.mkey.login.LoginAuthService;
import com.netease.mkey.login.LoginAuthServiceCallback;
import com.netease.gl.authsdk.Const;
import com.netease.gl.authsdk.exception.AuthException;

import java.util.ArrayList;
import java.util.List;

public class AuthHelper {

    /**
     * Returns true only when the request code matches, the callback and data are non-null, an info
     * extra is present and the salt equals LOGIN_AUTH_UNIQUE_CODE. In every other case it returns
     * false without calling back, so the caller can handle the result itself.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                           AuthCallback callback) {
        if (requestCode == Const.LOGIN_AUTH_REQUEST_CODE) {
            if (callback != null && data != null) {
                String info = data.getStringExtra("info");
                if (info == null) {
                    return false;
                }

                String salt = data.getStringExtra("salt");
                if (salt == null ||  !salt.equals(Const.LOGIN_AUTH_UNIQUE_CODE)) {
                    return false;
                }

                // A missing code extra defaults to -1, which falls into the error branch with info
                // as the message.
                int code = data.getIntExtra("code", -1);
                if (code == Const.ResultCode.SUCCESS) {
                    callback.onSuccess();
                } else if (code == Const.ResultCode.CANCELED) {
                    callback.onCancel();
                } else {
                    // Foreground errors are always reported as not silent.
                    onError(callback, code, info, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the overload below with a null Extra, so the intents carry no op extras.
     */
    public static void login(Activity activity, String urs, String pid,
                             String uuid, String sign, int status, AuthCallback callback) {
        login(activity, urs, pid, uuid, sign, null, status, callback);
    }

    /**
     * Builds the foreground candidate list and passes it to onChoose; nothing is started here. An
     * AuthException keeps its code and message, and any other exception becomes UNKNOWN_ERROR.
     */
    public static void login(Activity activity, String urs, String pid,
                             String uuid, String sign, Extra extra, int status, AuthCallback callback) {
        try {
            List<Intent> list = getIntent(activity, urs, pid, uuid, sign, extra, status, false);
            if (list == null) {
                return;
            }

            if (callback != null) {
                callback.onChoose(list);
            }
        } catch (AuthException ae) {
            onError(callback, ae.getErrorCode(), ae.getMessage(), false);
        } catch (Exception e) {
            onError(callback, Const.ResultCode.UNKNOWN_ERROR, "未知错误", false);
        }
    }

    /**
     * Background variant. It looks up service intents (isBack is true) with no Extra, then hands
     * them to callServiceOrderly with the same query string that went into each intent's data.
     */
    public static void loginInBackground(Context context, String urs, String pid,
                                          String uuid, String sign, int status, AuthCallback callback) {
       List<Intent> list = null;
        try {
            list = getIntent(context, urs, pid, uuid, sign, null, status, true);
        } catch (AuthException ae) {
            onError(callback, ae.getErrorCode(), ae.getMessage(), true);
        } catch (Exception e) {
            onError(callback, Const.ResultCode.UNKNOWN_ERROR, "未知错误", true);
        }

        // After an exception, list is still null, so the error is reported as silent and no
        // service is contacted.
        if (list == null) {
            return;
        }

        CallbackManager manager = new CallbackManager(callback, list);
        callServiceOrderly(context, manager, buildQueryString(urs, pid, uuid, sign), pid);
    }

    /**
     * Returns true as soon as any non-null entry reports isSilence(); a null or empty list gives
     * false.
     */
    public static boolean isSilence(List<ErrorResult> list) {
        if (list == null) {
            return false;
        }

        for (ErrorResult result : list) {
            if (result != null && result.isSilence()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps an intent's target package to its app's display name. A null intent, a missing
     * component or an unknown package gives an empty string, which then prefixes the error
     * messages built from it.
     */
    public static String getKeyAppName(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return "";
        } else {
            String name = intent.getComponent().getPackageName();
            if (Const.GLKEY_PACKAGE.equals(name)) {
                return Const.GLKEY_APP;
            } else if (Const.MKEY_PACKAGE.equals(name)) {
                return Const.MEKY_APP;
            } else {
                return "";
            }
        }
    }

    /**
     * Checks the most specific interface first. AuthOrderlyClearCallback gets a one-item
     * ErrorResult list (null first argument, plus the silence flag), AuthOrderlyCallback gets a
     * one-item code/message Pair list, and AuthDefaultCallback gets the bare pair. A plain
     * AuthCallback or a null callback receives nothing, and the silence flag reaches only the
     * first kind.
     */
    private static void onError(AuthCallback callback, int erroCode, String errorMsg, boolean silence) {
        if (callback == null) {
            return;
        }

        if (callback instanceof AuthOrderlyClearCallback) {
            List<ErrorResult> list = new ArrayList<ErrorResult>();
            list.add(new ErrorResult(null, erroCode, errorMsg, silence));
            ((AuthOrderlyClearCallback) callback).onError(list);
        } else if (callback instanceof AuthOrderlyCallback) {
            List<Pair<Integer, String>> list = new ArrayList<Pair<Integer, String>>();
            list.add(new Pair<Integer, String>(erroCode, errorMsg));
            ((AuthOrderlyCallback) callback).onError(list);
        } else if (callback instanceof AuthDefaultCallback) {
            ((AuthDefaultCallback) callback).onError(erroCode, errorMsg);
        }
    }

    /**
     * Returns the components to try, in order, or throws AuthException when neither app is
     * installed. It never returns null.
     */
    private static List<Intent> getIntent(Context context, String urs, String pid,
                                          String uuid, String sign, Extra extra, int status, boolean isBack) {
        List<Intent> list = new ArrayList<Intent>();
        String activityName = "";
        String serviceName = "";
        // Whichever path is taken, activityName holds the GL key component and serviceName holds
        // the M key component; isBack switches both from the login activities to the login
        // services.
        if (isBack) {
            activityName = Const.GLKEY_LOGIN_AUTH_SERVICE;
            serviceName = Const.MKEY_LOGIN_AUTH_SERVICE;
        } else {
            activityName = Const.GLKEY_LOGIN_AUTH_ACTIVITY;
            serviceName = Const.MKEY_LOGIN_AUTH_ACTIVITY;
        }

        // Installation is checked, not version; checkVersion runs later and only on the background
        // path.
        PackageManager packageManager = context.getPackageManager();
        boolean hasGlKeyInstalled = isPackageInstalled(Const.GLKEY_PACKAGE, packageManager);
        boolean hasMKeyInstalled = isPackageInstalled(Const.MKEY_PACKAGE, packageManager);
        if (!hasGlKeyInstalled && !hasMKeyInstalled) {
            throw new AuthException(Const.ResultCode.MKEY_NOT_INSTALLED,
                    Const.GLKEY_APP + "和" + Const.MEKY_APP + "都没有安装");
        }

        // Only M installed: M. Only GL installed: GL (the else branch). Both installed:
        // ONLY_GL_KEY gives GL, ONLY_M_KEY gives M, BOTH_GL_AND_M gives GL then M, and NONE gives
        // GL. Any other status value returns an empty list.
        if (!hasGlKeyInstalled || hasMKeyInstalled) {
            if (!hasGlKeyInstalled) {
                list.add(buildIntent(Const.MKEY_PACKAGE, serviceName, urs, pid, uuid, sign, extra));
            } else {
                if (Const.ActivationStatus.ONLY_GL_KEY == status
                        || Const.ActivationStatus.BOTH_GL_AND_M == status) {
                    list.add(buildIntent(Const.GLKEY_PACKAGE, activityName, urs, pid, uuid, sign, extra));
                }

                if (Const.ActivationStatus.ONLY_M_KEY == status
                        || Const.ActivationStatus.BOTH_GL_AND_M == status) {
                    list.add(buildIntent(Const.MKEY_PACKAGE, serviceName, urs, pid, uuid, sign, extra));
                }

                if (Const.ActivationStatus.NONE == status && list.isEmpty()) {
                    list.add(buildIntent(Const.GLKEY_PACKAGE, activityName, urs, pid, uuid, sign, extra));
                }
            }
        } else {
            list.add(buildIntent(Const.GLKEY_PACKAGE, activityName, urs, pid, uuid, sign, extra));
        }

        return list;
    }

    private static Intent buildIntent(String packageName, String activityName, String urs, String pid,
                              String uuid, String sign, Extra extra) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(buildQueryString(urs, pid, uuid, sign)));
        if (extra != null) {
            intent.putExtra(Const.ExtraKeys.OP, extra.op);
            intent.putExtra(Const.ExtraKeys.OP_TARGET_TITLE, extra.opTargetTitle);
            intent.putExtra(Const.ExtraKeys.OP_TARGET_SUBTITLE, extra.opTargetSubtitle);
            intent.putExtra(Const.ExtraKeys.OP_TARGET_TITLE_REMARK, extra.opTargetTitleRemark);
            intent.putExtra(Const.ExtraKeys.OP_HIGHLIGHT, extra.opHighlight);
            intent.putExtra(Const.ExtraKeys.OP_IMG_URL, extra.opImgUrl);
        }
        ComponentName component = new ComponentName(packageName, activityName);
        intent.setComponent(component);

        return intent;
    }

    private static String buildQueryString(String urs, String pid, String uuid, String sign) {
        return "mkey://login?urs=" + urs + "&pid=" + pid + "&uuid=" + uuid + "&sign=" + sign;
    }

    /**
     * Only the NameNotFoundException decides the result; the returned PackageInfo is not used.
     */
    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * A missing package yields 0, which fails either positive minimum in checkVersion.
     */
    private static int getPackageVersionCode(String packageName, PackageManager packageManager) {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A null intent or component gives false. A package other than the two known ones has a
     * minimum of 0, so it passes whenever getPackageVersionCode returns 0 or more.
     */
    private static boolean checkVersion(Context context, Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return false;
        }

        String packageName = intent.getComponent().getPackageName();
        int requiredVersionCode = 0;
        if (Const.GLKEY_PACKAGE.equals(packageName)) {
            requiredVersionCode = Const.GLKEY_SUPPORT_VERSION_CODE;
        } else if (Const.MKEY_PACKAGE.equals(packageName)){
            requiredVersionCode = Const.MKEY_SUPPORT_VERSION_CODE;
        }

        int actualVersionCode = getPackageVersionCode(packageName, context.getPackageManager());
        return actualVersionCode >= requiredVersionCode;
    }

    /**
     * Binding state shared by every background attempt. Each callServiceOrderly call overwrites
     * it, and handleMessage clears it after any result.
     */
    private static Context sContext;
    private static ServiceConnection sServiceConnection;
    private static LoginAuthService sIRemoteService;
    private static Handler sHandler;
    private static LoginAuthServiceCallback sServiceCallback;
    private static final int MSG_SEND_RESULT = 0;

    /**
     * Both the remote onResult and the failure paths in onServiceConnected post through here, so
     * every outcome takes the same teardown-and-report route in handleMessage.
     */
    private static void sendResult(int code, String info) {
        Message msg = Message.obtain(sHandler, MSG_SEND_RESULT);
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("info", info);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Tries the manager's current target intent. A version that is too low, a bindService call
     * that returns false, or a SecurityException is reported to the manager, and while
     * isCompleted() is false the method calls itself again. Other exceptions report UNKNOWN_ERROR
     * and do not retry. A successful bind continues asynchronously through onServiceConnected,
     * uploadOtp, onResult and the handler.
     */
    private static synchronized void callServiceOrderly(final Context context, final CallbackManager manager,
                                                       final String data, final String pid) {
        try {
            if (!checkVersion(context, manager.getTargetIntent())) {
                manager.onError(Const.ResultCode.MKEY_NEED_UPDATE,
                        getKeyAppName(manager.getTargetIntent()) + "版本太低，请先升级");
                if (!manager.isCompleted()) {
                    callServiceOrderly(context, manager, data, pid);
                }
                return;
            }

            // The application context is kept so that the bind and the later unbind use the same
            // context, independent of the caller's lifetime.
            sContext = context.getApplicationContext();
            // new Handler() with no Looper argument uses the calling thread's Looper, so this
            // method must run on a thread that has one.
            sHandler = new Handler() {
                public final void handleMessage(Message message) {
                    // Unbinding and clearing happen before the result is dispatched, so a retry
                    // below starts a new binding instead of overwriting a connection that is still
                    // bound. This locks the handler instance, not the class lock of
                    // callServiceOrderly.
                    synchronized (this) {
                        try {
                            sContext.unbindService(sServiceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            sServiceConnection = null;
                            sIRemoteService = null;
                            sContext = null;
                            sServiceCallback = null;
                        }
                    }

                    // Only SUCCESS and CANCELED end the flow; any other code is passed to the
                    // manager and may lead to another attempt.
                    if (message.what == MSG_SEND_RESULT) {
                        int code = message.getData().getInt("code");
                        String info = message.getData().getString("info");
                        if (code == Const.ResultCode.SUCCESS) {
                            manager.onSuccess();
                        } else if (code == Const.ResultCode.CANCELED) {
                            manager.onCancel();
                        } else {
                            manager.onError(code, info);
                            if (!manager.isCompleted()) {
                                callServiceOrderly(context, manager, data, pid);
                            }
                        }
                    }
                }
            };

            // Binder and permission failures during uploadOtp become results through sendResult,
            // so they still unbind. onServiceDisconnected is empty.
            sServiceConnection = new ServiceConnection() {
                public final void onServiceConnected(ComponentName componentName, IBinder service) {
                    sIRemoteService = LoginAuthService.Stub.asInterface(service);
                    try {
                        sIRemoteService.uploadOtp(data, sServiceCallback);
                    } catch (RemoteException re) {
                        re.printStackTrace();
                        sendResult(Const.ResultCode.UNKNOWN_ERROR, "未知错误");
                    } catch (SecurityException se) {
                        se.printStackTrace();
                        sendResult(Const.ResultCode.BIND_FAILED, "调用将军令服务失败,请检查权限设置");
                    }
                }

                public final void onServiceDisconnected(ComponentName componentName) {

                }
            };

            // getId answers the remote side with this login's pid, and onResult forwards to
            // sendResult.
            sServiceCallback = new LoginAuthServiceCallback.Stub() {
                public final String getId() {
                    return pid;
                }

                public final void onResult(int code, String info) {
                    sendResult(code, info);
                }
            };

            // BIND_AUTO_CREATE lets the bind start the service if it is not running.
            if (!sContext.bindService(manager.getTargetIntent(), sServiceConnection, Context.BIND_AUTO_CREATE)) {
                manager.onError(Const.ResultCode.BIND_FAILED,
                        "调用将军令服务失败,请检查权限设置");
                if (!manager.isCompleted()) {
                    callServiceOrderly(context, manager, data, pid);
                }
            }
        } catch (SecurityException se) {
            // A SecurityException from the version check or the bind is treated like a failed bind
            // and may move on to another attempt.
            manager.onError(Const.ResultCode.BIND_FAILED,
                    "调用将军令服务失败,请检查权限设置");
            if (!manager.isCompleted()) {
                callServiceOrderly(context, manager, data, pid);
            }
        } catch (Exception e) {
            manager.onError(Const.ResultCode.UNKNOWN_ERROR, "未知错误");
        }
    }

    /**
     * Starts the intent chosen in onChoose, with the request code that onActivityResult matches. A
     * missing activity is reported as MKEY_NEED_UPDATE; any other failure is reported as
     * UNKNOWN_ERROR.
     */
    public static void login(final Activity activity, final Intent intent,
                              final AuthCallback callback) {
        try {
            activity.startActivityForResult(intent, Const.LOGIN_AUTH_REQUEST_CODE);
        } catch (ActivityNotFoundException ane) {
            onError(callback, Const.ResultCode.MKEY_NEED_UPDATE, getKeyAppName(intent) + "版本太低,请先升级", false);
        } catch (Exception e) {
            onError(callback, Const.ResultCode.UNKNOWN_ERROR, "未知错误", false);
        }
    }

    /**
     * Optional display fields, copied into intent extras by buildIntent; only the foreground login
     * overload passes one, and any field may be null.
     */
    public static class Extra {
        public String op;
        public String opTargetTitle;
        public String opTargetSubtitle;
        public String opTargetTitleRemark;
        public String opHighlight;
        public String opImgUrl;
    }
}
