/*
 * Exception raised for ReflectedObject's reflection failures. Each constructor passes its message,
 * optional cause and optional log4j Category straight to NestedException.
 */
package com.torsanor.util;

import org.apache.log4j.Category;

public class ReflectedObjectException extends NestedException {
  private static final long serialVersionUID = 1L;

  public ReflectedObjectException() {
  }

  public ReflectedObjectException(String message) {
    super(message);
  }

  public ReflectedObjectException(Exception nestedException, String message) {
    super(nestedException, message);
  }

  public ReflectedObjectException(String message, Category log) {
    super(message, log);
  }

  public ReflectedObjectException(Exception nestedException, String message, Category log) {
    super(nestedException, message, log);
  }
}
