/*
 * Interface for a callback that takes no arguments and returns nothing.
 */
package com.example.handler.runnable;

public interface Action {
    void call();
}
