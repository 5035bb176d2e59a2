/*
 * Hands out one shared helper that owns the app's private SQLite database. getManager creates the
 * helper lazily under the class lock. init must run before the database handle is set, and it
 * opens "app.db" only once, reusing that handle on later calls.
 */
package com.ixdelin.mobile.module.common.models.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixdelin.mobile.module.common.CommonLibApp;

/**
 * 应用的本地数据库：init 打开（首次时创建）该库
 */
public class DaoManagerHelper {

    private static DaoManagerHelper manager;
    /**
     * Null until init runs, then kept for the life of the helper.
     */
    private SQLiteDatabase database;

    public static synchronized DaoManagerHelper getManager() {
        if (manager == null) {
            manager = new DaoManagerHelper();
        }
        return manager;
    }

    public void init() {
        // Skips the open when a handle already exists. Because init is not synchronized, the check
        // alone does not serialize concurrent first calls.
        if (database == null) {
            database = CommonLibApp.getAppContext().openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
        }
    }
}
