/*
 * Single-method sink that writes one LogDetails entry somewhere.
 */
package com.example.log;

public interface LogStrategy {
  void log(LogDetails logDetails);
}
