/*
 * Contract that a tracked screen implements so click tracking can name it, read its properties and
 * route its events to the right agent.
 */
package com.netease.mcount.listener;

import android.content.Context;

import java.util.Map;

/**
 * Implemented by a screen that takes part in click tracking: it names the page, adds its
 * properties, and says which agent (appKey and lib tag) it belongs to.
 */
public interface ITrackerHelper {
	String getTrackName(Context context);

	Map<String, Object> getTrackProperties(Context context);

	String getAppKey();

	String getLibTag();

	/**
	 * A page that returns true is not hooked for click tracking.
	 */
	boolean isIgnored();
}
