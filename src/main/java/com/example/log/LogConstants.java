/*
 * Declares the default logging tag, which is implicitly public static final.
 */
package com.example.log;

public interface LogConstants {
  String DEFAULT_TAG = "logger";
}
