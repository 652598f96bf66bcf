/*
 * Turns proxied click, item-click and focus events into named view clicks and passes them to a
 * listener. The page name comes from the view's Context when that Context implements
 * ITrackerHelper; without one, nothing is reported. The view name is resolved in this order: an
 * "mcount_"-prefixed default tag, a name set through setViewName, a per-position name list stored
 * on an enclosing AdapterView or RecyclerView, and finally a view-path match against the click
 * entries EventConfigCache holds for that page. The setters and getters share the two tag keys
 * used here.
 */
package com.netease.mcount;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mcount.listener.ClickEvents;
import com.netease.mcount.listener.FocusEvents;
import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mcount.listener.ViewEventListener;
import com.netease.mcount.util.CommonUtils;
import com.netease.mcount.util.ViewPathUtils;
import com.netease.mcount.util.ViewReflect;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewClickTracker implements ViewEventListener {
	private String appKey;
	private String secret;
	private String tagPrefix = "mcount_";
	private ViewClickListener clickListener;

	public ViewClickTracker(String appKey, String secret) {
		this.appKey = appKey;
		this.secret = secret;
	}

	@Nullable
	private String getClickName(View v, @NonNull String pageName) {
		String viewPath = ViewPathUtils.getViewPath(v);
		Map<String, JSONArray> events = EventConfigCache.getInstance(appKey, secret).getEventConfigs().get(pageName);
		if (events != null) {
			JSONArray clickEvents = events.get("click");
			if (clickEvents != null) {
				for (int i = 0; i < clickEvents.length(); i++) {
					try {
						JSONObject object = clickEvents.getJSONObject(i);
						String regex = object.getString("viewPath");
						if (viewPath.equals(regex) || ViewPathUtils.matchesRegex(viewPath, regex)) {
							return object.getString("clickName");
						}
					} catch (JSONException e) {
						CommonUtils.logException(e);
					}
				}
			}
		}
		return null;
	}

	public void setViewName(View view, String name) {
		if (view != null && !TextUtils.isEmpty(name)) {
			view.setTag(-65534, name);
		}
	}

	/**
	 * The list is stored only if it is non-empty and its size equals the current item count, such
	 * as 5 names for 5 items. Otherwise a debug message is logged and any earlier list stays in
	 * place.
	 */
	public void setAdapterItemNames(AdapterView view, List<String> names) {
		if (view != null && names != null && !names.isEmpty() && names.size() == view.getCount()) {
			view.setTag(-65533, names);
		} else {
			CommonUtils.logDebug(appKey, secret, "AdapterView的item数量和List的大小不一致或为Null");
		}
	}

	/**
	 * Follows the same rule as setAdapterItemNames, checked against the adapter's item count;
	 * without an adapter the names are rejected.
	 */
	public void setRecyclerItemNames(RecyclerView view, List<String> names) {
		if (view != null && names != null && !names.isEmpty() && view.getAdapter() != null && names.size() == view.getAdapter().getItemCount()) {
			view.setTag(-65533, names);
		} else {
			CommonUtils.logDebug(appKey, secret, "RecyclerView的item数量和List的大小不一致或为Null");
		}
	}

	private String getViewName(View view, @NonNull String pageName) {
		// The default tag wins when it starts with the prefix, so tag "mcount_buy" yields "buy".
		// Other default tags are ignored.
		Object tagObj = view.getTag();
		if (tagObj != null && tagObj.toString().startsWith(tagPrefix)) {
			return tagObj.toString().substring(tagPrefix.length());
		} else {
			Object clickNameTag = view.getTag(-65534);
			if (clickNameTag instanceof String) {
				return (String) clickNameTag;
			} else {
				ClickTarget item = findItemContainer(view);
				if (item != null) {
					String viewName = null;
					if (item.container instanceof AdapterView) {
						viewName = getListItemTrackName((AdapterView) item.container, item.view);
					} else if (ViewReflect.isRecyclerView(item.container)) {
						viewName = getRecyclerItemTrackName((RecyclerView) item.container, item.view);
					}
					// A null item name falls through to the configured view-path lookup instead of
					// ending resolution.
					if (viewName != null) {
						return viewName;
					}
				}
				return getClickName(view, pageName);
			}
		}
	}

	private String getTrackName2(Context context) {
		String trackName = null;
		if (context instanceof ITrackerHelper) {
			trackName = ((ITrackerHelper) context).getTrackName(context);
		}
		return trackName;
	}

	private Map<String, Object> getTrackProperties2(Context context) {
		Map<String, Object> trackProperties = null;
		if (context instanceof ITrackerHelper) {
			trackProperties = ((ITrackerHelper) context).getTrackProperties(context);
		}
		return trackProperties;
	}

	/**
	 * Walks up from the view to the nearest AdapterView or RecyclerView ancestor and pairs it with
	 * that ancestor's direct child, the item root whose position is looked up. Returns null once
	 * the top of the hierarchy is reached.
	 */
	private ClickTarget findItemContainer(View v) {
		while (v.getParent() instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v.getParent();
			if (vg instanceof AdapterView || ViewReflect.isRecyclerView(vg)) {
				return new ClickTarget(vg, v);
			}
			v = vg;
		}
		return null;
	}

	private String getListItemTrackName(@NonNull AdapterView listView, @NonNull View view) {
		int position = listView.getPositionForView(view);
		if (position >= 0) {
			Object names = listView.getTag(-65533);
			if (names instanceof List) {
				List<String> itemNames = (List<String>) names;
				Adapter adapter = listView.getAdapter();
				// Names are used only while the adapter count still equals the list size, so after
				// items are added or removed this returns null and resolution falls back to the
				// view path. A negative position, returned for a view not in the list, also gives
				// null.
				if (adapter != null && adapter.getCount() == itemNames.size() && itemNames.get(position) != null) {
					return itemNames.get(position).toString();
				}
			}
		}
		return null;
	}

	private String getAdapterItemName(AdapterView<?> hostView, View clickedView, int index, @NonNull String pageName) {
		Object names = hostView.getTag(-65533);
		if (names instanceof List) {
			List<String> itemNames = (List<String>) names;
			// Uses the index passed by the item-click callback, under the same count check.
			// Otherwise the clicked item view's path is matched against the config.
			if (hostView.getCount() == itemNames.size() && itemNames.get(index) != null) {
				return itemNames.get(index).toString();
			}
		}
		return getClickName(clickedView, pageName);
	}

	private String getRecyclerItemTrackName(@NonNull RecyclerView listView, @NonNull View view) {
		int position = ViewPathUtils.getRecyclerChildPosition(view, listView);
		if (position >= 0) {
			Object names = listView.getTag(-65533);
			if (names instanceof List) {
				List<String> itemNames = (List<String>) names;
				RecyclerView.Adapter adapter = listView.getAdapter();
				if (adapter != null && adapter.getItemCount() == itemNames.size() && itemNames.get(position) != null) {
					return itemNames.get(position).toString();
				}
			}
		}
		return null;
	}

	@Override
	public boolean onProxyClick(ClickEvents.ClickEvent event, View clickedView) {
		CommonUtils.logDebug(appKey, secret, "onProxyClick: " + ViewPathUtils.getViewPath(clickedView));
		String trackName = getTrackName2(clickedView.getContext());
		Map<String, Object> trackProperties = getTrackProperties2(clickedView.getContext());
		if (trackName != null) {
			String viewName = getViewName(clickedView, trackName);
			if (viewName != null) {
				if (clickListener != null) {
					clickListener.onViewClicked(trackName, viewName, trackProperties);
				}
			}
		}
		// Returns false whether or not a click was reported.
		return false;
	}

	@Override
	public boolean onProxyFocusChange(FocusEvents.FocusEvent event, View v, boolean hasFocus) {
		// Only an EditText gaining focus is reported, through onProxyClick with a null event.
		// Losing focus, and any other view, returns false.
		if (v instanceof EditText && hasFocus) {
			//view.hasFocus触发类型修改为点击的方式
			return onProxyClick(null, v);
		}
		return false;
	}

	@Override
	public boolean onProxyItemClick(ClickEvents.ItemClickEvent event, AdapterView<?> hostView, View clickedView, int index) {
		CommonUtils.logDebug(appKey, secret, "onProxyItemClick: " + ViewPathUtils.getViewPath(clickedView));
		String trackName = getTrackName2(clickedView.getContext());
		Map<String, Object> trackProperties = getTrackProperties2(clickedView.getContext());
		if (trackName != null) {
			String viewName = getAdapterItemName(hostView, clickedView, index, trackName);
			if (viewName != null) {
				if (clickListener != null) {
					clickListener.onViewClicked(trackName, viewName, trackProperties);
				}
			}
		}
		return false;
	}

	public void setClickListener(ViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Pairs the list container with the item root view directly below it.
	 */
	private class ClickTarget {
		ViewGroup container;
		View view;

		public ClickTarget(ViewGroup container, View view) {
			this.container = container;
			this.view = view;
		}
	}
}
