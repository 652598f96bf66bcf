/*
 * Holds one resolved address string plus flags for whether it came from the cache and whether it
 * is expired. Both setters return the same object, so calls can be chained after construction.
 */
package com.netease.mcount.dns;

public class DnsCacheEntry {
    protected String addresses;
    protected boolean fromCache;
    protected boolean expired;

    protected DnsCacheEntry(String addrs) {
        addresses = addrs;
        fromCache = false;
        expired = false;
    }

    protected DnsCacheEntry withFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    protected DnsCacheEntry withExpired(boolean expired) {
        this.expired = expired;
        return this;
    }
}
