/*
 * Tests of the networking layer. One checks how Api.handleResult routes reply codes into a Cback.
 * The other runs OkHttpKit against a local JDK HttpServer to check query building and cookie
 * keeping. Rec records each callback as one string, so a whole sequence is checked with one list
 * comparison.
 */
package com.jalsarix.foodsafe.net;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.entity.BaseEntity;
import com.jalsarix.foodsafe.entity.LoginEntity;
import com.jalsarix.foodsafe.interfaces.Cback;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {
    static class Rec<T extends BaseEntity> implements Cback<T> {
        final List<String> got = new ArrayList<>();

        public void onSuccess(T d) {
            got.add("ok " + d.getMsg());
        }

        /**
         * Code and msg are joined by a space, so "500 " below means msg arrived as "", and " "
         * means both code and msg were empty.
         */
        public void onErr(String code, String msg) {
            got.add(code + " " + msg);
        }
    }

    // Api.handleResult: only "200" reaches onSuccess, other codes onErr with code and msg (a missing msg as ""); offline (no code) reaches onErr too
    @Test
    public void handleResult() {
        Rec<BaseEntity> r = new Rec<>();
        // Gson's fromJson accepts the single quotes here. "200.0" is a different string from
        // "200", so it goes to onErr.
        for (String json : new String[]{"{'code':'200','msg':'a'}", "{'code':'401','msg':'b'}", "{'code':'200.0','msg':'c'}", "{'code':'500'}"})
            Api.INSTANCE.handleResult$main(new Gson().fromJson(json, BaseEntity.class), r);
        assertEquals(Arrays.asList("ok a", "401 b", "200.0 c", "500 "), r.got);
        // Once the backend is offline, the login task gets no reply code and is expected to report
        // an empty code and message.
        Backend.offline();
        Rec<LoginEntity> off = new Rec<>();
        // run() is called directly, so the callback happens on the test thread before the
        // assertion.
        new AccountLoginTask("13800000001", "123456", off).run();
        assertEquals(Arrays.asList(" "), off.got);
    }

    // OkHttpKit: query built as url?a=1&b=2; cookies of a Set-Cookie reply sent later as "a=1; b=2", kept over a reply without Set-Cookie
    @Test
    public void queryAndCookies() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        s.createContext("/", x -> {
            seen.add(x.getRequestURI() + "|" + x.getRequestHeaders().getFirst("Cookie"));
            // Only /set answers with Set-Cookie, giving two cookies as separate header values.
            if (x.getRequestURI().getPath().equals("/set")) x.getResponseHeaders().put("Set-Cookie", Arrays.asList("a=1", "b=2"));
            byte[] b = "{\"code\":\"200\"}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        String u = "http://localhost:" + s.getAddress().getPort();
        Map<String, String> q = new LinkedHashMap<>();
        q.put("a", "1");
        q.put("b", "2");
        try {
            assertEquals("200", OkHttpKit.INSTANCE.connGet(u + "/q", q).getString("code"));
            OkHttpKit.INSTANCE.connGet(u + "/set", null);
            // /none answers without Set-Cookie, which checks that the stored cookies survive such
            // a reply.
            OkHttpKit.INSTANCE.connGet(u + "/none", null);
            OkHttpKit.INSTANCE.connPost(u + "/p", new JSONObject());
        } finally {
            s.stop(0);
        }
        // Only the path and the order of the query parameters are checked for the first request,
        // not its Cookie part.
        assertTrue(seen.get(0).startsWith("/q?a=1&b=2|"));
        // Requests 2 and 3, the POST included, must send both cookies in order, joined with "; ".
        assertEquals(Arrays.asList("/none|a=1; b=2", "/p|a=1; b=2"), seen.subList(2, 4));
    }
}
