package com.example.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Printer that builds a LogDetails for each call and hands it to every adapter whose isLoggable
 * accepts the priority and tag.
 */
public class LoggerPrinter implements Printer {

  private static final int JSON_INDENT = 2;

  /**
   * Copy-on-write, as logging happens on worker threads while adapters are added at init.
   */
  private final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<>();
  /**
   * Tag for the next call on the same thread only; afterwards LogConstants.DEFAULT_TAG is used.
   */
  private final ThreadLocal<String> localTag = new ThreadLocal<>();

  @Override public void addAdapter(LogAdapter adapter) {
    logAdapters.add(adapter);
  }

  @Override public void tag(String tag) {
    localTag.set(tag);
  }

  @Override public void d(String message, Object... args) {
    logFormatted(Log.DEBUG, null, message, args);
  }

  @Override public void d(Object object) {
    String message = String.valueOf(object);
    if (object != null && object.getClass().isArray()) {
      // Wrapped so primitive arrays print too; the wrapper's brackets are cut off again.
      String text = Arrays.deepToString(new Object[] {object});
      message = text.substring(1, text.length() - 1);
    }
    logFormatted(Log.DEBUG, null, message);
  }

  @Override public void e(String message, Object... args) {
    e(null, message, args);
  }

  @Override public void e(Throwable throwable, String message, Object... args) {
    logFormatted(Log.ERROR, throwable, message, args);
  }

  @Override public void w(String message, Object... args) {
    logFormatted(Log.WARN, null, message, args);
  }

  @Override public void w(Throwable throwable, String message, Object... args) {
    logFormatted(Log.WARN, throwable, message, args);
  }

  @Override public void i(String message, Object... args) {
    logFormatted(Log.INFO, null, message, args);
  }

  @Override public void v(String message, Object... args) {
    logFormatted(Log.VERBOSE, null, message, args);
  }

  /**
   * Logs JSON text (or a JSONObject/JSONArray) indented; anything else is logged as an error.
   */
  @Override public void json(Object json) {
    try {
      if (json instanceof JSONObject) {
        d(((JSONObject) json).toString(JSON_INDENT));
      } else if (json instanceof JSONArray) {
        d(((JSONArray) json).toString(JSON_INDENT));
      } else if (json instanceof String && ((String) json).trim().startsWith("{")) {
        d(new JSONObject((String) json).toString(JSON_INDENT));
      } else if (json instanceof String && ((String) json).trim().startsWith("[")) {
        d(new JSONArray((String) json).toString(JSON_INDENT));
      } else {
        e("Invalid Json: %s", json);
      }
    } catch (JSONException e) {
      e(e, "Invalid Json: %s", json);
    }
  }

  @Override public synchronized void log(int priority, Throwable throwable, String tag, String message) {
    if (throwable != null) {
      String trace = Log.getStackTraceString(throwable);
      message = message == null || message.isEmpty() ? trace : message + " : " + trace;
    }
    if (message == null || message.isEmpty()) {
      message = "Empty/NULL log message";
    }
    for (LogAdapter adapter : logAdapters) {
      if (adapter.isLoggable(priority, tag)) {
        adapter.log(new LogDetails(priority, tag, message));
      }
    }
  }

  @Override public void removeAdapter(LogAdapter adapter) {
    logAdapters.remove(adapter);
  }

  @Override public void clearAdapters() {
    logAdapters.clear();
  }

  /**
   * Formats the message with args (only when there are args, so a '%' in plain text is safe) and
   * uses the one-shot tag if set.
   */
  private void logFormatted(int priority, Throwable throwable, String message, Object... args) {
    String tag = localTag.get();
    if (tag == null) {
      tag = LogConstants.DEFAULT_TAG;
    } else {
      localTag.remove();
    }
    if (message != null && args != null && args.length > 0) {
      message = String.format(message, args);
    }
    log(priority, throwable, tag, message);
  }
}
