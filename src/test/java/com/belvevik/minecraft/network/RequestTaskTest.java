/*
 * Calls RequestTask directly by task number, as the screens do, and returns whatever reached its
 * callback. Counter tasks are called twice, to show that the second reply is one higher. The error
 * test covers three failures in turn: a server answering HTML, reached through http.proxyPort; the
 * stopped server; and a cleared active network.
 */
package com.belvevik.minecraft.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belvevik.minecraft.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import core.kit.lib.model.RequestParams;
import core.kit.lib.task.ResponseCallback;

/**
 * The requests that no screen makes (tasks 4, 8, 10, 12, 13) and the error paths every task rests
 * on: no network, a server that is down, and a reply that is not JSON.
 */
public class RequestTaskTest extends AppTestBase {

    /** Runs the task as the screens do and returns what reached the callback on the main thread. */
    private static Object[] run(int task, RequestParams params) {
        // Slot 0 gets "ok" or "error" and slot 1 the result or the message; both stay null until a
        // callback runs, which is the condition awaited below.
        Object[] outcome = new Object[2];
        RequestTask request = new RequestTask(new ResponseCallback() {
            @Override
            public void onSuccess(int taskType, Object result, String message) {
                outcome[0] = "ok";
                outcome[1] = result;
            }

            @Override
            public void onError(int taskType, String message) {
                outcome[0] = "error";
                outcome[1] = message;
            }
        }, task, RuntimeEnvironment.getApplication());
        // The parameters go under the key "parram", as the task reads them.
        request.addParam("parram", params);
        request.start();
        waitFor(() -> outcome[0] != null);
        return outcome;
    }

    private static RequestParams params(String... pairs) {
        RequestParams params = new RequestParams();
        // Arguments are read as key-then-value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < pairs.length; i += 2) params.putString(pairs[i], pairs[i + 1]);
        return params;
    }

    @Test
    public void tasksNoScreenMakesGetTheServersAnswer() throws Exception {
        // Task 4 with postcount=view returns the post's record, and a second call must show one
        // more view.
        JSONObject count = (JSONObject) run(4, params("postcount", "view", "pid", "201"))[1];
        assertEquals(201 + "", count.getString("post_id"));
        assertEquals(count.getInt("views") + 1, ((JSONObject) run(4, params("postcount", "view", "pid", "201"))[1]).getInt("views"));

        // Task 8 returns an ArrayList of RequestParams, one per entry.
        ArrayList<?> minions = (ArrayList<?>) run(8, new RequestParams())[1];
        assertEquals(3, minions.size());
        assertEquals("Pip", ((RequestParams) minions.get(0)).getString("name", ""));

        // Task 10's reply echoes the sent parameters under "received".
        JSONObject api = (JSONObject) run(10, params("uid", "u1"))[1];
        assertEquals("u1", api.getJSONObject("received").getString("uid"));

        JSONObject views = (JSONObject) run(12, params("type", "open"))[1];
        assertEquals(views.getInt("count") + 1, ((JSONObject) run(12, params("type", "open"))[1]).getInt("count"));

        // Task 13 must send the device id stored here, which comes back as uid.
        AppPrefs.setOneSignalId(RuntimeEnvironment.getApplication(), "device-9");
        JSONObject notification = (JSONObject) run(13, new RequestParams())[1];
        assertEquals("device-9", notification.getString("uid"));
        assertEquals("105", notification.getString("versionCode"));
    }

    @Test
    public void errorsReachOnErrorWithTheirMessage() throws Exception {
        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbage.createContext("/", exchange -> {
            byte[] body = "<html>not json</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        // The assertion relies on the request reaching this HTML server through the proxy port.
        System.setProperty("http.proxyPort", String.valueOf(garbage.getAddress().getPort()));
        try {
            // A 200 reply whose body is not JSON ends in "Connect to server error!".
            assertEquals("Connect to server error!", run(0, new RequestParams())[1]);
        } finally {
            garbage.stop(0);
        }

        server.stop();
        // A refused connection reports "Network not connected!".
        assertEquals("Network not connected!", run(1, params("cat", "1"))[1]);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, task 6 fails with a different message, checked only by its first
        // word.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Object[] offline = run(6, params("pid", "101"));
        assertEquals("error", offline[0]);
        assertTrue(((String) offline[1]).startsWith("Không"));
    }
}
