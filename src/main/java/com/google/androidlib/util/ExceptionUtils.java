/*
 * Renders a throwable's stack trace, in printStackTrace form, into a String through an in-memory
 * writer; the flush makes sure buffered text reaches it.
 */
package com.google.androidlib.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
  public static String getStackTrace(Throwable aThrowable) {
    final StringWriter result = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(result);
    aThrowable.printStackTrace(printWriter);
    printWriter.flush();
    return result.toString();
  }
}
