/*
 * Keeps BaseActivity instances in a static list in push order, and peek returns the most recently
 * pushed one still present.
 */
package com.netease.plus.manager;

import com.netease.plus.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 栈堆结构管理当前程序中的所有 Activity
 */
public class ActivityStack {
    /**
     * 栈堆
     */
    public static List<BaseActivity> activities = new ArrayList<>();

    /**
     * 压入一个 Activity
     * */
    public static void push(BaseActivity activity){
        // Duplicates are ignored, so re-pushing an activity already in the list leaves it where it
        // was instead of moving it to the top.
        if(!activities.contains(activity)){
            activities.add(activity);
        }
    }

    /**
     * 移除 Activity
     * */
    public static void remove(BaseActivity activity){
        activities.remove(activity);
    }

    /**
     * 获取当前位于栈顶的 Activity
     * */
    public static BaseActivity peek(){
        if(activities.size() > 0){
            return activities.get(activities.size() - 1);
        }
        // Returned when the list is empty.
        return null;
    }
}
