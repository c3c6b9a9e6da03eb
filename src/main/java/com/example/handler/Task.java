/*
 * A cancellable Runnable whose completion can be polled and which can be given a queue of tasks.
 */
package com.example.handler;

import java.util.Queue;

public interface Task extends Runnable, Result {
    void setPool(Queue<Task> pool);
}
