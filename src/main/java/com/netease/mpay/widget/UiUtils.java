/*
 * Static helpers for the SDK's screens, each independent of the others: activity-state checks,
 * resource and skin lookups, keyboard and focus handling, password fields, links and system
 * intents. The view helpers touch views, so they belong on the main thread. Three nested types add
 * behaviour to pages. DebouncedClickListener shares SafeClickListener's global click window,
 * EditorActionListener maps keyboard actions to a click listener, and ThrottledTask tracks a trip
 * out of the app and back.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.Logger;
import com.netease.mpay.skin.SkinManager;

/**
 * View and window helpers shared by the SDK screens.
 */
public class UiUtils {

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers may pass one that may already be gone; a
        // finishing activity counts too.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int getColorCompat(Resources resources, int colorResId) {
        // With a null theme, the colour comes from the resources alone, with no themed attributes
        // applied.
        return resources.getColor(colorResId, null);
    }

    public static Drawable getDrawableCompat(Resources resources, int drawableResId) {
        return resources.getDrawable(drawableResId, null);
    }

    public static ColorStateList getColorStateListCompat(Resources resources, int colorResId) {
        return resources.getColorStateList(colorResId, null);
    }

    /** The colour from the active skin when there is one and useSkin is on, else the app's own. */
    public static int getColorFromSkin(Activity activity, int colorResId, boolean useSkin) {
        // SkinManager is asked only when useSkin is on, and a null from it falls back to the app
        // resource.
        Integer color = useSkin ? SkinManager.getInstance(activity).getColor(colorResId) : null;
        return color != null ? color : getColorCompat(activity.getResources(), colorResId);
    }

    /** Dims the image while it is pressed. */
    public static void setPressHighlight(final ImageView imageView) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                imageView.setAlpha(action == MotionEvent.ACTION_DOWN ? 0.6f : 1f);
                // Returning false leaves the event to the view, so its click still fires; only
                // ACTION_DOWN dims, and every other event restores full opacity.
                return false;
            }
        });
    }

    /** Sets the background from the active skin when there is one and useSkin is on, else the app's own. */
    public static void setBackgroundResourceWithSkin(Context context, View view, int drawableResId, boolean useSkin) {
        if (view == null) {
            return;
        }
        Drawable drawable = useSkin ? SkinManager.getInstance(context).getDrawable(drawableResId) : null;
        if (drawable != null) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundResource(drawableResId);
        }
    }

    /** Shows the text in plain when visible, masked otherwise, and shows the matching eye icon. */
    public static void togglePasswordVisibility(EditText editText, boolean visible, View eyeOpenIcon, View eyeCloseIcon) {
        // Swapping the transformation method can reset the cursor, so the selection end is saved
        // first and put back when it is still within the text.
        int selection = editText.getSelectionEnd();
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (selection >= 0 && selection <= editText.length()) {
            editText.setSelection(selection);
        }
        if (eyeOpenIcon != null) {
            eyeOpenIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (eyeCloseIcon != null) {
            eyeCloseIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public static boolean isPasswordVisible(EditText editText) {
        // Any method other than the password mask, including none, counts as visible.
        return !(editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True when the list cannot scroll further down. */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        // canScrollVertically(1) checks downward, so a list too short to scroll also counts as
        // being at the bottom.
        return !recyclerView.canScrollVertically(1);
    }

    /** Inflates the stub when the view is one, and returns the view to use. */
    public static View inflateViewStub(Context context, View view) {
        if (view instanceof ViewStub) {
            // A ViewStub inflates only once and then leaves the layout, so callers keep the
            // returned view; passing that view in again returns it unchanged.
            return ((ViewStub) view).inflate();
        }
        return view;
    }

    /** Opens the link in another app; false when no app takes it. */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context needs NEW_TASK; when no app handles
            // the link, or the url is bad, the call throws and false is returned.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /** A web page is shown with the status bar. */
    public static void clearFullScreenFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftInputWithCallback(activity, null);
    }

    public interface OnUrlClickListener {
        void onUrlClick(String url);
    }

    /**
     * Shows simple HTML in the view; a tap on one of its links hands the link's URL to the
     * listener instead of the default link handling.
     */
    public static void setHtmlTextWithLinks(TextView view, String html, final OnUrlClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        // getSpans returns an array, so spans can be replaced and removed while looping. Each new
        // span keeps the old one's range and flags, and removing the URLSpan stops its default
        // handling from also running.
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onUrlClick(span.getURL());
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
            text.removeSpan(span);
        }
        view.setText(text);
        // Without LinkMovementMethod, taps would never reach the spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnKeyboardHideListener {
        void onHidden();
    }

    /**
     * Hides the keyboard; true when a hide was asked for, and the listener then runs once the
     * keyboard has gone.
     */
    public static boolean hideSoftInputWithCallback(Activity activity, final OnKeyboardHideListener listener) {
        // The hide needs the focused view's window token; with no focus or no service, nothing is
        // hidden, false is returned and the listener never runs.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus == null || imm == null) {
            return false;
        }
        // The result arrives through a main-looper handler, so onHidden runs on the main thread,
        // and only for RESULT_HIDDEN; a keyboard that was already hidden reports another code and
        // the listener is not called.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (InputMethodManager.RESULT_HIDDEN == resultCode && listener != null) {
                    listener.onHidden();
                }
            }
        });
    }

    /** Keeps a dialog from taking focus while it is shown, so the game's system bars stay hidden. */
    public static void setNotFocusable(Window window) {
        if (window != null) {
            // FLAG_NOT_FOCUSABLE also keeps the window's text fields from getting the keyboard;
            // clearNotFocusable undoes it when input is needed.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void clearNotFocusable(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /** True when the touch lands outside the focused text field, so the keyboard can be hidden. */
    public static boolean isTouchOutsideEditText(Activity activity, MotionEvent event) {
        View focus = activity.getCurrentFocus();
        // Only the first touch of a gesture counts; raw screen coordinates are compared with the
        // field's on-screen visible rect, so the result does not depend on which view received the
        // event.
        if (event.getAction() != MotionEvent.ACTION_DOWN || !(focus instanceof EditText)) {
            return false;
        }
        Rect rect = new Rect();
        focus.getGlobalVisibleRect(rect);
        return !rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static void overrideFadeTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Opens this app's page in the system settings; false when no settings screen answers. */
    public static boolean openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            // NEW_TASK is always added, so any context, not only an Activity, can start the
            // settings screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public static int getStatusBarHeight(Context context, int defaultHeight) {
        // Looks up the platform's status_bar_height dimen by name; an id of 0 means it was not
        // found, and the caller's default is used.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : defaultHeight;
    }

    /** A SafeClickListener under the name the pages use. */
    public abstract static class DebouncedClickListener extends SafeClickListener {
    }

    /** Runs the click listener when the keyboard's done, go or send key is pressed. */
    public static class EditorActionListener implements TextView.OnEditorActionListener {
        private final View.OnClickListener listener;

        public EditorActionListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A hardware Enter counts only on its ACTION_UP, so one press runs the listener once
            // rather than for both down and up.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The action is consumed even with no listener, so the editor's default handling
                // of it is skipped.
                return true;
            }
            return false;
        }

        /** Runs the click listener for the given field as if its action key was pressed. */
        public void dispatchClick(EditText editText) {
            if (listener != null) {
                listener.onClick(editText);
            }
        }
    }

    /**
     * A step that leaves the app (settings, a pay app, a browser) and completes once the user is
     * back: start(value) runs isValid(value), which makes the jump and says whether it did; the
     * page's pause (onReady) marks the app as left; focus regained (onResult(true)) or a new intent
     * (confirm) then calls onComplete, once per start.
     */
    public abstract static class ThrottledTask<T> {
        /**
         * started means the jump was made and is not yet completed; left means the page has paused
         * since then. Both are cleared on completion, so each start completes at most once.
         */
        private boolean started = false;
        private boolean left = false;

        public abstract boolean isValid(T value);

        public abstract void onComplete();

        public void start(T value) {
            // A failed jump leaves started false, so neither onReady nor confirm can complete it;
            // restarting also clears left, so an earlier pause does not count.
            started = isValid(value);
            left = false;
        }

        public void onReady() {
            if (started) {
                left = true;
            }
        }

        public void onResult(boolean hasFocus) {
            // Focus regained before any pause is ignored: start followed by onResult(true) without
            // onReady does nothing, while start, onReady, onResult(true) completes.
            if (hasFocus && left) {
                complete();
            }
        }

        public void confirm() {
            // confirm needs only started, not left.
            if (started) {
                complete();
            }
        }

        private void complete() {
            // The flags are cleared before onComplete, so a callback that calls start again begins
            // a fresh cycle.
            started = false;
            left = false;
            onComplete();
        }
    }
}
