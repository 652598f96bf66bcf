/*
 * Stand-in for a bank's app-pay SDK (pay in the bank's own app with a token). No bank app is
 * installed here, so the app counts as available only when some activity answers its pay action,
 * and startPay hands the token to that activity.
 */
package bank.app.pay;

import android.app.Activity;
import android.content.Intent;

public class BankAppPay {
    private static final String ACTION_PAY = "bank.app.pay.PAY";

    public boolean isAppAvailable(Activity activity) {
        return !activity.getPackageManager().queryIntentActivities(new Intent(ACTION_PAY), 0).isEmpty();
    }

    public void startPay(Activity activity, String packageName, String resultActivity, String method, String token) {
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("packageName", packageName);
        intent.putExtra("resultActivity", resultActivity);
        intent.putExtra("method", method);
        intent.putExtra("token", token);
        activity.startActivity(intent);
    }
}
