/*
 * Stores Credentials per thread; threads created later inherit the creator's value, and clear
 * removes only the calling thread's entry.
 */
package com.valmeto.mdm.cs.server.rest;

public class CredentialsHolder {

  private static final ThreadLocal<Credentials> LOCAL = new InheritableThreadLocal<>();

  public static void set(Credentials credentials) {
    LOCAL.set(credentials);
  }

  public static Credentials get() {
    return LOCAL.get();
  }

  public static void clear() {
    LOCAL.remove();
  }
  
}
