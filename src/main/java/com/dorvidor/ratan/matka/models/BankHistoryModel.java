/*
 * Holder for one bank account's number, holder name and IFSC, as strings.
 */
package com.dorvidor.ratan.matka.models;

public class BankHistoryModel {
    public String accountNumber;
    public String accountHolderName;
    public String ifsc;
}
