/*
 * Writes each entry's level, tag and message straight to Logcat, adding no formatting.
 */
package com.example.log;

import android.util.Log;

public class LogcatStrategy implements LogStrategy {
  @Override public void log(LogDetails logDetails) {
    Log.println(logDetails.getLevel(), logDetails.getTag(), logDetails.getMessage());
  }
}
