/*
 * Formats a log line for logcat: an optional line with the thread name, then up to methodCount
 * caller frames one per line, then the message. The result goes to a LogcatStrategy with the same
 * level and tag. Instances come only from the Builder, which defaults to two frames with thread
 * info on.
 */
package com.example.log;

/**
 * Adds the thread name and the calling methods, when asked for, above the message and hands the
 * result to logcat.
 */
public class PrettyFormatStrategy implements LogStrategy {

  private final int methodCount;
  private final boolean showThreadInfo;
  private final LogStrategy logStrategy = new LogcatStrategy();

  private PrettyFormatStrategy(Builder builder) {
    methodCount = builder.methodCount;
    showThreadInfo = builder.showThreadInfo;
  }

  @Override public void log(LogDetails logDetails) {
    StringBuilder sb = new StringBuilder();
    if (showThreadInfo) {
      sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
    }
    appendMethods(sb);
    sb.append(logDetails.getMessage());
    logStrategy.log(new LogDetails(logDetails.getLevel(), logDetails.getTag(), sb.toString()));
  }

  /**
   * Appends up to methodCount stack frames, starting at the first frame outside this package.
   */
  private void appendMethods(StringBuilder sb) {
    // Zero or a negative count turns the caller lines off.
    if (methodCount <= 0) {
      return;
    }
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    // The trailing dot limits the prefix match to this package and its subpackages, not a sibling
    // package whose name merely starts the same.
    String logPackage = PrettyFormatStrategy.class.getPackage().getName() + ".";
    int start = 0;
    // Skips leading frames from this logging package, Thread.getStackTrace and VMStack, so the
    // first frame printed is the code that logged. If every frame matches, start equals
    // trace.length and nothing is printed.
    while (start < trace.length
        && (trace[start].getClassName().startsWith(logPackage)
        || trace[start].getClassName().startsWith("java.lang.Thread")
        || trace[start].getClassName().startsWith("dalvik.system.VMStack"))) {
      start++;
    }
    // Stops at methodCount frames or at the stack's end. For example, methodCount 2 with start 5
    // prints frames 5 and 6.
    for (int i = start; i < trace.length && i < start + methodCount; i++) {
      StackTraceElement element = trace[i];
      sb.append(element.getClassName()).append('.').append(element.getMethodName())
          .append(" (").append(element.getFileName()).append(':').append(element.getLineNumber()).append(")\n");
    }
  }

  public static class Builder {
    private int methodCount = 2;
    private boolean showThreadInfo = true;

    public Builder methodCount(int methodCount) {
      this.methodCount = methodCount;
      return this;
    }

    public Builder showThreadInfo(boolean showThreadInfo) {
      this.showThreadInfo = showThreadInfo;
      return this;
    }

    public PrettyFormatStrategy build() {
      return new PrettyFormatStrategy(this);
    }
  }
}
