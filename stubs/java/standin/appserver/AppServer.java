/*
 * Stand-in: the app's server (Constants.prefix + an endpoint string), a host these machines lack.
 * A com.sun.net.httpserver.HttpServer on 127.0.0.1 that keeps accounts, wallets, sessions, bids,
 * transactions and starline results in memory, seeded from stubs/data/app-seed.json (or the file in
 * the system property appserver.seed), and computes every JSON answer from that state and the
 * form-encoded POST. It also serves GET <prefix>images/<name>.png from the seed file's directory.
 */
package standin.appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final BigDecimal MIN_DEPOSIT = new BigDecimal(100);

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Path dataDir;
    private final Seed state;

    private AppServer(int port, Path seedFile) throws IOException {
        dataDir = seedFile.toAbsolutePath().getParent();
        state = gson.fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class);
        String today = today();
        for (Seed.Result r : state.starline_results) {
            if ("today".equals(r.date)) r.date = today;
        }
        for (Seed.Account a : state.accounts) {
            for (int i = 0; i < a.transactions.size(); i++) a.transactions.get(i).sn = String.valueOf(i + 1);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static AppServer start(int port) {
        try {
            AppServer appServer = new AppServer(port,
                    Paths.get(System.getProperty("appserver.seed", "stubs/data/app-seed.json")));
            appServer.server.start();
            return appServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for Constants.prefix. */
    public String prefix() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        AppServer appServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server stand-in at " + appServer.prefix());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        if (path.startsWith("images/")) {
            String name = path.substring("images/".length());
            Path file = dataDir.resolve(name);
            if (name.matches("[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, params);
        }
        int code = 200;
        if (answer == null) {
            code = 404;
            answer = fields("success", "0", "msg", "Unknown endpoint " + path);
        }
        send(exchange, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String endpoint, Map<String, String> p) {
        Seed.Account account = findAccount(p.get("mobile"));
        switch (endpoint) {
            case "login":
                return login(account, p.get("password"));
            case "markets":
                return markets(account);
            case "banners":
                JsonArray banners = new JsonArray();
                for (String name : state.banners) banners.add(prefix() + "images/" + name);
                return data(banners);
            case "deposit":
                return deposit(account, p.get("amount"));
            case "withdraw":
                return withdraw(account, p.get("amount"));
            case "transaction":
                return data(gson.toJsonTree(account == null ? List.of() : newestFirst(account.transactions)));
            case "games":
                return games(account, p.get("date"));
            case "starline_timings":
                return starlineTimings(p.get("date"));
            case "bet":
                return bet(account, p);
            default:
                return null;
        }
    }

    private JsonObject login(Seed.Account account, String password) {
        if (account == null || !account.password.equals(password)) {
            return fields("success", "0", "msg", "Invalid mobile number or password");
        }
        if (!account.active) {
            return fields("success", "0", "msg", "Your account temporarily disabled by admin");
        }
        account.session = UUID.randomUUID().toString().replace("-", "");
        return fields("success", "1", "msg", "Login successful", "mobile", account.mobile,
                "session", account.session, "wallet", money(account.wallet), "whatsapp", account.whatsapp,
                "mpin", account.mpin);
    }

    /** The markets, with the account's wallet (0.00 for an unknown mobile). */
    private JsonObject markets(Seed.Account account) {
        JsonObject answer = fields("wallet", account == null ? "0.00" : money(account.wallet));
        answer.add("data", state.markets.deepCopy());
        return answer;
    }

    private JsonObject deposit(Seed.Account account, String amountParam) {
        if (account == null) return fields("success", "0", "msg", "Account not found");
        BigDecimal amount = number(amountParam);
        if (amount == null || amount.compareTo(MIN_DEPOSIT) < 0) {
            return fields("success", "0", "msg", "Minimum deposit is ₹ 100");
        }
        addTransaction(account, amount, "Deposit", "1");
        return fields("success", "1", "msg", "Deposit of ₹ " + plain(amount) + " added", "wallet", money(account.wallet));
    }

    private JsonObject withdraw(Seed.Account account, String amountParam) {
        if (account == null) return fields("success", "0", "msg", "Account not found");
        BigDecimal amount = number(amountParam);
        if (amount == null || amount.signum() <= 0) {
            return fields("success", "0", "msg", "Enter a valid amount", "wallet", money(account.wallet));
        }
        if (amount.compareTo(account.wallet) > 0) {
            return fields("success", "0", "msg", "Insufficient wallet balance", "wallet", money(account.wallet));
        }
        addTransaction(account, amount.negate(), "Withdraw", "0");
        return fields("success", "1", "msg", "Withdraw request of ₹ " + plain(amount) + " placed", "wallet", money(account.wallet));
    }

    private JsonObject games(Seed.Account account, String date) {
        List<Seed.Bid> bids = new ArrayList<>();
        if (account != null) {
            for (Seed.Bid bid : newestFirst(account.bids)) {
                if (date == null || date.equals(bid.date)) bids.add(bid);
            }
        }
        return data(gson.toJsonTree(bids));
    }

    private JsonObject starlineTimings(String date) {
        String day = date == null ? today() : date;
        List<Seed.Result> results = new ArrayList<>();
        for (Seed.Result r : state.starline_results) {
            if (day.equals(r.date)) results.add(r);
        }
        return data(gson.toJsonTree(results));
    }

    /** Checks active, then session, then wallet; echoes the posted session except on a mismatch. */
    private JsonObject bet(Seed.Account account, Map<String, String> p) {
        String session = p.get("session") == null ? "" : p.get("session");
        if (account == null) {
            return fields("active", "0", "session", session, "success", "0", "msg", "Account not found");
        }
        if (!account.active) {
            return fields("active", "0", "session", session, "success", "0", "msg", "Your account temporarily disabled by admin");
        }
        if (!session.equals(account.session)) {
            return fields("active", "1", "session", account.session == null ? "" : account.session,
                    "success", "0", "msg", "Session expired");
        }
        BigDecimal total = number(p.get("total"));
        if (total == null || total.signum() <= 0) {
            return fields("active", "1", "session", session, "success", "0", "msg", "Invalid bet");
        }
        if (total.compareTo(account.wallet) > 0) {
            return fields("active", "1", "session", session, "success", "0", "msg", "Insufficient wallet balance");
        }
        String[] numbers = split(p.get("number")), amounts = split(p.get("amount")), types = split(p.get("types"));
        for (int i = 0; i < numbers.length; i++) {
            Seed.Bid bid = new Seed.Bid();
            bid.date = today();
            bid.number = numbers[i];
            bid.amount = i < amounts.length ? amounts[i] : "";
            bid.type = i < types.length ? types[i] : "";
            bid.bazar = p.get("bazar");
            bid.game = p.get("game");
            bid.timing = p.get("timing") == null ? "" : p.get("timing");
            account.bids.add(bid);
        }
        addTransaction(account, total.negate(), "Bet placed", "0");
        return fields("active", "1", "session", session, "success", "1", "msg", "Bet placed successfully",
                "wallet", money(account.wallet));
    }

    /** Changes the wallet by change and records it, with the balances before and after. */
    private void addTransaction(Seed.Account account, BigDecimal change, String remark, String type) {
        Seed.Transaction t = new Seed.Transaction();
        t.sn = String.valueOf(account.transactions.size() + 1);
        t.date = LocalDateTime.now().format(DATE_TIME);
        t.amount = plain(change.abs());
        t.remark = remark;
        t.type = type;
        t.previousBalance = money(account.wallet);
        account.wallet = account.wallet.add(change);
        t.currentBalance = money(account.wallet);
        account.transactions.add(t);
    }

    private Seed.Account findAccount(String mobile) {
        for (Seed.Account a : state.accounts) {
            if (a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    private static <T> List<T> newestFirst(List<T> records) {
        List<T> copy = new ArrayList<>(records);
        Collections.reverse(copy);
        return copy;
    }

    private static String today() {
        return LocalDateTime.now().format(DATE);
    }

    private static BigDecimal number(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "500" for 500.00, "150.5" for 150.50. */
    private static String plain(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    /** "3,7" -> [3, 7]; ",," -> three empty strings (types in Starline mode). */
    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split(",", -1);
    }

    private static JsonObject fields(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JsonObject data(JsonElement list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }

    /** Volley sends "a=1&b=2&", URL-encoded in UTF-8. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
