/*
 * Holds the fixed table of courier codes and their localized display names, and converts between
 * them in both directions. A static block fills the table from string resources through
 * CommonLibApp's application context, so that instance must exist before this class is first used.
 * The LinkedHashMap's insertion order is the order the names are listed in, and
 * ExpressPickerDialog shows them in that order.
 */
package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExpressTypes {
    /**
     * Maps code to display name; LinkedHashMap keeps the order of the puts below.
     */
    public static LinkedHashMap<String, String> codeToName = new LinkedHashMap<>();

    static {
        codeToName.put("0", resolveString(R.string.express_type_0));
        codeToName.put("zhaijisong", resolveString(R.string.express_type_zhaijisong));
        codeToName.put("shunfeng", resolveString(R.string.express_type_shunfeng));
        codeToName.put("zhongtong", resolveString(R.string.express_type_zhongtong));
        codeToName.put("shentong", resolveString(R.string.express_type_shentong));
        codeToName.put("yuantong", resolveString(R.string.express_type_yuantong));
        codeToName.put("yunda", resolveString(R.string.express_type_yunda));
        codeToName.put("tiantian", resolveString(R.string.express_type_tiantian));
        codeToName.put("huitongkuaidi", resolveString(R.string.express_type_huitongkuaidi));
        codeToName.put("debangwuliu", resolveString(R.string.express_type_debangwuliu));
        codeToName.put("guotongkuaidi", resolveString(R.string.express_type_guotongkuaidi));
        codeToName.put("youshuwuliu", resolveString(R.string.express_type_youshuwuliu));
        codeToName.put("quanfengkuaidi", resolveString(R.string.express_type_quanfengkuaidi));
        codeToName.put("ems", resolveString(R.string.express_type_ems));
        codeToName.put("youzhengguonei", resolveString(R.string.express_type_youzhengguonei));
        codeToName.put("pjbest", resolveString(R.string.express_type_pjbest));
        codeToName.put("ups", resolveString(R.string.express_type_ups));
        codeToName.put("fedex", resolveString(R.string.express_type_fedex));
        codeToName.put("dhlen", resolveString(R.string.express_type_dhlen));
        codeToName.put("other", resolveString(R.string.express_type_other));
    }

    private static String resolveString(int id) {
        return CommonLibApp.getInstance().getApplicationContext().getResources().getString(id);
    }

    /**
     * An unknown code comes back unchanged, e.g. "abc" gives "abc".
     */
    public static String getExpressName(String code) {
        if (!codeToName.containsKey(code)) {
            return code;
        }
        return codeToName.get(code);
    }

    /**
     * Reverse lookup by linear scan; null, or a name not in the table, gives an empty string. If
     * two codes resolve to the same text, the one put first wins.
     */
    public static String getExpressCode(String name) {
        if (name == null || !codeToName.containsValue(name)) {
            return "";
        }
        for (String code : codeToName.keySet()) {
            if (codeToName.get(code).equals(name)) {
                return code;
            }
        }
        return "";
    }

    public static ArrayList<String> getExpressNames() {
        ArrayList<String> names = new ArrayList<>();
        for (String code : codeToName.keySet()) {
            names.add(codeToName.get(code));
        }
        return names;
    }

    /**
     * Copies the names into an array in table order, so picker index i maps back through
     * getExpressCode to the i-th code, unless two codes share a name.
     */
    public static String[] getExpressNameArray() {
        ArrayList<String> names = getExpressNames();
        String[] nameAarry = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
            nameAarry[i] = names.get(i);
        }
        return nameAarry;
    }
}
