package com.example.handler;

public interface Result {
    /**
     * @return message status.
     */
    boolean isDone();

    /**
     * cancel a message.
     */
    void cancel();
}
