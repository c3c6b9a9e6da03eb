/*
 * Contract for a log sink, in which isLoggable filters by priority and tag and log receives the
 * entry.
 */
package com.example.log;

public interface LogAdapter {
  boolean isLoggable(int priority, String tag);

  void log(LogDetails logDetails);
}
