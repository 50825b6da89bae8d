/*
 * A singleton that sends events off the caller's thread using a pool of three threads. report
 * sends UDPEvent instances through a datagram task, and every other event is cast to TCPEvent and
 * sent through a socket task. Each task calls createEventObject, then getBytes, then sends to the
 * event's own host and port. When those are missing it falls back to the regional host chosen at
 * construction and DEFAULT_PORT. Failures are printed and dropped, with no retry and no result
 * returned to the caller.
 */
package com.lordara.base.reporter;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.DeviceInfo2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum EventReporter {
    INSTANCE;
    public static final int DEFAULT_PORT = 8080;
    private static final String TAG = "EventReporter";
    private static final String DOMESTIC_HOST_TCP = "evt.domestic.example";
    private static final String DOMESTIC_HOST_UDP = "event.domestic.example";
    private static final String OVERSEA_HOST_TCP = "evt.oversea.example";
    private static final String OVERSEA_HOST_UDP = "event.oversea.example";
    private final String mTCPHost;
    private final String mUDPHost;
    private final ExecutorService mThreadPool;

    private EventReporter() {
        // The hosts are chosen once, when the enum constant is first used; a later change in
        // DeviceInfo2's answer does not move them.
        mUDPHost = DeviceInfo2.isLiveTvOrOverseas() ? OVERSEA_HOST_UDP : DOMESTIC_HOST_UDP;
        mTCPHost = DeviceInfo2.isLiveTvOrOverseas() ? OVERSEA_HOST_TCP : DOMESTIC_HOST_TCP;
        // Three worker threads; further events wait in the pool's unbounded queue.
        mThreadPool = Executors.newFixedThreadPool(3);
    }

    protected void report(Event event) {
        if (event instanceof UDPEvent) {
            mThreadPool.execute(new UDPReportEventTask((UDPEvent) event));
        }
        else {
            mThreadPool.execute(new TCPReportEventTask((TCPEvent) event));
        }
    }

    private class UDPReportEventTask implements Runnable {
        private final UDPEvent event;

        UDPReportEventTask(UDPEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            DatagramSocket ds = null;
            try {
                // Rebuilding the object value here lets subclasses whose setters skip this step,
                // such as NewEvent, still send the object format.
                event.createEventObject();
                byte[] bytes = event.getBytes();
                String hostAddr = event.getHost();
                int port = event.getPort();
                ds = new DatagramSocket();
                // A null host or a port of zero or less falls back, so target(null, 0) sends to
                // the regional UDP host on port 8080.
                InetSocketAddress addr = new InetSocketAddress(hostAddr == null ? mUDPHost : hostAddr, port <= 0 ? DEFAULT_PORT : port);
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, addr);
                ds.send(packet);
                LogManager.debug(TAG, "send udp event to " + (hostAddr == null ? mUDPHost : hostAddr) + ":" + (port <= 0 ? DEFAULT_PORT : port));
                LogManager.debug(TAG, "values = " + event.toString());
                LogManager.debug(TAG, "content = " + event.content());
                LogManager.debug(TAG, "bytes = " + event.rawContent());
            }
            catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            finally {
                // The socket is closed whether or not the send succeeded.
                releaseRes(ds);
            }
        }

        private void releaseRes(DatagramSocket ds){
            if (ds != null) {
                ds.close();
            }
        }
    }


    private class TCPReportEventTask implements Runnable {
        private final TCPEvent event;

        TCPReportEventTask(TCPEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            Socket client = null;
            DataOutputStream out = null;
            try {
                event.createEventObject();
                byte[] bytes = event.getBytes();
                String hostAddr = event.getHost();
                int port = event.getPort();
                // Uses the same fallback as the UDP task but with the TCP host; the constructor
                // connects before any bytes are written.
                client = new Socket(hostAddr == null ? mTCPHost : hostAddr, port <= 0 ? DEFAULT_PORT : port);
                out = new DataOutputStream(client.getOutputStream());
                out.write(bytes);
                out.flush();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // Each close sits in its own try, so a failure closing one resource does not skip
                // the other.
                releaseRes(client, out);
            }
        }

        private void releaseRes(Socket client, DataOutputStream out) {
            if (client != null) {
                try {
                    client.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
