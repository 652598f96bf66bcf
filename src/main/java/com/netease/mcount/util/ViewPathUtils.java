/*
 * Builds a text path from a view up through its ancestor ViewGroups, one
 * "/SimpleName[position]#idName" segment per level. Each segment is prepended, so the result reads
 * from the outermost ancestor down to the view. The position format depends on the parent type:
 * AdapterView, RecyclerView, ViewPager, or otherwise an index among siblings of the same class.
 * Canonical class names are memoized in a shared LRU cache, and matchesRegex is a standalone
 * helper.
 */
package com.netease.mcount.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewPathUtils {

	/**
	 * Maps view classes to canonical names, computing them on a miss through create(). At most 255
	 * classes are kept.
	 */
	private static final CanonicalNameCache CLASS_NAME_CACHE = new CanonicalNameCache(
			255);

	/**
	 * Gives the adapter position when the RecyclerView library is present and the parent is a
	 * RecyclerView, and -1 otherwise. ViewReflect flags choose getChildAdapterPosition or the
	 * older getChildPosition.
	 */
	public static int getRecyclerChildPosition(View view, ViewGroup parent) {
		int position = -1;
		//parent必须是RecyclerView，child才有获取的意义
		if (ViewReflect.hasRecyclerView && (parent instanceof RecyclerView)) {
			RecyclerView p = (RecyclerView) parent;
			if (ViewReflect.hasChildAdapterPosition){
				position=p.getChildAdapterPosition(view);
			}else {
				position = p.getChildPosition(view);
			}
		}
		return position;
	}

	/**
	 * A child with a resource id returns 0 at once. Otherwise it counts earlier siblings that are
	 * instances of the child's class, subclasses included. Since Button extends TextView, children
	 * TextView, Button, TextView give the last one 2. Returns -1 for a null parent or a child that
	 * is not found.
	 */
	private static int getIndexAmongSameType(ViewGroup parent,
			View child) {
		if (parent == null) {
			return -1;
		}

		String id = getResourceIdName(child);
		if (!TextUtils.isEmpty(id)) {
			return 0;
		}

		String canonicalName = CLASS_NAME_CACHE.get(child.getClass());
		int index = 0;

		for (int i = 0; i < parent.getChildCount(); i++) {
			final View view = parent.getChildAt(i);
			if (!ViewPathUtils.isInstanceOfClass(view, canonicalName)) {
				continue;
			}

			String idPath = getResourceIdName(view);
			if (id != null && !id.equals(idPath)) {
				continue;
			}

			if (view == child) {
				return index;
			}

			index++;
		}

		return -1;
	}

	/**
	 * Returns only the entry name, e.g. "title" for R.id.title, or null for NO_ID or an id that
	 * does not resolve.
	 */
	public static String getResourceIdName(@NonNull View v) {
		if (View.NO_ID == v.getId()) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * Through ViewReflect's reflected fields, finds the record for the current item and asks the
	 * adapter whether the child is its view. Only the current page gets its item position. Any
	 * other page falls back to the same-type sibling index, e.g. "[0]" for a page with an id.
	 */
	private static String getViewPagerPosition(View child, ViewPager parent) {
		int position = -1;
		try {
			if (!ViewReflect.viewPagerFieldsReady) {
				ViewReflect.initViewPagerFields();
			}
			if (ViewReflect.viewPagerFieldsReady) {
				List items = (List) ViewReflect.itemsField.get(parent);
				int currentItem = parent.getCurrentItem();
				for (int i = 0; items != null && i < items.size(); i++) {
					final Object info = items.get(i);
					int position_at = ((Integer) ViewReflect.itemPositionField.get(info))
							.intValue();
					if (position_at == currentItem) {
						Object object_at = ViewReflect.itemObjectField.get(info);
						PagerAdapter adapter = parent.getAdapter();
						boolean isViewFromObject = false;
						if (adapter != null) {
							isViewFromObject = adapter.isViewFromObject(child,
									object_at);
						}
						if (isViewFromObject) {
							position = currentItem;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		if (position == -1) {
			position = getIndexAmongSameType(parent, child);
		}
		return "[" + position + "]";
	}

	/**
	 * Walks the superclass chain, so a subclass instance matches its ancestor's name. A class with
	 * no canonical name, such as an anonymous one, stops the walk with false.
	 */
	public static boolean isInstanceOfClass(@NonNull Object object,
			@NonNull String canonicalName) {
		Class<?> clazz = object.getClass();
		while (clazz != null) {
			Class<?> superclass = clazz;
			if (superclass.getCanonicalName() == null) {
				return false;
			}
			if (superclass.getCanonicalName().equals(canonicalName)) {
				return true;
			}
			if (superclass == Object.class) {
				break;
			}

			clazz = superclass.getSuperclass();

		}

		return false;
	}

	/**
	 * Uses matches(), so the whole string must match: "abc" against "b" is false. Empty arguments
	 * and invalid patterns give false.
	 */
	public static boolean matchesRegex(String inputString, String regexString) {
		if (TextUtils.isEmpty(inputString) || TextUtils.isEmpty(regexString)) {
			return false;
		}
		try {
			Pattern pattern = Pattern.compile(regexString);
			Matcher matcher = pattern.matcher(inputString);
			return matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns "" for a null view or a view with no ViewGroup parent. A sample result is
	 * "/FrameLayout[0]#content/LinearLayout[0]/TextView[1]#title".
	 */
	@NonNull
	public static String getViewPath(View view) {
		if (view == null) {
			return "";
		}
		StringBuilder viewPath = new StringBuilder();

		View currentView = view;
		ViewParent parent = view.getParent();

		while (parent != null && parent instanceof ViewGroup) {
			ViewGroup parentViewGroup = (ViewGroup) parent;
			String position;
			if (parentViewGroup instanceof AdapterView) {
				position = getAdapterViewPosition(currentView,
						parentViewGroup);
			} else if (ViewReflect.isRecyclerView(parentViewGroup)) {
				//recycleView，代表依据recycleView取索引
				position = getGroupChildPath(currentView, parentViewGroup);
			} else if (ViewReflect.isViewPager(parentViewGroup)) {
				position = getViewPagerPosition(currentView,
						(ViewPager) parentViewGroup);
			} else {
				int index = getIndexAmongSameType(parentViewGroup,
						currentView);
				// A child not located among its same-type siblings shows as "[-]".
				position = "[" + (index == -1 ? "-" : String.valueOf(index)) + "]";
			}

			StringBuilder viewPathItem = new StringBuilder();
			viewPathItem.append("/");
			viewPathItem.append(currentView.getClass().getSimpleName());
			viewPathItem.append(String.valueOf(position));

			String currentViewIdName = getResourceIdName(currentView);
			if (currentViewIdName != null) {
				viewPathItem.append("#");
				viewPathItem.append(currentViewIdName);
			}

			viewPath.insert(0, viewPathItem.toString());

			if ("android:content".equals(currentViewIdName)) {
				break;
			}

			currentView = parentViewGroup;
			parent = parentViewGroup.getParent();
		}

		return viewPath.toString();
	}

	/**
	 * For an ExpandableListView, the flat position becomes "[group:2,child:0]" or "[group:2]". A
	 * position outside any group is a header or footer, with footer = index - (count -
	 * footerCount), so count 12 with 2 footers turns index 11 into "[footer:1]". Other
	 * AdapterViews give "[index]".
	 */
	private static String getAdapterViewPosition(View currentView,
			ViewGroup parentViewGroup) {
		String position;
		AdapterView adapterView = (AdapterView) parentViewGroup;
		int index = adapterView.getPositionForView(currentView);
		if (parentViewGroup instanceof ExpandableListView) {
			ExpandableListView listView = (ExpandableListView) parentViewGroup;
			long packedPosition = listView.getExpandableListPosition(index);
			int type = ExpandableListView
					.getPackedPositionType(packedPosition);
			if (type != ExpandableListView.PACKED_POSITION_TYPE_NULL) {
				int group = ExpandableListView
						.getPackedPositionGroup(packedPosition);
				int child = ExpandableListView
						.getPackedPositionChild(packedPosition);
				if (child != -1) {
					position = String.format("[group:%d,child:%d]", group,
							child);
				} else {
					position = String.format("[group:%d]", group);
				}
			} else {
				if (index < listView.getHeaderViewsCount()) {
					position = String.format("[header:%d]", index);
				} else {
					int footer = index
							- (listView.getCount() - listView
									.getFooterViewsCount());
					position = String.format("[footer:%d]", footer);
				}
			}
			CommonUtils.log(String
					.format("ExpandableListViewItem: @index = %d, @exListIndicator = %s",
							index, position));
		} else {
			position = "[" + String.valueOf(index) + "]";
		}
		return position;
	}

	private static String getGroupChildPath(View currentView,
			ViewGroup parentViewGroup) {
		return "["
				+ getRecyclerChildPosition(currentView,parentViewGroup) + "]";
	}

	private static class CanonicalNameCache extends LruCache<Class<?>, String> {
		public CanonicalNameCache(int maxSize) {
			super(maxSize);
		}

		protected String getCanonicalName(Class<?> key) {
			return key.getCanonicalName();
		}

		/**
		 * LruCache.get calls this on a miss, so each class's name is computed once until it is
		 * evicted.
		 */
		@Override
		protected String create(Class<?> key) {
			return getCanonicalName(key);
		}
	}

}
