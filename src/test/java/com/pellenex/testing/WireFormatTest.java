package com.pellenex.testing;

import com.google.gson.JsonObject;
import com.lordara.base.nhttp.codec.JsonCipher;
import com.pellenex.common.entity.Token;
import com.pellenex.stubs.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The backend stand-in reads and writes what the app's own cipher does. */
@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {
    @Test
    public void queryBodyAndAnswerRoundTrip() throws Exception {
        Backend backend = Bench.backend();
        Object param = Collections.singletonMap("p2pSn", "12345");
        JsonObject query = backend.open(URLDecoder.decode(JsonCipher.encryptJsonSecond(param), "UTF-8"), true);
        assertEquals("12345", query.get("p2pSn").getAsString());
        JsonObject body = backend.open(new String(JsonCipher.encryptJsonBytesSecond(param)), false);
        assertEquals("12345", body.get("p2pSn").getAsString());
        Token token = (Token) JsonCipher.decryptJsonSecond(new String(backend.seal("{\"result\":\"ok\",\"token\":\"T1\"}")), Token.class);
        assertEquals("T1", token.token);
    }
}
