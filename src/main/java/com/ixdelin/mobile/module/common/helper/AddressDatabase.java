/*
 * Builds a local SQLite address database once from a bundled SQL script, then reads province, city
 * and town lists and composed zone names from it. The singleton's constructor stores the database
 * folder in a static field and runs the build. openDatabase opens that file and hands the
 * connection to the load methods, which take it as a parameter and leave it open for the caller.
 * loadProvinces, loadCities, loadAllCities and loadTowns close their cursors. getZoneName is
 * static and uses only the connection it is given.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.widget.wheel.model.City;
import com.ixdelin.mobile.module.common.widget.wheel.model.Province;
import com.ixdelin.mobile.module.common.widget.wheel.model.Town;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddressDatabase {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static AddressDatabase instance;
    public static String databaseName = "province.db";
    /**
     * Filled by the constructor with a trailing slash, so databaseDir + databaseName forms the
     * full path.
     */
    static public String databaseDir;

    private AddressDatabase(Context context){
        databaseDir = context.getDatabasePath(databaseName).getParent() + "/";
        createFromAssets(context);
    }

    /**
     * 地区数据随应用装在 assets/province.sql，第一次使用前建成 databases/province.db
     */
    private static void createFromAssets(Context context) {
        // An existing file counts as a finished build. The failure path below deletes the file, so
        // a broken build is retried the next time the singleton is created.
        File file = new File(databaseDir + databaseName);
        if (file.exists()) {
            return;
        }
        // The databases folder may not exist yet on a fresh install, and openOrCreateDatabase
        // needs it to be there.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            // The script is split on a semicolon followed by a newline, so each statement must end
            // its line with a semicolon. A semicolon not followed by a newline stays inside its
            // statement. Blank pieces, such as the one after the final separator, are skipped.
            for (String statement : FileUtils.readToString(context.getAssets().open("province.sql")).split(";\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            db.close();
        } catch (IOException | SQLException e) {
            db.close();
            file.delete();
        }
    }

    /**
     * The context passed on the first call fixes databaseDir; contexts passed on later calls are
     * ignored.
     */
    public static AddressDatabase getInstance(Context context){
        if(null == instance)
        {
            instance = new AddressDatabase(context);
        }

        return instance;
    }

    /**
     * Returns null when the file cannot be opened, after printing the stack trace. Nothing in this
     * class closes the returned connection.
     */
    public SQLiteDatabase openDatabase(){
        SQLiteDatabase db = null;

        try {
            db = SQLiteDatabase.openDatabase(databaseDir + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return db;
    }

    /**
     * Returns the provinces ordered by code, except that the rows kept in beijing, shanghai,
     * tianjin and chongqing are moved to the head in that order. The 990000 row goes first or last
     * depending on a stored setting. When the query yields no rows, the result is an empty list.
     */
    public List<Province> loadProvinces(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_province ORDER BY code", null);
        List<Province> provinces = new ArrayList<>();
        Province beijing = null;
        Province shanghai = null;
        Province tianjin = null;
        Province chongqing = null;
        Province otherZone = null;
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String code = cursor.getString(cursor.getColumnIndex("code"));

                Province p = new Province();
                p.name = name;
                p.id = id;
                p.code = code;

                // municipalities get placeholders at the head and are moved there below
                if ("110000".equals(code)) {
                    beijing = p;
                    provinces.add(0,null);
                } else if ("310000".equals(code)) {
                    shanghai = p;
                    provinces.add(0,null);
                } else if ("120000".equals(code)) {
                    tianjin = p;
                    provinces.add(0,null);
                } else if ("500000".equals(code)) {
                    chongqing = p;
                    provinces.add(0,null);
                } else if ("990000".equals(code)) {
                    otherZone = p;
                } else {
                    provinces.add(p);
                }
            }
        }
        if (cursor != null) cursor.close();
        // The placeholders are filled only when all four rows were found. If any of them is
        // absent, nulls stay at the head of the returned list.
        if (beijing != null && shanghai != null && tianjin != null && chongqing != null) {
            provinces.set(0,beijing);
            provinces.set(1,shanghai);
            provinces.set(2,tianjin);
            provinces.set(3,chongqing);
        }
        if (otherZone != null) {
            // A value of 1 for smsSetting in the custom preferences puts the 990000 row ahead of
            // everything. Any other value, including the default 0 when the setting is unset,
            // appends it at the end.
            if(PrefsStore.getInt(CommonLibApp.getAppContext(), "custom", "smsSetting", 0) ==  1){
                provinces.add(0,otherZone);
            }else{
                provinces.add(otherZone);
            }

        }
        return provinces;
    }

    /**
     * Returns the cities whose provinceCode equals parentCode, ordered by code, or an empty list
     * when none match.
     */
    public List<City> loadCities(SQLiteDatabase db, String parentCode) {
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_city WHERE provinceCode=? ORDER BY code", new String[]{parentCode});
        List<City> cities = new ArrayList<>();
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String code = cursor.getString(cursor.getColumnIndex("code"));

                City city = new City();
                city.id = id;
                city.name = name;
                city.code = code;

                cities.add(city);
            }
        }
        if (cursor != null) cursor.close();
        return cities;
    }

    /**
     * Lists every city row except those whose code is null or starts with 99, 81, 82 or 71. The
     * query has no ORDER BY, so these rows keep whatever order SQLite returns them in.
     */
    public List<City> loadAllCities(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_city", new String[]{});
        List<City> cities = new ArrayList<>();
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String code = cursor.getString(cursor.getColumnIndex("code"));

                City city = new City();
                city.id = id;
                city.name = name;
                city.code = code;

                // other zone, Hong Kong, Macau and Taiwan are appended separately below
                if(city.code != null && !city.code.startsWith("99") && !city.code.startsWith("81") && !city.code.startsWith("82") && !city.code.startsWith("71")){
                    cities.add(city);
                }

            }
        }
        if (cursor != null) cursor.close();
        // The three fixed entries get a code and a name but no id, unlike the rows read from the
        // table. They are appended in the order 710000, 810000, 820000.
        City city1 = new City();
        city1.code = "810000";
        city1.name = "香港特别行政区";

        City city2 = new City();
        city2.code = "820000";
        city2.name = "澳门特别行政区";

        City city3 = new City();
        city3.code = "710000";
        city3.name = "台湾省";

        cities.add(city3);
        cities.add(city1);
        cities.add(city2);

        return cities;
    }

    /**
     * Returns the towns whose cityCode equals parentCode, ordered by code, or an empty list when
     * none match.
     */
    public List<Town> loadTowns(SQLiteDatabase db, String parentCode) {
        Cursor cursor = db.rawQuery("SELECT * FROM t_address_town WHERE cityCode=? ORDER BY code ", new String[]{parentCode});
        List<Town> towns = new ArrayList<>();
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String code = cursor.getString(cursor.getColumnIndex("code"));

                Town town = new Town();
                town.id = id;
                town.name = name;
                town.code = code;

                towns.add(town);
            }
        }
        if (cursor != null) cursor.close();
        return towns;
    }

    /**
     * zoneCode must not be null, and codes shorter than six characters return an empty string. The
     * province and city codes come from the first two and first four characters, while town and
     * street rows are looked up by the full code. For 440305 the lookups use 440000, 440300,
     * 440305 and 440305.
     */
    public static String getZoneName(SQLiteDatabase db, String zoneCode) {
        ToastUtils.logDebug("getZone code : " + zoneCode);

        if(zoneCode.length() < 6)
            return "" ;

        String zoneName = "";
        String pCode = zoneCode.substring(0, 2) + "0000";
        String cCode = zoneCode.substring(0, 4) + "00";
        Cursor cursorP = db.rawQuery("SELECT * FROM t_address_province WHERE code=? ORDER BY id ", new String[]{pCode});
        Cursor cursorC = db.rawQuery("SELECT * FROM t_address_city WHERE code=? ORDER BY id ", new String[]{cCode});
        Cursor cursorT = db.rawQuery("SELECT * FROM t_address_town WHERE code=? ORDER BY id ", new String[]{zoneCode});
        Cursor cursorS = db.rawQuery("SELECT * FROM t_address_street WHERE code=? ORDER BY id ", new String[]{zoneCode});

        String provinceName = "";
        String cityName = "";
        if (null != cursorP && cursorP.getCount() > 0) {
            cursorP.moveToFirst();
            zoneName = cursorP.getString(cursorP.getColumnIndex("name"));
            provinceName = zoneName;
        }

        if (null != cursorC && cursorC.getCount() > 0) {
            cursorC.moveToFirst();
            cityName = cursorC.getString(cursorC.getColumnIndex("name"));
            // The city name is skipped when it equals or contains the province name. If no
            // province row was found, provinceName is empty; every string contains the empty
            // string, so the city name is then never added.
            if(cityName != null && !cityName.equals(provinceName) && !cityName.contains(provinceName)){
                zoneName += cityName;
            }
        }

        if(null != cursorT && cursorT.getCount() > 0){
            cursorT.moveToFirst() ;
            String townName = cursorT.getString(cursorT.getColumnIndex("name")) ;
            // Town and street names are added only when they differ from both the city name and
            // the province name. Both tables are queried with the same full code, so both can
            // append a name.
            if(townName != null && !townName.equals(cityName) && !townName.equals(provinceName)) {
                zoneName += townName;
            }
        }

        if(null != cursorS && cursorS.getCount() > 0){
            cursorS.moveToFirst() ;
            String streetName = cursorS.getString(cursorS.getColumnIndex("name")) ;
            if(streetName != null && !streetName.equals(cityName) && !streetName.equals(provinceName)) {
                zoneName += streetName ;
            }
        }

        return zoneName ;
    }
}
