// Stand-in for the remote live-chat service that the chat module (com.zoho.*) talks to over HTTP.
// It replaces that service, which these machines cannot reach: a small HTTP server on 127.0.0.1
// keeping visitors, departments, conversations, messages, forms, triggers and calls as state,
// loaded from a seed file (stubs/data/chat-seed.json, or the path in -Dchatserver.seed) and
// answering every request from that state. Run: java standin.chatserver.ChatServer [port]
package standin.chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatServer {

    /** A request as a route sees it: method, path, {name} path parameters, query and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final String body;

        Request(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    } else if (!pair.isEmpty()) {
                        query.put(decode(pair), "");
                    }
                }
            }
        }

        /** The body as a JSON object (an empty one when there is no JSON body). */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** An answer: HTTP status and a body that Gson turns into JSON. */
    public static final class Response {
        public final int code;
        public final Object body;

        public Response(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new Gson();

    /** The whole state: the seed's sections ("departments", "forms", "triggers", "calls") plus what requests add. */
    public static JsonObject state = new JsonObject();

    private static final List<Route> ROUTES = new ArrayList<>();

    private HttpServer server;

    /**
     * Adds a route. path may hold {name} segments (read back from Request.params) and may start
     * with a method and a space, e.g. "POST /api/v1/{screen}/conversations"; without a method any
     * method matches.
     */
    public static synchronized void register(String path, Handler handler) {
        String method = null;
        int space = path.indexOf(' ');
        if (space > 0) {
            method = path.substring(0, space);
            path = path.substring(space + 1);
        }
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^/}]+)}").matcher(path);
        StringBuffer regex = new StringBuffer();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        ROUTES.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    /** Each part of the service adds its routes here, one line each. */
    private static void registerRoutes() {
        ConversationsRoutes.register();
        FormsAndTriggersRoutes.register();
        CallsRoutes.register();
    }

    public static JsonObject err(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    public static synchronized ChatServer start(int port) throws IOException {
        if (ROUTES.isEmpty()) {
            registerRoutes();
        }
        state = loadSeed();
        ChatServer chatServer = new ChatServer();
        chatServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        chatServer.server.createContext("/", chatServer::serve);
        chatServer.server.start();
        return chatServer;
    }

    static JsonObject loadSeed() throws IOException {
        String path = System.getProperty("chatserver.seed", "stubs/data/chat-seed.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
            response = dispatch(request);
        } catch (Exception e) {
            response = new Response(500, err(500, String.valueOf(e)));
        }
        byte[] bytes = GSON.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Response dispatch(Request request) throws Exception {
        for (Route route : ROUTES) {
            if (route.method != null && !route.method.equalsIgnoreCase(request.method)) {
                continue;
            }
            Matcher m = route.pattern.matcher(request.path);
            if (m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    request.params.put(route.names.get(i), decode(m.group(i + 1)));
                }
                // One request at a time changes the state.
                synchronized (ChatServer.class) {
                    return route.handler.handle(request);
                }
            }
        }
        return new Response(404, err(404, "no route for " + request.method + " " + request.path));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("chat stand-in listening on 127.0.0.1:" + port);
    }
}
