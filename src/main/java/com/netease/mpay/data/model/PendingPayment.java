/*
 * Holder of a single mutable flag; the constructor sets its starting paid state.
 */
package com.netease.mpay.data.model;

/** An order a guest (login type 2) started paying; marked paid once the pay flow reports it. */
public class PendingPayment {
    public boolean paid;

    public PendingPayment(boolean paid) {
        this.paid = paid;
    }
}
