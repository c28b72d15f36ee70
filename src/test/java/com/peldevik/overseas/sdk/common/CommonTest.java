package com.peldevik.overseas.sdk.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import com.peldevik.overseas.sdk.common.util.BaseAsyncTask;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    /**
     * Answer inherits code from Base, keeps total private with a long range and holds an array and
     * a single nested object, so the mapping must reach superclass fields, non-public fields and
     * nested classes.
     */
    static class Item { int id; String name; }
    static class Base { public int code; }
    static class Answer extends Base { private long total; boolean ok; double rate; Item[] items; Item best; }

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void jsonFillsNestedFieldsAndArraysAndRejectsBadJson() {
        // The top-level code is 3 while the data object's code is the string "7"; parseEntity
        // reads the data object and parseObject reads the top level.
        String text = "{\"code\":3,\"data\":{\"code\":\"7\",\"total\":9000000000,\"ok\":true,\"rate\":0.5,"
                + "\"items\":[{\"id\":1,\"name\":\"a\"},{\"id\":2}],\"best\":{\"name\":\"b\"}}}";
        Answer a = JsonUtil.parseEntity(Answer.class, text);
        assertEquals(7, a.code);
        // 9000000000 is beyond int range, so the value has to be read as a long.
        assertEquals(9000000000L, a.total);
        assertTrue(a.ok);
        assertEquals(0.5, a.rate, 0);
        assertEquals(2, a.items.length);
        assertEquals("a", a.items[0].name);
        assertEquals(2, a.items[1].id);
        assertEquals("b", a.best.name);
        assertEquals(3, JsonUtil.parseObject(Base.class, text).code);
        assertNull(JsonUtil.parseObject(Base.class, "<html>"));
        assertNull(JsonUtil.parseObject(Base.class, null));
        // Without a data object, parseEntity gives null rather than an empty Answer.
        assertNull(JsonUtil.parseEntity(Answer.class, "{\"code\":1}"));
    }

    @Test
    public void postReturnsJsonTextOnlyFromAServer() throws Exception {
        Hosts.server();
        String answer = SdkUtils.post(ctx, "init", new JSONObject());
        assertEquals(0, new JSONObject(answer).getInt("code"));
        // An unknown path yields null, as do the plain-text answer and the stopped server below:
        // only JSON text comes back.
        assertNull(SdkUtils.post(ctx, "no_such_path", new JSONObject()));

        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            byte[] b = "hello".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        plain.start();
        Bundle meta = shadowOf(ctx.getPackageManager())
                .getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData;
        String url = meta.getString("cmge_server_url");
        try {
            meta.putString("cmge_server_url", "http://127.0.0.1:" + plain.getAddress().getPort() + "/");
            assertNull(SdkUtils.post(ctx, "init", new JSONObject()));
            // With the server stopped the connection fails, and post still returns null instead of
            // throwing.
            plain.stop(0);
            assertNull(SdkUtils.post(ctx, "init", new JSONObject()));
        } finally {
            // Stopping again here covers an assertion that fails before the first stop.
            plain.stop(0);
            meta.putString("cmge_server_url", url);
        }
    }

    @Test
    public void taskRunsInBackgroundThenOnMainThread() {
        List<String> steps = new ArrayList<>();
        new BaseAsyncTask() {
            public Activity getActivity() { return null; }
            protected void onPreExecute() { steps.add("pre"); }
            protected Object doInBackground() {
                return Looper.myLooper() == Looper.getMainLooper() ? "main" : "bg";
            }
            protected void onPostExecute(Object r) {
                steps.add(r + (Looper.myLooper() == Looper.getMainLooper() ? "/main" : "/bg"));
            }
        }.start();
        // onPreExecute has already run when start() returns, before any looper idling.
        assertEquals("pre", steps.get(0));
        Hosts.idleUntil(() -> steps.size() == 2);
        // doInBackground ran off the main looper, and onPostExecute ran back on it.
        assertEquals("bg/main", steps.get(1));
    }
}
