/*
 * Tracks live Android activities in a single process-wide stack and offers bulk ways to finish
 * groups of them. Activities are pushed on create and removed on destroy. New entries go on top,
 * so index 0 is the oldest and the last element is the current one. Several finish methods only
 * collect matches and call finish(), leaving removal to the later destroy callback; the
 * popAndFinishAll variants and realPopAndFinishWithClass remove entries themselves. A separate set
 * of classes marked for temporary keeping is consulted only by popAndFinishAllActivityExceptKeeps.
 * The singleton is created lazily without synchronization.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

@SuppressWarnings("rawtypes")
public class FrameworkActivityManager {
    private static FrameworkActivityManager instance;
    private Stack<Activity> mActivityStack;
    /**
     * Classes marked by setTempKeepActivityClass; popAndFinishAllActivityExceptKeeps spares
     * instances of these classes.
     */
    private HashSet<Class> tempKeepActivityClasses = new HashSet<Class>();

    private FrameworkActivityManager() {
        mActivityStack = new Stack<Activity>();
    }

    public static FrameworkActivityManager getInstance() {
        if (instance == null) {
            instance = new FrameworkActivityManager();
        }
        return instance;
    }

    public static void onActivityCreate(Activity activity) {
        getInstance().pushActivity(activity);
    }

    /**
     * Removes the given instance wherever it sits, not only at the top, so activities destroyed
     * out of order still leave the stack consistent.
     */
    public static void onActivityDestroy(Activity activity) {
        getInstance().popActivity(activity);
    }

    public Activity currentActivity() {
        Activity activity = null;
        if (mActivityStack.size() > 0) {
            activity = mActivityStack.lastElement();
        }
        return activity;
    }

    /**
     * With stack [A, B, C] this returns B; with fewer than two entries it returns null.
     */
    public Activity getTopSecondActivity() {
        if (mActivityStack.size() > 1) {
            return mActivityStack.elementAt(mActivityStack.size() - 2);
        }
        return null;
    }

    /**
     * Compares the exact class, so an instance of a subclass of cls at the bottom does not match.
     */
    public boolean isActivityBottom(Class cls) {
        if (mActivityStack.size() > 0) {
            Activity bottomActivity = mActivityStack.get(0);
            return cls.equals(bottomActivity.getClass());
        }
        return false;
    }

    /**
     * 判断栈中是否有该类型的Activity,存在至少一个该类实例即可判定满足条件
     */
    public boolean isExistTargetClass(Class cls) {
        int len = mActivityStack.size();
        for (int i = 0; i < len; i++) {
            Activity activity = mActivityStack.elementAt(i);
            // Compares class names rather than Class objects, unlike the other lookups in this
            // class.
            if (cls.getName().equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除栈顶的Activity
     */
    public void popActivity() {
        if (mActivityStack.size() > 0) {
            Activity activity = mActivityStack.pop();
        }
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
        }
    }

    /**
     * 弹出且finish指定Activity类型以上的所有Activity,不包括该Activity类型
     */
    public void popAndFinishAboveAndWithoutClass(Class cls) {
        final int len = mActivityStack.size();
        final List<Activity> needPopActivities = new ArrayList<>();
        // Walks from the top down. For [A, B, C, D] with cls = B it collects D and C, then stops.
        // If no instance of cls exists, every activity is collected. Only finish() is called;
        // entries leave the stack through onActivityDestroy.
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (activity != null) {
                if (cls.equals(activity.getClass())) {
                    break;
                } else {
                    needPopActivities.add(activity);
                }
            }
        }
        for (Activity needPopActivity : needPopActivities) {
            needPopActivity.finish();
        }
    }

    /**
     * 弹出且finish栈中最底部满足过滤条件的Activity及其以上的所有Activity
     */
    public void popAndFinishAboveFirstTargetClass(ActivityFilter filter) {
        if (filter == null) {
            return;
        }
        final List<Activity> needPopActivities = new ArrayList<>();
        final int len = mActivityStack.size();
        int startPop = len - 1;
        int foundIndex = -1;
        // foundIndex is overwritten on every match, so it ends at the lowest matching index, the
        // bottom-most accepted activity. For [A, X1, B, X2] with a filter accepting X1 and X2,
        // foundIndex is 1 and X2, B and X1 are collected.
        for (int i = len - 1; i >= 0; i--) {
            if (filter.accept(mActivityStack.elementAt(i))) {
                foundIndex = i;
            }
        }
        // With no match nothing is collected, so nothing is finished.
        if (foundIndex >= 0) {
            startPop = foundIndex;
            for (int i = len - 1; i >= startPop; i--) {
                needPopActivities.add(mActivityStack.elementAt(i));
            }
        }
        for (Activity needPopActivity : needPopActivities) {
            // Activities already finishing are skipped so finish() is not called on them again.
            if (!needPopActivity.isFinishing()) {
                needPopActivity.finish();
            }
        }
    }

    /**
     * 弹出且finish指定Activity类型并包括该Activity类型以上值的所有Activity
     */
    public void popAndFinishAboveTargetClass(Class cls) {
        final int len = mActivityStack.size();
        final List<Activity> needPopActivities = new ArrayList<>();
        // The matched activity is added before the break, so it is finished as well. For [A, B, C]
        // with cls = B, C and B are finished.
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            needPopActivities.add(activity);
            if (cls.equals(activity.getClass())) {
                break;
            }
        }
        for (Activity needPopActivity : needPopActivities) {
            needPopActivity.finish();
        }
    }

    /**
     * 弹出并finish所有Activity
     */
    public void popAndFinishAllActivity() {
        // Popping before finishing empties the stack right away, so a later onActivityDestroy
        // removal finds nothing to remove.
        while (mActivityStack.size() > 0) {
            Activity activity = mActivityStack.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 弹出并finish除保留类型之外的所有Activity
     */
    public void popAndFinishAllActivityExceptKeeps() {
        Activity lastActivity = null;
        // Popping runs top to bottom, so lastActivity ends as the lowest kept instance. Only that
        // one is pushed back; other kept instances stay alive but leave the stack. For [K1, A, K2]
        // the stack ends as [K1]. With no kept instance pushActivity gets null and the stack stays
        // empty.
        while (mActivityStack.size() > 0) {
            Activity activity = mActivityStack.pop();
            if (activity != null) {
                // 判断该Activity是否在除外列表,是则保留
                if (tempKeepActivityClasses.contains(activity.getClass())) {
                    lastActivity = activity;
                } else {
                    activity.finish();
                }
            }
        }
        // 这里需要把最后保留的Activity重新放入栈中
        pushActivity(lastActivity);
    }

    public void popAndFinishAllActivityExceptOne(Activity except) {
        while (mActivityStack.size() > 0) {
            Activity activity = mActivityStack.pop();
            // Uses identity comparison. A non-null except is pushed back even if it was not in the
            // stack before.
            if (activity != null && activity != except) {
                activity.finish();
            }
        }
        // 这里需要把保留的Activity重新放入栈中
        pushActivity(except);
    }

    /**
     * 弹出且finish指定的Activity类型
     */
    public void popAndFinishWithClass(HashSet<Class> clsSet) {
        final int len = mActivityStack.size();
        final List<Activity> needPopActivities = new ArrayList<>();
        // Collects exact-class matches from top to bottom and finishes them, leaving their stack
        // entries to onActivityDestroy.
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (clsSet.contains(activity.getClass())) {
                needPopActivities.add(activity);
            }
        }
        for (Activity needPopActivity : needPopActivities) {
            needPopActivity.finish();
        }
    }

    /**
     * 弹出且finish不是指定的Activity类型
     */
    public void popAndFinishWithNotClass(HashSet<Class> clsSet) {
        final int len = mActivityStack.size();
        final List<Activity> needPopActivities = new ArrayList<>();
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            // Collects every activity whose exact class is not in clsSet.
            if (!clsSet.contains(activity.getClass())) {
                needPopActivities.add(activity);
            }
        }
        for (Activity needPopActivity : needPopActivities) {
            needPopActivity.finish();
        }
    }

    /**
     * 添加指定的Activity到堆栈中
     */
    public void pushActivity(Activity activity) {
        // Null is ignored. Duplicates are not checked, so the same instance pushed twice occupies
        // two entries.
        if (activity == null) {
            return;
        }
        mActivityStack.add(activity);
    }

    public void realPopAndFinishWithClass(HashSet<Class> clsSet) {
        final int len = mActivityStack.size();
        final List<Activity> needPopActivities = new ArrayList<>();
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = mActivityStack.elementAt(i);
            if (clsSet.contains(activity.getClass())) {
                needPopActivities.add(activity);
            }
        }
        for (Activity needPopActivity : needPopActivities) {
            // 先从栈中移除,再finish
            popActivity(needPopActivity);
            needPopActivity.finish();
        }
    }

    public void removeTempKeepActivityClass(Activity activity) {
        if (activity != null) {
            // The mark is keyed by class, so removing it through any instance clears it for all
            // instances of that class.
            tempKeepActivityClasses.remove(activity.getClass());
        }
    }

    public void setTempKeepActivityClass(Activity activity) {
        if (activity == null) {
            return;
        }
        Class cls = activity.getClass();
        if (!tempKeepActivityClasses.contains(cls)) {
            tempKeepActivityClasses.add(activity.getClass());
        }
    }

    public int sizeOfActivity() {
        if (mActivityStack == null) {
            return 0;
        }
        return mActivityStack.size();
    }

    /**
     * Predicate used by popAndFinishAboveFirstTargetClass to select activities.
     */
    public interface ActivityFilter {
        boolean accept(Activity activity);
    }
}
