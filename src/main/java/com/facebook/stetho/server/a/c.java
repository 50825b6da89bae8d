/*
 * Callback that handles a request on a socket and fills in a response.
 */
package com.facebook.stetho.server.a;

import java.io.IOException;

public interface c {
  boolean a(com.facebook.stetho.server.k socket, h request, i response) throws IOException;
}
