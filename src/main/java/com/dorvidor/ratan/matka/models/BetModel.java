package com.dorvidor.ratan.matka.models;

/**
 * One pending bet: a digit (0-9) or pana (3 digits), its points and OPEN/CLOSE ("" for timed games).
 */
public class BetModel {
    public int digit;
    public int point;
    public String type;
}
