package com.netease.ntunisdk.base;

/**
 * A game pad event handed to the controller listener.
 */
public class PadEvent {
}
