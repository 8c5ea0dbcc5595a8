/*
 * Static state shared by the screens: the current video list, the list handed to the full-screen
 * player, the related, favourite and padded lists, the favourites-mode flag and the two
 * interstitial counters. Favourites persist as one Gson JSON string in the default
 * SharedPreferences under a key the caller gives. Saving and loading must use the same key, which
 * is "favlist" in ListActivity.
 */
package com.WelnoVia.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.WelnoVia.model.ListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Constants {

    public static ArrayList<ListModel> list, detaillist;


    public static MyApp myApp = (MyApp) MyApp.context;

    public static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static String YOUTUBE_SEARCH_URL = "https://www.googleapis.com/youtube/v3/search";

    public static ArrayList<ListModel> relatedVideoList = new ArrayList<>();
    public static ArrayList<ListModel> favouriteList = new ArrayList<>();
    public static ArrayList<ListModel> tempFavList = new ArrayList<>();
    public static ArrayList<ListModel> paddedFavList = new ArrayList<>();

    public static boolean favFlag;
    public static int googleCount = 0;
    public static int fbCount = 0;

    public static void saveArrayList_to_Shared_Prefs(Context context,
                                                     ArrayList<ListModel> fav_list, String KEY) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences

                (context);

        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(fav_list);

        editor.putString(KEY, json);

        // apply writes to disk in the background and returns at once. A later read in the same
        // process already sees the new value.
        editor.apply();
    }

    public static ArrayList<ListModel> getArrayList_to_Shared_Prefs(Context context, String KEY) {
        // used for retrieving arraylist from json formatted string
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences

                (context);

        Gson gson = new Gson();

        // With no stored value json is null, and Gson's fromJson returns null for null input.
        // ListActivity checks for that null before using the list.
        String json = prefs.getString(KEY, null);

        // The TypeToken keeps the ArrayList<ListModel> element type at runtime, so items come back
        // as ListModel objects and not as generic maps.
        Type type = new TypeToken<ArrayList<ListModel>>() {
        }.getType();

        return gson.fromJson(json, type);
    }
}
