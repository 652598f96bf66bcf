/*
 * Installs proxies on views so that clicks, item clicks and input focus reach a ViewEventListener
 * while each view keeps behaving as before. hookViewTree walks a hierarchy and picks one hook per
 * view. AdapterViews get the item click wrapper, EditTexts the focus wrapper, and views with click
 * listeners the accessibility delegate. Each hook first checks whether it is already in place for
 * the same listener, so walking the same tree again does not stack proxies. A hook for a different
 * listener wraps the existing one, forming a chain.
 */
package com.netease.mcount.listener;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Proxies that catch clicks for a ViewEventListener without taking the place of the view's own
 * listeners.
 */
public class ClickEvents {

	/**
	 * Sits as the view's accessibility delegate: View.performClick always sends
	 * TYPE_VIEW_CLICKED through it, whoever set the click listener and when. A delegate that was
	 * there before is kept and called on for everything.
	 */
	public static class ClickEvent extends View.AccessibilityDelegate {
		/**
		 * The prior delegate, possibly null. Every accessibility call is forwarded to it, so
		 * hooking leaves accessibility behaviour unchanged.
		 */
		private final View.AccessibilityDelegate original;
		/**
		 * Compared by identity in hookView to recognize an existing hook.
		 */
		private final ViewEventListener listener;

		public ClickEvent(View.AccessibilityDelegate original, ViewEventListener listener) {
			this.original = original;
			this.listener = listener;
		}

		@Override
		public void sendAccessibilityEvent(View host, int eventType) {
			if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
				// The listener runs before the original delegate. Its return value is ignored, so
				// unlike the item and focus proxies, this proxy cannot consume a click.
				listener.onProxyClick(this, host);
			}
			// Without an original delegate, super gives the default behaviour of
			// View.AccessibilityDelegate.
			if (original != null) {
				original.sendAccessibilityEvent(host, eventType);
			} else {
				super.sendAccessibilityEvent(host, eventType);
			}
		}

		/**
		 * This override and the ones below only forward, to the original delegate when there is
		 * one and to super otherwise.
		 */
		@Override
		public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
			if (original != null) {
				original.sendAccessibilityEventUnchecked(host, event);
			} else {
				super.sendAccessibilityEventUnchecked(host, event);
			}
		}

		@Override
		public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
			return original != null ? original.dispatchPopulateAccessibilityEvent(host, event) : super.dispatchPopulateAccessibilityEvent(host, event);
		}

		@Override
		public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
			if (original != null) {
				original.onPopulateAccessibilityEvent(host, event);
			} else {
				super.onPopulateAccessibilityEvent(host, event);
			}
		}

		@Override
		public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
			if (original != null) {
				original.onInitializeAccessibilityEvent(host, event);
			} else {
				super.onInitializeAccessibilityEvent(host, event);
			}
		}

		@Override
		public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
			if (original != null) {
				original.onInitializeAccessibilityNodeInfo(host, info);
			} else {
				super.onInitializeAccessibilityNodeInfo(host, info);
			}
		}

		@Override
		public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
			return original != null ? original.onRequestSendAccessibilityEvent(host, child, event) : super.onRequestSendAccessibilityEvent(host, child, event);
		}

		@Override
		public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
			return original != null ? original.getAccessibilityNodeProvider(host) : super.getAccessibilityNodeProvider(host);
		}

		@Override
		public boolean performAccessibilityAction(View host, int action, Bundle args) {
			return original != null ? original.performAccessibilityAction(host, action, args) : super.performAccessibilityAction(host, action, args);
		}
	}

	/**
	 * Wraps the AdapterView's item click listener; the proxy is told first, then the original.
	 */
	public static class ItemClickEvent implements AdapterView.OnItemClickListener {
		private final AdapterView.OnItemClickListener original;
		private final ViewEventListener listener;

		public ItemClickEvent(AdapterView.OnItemClickListener original, ViewEventListener listener) {
			this.original = original;
			this.listener = listener;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// When the proxy returns true, the click is consumed and the app's item click listener
			// never runs.
			if (!listener.onProxyItemClick(this, parent, view, position) && original != null) {
				original.onItemClick(parent, view, position, id);
			}
		}
	}

	/**
	 * Hooks one view; a view already hooked for the same listener is left as it is.
	 */
	public static void hookView(View view, ViewEventListener listener) {
		if (view == null) {
			return;
		}
		View.AccessibilityDelegate delegate = view.getAccessibilityDelegate();
		// The reuse check looks only at the outermost delegate. A hook for another listener, or
		// another delegate set over ours, gets a new wrapper around it.
		if (!(delegate instanceof ClickEvent && ((ClickEvent) delegate).listener == listener)) {
			view.setAccessibilityDelegate(new ClickEvent(delegate, listener));
		}
	}

	public static void hookAdapterView(AdapterView<?> view, ViewEventListener listener) {
		AdapterView.OnItemClickListener current = view.getOnItemClickListener();
		// An AdapterView without an item click listener is left alone, so only lists the app
		// already handles are tracked. A listener the app sets later replaces the proxy.
		if (current != null && !(current instanceof ItemClickEvent && ((ItemClickEvent) current).listener == listener)) {
			view.setOnItemClickListener(new ItemClickEvent(current, listener));
		}
	}

	/**
	 * Walks a view tree and hooks every view with a click listener, every AdapterView with an item
	 * click listener and every EditText's focus. A list item without a click listener of its own
	 * is not hooked: its clicks arrive through the item click listener.
	 */
	public static void hookViewTree(View root, ViewEventListener listener) {
		if (root == null) {
			return;
		}
		// The branches are exclusive: an AdapterView or EditText never gets the click delegate,
		// even if it has a click listener.
		if (root instanceof AdapterView) {
			hookAdapterView((AdapterView<?>) root, listener);
		} else if (root instanceof EditText) {
			FocusEvents.hookView(root, listener);
		} else if (root.hasOnClickListeners()) {
			hookView(root, listener);
		}
		// Recursion goes into the children of every group, AdapterViews included, so list rows
		// with their own click listeners are hooked too.
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				hookViewTree(group.getChildAt(i), listener);
			}
		}
	}
}
