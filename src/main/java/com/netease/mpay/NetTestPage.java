/*
 * Runs a staged network diagnostic on one screen and animates its progress on a ring and a
 * percentage label. NetTestTask runs the local-time, DNS and HTTP checks from its background
 * method, each as a 20-step run covering 0 to 0.6 in total. On the main thread it then chains
 * traceroute and ping stages through Handler-posted DelayedStep runnables up to 1.0. Every
 * published value goes through updateProgress, which swaps the visible check row at each stage
 * boundary and, at 1, enables the report buttons and logs the report. The task is built in
 * onCreate, started in onResume, and cancelled by the cancel button or back.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthCallbackIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.login.ImageSaveTask;
import com.netease.mpay.login.netcallback.AsyncTaskBase;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.ClipboardUtils;
import com.netease.mpay.widget.ContextUtils;
import com.netease.mpay.widget.ReportCollector;
import com.netease.mpay.widget.ReportFormatter;
import com.netease.mpay.widget.ReportSharer;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.TaskExecutor;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.network.TimeSync;

/**
 * Presenter whose request comes from createIntentParams through parseIntent; the casts of request
 * to AuthCallbackIntent throughout this class expect that type.
 */
public class NetTestPage extends BasePresenter {
    /**
     * Resolved in onCreate and read by the progress ring when it picks its fill colour.
     */
    private int colorRed;
    private int colorGreen;
    /**
     * Built once per onCreate and shared by onResume, the cancel button and back handling.
     */
    private NetTestTask checkTask;
    private Animation slideInAnimation;
    private Alerter toastView;
    private NetTestProgressView progressView;
    private Animation slideOutAnimation;
    /**
     * Stays null until the traceroute stage begins, which is why cancelCheck guards it.
     */
    private ReportSharer reportDialog;
    /**
     * Chooses green when true or red when false for the filled part of the ring.
     */
    private boolean success = true;

    /**
     * cancel(true) asks for the background thread to be interrupted; DelayedStep and runStep both
     * check isCancelled, so no further progress is published after this. The traceroute is stopped
     * only if its stage has started.
     */
    private void cancelCheck() {
        checkTask.cancel(true);
        if (reportDialog != null) {
            reportDialog.stop();
        }
    }

    /**
     * Offers two actions on the finished report; the clicked index follows the array order, 0
     * saves to the album and 1 copies to the clipboard.
     */
    private void showResultMenu(final NetTestReport report) {
        toastView.showListDialog(
                new String[]{
                        activity.getString(R.string.netease_mpay__save_photo_album),
                        activity.getString(R.string.netease_mpay__copy_clipboard),
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // A null report is treated like an empty one, so either choice falls back
                        // to the error toast.
                        final String report_text = report != null ? report.getContent() : "";
                        switch (which) {
                            case 0:
                                if (!TextUtils.isEmpty(report_text)) {
                                    // The game id, user type and config from the launch intent go
                                    // to the image save task, the report text is passed through
                                    // ReportFormatter as its keyword, and the callback toasts
                                    // success or failure.
                                    AuthCallbackIntent params = (AuthCallbackIntent) request;
                                    new ImageSaveTask(activity, params.getGameId(), params.getUserType(), params.getConfig(), new ImageSaveTask.ImageSaveCallback() {
                                        @Override
                                        public void onSuccess() {
                                            toastView.showToast(activity.getString(R.string.netease_mpay__save_photo_album_done));
                                        }

                                        @Override
                                        public void onFailure() {
                                            toastView.showToast(activity.getString(R.string.netease_mpay__save_photo_album_fail));
                                        }
                                    }).setKeyword(ReportFormatter.format(report_text)).requestPermissionAndSave();
                                } else {
                                    toastView.showToast(activity.getString(R.string.netease_mpay__net_test_error));
                                }
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(report_text)) {
                                    ClipboardUtils.copy(activity, report_text);
                                    toastView.showToast(activity.getString(R.string.netease_mpay__copy_clipboard_done));
                                } else {
                                    toastView.showToast(activity.getString(R.string.netease_mpay__net_test_error));
                                }
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Shows the whole report text in a popup under the net-test title; report must be non-null
     * because its content is read directly.
     */
    private void showReportDialog(final NetTestReport report) {
        toastView.showPopupDialog(activity.getString(R.string.netease_mpay__login_nettest_title),
                new String[]{report.getContent()});
    }

    public NetTestPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Overridable hook that builds the request; parseIntent delegates to it.
     */
    protected AuthCallbackIntent createIntentParams(Intent intent) {
        return new AuthCallbackIntent(intent);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntentParams(intent);
    }

    /**
     * The checks are cancelled and the caller's callback notified even when the base class then
     * refuses to go back.
     */
    @Override
    public boolean isBackEnabled() {
        cancelCheck();
        if (null != ((AuthCallbackIntent) request).callback) {
            ((AuthCallbackIntent) request).callback.onDialogFinish();
        }
        return super.isBackEnabled();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorGreen = UiUtils.getColorCompat(activity.getResources(), R.color.netease_mpay__color_green);
        colorRed = UiUtils.getColorCompat(activity.getResources(), R.color.netease_mpay__color_red);
        activity.setContentView(R.layout.netease_mpay__net_test);
        // The custom ring view is added to this container, filling it in both directions.
        FrameLayout progress_parent = (FrameLayout) activity
                .findViewById(R.id.netease_mpay__login_nettest_progress_layout);

        ViewGroup.LayoutParams progress_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        progressView = new NetTestProgressView(activity);
        progress_parent.addView(progressView, progress_params);

        // Only constructed here; onResume starts it once the page is visible.
        checkTask = new NetTestTask();

        activity.findViewById(R.id.netease_mpay__login_cancel_login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                cancelCheck();
                if (null != ((AuthCallbackIntent) request).callback) {
                    ((AuthCallbackIntent) request).callback.onDialogFinish();
                }
                // Unlike back, the cancel button finishes the activity directly after the same
                // cleanup.
                activity.finish();
            }
        }.build());
        // All toasts and dialogs on this page go through this one Alerter, with skinning disabled.
        toastView = new Alerter(activity);
        toastView.disableSkin();

        // Shared by every row swap in switchCheckItem: the old row slides out to the left, the new
        // one in from the right.
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.netease_mpay__login_slip_in_from_right);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.netease_mpay__login_slip_out_to_left);
    }

    /**
     * Ring of 265 degrees starting at 95 degrees, filled by progress; onDraw invalidates itself,
     * so setProgress needs no explicit redraw request.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private class NetTestProgressView extends View {
        private int radius;
        private float progress = 0;
        private int centerX, centerY;
        private Paint paint;
        private int strokeWidth;
        private RectF arcBounds;


        public NetTestProgressView(Context context) {
            super(context);
            strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.netease_mpay__net_test_progress_stroke_size);
            // arcBounds is this value wide and the stroke adds half a width on each side, so the
            // drawn ring spans the outer size.
            radius = context.getResources().getDimensionPixelSize(
                    R.dimen.netease_mpay__net_test_progress_out_size) - strokeWidth;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centre and bounds are computed on the first draw with a nonzero size, since width
            // and height are not known in the constructor.
            if (centerX == 0 || centerY == 0) {
                centerX = getWidth() >> 1;
                centerY = getHeight() >> 1;
                arcBounds = new RectF(centerX - radius / 2, centerY - radius / 2, centerX + radius / 2, centerY + radius / 2);
            }
            // Background track, then the filled part scaled by the current progress
            paint.setColor(0xffdddddd);
            canvas.drawArc(arcBounds, 95, 265, false, paint);
            paint.setColor(success ? colorGreen : colorRed);
            // Progress is clamped to 0..1, so 0.5 sweeps 132.5 degrees and anything above 1 fills
            // the whole 265.
            canvas.drawArc(arcBounds, 95, 265 * Math.max(0, Math.min(progress, 1)), false, paint);
            // Schedules the next frame, keeping the ring redrawing so new progress values appear
            // without further calls.
            invalidate();
        }

    }

    /**
     * report is created in onPreExecute and filled by checks running on other threads; its Checked
     * flags tell the pacing code when each check has finished.
     */
    private class NetTestTask extends AsyncTaskBase {
        private NetTestReport report;

        private TextView percentText;
        private TextView exportButton, checkReportButton;

        // Publishes one of 20 progress steps, then reschedules itself until the stage is done
        private class DelayedStep implements Runnable {
            private int stepIndex;
            private float startValue;
            private float stepValue;
            private int delayMillis;
            private StepCallback callback;
            
            public DelayedStep(int stepIndex, float startValue, float stepValue, 
                             int delayMillis, StepCallback callback) {
                this.stepIndex = stepIndex;
                this.startValue = startValue;
                this.stepValue = stepValue;
                this.delayMillis = delayMillis;
                this.callback = callback;
            }
            
            @Override
            public void run() {
                // Returning here ends the chain, because each step posts its successor only after
                // publishing.
                if (isCancelled()) {
                    return;
                }

                if (stepIndex <= 20) {
                    // Step i of 20 moves from startValue minus stepValue up to startValue; with
                    // 0.8 and about 0.2, step 1 gives about 0.61 and step 20 about 0.8.
                    float progress = startValue - stepValue + stepIndex * stepValue / 20;
                    publishProgress(new Float[]{progress});
                    
                    // The Handler binds to the current thread, the main thread here since the
                    // chain starts from onPostExecute. Steps wait delayMillis until shouldContinue
                    // reports the check done, then 100 ms.
                    new Handler().postDelayed(
                        new DelayedStep(stepIndex + 1, startValue, stepValue, delayMillis, callback), 
                        callback.shouldContinue() ? 100 : delayMillis
                    );
                } else {
                    // After step 20 the stage hands off whether or not its check has finished.
                    callback.onComplete();
                }
            }
        }

        /**
         * Starts the check on TaskExecutor and, without waiting for it, publishes 20 evenly spaced
         * values ending at startValue. Each pause is durationSeconds split by 20, 500 ms for 10 s,
         * until isEnabled reports the check done, then 100 ms, so a stage sleeps between 2 and 10
         * seconds in total.
         */
        private void runStep(float startValue, float stepValue, int durationSeconds, CheckAction action) {
            // A null action publishes nothing, leaving that stage's range unshown.
            if (action == null) return;

            int stepDelay = durationSeconds * 1000 / 20;

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    action.execute();
                }
            });

            for (int i = 1; i <= 20; i++) {
                // Checked before each step so a cancelled task publishes no more values.
                if (isCancelled()) return;
                publishProgress(new Float[]{startValue - stepValue + i * stepValue / 20f});
                TaskExecutor.sleep(action.isEnabled() ? 100 : stepDelay);
            }
        }

        /**
         * Hides one check row and reveals the next, animating both; both ids must exist in the
         * current layout.
         */
        private void switchCheckItem(int hideId, int showId) {
            View view = activity.findViewById(hideId);
            view.setVisibility(View.GONE);
            view.startAnimation(slideOutAnimation);
            view = activity.findViewById(showId);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(slideInAnimation);
        }

        private void startFirstStage() {
            // The traceroute runs through ReportSharer and its result is stored in report when the
            // listener fires; cancelCheck stops it through this field.
            reportDialog = new ReportSharer();
            reportDialog.start(new ReportSharer.ReportListener() {
                @Override
                public void onResult(String result) {
                    report.setTracerouteResult(result);
                }
            });

            // Stage four covers 0.6 to 0.8 at 750 ms per step, 15 seconds at most, and switches to
            // 100 ms steps once tracerouteChecked is set.
            new Handler().post(new DelayedStep(1, 0.8f, 0.19999999F, 750, new StepCallback() {
                @Override
                public void onComplete() {
                    startSecondStage();
                }

                @Override
                public boolean shouldContinue() {
                    return report.tracerouteChecked;
                }
            }));
        }

        private void startSecondStage() {
            // Ping runs on TaskExecutor while stage five covers 0.8 to 1.0 at 500 ms per step.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    report.setPingResult(ReportCollector.checkPing(activity));
                }
            });
            new Handler().post(new DelayedStep(1, 1f, 0.19999999F, 500, new StepCallback() {
                // Nothing follows the last stage; the finished state is handled when
                // updateProgress receives 1.
                @Override
                public void onComplete() {
                }

                @Override
                public boolean shouldContinue() {
                    return report.pingChecked;
                }
            }));
        }

        /**
         * Runs local time (0 to 0.2), DNS (0.2 to 0.4) and HTTP (0.4 to 0.6) in order, each
         * preceded by a cancellation check; every path returns null.
         */
        protected Boolean runChecks(Void... params) {
            if (isCancelled()) return null;
            runStep(1f / 5, 1f / 5, 10, new CheckAction() {
                @Override
                public boolean isEnabled() {
                    return report.localTimeChecked;
                }

                @Override
                public void execute() {
                    // Stores the device's local time together with the server time from TimeSync.
                    report.setLocalTime(ReportCollector.getLocalTime(), TimeSync.getInstance().getServerTime());
                }
            });

            if (isCancelled()) return null;
            runStep(2f / 5, 1f / 5, 10, new CheckAction() {
                @Override
                public boolean isEnabled() {
                    return report.dnsChecked;
                }

                @Override
                public void execute() {
                    report.addResult(ReportCollector.checkDns());
                }
            });

            if (isCancelled()) return null;
            runStep(3f / 5, 0.20000002F, 10, new CheckAction() {
                @Override
                public boolean isEnabled() {
                    return report.httpChecked;
                }

                @Override
                public void execute() {
                    report.addResult(ReportCollector.checkHttp());
                }
            });

            return null;
        }

        /**
         * Runs on the main thread, where the Handler-based traceroute stage is then started.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            startFirstStage();
        }

        /**
         * Turns a published value into UI; the percentage is truncated, so 0.614 shows 61%, while
         * the visible row changes only for values equal to a stage boundary.
         */
        protected void updateProgress(Float... values) {
            super.onProgressUpdate(values);
            // Null or empty publishes are ignored.
            if (values == null || values.length <= 0) return;
            float progress = values[0];
            // These defaults are overwritten by each branch that reaches switchCheckItem.
            int hideId = R.id.netease_mpay__login_nettest_check_localtime;
            int showId = R.id.netease_mpay__login_nettest_check_dns;

            percentText.setText((int) (progress * 100) + "%");
            progressView.setProgress(progress);
            // A value equal to k/5 hides the row of the stage just ended and shows the next
            // stage's row.
            if (1f / 5 == progress) {
                hideId = R.id.netease_mpay__login_nettest_check_localtime;
                showId = R.id.netease_mpay__login_nettest_check_dns;
            } else if (2f / 5 == progress) {
                hideId = R.id.netease_mpay__login_nettest_check_dns;
                showId = R.id.netease_mpay__login_nettest_check_http;
            } else if (3f / 5 == progress) {
                hideId = R.id.netease_mpay__login_nettest_check_http;
                showId = R.id.netease_mpay__login_nettest_check_traceroute;
            } else if (4f / 5 == progress) {
                hideId = R.id.netease_mpay__login_nettest_check_traceroute;
                showId = R.id.netease_mpay__login_nettest_check_ping;
            } else if (1f == progress) {
                // Reaching 1 swaps in the finish row itself and returns, so the shared swap below
                // is skipped.
                switchCheckItem(R.id.netease_mpay__login_nettest_check_ping, R.id.netease_mpay__login_nettest_check_finish);
                ((TextView) activity.findViewById(R.id.netease_mpay__nettest_checking_status)).setText(R.string.netease_mpay__login_nettest_status_finish);

                // The report buttons get listeners only once the run is complete.
                exportButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        showResultMenu(report);
                    }
                }.build());

                checkReportButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        showReportDialog(report);
                    }
                });

                // The spinner's drawable is sized to the inner progress dimension before becoming
                // its indeterminate drawable.
                ProgressBar progressbar = (ProgressBar) activity.findViewById(R.id.netease_mpay__login_nettest_progressbar);
                int progresbarSize = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__net_test_progress_inner_size);
                Drawable drawable = UiUtils.getDrawableCompat(
                        activity.getResources(),
                        R.drawable.netease_mpay__img_src_ic_nettest_progress_circular
                );
                drawable.setBounds(0, 0, progresbarSize, progresbarSize);
                progressbar.setIndeterminateDrawable(drawable);

                // The finished report is logged with the game id and device info, then the log
                // upload is triggered.
                if (report != null) {
                    AnalyticsTracker.getInstance().logNetworkTest(activity, ((AuthCallbackIntent) request).getGameId(),
                            ContextUtils.getDeviceInfo(activity),
                            report.getContent(), "3.24.1");
                    AnalyticsTracker.getInstance().uploadLog2(activity);
                }
                return;
            } else {
                // Intermediate values update only the text and the ring.
                return;
            }
            // Reached only from the four k/5 branches.
            switchCheckItem(hideId, showId);
        }

        // The task type is raw, so the framework callbacks forward to the typed handlers
        @Override
        protected Object doInBackground(Object[] params) {
            return runChecks((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background checks, looking up the views and
            // creating the report every stage writes into.
            percentText = (TextView) activity.findViewById(R.id.netease_mpay__login_nettest_progress_percent);
            percentText.setText("1%");
            progressView.setProgress(1.0f);
            report = new NetTestReport(activity);
            exportButton = (TextView) activity.findViewById(R.id.netease_mpay__export_report);
            checkReportButton = (TextView) activity.findViewById(R.id.netease_mpay__check_report);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Float[]) values);
        }
    }

    /**
     * Pacing hooks for DelayedStep: shouldContinue is polled after each step to shorten the next
     * delay, and onComplete runs after step 20.
     */
    private interface StepCallback {
        void onComplete();
        boolean shouldContinue();
    }

    /**
     * A check for runStep: execute runs once on a worker thread, and isEnabled is polled each step
     * to tell whether the check has finished.
     */
    private interface CheckAction {
        boolean isEnabled();
        void execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checks are started when the page shows, and only once, since a task that has already
        // run is no longer PENDING.
        if (checkTask.getStatus() == AsyncTask.Status.PENDING) {
            checkTask.start();
        }
    }
}
