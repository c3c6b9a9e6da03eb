package com.example.log;

/**
 * One log line on its way to the adapters: priority (android.util.Log level), tag and message.
 */
public class LogDetails {
  private final int level;
  private final String tag;
  private final String message;

  public LogDetails(int level, String tag, String message) {
    this.level = level;
    this.tag = tag;
    this.message = message;
  }

  public int getLevel() {
    return level;
  }

  public String getTag() {
    return tag;
  }

  public String getMessage() {
    return message;
  }
}
