/*
 * Keeps the signed-in account as one JSON object, stored encrypted with AesCipher in the
 * app-private file account.txt and cached in memory together with the user id. Every getter goes
 * through readAccount, which loads and decrypts the file only while the cache is empty. Getters
 * fall back to null, empty text or zero when the account or field is missing. Setters change the
 * object readAccount returned, which is the cached one, and persist it through saveAccountObject,
 * which clears the caches, writes account.tmp and renames it over account.txt. logout drops the
 * caches and the file, signs out of the IM service and wipes several preference files.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.maxleap.MLInstallation;
import com.maxleap.im.DataHandler;
import com.maxleap.im.MLParrot;
import com.maxleap.im.ParrotException;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.AMEvent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private static AccountManager instance;
    /**
     * Decrypted account, cached after the first successful read or save; null means the next
     * readAccount goes back to the file.
     */
    private JSONObject accountJson;
    /**
     * Cached "id" of the account, filled by getUserId and reset to null by every save and by
     * logout.
     */
    private String userId;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * The in-memory caches are cleared before the file is deleted, so no getter can return the old
     * account afterwards. The boolean from deleteFile is only logged, so a missing file doesn't
     * stop the rest of the logout.
     */
    public void logout(Context context) {
        accountJson = null;
        userId = null;
        ToastUtils.logDebug("========account file is delete:" + context.deleteFile("account.txt"));
        logOutIm();
        clearPreferences(context);
        // Removing the sticky Logined event keeps subscribers that register later from receiving a
        // login that no longer holds.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(AMEvent.Logined.class);
    }

    public void logOutIm() {
        // Returns early when the IM client was never created or initialised, so logout also works
        // for sessions that never used IM.
        if (MLParrot.getInstance() == null) return;
        if (!MLParrot.getInstance().isInited()) return;
        CommonLibApp.getInstance().clearImData();
        CommonLibApp.getInstance().imUnreadCount = 0;
        CommonLibApp.getInstance().stopImService();
        CommonLibApp.getInstance().clearImNotifications();

        try {
            String installationId = MLInstallation.getCurrentInstallation().getInstallationId();
            // The logout request carries this device's installation id; its result is only logged
            // on success and ignored on error.
            MLParrot.getInstance().logOut(installationId, new DataHandler<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    ToastUtils.logDebug("MLParrot logOut!!!");
                }

                @Override
                public void onError(ParrotException e) {

                }
            });
            // destroy runs right after logOut is issued, not from its callback; any exception from
            // either call is swallowed so logout still finishes.
            MLParrot.getInstance().destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Empties five preference files so their contents don't carry over to the next account;
     * apply() updates memory at once and writes to disk in the background.
     */
    private void clearPreferences(Context context) {
        SharedPreferences cartSP = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
        cartSP.edit().clear().apply();
        SharedPreferences cartB2b2c = context.getSharedPreferences("cart_b2b2c", Context.MODE_PRIVATE);
        cartB2b2c.edit().clear().apply();
        SharedPreferences danmaka = context.getSharedPreferences("danmaka_file", Context.MODE_PRIVATE);
        danmaka.edit().clear().apply();
        SharedPreferences imTimestamp = context.getSharedPreferences("im_message_ts_file", Context.MODE_PRIVATE);
        imTimestamp.edit().clear().apply();
        SharedPreferences exoplayerSp = context.getSharedPreferences("ixdelin_exo_preference", Context.MODE_PRIVATE);
        exoplayerSp.edit().clear().apply();
    }

    public boolean saveAccountObject(Context context, JSONObject jsonObject) {
        // Both caches are dropped first, so if writing fails the next readAccount reloads the last
        // file that was fully written instead of keeping the unsaved change in memory.
        accountJson = null;
        userId = null;
        String jsonStr = jsonObject.toString();
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.tmp", Context.MODE_PRIVATE))) {
            jsonStr = AesCipher.encrypt(jsonStr);
            outputStreamWriter.write(jsonStr);
            // Closing before the rename flushes the encrypted text to disk; the try-with-resources
            // close that follows does nothing more.
            outputStreamWriter.close();
            // the written file takes the old one's place only once it is whole
            context.getFileStreamPath("account.tmp").renameTo(context.getFileStreamPath("account.txt"));
            // Caches the passed object itself; userId stays null until getUserId reads the id from
            // it again.
            getInstance().accountJson = jsonObject;
            return true;
        } catch (IOException e) {
            ToastUtils.logDebug("Exception ======= File write failed: " + e.toString());
            return false;
        }
    }

    public boolean saveAccountJson(Context context, String json) {
        accountJson = null;
        userId = null;
        String jsonStr = json.toString();
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.tmp", Context.MODE_PRIVATE))) {
            jsonStr = AesCipher.encrypt(jsonStr);
            outputStreamWriter.write(jsonStr);
            outputStreamWriter.close();
            // the written file takes the old one's place only once it is whole
            context.getFileStreamPath("account.tmp").renameTo(context.getFileStreamPath("account.txt"));
            // The string is parsed only after account.txt has been replaced, so text that is not
            // valid JSON is still stored; the method then returns false and the cache stays empty.
            getInstance().accountJson = new JSONObject(json);
            return true;
        } catch (IOException e) {
            ToastUtils.logDebug("Exception ======= File write failed: " + e.toString());
            return false;
        } catch (JSONException e) {
            ToastUtils.logDebug("Exception ======= fail to json format: " + e.toString());
            return false;
        }
    }

    /**
     * Login is needed when there is no user id, or when the visitor_login resource is true and the
     * stored account is flagged as a visitor; any exception also counts as needing login.
     */
    public boolean needsLogin(Context context) {
        try {
            if (TextUtils.isEmpty(getUserId(context)))
                return true;
            else if (context.getResources().getBoolean(R.bool.visitor_login) && isVisitor(context)) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 获取userId
     */
    public String getUserId(Context context) {
        if (userId == null) {
            JSONObject jsonObject;
            try {
                jsonObject = readAccount(context);
                // When readAccount returns null or the id is missing, this throws and null is
                // returned without caching anything, so a later call tries the file again.
                userId = jsonObject.getString("id");
            } catch (Exception e) {
                return null;
            }
        }
        return userId;
    }

    public boolean isVisitor(Context context) {
        boolean visitor = false;
        try {
            JSONObject jsonObject;
            jsonObject = readAccount(context);
            if (jsonObject != null) {
                // An account without a visitor flag, or no account at all, counts as not a
                // visitor.
                visitor = jsonObject.optBoolean("visitor", false);
            }
            DebugLog.log("visitor-->" + visitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitor;
    }


    public String getNickName(Context context) {
        JSONObject jsonObject;
        try {
            jsonObject = readAccount(context);
            String nickName = jsonObject.getString("nickName");
            if (nickName == null) {
                nickName = "";
            }
            return nickName;
        } catch (Exception e) {
            return "";
        }
    }

    public int getContinuousSignCount(Context context) {
        Integer continuousCount = null;
        try {
            JSONObject jsonObject;
            jsonObject = readAccount(context);
            // getInt fails on a missing or non-numeric field; continuousCount then stays null and
            // 0 is returned.
            continuousCount = jsonObject.getInt("continuousSignCount");
        } catch (Exception e) {
        }
        return continuousCount == null ? 0 : continuousCount;
    }

    public String getIntegral(Context context) {
        String integral = null;
        try {
            JSONObject jsonObject = readAccount(context);
            if (jsonObject != null && jsonObject.has("integral")) {
                // getString coerces a numeric value to text, so a stored 120 comes back as "120";
                // a missing field or account gives "0".
                integral = jsonObject.getString("integral");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integral == null ? "0" : integral;
    }

    public boolean setIntegral(Context context, String integral) {
        boolean result = false;
        try {
            JSONObject jsonObject = readAccount(context);
            // Writes only when the account already has an integral field; otherwise nothing is
            // saved, yet true is still returned.
            if (jsonObject != null && jsonObject.has("integral")) {
                jsonObject.put("integral", integral);
                saveAccountObject(context, jsonObject);
            }
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public String getIcon(Context context) {
        JSONObject jsonObject;
        try {
            jsonObject = readAccount(context);
            String icon = jsonObject.getString("icon");
            if (icon == null) {
                icon = "";
            }
            return icon;
        } catch (Exception e) {
            return "";
        }
    }


    public String getSessionToken(Context context) {
        JSONObject jsonObject;
        try {
            jsonObject = readAccount(context);
            String sessionToken = jsonObject.getString("sessionToken");
            if (sessionToken == null) {
                sessionToken = "";
            }
            return sessionToken;
        } catch (Exception e) {
            return "";
        }
    }


    public String getDefaultAddressId(Context context) {
        String defaultAddressId = "";
        try {
            JSONObject jsonObject = readAccount(context);
            if (jsonObject.has("defaultAddressId")) {
                defaultAddressId = jsonObject.getString("defaultAddressId");
                // A stored "0" is treated as no default address and returned as empty text.
                if (defaultAddressId.equals(0 + "")) {
                    defaultAddressId = "";
                }
            }
        } catch (Exception e) {
        }
        return defaultAddressId;
    }

    public boolean setDefaultAddressId(Context context, String defaultAddressId) {
        boolean result = false;
        try {
            JSONObject jsonObject = readAccount(context);
            // Saves unless the stored value is non-empty and equal to the new one, so setting the
            // same id twice doesn't rewrite the file.
            if (!jsonObject.has("defaultAddressId") || TextUtils.isEmpty(jsonObject.getString("defaultAddressId")) || !jsonObject.getString("defaultAddressId").equals(defaultAddressId)) {
                jsonObject.put("defaultAddressId", defaultAddressId);
                saveAccountObject(context, jsonObject);
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public boolean addAddressId(Context context, String addressId) {
        boolean result = false;
        try {
            JSONObject jsonObject = readAccount(context);
            JSONArray jsonArray;
            if (jsonObject.has("addressIds")) {
                jsonArray = jsonObject.getJSONArray("addressIds");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Integer.valueOf is unboxed for ==, so this compares numbers, and getInt
                    // parses stored strings, so "12" in the array matches addressId "12". A match
                    // returns true without saving, which keeps ids unique.
                    if (Integer.valueOf(addressId) == jsonArray.getInt(i)) {
                        return true;
                    }
                }
            } else {
                jsonArray = new JSONArray();
            }
            // The new id is stored as the text passed in. A non-numeric addressId fails the
            // Integer.valueOf above and returns false, unless the array was empty.
            jsonArray.put(addressId);
            jsonObject.put("addressIds", jsonArray);
            saveAccountObject(context, jsonObject);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public boolean removeAddressId(Context context, String addressId) {
        boolean result = false;
        try {
            JSONObject jsonObject = readAccount(context);
            // An account without an addressIds array makes getJSONArray throw, so false is
            // returned.
            JSONArray jsonArray = jsonObject.getJSONArray("addressIds");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (Integer.valueOf(addressId) == jsonArray.getInt(i)) {
                    // The entry is removed by reaching the array's private values list through
                    // reflection; if the platform's JSONArray has no such field, the exception is
                    // caught and false is returned. Only the first matching id is removed.
                    Field field = JSONArray.class.getDeclaredField("values");
                    field.setAccessible(true);
                    ((List) field.get(jsonArray)).remove(i);
                    break;
                }
            }
            // The account is saved even when no id matched.
            saveAccountObject(context, jsonObject);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public boolean putAccountField(Context context, String key, Object object) {
        boolean result = false;
        try {
            JSONObject jsonObject = readAccount(context);
            // Returns false when there is no stored account, since readAccount then returns null.
            jsonObject.put(key, object);
            saveAccountObject(context, jsonObject);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public Object getAccountField(Context context, String key) {
        try {
            JSONObject jsonObject = readAccount(context);
            return jsonObject.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public Object getNestedAccountField(Context context, String key, String subKey) {
        try {
            JSONObject jsonObject = readAccount(context);
            // Returns null when key is missing or doesn't hold a JSON object, or when subKey is
            // absent from it.
            return jsonObject.getJSONObject(key).get(subKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts and parses account.txt only while the cache is empty; on any failure it returns
     * null and leaves the cache empty, so the next call reads the file again.
     */
    public JSONObject readAccount(Context context) {
        if (accountJson == null) {
            try {
                InputStream inputStream = context.openFileInput("account.txt");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    // Lines are joined without their breaks before decryption, so any line breaks
                    // in the stored text are dropped.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    String jsonStr = stringBuilder.toString();
                    jsonStr = AesCipher.decrypt(jsonStr);
                    accountJson = new JSONObject(jsonStr);
                }
            } catch (FileNotFoundException e) {
                ToastUtils.logDebug("Exception ======= File not found: " + e.toString());
                return null;
            } catch (IOException e) {
                ToastUtils.logDebug("Exception ======= Can not read file: " + e.toString());
                return null;
            } catch (JSONException e) {
                ToastUtils.logDebug("Exception ======= Json exception " + e.toString());
                return null;
            } catch (Exception e) {
                ToastUtils.logDebug("Exception =======" + e.toString());
                return null;
            }
        }
        return accountJson;
    }
}
