/*
 * itemList is created with the response and is final, so parsers fill that one list in place.
 */
package com.netease.mpay.server.response;

import com.netease.mpay.config.ItemList;

/**
 * The account's user-centre entries (AccountCheckTask).
 */
public class ItemListResponse extends BaseResponse {
    public final ItemList itemList = new ItemList();
}
