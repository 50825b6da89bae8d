/*
 * Runs one embedded NanoHTTPD server, reached through a lazily created singleton that holds the
 * application context. startServer tries ports upward from 8189 until one starts, and leaves the
 * chosen value in the public static port. Each request is routed by its path to a handler that is
 * built fresh for that request with the stored context.
 */
package com.pellenex.data.serve;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.debug.BaseDebugHandler;
import com.pellenex.common.debug.FallbackHandler;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

/**
 * 本地数据提供服务
 *
 */
public class ReportServer {

    public static final String TAG = "httpd";
    public static int port = 8189;

    private static ReportServer instance;

    private LocalHttpServer server;
    private Context context;


    private ReportServer(Context context){
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The instance is bound
     * to the application object rather than to any activity.
     */
    public static synchronized ReportServer getInstance(){
        if(instance == null){
            instance = new ReportServer(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * 开始服务
     */
    public void startServer(){
        // While a server object is held, repeated calls do nothing.
        if(server != null){
            return;
        }
        // An IOException from construction or start, such as a busy port, moves on to the next
        // port. For example, if 8189 is taken, 8190 is tried next. The port that works stays in
        // the static field for the rest of the process.
        while(port < 100000) {
            try {
                server = new LocalHttpServer(port);
                server.start();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                server = null;
                port += 1;
            }
        }
    }

    /**
     * 关闭服务
     */
    public void stopServer(){
        if(server != null){
            server.stop();
        }

    }

    class LocalHttpServer extends NanoHTTPD{

        public LocalHttpServer(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            BaseDebugHandler handler = null;

            String uri = session.getUri();
            // Uses a substring match, so any path containing "/report" anywhere, for example
            // "/api/report/list", goes to ReportHandler. Everything else falls through to
            // FallbackHandler.
            if(uri != null && uri.contains("/report")){
                handler = new ReportHandler(context);
            }
            if(handler == null){
                handler = new FallbackHandler(context);
            }
            return handler.handle(session);
        }


    }


}
