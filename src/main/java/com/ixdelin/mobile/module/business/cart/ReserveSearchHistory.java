/*
 * Stores recent reservation search terms in one SharedPreferences file, plus a saved layout number
 * in another. Each term is a key whose value is the time it was saved, so saving a term again only
 * refreshes its position. Reading returns at most ten terms, newest first, and deletes the older
 * ones from storage.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class ReserveSearchHistory {
    private static SharedPreferences getSearchPrefs(Context context) {
        return context.getSharedPreferences("reserveSearchHistory", Context
                .MODE_PRIVATE);
    }
    /**
     * The layout is kept apart so the search file holds only the Long times that getSearchHistory
     * casts to, and clearSearchHistory does not reset the layout.
     */
    private static SharedPreferences getLayoutPrefs(Context context) {
        return context.getSharedPreferences("reserveHistoryLayout", Context
                .MODE_PRIVATE);
    }
    public static void saveLayout(Context context,int value){
        getLayoutPrefs(context).edit().putInt("layout",value).commit();
    }
    public static int getLayout(Context context){
        // Returns 0 when no layout has been saved.
        return getLayoutPrefs(context).getInt("layout",0);
    }

    /**
     * Pairs a term with its saved time so the entries can be sorted by time.
     */
    static class ReserveHistoryEntry {
        public String key;
        public Long timestamp;
    }

    public static void saveSearch(Context context, String value) {
        SharedPreferences prefs = getSearchPrefs(context);
        // Because the term is the key, saving a duplicate overwrites its time rather than adding a
        // second entry.
        prefs.edit().putLong(value, System.currentTimeMillis()).commit();
    }

    public static ArrayList<String> getSearchHistory(Context context) {
        ArrayList<String> results = new ArrayList<>();
        SharedPreferences prefs = getSearchPrefs(context);
        // Unchecked cast that relies on every value in this file being a Long written by
        // saveSearch.
        Map<String, Long> entries = (Map<String, Long>) prefs.getAll();
        if (entries == null || entries.isEmpty())
            return results;
        Set<java.util.Map.Entry<String, Long>> entrySet = entries.entrySet();
        if (entrySet.isEmpty())
            return results;
        ArrayList<ReserveHistoryEntry> entryArrayList = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entrySet) {
            ReserveHistoryEntry historyEntry = new ReserveHistoryEntry();
            historyEntry.key = entry.getKey();
            historyEntry.timestamp = entry.getValue();
            entryArrayList.add(historyEntry);
        }
        // Newest first: a larger timestamp sorts earlier.
        Collections.sort(entryArrayList, new Comparator<ReserveHistoryEntry>() {
            @Override
            public int compare(ReserveHistoryEntry first, ReserveHistoryEntry second) {
                if (first.timestamp > second.timestamp)
                    return -1;
                if (first.timestamp < second.timestamp)
                    return 1;
                return 0;
            }
        });
        // Keeps the first ten sorted terms and removes the rest; for example, 15 stored terms
        // return the 10 newest and delete the 5 oldest.
        SharedPreferences.Editor editor = prefs.edit();
        for (ReserveHistoryEntry entry : entryArrayList) {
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
     * Removes every stored term; the layout file is untouched.
     */
    public static void clearSearchHistory(Context context) {
        SharedPreferences prefs = getSearchPrefs(context);
        prefs.edit().clear().commit();
    }
}
