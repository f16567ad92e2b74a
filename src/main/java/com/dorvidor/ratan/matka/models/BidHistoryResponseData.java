package com.dorvidor.ratan.matka.models;

/**
 * One item of "data" from the games endpoint (Gson maps it by field name).
 */
public class BidHistoryResponseData {
    public String date;
    public String amount;
    public String bazar;
    public String number;
    public String game;
    public String type;
    public String timing;
}
