package com.example.net;

import com.example.bean.ResponseModel;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Asynchronously execute http requests sequentially.
 *
 */
public class HttpSerialRequester<T extends ResponseModel<?>> {

    private boolean active;
    private final Queue<HttpRequester<T>> requesterQueue = new LinkedList<>();

    /**
     * Only the first enqueue while idle starts a worker thread, so at most one worker drains the
     * queue.
     */
    public synchronized void enqueue(HttpRequester<T> requester) {
        requesterQueue.offer(requester);
        if (!active) {
            active = true;
            dispatch();
        }
    }

    private void dispatch() {
        new Thread(() -> {
            while (true) {
                // Polled under the lock enqueue holds, since the queue is not thread-safe; an empty
                // queue clears active under the same lock, so a later enqueue starts a new worker.
                HttpRequester<T> requester;
                synchronized (this) {
                    requester = requesterQueue.poll();
                    if (requester == null) {
                        active = false;
                        break;
                    }
                }
                requester.request();
                while (!requester.isDone());
            }
        }).start();
    }
}
