package com.lordara.base.keys;

import com.lordara.base.app.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Gives the value stored under an id in the keys file shipped as the asset keys.properties
 * (one "id=value" line each, 16 ASCII characters a value).
 */
public final class StringDecoder {
    public static final String ASSET_NAME = "keys.properties";

    private static Properties sKeys;

    private StringDecoder() {
    }

    public static synchronized String decode(int id) {
        if (sKeys == null) {
            Properties keys = new Properties();
            try {
                InputStream in = BaseApplication.getInstance().getAssets().open(ASSET_NAME);
                try {
                    keys.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // Nothing is cached on a read failure, so the next call tries the asset again.
                return null;
            }
            sKeys = keys;
        }
        // An id with no entry gives null, the same as an unreadable file.
        return sKeys.getProperty(String.valueOf(id));
    }
}
