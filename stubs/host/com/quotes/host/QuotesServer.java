/*
 * Replacement for the apps' quotes API (Variables.Base_Link), which can't be had here: an HTTP
 * server on 127.0.0.1 that answers GetQuote, GetCategories, AddToFav and GetAllFavQuote by the p=
 * action of the query, whatever the path, from stubs/host/quotes.json, and keeps each device's
 * saved quotes while it runs. Requests and answers are JSON objects, as Volley's JsonObjectRequest
 * sends and reads them.
 */
package com.quotes.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesServer {
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Set<String>> saved = new HashMap<>();
    /** The last request of each action, and how many each action had. */
    public final Map<String, JSONObject> last = new ConcurrentHashMap<>();
    public final Map<String, Integer> count = new ConcurrentHashMap<>();

    public QuotesServer() throws IOException, JSONException {
        // the apps' modules run one folder below the root
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("../stubs/host/quotes.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The Base_Link to give the apps: each endpoint appends its action. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/API/?p=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String action = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("p=")) {
                action = pair.substring(2);
            }
        }
        byte[] body;
        int status = 200;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject answer = answer(action, new JSONObject(text.isEmpty() ? "{}" : text));
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("msg", "unknown action " + action);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            body = ("{\"msg\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String action, JSONObject request) throws JSONException {
        last.put(action, request);
        count.merge(action, 1, Integer::sum);
        Set<String> favourites = saved.computeIfAbsent(request.optString("device_id"), device -> new HashSet<>());
        switch (action) {
            case "GetCategories":
                return new JSONObject().put("msg", data.getJSONArray("categories"));
            case "AddToFav":
                String quote_id = request.getString("quote_id");
                if (!favourites.remove(quote_id)) {
                    favourites.add(quote_id);
                }
                return new JSONObject().put("msg", favourites.contains(quote_id) ? "1" : "0");
            case "GetQuote":
            case "GetAllFavQuote":
                JSONArray quotes = data.getJSONArray("quotes");
                JSONArray msg = new JSONArray();
                for (int i = 0; i < quotes.length(); i++) {
                    JSONObject quote = new JSONObject(quotes.getJSONObject(i).toString());
                    boolean is_saved = favourites.contains(quote.getString("id"));
                    boolean wanted = action.equals("GetQuote")
                            ? !request.has("category_id") || request.getString("category_id").equals(quote.getString("category"))
                            : is_saved;
                    if (wanted) {
                        msg.put(quote.put("saved", is_saved ? "1" : "0"));
                    }
                }
                return new JSONObject().put("msg", msg);
            default:
                return null;
        }
    }
}
