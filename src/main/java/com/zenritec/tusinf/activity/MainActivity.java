/*
 * Reads and changes the favorites kept in the shared preferences and hands them to the fragment
 * that lists them. onCreate opens the preferences into a static field, and the three static
 * getters read through it. FavoriteDelete opens the preferences itself from the context it is
 * given. Both paths go through read, which turns one stored JSON text into a list of strings.
 */
package com.zenritec.tusinf.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenritec.tusinf.fragments.FavoriteFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Shows the saved favorites. They are kept in the shared preferences "favorites" as three
 * parallel JSON arrays of strings, index i of each describing one favorite: the links under
 * "List", the titles under "List1" and the image URLs under "List2".
 */
public class MainActivity extends FragmentActivity {
    private static final String FAVORITES = "favorites";
    /**
     * Set on each onCreate; the static getters read through it, so they need an instance to have
     * been created first.
     */
    private static SharedPreferences favorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favorites = getSharedPreferences(FAVORITES, MODE_PRIVATE);
        // On recreation the fragment manager restores the fragment it already holds, and adding
        // another here would stack a second list over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    FavoriteFragment.newInstance(0, getFavoriteList(), getFavoriteList1(), getFavoriteList2())).commit();
        }
    }

    public static ArrayList<String> getFavoriteList() {
        return read(favorites, "List");
    }

    public static ArrayList<String> getFavoriteList1() {
        return read(favorites, "List1");
    }

    public static ArrayList<String> getFavoriteList2() {
        return read(favorites, "List2");
    }

    public static void FavoriteDelete(Context context, String link) {
        SharedPreferences preferences = context.getSharedPreferences(FAVORITES, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // This is the first matching link only, so later copies of a duplicate link stay. The same
        // index is removed from all three arrays, which keeps titles and images aligned with their
        // links and relies on the arrays having equal lengths.
        int index = read(preferences, "List").indexOf(link);
        for (String key : new String[]{"List", "List1", "List2"}) {
            ArrayList<String> list = read(preferences, key);
            // With no match the index stays -1, and each array is written back unchanged.
            if (index >= 0) {
                list.remove(index);
            }
            editor.putString(key, new JSONArray(list).toString());
        }
        // commit writes synchronously, so a read right after this call already sees the shorter
        // arrays.
        editor.commit();
    }

    private static ArrayList<String> read(SharedPreferences preferences, String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // A missing key reads as "[]", which gives an empty list. For example, ["a","b"] gives
            // a then b. On a JSONException the error is logged and what was read so far is
            // returned.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            Utilities.log("MainActivity: " + key + " is not a JSON array");
        }
        return list;
    }
}
