/*
 * Carries a login action, a reason and optional one-pass data on top of AuthIntent's extras. The
 * action travels as its enum ordinal. Reading it back turns an ordinal that is out of range into
 * DEFAULT.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class ActionIntent extends AuthIntent {

    public enum LoginAction {
        DEFAULT,
        SWITCH_ACCOUNT,
        DIRECT_RE_LOGIN,
        SCAN_CODE_LOGIN,
        SCAN_CODE_OTHER_LOGIN,
        GET_USER_TICKET_LOGIN,
        GET_USER_TICKET_OTHER_LOGIN,
    }

    public LoginAction action;
    public String reason;
    public ExtraOnePass extraOnePass;

    public ActionIntent(Intent intent) {
        super(intent);
        int action = getInt(intent, ExtraKey.ACTION);
        try {
            // The stored int is used as an index into LoginAction. There are seven constants, so a
            // stored 9 or -1 throws and becomes DEFAULT.
            this.action = LoginAction.values()[action];
        } catch (IndexOutOfBoundsException e) {
            this.action = LoginAction.DEFAULT;
        }
        this.reason = getString(intent, ExtraKey.REASON);
        this.extraOnePass = (ExtraOnePass) getParcelable(intent, ExtraKey.EXTRA_ONE_PASS);
    }

    public ActionIntent(AuthIntent base, LoginAction action, String reason) {
        super(base);
        this.action = action;
        this.reason = reason;
    }

    public void setExtraOnePass(ExtraOnePass extraOnePass) {
        this.extraOnePass = extraOnePass;
    }

    @Override
    protected void putExtras(Bundle output) {
        super.putExtras(output);
        // A null action is written as DEFAULT's ordinal, so it reads back as DEFAULT rather than
        // null.
        putInt(output, ExtraKey.ACTION, action != null ? action.ordinal() : LoginAction.DEFAULT.ordinal());
        putString(output, ExtraKey.REASON, reason);
        // The second constructor leaves extraOnePass null. It is written only after
        // setExtraOnePass has given it a value.
        if (extraOnePass != null) {
            putParcelable(output, ExtraKey.EXTRA_ONE_PASS, extraOnePass);
        }
    }
}
