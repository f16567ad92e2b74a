package com.dorvidor.ratan.matka.models;

/**
 * One item of "data" from the transaction endpoint (Gson maps it by field name).
 */
public class TransactionsResponseData {
    public String sn;
    public String date;
    public String amount;
    public String remark;
    public String type;
    public String previousBalance;
    public String currentBalance;
}
