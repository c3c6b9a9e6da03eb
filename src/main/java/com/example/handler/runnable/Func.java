/*
 * Interface for a callback that takes no arguments and returns a value of type Ret.
 */
package com.example.handler.runnable;

public interface Func<Ret> {
    Ret call();
}
