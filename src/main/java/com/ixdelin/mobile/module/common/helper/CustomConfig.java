/*
 * Reads the raw custom JSON resource once and turns its named arrays into product detail fields,
 * order custom attributes and after-sale reason lists. loadJson keeps the text in a static field,
 * and each getter parses it again into a JSONObject. All getters except getOrderCustomAttrs cache
 * their list in a static field after the first success and return that same list afterwards. On
 * any exception they reset the field to null and return null, so a later call tries again.
 * getOrderCustomAttrs builds a new list on every call.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ProductCustomField;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从 raw/custom 配置中读取自定义字段与售后原因
 */
public class CustomConfig {
    /**
     * Raw resource text, read on the first loadJson call and then shared by every getter.
     */
    private static String rawJson;
    /**
     * Lazily built caches, one per getter. Null means the list is not loaded yet or the last
     * attempt failed.
     */
    private static ArrayList<ProductCustomField> customFields;
    private static ArrayList<String> repairReasons;
    private static ArrayList<String> exchangeReasons;
    private static ArrayList<String> returnReasons;
    //bbc
    private static ArrayList<String> bbcRepairReasons;
    private static ArrayList<String> bbcExchangeReasons;
    private static ArrayList<String> bbcReturnReasons;
    private static ArrayList<String> refundReasons;
    private static ArrayList<String> bbcRefundReasons;

    private static String loadJson(Context context) {
        if (rawJson == null) {
            rawJson = FileUtils.readToString(context.getResources().openRawResource(R.raw.custom));
        }
        return rawJson;
    }

    /**
     * 商品详情展示内容
     */
    public static ArrayList<ProductCustomField> getCustomFields(Context context) {
        // The field is assigned before parsing, so the catch must set it back to null. Otherwise a
        // half-filled list would be returned as cached on the next call.
        if (customFields == null) {
            customFields = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                // getJSONArray throws when the key is missing or is not an array; the catch then
                // makes the method return null.
                JSONArray jsonArray = json.getJSONArray("bbcProductCustomFields");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProductCustomField customField = new ProductCustomField();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optBoolean defaults to false, so entries without isHide are shown. A missing
                    // key, text or unit becomes an empty string through optString.
                    if (!jsonObject.optBoolean("isHide")) {
                        customField.setKey(jsonObject.optString("key"));
                        customField.setText(jsonObject.optString("text"));
                        customField.setUnit(jsonObject.optString("unit"));
                        customFields.add(customField);
                    }
                }
                return customFields;
            } catch (Exception e) {
                e.printStackTrace();
                customFields = null;
                return null;
            }
        } else {
            return customFields;
        }
    }

    /**
     * 订单下单需要的自定义字段
     */
    public static ArrayList<ProductOrderCustomAttr> getOrderCustomAttrs(Context context) {
        // Not cached: each call parses the JSON again and builds a new list. Returns an empty list
        // when bbcOrderCustomFields is an empty array, and null when the key is missing or Gson
        // cannot map the entries.
        try {
            ArrayList<ProductOrderCustomAttr> orderAttrs = new ArrayList<>();
            JSONObject json = new JSONObject(CustomConfig.loadJson(context));
            JSONArray jsonArray = json.getJSONArray("bbcOrderCustomFields");

            if(jsonArray != null && jsonArray.length() > 0){
                // The org.json array is turned back into text so Gson can map it, by field name,
                // onto a list of ProductOrderCustomAttr.
                ArrayList<ProductOrderCustomAttr> _orderAttrs = new Gson().fromJson(jsonArray.toString()
                        , new TypeToken<ArrayList<ProductOrderCustomAttr>>(){}.getType());
                orderAttrs.addAll(_orderAttrs);
            }

            return orderAttrs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 售后维修原因
     */
    public static ArrayList<String> getRepairReasons(Context context) {
        // Collects the text of each object in orderAfterSaleRepairReasons; an object without text
        // adds an empty string. The returned list is the cached instance, so a caller that edits
        // it changes what later calls return.
        if (repairReasons == null) {
            repairReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("orderAfterSaleRepairReasons");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    repairReasons.add(jsonObject.optString("text"));
                }
                return repairReasons;
            } catch (Exception e) {
                e.printStackTrace();
                repairReasons = null;
                return null;
            }
        } else {
            return repairReasons;
        }
    }

    /**
     * 售后换货原因
     */
    public static ArrayList<String> getExchangeReasons(Context context) {
        // Reads orderAfterSaleExchangeReasons into its own cache. A failure here leaves the other
        // getters' caches untouched.
        if (exchangeReasons == null) {
            exchangeReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("orderAfterSaleExchangeReasons");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    exchangeReasons.add(jsonObject.optString("text"));
                }
                return exchangeReasons;
            } catch (Exception e) {
                e.printStackTrace();
                exchangeReasons = null;
                return null;
            }
        } else {
            return exchangeReasons;
        }
    }

    /**
     * 售后退货原因
     */
    public static ArrayList<String> getReturnReasons(Context context) {
        // Reads orderAfterSaleReturnReasons. The plain and BBC reason lists use separate keys and
        // separate caches, so filling one does not fill the other.
        if (returnReasons == null) {
            returnReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("orderAfterSaleReturnReasons");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    returnReasons.add(jsonObject.optString("text"));
                }
                return returnReasons;
            } catch (Exception e) {
                e.printStackTrace();
                returnReasons = null;
                return null;
            }
        } else {
            return returnReasons;
        }
    }

    /**
     * Reads bbcOrderAfterSaleRepairReasons into its own cache, in the same order as the array in
     * the resource.
     */
    public static ArrayList<String> getBbcRepairReasons(Context context) {
        if (bbcRepairReasons == null) {
            bbcRepairReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("bbcOrderAfterSaleRepairReasons");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    bbcRepairReasons.add(jsonObject.optString("text"));
                }
                return bbcRepairReasons;
            } catch (Exception e) {
                e.printStackTrace();
                bbcRepairReasons = null;
                return null;
            }
        } else {
            return bbcRepairReasons;
        }
    }

    /**
     * Reads bbcOrderAfterSaleExchangeReasons. An element that is not an object makes getJSONObject
     * throw, so the whole call returns null.
     */
    public static ArrayList<String> getBbcExchangeReasons(Context context) {
        if (bbcExchangeReasons == null) {
            bbcExchangeReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("bbcOrderAfterSaleExchangeReasons");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    bbcExchangeReasons.add(jsonObject.optString("text"));
                }
                return bbcExchangeReasons;
            } catch (Exception e) {
                e.printStackTrace();
                bbcExchangeReasons = null;
                return null;
            }
        } else {
            return bbcExchangeReasons;
        }
    }

    /**
     * BBC 售后退货原因
     */
    public static ArrayList<String> getBbcReturnReasons(Context context) {
        // Reads bbcOrderAfterSaleReturnReasons; the list order follows the array order in the
        // resource.
        if (bbcReturnReasons == null) {
            bbcReturnReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("bbcOrderAfterSaleReturnReasons");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    bbcReturnReasons.add(jsonObject.optString("text"));
                }
                return bbcReturnReasons;
            } catch (Exception e) {
                e.printStackTrace();
                bbcReturnReasons = null;
                return null;
            }
        } else {
            return bbcReturnReasons;
        }
    }
    /**
     * 售后退款原因
     */
    public static ArrayList<String> getRefundReasons(Context context) {
        // Reads orderAfterSaleRefundReasons. An empty array caches and returns an empty list,
        // which callers can tell apart from the null returned on failure.
        if (refundReasons == null) {
            refundReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("orderAfterSaleRefundReasons");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    refundReasons.add(jsonObject.optString("text"));
                }
                return refundReasons;
            } catch (Exception e) {
                e.printStackTrace();
                refundReasons = null;
                return null;
            }
        } else {
            return refundReasons;
        }
    }
    /**
     * bbc售后退款原因
     */
    public static ArrayList<String> getBbcRefundReasons(Context context) {
        // Reads bbcOrderAfterSaleRefundReasons. Callers must handle null, which means the key was
        // missing or an element was not an object.
        if (bbcRefundReasons == null) {
            bbcRefundReasons = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(CustomConfig.loadJson(context));
                JSONArray jsonArray = json.getJSONArray("bbcOrderAfterSaleRefundReasons");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    bbcRefundReasons.add(jsonObject.optString("text"));
                }
                return bbcRefundReasons;
            } catch (Exception e) {
                e.printStackTrace();
                bbcRefundReasons = null;
                return null;
            }
        } else {
            return bbcRefundReasons;
        }
    }
}
