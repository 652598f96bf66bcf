/*
 * Callback contract for reporting named clicks with their page, event id and data.
 */
package com.netease.mcount;

import java.util.Map;

/**
 * Told about every tracked click that resolves to a name, after the agent has logged it.
 */
public interface ViewClickListener {
	void onViewClicked(String pageName, String eventId, Map<String, Object> data);
}
