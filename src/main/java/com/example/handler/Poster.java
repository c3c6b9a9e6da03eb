package com.example.handler;

public interface Poster {
    int SYNC = 2;
    int ASYNC = 1;
    /**
     * async : posts an async task.
     */
    void async(Task job);

    /**
     * sync : posts a sync task.
     */
    void sync(Task job);

    /**
     *  Poster dispose.
     */
    void dispose();
}
