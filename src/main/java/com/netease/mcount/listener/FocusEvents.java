/*
 * Wraps a view's focus-change listener so the ViewEventListener hears the change first and may
 * consume it. hookView avoids wrapping twice for the same listener.
 */
package com.netease.mcount.listener;

import android.view.View;

/**
 * Proxy for focus changes, used for input fields where taking focus stands for a click.
 */
public class FocusEvents {

	public static class FocusEvent implements View.OnFocusChangeListener {
		private final View.OnFocusChangeListener original;
		private final ViewEventListener listener;

		public FocusEvent(View.OnFocusChangeListener original, ViewEventListener listener) {
			this.original = original;
			this.listener = listener;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!listener.onProxyFocusChange(this, v, hasFocus) && original != null) {
				original.onFocusChange(v, hasFocus);
			}
		}
	}

	public static void hookView(View view, ViewEventListener listener) {
		View.OnFocusChangeListener current = view.getOnFocusChangeListener();
		// Wraps even when no listener was set, unlike the item click hook. A null original then
		// only reports.
		if (!(current instanceof FocusEvent && ((FocusEvent) current).listener == listener)) {
			view.setOnFocusChangeListener(new FocusEvent(current, listener));
		}
	}
}
