/*
 * Subclasses DouYinHandlerActivity without adding anything, so all of its behaviour is inherited
 * unchanged.
 */
package com.netease.plus.bdopen;

import com.netease.mpay.auth.DouYinHandlerActivity;

public class BdEntryActivity extends DouYinHandlerActivity {}
