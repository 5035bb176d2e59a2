/*
 * Keeps the shopping cart as one JSON document in private shared preferences and lets callers
 * read, add, merge, update and remove products. Each write reloads the stored list, changes it and
 * saves the whole list back through Gson. Saving marks the in-memory copy stale, so the next
 * getItems reads storage again, and then calls every registered listener. Cart lines are matched
 * with ProductData.equals, so that method decides what counts as the same product. The first
 * getInstance call creates one instance that is shared by all later callers.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.models.ProductData;

import java.util.ArrayList;
import java.util.List;

public class CartStorage {
    /**
     * One Gson instance is shared by every save and load.
     */
    private static Gson gson = new Gson();

    /**
     * This is created lazily by getInstance and is not reset, so the context passed on the first
     * call is the one that is kept.
     */
    private static CartStorage instance;
    private Context context;
    /**
     * Both stay null when the first getInstance call passes a null context. In that case loads
     * return null and saves write nothing.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Starts true so that the first getItems reads storage. saveObject sets it again after every
     * write so the cached cartItems is not served stale.
     */
    private boolean needsReload = true;

    private List<OnCartChangedListener> listeners;

    /**
     * This is a cache filled only by getItems. The write methods work on their own fresh copies
     * loaded from storage.
     */
    private CartItems cartItems;

    private CartStorage(Context context) {
        if (context != null) {
            // The application context is kept so the singleton does not hold on to a short-lived
            // Activity.
            this.context = context.getApplicationContext();
            preferences = this.context.getSharedPreferences("cart_b2b2c", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    public static CartStorage getInstance(Context context) {
        if (instance == null) {
            instance = new CartStorage(context);
        }
        return instance;
    }

    /**
     * Serializes the whole object under one key. The commit is synchronous, and listeners are
     * notified only after it returns, so they read the new data.
     */
    private void saveObject(String key, Object object) {
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }
        if (key.equals("") || key == null) {
            throw new IllegalArgumentException("key is empty or null");
        }
        // This is set before the write so that getItems reloads even when the editor is missing.
        needsReload = true;
        if (editor != null) {
            editor.putString(key, gson.toJson(object));
            commit();
        }
    }

    private void commit() {
        if (editor != null) {
            editor.commit();
            notifyListeners();
        }
    }

    /**
     * Returns null when there is no storage or nothing is saved under the key. A JSON parse
     * failure is rethrown as IllegalArgumentException rather than returned as null.
     */
    private <T> T loadObject(String key, Class<T> clazz) {
        if (preferences == null) {
            return null;
        }
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException("Object storaged with key " + key + " is instanceof other class");
        }
    }

    /**
     * 取商品数据
     */
    public List<ProductData> getItems() {
        // Reads storage at most once per save. Later calls return the same cached list object, not
        // a copy.
        if (needsReload) {
            cartItems = loadObject("items", CartItems.class);
            needsReload = false;
        }
        if (cartItems == null) {
            return new ArrayList<>();
        } else {
            if (cartItems.getItems() == null) {
                return new ArrayList<>();
            } else {
                return cartItems.getItems();
            }
        }
    }

    /**
     * 更新商品数据
     *
     * @param productData 商品数据来源
     */
    public boolean updateItem(ProductData productData) {
        // Loads a fresh copy and overwrites every listed field of the first stored line equal to
        // the argument. The list is then saved and listeners are notified even if nothing matched.
        // Returns false when nothing is stored or no line matched.
        boolean isContains = false;
        CartItems cartItems = loadObject("items", CartItems.class);
        if (cartItems == null) {
            return false;
        }
        for (ProductData data : cartItems.getItems()) {
            if (data.equals(productData)) {
                isContains = true;
                data.setId(productData.getId());
                data.setCount(productData.getCount());
                data.setImageUrl(productData.getImageUrl());
                // The stored price comes from the incoming product's local origin price getter.
                data.setPrice(productData.getLocalOriginPrice());
                data.setTitle(productData.getTitle());
                data.setOriginalPrice(productData.getOriginalPrice());
                data.setValid(productData.isValid());
                data.setStock(productData.getStock());
                data.setStockControl(productData.getStockControl());
                data.setCustomAttrKey(productData.getCustomAttrKey());
                data.setIntegralExchangePermit(productData.isIntegralExchangePermit());
                data.setIntegralExchangeScale(productData.getIntegralExchangeScale());
                data.setAttrContent(productData.getAttrContent());
                data.setLabel(productData.getLabel());
                data.setChecked(productData.isChecked());
                data.setFreightId(productData.getFreightId());
                data.setNeedPost(productData.isNeedPost());
                data.setType(productData.getType());
                data.setPanic(productData.isPanic());
                data.setHideBalancePay(productData.isHideBalancePay());
                data.setMallId(productData.getMallId());
                data.setMallTitle(productData.getMallTitle());
                data.setPostType(productData.getPostType());
                data.setMallScope(productData.getMallScope());
                data.setLimitBuy(productData.isLimitBuy());
                data.setLimitBuyNumber(productData.getLimitBuyNumber());
                data.setSerialNumber(productData.getSerialNumber());
                data.setMinBuyNumber(productData.getMinBuyNumber());
                data.setAddNumber(productData.getAddNumber());
                data.setAdditionalFee(productData.getAdditionalFee());
                data.setSpecialOfferId(productData.getSpecialOfferId());
                data.setSpecialOfferType(productData.getSpecialOfferType());
                data.setIntegralShopFlag(productData.isIntegralShopFlag());
                data.setIntegralShopAmount(productData.getIntegralShopAmount());
                data.setIntegralShopPrice(productData.getIntegralShopPrice());
                data.setCanNotUseGiftCardSwitch(productData.isCanNotUseGiftCardSwitch());
                data.setSupportShopCommunityGroupSwitch(productData.isSupportShopCommunityGroupSwitch());
                data.setPresell(productData.getPresell());
                data.setStorageId(productData.getStorageId());
                data.setSupportDelivery(productData.isSupportDelivery());
                data.setProductDiscount(productData.getProductDiscount());
                // Stops at the first match, so only one line is updated even if several lines
                // compare equal.
                break;
            }
        }
        saveObject("items", cartItems);
        return isContains;
    }

    /**
     * 删除商品数据
     *
     * @param productData 商品数据来源
     */
    public boolean removeItem(ProductData productData) {
        boolean removed = false;
        // Removes the first stored line equal to the argument and saves the list in every case.
        // Returns false when the cart is empty or has no such line.
        CartItems cartItems = loadObject("items", CartItems.class);
        if (cartItems == null) {
            return false;
        }
        for (ProductData tmp : cartItems.getItems()) {
            if (tmp.equals(productData)) {
                cartItems.getItems().remove(tmp);
                removed = true;
                // The break must stay because the for-each loop would throw
                // ConcurrentModificationException if it continued after the removal.
                break;
            }
        }
        saveObject("items", cartItems);
        return removed;
    }

    /**
     * 添加商品数据
     *
     * @param productData 商品数据来源
     */
    public boolean addItem(ProductData productData) {
        // When no cart is stored yet, it starts with an empty container so the first product can
        // be added.
        CartItems cartItems = loadObject("items", CartItems.class);
        if (cartItems == null) {
            List<ProductData> list = new ArrayList<>();
            cartItems = new CartItems();
            cartItems.setItems(list);
        }

        if (!cartItems.getItems().contains(productData)) {
            cartItems.getItems().add(productData);
            saveObject("items", cartItems);
            return true;
        } else {
            // Merging a duplicate adds the quantities together. For example, a stored count of 2
            // plus an added count of 3 gives 5. The count is written into the caller's
            // productData, which then replaces all fields of the stored line through updateItem.
            // The method returns false to signal a merge rather than a new line.
            int count = cartItems.getItems().get(cartItems.getItems().indexOf(productData)).getCount();
            productData.setCount(count + productData.getCount());
            updateItem(productData);
            return false;
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is called at most once per
     * change.
     */
    public void addListener(OnCartChangedListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnCartChangedListener listener) {
        if (listener == null) return;
        if (listeners == null) return;
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs synchronously on the thread that made the change, in the order listeners were
     * registered.
     */
    private void notifyListeners() {
        if (listeners == null) return;
        if (listeners.isEmpty()) return;
        for (OnCartChangedListener listener : listeners) {
            listener.onCartChanged();
        }
    }

    public interface OnCartChangedListener {
        void onCartChanged();
    }

    /**
     * Wrapper that Gson serializes under the "items" key. getItems lazily creates an empty list,
     * so callers never receive null from it.
     */
    public class CartItems {
        private List<ProductData> items;

        public List<ProductData> getItems() {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        public void setItems(List<ProductData> items) {
            this.items = items;
        }
    }
}
