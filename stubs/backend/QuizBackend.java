// Stand-in for the app's quiz backend, used by the start command and the tests.
// Serves departments, subjects, chapters, questions and answers from quiz-data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small HTTP server answering the GET paths the app calls, relative to {@link #baseUrl()}:
 * departments, sublist/{deptId}/{sem}, subjects/chaplist/{subId}, questions/{chapId},
 * questions/answers/{chapId}, add/result/{uid}/{chapId}/{correct}/{total} and images/{name}.
 * Any other path answers 404.
 */
public final class QuizBackend {

    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    private QuizBackend(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Loads the data and starts serving on 127.0.0.1.
     *
     * @param port the port to bind, or 0 for any free port
     */
    public static QuizBackend start(int port) throws IOException {
        JsonObject data;
        InputStream in = QuizBackend.class.getResourceAsStream("/backend/quiz-data.json");
        if (in == null) {
            throw new IOException("missing resource /backend/quiz-data.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        QuizBackend backend = new QuizBackend(server, data);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    /** The address the app should use, ending in "/", e.g. "http://127.0.0.1:41234/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A copy of the recorded results, each as "uid/chapId/correct/total", oldest first. */
    public List<String> results() {
        synchronized (results) {
            return new ArrayList<String>(results);
        }
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] p = exchange.getRequestURI().getPath().substring(1).split("/", -1);
            if (!"GET".equals(exchange.getRequestMethod())) {
                notFound(exchange);
            } else if (p.length == 1 && p[0].equals("departments")) {
                sendJson(exchange, data.get("departments"));
            } else if (p.length == 3 && p[0].equals("sublist")) {
                sendJson(exchange, list("subjects", p[1] + "/" + p[2]));
            } else if (p.length == 3 && p[0].equals("subjects") && p[1].equals("chaplist")) {
                sendJson(exchange, list("chapters", p[2]));
            } else if (p.length == 3 && p[0].equals("questions") && p[1].equals("answers")) {
                JsonArray answers = new JsonArray();
                for (JsonElement q : list("questions", p[2])) {
                    JsonObject a = new JsonObject();
                    a.add("answer", q.getAsJsonObject().get("answer"));
                    answers.add(a);
                }
                sendJson(exchange, answers);
            } else if (p.length == 2 && p[0].equals("questions")) {
                JsonArray questions = new JsonArray();
                for (JsonElement e : list("questions", p[1])) {
                    JsonObject q = e.getAsJsonObject().deepCopy();
                    q.remove("answer");
                    String image = q.get("image_link").getAsString();
                    if (!image.isEmpty()) {
                        q.addProperty("image_link", baseUrl() + "images/" + image);
                    }
                    questions.add(q);
                }
                sendJson(exchange, questions);
            } else if (p.length == 6 && p[0].equals("add") && p[1].equals("result")
                    && p[4].matches("\\d+") && p[5].matches("\\d+")) {
                results.add(p[2] + "/" + p[3] + "/" + p[4] + "/" + p[5]);
                send(exchange, 200, JSON, utf8("{\"status\":\"recorded\"}"));
            } else if (p.length == 2 && p[0].equals("images") && p[1].matches("[\\w-]+\\.png")) {
                byte[] image = resource("/backend/" + p[1]);
                if (image == null) {
                    notFound(exchange);
                } else {
                    send(exchange, 200, "image/png", image);
                }
            } else {
                notFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    /** The array under data[section][key], or an empty array when there is none. */
    private JsonArray list(String section, String key) {
        JsonElement e = data.getAsJsonObject(section).get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = QuizBackend.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, JSON, utf8("{\"error\":\"not found\"}"));
    }

    private static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, JSON, utf8(body.toString()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
