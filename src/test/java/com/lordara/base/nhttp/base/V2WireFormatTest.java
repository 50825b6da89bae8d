/*
 * Checks the V2 request and response format from the outside. cipher loads the keys file from the
 * module's assets and runs AES/CBC with PKCS5 padding, and open and seal wrap it in Base64. The
 * first test builds a GET request, splits its URL query and decrypts the i and e values. It checks
 * that each is four salt characters followed by JSON, with box info in i and the request
 * parameters in e. The second test feeds an unencrypted body to ResponseParser and expects an
 * error.
 */
package com.lordara.base.nhttp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.nhttp.impl.ResponseParser;
import com.lordara.base.nhttp.options.RequestOptions;
import com.lordara.base.reporter.ReportResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The V2 wire format, checked with the keys file the way the server reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class V2WireFormatTest {

    /** AES/CBC with the second key pair of the keys file. */
    public static byte[] cipher(int mode, byte[] data) throws Exception {
        Properties keys = new Properties();
        // The path is relative to the working directory, so the test must run from the module
        // root.
        try (FileInputStream in = new FileInputStream("src/main/assets/keys.properties")) {
            keys.load(in);
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key and IV are the property values as ASCII bytes. AES needs a 16, 24 or 32 byte key
        // and CBC a 16 byte IV, or init throws.
        c.init(mode, new SecretKeySpec(keys.getProperty("12288").getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(keys.getProperty("16384").getBytes(StandardCharsets.US_ASCII)));
        return c.doFinal(data);
    }

    public static String open(String base64) throws Exception {
        // The MIME decoder skips line breaks and other non-Base64 characters, so wrapped Base64
        // text still decodes.
        return new String(cipher(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    public static String seal(String text) throws Exception {
        // The reverse of open: encrypts the UTF-8 bytes, then encodes them as Base64 without line
        // breaks.
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void queryCarriesSaltedBoxInfoAndParams() throws Exception {
        GetRequest request = new GetRequest() {
            @Override
            public String apiUrl() {
                return "api.example/v2/channelList?v=3";
            }
        };
        request.setParamObject(Collections.singletonMap("sn", "12345"));
        String url = request.reqUrl();
        assertTrue(url, url.startsWith("http://api.example/v2/channelList?v=3&i="));

        Map<String, String> query = new HashMap<>();
        // Splits the query after '?' on '&' and each pair at its first '='. Values are URL-decoded
        // because Base64 may contain '+', '/' and '='; e.g. "v=3" maps v to "3".
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        String i = open(query.get("i"));
        String e = open(query.get("e"));
        // four salt characters, then the JSON
        assertTrue(i, i.charAt(4) == '{' && i.substring(0, 4).matches("[A-Za-z0-9]{4}"));
        JSONObject box = new JSONObject(i.substring(4));
        assertTrue(box.toString(), box.has("mac") && box.has("vendorID") && box.has("softVersion"));
        // The e payload also starts with the salt, so its JSON begins after four characters.
        assertEquals("12345", new JSONObject(e.substring(4)).getString("sn"));
        // the same request keeps its url
        assertEquals(url, request.reqUrl());
    }

    @Test
    public void plainResponseBodyIsAnError() throws Exception {
        RequestOptions plain = new RequestOptions();
        plain.setType(ReqType.V2);
        // Plain JSON, not the encrypted Base64 that a V2 body is expected to carry.
        plain.setKey("{\"result\":\"ok\"}");
        ResponseParser.parse(plain, ReportResult.class);
        // ResponseParser stores its outcome in the options' body, which here is a VolleyError
        // rather than a parsed ReportResult.
        assertTrue(plain.getBody() instanceof VolleyError);
    }
}
