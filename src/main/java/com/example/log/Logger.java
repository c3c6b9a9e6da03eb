package com.example.log;

/**
 * Static entry to logging; every call goes to one Printer, which passes it to the added adapters.
 */
public final class Logger {

  private static final Printer printer = new LoggerPrinter();

  private Logger() {
  }

  public static void addAdapter(LogAdapter adapter) {
    printer.addAdapter(adapter);
  }

  public static void d(String message, Object... args) {
    printer.d(message, args);
  }

  public static void e(String message, Object... args) {
    printer.e(message, args);
  }

  public static void e(Throwable throwable) {
    printer.e(throwable, null);
  }
}
