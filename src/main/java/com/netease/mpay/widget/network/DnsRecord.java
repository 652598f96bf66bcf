/*
 * Holds one cached address with valid and pinned flags, both false on creation; the setters return
 * this so calls can be chained.
 */
package com.netease.mpay.widget.network;

/*
* DNS记录，保存对应的地址信息；
*/
public class DnsRecord {
    protected String address;
    protected boolean valid;
    protected boolean pinned;

    protected DnsRecord(String address) {
        this.address = address;
        this.valid = false;
        this.pinned = false;
    }

    protected DnsRecord setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    protected DnsRecord setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

}
