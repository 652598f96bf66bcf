/*
 * Carries a QR payment action of one of two handled kinds: an order payment built on a
 * LoginResponse2, or an order index payment built on a user uid and an InitPayResponse. putExtras
 * records the kind as a QrPayActionType ordinal and then writes that kind's data. The Intent
 * constructor reads the ordinal back and rebuilds the matching action, leaving payAction null when
 * the type is missing or unknown. The base QrPayAction resolves the uid and validity by checking
 * its concrete class.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.server.response.InitPayResponse;
import com.netease.mpay.server.response.LoginResponse2;

public class QrPayIntent extends GameIntent {

    public enum QrPayActionType {
        ORDER_PAY,
        ORDER_INDEX_PAY;

        /**
         * Turns a stored ordinal back into a type; an out-of-range value, such as the -1 default
         * for a missing key, is logged and gives null.
         */
        static QrPayActionType fromOrdinal(int ordinal) {
            try {
                return QrPayActionType.values()[ordinal];
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.log(e);
            }
            return null;
        }
    }

    public static abstract class QrPayAction {
        public abstract String getOrderId();

        /** The uid of the account the order is paid by. */
        public String getUid() {
            // An order payment takes the uid from the payer in orderInfo and an index payment from
            // userUid; any other subclass gets null.
            if (this instanceof OrderPayAction) {
                LoginResponse2 orderInfo = ((OrderPayAction) this).orderInfo;
                return orderInfo != null && orderInfo.payer != null ? orderInfo.payer.uid : null;
            }
            return this instanceof OrderIndexPayAction ? ((OrderIndexPayAction) this).userUid : null;
        }

        public boolean isValid() {
            // An order payment needs orderInfo with a payDetail and an index payment needs a
            // non-empty userUid; any other subclass is never valid.
            if (this instanceof OrderPayAction) {
                OrderPayAction action = (OrderPayAction) this;
                return action.orderInfo != null && action.orderInfo.payDetail != null;
            }
            else if (this instanceof OrderIndexPayAction) {
                OrderIndexPayAction action = (OrderIndexPayAction) this;
                return !TextUtils.isEmpty(action.userUid);
            }
            return false;
        }
    }

    public static class OrderPayAction extends QrPayAction {

        public LoginResponse2 orderInfo;

        public OrderPayAction(LoginResponse2 orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public String getOrderId() {
            // Null when orderInfo or its payDetail is absent, matching the check in isValid.
            return (orderInfo != null && orderInfo.payDetail != null) ? orderInfo.payDetail.orderId : null;
        }
    }

    public static class OrderIndexPayAction extends QrPayAction {

        public String userUid;
        public InitPayResponse initPay;

        public OrderIndexPayAction(String userUid, InitPayResponse initPay) {
            this.userUid = userUid;
            this.initPay = initPay;
        }

        @Override
        public String getOrderId() {
            return userUid;
        }
    }

    public QrPayAction payAction;

    public QrPayIntent(Intent intent) {
        super(intent);
        QrPayActionType actionType = QrPayActionType.fromOrdinal(
                GameIntent.getInt(intent, ExtraKey.QR_CODE_PAY_ACTION));
        // Without a known type payAction stays null, which putExtras also treats as nothing to
        // write.
        if (actionType != null) {
            switch (actionType) {
                case ORDER_INDEX_PAY:
                    payAction = new OrderIndexPayAction(
                            GameIntent.getString(intent, ExtraKey.QR_CODE_USER_UID),
                            (InitPayResponse) GameIntent.getSerializable(intent, ExtraKey.QR_CODE_INIT_PAY));
                    break;
                case ORDER_PAY:
                    payAction = new OrderPayAction(LoginResponse2.fromIntent(intent));
                    break;
            }
        }
    }

    public QrPayIntent(GameIntentArgs gameIntentArgs, QrPayAction payAction) {
        super(gameIntentArgs);
        this.payAction = payAction;
    }

    @Override
    protected void putExtras(Bundle extras) {
        // No action means no QR keys at all, so the reader ends with a null payAction.
        if (null == payAction) {
            return;
        }
        if (payAction instanceof OrderPayAction) {
            GameIntent.putInt(extras, ExtraKey.QR_CODE_PAY_ACTION, QrPayActionType.ORDER_PAY.ordinal());
            ((OrderPayAction)payAction).orderInfo.putExtras(extras);
        } else if (payAction instanceof OrderIndexPayAction) {
            GameIntent.putInt(extras, ExtraKey.QR_CODE_PAY_ACTION, QrPayActionType.ORDER_INDEX_PAY.ordinal());
            GameIntent.putString(extras, ExtraKey.QR_CODE_USER_UID, ((OrderIndexPayAction)payAction).userUid);
            GameIntent.putSerializable(extras, ExtraKey.QR_CODE_INIT_PAY, ((OrderIndexPayAction)payAction).initPay);
        }
    }
}
