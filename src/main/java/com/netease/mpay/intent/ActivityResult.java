/*
 * Turns an activity's result code and returned Intent into a typed result object, and back again.
 * create maps each known code to a subclass that reads its own extras, and any other code falls
 * back to an empty result carrying 1003. toIntent has the subclass fill a Bundle through writeTo
 * and wraps it in an Intent, which finishActivity hands to setResult before finishing the
 * activity.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.widget.ActivityTracker;

public abstract class ActivityResult {
    int resultCode;
    /**
     * Set through setNext; while it is non-null, finishActivity does nothing, so the activity
     * neither sets a result nor finishes.
     */
    public ActivityResult next;

    ActivityResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public static ActivityResult create(int resultCode, Intent intent) {
        if (1002 == resultCode) {
            return new ResultLoginData(intent);
        } else if (1003 == resultCode) {
            return new LoginFailedIntent();
        } else if (1005 == resultCode) {
            return new ResultCanceled();
        } else if (1006 == resultCode) {
            return new ResultSkip();
        } else if (1007 == resultCode) {
            return new ResultRetry();
        } else if (1008 == resultCode) {
            return new BackIntent();
        } else if (1004 == resultCode) {
            return new ResultReLogin(intent);
        } else if (1012 == resultCode) {
            return new PayResultIntent2(intent);
        } else if (1010 == resultCode) {
            return new SignMethodIntent(intent);
        } else if (1011 == resultCode) {
            return new SignResultIntent(intent);
        } else if (1013 == resultCode) {
            return new ResultCredentials(intent);
        } else if (1014 == resultCode) {
            return new ResultUserTicket(intent);
        }
        return new EmptyResult();
    }


    public int getResultCode() {
        return resultCode;
    }

    /**
     * Acts only when no next result is chained and ActivityTracker does not report the activity as
     * root; in either other case the activity is left running with no result set.
     */
    public void finishActivity(Activity activity) {
        if (next == null && !ActivityTracker.getInstance().isRootActivity(activity)) {
            activity.setResult(resultCode, toIntent());
            activity.finish();
        }
    }

    abstract void writeTo(Bundle bundle);

    public void setNext(ActivityResult next) {
        this.next = next;
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        writeTo(bundle);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Fallback for unrecognised codes: it reports 1003 but is not a LoginFailedIntent, and it
     * writes no extras.
     */
    static private class EmptyResult extends ActivityResult {

        public EmptyResult() {
            super(1003);
        }

        @Override
        void writeTo(Bundle bundle) {
        }
    }


}
