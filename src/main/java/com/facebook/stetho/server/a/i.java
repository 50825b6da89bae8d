/*
 * Extends the pair list with an int, a string and a body. Reset sets c to -1 and clears the rest.
 */
package com.facebook.stetho.server.a;

public class i extends g {
  public int c;
  public String d;
  public f e;

  @Override
  public void a() {
    super.a();

    c = -1;
    d = null;
    e = null;
  }

  /**
   * Appends the Content-Type and Content-Length headers from the body, and does nothing when there
   * is no body.
   */
  public void b() {
    if (e != null) {
      a("Content-Type", e.a());
      a("Content-Length", String.valueOf(e.b()));
    }
  }
}
