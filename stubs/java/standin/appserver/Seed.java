/*
 * Stand-in: the state of the app-server stand-in (AppServer), replacing the real server's database.
 * Read with Gson from stubs/data/app-seed.json; the record classes are also what the answers send.
 */
package standin.appserver;

import com.google.gson.JsonArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class Seed {

    List<Account> accounts = new ArrayList<>();
    /** Sent as they are in the "data" of a markets answer. */
    JsonArray markets = new JsonArray();
    List<Result> starline_results = new ArrayList<>();
    /** File names of PNGs next to the seed file. */
    List<String> banners = new ArrayList<>();

    static class Account {
        String mobile, password, mpin, whatsapp;
        boolean active;
        BigDecimal wallet = BigDecimal.ZERO;
        List<Transaction> transactions = new ArrayList<>();
        List<Bid> bids = new ArrayList<>();
        /** Set by each login; null until the first. */
        transient String session;
    }

    /** Keys as in TransactionsResponseData. */
    static class Transaction {
        String sn, date, amount, remark, type, previousBalance, currentBalance;
    }

    /** Keys as in BidHistoryResponseData. */
    static class Bid {
        String date, amount, bazar, number, game, type, timing;
    }

    /** Keys as in StarlineGameData. */
    static class Result {
        String time, result, date;
    }
}
