/*
 * Registry that pairs matchers with handlers in two parallel lists of equal length. Lookup returns
 * the handler of the earliest registered matcher that accepts the path, or null if none does.
 */
package com.facebook.stetho.server.a;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class b {
  private final ArrayList<k> a = new ArrayList<k>();
  private final ArrayList<c> b = new ArrayList<c>();

  @Nullable
  public synchronized c a(String path) {
    final int size = a.size();
    for (int i = 0; i < size; i++) {
      if (a.get(i).a(path)) {
        return b.get(i);
      }
    }

    return null;
  }

  public synchronized void a(k matcher, c handler) {
    a.add(matcher);
    b.add(handler);
  }

  public synchronized boolean b(k matcher, c handler) {
    boolean removed = false;

    int index = a.indexOf(matcher);
    // Removal needs the same handler instance that is registered at the matcher's first index.
    if (index >= 0 && handler == b.get(index)) {
      a.remove(index);
      b.remove(index);
      removed = true;
    }

    return removed;
  }
}
