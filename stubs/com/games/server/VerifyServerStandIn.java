/*
 * Stand-in for the game's purchase verification server, which BillingHelper.checkmus posts to
 * (store-verify.example, port 7982, path /galaxy/inapp/checkinapp; form fields base64key, sku,
 * purchaseData, signalData; a JSON answer with boolean stateVerify). A small HTTP server on
 * 127.0.0.1:7982: tests map store-verify.example to this machine with -Djdk.net.hosts.file. It
 * refuses (stateVerify false) unless the test's own call approved the SKU, and then it accepts
 * only purchase data of that SKU.
 */
package com.games.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VerifyServerStandIn {
    private final HttpServer mServer;
    private final Set<String> mApproved = Collections.synchronizedSet(new HashSet<String>());

    private VerifyServerStandIn() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7982), 0);
        mServer.createContext("/galaxy/inapp/checkinapp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    public static VerifyServerStandIn start() throws IOException {
        return new VerifyServerStandIn();
    }

    /** From now on, purchases of sku are verified. */
    public void approve(String sku) {
        mApproved.add(sku);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = readForm(exchange.getRequestBody());
        byte[] body = ("{\"stateVerify\":" + verified(form) + "}").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private boolean verified(Map<String, String> form) {
        String sku = form.get("sku");
        String purchaseData = form.get("purchaseData");
        if (sku == null || purchaseData == null || !mApproved.contains(sku)) {
            return false;
        }
        try {
            return sku.equals(new JSONObject(purchaseData).getString("productId"));
        } catch (JSONException e) {
            return false;
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String field : bytes.toString("UTF-8").split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
