/*
 * Callback for a toggle, given an index, a draw id and a flag.
 */
package com.netease.plus.api;

public interface OnToggleListener {
    void onToggle(long index, long drawId, boolean principal);
}
