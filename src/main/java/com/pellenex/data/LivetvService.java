/*
 * Bound service exposing ILivetvService, where onBind returns the one Stub instance shared by
 * every client. getToken returns the current token from TokenManager when hasValidToken reports
 * true, otherwise null. refresh and clear do nothing, and queryItems returns null.
 */
package com.pellenex.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pellenex.data.data.TokenManager;

import java.util.List;

/**
 * Hands other apps the HTTP token through ILivetvService.
 */
public class LivetvService extends Service {
    private final ILivetvService.Stub binder = new ILivetvService.Stub() {
        @Override
        public String getToken() {
            // Clients must handle a null result, which comes back whenever no valid token is held.
            if (TokenManager.getInstance().hasValidToken()) {
                return TokenManager.getInstance().getToken().token;
            } else {
                return null;
            }
        }

        @Override
        public void refresh() {

        }

        @Override
        public List<ChannelItem> queryItems(int count) {
            return null;
        }

        @Override
        public void clear() {

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
