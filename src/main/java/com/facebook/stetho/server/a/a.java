/*
 * Matcher that accepts a string only when it exactly equals the stored pattern.
 */
package com.facebook.stetho.server.a;

public class a implements k {
  private final String a;

  public a(String pattern) {
    this.a = pattern;
  }

  @Override
  public boolean a(String str) {
    return a.equals(str);
  }
}
