/*
 * Callbacks from the view proxies; each proxy passes itself in. A true result stops item and focus
 * events, but ClickEvent ignores the result for plain clicks.
 */
package com.netease.mcount.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Receives the events caught by the proxies in ClickEvents and FocusEvents. Returning true
 * consumes the event, so the view's own listener is not called.
 */
public interface ViewEventListener {
	boolean onProxyClick(ClickEvents.ClickEvent event, View clickedView);

	boolean onProxyItemClick(ClickEvents.ItemClickEvent event, AdapterView<?> hostView, View clickedView, int index);

	boolean onProxyFocusChange(FocusEvents.FocusEvent event, View v, boolean hasFocus);
}
