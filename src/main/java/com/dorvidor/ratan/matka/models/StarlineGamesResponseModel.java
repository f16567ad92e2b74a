package com.dorvidor.ratan.matka.models;

import java.util.ArrayList;

/**
 * The whole starline_timings response; data stays null when the response has none.
 */
public class StarlineGamesResponseModel {
    public ArrayList<StarlineGameData> data;
}
