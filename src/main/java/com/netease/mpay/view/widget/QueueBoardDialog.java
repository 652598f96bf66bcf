/*
 * Shows a modal dialog with the number of people waiting and the wait time, offering only a cancel
 * button. The caller creates it with starting values, calls show, passes new values through
 * updateWaitData and closes it with dismiss, or the user closes it with cancel, which also
 * notifies the cancel listener.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.skin.SkinInflater;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.SafeDialog;

public class QueueBoardDialog {

    public interface QueueBoardCancelListener {
        void onCancel();
    }

    private SafeDialog dialog;

    private TextView waitNumberText;
    private TextView waitTimeText;

    /**
     * The skin factory is installed on the dialog's inflater before setContentView inflates the
     * layout. Back presses and outside touches do not close the dialog, so the cancel button is
     * the user's only way to close it.
     */
    public QueueBoardDialog(final Activity activity, long waitNumber, long waitTime, final QueueBoardCancelListener cancelListener) {
        dialog = new SafeDialog(activity, R.style.NeteaseMpay_AlertDialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        SkinInflater skinInflater = new SkinInflater();
        SkinInflater.installFactory(inflater, skinInflater);
        dialog.setContentView(R.layout.netease_mpay__queue_board_alert_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The shared alert layout has two buttons. The negative one and its divider are hidden,
        // and the positive one is relabelled as cancel.
        View negativeButton = dialog.findViewById(R.id.netease_mpay__alert_negative);
        negativeButton.setVisibility(View.GONE);
        View dividerView = dialog.findViewById(R.id.netease_mpay__alert_btn_divider);
        dividerView.setVisibility(View.GONE);

        Button cancelButton = dialog.findViewById(R.id.netease_mpay__alert_positive);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.netease_mpay__cancel);
        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The dialog is dismissed first, and then the listener, if any, is told.
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (null != cancelListener) {
                    cancelListener.onCancel();
                }
            }
        });

        // Both rows use the same child ids, so each lookup is scoped to its own row container
        // instead of the whole dialog.
        LinearLayout queueBoardWaitNumberItem = dialog.findViewById(R.id.netease_mpay__queue_board_wait_number_item);
        TextView titleTv = queueBoardWaitNumberItem.findViewById(R.id.netease_mpay__queue_board_wait_item_title);
        titleTv.setText(R.string.netease_mpay__queue_wait_number);
        TextView unitTv = queueBoardWaitNumberItem.findViewById(R.id.netease_mpay__queue_board_wait_item_unit);
        unitTv.setText(R.string.netease_mpay__people);
        waitNumberText = queueBoardWaitNumberItem.findViewById(R.id.netease_mpay__queue_board_wait_item_data);
        waitNumberText.setText(String.valueOf(waitNumber));

        LinearLayout queueBoardWaitTimeItem = (LinearLayout) dialog.findViewById(R.id.netease_mpay__queue_board_wait_time_item);
        titleTv = queueBoardWaitTimeItem.findViewById(R.id.netease_mpay__queue_board_wait_item_title);
        titleTv.setText(R.string.netease_mpay__queue_wait_time);
        unitTv = queueBoardWaitTimeItem.findViewById(R.id.netease_mpay__queue_board_wait_item_unit);
        unitTv.setText(R.string.netease_mpay__second);
        waitTimeText = queueBoardWaitTimeItem.findViewById(R.id.netease_mpay__queue_board_wait_item_data);
        waitTimeText.setText(String.valueOf(waitTime));
    }

    public void show() {
        if (null != dialog) {
            dialog.show();
            // Gravity is set on the window after show, centring the dialog.
            Window window = dialog.getWindow();
            if (null != window) {
                window.setGravity(Gravity.CENTER);
            }
        }
    }

    public void updateWaitData(long waitNumber, long waitTime) {
        if (null != waitNumberText) {
            waitNumberText.setText(String.valueOf(waitNumber));
        }
        if (null != waitTimeText) {
            waitTimeText.setText(String.valueOf(waitTime));
        }
    }

    public void dismiss(){
        // Only dismisses while showing, so calling it on a closed dialog does nothing.
        if (null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
