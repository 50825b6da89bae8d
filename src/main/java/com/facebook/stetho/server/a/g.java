/*
 * Ordered name/value pairs kept in parallel lists. Duplicate names are allowed, and lookup is
 * case-sensitive, returning the first match's value or null.
 */
package com.facebook.stetho.server.a;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class g {
  public final ArrayList<String> a = new ArrayList<String>();
  public final ArrayList<String> b = new ArrayList<String>();

  @Nullable
  public String a(String name) {
    final int size = a.size();
    for (int i = 0; i < size; i++) {
      if (name.equals(a.get(i))) {
        return b.get(i);
      }
    }

    return null;
  }

  public void a() {
    a.clear();
    b.clear();
  }

  public void a(String name, String value) {
    a.add(name);
    b.add(value);
  }
}
