/*
 * Detects at class-load time whether the androidx RecyclerView and ViewPager classes are present,
 * so type checks can run without touching a missing class. isRecyclerView and isViewPager test the
 * flag before instanceof. initViewPagerFields looks up ViewPager's internal page list and item
 * fields once and keeps them in public static fields. Callers check viewPagerFieldsReady before
 * using them.
 */
package com.netease.mcount.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Checks for the optional list and pager libraries, and reads ViewPager's private page list
 * through reflection.
 */
public class ViewReflect {
	/**
	 * Static initializers run in textual order, so this must stay above hasChildAdapterPosition,
	 * which reads it.
	 */
	public static final boolean hasRecyclerView = hasClass("androidx.recyclerview.widget.RecyclerView");
	public static final boolean hasViewPager = hasClass("androidx.viewpager.widget.ViewPager");
	/**
	 * getChildAdapterPosition replaced getChildPosition in later RecyclerView releases.
	 */
	public static final boolean hasChildAdapterPosition = hasRecyclerView && hasMethod();

	/**
	 * Set true only after all three fields are assigned. True therefore means all of them are
	 * non-null and accessible.
	 */
	public static boolean viewPagerFieldsReady = false;
	public static Field itemsField;
	public static Field itemPositionField;
	public static Field itemObjectField;

	private static boolean hasClass(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	private static boolean hasMethod() {
		try {
			// Runs only when hasRecyclerView is true, so RecyclerView.class can be resolved here.
			RecyclerView.class.getMethod("getChildAdapterPosition", View.class);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean isRecyclerView(Object view) {
		// hasRecyclerView is tested first, so instanceof is never evaluated against a missing
		// class.
		return hasRecyclerView && view instanceof RecyclerView;
	}

	public static boolean isViewPager(Object view) {
		return hasViewPager && view instanceof ViewPager;
	}

	/**
	 * ViewPager keeps its pages in "mItems", a list of ItemInfo with "position" and "object".
	 * Leaves viewPagerFieldsReady false when any of them is missing.
	 */
	public static synchronized void initViewPagerFields() {
		// Returns at once after a success. After a failed attempt, the next call tries again.
		if (viewPagerFieldsReady || !hasViewPager) {
			return;
		}
		try {
			Field items = ViewPager.class.getDeclaredField("mItems");
			Class<?> itemInfo = Class.forName("androidx.viewpager.widget.ViewPager$ItemInfo");
			Field position = itemInfo.getDeclaredField("position");
			Field object = itemInfo.getDeclaredField("object");
			items.setAccessible(true);
			position.setAccessible(true);
			object.setAccessible(true);
			itemsField = items;
			itemPositionField = position;
			itemObjectField = object;
			viewPagerFieldsReady = true;
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
}
