/*
 * Process-wide mutable state that the app's screens read and reassign in place: the video lists,
 * the list the detail screen indexes into, the favourite lists, the ad counters and the search
 * endpoint. Favourite lists are kept across launches by writing them to the default
 * SharedPreferences as Gson JSON under a caller-chosen key and reading them back.
 */
package com.LorlaFen.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.LorlaFen.model.ListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Constants {

    public static boolean favFlag;

    /**
     * Read once, when Constants is first touched, so MyApp.context must already be set by then;
     * the tests reassign it directly.
     */
    public static MyApp myApp = (MyApp) MyApp.context;

    public static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static String YOUTUBE_SEARCH_URL = "https://www.googleapis.com/youtube/v3/search";

    /**
     * Null until a screen assigns it, so reading its size before the first load throws.
     */
    public static ArrayList<ListModel> list;

    /**
     * Only an alias to list, paddedFavList or relatedVideoList; reassigning it picks which list a
     * position refers to.
     */
    public static ArrayList<ListModel> detaillist;

    public static ArrayList<ListModel> relatedVideoList = new ArrayList<>();

    public static ArrayList<ListModel> favouriteList = new ArrayList<>();
    /**
     * tempFavList mirrors favouriteList and is what gets saved; paddedFavList is the copy with
     * placeholders used for display.
     */
    public static  ArrayList<ListModel> tempFavList = new ArrayList<>();
    public static  ArrayList<ListModel> paddedFavList = new ArrayList<>();

    public static int googleCount = 0;
    public static int fbCount = 0;


    public static void saveArrayList_to_Shared_Prefs(Context con, ArrayList<ListModel> fav_list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(fav_list);
        editor.putString(key, json);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate read returns the new JSON.
        editor.apply();
    }

    public static ArrayList<ListModel> getArrayList_to_Shared_Prefs(Context con, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        // With nothing stored under the key, json is null and Gson returns null rather than an
        // empty list; a saved empty list reads back as size 0.
        String json = prefs.getString(key,null);
        Type type = new TypeToken<ArrayList<ListModel>>(){}.getType();
        return gson.fromJson(json, type);
    }
}
