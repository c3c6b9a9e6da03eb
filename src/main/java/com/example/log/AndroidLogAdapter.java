/*
 * Filters log calls by a minimum priority and passes the accepted LogDetails to a LogStrategy. By
 * default it uses PrettyFormatStrategy at VERBOSE, which lets every priority through.
 */
package com.example.log;

import android.util.Log;

public class AndroidLogAdapter implements LogAdapter {
  private final LogStrategy mLogStrategy;
  private final int mLevel;

  public AndroidLogAdapter() {
    this(new PrettyFormatStrategy.Builder().build());
  }

  public AndroidLogAdapter(LogStrategy logStrategy) {
    mLogStrategy = logStrategy;
    mLevel = Log.VERBOSE;
  }

  public AndroidLogAdapter(LogStrategy logStrategy, int level) {
    mLogStrategy = logStrategy;
    mLevel = level;
  }

  @Override public boolean isLoggable(int priority, String tag) {
    // The tag is ignored. For example, with level Log.WARN (5), a DEBUG (3) call is dropped.
    return priority >= mLevel;
  }

  @Override public void log(LogDetails logDetails) {
    mLogStrategy.log(logDetails);
  }
}
