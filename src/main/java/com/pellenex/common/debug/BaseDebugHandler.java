/*
 * Base for the debug HTTP handlers: it holds the Context given at construction, and each subclass
 * turns a NanoHTTPD session into a response.
 */
package com.pellenex.common.debug;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

public abstract class BaseDebugHandler {
    private Context context;

    public BaseDebugHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract NanoHTTPD.Response handle(fi.iki.elonen.NanoHTTPD.IHTTPSession session);
}
