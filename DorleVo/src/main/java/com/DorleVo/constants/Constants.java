/*
 * Holds process-wide state that the screens share through static fields: the app object, the
 * search endpoint and key, the current video lists and favourites, a favourites-mode flag and two
 * counters. Two helpers keep a list of models in the default shared preferences as JSON.
 */
package com.DorleVo.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.DorleVo.model.ListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Constants {
    /**
     * Evaluated once, when Constants is first used, so MyApp.context must already hold the
     * application by then.
     */
    public static MyApp myApp=(MyApp) MyApp.context;
    public static String YOUTUBE_API_KEY="YOUR_YOUTUBE_API_KEY";
    public static String YOUTUBE_SEARCH_URL="https://www.googleapis.com/youtube/v3/search";
    public static ArrayList<ListModel> list;
    public static ArrayList<ListModel> detaillist;
    public static ArrayList<ListModel> relatedVideoList =new ArrayList<>();
    public static ArrayList<ListModel> favouriteList =new ArrayList<>();

    /**
     * tempFavList is what gets saved under favlist; paddedFavList is the favourites list with
     * blank ad rows inserted, which DetailActivity indexes in favourites mode.
     */
    public static ArrayList<ListModel> tempFavList =new ArrayList<>();
    public static ArrayList<ListModel> paddedFavList =new ArrayList<>();

    /**
     * When true, DetailActivity reads paddedFavList instead of list and hides the heart.
     */
    public static boolean favFlag;

    public static int googleCount =0;
    public static int fbCount =0;


    public static void saveArrayList_to_Shared_Prefs(Context activity, ArrayList<ListModel> fav_list , String listKey) {

        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(activity);

        // used for store arrayList in json format
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        // The whole list is written as one JSON array string, replacing any earlier value for the
        // key; apply writes to disk asynchronously.
        String json = gson.toJson(fav_list);
        editor.putString(listKey, json);
        editor.apply();
    }

    public static ArrayList<ListModel> getArrayList_to_Shared_Prefs(Context activity,String listKey) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        Gson gson = new Gson();
        String json = settings.getString(listKey, null);
        Type type = new TypeToken<ArrayList<ListModel>>() {
        }.getType();
        // Gson yields null for a key never saved, and an empty list for a saved empty one.
        return gson.fromJson(json, type);
    }
}
