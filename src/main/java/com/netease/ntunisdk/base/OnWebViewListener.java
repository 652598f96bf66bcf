/*
 * Marker listener type with no callbacks; setWebViewListener accepts it.
 */
package com.netease.ntunisdk.base;

public interface OnWebViewListener {
}
