/*
 * Holds the user-centre entries offered for an account as a list of ListItems, each identified
 * only by its key.
 */
package com.netease.mpay.config;

import java.util.ArrayList;

/**
 * The user-centre entries the server offers an account, by key.
 */
public class ItemList {
    public static class ListItem {
        public final String key;

        public ListItem(String key) {
            this.key = key;
        }
    }

    public final ArrayList<ListItem> items = new ArrayList<ListItem>();
}
