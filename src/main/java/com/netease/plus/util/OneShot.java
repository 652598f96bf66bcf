/*
 * Hands out a wrapped value at most once. take is synchronized, so when two callers race, only one
 * of them gets the value; a OneShot built with null behaves the same as one already taken.
 */
package com.netease.plus.util;

/**
 * Wraps a LiveData value that must be handled once: take() hands it out the first time and null
 * after that, so a value re-delivered on resubscribe is not acted on again.
 */
public class OneShot<T> {
    private T content;
    private boolean taken;

    public OneShot(T content) {
        this.content = content;
    }

    public synchronized T take() {
        if (taken) {
            return null;
        }
        taken = true;
        T value = content;
        // Clearing the field means the wrapper stops referencing the value once it has been handed
        // out.
        content = null;
        return value;
    }
}
