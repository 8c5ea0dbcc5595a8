/*
 * Holds static state shared between screens: the current lists, the favourites flag and the
 * interstitial counters. It also has a save and load pair that stores a ListModel list as Gson
 * JSON in the default SharedPreferences under a given key.
 */
package com.TortaLix.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.TortaLix.model.ListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Constants
{

    public static ArrayList<ListModel> list;
    public static ArrayList<ListModel> detaillist;
    /**
     * MyApp.context is read once, when Constants is first loaded, so a later change to it is not
     * seen here.
     */
    public static MyApp myApp=(MyApp) MyApp.context;
    public static boolean favFlag=false;
    public static String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static String YOUTUBE_SEARCH_URL = "https://www.googleapis.com/youtube/v3/search";
    public static ArrayList<ListModel> relatedVideoList = new ArrayList<>();
    public static ArrayList<ListModel> favouriteList = new ArrayList<>();
    public static ArrayList<ListModel> tempFavList = new ArrayList<>();
    public static ArrayList<ListModel> paddedFavList = new ArrayList<>();
    public static int googleCount=0;
    public static int fbCount=0;
    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    public static void saveArrayList_to_Shared_Prefs(Context context, ArrayList<ListModel> fav_list, String key)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(fav_list);
        editor.putString(key, json);
        editor.apply();
    }
    public static ArrayList<ListModel> getArrayList_to_Shared_Prefs(Context context, String key)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<ListModel>>() {}.getType();
        // Returns null when the key was never saved, because the default is null and Gson turns
        // null input into null. The TypeToken keeps ListModel as the element type despite erasure.
        return gson.fromJson(json, type);
    }
}
