/*
 * Runs one NanoHTTPD debug server, created lazily by getInstance with the application context.
 * start binds the first free port from the static port value upward and returns at once if a
 * server already exists; stop shuts it down so that start can bind again. Each request is routed
 * by URI substring to a new handler instance, and FallbackHandler takes anything unmatched,
 * including a null URI.
 */
package com.pellenex.common.debug;

import android.content.Context;

import com.lordara.base.app.BaseApplication;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

/**
 * 日志服务管理类
 */
public class DebugServer {
    private static DebugServer instance;
    /**
     * It is static and is only ever increased, so after stop and start the search resumes from the
     * last port used instead of 18080.
     */
    public static int port = 18080;
    private Context context;
    private DebugHttpServer httpServer;

    private DebugServer(Context context) {
        this.context = context;
    }

    public static DebugServer getInstance() {
        if (instance == null) {
            instance = new DebugServer(BaseApplication.getInstance());
        }
        return instance;
    }

    public void start() {
        if (httpServer != null) {
            return;
        }
        // 如果端口被占用，依次尝试下一个端口
        while (port < 100000) {
            try {
                httpServer = new DebugHttpServer(port);
                httpServer.start();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                httpServer = null;
                port++;
            }
        }
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }
    }

    class DebugHttpServer extends NanoHTTPD {
        public DebugHttpServer(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            BaseDebugHandler handler = null;
            // Order matters: /debugstart and /debugresult both contain /debug, so they are tested
            // before DebugInfoHandler's path to keep that handler from taking them.
            if (uri != null) {
                if (uri.contains("/logcat")) {
                    handler = new LogcatHandler(context);
                } else if (uri.contains(LogListHandler.PATH_LOG)) {
                    handler = new LogListHandler(context);
                } else if (uri.contains("/debugstart")) {
                    handler = new DebugStartHandler(context);
                } else if (uri.contains(DebugResultHandler.PATH_DEBUG_RESULT)) {
                    handler = new DebugResultHandler(context);
                } else if (uri.contains(DebugInfoHandler.PATH_DEBUG)) {
                    handler = new DebugInfoHandler(context);
                }
            }
            if (handler == null) {
                handler = new FallbackHandler(context);
            }
            return handler.handle(session);
        }
    }


}
