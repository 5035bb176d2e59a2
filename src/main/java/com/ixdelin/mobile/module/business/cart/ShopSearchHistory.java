/*
 * Stores recent shop search terms in one SharedPreferences file, each as a key whose value is the
 * time it was saved. Reading returns at most ten terms, newest first, and deletes the older ones
 * from the file.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class ShopSearchHistory {


    /**
     * A file used only by this class, so trimming and clearing here affect only shop terms.
     */
    private static SharedPreferences getShopPrefs(Context context) {
        return context.getSharedPreferences("shopSearchHistory", Context.MODE_PRIVATE);
    }

    static class ShopHistoryEntry {
        public String key;
        public Long timestamp;
    }

    public static void saveShopSearch(Context context, String value) {
        SharedPreferences prefs = getShopPrefs(context);
        // Saving a term that already exists overwrites its time, which moves it to the front of
        // the next read without duplicating it.
        prefs.edit().putLong(value, System.currentTimeMillis()).commit();
    }

    public static ArrayList<String> getShopSearchHistory(Context context) {
        ArrayList<String> results = new ArrayList<>();
        SharedPreferences prefs = getShopPrefs(context);
        // Unchecked cast that relies on every value in this file being a Long written by
        // saveShopSearch.
        Map<String, Long> entries = (Map<String, Long>) prefs.getAll();
        if (entries == null || entries.isEmpty())
            return results;
        Set<java.util.Map.Entry<String, Long>> entrySet = entries.entrySet();
        if (entrySet.isEmpty())
            return results;
        ArrayList<ShopHistoryEntry> entryArrayList = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entrySet) {
            ShopHistoryEntry historyEntry = new ShopHistoryEntry();
            historyEntry.key = entry.getKey();
            historyEntry.timestamp = entry.getValue();
            entryArrayList.add(historyEntry);
        }
        // Orders by descending timestamp, so the most recent term is first.
        Collections.sort(entryArrayList, new Comparator<ShopHistoryEntry>() {
            @Override
            public int compare(ShopHistoryEntry first, ShopHistoryEntry second) {
                if (first.timestamp > second.timestamp)
                    return -1;
                if (first.timestamp < second.timestamp)
                    return 1;
                return 0;
            }
        });
        // Trims storage while reading: terms beyond the ten newest are removed, for example 11
        // stored terms return 10 and delete the oldest one.
        SharedPreferences.Editor editor = prefs.edit();
        for (ShopHistoryEntry entry : entryArrayList) {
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
     * Removes every stored shop search term at once.
     */
    public static void clearShopSearch(Context context) {
        SharedPreferences prefs = getShopPrefs(context);
        prefs.edit().clear().commit();
    }

}
