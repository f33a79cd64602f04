/*
 * Declares one callback, onEvent, that takes no arguments and returns nothing.
 */
package com.ralsaren.totalcleaner;

public interface EventListener {
    void onEvent();
}
