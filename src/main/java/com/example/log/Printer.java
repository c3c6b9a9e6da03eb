/*
 * Logging facade contract that manages a set of adapters and offers tag and per-level methods
 * taking format strings with varargs. It also has an error and warning form with a Throwable, json
 * output, and a raw log call with an explicit priority and tag.
 */
package com.example.log;

public interface Printer {

  void addAdapter(LogAdapter adapter);

  void tag(String tag);

  void d(String message, Object... args);

  void d(Object object);

  void e(String message, Object... args);

  void e(Throwable throwable, String message, Object... args);

  void w(String message, Object... args);

  void w(Throwable throwable, String message, Object... args);

  void i(String message, Object... args);

  void v(String message, Object... args);

  void json(Object json);

  void log(int priority, Throwable throwable, String tag, String message);

  void removeAdapter(LogAdapter adapter);

  void clearAdapters();
}
