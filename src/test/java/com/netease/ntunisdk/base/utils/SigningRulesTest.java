/*
 * Pins down the string rules the login and order requests depend on. These cover the HMAC-SHA256
 * signature as lowercase hex and the sign source, which is the upper-cased method plus the URL's
 * path, query and body. They also cover sorted and encoded link strings, JSON marshalling of queue
 * items and nested maps, appending JSON fields, and Base64 detection.
 */
package com.netease.ntunisdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signing and string rules the login and order requests rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningRulesTest {

    @Test
    public void clientSignIsHexHmacOverMethodPathAndBody() throws Exception {
        // RFC 4231 test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Crypto.hmacSHA256Signature("Jefe", "what do ya want for nothing?"));
        // The method is upper-cased, the scheme and host are dropped, and the query stays. A null
        // body adds nothing.
        assertEquals("POST/gas3/get_sdkuid?v=2{\"a\":1}",
                Crypto.getSignSrc("post", "https://gas3.example/gas3/get_sdkuid?v=2", "{\"a\":1}"));
        assertEquals("GET/feature/all.json", Crypto.getSignSrc("GET", "https://h.example/feature/all.json", null));
    }

    @Test
    public void linkStringSortsAndEncodes() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("b", "x y");
        params.put("a", "1&2");
        params.put("c", null);
        // With sorting and encoding on, keys come out in alphabetical order, & becomes %26, a
        // space becomes +, and a null value gives an empty string. With both off, insertion order
        // and raw text stay as they are.
        assertEquals("a=1%262&b=x+y&c=", StrUtil.createLinkString(params, true, true));
        assertEquals("b=x y&a=1&2&c=", StrUtil.createLinkString(params, false, false));
    }

    @Test
    public void queueItemSurvivesMarshalling() throws Exception {
        // The resend store relies on mapToJson/jsonToMapSet keeping types and nested maps.
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = "https://h.example/x";
        item.leftRetry = 2;
        item.bSync = false;
        Map<String, String> body = new TreeMap<String, String>();
        body.put("k", "v");
        item.setBody(body);
        HTTPQueue.QueueItem copy = HTTPQueue.NewQueueItem();
        // Comparing toString output checks every field that toString prints, including the body
        // map.
        copy.unmarshal(item.marshal());
        assertEquals(item.toString(), copy.toString());

        // JSON arrays become sorted sets, since [b, a] reads back as [a, b], and mapToJson writes
        // keys in sorted order with nested objects kept.
        Map<String, Object> orders = StrUtil.jsonToMapSet("{\"r1\":[\"b\",\"a\"],\"n\":{\"x\":true}}");
        assertEquals("[a, b]", ((Set<?>) orders.get("r1")).toString());
        assertEquals("{\"n\":{\"x\":true},\"r1\":[\"a\",\"b\"]}", StrUtil.mapToJson(orders).toString());
    }

    @Test
    public void appendedJsonAndBase64Rules() {
        assertEquals("{\"u\":\"1\",\"step\":\"s\"}", StrUtil.getAppendedJsonStr("{\"u\":\"1\"}", new String[] {"step"}, new String[] {"s"}));
        // Input that is not JSON is replaced by a new object that holds only the appended fields.
        assertEquals("{\"step\":\"s\"}", StrUtil.getAppendedJsonStr("not json", new String[] {"step"}, new String[] {"s"}));
        // Base64 text with a trailing newline is still accepted, while JSON text is not.
        assertTrue(StrUtil.isBase64("eyJhIjoxfQ==\n"));
        assertTrue(!StrUtil.isBase64("{\"a\":1}"));
    }
}
