// Replacement for the course platform's HTTP API, which can't be had here: a small in-memory server on
// the port of the api_url resource, answering every request from its state and the request.
package com.veltaren.android.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    private static ApiServer instance;

    public record Request(String path, Map<String, String> params, Headers headers) {}

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** When not 0, every request is answered with this status. */
    public volatile int failStatus;
    /** The device parameters posted, by their device token. */
    public final Map<Object, Map<?, ?>> devices = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<Long> fraudUsers = new HashSet<>();
    private final Map<String, List<Long>> enrolments = new HashMap<>();
    private final Gson gson = new Gson();

    /** Starts the server once, and gives it its seed state again: users 1 and 2, user 2 flagged as fraud. */
    public static synchronized ApiServer start() throws IOException {
        if (instance == null) {
            instance = new ApiServer();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18731), 0);
            server.createContext("/", instance::handle);
            server.start();
        }
        synchronized (instance) {
            for (Map<?, ?> map : List.of(instance.devices, instance.tokens, instance.enrolments)) {
                map.clear();
            }
            instance.requests.clear();
            instance.failStatus = 0;
            instance.addUser(1, "ann-token");
            instance.addUser(2, "bob-token");
            instance.fraudUsers.add(2L);
        }
        return instance;
    }

    public synchronized void addUser(long id, String token) {
        tokens.put(token, id);
    }

    public synchronized void enrol(long userId, long courseId, boolean archived) {
        enrolments.computeIfAbsent(userId + (archived ? "archived" : "subscribed"), k -> new ArrayList<>()).add(courseId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
        requests.add(new Request(path, params, exchange.getRequestHeaders()));
        Object answer = failStatus;
        if (failStatus == 0) {
            synchronized (this) {
                answer = answer(exchange.getRequestMethod() + " " + path, params, exchange.getRequestHeaders());
            }
        }
        byte[] body = gson.toJson(answer instanceof Integer ? Map.of() : answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer instanceof Integer ? (Integer) answer : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The answer's body, or its status when it is an error. Courses 1 to 200 exist. */
    private Object answer(String route, Map<String, String> params, Headers headers) {
        String authorization = String.valueOf(headers.getFirst("Authorization"));
        Long me = tokens.get(authorization.replace("Bearer ", ""));
        Matcher m = Pattern.compile("\\w+ /(users/me|fraud-users|courses|api-2.0/users/me/(\\w+)-courses|visits|devices)/?(\\d*)(/enrollments)?")
                .matcher(route);
        long id = m.matches() && !m.group(3).isEmpty() ? Long.parseLong(m.group(3)) : -1;
        boolean course = id >= 1 && id <= 200;
        if (!m.matches()) {
            return 404;
        } else if (route.startsWith("POST /devices")) {
            Map<?, ?> parameters = gson.fromJson(params.get("parameters"), Map.class);
            devices.put(String.valueOf(parameters.get("deviceToken")), parameters);
            return Map.of("event_name", params.get("event_name"));
        } else if (route.equals("GET /visits")) {
            String visitor = headers.containsKey("X-Visitor-Token") ? headers.getFirst("X-Visitor-Token") : UUID.randomUUID().toString();
            return Map.of("hash", UUID.randomUUID().toString(), "visitor", Map.of("hash", visitor), "country", Map.of("id", "DE"));
        } else if (m.group(1).equals("fraud-users")) {
            return fraudUsers.contains(id) ? Map.of("id", id) : 404;
        } else if (route.startsWith("GET /courses")) {
            return course ? course(id) : 404;
        } else if (me == null) {
            return 401;
        } else if (m.group(1).equals("users/me")) {
            return Map.of("id", me);
        } else if (m.group(4) != null) {
            if (!course) {
                return 404;
            }
            enrol(me, id, false);
            return course(id);
        }
        List<Long> ids = enrolments.getOrDefault(me + m.group(2), List.of());
        int size = Integer.parseInt(params.get("page_size"));
        int from = Math.min(ids.size(), (Integer.parseInt(params.get("page")) - 1) * size);
        List<Object> results = new ArrayList<>();
        for (Long courseId : ids.subList(from, Math.min(ids.size(), from + size))) {
            results.add(course(courseId));
        }
        return Map.of("count", ids.size(), "results", results);
    }

    private static Map<String, Object> course(long id) {
        return Map.of("id", id, "title", "Course " + id);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return params;
    }
}
