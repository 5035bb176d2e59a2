/*
 * Refreshes the cached cart from the server and hands the result to the cart screens.
 * refreshProducts fetches current product data by id and merges into each cart line its price,
 * stock, limits, labels and validity, persisting every line through CartStorage. It then fetches
 * mall promotions, records them for getPromotions and tags matching lines with an offer id.
 * Finally it splits the lines into normal and delivery lists for the two fragments. Either fetch
 * failing still ends in applyMallActives, so the fragments receive a list in every case. One
 * instance exists per Context until clearInstance removes it.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.fragments.DeliveryCartFragment;
import com.ixdelin.mobile.module.business.fragments.NormalCartFragment;
import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.LevelDiscounts;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrValue;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.models.Promotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CartSynchronizer {

    /**
     * Keyed by the Context passed in, so each screen context gets its own instance and fragments.
     */
    private static HashMap<Context, CartSynchronizer> instances = new HashMap<>();
    /**
     * Maps a special-offer object id to its promotion details. Entries are filled by
     * applyMallActives and are overwritten per id but never cleared.
     */
    private HashMap<String, List<Promotion>> promotions = new HashMap<>();
    private NormalCartFragment normalFragment;
    private DeliveryCartFragment deliveryFragment;
    private CartCountListener countListener;

    private CartSynchronizer() {
    }

    /**
     * Creates an instance on first use for a context. clearInstance lets a later call start fresh.
     */
    public static CartSynchronizer getInstance(Context context) {
        if (instances.get(context) == null) {
            instances.put(context, new CartSynchronizer());
        }
        return instances.get(context);
    }

    public static void clearInstance(Context context) {
        instances.remove(context);
    }

    public void setDeliveryFragment(DeliveryCartFragment deliveryFragment) {
        this.deliveryFragment = deliveryFragment;
    }

    public void setNormalFragment(NormalCartFragment normalFragment) {
        this.normalFragment = normalFragment;
    }

    /**
     * The cart lines here are the objects CartStorage returned. Each one is changed in place and
     * then written back with updateItem, which finds its stored copy by equals.
     */
    public void refreshProducts(final Context context) {
        final ArrayList<ProductData> productDatas = (ArrayList<ProductData>) CartStorage.getInstance(context).getItems();
        int[] ids = new int[productDatas.size()];
        for (int i = 0; i < productDatas.size(); i++) {
            // Product ids are stored as strings but sent as ints. An id that is not numeric throws
            // NumberFormatException here, before any request is made.
            ids[i] = Integer.valueOf(productDatas.get(i).getId());
        }
        ProductApiClient.getInstance().getProductsByIds(ids, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> data) {
                handleProducts(data);
            }

            // For each cart line, the first server product with the same id is merged in. Lines
            // with no returned product keep their old values, but they are still passed on to the
            // promotion step.
            public void handleProducts(MaxResponse<Product> maxResponse) {
                if (maxResponse == null || maxResponse.getResults() == null) {
                    return;
                }
                for (int i = 0; i < productDatas.size(); i++) {
                    ProductData productData = productDatas.get(i);
                    for (Product product : maxResponse.getResults()) {
                        if (product.getId().equals(productData.getId())) {
                            // Presale counts as active only when its type is positive and its end
                            // time is still in the future.
                            boolean preSellIsActive = product.getPresell() != null && product.getPresell().getPresellType() > 0 && product.getPresell().getPresellEndAt() > System.currentTimeMillis();
                            if (preSellIsActive) {
                                productData.setPresell(product.getPresell());
                            }
                            productData.setTitle(product.getTitle());
                            productData.setIntegralShopFlag(product.isIntegralShopFlag());
                            productData.setIntegralShopAmount(product.getIntegralShopAmount());
                            productData.setIntegralShopPrice(product.getIntegralShopPrice());
                            // A non-empty attribute key selects a specific variant. The key holds
                            // dot-separated value keys, and each becomes one attribute with an
                            // empty name. The variant is then found with indexOf, so matching
                            // follows ProductAttrs.equals.
                            if (!TextUtils.isEmpty(productData.getCustomAttrKey())) {
                                ProductAttrs attrs = new ProductAttrs();
                                List<String> stringList = Arrays.asList(productData.getCustomAttrKey().split("\\."));
                                for (String key : stringList) {
                                    attrs.addAttr("", key);
                                }
                                int place = product.getCustomAttrs().indexOf(attrs);
                                if (place >= 0) {
                                    ProductAttrs productAttrs = product.getCustomAttrs().get(place);
                                    long originPrice = productAttrs.getLocalOriginPrice();
                                    // 计算会员价
                                    originPrice = LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), originPrice);
                                    // Price precedence from lowest to highest is:
                                    // member-discounted price, then presale price, then flash-sale
                                    // price. Each later step overwrites the one before when it
                                    // applies.
                                    productData.setPrice(originPrice);
                                    if (product.isIntegralShopFlag()) {
                                        productData.setIntegralShopPrice(productAttrs.getIntegralShopPrice());
                                        productData.setIntegralShopAmount(productAttrs.getIntegralShopAmount());
                                    }

                                    // Builds the variant description as "text:value" pairs in key
                                    // order, joined by a full-width comma. For each key, the first
                                    // attribute group containing that value is used. attrContent
                                    // is updated after each match, so it holds the text built so
                                    // far.
                                    StringBuilder attrBuilder = new StringBuilder();
                                    for (int j = 0; j < stringList.size(); j++) {
                                        String key = stringList.get(j);
                                        for (int k = 0; k < product.getCustomAttr().size(); k++) {
                                            ProductAttrValue productAttrValue = new ProductAttrValue("", key);
                                            int attrPlace = product.getCustomAttr().get(k).getVal().indexOf(productAttrValue);
                                            if (attrPlace != -1) {
                                                String colorStr = product.getCustomAttr().get(k).getText();
                                                attrBuilder.append(colorStr);
                                                attrBuilder.append(":");
                                                String sizeStr = product.getCustomAttr().get(k).getVal().get(attrPlace).getVal();
                                                attrBuilder.append(sizeStr);
                                                if (j != stringList.size() - 1) {
                                                    attrBuilder.append("，");
                                                }
                                                productData.setAttrContent(attrBuilder.toString());
                                                break;
                                            }
                                        }
                                    }

                                    productData.setStock(productAttrs.getStock());
                                    // Variant stock is always treated as controlled, so the stock
                                    // clamp below applies to it.
                                    productData.setStockControl(1);
                                    if (preSellIsActive) {
                                        productData.setPrice(productAttrs.getPresellPrice());
                                    }
                                } else {
                                    long originPrice = product.getLocalOriginPrice();
                                    // 计算会员价
                                    originPrice = LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), originPrice);
                                    productData.setPrice(originPrice);
                                    productData.setStock(product.getStock());
                                    productData.setStockControl(product.getStockControl());
                                    if (preSellIsActive) {
                                        productData.setPrice(product.getPresell().getPresellPrice());
                                    }
                                }
                            } else {
                                long originPrice = product.getLocalOriginPrice();
                                // 计算会员价
                                originPrice = LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), originPrice);
                                productData.setPrice(originPrice);
                                productData.setStock(product.getStock());
                                productData.setStockControl(product.getStockControl());
                                if (preSellIsActive) {
                                    productData.setPrice(product.getPresell().getPresellPrice());
                                }
                            }
                            productData.setOriginalPrice(product.getOriginalPrice());
                            if (product.getCategories() != null) {
                                ArrayList<String> categorys = new ArrayList<>();
                                for (Product.Category category : product.getCategories()) {
                                    categorys.add(category.getName());
                                }
                                productData.setType(categorys);
                            }
                            productData.setIntegralExchangePermit(product.isIntegralExchangePermit());
                            productData.setIntegralExchangeScale(product.getIntegralExchangeScale());
                            productData.setFreightId(product.getFreightId());
                            productData.setNeedPost(product.isNeedPost());
                            // A line is valid only when the product is neither expired nor flagged
                            // invalid.
                            if (product.isExpire() || !product.isValid()) {
                                productData.setValid(false);
                            } else {
                                productData.setValid(true);
                            }
                            // An active flash sale overrides price and stock. It also forces a
                            // per-user purchase limit from the sale's single-user limit.
                            if (ProductUtils.isPanicActive(product)) {
                                productData.setPanic(true);
                                productData.setPrice(product.getPanicPrice());
                                productData.setStockControl(1);
                                productData.setStock(product.getPanicCount());
                                productData.setLimitBuy(true);
                                productData.setLimitBuyNumber(product.getSingleUserLimitCount());
                            } else {
                                productData.setPanic(false);
                                productData.setLimitBuy(product.isLimitBuy());
                                productData.setLimitBuyNumber(product.getLimitBuyNumber());
                            }
                            // When stock is controlled, the quantity is lowered to the available
                            // stock.
                            if (productData.getStockControl() == 1 && productData.getCount() > productData.getStock()) {
                                productData.setCount(productData.getStock());
                            }
                            // Minimum and step values below 1 are raised to 1, which also keeps
                            // the modulo below from dividing by zero.
                            int minBuyNumber = product.getMinBuyNumber() < 1 ? 1 : product.getMinBuyNumber();
                            productData.setMinBuyNumber(minBuyNumber);
                            int addNumber = product.getAddNumber() < 1 ? 1 : product.getAddNumber();
                            productData.setAddNumber(addNumber);
                            // Rounds the quantity down to the minimum plus a whole number of
                            // steps. For example, count 10 with minimum 3 and step 4 gives
                            // (10-3)%4 = 3, so the count becomes 7. Counts at or below the minimum
                            // are left unchanged.
                            if (productData.getCount() - productData.getMinBuyNumber() > 0) {
                                int remainder = (productData.getCount() - productData.getMinBuyNumber()) % productData.getAddNumber();
                                productData.setCount(productData.getCount() - remainder);
                            }
                            productData.setHideBalancePay(product.isHideBalancePay());
                            productData.setPostType(product.getPostType());
                            productData.setMallScope(product.getMall());
                            productData.setSerialNumber(product.getSerialNumber());
                            productData.setAdditionalFee(product.getAdditionalFee());
                            productData.setCanNotUseGiftCardSwitch(product.isCanNotUseGiftCardSwitch());
                            productData.setSupportShopCommunityGroupSwitch(product.getMall().isSupportShopCommunityGroupSwitch());
                            productData.setProductDiscount(product.getProductDiscount());
                            // Subscripts 1 to 4 set a localized label. Subscript 0 or any other
                            // value leaves the existing label as it is.
                            switch (product.getSubscript()) {
                                case 0:
                                    break;
                                case 1:
                                    productData.setLabel(context.getString(R.string.product_subscript_hot));
                                    break;
                                case 2:
                                    productData.setLabel(context.getString(R.string.product_subscript_panic));
                                    break;
                                case 3:
                                    productData.setLabel(context.getString(R.string.product_subscript_recommend));
                                    break;
                                case 4:
                                    productData.setLabel(context.getString(R.string.product_subscript_special));
                                    break;
                            }
                            productData.setMallId(product.getMallObjectId());
                            productData.setUnit(product.getUnit());
                            // Storage and delivery fields are copied only when the build's
                            // fresh_lead_support resource flag is true.
                            boolean freshLeadSupport = context.getResources().getBoolean(R.bool.fresh_lead_support);
                            if (freshLeadSupport) {
                                productData.setStorageId(product.getStorageId());
                                productData.setSupportDelivery(product.isSupportDelivery());
                            }
                            CartStorage.getInstance(context).updateItem(productData);
                            // Only the first product with a matching id is used for each cart
                            // line.
                            break;
                        }
                    }
                }
                //查询商城优惠信息
                ArrayList<String> malls = new ArrayList<>();
                // Collects distinct mall ids in first-seen order, so each mall is requested once.
                for (ProductData product : productDatas) {
                    if (!malls.contains(product.getMallId())) {
                        malls.add(product.getMallId());
                    }
                }
                ProductApiClient.getInstance().getMallActives(malls, new ApiCallbacks.ApiCallback<List<MallActive>>() {
                    @Override
                    public void onSuccess(List<MallActive> data) {
                        handleMallActives(data);
                    }

                    public void handleMallActives(List<MallActive> mallActiveList) {
                        applyMallActives(context, mallActiveList, productDatas);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        applyMallActives(context, new ArrayList<MallActive>(), productDatas);
                    }
                });
            }

            @Override
            public void onFail(Throwable error) {
                applyMallActives(context, new ArrayList<MallActive>(), productDatas);
            }
        });
    }

    /**
     * Returns an empty list instead of null for an unknown or not-yet-loaded promotion id.
     */
    public List<Promotion> getPromotions(String promotionId) {
        List<Promotion> promotionList = promotions.get(promotionId);
        if (promotionList == null) return new ArrayList<>();
        return promotionList;
    }

    /**
     * A null promotion list skips all offer tagging, but the lines are still split and shown.
     */
    private void applyMallActives(Context context, List<MallActive> mallActiveList, ArrayList<ProductData> productDatas) {
        if (mallActiveList != null) {
            HashMap<String, String> map = new HashMap<>();
            for (MallActive mallActive : mallActiveList) {
                List<MallActive.MallSpecialOffer> mallSpecialOfferList = mallActive.getMallSpecialOfferList();
                if (mallSpecialOfferList == null || mallSpecialOfferList.isEmpty()) {
                    continue;
                }
                for (MallActive.MallSpecialOffer mallSpecialOffer : mallSpecialOfferList) {
                    promotions.put(mallSpecialOffer.getObjectId(), mallSpecialOffer.getInfo());
                    List<Integer> productIds = mallSpecialOffer.getProductIds();
                    if (productIds == null || productIds.isEmpty()) {
                        continue;
                    }
                    for (Integer productId : productIds) {
                        // Product ids are turned into strings to match ProductData ids. If several
                        // offers list the same product, the last one processed wins.
                        map.put(String.valueOf(productId.intValue()), mallSpecialOffer.getObjectId());
                    }
                }
            }
            for (ProductData productData : productDatas) {
                String promotionId = map.get(productData.getId());
                if (!TextUtils.isEmpty(promotionId)) {
                    productData.setSpecialOfferId(promotionId);
                    // A line covered by an offer gets that offer id and type 3. Other lines get an
                    // empty offer id but keep their previous offer type.
                    productData.setSpecialOfferType(3);
                } else {
                    productData.setSpecialOfferId("");
                }
                CartStorage.getInstance(context).updateItem(productData);
            }
        }
        ArrayList<ProductData> normalProducts = new ArrayList<>();
        ArrayList<ProductData> deliveryProducts = new ArrayList<>();
        HashSet<String> malls = new HashSet<>();
        for (ProductData productData : productDatas) {
            // post type 2 goes to the delivery list
            if (productData.getPostType() != 2) {
                normalProducts.add(productData);
            } else {
                deliveryProducts.add(productData);
                malls.add(productData.getMallId());
            }
        }
        // The count listener is optional. Both fragments must be set before a refresh completes,
        // because they are called without a null check.
        if (countListener != null) {
            countListener.onCountsChanged(normalProducts.size(), deliveryProducts.size());
        }
        normalFragment.showProducts(normalProducts);
        deliveryFragment.showProducts(deliveryProducts, malls);
    }

    public void setCountListener(CartCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Receives the number of normal and delivery lines after each refresh.
     */
    public interface CartCountListener {
        void onCountsChanged(int normalCount, int deliveryCount);
    }
}
