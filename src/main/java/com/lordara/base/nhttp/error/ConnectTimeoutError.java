/*
 * An empty TimeoutError subtype, so callers can tell this kind of timeout apart by its class.
 */
package com.lordara.base.nhttp.error;

import com.android.volley.TimeoutError;

public class ConnectTimeoutError extends TimeoutError {
}
