/*
 * Receives the quest string when a quest is completed.
 */
package com.netease.ntunisdk.base;

public interface OnQuestListener {
    void onQuestCompleted(String quest);
}
