/*
 * Static state shared by the screens: the current video list, the list a player indexes, the
 * favourites flag and lists, the ad counters and the application object, plus two helpers that
 * store and load a ListModel list as Gson JSON under a key in the default SharedPreferences.
 * Values last as long as the process.
 */
package com.ZalnoZo.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ZalnoZo.model.ListModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Constants {

    public static ArrayList<ListModel> list;
    public static ArrayList<ListModel> detaillist;
    public static boolean favFlag=false;

    /**
     * Read once when the class is first loaded, so it holds whatever MyApp.context is at that
     * moment.
     */
    public  static MyApp myApp = (MyApp) MyApp.context;

   public static String YOUTUBE_API_KEY="YOUR_YOUTUBE_API_KEY";
   public static String YOUTUBE_SEARCH_URL="https://www.googleapis.com/youtube/v3/search";

    public static ArrayList<ListModel> relatedVideoList = new ArrayList<ListModel>();
    public static ArrayList<ListModel> favouriteList = new ArrayList<ListModel>();
    public static ArrayList<ListModel> tempFavList = new ArrayList<ListModel>();
    public static ArrayList<ListModel> paddedFavList = new ArrayList<ListModel>();
    public static int googleCount = 0;
    public static int fbCount = 0;

    public static void saveArrayList_to_Shared_Prefs(Context c, ArrayList<ListModel> fav_list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(fav_list);
        editor.putString(key, json);
        // apply writes to disk in the background, while a read right after through the default
        // SharedPreferences already sees the new value.
        editor.apply();
    }

    public static ArrayList<ListModel> getArrayList_to_Shared_Prefs(Context c, String key) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        Gson gson = new Gson();
        // A key never saved gives null here, and Gson returns null for null input, which is why
        // callers check for null.
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<ListModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
