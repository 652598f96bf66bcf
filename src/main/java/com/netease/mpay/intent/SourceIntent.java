/*
 * Auth intent that adds an int source code named from; putExtras writes it after the parent's
 * extras.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

public class SourceIntent extends AuthIntent {
    public int from;

    public SourceIntent(Intent intent) {
        super(intent);
        from = getInt(intent, ExtraKey.FROM);
        // A read value of -1 is replaced by 1, so from is never -1 after this constructor.
        if (from == -1) {
            from = 1;
        }
    }

    public SourceIntent(AuthIntent intent, int from) {
        super(intent);
        this.from = from;
    }

    @Override
    protected void putExtras(Bundle bundle) {
        super.putExtras(bundle);
        putInt(bundle, ExtraKey.FROM, from);
    }

}
