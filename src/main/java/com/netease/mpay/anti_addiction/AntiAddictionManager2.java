/*
 * Runs the client-side play-time limit flow as one shared instance. It takes enter, timing, status
 * and stop results from the AntiAddictionManager it owns. From those it schedules timing reports,
 * quits and tips on a TaskScheduler, and shows dialogs, a countdown tip and a floating timer on
 * the current activity. Lifecycle callbacks feed back in: going to the background schedules a
 * delayed quit, coming back cancels it or re-enters, and pause/resume lets MethodCache hold one
 * dialog until the activity is visible again. Most entry points depend on init(Activity, ...)
 * having set the activity, wrapped callback and views; destroy drops the instance.
 */
package com.netease.mpay.anti_addiction;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.netease.mpay.R;
import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.request.AasStatusResponse;
import com.netease.mpay.anti_addiction.request.BaseResponse;
import com.netease.mpay.anti_addiction.request.ClientEnterResponse;
import com.netease.mpay.anti_addiction.request.RealnameResponse;
import com.netease.mpay.anti_addiction.wigdet.CountdownTip;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.anti_addiction.wigdet.TimeFloatView;
import com.netease.mpay.anti_addiction.wigdet.TipDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class AntiAddictionManager2 implements AntiAddictionManager.AntiAddictionListener, ActivityLifecycleTracker.LifecycleListener {

	private boolean initialized = false;
	/**
	 * Set by the delayed background task just before it quits; onForeground reads it to choose
	 * between re-entering and cancelling that still-pending quit. Volatile because it is written
	 * inside a scheduled task.
	 */
	private volatile boolean quitByBackground;

	/**
	 * Starts true, so tips, lifecycle handling and the no-time-left dialog stay inactive until
	 * roleEnter clears it; status guide 1 and destroy set it again.
	 */
	private boolean stopped = true;

	private Activity currentActivity;

	private AntiAddictionCallback callback;

	/**
	 * Last server message; the dialogs fall back to string resources or config texts when it is
	 * empty.
	 */
	private String message;

	private final TaskScheduler taskScheduler = new TaskScheduler();

	private CountdownTip countdownTip;

	private TimeFloatView timeFloatView;

	private final AasConfig config = new AasConfig();

	// whether the tip is shown
	private boolean tipShown = false;

	/**
	 * Set by notifyReady so that one later resumeNoTimeLeftDialog call shows the dialog;
	 * resetState and init clear it.
	 */
	private volatile boolean noTimeLeftPending;

	/**
	 * Not final because init recreates it when it is null.
	 */
	private AntiAddictionManager manager = new AntiAddictionManager();

	private final BlockManager blockManager = new BlockManager();

	private final MethodCache methodCache = new MethodCache();

	private ResultCallback resultCallback;

	/**
	 * Set by onStop; while set, onBackground and onForeground do nothing. roleEnter and status
	 * guides 0 and 2 clear it.
	 */
	private boolean aasError;

	/**
	 * destroy nulls this, so the next getInstance builds a fresh object.
	 */
	private static AntiAddictionManager2 instance;

	/**
	 * Allows one countdown dialog at a time; cleared on confirm, roleQuit and init.
	 */
	private boolean countdownShowing;

	private AntiAddictionManager2() {}

	public static AntiAddictionManager2 getInstance() {
		synchronized (AntiAddictionManager2.class) {
			if (instance == null) {
				instance = new AntiAddictionManager2();
			}
		}
		return instance;
	}

	/**
	 * The manager quits first, then resetState cancels every scheduled task, so no timing report
	 * or quit from the ended session can fire afterwards.
	 */
	private void quit(int failureCode, boolean keepAlive) {
		manager.quit(failureCode, keepAlive);
		resetState();
	};

	private void showCountdownDialog(final long onlineTimeLeft, final boolean individual) {
		// Skipped while a countdown is already up, when it is disabled, or when there is no text
		// to show.
		if (countdownShowing || !getConfig().countdownEnabled || TextUtils.isEmpty(getConfig().countdownMsg)) {
			return;
		}
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}
		// Set before posting to the UI thread, so a second call made before the post runs is
		// already rejected.
		countdownShowing = true;
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CountdownDialog.show(currentActivity, getConfig().countdownMsg, onlineTimeLeft, new CountdownDialog.Callback2() {
					@Override
					public void onConfirm(boolean dismissed) {
						// Only a confirm that dismissed the dialog reports onLogin; the extra
						// click listener reports onTimeout instead.
						if (dismissed) {
							callback.onLogin();
						}
						countdownShowing = false;
					}
				}, individual, getConfig().countdownDetail, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onTimeout();
					}
				});
			}
		});
	}

	/**
	 * Application-level setup for lifecycle tracking and event storage, separate from the
	 * per-activity init below.
	 */
	public static void init(Application application) {
		ActivityLifecycleTracker.init(application);
		EventStore.init(application);
	}

	private void showLeftTimingFloat(final ClientEnterResponse response) {
		// Shown only when the float is enabled and the user is not in the realname state.
		if(!config.floatEnabled){
			return;
		}
		if (manager.isRealname()) {
			return;
		}
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}

		// This local message hides the field and is only logged.
		String message = String.format("showLeftTimingFloat: %b, %b, %b",
				manager.isRealname(),
				manager.isRealnamePassed(),
				manager.isRestrictedMode());
		Logger.debug(message);

		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final long remaining = response.onlineTimeLeft;
				final long start = SystemClock.elapsedRealtime();
				timeFloatView.show(remaining);
				// Repeats with tag "3"; in this class it ends only through cancelAll in
				// resetState.
				taskScheduler.scheduleRepeating(new Runnable() {
					@Override
					public void run() {
						if (currentActivity != null && !currentActivity.isFinishing()) {
							currentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Computed from elapsed real time instead of counting ticks,
									// so late ticks do not drift. Example: remaining 600 and 30 s
									// since start gives 570; values below zero show as 0.
									long rt = remaining - (SystemClock.elapsedRealtime() - start) / 1000;
									timeFloatView.updateTime(rt <= 0 ? 0 : rt);
								}
							});
						}
					}
				},3, "3", true);
			}
		});
	}

	//show the tips from last 15 mins
	private void showCountdownTip(final ClientEnterResponse response) {
		// Shown at most once per session, since tipShown is cleared only in resetState, and only
		// while the flow runs.
		if (stopped) {
			return;
		}
		if (tipShown) {
			return;
		}

		if (currentActivity == null) {
			return;
		}

		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				long timeLeft = response.onlineTimeLeft;

				long left;
				// With 1000 s left the tip waits 101 s and then shows 899; with 600 s it waits 5 s
				// and shows 595. Either way it shows about the time left when it appears. With
				// zero or less, no tip is scheduled.
				boolean shouldDelayIfInLast15Mins = timeLeft > 0 && timeLeft < 900;
				if (shouldDelayIfInLast15Mins) {
					left = 5;
				} else if (timeLeft >= 900) {
					left = timeLeft - 899;
				} else {
					return;
				}

				taskScheduler.schedule(new Runnable() {
					@Override
					public void run() {
						if (currentActivity == null) {
							return;
						}
						currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Derived again from the captured values; the outer left was the
								// delay, not the time to display.
								long left;
								if (shouldDelayIfInLast15Mins) {
									left = timeLeft - 5;
								} else {
									left = 899;
								}
								countdownTip.setRemainingTime(left);
								countdownTip.setListener(new CountdownTip.CountdownListener() {
									@Override
									public void onRealnameClicked2() {
										showRealnameDialog(false, config.guideRealnameMsg, true);
									}

									@Override
									public void onUrsRealnameClicked2() {
										if (callback != null) {
											callback.onTimeout();
										}
									}
								});
								// The tip sits 40 dp from the edge given by showCountdown's third
								// argument.
								countdownTip.showCountdown(response.msgTip, 0, ViewUtils.Dimension.dpToPx(currentActivity, 40.0F));
								tipShown = true;
							}
						});
					}
				}, left, "5", true);
			}
		});

	}

	private void scheduleNextTiming(final EventRecord er, final ClientEnterResponse response) {
		// Both tasks come from the same response. Tag "4" fires when time runs out: it quits with
		// code 2 and then checkTimeLeft. Tag "2" fires after the timing interval and calls
		// manager.startTiming. Its result comes back through onTimingResult, which calls this
		// method again. If the quit fires first, its resetState cancels the tag "2" task.
		Logger.debug("scheduleNextTiming: " + response.getTimingInterval(), er);
		showCountdownTip(response);
		showLeftTimingFloat(response);
		taskScheduler.schedule(new Runnable() {
			@Override
			public void run() {
				DotTimer.getInstance().stop();
				DotTimer.getInstance().setElapsed(response.onlineTimeLeft);
				DotTimer.getInstance().extendDuration(0);
				quit(2, false);
				checkTimeLeft();
			}
		}, response.onlineTimeLeft, "4", true);
		taskScheduler.schedule(new Runnable() {
			@Override
			public void run() {
				Logger.debug("scheduleNextTiming reach", er);
				DotTimer.getInstance().stop();
				DotTimer.getInstance().setElapsed(response.getTimingInterval());
				manager.startTiming();
			}
		}, response.getTimingInterval(), "2", true);
	}

	private void showForceRealname(final String message) {
		// Called from queryNeedRealname's success path; the forced dialog uses forceRealnameMsg
		// when the server sent no text.
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}

		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRealnameDialog(true, TextUtils.isEmpty(message) ? config.forceRealnameMsg : message, true);
			}
		});
	}

	private void resetState() {
		// Leaves stopped, aasError and the manager alone; it only stops the dot timer, cancels
		// tasks, hides the float and clears the tip and pending flags, so it can run repeatedly.
		DotTimer.getInstance().stop();
		if(taskScheduler != null) {
			taskScheduler.cancelAll();
		}
		// The float is hidden on the UI thread, and only when it is enabled and an activity
		// exists.
		if (timeFloatView != null && currentActivity != null && config.floatEnabled) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					timeFloatView.hide();
				}
			});
		}
		tipShown = false;
		noTimeLeftPending = false;
	}

	private void showIknowDialog() {
		// While paused, MethodCache stores the code and this returns; onResume runs the method
		// again.
		if (methodCache.blockDialog(MethodCache.CODE_IKNOW_DIALOG)) {
			return;
		}
		if(currentActivity != null) {
			currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TipDialog.show(currentActivity, currentActivity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
							message, currentActivity.getString(R.string.netease_mpay__anti_addiction_iknow), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.onQuit();
								}
							});
				}
			});
		}
	}

	private void showQuitDialog() {
		// Same flow as showIknowDialog, with the quit label and an extra check that the activity
		// is not finishing.
		if (methodCache.blockDialog(MethodCache.CODE_QUIT_DIALOG)) {
			return;
		}
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}

		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TipDialog.show(currentActivity, currentActivity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
						message, currentActivity.getString(R.string.netease_mpay__anti_addiction_quit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onQuit();
							}
						});
			}
		});
	}

	public void roleQuit(int quitReason) {
		Logger.debug("Enter roleQuit " + quitReason);

		// Cleared before the closed check, so the next enter can show a countdown even when the
		// flow is closed.
		countdownShowing = false;

		if(config.isClosed()){
			Logger.debug("aas is closed");
			return;
		}
		// Blocks are reset even when the flow is unavailable or stopped; the quit and cache
		// clearing happen only while it runs.
		blockManager.reset();
		if (!config.isAvailable() || stopped) {
			return;
		}

		// keepAlive is true here, unlike the internal quits; stopped is not changed.
		quit(quitReason, true);
		// Dropped so that no dialog from the old role replays on the next resume.
		methodCache.clear();

		return;
	}

	public void setConfig(final int dayLimit, final int monthlyQuota, final boolean aasAlert,
	                      String scene, String dayDataStart, String dayDataEnd,
	                      boolean individualDau) {
		config.setOptions(dayLimit, monthlyQuota, aasAlert, scene, dayDataStart,
				dayDataEnd, individualDau);
	}

	/*显示aas悬浮框的位置
	 * @left
	 * @top
	 * @right
	 * @bottom
	 * */
	public void updateFloatLayout(int left, int top, int right, int bottom) {
		// Ignored when the float is disabled; the new edges are stored in config and an existing
		// view is laid out again.
		if(!config.floatEnabled){
			return;
		}
		config.floatLeft = left;
		config.floatTop = top;
		config.floatRight = right;
		config.floatBottom = bottom;
		if (timeFloatView != null) {
			timeFloatView.updateLayout();
		}
	}

	@Override
	public void onForeground(Activity activity) {
		if (stopped) {
			return;
		}
		if (aasError) {
			return;
		}
		Logger.debug("onForeground");
		// A background quit already happened, so the session re-enters; otherwise the pending tag
		// "1" quit is cancelled.
		if (quitByBackground) {
			manager.reenter();
			quitByBackground = false;
		} else {
			taskScheduler.cancelByTag("1");
		}
	}

	public synchronized void init(Activity context, String udid, String aid, String urs,
	                              String gameGuid, String channelID, String onlineSN, AntiAddictionCallback callback) {
		// Later calls are ignored until destroy resets the flag, even if they pass a different
		// activity or account.
		if (initialized) {
			return;
		}
		if (manager == null) {
			manager = new AntiAddictionManager();
		}
		initialized = true;
		noTimeLeftPending = false;
		aasError = false;
		countdownShowing = false;
		currentActivity = context;

		config.setAccountInfo(udid, aid, urs, gameGuid, channelID, onlineSN);
		config.setRealnameMessages(context.getString(R.string.netease_mpay__anti_addiction_realname_verify_optional_msg),
				context.getString(R.string.netease_mpay__anti_addiction_realname_verify_force_msg));

		final AntiAddictionCallback realCallback = callback;
		// Wraps the caller's callback so that onQuit also resets the dot timer; the other methods
		// pass straight through.
		this.callback = new AntiAddictionCallback() {
			@Override
			public void onReady() {
				realCallback.onReady();
			}

			@Override
			public void onError(int code, String msg) {
				realCallback.onError(code, msg);
			}

			@Override
			public void onTimingChanged(boolean timing, long onlineTimeLeft) {
				realCallback.onTimingChanged(timing, onlineTimeLeft);
			}

			@Override
			public void onQuit() {
				realCallback.onQuit();
				DotTimer.getInstance().reset();
			}

			@Override
			public void onTimeout() {
				realCallback.onTimeout();
			}

			@Override
			public void onLogin() {
				realCallback.onLogin();
			}
		};

		// Span clicks in tip texts report through the same wrapped callback.
		NtSdkTagParser.OnSpanClickListener.registerAASCallback(this.callback);

		// The manager gets this listener before DotTimer receives the manager.
		manager.init(this);
		DotTimer.getInstance().init(taskScheduler, 10, manager, "6");
		// Both views are tied to the activity given here; a later activity does not replace them.
		countdownTip = new CountdownTip(currentActivity);
		timeFloatView = new TimeFloatView(currentActivity);
		timeFloatView.setListener(new TimeFloatView.TimeFloatListener() {
			@Override
			public void onRealnameClicked() {
				showRealnameDialog(false, config.guideRealnameMsg, true);
			}
		});
		ActivityLifecycleTracker.addListener(this);
	}

	@Override
	public void onBackground(Activity activity) {
		if(stopped) {
			return;
		}
		if (aasError) {
			return;
		}
		Logger.debug("onBackground，no quit ");
		// Quits with code 7 after a delay of 60 under tag "1", unless onForeground cancels that
		// tag first.
		taskScheduler.schedule(new Runnable() {
			@Override
			public void run() {
				Logger.debug("onBackground， quit !");
				quitByBackground = true;
				quit(7, false);
			}
		}, 60, "1", true);
	}

	@Override
	public void onEnterResult(EventRecord er, ClientEnterResponse response) {
		Logger.info(String.format("aas enter success, onlineTimeLeft: %d seconds", response.onlineTimeLeft));
		// Risk levels 0 and 1 show the normal countdown dialog, level 4 the individual one, and
		// other levels none.
		if (0 == response.riskLevel || 1 == response.riskLevel) {
			showCountdownDialog(response.onlineTimeLeft, false);
		} else if (4 == response.riskLevel){
			showCountdownDialog(response.onlineTimeLeft, true);
		}
		message = response.msg;

		// With no time left the session quits with code 2 at once; otherwise timing is reported,
		// the dot timer starts and the next tasks are scheduled.
		if (response.onlineTimeLeft <= 0) {
			quit(2, false);
			// Posted after the hide in quit's resetState, so the float stays visible showing the
			// used-up time.
			showLeftTimingFloat(response);
		} else {
			if (callback != null) {
				callback.onTimingChanged(true, response.onlineTimeLeft);
			}
			DotTimer.getInstance().start(response.onlineTimeLeft);
			scheduleNextTiming(er, response);
		}
	}

	@Override
	public void onTimingResult(EventRecord er, ClientEnterResponse response) {
		// Unlike onEnterResult, no countdown dialog is shown and the dot timer is not restarted;
		// the message is replaced only when the new one is not empty.
		long onlineTimeLeft = 0;
		if (response != null) {
			onlineTimeLeft = response.onlineTimeLeft;
		}
		Logger.info(String.format("aas timing success, onlineTimeLeft: %d seconds", onlineTimeLeft));
		if (!TextUtils.isEmpty(response.msg)) {
			message = response.msg;
		}
		if (response.onlineTimeLeft <= 0) {
			quit(2, false);
			showLeftTimingFloat(response);
		} else {
			if (callback != null) {
				callback.onTimingChanged(true, response.onlineTimeLeft);
			}
			scheduleNextTiming(er, response);
		}
	}

	@Override
	public void onFinish(EventRecord er, BaseResponse response) {
		// Subcode 4 forces guide 1. Guide 1 stops the flow and reports no timing with
		// Integer.MAX_VALUE, 3 reports quit, 0 and 2 clear the error and re-enter, and any other
		// value does nothing.
		AasStatusResponse aasResp = (AasStatusResponse) response;
		int operatorType = aasResp.aasGuide;
		if (aasResp.subcode == 4) {
			operatorType = 1;
		}
		switch (operatorType) {
		case 1:
			stopped = true;
			resetState();
			callback.onTimingChanged(false, Integer.MAX_VALUE);
			break;
		case 3:
			callback.onQuit();
			break;
		case 0:
		case 2:
			aasError = false;
			manager.reenter();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop(EventRecord er, AntiAddictionManager.StopReason reason, String message) {
		Logger.debug("onAASError", er, reason, message);

		// Set before the early return, so background handling pauses even when the flow is already
		// stopped.
		aasError = true;

		// 如果已经中断，或者已经退出，则不操作
		if(stopped || currentActivity == null){
			return;
		}

		resetState();

		switch (reason) {
		case USER_LOGOUT:
			if (!TextUtils.isEmpty(message)) {
				this.message = message;
			}
			if (this.callback != null) {
				this.callback.onTimingChanged(true, 0);
			}
			// show dialog
			showIknowDialog();
			break;
		case NORMAL:
			// The manager is reset, and the text falls back to the internal-error string, before
			// the quit dialog.
			manager.reset();
			if (TextUtils.isEmpty(message)) {
				this.message = currentActivity.getString(R.string.netease_mpay__anti_addiction_internal_error);
			} else {
				this.message = message;
			}
			if (this.callback != null) {
				this.callback.onTimingChanged(true, 0);
			}
			// show dialog
			showQuitDialog();
			break;
		case FORCE_REAL_NAME:
		case TIME_OUT_FOR_AAS:
			if (!TextUtils.isEmpty(message)) {
				this.message = message;
			}
			// Leads to either notifyReady or the no-time-left dialog, depending on the entering
			// state and config.enabled.
			checkTimeLeft();
			break;
		case STOP_AAS:
			this.callback.onTimingChanged(false, Integer.MAX_VALUE);
			break;
		}
	}

	public void roleEnter(AasConfig2 config) {
		// A missing, disabled, closed or unavailable config reports no timing with
		// Integer.MAX_VALUE instead of entering.
		aasError = false;
		if (config == null || !config.aasEnabled || this.config.isClosed() || !this.config.isAvailable()) {
			Logger.debug("roleEnter ignore");
			this.callback.onTimingChanged(false, Integer.MAX_VALUE);
			return;
		}
		// Returns without entering when BlockManager reports this enter as blocked.
		if(blockManager.isBlockedWith(BlockManager.OperationType.ROLE_ENTER, config)){
			return;
		}
		// aasEnabled is true at this point, so this clears stopped.
		stopped = !config.aasEnabled;
		manager.enter(config);
	}

	public void setResultCallback(ResultCallback resultCallback){
		this.resultCallback = resultCallback;
	}

	@Override
	public void onToast(String msg) {
		// Server toasts reach the caller as onError with code 1.
		if (callback != null) {
			callback.onError(1, msg);
		}
	}

	public void setConfigEntry(String entryName, String entryStatus) {
		config.setEntry(entryName, entryStatus);
	}

	/*
	 * @force 是否强制实名
	 * @onlyGuide 是否只要仅引导实名
	 * @needVerifyRealname 是否需要检查实名
	 * @hasRealnamed 是否已经过实名
	 * */
	public void updateRealnameStatus(final String roleId, final String onlineSN, boolean force, boolean onlyGuide,
	                                 final boolean needVerifyRealname, final boolean hasRealnamed, int sessionTime) {
		Logger.debug(String.format("updateRealnameStatus : %b, %b, %d", needVerifyRealname, hasRealnamed, sessionTime));

		// 既不是引导实名，也不是强制实名 直接ignore
		if (!force && !needVerifyRealname) {
			Logger.debug("force realname present, ignore the guide realname result");
			return;
		}

		if(config.isClosed()){
			Logger.debug("aas is closed");
			blockManager.reset();
			methodCache.clear();
			return;
		}

		// shouldClearCache is read before updateConfig applies the new values. With an empty
		// roleId, or guide-only without verification, local state is cleared only if the config
		// changed, and the caller always gets onQuit.
		boolean shouldClearCache = manager.needUpdateConfig(roleId, needVerifyRealname, hasRealnamed, sessionTime);
		boolean updated = manager.updateConfig(roleId, needVerifyRealname, hasRealnamed, sessionTime);
		// 没有角色信息或者仅仅引导实名但未要求实名 清除状态
		if (TextUtils.isEmpty(roleId) || (onlyGuide && !needVerifyRealname)) {
			// 实名状态更新时清除
			if (updated) {
				resetState();
				blockManager.reset();
				methodCache.clear();
			}
			if (callback != null) {
				callback.onQuit();
			}
			return;
		}

		// With a recorded role enter for this role, its account, role and server are synced;
		// success and error alike drop a cached realname dialog and revoke blocks. Otherwise a
		// changed config that needs clearing quits with code 8 and queries again, and any other
		// case only syncs using the config's account.
		if (needVerifyRealname) {
			// 如有角色信息，则同步实名状态
			final AasConfig2 roleEnterOperation = blockManager.findRoleEnterOperation(roleId);
			if (roleEnterOperation != null) {
				manager.syncRealnameStatus(roleEnterOperation.account, roleEnterOperation.roleId, roleEnterOperation.serverId, onlineSN, new AntiExecutor.ExecutorCallback() {
					@Override
					public void onSuccess(EventRecord er, BaseResponse response) {
						Logger.debug("sync realname status done:", er, response);
						methodCache.clearRealname();
						blockManager.revoke(roleId, needVerifyRealname, hasRealnamed);
					}

					@Override
					public boolean onError(EventRecord er, int errorCode, String errorMsg) {
						Logger.debug("sync realname status error: " + errorCode + ", " + errorMsg, er);
						methodCache.clearRealname();
						blockManager.revoke(roleId, needVerifyRealname, hasRealnamed);
						return false;
					}
				});
			} else {
				methodCache.clearRealname();
				blockManager.reset();

				if (updated && shouldClearCache) {
					Logger.debug("quit the aas process, and query the new status");
					quit(8, false);
					manager.query();
				} else {
					manager.syncRealnameStatus(config.getAccount(), roleId, config.getServerId(), onlineSN, new AntiExecutor.ExecutorCallback() {
						@Override
						public void onSuccess(EventRecord er, BaseResponse response) {}
						@Override
						public boolean onError(EventRecord er, int errorCode, String errorMsg) { return false; }
					});
				}
			}
		} else {
			// 仅引导实名
			blockManager.revoke(roleId, needVerifyRealname, hasRealnamed);
		}
	}

	public synchronized void syncRoleStatusOnBind(String accountOfOnline, boolean needVerifyRealname,
	                                              int sessionTime, boolean hasRealnamed, String onlineSN) {
		Logger.debug("Enter syncRoleStatusOnBind ");

		if(config.isClosed()){
			Logger.debug("aas is closed");
			return;
		}

		// Local state is cleared even when the flow is not running; only the bind sync itself
		// needs it running.
		resetState();
		blockManager.reset();
		methodCache.clear();

		if(!config.isAvailable() || stopped){
			return;
		}

		manager.syncGameRoleStatusOnBind(accountOfOnline, needVerifyRealname, sessionTime, hasRealnamed, onlineSN);
	}

	public void setEnabled(boolean value) {
		// checkTimeLeft reads this flag.
		config.enabled = value;
	}

	public void showRealnameDialog(final boolean force, final String message, final boolean checkBlock) {
		// Without a result callback nothing can show the dialog, so the request is dropped.
		if (resultCallback == null) {
			return;
		}
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}

		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (checkBlock) {
					if (blockManager.checkRealNameBlock(force, message)) {
						return;
					}
				}
				// Checks run in order: BlockManager when checkBlock is set, MethodCache while
				// paused, then the caller. A true result from onResult records a force or guide
				// block with the message.
				if (methodCache.blockRealname(MethodCache.CODE_REALNAME_DIALOG, force, message)) {
					return;
				}
				if (resultCallback.onResult(force, message)) {
					blockManager.block(new BlockManager.BlockSource(force ? BlockManager.BlockSourceType.FORCE_REALNAME : BlockManager.BlockSourceType.GUIDE_REALNAME, message));
				}
			}
		});
	}

	public boolean showTipDialog(final String title, final String message, final NtSdkTagParser.OnSpanClickListener clickListener,
	                          final String leftString, final DialogInterface.OnClickListener leftListener,
	                          final String rightString, final DialogInterface.OnClickListener rightListener) {
		// True means the dialog was posted to the UI thread, not that it is showing.
		if (currentActivity == null || currentActivity.isFinishing()) {
			return false;
		}

		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TipDialog.show(currentActivity, title, message, clickListener, leftString, leftListener, rightString, rightListener);
			}
		});
		return true;
	}

	public AasConfig getConfig() {
		return this.config;
	}

	public String getBaseUrl() {
		return config.getBaseUrl();
	}

	public String getSignKey() {
		return config.getSignKey();
	}

	/**
	 * The logged-in account and the server's rule texts: the rule detail is the countdown
	 * dialog's text, the rule header its header and the timeout text the restricted-mode tip.
	 */
	public void setAccountInfo(String uid, String token, int accountType, String rulesDetail,
	                           String invalidRealnameTimeout, String invalidRealnameRuleHeader, int loginType) {
		config.setMpayAccount(uid, token, accountType, loginType);
		config.countdownMsg = rulesDetail;
		config.countdownDetail = invalidRealnameRuleHeader;
		config.restrictedTip = invalidRealnameTimeout;
	}

	/**
	 * The detail wins over the summary as the countdown dialog's text when both are set.
	 */
	public void setRules(String rulesSummary, String rulesDetail) {
		config.countdownMsg = TextUtils.isEmpty(rulesDetail) ? rulesSummary : rulesDetail;
	}

	public void setExtraInfo(String info) {
		config.setExtraInfo(info);
	}

	public void checkTimeLeft() {
		// Example: not entering and disabled only marks the dialog pending and sends onReady; in
		// every other case the dialog is shown now.
		if (!manager.isEntering() && !config.enabled) {
			notifyReady();
		} else {
			showNoTimeLeftDialog();
		}
	}

	public void notifyReady() {
		// The pending flag is set only when a callback exists to be told.
		if (callback != null) {
			noTimeLeftPending = true;
			callback.onReady();
		}
	}

	public synchronized void resumeNoTimeLeftDialog() {
		// Consumes the pending flag once; a stopped flow clears it without showing anything.
		if (stopped) {
			noTimeLeftPending = false;
			return;
		}

		if (!noTimeLeftPending) {
			Logger.info("showNoTimeLeftDialog is not available");
			return;
		} else {
			noTimeLeftPending = false;
		}
		showNoTimeLeftDialog();
	}

	public synchronized void showNoTimeLeftDialog() {
		if (stopped) {
			return;
		}

		// Zero time is reported before the activity check, so the caller hears it even when
		// nothing can be shown.
		if (callback != null) {
			callback.onTimingChanged(true, 0);
		}
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}

		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (blockManager.isBlocked(BlockManager.OperationType.SHOW_NO_TIME_LEFT)) {
					return;
				}
				// Not realname leads to the forced realname dialog. Realname and passed leads to
				// the restricted or the plain quit dialog. Realname but not passed shows nothing.
				if (!manager.isRealname()) {
					showRealnameDialog(true,
							TextUtils.isEmpty(message) ? config.forceRealnameMsg : message, true);
				} else if (manager.isRealnamePassed()) {
					if (methodCache.blockDialog(MethodCache.CODE_TIME_LEFT_DIALOG)) {
						return;
					}
					String msg = TextUtils.isEmpty(message) ? currentActivity.getString(R.string.netease_mpay__anti_addiction_force_quit_msg) : message;
					if (manager.isRestrictedMode()) {
						RealnameVerifyDialog.show(currentActivity, msg, config.restrictedTip, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callback.onTimeout();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// State is reset before onQuit so that no scheduled task outlives
								// the quit.
								resetState();
								callback.onQuit();
							}
						});
					} else {
						TipDialog.show(currentActivity, currentActivity.getString(R.string.netease_mpay__anti_addiction_friendly_tip), msg,
								currentActivity.getString(R.string.netease_mpay__anti_addiction_iknow), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										resetState();
										callback.onQuit();
									}
								});
					}
				}
			}
		});

	}

	public void setRoleId(String accountOfOnline) {
		manager.setRoleId(accountOfOnline);
	}

	public String getRoleId() {
		return config.getRoleId();
	}

	public String getLoginChannel() {
		return config.getLoginChannel();
	}

	public void onResume(Activity activity) {
		// Only the tracked activity counts; the cached dialog replays before blocks are restored.
		if (activity == currentActivity) {
			methodCache.onResume();
			blockManager.restoreBlock();
		}
	}

	public void onPause(Activity activity) {
		if(activity == currentActivity) {
			methodCache.onPause();
		}
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void destroy() {
		// After this, getInstance returns a new object whose stopped is true and whose initialized
		// is false.
		resetState();
		manager.destroy();
		initialized = false;
		stopped = true;
		methodCache.clear();
		instance = null;
	}

	public void queryNeedRealname(final String roleId, final String onlineSN) {
		// Runs only when gameType is not 0; the QUERY_NEED_REALNAME block is placed before the
		// request.
		if (config.gameType != 0) {
			blockManager.block(new BlockManager.BlockSource(BlockManager.BlockSourceType.QUERY_NEED_REALNAME, null));
			manager.checkRealname(config.account, roleId, config.serverId, onlineSN, new AntiExecutor.ExecutorCallback() {
				@Override
				public void onSuccess(EventRecord er, BaseResponse response) {
					Logger.debug("queryNeedRealname finish", response);
					if (response instanceof RealnameResponse) {
						RealnameResponse resp = (RealnameResponse) response;
						// A forced result shows the dialog and keeps the block; every other result
						// or error revokes it.
						if (resp.forceRealname) {
							showForceRealname(resp.msg);
							return;
						}
					}
					blockManager.revoke(roleId, false, true);
				}

				@Override
				public boolean onError(EventRecord er, int errorCode, String errorMsg) {
					Logger.debug("queryNeedRealname error " + errorCode + ", " + errorMsg, er);
					blockManager.revoke(roleId, false, true);
					return false;
				}
			});
		}
	}

	public String getOnlineInfo() {
		// Null when the flow is closed or unavailable or the manager has no data; otherwise the
		// map as a JSON string.
		if (config.isClosed() || !config.isAvailable()) {
			return null;
		}
		HashMap<String, Object> map = manager.getOnlineInfo();
		if (map == null) {
			return null;
		}
		return new JSONObject(map).toString();
	}


	/**
	 * Holds at most one deferred dialog code while the activity is paused and replays it on
	 * resume. A blockDialog call replaces only an empty slot or a realname entry. A blockRealname
	 * call replaces only an empty slot or a guide-only realname, so a forced realname is not
	 * replaced by another realname request. Example: a guide realname is cached, then the quit
	 * dialog asks; quit replaces it.
	 */
	private static class MethodCache {

		private final static int CODE_QUIT_DIALOG = 1001;
		private final static int CODE_IKNOW_DIALOG = 1003;

		private boolean cachedForce;
		private String cachedMessage;

		private boolean resumed = true;

		private int cachedCode = -1;

		private final static int CODE_TIME_LEFT_DIALOG = 1000;
		private final static int CODE_REALNAME_DIALOG = 1002;

		private final void execute() {
			Logger.debug("enter exec in MethodCache");
			// Runs only with a cached code while resumed; the lock held by onResume is re-entrant,
			// so the replayed call can enter blockDialog and, being resumed, is not cached again.
			if (cachedCode == -1 || !resumed) {
				return;
			}
			switch (cachedCode) {
				case CODE_TIME_LEFT_DIALOG:
					AntiAddictionManager2.getInstance().showNoTimeLeftDialog();
					break;
				case CODE_IKNOW_DIALOG:
					AntiAddictionManager2.getInstance().showIknowDialog();
					break;
				case CODE_QUIT_DIALOG:
					AntiAddictionManager2.getInstance().showQuitDialog();
					break;
				case CODE_REALNAME_DIALOG:
					AntiAddictionManager2.getInstance().showRealnameDialog(cachedForce, cachedMessage, true);
					break;
				default:
					break;
			}
			// Cleared after dispatch, so each cached dialog replays once.
			cachedCode = -1;
		}

		final void onResume() {
			Logger.debug("enter onResume in MethodCache");
			synchronized (MethodCache.class) {
				// Set before execute so the replayed dialog is not deferred a second time.
				resumed = true;
				this.execute();
			}
		}

		// 缓存并阻塞
		boolean blockDialog(int code) {
			Logger.debug("enter blockDialog in MethodCache " + code);
			synchronized (MethodCache.class) {
				// Returns true whenever paused, even when the slot is taken and this code is
				// dropped.
				if (resumed) {
					return false;
				} else if (cachedCode == -1 || cachedCode == CODE_REALNAME_DIALOG) {
					Logger.debug("enter blockDialog and cache the dialog");
					this.cachedCode = code;
				}
			}
			Logger.debug("enter blockDialog, do block");
			return true;
		}

		// 缓存并阻塞
		boolean blockRealname(int code, boolean mandatory, String message) {
			Logger.debug("enter blockRealname in MethodCache");
			synchronized (MethodCache.class) {
				if (resumed) {
					return false;
				} else if (cachedCode == -1 || (CODE_REALNAME_DIALOG == cachedCode && !cachedForce)) {
					Logger.debug("enter blockRealname and cache the realname");
					this.cachedCode = code;
					this.cachedForce = mandatory;
					this.cachedMessage = message;
				}
			}
			Logger.debug("enter blockRealname, do block");
			return true;
		}

		final void onPause() {
			Logger.debug("enter onPause in MethodCache");
			synchronized (MethodCache.class) {
				resumed = false;
			}
		}

		public void clear() {
			Logger.debug("enter clear in MethodCache");
			synchronized (MethodCache.class) {
				cachedCode = -1;
				cachedForce = false;
				cachedMessage = null;
			}
		}

		public void clearRealname() {
			Logger.debug("enter clearRealname in MethodCache");
			synchronized (MethodCache.class) {
				if (CODE_REALNAME_DIALOG == cachedCode) {
					cachedCode = -1;
					cachedForce = false;
					cachedMessage = null;
				}
			}
		}
	}

}
