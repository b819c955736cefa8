/*
 * Stand-in for the sign-in service and the update server, which are not rebuilt: an HTTP server
 * on this machine. /update.json serves the file beside this one; /login answers from the accounts
 * in accounts.json and always refuses access: -2 no input, -11 unknown account or device,
 * -10 wrong password, -12 a known account, with its data and the server's clock. Never 0.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", exchange -> reply(exchange, read("update.json")));
        server.createContext("/login", exchange -> reply(exchange, login(exchange.getRequestURI().getRawQuery())));
        server.start();
        return server;
    }

    static String login(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String device = params.get("device");
        String name = device != null ? device : params.get("user");
        JsonObject answer = new JsonObject();
        int code = -2;
        if (name != null && !name.isEmpty()) {
            JsonObject account = JsonParser.parseString(read("accounts.json")).getAsJsonObject().getAsJsonObject(name);
            code = -11;
            if (account != null) {
                code = device == null && !account.get("password").getAsString().equals(params.get("password")) ? -10 : -12;
            }
            if (code == -12) {
                answer.add("service", account.get("service"));
                answer.add("user", account.get("user"));
            }
        }
        answer.addProperty("code", code);
        answer.addProperty("time", System.currentTimeMillis());
        return answer.toString();
    }

    static String read(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
