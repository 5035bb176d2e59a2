/*
 * Stores recent search terms for two lists, mall searches and order searches, plus one saved
 * layout number, each in its own SharedPreferences file. Every term is saved as a key whose value
 * is the time it was saved, so saving a term again only refreshes its time and never adds a second
 * copy. Reading a list sorts the terms newest first, returns at most ten, and deletes the older
 * ones from storage at the same time. Clearing wipes the whole file for one list and leaves the
 * other list and the layout untouched.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class MallSearchHistory {


    /**
     * The order list has its own file, so clearOrderHistory and the trimming in
     * getOrderSearchHistory never touch mall terms.
     */
    private static SharedPreferences getOrderHistoryPrefs(Context context) {
        return context.getSharedPreferences("BBCsearchOrderHistory", Context.MODE_PRIVATE);
    }

    public static void saveOrderSearch(Context context, String value) {
        SharedPreferences prefs = getOrderHistoryPrefs(context);
        // The term itself is the key, so saving an existing term overwrites its time and moves it
        // to the front of the next read; commit writes to disk before returning.
        prefs.edit().putLong(value, System.currentTimeMillis()).commit();
    }


    private static SharedPreferences getMallHistoryPrefs(Context context) {
        return context.getSharedPreferences("searchHistoryMall", Context.MODE_PRIVATE);
    }
    /**
     * The layout int lives in a separate file, so the mall history file holds only the Long times
     * that getMallSearchHistory casts its values to, and clearMallHistory does not reset the
     * layout.
     */
    private static SharedPreferences getMallLayoutPrefs(Context context) {
        return context.getSharedPreferences("searchHistoryLayoutMall", Context.MODE_PRIVATE);
    }

    public static void saveMallLayout(Context context,int value){
        getMallLayoutPrefs(context).edit().putInt("layout",value).commit();
    }
    public static int getMallLayout(Context context){
        // Returns 0 when no layout has been saved yet.
        return getMallLayoutPrefs(context).getInt("layout",0);
    }

    /**
     * Pairs a stored term with its saved time so the map entries can be sorted by time; the boxed
     * timestamp is unboxed in the comparator.
     */
    static class MallHistoryEntry {
        public String key;
        public Long timestamp;
    }

    public static void saveMallSearch(Context context, String value) {
        SharedPreferences prefs = getMallHistoryPrefs(context);
        prefs.edit().putLong(value, System.currentTimeMillis()).commit();
    }

    public static ArrayList<String> getMallSearchHistory(Context context) {
        ArrayList<String> results = new ArrayList<>();
        SharedPreferences prefs = getMallHistoryPrefs(context);
        // Unchecked cast: this only works while every value in the file is a Long written by
        // saveMallSearch.
        Map<String, Long> entries = (Map<String, Long>) prefs.getAll();
        if (entries == null || entries.isEmpty())
            return results;
        Set<java.util.Map.Entry<String, Long>> entrySet = entries.entrySet();
        if (entrySet.isEmpty())
            return results;
        ArrayList<MallHistoryEntry> entryArrayList = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entrySet) {
            MallHistoryEntry historyEntry = new MallHistoryEntry();
            historyEntry.key = entry.getKey();
            historyEntry.timestamp = entry.getValue();
            entryArrayList.add(historyEntry);
        }
        // Sorts by time in descending order, so the most recently saved term comes first; equal
        // times compare as 0.
        Collections.sort(entryArrayList, new Comparator<MallHistoryEntry>() {
            @Override
            public int compare(MallHistoryEntry first, MallHistoryEntry second) {
                if (first.timestamp > second.timestamp)
                    return -1;
                if (first.timestamp < second.timestamp)
                    return 1;
                return 0;
            }
        });
        // Trims storage while reading: for example, with 12 stored terms the 10 newest are
        // returned and the 2 oldest are removed from the file.
        SharedPreferences.Editor editor = prefs.edit();
        for (MallHistoryEntry entry : entryArrayList) {
            if (results.size() < 10) {
                results.add(entry.key);
                continue;
            }
            editor.remove(entry.key);
        }
        // The editor is committed even when nothing was removed, which is a harmless write.
        editor.commit();
        return results;
    }

    /**
     * Same read, sort and trim-to-ten steps as getMallSearchHistory, applied to the order history
     * file.
     */
    public static ArrayList<String> getOrderSearchHistory(Context context) {
        ArrayList<String> results = new ArrayList<>();
        SharedPreferences prefs = getOrderHistoryPrefs(context);
        Map<String, Long> entries = (Map<String, Long>) prefs.getAll();
        if (entries == null || entries.isEmpty())
            return results;
        Set<java.util.Map.Entry<String, Long>> entrySet = entries.entrySet();
        if (entrySet.isEmpty())
            return results;
        ArrayList<MallHistoryEntry> entryArrayList = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entrySet) {
            MallHistoryEntry historyEntry = new MallHistoryEntry();
            historyEntry.key = entry.getKey();
            historyEntry.timestamp = entry.getValue();
            entryArrayList.add(historyEntry);
        }
        Collections.sort(entryArrayList, new Comparator<MallHistoryEntry>() {
            @Override
            public int compare(MallHistoryEntry first, MallHistoryEntry second) {
                if (first.timestamp > second.timestamp)
                    return -1;
                if (first.timestamp < second.timestamp)
                    return 1;
                return 0;
            }
        });
        SharedPreferences.Editor editor = prefs.edit();
        for (MallHistoryEntry entry : entryArrayList) {
            if (results.size() < 10) {
                results.add(entry.key);
                continue;
            }
            editor.remove(entry.key);
        }
        editor.commit();
        return results;
    }

    /**
     * clear() removes every key in the mall history file; the layout file and the order history
     * are left as they are.
     */
    public static void clearMallHistory(Context context) {
        SharedPreferences prefs = getMallHistoryPrefs(context);
        prefs.edit().clear().commit();
    }
    public static void clearOrderHistory(Context context) {
        SharedPreferences prefs = getOrderHistoryPrefs(context);
        prefs.edit().clear().commit();
    }
}
