/*
 * Builds the member menu once from the "member_menu" array in the raw resource "custom" and keeps
 * it in a static cache that every later call returns, whatever Context it is given. While parsing,
 * it sets two static flags when an item's page is "voucher" or "mvoucher". isVoucherEnabled and
 * isMvoucherEnabled therefore report false until getMemberMenu has run at least once.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberMenuLoader {
    /**
     * Null until the first call. After that the same list instance goes to every caller, so a
     * change one caller makes to it is seen by all.
     */
    private static ArrayList<MemberMenuItem> menuCache;
    private static boolean voucherEnabled = false;
    private static boolean mvoucherEnabled = false;

    public static ArrayList<MemberMenuItem> getMemberMenu(Context c) {
        ArrayList<MemberMenuItem> items;
        if (menuCache != null) {
            items = menuCache;
        } else {
            // Assigned before parsing, so a failed parse still leaves an empty cached list and the
            // resource is not read again.
            menuCache = new ArrayList<>();
            String str = FileUtils.readToString(c.getResources().openRawResource(R.raw.custom));
            JSONObject json;
            try {
                json = new JSONObject(str);
                JSONArray jsonArray = json.getJSONArray("member_menu");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MemberMenuItem memberMenuItem = new MemberMenuItem();
                    memberMenuItem.setIcon(jsonArray.getJSONObject(i).getString("icon"));
                    memberMenuItem.setName(jsonArray.getJSONObject(i).getString("name"));
                    memberMenuItem.setOname(jsonArray.getJSONObject(i).getString("oname"));
                    memberMenuItem.setPage(jsonArray.getJSONObject(i).getString("page"));
                    if (memberMenuItem.getPage().equals("voucher")) {
                        voucherEnabled = true;
                    }
                    if (memberMenuItem.getPage().equals("mvoucher")) {
                        mvoucherEnabled = true;
                    }
                    memberMenuItem.setVisible(jsonArray.getJSONObject(i).getBoolean("visible"));
                    memberMenuItem.setSplit(jsonArray.getJSONObject(i).getBoolean("split"));
                    // optInt yields 0 when "type" is absent, unlike the getString and getBoolean
                    // fields above, which throw when their key is missing.
                    memberMenuItem.setType(jsonArray.getJSONObject(i).optInt("type"));
                    //会员等级黑名单
                    if (jsonArray.getJSONObject(i).has("memberLevelHide")) {
                        JSONArray memberLevelArray = jsonArray.getJSONObject(i).getJSONArray("memberLevelHide");
                        // An empty "memberLevelHide" array leaves the item's level list unset
                        // instead of setting an empty list.
                        if (memberLevelArray.length() > 0) {
                            ArrayList<Integer> levels = new ArrayList<>();
                            for (int j = 0; j < memberLevelArray.length(); j++) {
                                int level = memberLevelArray.getInt(j);
                                levels.add(level);
                            }
                            memberMenuItem.setLevelBlackName(levels);
                        }
                    }
                    menuCache.add(memberMenuItem);
                }
            } catch (Exception e) {
                // Bad JSON or a missing required field discards every item parsed so far, so the
                // menu is all or nothing. Any voucher flag set before the failure stays true.
                menuCache.clear();
            }
            items = menuCache;
        }
        return items;
    }

    public static boolean isVoucherEnabled() {
        return voucherEnabled;
    }

    public static boolean isMvoucherEnabled() {
        return mvoucherEnabled;
    }
}
