package com.zenritec.tusinf.activity;

/**
 * The names of the lists that MainActivity can show, by position; the app shows the favorites.
 */
public class Ipsum {
    /**
     * Only position 0 exists, matching the 0 that MainActivity passes to FavoriteFragment.
     */
    public static String[] data = {"Favoritos"};
}
