package com.zenritec.tusinf.fragments;

/**
 * Holds the fonts that the About dialog sets: the same ones as FavoriteFragment.Fonts.
 */
public class CarFragment {
    /**
     * Adds nothing; it lets code name CarFragment.Fonts.
     */
    public static class Fonts extends FavoriteFragment.Fonts {
    }
}
