/*
 * Callbacks that receive the results of rank queries, rank updates and achievement updates.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryRankListener {
    void onQueryRankFinished(List<AccountInfo> rank);

    void onUpdateRankFinished(boolean success);

    void onUpdateAchievement(boolean success);
}
