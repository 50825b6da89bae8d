/*
 * Response body that reports a content type, writes itself to a stream and reports its byte
 * length. The factories wrap either a string encoded as UTF-8 or a byte array.
 */
package com.facebook.stetho.server.a;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class f {
  public static f a(final String str, final String contentType) {
    try {
      final byte[] bytes = str.getBytes("UTF-8");
      return a(bytes, contentType);
    } catch (UnsupportedEncodingException e) {
      // Java platforms must support UTF-8, so this branch is not expected to run.
      throw new RuntimeException(e);
    }
  }

  /**
   * The array is captured by reference, so later changes to it change what is written and the
   * reported length.
   */
  public static f a(final byte[] bytes, final String contentType) {
    return new f() {
      @Override
      public String a() {
        return contentType;
      }

      @Override
      public void a(OutputStream out) throws IOException {
        out.write(bytes);
      }

      @Override
      public int b() {
        return bytes.length;
      }
    };
  }

  public abstract String a();
  public abstract void a(OutputStream out) throws IOException;
  public abstract int b();
}
