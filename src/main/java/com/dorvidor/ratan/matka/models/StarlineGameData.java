/*
 * One starline slot as strings: its time and its result.
 */
package com.dorvidor.ratan.matka.models;

public class StarlineGameData {
    public String time;
    public String result;
}
