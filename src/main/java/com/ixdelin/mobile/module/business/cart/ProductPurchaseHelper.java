/*
 * Drives the purchase flow for one product: a product without attribute combinations is added
 * straight to the local cart, while one with combinations opens a bottom spec picker for attribute
 * values and a quantity stepped by the product's minimum and increment, then adds to cart or buys
 * now. Selection state lives in parallel lists indexed by attribute position, and
 * buildSelectedAttrIds turns them into the matching combination and its id key, which price,
 * stock, wholesale and cart lookups all reuse. Each add runs a promotion lookup and then
 * addToCart, which checks member level, panic or stock limits, payment support and a 9999 cap
 * through checkPurchasable, merges with an existing cart line and refreshes the host screen. Buy
 * now builds the same ProductData and goes to order confirmation, passing through a gift picker
 * when a promotion applies. Static helpers refetch a past order's products and re-add its items to
 * the cart.
 */
package com.ixdelin.mobile.module.business.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BrandProductListActivity;
import com.ixdelin.mobile.module.business.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ProductsActivity;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.adapters.GiftGroupAdapter;
import com.ixdelin.mobile.module.business.adapters.GiftProductAdapter;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.business.fragments.BusinessProductCategoryFragment;
import com.ixdelin.mobile.module.business.models.Gift;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.models.ProductCalcData;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.widget.FlowLayout;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ButtonStyler;
import com.ixdelin.mobile.module.common.helper.DialogUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.models.CustomAttr;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrValue;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.models.Promotion;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductPurchaseHelper {

    /**
     * Host context. The image viewer and the dialog width cast it to Activity, and addToCart
     * checks it against AppCompatActivity and specific screens to refresh them, so it must be an
     * Activity whenever the spec dialog is used.
     */
    private Context context;
    private Product product;
    /**
     * Cart singleton fetched once in the constructor. getCartCount and findCartItemsById read it,
     * while the other methods call CartStorage.getInstance again.
     */
    private CartStorage cart;
    /**
     * Smallest allowed quantity and the step between allowed quantities, both clamped to at least
     * 1 in bindProduct. Valid quantities are minBuyNumber plus a whole number of addNumber steps;
     * e.g. min 2 and step 3 allow 2, 5, 8.
     */
    private int minBuyNumber;
    private int addNumber;
    /**
     * Quantity about to be added or bought, not the cart total. When the cart matters, checks add
     * the matching cart line's count to it.
     */
    private int quantity;
    /**
     * Recomputed by each checkPurchasable call and copied into the line by buildProductData, where
     * it switches the line to the panic price and panic stock.
     */
    private boolean panic;
    /**
     * Set on each bindProduct when the product's presell window is open. It makes both the shown
     * and the committed price use the presell price.
     */
    private boolean presell;
    /**
     * True from initAttrs until showAttrDialog finishes. While it is true, checkPurchasable does
     * not reject a selected spec whose stock is zero.
     */
    private boolean attrsInitializing;

    /**
     * Combination matching the current selection, or null when nothing matches.
     * buildSelectedAttrIds clears and refills it on every call, so any method that calls it also
     * refreshes this field.
     */
    private ProductAttrs selectedAttrs;
    /**
     * Member level used by the level check. Only its id is filled in, and only when the account
     * holds a positive Integer id.
     */
    private Level level;
    /**
     * Offer id from the first promotion of the latest lookup. It is overwritten only when a lookup
     * returns promotions. buildProductData marks the line as offer type 3 whenever it is
     * non-empty.
     */
    private String specialOfferId;

    /**
     * Parallel lists indexed by attribute position. They hold the chosen value text or the marker
     * noSelected, the display string name:value or an empty string, and the chosen chip index or
     * -1.
     */
    private ArrayList<String> selectedAttrValues = new ArrayList<>();
    private ArrayList<String> attrContents = new ArrayList<>();
    private ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Image viewer pages: the cover first, then one page for each combination that has its own
     * image. Each page has its caption at the same index in picDescs.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private ArrayList<String> picDescs = new ArrayList<>();

    /**
     * Wholesale tier cells and the price-range label of the spec dialog. showAttrDialog binds them
     * and refreshWholesalePrice fills them.
     */
    private View wholesalePriceRow;
    private View wholesaleLayout1;
    private View wholesaleLayout2;
    private View wholesaleLayout3;
    private TextView wholesalePrice1;
    private TextView wholesalePrice2;
    private TextView wholesalePrice3;
    private TextView wholesaleLimit1;
    private TextView wholesaleLimit2;
    private TextView wholesaleLimit3;
    private TextView showPrice;

    /**
     * Remaining dialog views. They stay null until showAttrDialog binds them, which is why
     * refreshPriceAndStock and setQuantity check attrText, priceText or countText before touching
     * the dialog.
     */
    private LinearLayout attrContainer;
    private ImageView productImage;
    private ImageView productImage2;
    private TextView priceText;
    private TextView stockText;
    private TextView countText;
    private TextView attrText;
    /**
     * Optional listener, set by bindProductWithCallback and fired at the end of every add that
     * passes validation.
     */
    private PurchaseCallback purchaseCallback;
    /**
     * Badge label resolved in bindProduct and stored on each line that buildProductData creates.
     */
    private String subscriptLabel;

    /**
     * Notified after this helper has added an item to the cart.
     */
    public interface PurchaseCallback {
        void onComplete();
    }

    /**
     * Reads the nested account field level.id. A missing or non-Integer value leaves the id at -1,
     * so the Level keeps its default id. The cart storage is bound here once for the helper's
     * lifetime.
     */
    public ProductPurchaseHelper(Context context) {
        this.context = context;
        this.panic = false;
        Object levelIdObj = AccountManager.getInstance().getNestedAccountField(context, "level", "id");
        int levelId = -1;
        if (levelIdObj instanceof Integer) {
            levelId = (Integer) levelIdObj;
        }
        if (level == null) {
            level = new Level();
        }
        if (levelId > 0) {
            level.setId(levelId);
        }
        cart = CartStorage.getInstance(context);
    }

    // ==================== Entry point ====================

    public void bindProduct(Product product) {
        // A null product ends the call right after the field is cleared, so no dialog opens and
        // nothing is added.
        this.product = product;
        if (this.product == null) return;

        long currentTime = System.currentTimeMillis();
        // Presell applies only when the panic switch is on, the presell type is 1 and the current
        // time lies strictly between presell start and end.
        presell = this.product.isPanicSwitch() && this.product.getPresell() != null && this.product.getPresell().getPresellType() == 1 && currentTime > this.product.getPresell().getPresellStartAt() && currentTime < this.product.getPresell().getPresellEndAt();
        minBuyNumber = this.product.getMinBuyNumber();
        addNumber = this.product.getAddNumber();

        // Values below 1 become 1, so the modulo by addNumber in setQuantity never divides by zero
        // and the minimum is never below one.
        if (minBuyNumber < 1) minBuyNumber = 1;
        if (addNumber < 1) addNumber = 1;

        // Each bind resets the pending quantity to the minimum.
        quantity = minBuyNumber;

        // Subscript codes 1 to 4 each pick a label resource. Any other code gives an empty label.
        switch (this.product.getSubscript()) {
            case 1:
                subscriptLabel = context.getString(R.string.product_subscript_hot);
                break;
            case 2:
                subscriptLabel = context.getString(R.string.product_subscript_panic);
                break;
            case 3:
                subscriptLabel = context.getString(R.string.product_subscript_recommend);
                break;
            case 4:
                subscriptLabel = context.getString(R.string.product_subscript_special);
                break;
            default:
                subscriptLabel = "";
                break;
        }

        // Runs before the branch below, so the default spec, preview images and selectedAttrs are
        // ready for both the dialog and the quick add.
        initAttrs();

        if (this.product.getCustomAttrs() != null && !this.product.getCustomAttrs().isEmpty()) {
            // Products with attribute combinations need a spec choice, so they open the picker
            // instead of being added directly.
            showAttrDialog();
        } else {
            // When the cart already holds this product, a quick add adds one step instead of the
            // minimum again. E.g. with min 5 and step 1, a line of 5 grows by 1 rather than by 5.
            if (findCartItem() != null) {
                quantity = addNumber;
            }
            // Validates early so a rejected add shows its toast without waiting for the promotion
            // request. addToCart validates again after the request returns.
            if (!checkPurchasable(1)) return;
            // Check promotion then add directly for quick cart
            checkPromotionThenAdd(1);
        }
    }

    // ==================== Init ====================

    private void initAttrs() {
        // Preselects the first combination. Each of its values becomes the selection at the same
        // attribute position, with chip index 0. This assumes the first combination uses each
        // attribute's first value and that getCustomAttr has an entry for every position.
        ArrayList<ProductAttrs> mProductAttrsList = product.getCustomAttrs();
        if (mProductAttrsList == null || mProductAttrsList.isEmpty()) return;

        int position = 0;
        for (String at : mProductAttrsList.get(0).getAttrs()) {
            selectedIndexes.add(0);
            selectedAttrValues.add(at);
            String attrName = product.getCustomAttr().get(position).getText();
            attrContents.add(attrName + ":" + at);
            position++;
        }
        ToastUtils.logDebug("mAttrTextList : " + selectedAttrValues);
        ToastUtils.logDebug("mAttrContentList : " + attrContents);

        // Rebuilt on every bind. A combination with an image adds that image and a caption of its
        // quoted values, e.g. "Red" "M". Combinations without an image add no page.
        picUrls.clear();
        picDescs.clear();
        picUrls.add(product.getCoverIcon());
        picDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
        for (ProductAttrs pa : mProductAttrsList) {
            if (!TextUtils.isEmpty(pa.getImage())) {
                picUrls.add(pa.getImage());
                if (pa.getAttrs() != null && pa.getAttrs().size() > 0) {
                    String desc = "";
                    for (String s : pa.getAttrs()) {
                        desc += "\"" + s + "\" ";
                    }
                    picDescs.add(desc);
                } else {
                    picDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
                }
            }
        }

        // Marks the dialog build as in progress, then resolves selectedAttrs for the preselected
        // values.
        attrsInitializing = true;
        buildSelectedAttrIds();
    }

    /**
     * Looks up the combination for the current selection by calling indexOf with a probe that
     * carries only the values, so a match depends on ProductAttrs equality holding for that probe.
     * On a match it stores the combination in selectedAttrs and returns its ids joined by dots,
     * e.g. ids 12 and 34 give 12.34. Otherwise selectedAttrs stays null and the result is empty,
     * which callers treat as no spec chosen.
     */
    private String buildSelectedAttrIds() {
        selectedAttrs = null;
        String key = "";
        if (selectedAttrValues.isEmpty()) return "";
        for (String s : selectedAttrValues) {
            key += s + ",";
        }
        if (product.getCustomAttrs() != null && product.getCustomAttrs().size() != 0) {
            // The trimmed value key is built only for the debug log.
            String text = key.substring(0, key.length() - 1);
            ToastUtils.logDebug("text : " + text);
            ProductAttrs pa = new ProductAttrs();
            pa.setAttrs(selectedAttrValues);
            int index = product.getCustomAttrs().indexOf(pa);
            if (index >= 0 && index < product.getCustomAttrs().size()) {
                selectedAttrs = product.getCustomAttrs().get(index);
                ToastUtils.logDebug("mProductAttrs : " + selectedAttrs);

                String ids = "";
                for (String s : selectedAttrs.getIds()) {
                    ids += s + ".";
                }
                // Drops the trailing dot before returning the key.
                return ids.substring(0, ids.length() - 1);
            }
        }
        return "";
    }

    // ==================== Attr Dialog ====================

    // Shows the spec picker dialog at the bottom with: product image, price, spec picker,
    // +/- quantity stepper, wholesale tiers, stock, and "buy now" / "add to cart" buttons
    private void showAttrDialog() {
        // Each call builds a new dialog and rebinds every view field below from it, replacing the
        // views of any earlier dialog.
        final Dialog dialog = new Dialog(context, R.style.smart_dialog);
        dialog.setContentView(R.layout.mbusiness_layout_property_chose);
        ButtonStyler.applyWeightLayout(context, dialog.findViewById(R.id.dialog_add_btn), 10, 1);
        ButtonStyler.applyWeightLayout(context, dialog.findViewById(R.id.dialog_buy_btn), 10, 1);
        ButtonStyler.setConfirmBackground(dialog.findViewById(R.id.dialog_add_btn));
        ButtonStyler.setRedBackground(context, dialog.findViewById(R.id.dialog_buy_btn));


        // Add to cart goes through the promotion lookup. For wholesale products the dialog stays
        // open so further quantities can be added. Otherwise it closes at once, without waiting
        // for the result of the add.
        dialog.findViewById(R.id.dialog_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPromotionThenAdd(1);
                if (!isWholesale()) {
                    dialog.dismiss();
                }
            }
        });


        // Buy now validates with state 3, which ignores the cart count, so only the quantity being
        // bought is checked.
        dialog.findViewById(R.id.dialog_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().needsLogin(context)) {
                    LoginNavigator.startLogin(context);
                } else {
                    // A failed check and the wholesale minimum both return before the dismiss
                    // below, leaving the dialog open so the user can adjust. The login path falls
                    // through and closes it.
                    if (!checkPurchasable(3)) return;
                    if (isWholesale()) {
                        // A wholesale purchase must reach the first tier's start count for the
                        // selected spec key.
                        int wc = WholesaleUtils.getStartWholesaleCount(product.getWholesalePricesData(), buildSelectedAttrIds());
                        if (quantity < wc) {
                            ToastUtils.showToast(context, String.format(context.getString(R.string.text_wholesale_min_count), wc));
                            return;
                        }
                    }
                    // Check promotion then proceed to buy
                    ProductApiClient.getInstance().getPromotions(product.getId(), new ApiCallbacks.ApiCallback<List<Promotion>>() {
                        @Override
                        public void onSuccess(List<Promotion> promotions) {
                            if (promotions != null && !promotions.isEmpty()) {
                                // Only the first promotion's offer id is used. With an offer,
                                // buyNow runs the gift lookup. Without one, the order screen opens
                                // directly.
                                specialOfferId = promotions.get(0).getSpecialOfferObjectId();
                            }
                            ProductData data = buildProductData(quantity);
                            // Copies the shop-community group switch from the mall scope onto the
                            // line before it is passed on.
                            data.setSupportShopCommunityGroupSwitch(data.getMallScope().isSupportShopCommunityGroupSwitch());
                            if (!TextUtils.isEmpty(specialOfferId)) {
                                data.setSpecialOfferType(3);
                                data.setSpecialOfferId(specialOfferId);
                                buyNow(data);
                            } else {
                                Intent intent = new Intent(context, OrderConfirmActivity.class);
                                intent.putExtra("intent_key_product_data", data);
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // If promotions cannot be loaded, the purchase still goes ahead
                            // without an offer.
                            ProductData data = buildProductData(quantity);
                            Intent intent = new Intent(context, OrderConfirmActivity.class);
                            intent.putExtra("intent_key_product_data", data);
                            context.startActivity(intent);
                        }
                    });
                }
                dialog.dismiss();
            }
        });

        productImage = (ImageView) dialog.findViewById(R.id.dialog_product_image);
        productImage2 = (ImageView) dialog.findViewById(R.id.dialog_product_image2);
        priceText = (TextView) dialog.findViewById(R.id.dialog_product_price);
        stockText = (TextView) dialog.findViewById(R.id.dialog_stock_control);
        attrText = (TextView) dialog.findViewById(R.id.dialog_attr);
        wholesalePriceRow = dialog.findViewById(R.id.rl_wholesale_price);
        wholesaleLayout1 = dialog.findViewById(R.id.ll_wholesale1);
        wholesaleLayout2 = dialog.findViewById(R.id.ll_wholesale2);
        wholesaleLayout3 = dialog.findViewById(R.id.ll_wholesale3);

        wholesalePrice1 = (TextView) dialog.findViewById(R.id.tv_wholesale_price1);
        wholesalePrice2 = (TextView) dialog.findViewById(R.id.tv_wholesale_price2);
        wholesalePrice3 = (TextView) dialog.findViewById(R.id.tv_wholesale_price3);
        wholesaleLimit1 = (TextView) dialog.findViewById(R.id.tv_wholesale_limit1);
        wholesaleLimit2 = (TextView) dialog.findViewById(R.id.tv_wholesale_limit2);
        wholesaleLimit3 = (TextView) dialog.findViewById(R.id.tv_wholesale_limit3);
        showPrice = (TextView) dialog.findViewById(R.id.tv_show_price);

        // Tier cells start invisible but keep their space. refreshWholesalePrice shows the cells
        // that have data.
        wholesaleLayout1.setVisibility(ViewGroup.INVISIBLE);
        wholesaleLayout2.setVisibility(ViewGroup.INVISIBLE);
        wholesaleLayout3.setVisibility(ViewGroup.INVISIBLE);
        // 是否批发可售
        if (isWholesale()) {
            refreshWholesalePrice();
        } else {
            showPrice.setVisibility(View.GONE);
            wholesalePriceRow.setVisibility(View.GONE);
        }
        // Opens the viewer on the page of the selected combination's image. It falls back to the
        // cover page when no combination is selected or its image is not in the list. The
        // shared-element transition needs context to be an Activity.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectIndex = selectedAttrs == null ? 0 : picUrls.indexOf(selectedAttrs.getImage());
                if (selectIndex < 0) selectIndex = 0;
                Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                intent.putStringArrayListExtra("pics", picUrls);
                intent.putStringArrayListExtra("texts", picDescs);
                intent.putExtra("show_number", true);
                intent.putExtra("position", selectIndex);
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat
                        .makeSceneTransitionAnimation((Activity) context, productImage, context.getString(R.string.slide_image_transition_name));
                ActivityCompat.startActivity((Activity) context, intent, activityOptions.toBundle());
            }
        });

        // Runs before the attribute rows exist and fills the price, stock, image and selection
        // hint for the default spec.
        refreshPriceAndStock();

        // Attribute rows are added in attribute order, so child n of the container is attribute n,
        // which updateAttrEnableState relies on. The quantity row is appended after them.
        attrContainer = (LinearLayout) dialog.findViewById(R.id.dialog_flow_container);
        int position = 0;
        for (CustomAttr customAttr : product.getCustomAttr()) {
            addAttrFlow(customAttr, position);
            position++;
        }
        updateAttrEnableState();

        // Quantity stepper row. Its count starts at the current quantity.
        RelativeLayout flowCount = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mbusiness_view_flow_count, null);
        ImageButton buttonMinus = (ImageButton) flowCount.findViewById(R.id.minus_btn);
        ImageButton buttonAdd = (ImageButton) flowCount.findViewById(R.id.add_btn);
        countText = (TextView) flowCount.findViewById(R.id.product_count);
        countText.setText(String.valueOf(quantity));

        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed count goes through setQuantity, which accepts only valid steps within
                // the limits and otherwise keeps the old count.
                DialogUtils.showCountDialog(context, quantity, new DialogUtils.CountConfirmListener() {
                    @Override
                    public void onConfirm(int quantity) {
                        setQuantity(quantity);
                    }
                });
            }
        });

        TextView limitBuy = (TextView) flowCount.findViewById(R.id.limit_buy);
        // The limit label shows the per-user panic limit while a panic is active and the general
        // buy limit otherwise. With no positive limit, the label keeps its layout text.
        if (ProductUtils.isPanicActive(product)) {
            if (product.getSingleUserLimitCount() > 0) {
                limitBuy.setText(String.format(context.getString(R.string.attr_limit_buy), product.getSingleUserLimitCount()));
                PriceText.replaceUnitText(limitBuy, product.getUnit());
            }
        } else {
            if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
                limitBuy.setText(String.format(context.getString(R.string.attr_limit_buy), product.getLimitBuyNumber()));
                PriceText.replaceUnitText(limitBuy, product.getUnit());
            }
        }

        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one increment and clamps at the minimum. E.g. with min 2 and step
                // 3, 8 goes to 5, and 2 goes to -1, which is clamped back to 2 with a toast.
                // setQuantity then rechecks stock and limits.
                quantity = quantity - addNumber;
                if (quantity < minBuyNumber) {
                    quantity = minBuyNumber;
                    ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                }
                countText.setText(String.valueOf(quantity));
                setQuantity(quantity);
            }
        });

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by one increment. setQuantity rejects the new value, keeping the old
                // count, if stock, a limit or the 9999 cap would be exceeded.
                int q = quantity + addNumber;
                setQuantity(q);
            }
        });

        attrContainer.addView(flowCount);
        Window window = dialog.getWindow();
        // Pins the dialog to the bottom and widens it to the screen width. The width is applied
        // after show.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_style);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为全屏
        dialog.show();
        window.setAttributes(p);
        // From here on, checkPurchasable reports a zero-stock spec.
        attrsInitializing = false;
    }

    // ==================== Buy Now (gift dialog path) ====================

    private void buyNow(ProductData data) {
        // Builds a one-line price calculation for the gift lookup. The unit price is the
        // member-discounted price of the selected spec or, without a spec, of the base price.
        List<ProductCalcData> productCalcData = new ArrayList<>();
        ProductCalcData productCalc = new ProductCalcData();
        productCalc.setCount(quantity);
        // Apply the member-level discount. When a specific spec is chosen use the spec's
        // price; otherwise fall back to the product's base price.
        if (selectedAttrs != null) {
            productCalc.setPrice(com.ixdelin.mobile.module.common.helper.LevelDiscounts.applyLevelDiscount(this.context, product.getMemberPriceMap(), selectedAttrs.getPrice()));
        } else {
            productCalc.setPrice(com.ixdelin.mobile.module.common.helper.LevelDiscounts.applyLevelDiscount(this.context, product.getMemberPriceMap(), product.getPrice()));
        }
        // The product id must parse as an int for this request.
        productCalc.setProductId(Integer.parseInt(product.getId()));
        // Total passed to the gift sheet, truncated to int; e.g. 3 units at 1250 give 3750.
        int totalPrice = (int) ((productCalc.getCount()) * productCalc.getPrice());
        productCalcData.add(productCalc);

        // Gifts are requested for the product's mall. Only gifts that list at least one product
        // count, and when none do the order screen opens directly.
        ProductApiClient.getInstance().getGifts(product.getMall().getObjectId(), productCalcData, new ApiCallbacks.ApiCallback<List<Gift>>() {
            @Override
            public void onSuccess(List<Gift> gifts) {
                if (gifts != null && !gifts.isEmpty()) {
                    List<Gift> validGifts = new ArrayList<>();
                    for (Gift gift : gifts) {
                        if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                            validGifts.add(gift);
                        }
                    }

                    if (validGifts.isEmpty()) {
                        Intent intent = new Intent(context, OrderConfirmActivity.class);
                        intent.putExtra("intent_key_product_data", data);
                        context.startActivity(intent);
                    } else {
                        // They qualify for a free gift — show a bottom sheet to pick
                        showGiftDialog(data, validGifts, totalPrice);
                    }
                } else {
                    // No gifts — go directly to order confirm
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    intent.putExtra("intent_key_product_data", data);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failed gift lookup does not block the purchase, which continues without gifts.
                Intent intent = new Intent(context, OrderConfirmActivity.class);
                intent.putExtra("intent_key_product_data", data);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows the gift groups in a bottom sheet and keeps a running count of the checked gift
     * products. Confirming opens order confirmation with the product line and the checked gifts.
     */
    private void showGiftDialog(ProductData data, List<Gift> gifts, int totalPrice) {
        if (gifts == null || gifts.isEmpty()) {
            return;
        }
        // Bottom sheet for picking gift products before confirming the order
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View bottomSheet = LayoutInflater.from(context).inflate(R.layout.mbusiness_bottom_sheet_gift, null);
        TextView fetchedNum = (TextView) bottomSheet.findViewById(R.id.fetched_num);
        TextView confirmText = (TextView) bottomSheet.findViewById(R.id.confirm);
        TextView gotoBuyText = (TextView) bottomSheet.findViewById(R.id.goto_buy);
        gotoBuyText.setVisibility(View.GONE);
        RecyclerView groupsView = (RecyclerView) bottomSheet.findViewById(R.id.group_recycler_view);
        // A negative total hides the sheet's bottom bar.
        if (totalPrice < 0) {
            bottomSheet.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
        // The adapter receives the total. Each check change recounts the checked products across
        // all groups and refreshes the label.
        groupsView.setAdapter(new GiftGroupAdapter(totalPrice, gifts, null, new GiftProductAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange() {
                fetchedNum.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(gifts)));
            }
        }));
        groupsView.setLayoutManager(new LinearLayoutManager(context));
        fetchedNum.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(gifts)));
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked gift product takes its group's offer id before the list is passed
                // under the gift_date extra.
                ArrayList<Gift.GiftProduct> giftProducts = new ArrayList<>();
                for (Gift gift : gifts) {
                    if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                        for (Gift.GiftProduct item : gift.getGiftProducts()) {
                            if (item.isChecked()) {
                                item.setSelectSpecialOfferObjectId(gift.getSpecialOfferObjectId());
                                giftProducts.add(item);
                            }
                        }
                    }
                }
                Intent intent = new Intent(context, OrderConfirmActivity.class);
                intent.putExtra("intent_key_product_data", data);
                intent.putExtra("gift_date", giftProducts);
                context.startActivity(intent);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(bottomSheet);
        bottomSheetDialog.show();
    }

    /**
     * Counts checked products over all gift groups, skipping groups whose product list is null or
     * empty.
     */
    private int countCheckedGifts(List<Gift> gifts) {
        int count = 0;
        for (Gift gift : gifts) {
            if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                for (Gift.GiftProduct item : gift.getGiftProducts()) {
                    if (item.isChecked()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    // ==================== Wholesale ====================

    @SuppressLint("SetTextI18n")
    private void refreshWholesalePrice() {
        // 加载批发信息
        if (isWholesale() && product.isMultiSpec()) {
            // Handles only multi-spec wholesale products. With no spec resolved, it shows the
            // range from the minimum to the maximum price instead of tiers. Otherwise it shows the
            // tiers stored under the selected id key.
            wholesalePriceRow.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(buildSelectedAttrIds())) {
                showPrice.setVisibility(View.VISIBLE);
                wholesalePriceRow.setVisibility(View.GONE);
                showPrice.setText(String.format(context.getApplicationContext().getString(R.string.activity_product_detail_price), PriceText.centsToYuan(product.getWholesalePricesData().getMinPrice())) + " - " + String.format(context.getApplicationContext().getString(R.string.activity_product_detail_price), PriceText.centsToYuan(product.getWholesalePricesData().getMaxPrice())));
                PriceText.replaceMoneyUnitStyled(showPrice, true);
            } else {
                showPrice.setVisibility(View.GONE);
                wholesalePriceRow.setVisibility(View.VISIBLE);
                // The tier lookup runs buildSelectedAttrIds again, which refreshes selectedAttrs
                // as a side effect. A key with no entry gives null, and the tier cells keep their
                // previous state.
                List<Product.WholesalePrices> prices = product.getWholesalePricesData().getWholesalePrices().get(buildSelectedAttrIds());
                showWholesaleTiers(prices);
            }
        }
    }

    /**
     * Fills up to three tier cells from the list in order and ignores later entries. Each tier
     * hides the cells after it before showing its own, so two tiers leave cells 1 and 2 visible
     * and cell 3 invisible.
     */
    private void showWholesaleTiers(List<Product.WholesalePrices> prices) {
        if (prices == null || prices.size() <= 0) {
            return;
        }
        // The unit falls back to the default unit string when the product has none.
        String unit;
        if (TextUtils.isEmpty(product.getUnit())) {
            unit = context.getString(R.string.activity_product_detail_unit);
        } else {
            unit = product.getUnit();
        }
        if (prices.size() >= 1) {
            wholesaleLayout1.setVisibility(ViewGroup.VISIBLE);
            wholesaleLayout2.setVisibility(ViewGroup.INVISIBLE);
            wholesaleLayout3.setVisibility(ViewGroup.INVISIBLE);
            Product.WholesalePrices prices1 = prices.get(0);
            wholesalePrice1.setText(String.format(context.getString(R.string.activity_reserve_money), PriceText.centsToYuan(prices1.getWholesalePrice())));
            PriceText.setUnitSizeSpan(wholesalePrice1, 1.8f,true);
            // The first tier shows only a start count, and only when that count is positive.
            if (prices1.getStartWholesaleCount() > 0) {
                wholesaleLimit1.setText(String.format(context.getString(R.string.text_wholesale_count_limit_start), prices1.getStartWholesaleCount(), unit));
            }
        }
        if (prices.size() >= 2) {
            wholesaleLayout2.setVisibility(ViewGroup.VISIBLE);
            wholesaleLayout3.setVisibility(ViewGroup.INVISIBLE);
            Product.WholesalePrices prices2 = prices.get(1);
            wholesalePrice2.setText(String.format(context.getString(R.string.activity_reserve_money), PriceText.centsToYuan(prices2.getWholesalePrice())));
            PriceText.setUnitSizeSpan(wholesalePrice2, 1.8f,true);
            // The second and third tiers show a start-to-end range when both bounds are positive,
            // and otherwise a format that takes only the start count.
            if (prices2.getStartWholesaleCount() > 0 && prices2.getEndWholesaleCount() > 0) {
                wholesaleLimit2.setText(String.format(context.getString(R.string.text_wholesale_count_limit_range), prices2.getStartWholesaleCount(), prices2.getEndWholesaleCount(), unit));
            } else {
                wholesaleLimit2.setText(String.format(context.getString(R.string.text_wholesale_count_limit_max), prices2.getStartWholesaleCount(), unit));
            }
        }
        if (prices.size() >= 3) {
            wholesaleLayout3.setVisibility(ViewGroup.VISIBLE);
            Product.WholesalePrices prices3 = prices.get(2);
            wholesalePrice3.setText(String.format(context.getString(R.string.activity_reserve_money), PriceText.centsToYuan(prices3.getWholesalePrice())));
            PriceText.setUnitSizeSpan(wholesalePrice3, 1.8f,true);
            if (prices3.getStartWholesaleCount() > 0 && prices3.getEndWholesaleCount() > 0) {
                wholesaleLimit3.setText(String.format(context.getString(R.string.text_wholesale_count_limit_range), prices3.getStartWholesaleCount(), prices3.getEndWholesaleCount(), unit));
            } else {
                wholesaleLimit3.setText(String.format(context.getString(R.string.text_wholesale_count_limit_max), prices3.getStartWholesaleCount(), unit));
            }
        }
    }

    /**
     * Delegates to WholesaleUtils. The result is computed afresh on each call, not cached.
     */
    private boolean isWholesale() {
        return WholesaleUtils.isPanicWholesale(product);
    }

    // ==================== Quantity ====================

    private void setQuantity(int quantity) {
        // Hard upper limit on the quantity
        if (quantity > 9999) {
            String buyCountWarn = context.getString(R.string.limit_buy_max);
            buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
            ToastUtils.showToast(context, buyCountWarn);
            return;
        }

        // Accepts only quantities on the step grid: at least the minimum and a whole number of
        // steps above it. E.g. with min 2 and step 3, 5 passes, while 6 fails because (6-2)%3 = 1
        // and gets the minimum-and-step toast.
        if (quantity >= minBuyNumber && (quantity - minBuyNumber) % addNumber == 0) {
            // The new value is applied first, and the saved previous value restores it when a
            // limit check fails.
            int previous = this.quantity;
            this.quantity = quantity;
            int realQ = this.quantity;
            // Limits apply to the total after the add, so the matching cart line's count is
            // included.
            if (findCartItem() != null) {
                realQ += findCartItem().getCount();
            }
            // While a panic is active, the panic count and the per-user limit apply. Otherwise
            // stock applies, only when stock control is 1 and using the selected spec's stock if
            // there is one, followed by the general buy limit.
            if (ProductUtils.isPanicActive(product)) {
                if (realQ > product.getPanicCount()) {
                    this.quantity = previous;
                    ToastUtils.showToast(context, R.string.activity_cart_no_more);
                } else {
                    if (product.getSingleUserLimitCount() > 0 && realQ > product.getSingleUserLimitCount()) {
                        this.quantity = previous;
                        String buyCountWarn = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                        buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
                        ToastUtils.showToast(context, buyCountWarn);
                    } else {
                        countText.setText(String.valueOf(this.quantity));
                    }
                }
            } else {
                if (product.getStockControl() == 1) {
                    int maxCount = selectedAttrs == null ? product.getStock() : selectedAttrs.getStock();
                    if (realQ > maxCount) {
                        this.quantity = previous;
                        ToastUtils.showToast(context, R.string.activity_cart_no_more);
                        return;
                    }
                }
                if (product.isLimitBuy() && product.getLimitBuyNumber() > 0 && realQ > product.getLimitBuyNumber()) {
                    this.quantity = previous;
                    String buyCountWarn = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                    buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
                    ToastUtils.showToast(context, buyCountWarn);
                } else {
                    // Covers the case where the dialog was never shown, as on the quick-add path,
                    // where addToCart resets a wholesale quantity through this method. Only the
                    // field changes then.
                    if (countText != null) {
                        countText.setText(String.valueOf(this.quantity));
                        refreshPriceAndStock();
                    }
                }
            }
        } else {
            ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
        }
    }

    // ==================== Attr Flow ====================

    private void addAttrFlow(CustomAttr attr, final int position) {
        // Inflates one titled row of value chips for the attribute at position. The click listener
        // captures that position and writes into the parallel selection lists.
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout l = (LinearLayout) inflater.inflate(R.layout.mbusiness_view_flow, null);
        TextView flowTitle = (TextView) l.findViewById(R.id.flow_title);
        flowTitle.setText(attr.getText());
        final FlowLayout flowLayout = (FlowLayout) l.findViewById(R.id.flow_layout);
        for (ProductAttrValue value : attr.getVal()) {
            TextView view = (TextView) inflater.inflate(R.layout.mbusiness_view_attr, flowLayout, false);
            view.setText(value.getVal());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected chip clears that attribute: the noSelected marker, an
                    // empty display string and index -1. Tapping another chip deselects its
                    // siblings and selects itself.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        selectedAttrValues.set(position, "noSelected");
                        attrContents.set(position, "");
                        selectedIndexes.set(position, -1);
                    } else {
                        for (int j = 0; j < flowLayout.getChildCount(); j++) {
                            flowLayout.getChildAt(j).setSelected(false);
                        }

                        v.setSelected(true);
                        selectedAttrValues.set(position, ((TextView) v).getText().toString());
                        attrContents.set(position, attr.getText() + ":" + ((TextView) v).getText().toString());
                        selectedIndexes.set(position, flowLayout.indexOfChild(v));
                    }
                    // Order matters: the selection lists are updated first, then the combination
                    // and key are resolved, and then price, stock, tiers, count and chip
                    // enablement are redrawn from them.
                    buildSelectedAttrIds();
                    refreshPriceAndStock();
                    if (isWholesale()) {
                        refreshWholesalePrice();
                    }
                    countText.setText(String.valueOf(quantity));

                    updateAttrEnableState();
                }
            });
            flowLayout.addView(view);
        }
        // Restores the preselected chip. The stored index must fall within this row's chips.
        if (selectedIndexes.get(position) > -1) {
            flowLayout.getChildAt(selectedIndexes.get(position)).setSelected(true);
        }
        attrContainer.addView(l);
    }

    /**
     * Builds the selection hint. If any attribute is unselected, it gives the choose prompt
     * followed by the names of the missing attributes; otherwise the chosen prompt followed by
     * each value in quotes, e.g. chosen "Red" "M". Errors while reading names are caught, and the
     * text built so far is returned.
     */
    private String buildAttrTip() {
        StringBuilder s = new StringBuilder();
        if (selectedAttrValues == null) {
            return "";
        }
        try {
            if (selectedAttrValues.contains("noSelected")) {
                s.append(context.getString(R.string.dialog_attr_tip_choose));
                for (int i = 0; i < selectedAttrValues.size(); i++) {
                    if ("noSelected".equals(selectedAttrValues.get(i))) {
                        s.append(" ").append(product.getCustomAttr().get(i).getText());
                    }
                }
            } else {
                s.append(context.getString(R.string.dialog_attr_tip_choosed));
                for (String text : selectedAttrValues) {
                    s.append(" \"").append(text).append("\"");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s.toString();
    }

    /**
     * Disables values whose combination with the current selection has no stock, for products with
     * one or two attributes; products with more are left as they are. Chip indexes come from the
     * order of the combination list, so that list must run row by row with the first attribute
     * varying slowest. Any exception is caught and printed.
     */
    private void updateAttrEnableState() {
        try {
            if (product.getCustomAttrs() == null || product.getCustomAttrs().isEmpty()) {
                return;
            }
            if (product.getCustomAttr() == null || product.getCustomAttr().isEmpty()) {
                return;
            }
            if (product.getCustomAttr().size() > 2) {
                return;
            }

            // One attribute: chip n stands for combination n. Every chip except the selected one
            // is enabled only if its combination has stock.
            if (product.getCustomAttr().size() == 1) {
                final String selectedAttr = selectedAttrValues.get(0);
                FlowLayout flows = (FlowLayout) attrContainer.getChildAt(0).findViewById(R.id.flow_layout);
                int index = 0;
                for (ProductAttrs pa : product.getCustomAttrs()) {
                    if (!selectedAttr.equals(pa.getAttrs().get(0))) {
                        if (pa.getStock() > 0) {
                            flows.getChildAt(index).setEnabled(true);
                        } else {
                            flows.getChildAt(index).setEnabled(false);
                        }
                    }
                    index++;
                }
            } else if (product.getCustomAttr().size() == 2) {
                final String selectedAttr0 = selectedAttrValues.get(0);
                final String selectedAttr1 = selectedAttrValues.get(1);
                FlowLayout flows0 = (FlowLayout) attrContainer.getChildAt(0).findViewById(R.id.flow_layout);
                FlowLayout flows1 = (FlowLayout) attrContainer.getChildAt(1).findViewById(R.id.flow_layout);

                // Both selected, e.g. values Red, Blue and S, M with combinations Red-S, Red-M,
                // Blue-S, Blue-M and a selection of Red and S. The combinations with Red set
                // second-row chips in turn, skipping S itself, so chip 1 (M) follows Red-M's
                // stock. The combinations with S set first-row chips in turn, so chip 1 (Blue)
                // follows Blue-S's stock.
                if (!"noSelected".equals(selectedAttr0) && !"noSelected".equals(selectedAttr1)) {
                    int index0 = 0, index1 = 0;
                    for (ProductAttrs pa : product.getCustomAttrs()) {
                        if (selectedAttr0.equals(pa.getAttrs().get(0))) {
                            if (!selectedAttr1.equals(pa.getAttrs().get(1))) {
                                if (pa.getStock() > 0) {
                                    flows1.getChildAt(index0).setEnabled(true);
                                } else {
                                    flows1.getChildAt(index0).setEnabled(false);
                                }
                            }
                            index0++;
                        }
                        if (selectedAttr1.equals(pa.getAttrs().get(1))) {
                            if (!selectedAttr0.equals(pa.getAttrs().get(0))) {
                                if (pa.getStock() > 0) {
                                    flows0.getChildAt(index1).setEnabled(true);
                                } else {
                                    flows0.getChildAt(index1).setEnabled(false);
                                }
                            }
                            index1++;
                        }
                    }
                } else if (!"noSelected".equals(selectedAttr0) && "noSelected".equals(selectedAttr1)) {
                    for (int i = 0; i < flows0.getChildCount(); i++) {
                        flows0.getChildAt(i).setEnabled(true);
                    }
                    int index = 0;
                    for (ProductAttrs pa : product.getCustomAttrs()) {
                        if (selectedAttr0.equals(pa.getAttrs().get(0))) {
                            if (pa.getStock() > 0) {
                                flows1.getChildAt(index).setEnabled(true);
                            } else {
                                flows1.getChildAt(index).setEnabled(false);
                            }
                            index++;
                        }
                    }
                } else if ("noSelected".equals(selectedAttr0) && !"noSelected".equals(selectedAttr1)) {
                    for (int i = 0; i < flows1.getChildCount(); i++) {
                        flows1.getChildAt(i).setEnabled(true);
                    }
                    int index = 0;
                    for (ProductAttrs pa : product.getCustomAttrs()) {
                        if (selectedAttr1.equals(pa.getAttrs().get(1))) {
                            if (pa.getStock() > 0) {
                                flows0.getChildAt(index).setEnabled(true);
                            } else {
                                flows0.getChildAt(index).setEnabled(false);
                            }
                            index++;
                        }
                    }
                } else {
                    for (int i = 0; i < flows0.getChildCount(); i++) {
                        flows0.getChildAt(i).setEnabled(true);
                    }
                    for (int i = 0; i < flows1.getChildCount(); i++) {
                        flows1.getChildAt(i).setEnabled(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== Validation ====================

    private boolean checkPurchasable(int state) {
        // Returns whether the current quantity may be added or bought, and shows a toast or dialog
        // for the first reason it fails. Panic is recomputed here: the panic switch is on, the
        // status is not 2, the panic count is positive and the current time is before the panic
        // end.
        boolean canAdd = true;
        panic = product.isPanicSwitch() && product.getPanicStatus() != 2 && (product.getPanicCount() > 0 && System.currentTimeMillis() < product.getPanicEnd());

        // A product with attributes but no resolved combination fails with the hint that names the
        // missing attributes.
        if (selectedAttrs == null && product.getCustomAttr() != null && !product.getCustomAttr().isEmpty()) {
            ToastUtils.showToast(context, buildAttrTip());
            return false;
        }
        int realQuantity;
        // State 3, used by buy now, checks the quantity alone. Any other state adds the matching
        // cart line's count, because the add is merged into that line.
        if (state == 3) {
            realQuantity = quantity;
        } else {
            if (findCartItem() != null) {
                realQuantity = quantity + findCartItem().getCount();
            } else {
                realQuantity = quantity;
            }
        }

        boolean levelEnough;
        // The level check applies only when the product has levels and its level switch is on. In
        // that case a missing level, or one the product does not list, fails.
        if (product.hasLevels() && product.isLevelSwitch()) {
            levelEnough = level != null && product.contain(level);
        } else {
            levelEnough = true;
        }
        if (!levelEnough) {
            // When the resource flag is 1, the dialog offers a button that opens the level
            // purchase screen through a URI built from the app id and a custom action. Otherwise
            // the dialog is informational only.
            boolean isLevelLimit = context.getResources().getInteger(R.integer.member_level_buy_available) == 1;
            if (isLevelLimit) {
                String levelMessage = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context).setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(levelMessage)
                        .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                intent.setAction("ixdelin.action.goto");
                                context.startActivity(intent);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                new AlertDialog.Builder(context).setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(String.format(context.getString(R.string.mcommon_level_limit_dialog_content), product.getLevelsText()))
                        .setPositiveButton(R.string.mcommon_level_limit_dialog_confirm, null)
                        .show();
            }
            return false;
        } else {
            // During a panic, the sale must have begun, the total must fit within the panic count,
            // and the buy limit applies whenever limit buy is on.
            if (panic) {
                if (System.currentTimeMillis() < product.getPanicBegin()) {
                    ToastUtils.showToast(context, R.string.pro_product_detail_not_start);
                    canAdd = false;
                } else if (realQuantity > product.getPanicCount()) {
                    ToastUtils.showToast(context, R.string.activity_cart_no_more);
                    canAdd = false;
                } else {
                    if (product.isLimitBuy() && realQuantity > product.getLimitBuyNumber()) {
                        String buyCountWarn = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
                        ToastUtils.showToast(context, buyCountWarn);
                        canAdd = false;
                    }
                }
            } else {
                // Outside a panic, stock is checked only when stock control is 1. Zero stock
                // fails, a total above stock fails, and then the buy limit applies.
                if (product.getStockControl() == 1) {
                    if (selectedAttrs != null) {
                        if (selectedAttrs.getStock() == 0) {
                            // The zero-stock rejection is skipped while attrsInitializing is true.
                            if (!attrsInitializing) {
                                ToastUtils.showToast(context, R.string.product_no_stock);
                                canAdd = false;
                            }
                        } else {
                            if (realQuantity > selectedAttrs.getStock()) {
                                ToastUtils.showToast(context, R.string.activity_cart_no_more);
                                canAdd = false;
                            } else {
                                if (product.isLimitBuy() && realQuantity > product.getLimitBuyNumber()) {
                                    String buyCountWarn = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                                    buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
                                    ToastUtils.showToast(context, buyCountWarn);
                                    canAdd = false;
                                }
                            }
                        }
                    } else {
                        if (product.getStock() == 0) {
                            ToastUtils.showToast(context, R.string.product_no_stock);
                            canAdd = false;
                        } else {
                            if (realQuantity > product.getStock()) {
                                ToastUtils.showToast(context, R.string.activity_cart_no_more);
                                canAdd = false;
                            } else {
                                if (product.isLimitBuy() && realQuantity > product.getLimitBuyNumber()) {
                                    String buyCountWarn = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                                    buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
                                    ToastUtils.showToast(context, buyCountWarn);
                                    canAdd = false;
                                }
                            }
                        }
                    }
                } else {
                    if (product.isLimitBuy() && realQuantity > product.getLimitBuyNumber()) {
                        String buyCountWarn = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
                        ToastUtils.showToast(context, buyCountWarn);
                        canAdd = false;
                    }
                }
            }

            // When both payment resource flags are 0, only a product that permits points exchange
            // at scale 100 can pass.
            if (canAdd && context.getResources().getInteger(R.integer.pay_on_line) == 0 && context.getResources().getInteger(R.integer.pay_on_delivery) == 0 && (!product.isIntegralExchangePermit() || product.getIntegralExchangeScale() != 100)) {
                ToastUtils.showToast(context, R.string.activity_cart_not_support_integral);
                canAdd = false;
            }

            // Hard upper limit on the quantity
            if (canAdd && realQuantity > 9999) {
                String buyCountWarn = context.getString(R.string.limit_buy_max);
                buyCountWarn = PriceText.replaceProductUnit(context, buyCountWarn, product.getUnit());
                ToastUtils.showToast(context, buyCountWarn);
                canAdd = false;
            }
        }

        return canAdd;
    }

    // ==================== Cart operations ====================

    private void addToCart(int state) {
        // Checks again at add time. A failure leaves the cart untouched and does not fire the
        // callback.
        if (!checkPurchasable(state)) return;
        CartStorage cartStorage = CartStorage.getInstance(context);
        // An existing line with the same product and spec key gets the new quantity added to it.
        // Otherwise a new line is stored.
        ProductData product2Cart = findCartItem();
        if (product2Cart != null) {
            product2Cart.setCount(quantity + product2Cart.getCount());
            cartStorage.updateItem(product2Cart);
        } else {
            cartStorage.addItem(buildProductData(quantity));
        }
        ToastUtils.showCartSuccessToast(context);

        // Wholesale adds keep the dialog open, so the pending quantity returns to the minimum for
        // the next add.
        if (isWholesale()) {
            quantity = minBuyNumber;
            setQuantity(quantity);
        }

        // Refreshes the hosts that show cart contents: the cart fragment through the synchronizer,
        // the child fragments and the category fragment found by tag, the listed activities by
        // type, and the shop screen through an EventBus event. A host that is not an
        // AppCompatActivity gets no refresh, but the callback still fires.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            Fragment persistentFragment = activity.getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_bcart_name));
            if (persistentFragment != null) {
                CartSynchronizer.getInstance(context).refreshProducts(context);
            }
            //刷新界面
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("childFragment");
            if (fragment != null) {
                if (fragment instanceof com.ixdelin.mobile.module.business.fragments.ChildFragment) {
                    ((com.ixdelin.mobile.module.business.fragments.ChildFragment) fragment).refreshCart();
                }
                if (fragment instanceof com.ixdelin.mobile.module.business.fragments.NestedChildFragment) {
                    ((com.ixdelin.mobile.module.business.fragments.NestedChildFragment) fragment).refreshCart();
                }
            }

            Fragment categoryFragment = activity.getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_bcategory_name));
            if (categoryFragment != null) {
                ((BusinessProductCategoryFragment) categoryFragment).refreshCart();
            }

            if (context instanceof BrandProductListActivity) {
                ((BrandProductListActivity) context).refreshCart();
            }
            if (context instanceof FirstCategoryActivity) {
                ((FirstCategoryActivity) context).refreshCart();
            }
            if (context instanceof ProductDetailActivity) {
                ((ProductDetailActivity) context).refreshCart();
            }
            if (context instanceof ProductsActivity) {
                ((ProductsActivity) context).refreshCart();
            }
            if (context instanceof SearchActivity) {
                ((SearchActivity) context).refreshCart();
            }
            if (context instanceof SecondCategoryActivity) {
                ((SecondCategoryActivity) context).refreshCart();
            }
            if (context instanceof ShopActivity) {
                EventBus.getDefault().post(new AMEvent.WaimaiCart());
            }
        }
        if (purchaseCallback != null) {
            purchaseCallback.onComplete();
        }
    }

    // Looks up the product's promotion so its special offer id goes with the cart item,
    // then adds to the cart; on failure it adds without a promotion.
    private void checkPromotionThenAdd(int state) {
        // The state is passed unchanged to addToCart, which runs whether the lookup succeeds or
        // fails.
        ProductApiClient.getInstance().getPromotions(product.getId(), new ApiCallbacks.ApiCallback<List<Promotion>>() {
            @Override
            public void onSuccess(List<Promotion> promotions) {
                if (promotions != null && !promotions.isEmpty()) {
                    specialOfferId = promotions.get(0).getSpecialOfferObjectId();
                }
                addToCart(state);
            }

            @Override
            public void onFail(Throwable e) {
                addToCart(state);
            }
        });
    }

    /**
     * Snapshots the product and the current selection into a cart or order line, with the argument
     * as the line count. Price precedence, from lowest to highest: the member-discounted spec or
     * base price, then the presell price when presell is on, then the panic price when panic is
     * set.
     */
    private ProductData buildProductData(int quantity) {
        ProductData productData = new ProductData();
        productData.setIntegralShopFlag(product.isIntegralShopFlag());
        productData.setIntegralShopAmount(product.getIntegralShopAmount());
        productData.setIntegralShopPrice(product.getIntegralShopPrice());
        productData.setPresell(product.getPresell());
        // Apply the member-level discount to the unit price committed to the cart.
        if (selectedAttrs != null) {
            productData.setPrice(com.ixdelin.mobile.module.common.helper.LevelDiscounts.applyLevelDiscount(this.context, product.getMemberPriceMap(), selectedAttrs.getPrice()));
            // The spec's presell price overrides only when it is positive.
            if (selectedAttrs.getPresellPrice() > 0 && presell) {
                productData.setPrice(selectedAttrs.getPresellPrice());
            }
            if (!TextUtils.isEmpty(selectedAttrs.getImage())) {
                productData.setImageUrl(selectedAttrs.getImage());
            } else {
                // Without a spec image the first product icon is used, so the icon list must not
                // be empty.
                productData.setImageUrl(product.getIcons().get(0));
            }
            productData.setIntegralShopAmount(selectedAttrs.getIntegralShopAmount());
            productData.setIntegralShopPrice(selectedAttrs.getIntegralShopPrice());
        } else {
            productData.setPrice(com.ixdelin.mobile.module.common.helper.LevelDiscounts.applyLevelDiscount(this.context, product.getMemberPriceMap(), product.getPrice()));
            if (presell) {
                productData.setPrice(product.getPresell().getPresellPrice());
            }
            productData.setImageUrl(product.getIcons().get(0));
        }
        productData.setId(product.getId());
        // The display text joins the name:value pairs with a full-width comma, e.g.
        // Color:Red，Size:M. An empty list leaves only the title.
        String attrText = "";
        for (String s : attrContents) {
            attrText += s + "，";
        }
        if (attrText.length() > 0) {
            String content = attrText.substring(0, attrText.length() - 1);
            productData.setTitle(product.getTitle());
            productData.setAttrContent(content);
        } else {
            productData.setTitle(product.getTitle());
        }
        productData.setCount(quantity);
        productData.setOriginalPrice(product.getOriginalPrice());
        productData.setValid(product.isValid());
        productData.setStock(product.getStock());
        productData.setStockControl(product.getStockControl());
        productData.setCustomAttrKey(buildSelectedAttrIds());
        productData.setIntegralExchangePermit(product.isIntegralExchangePermit());
        productData.setIntegralExchangeScale(product.getIntegralExchangeScale());
        productData.setLabel(subscriptLabel);
        productData.setFreightId(product.getFreightId());
        productData.setChecked(true);
        productData.setNeedPost(product.isNeedPost());
        productData.setPanic(panic);
        productData.setHideBalancePay(product.isHideBalancePay());
        productData.setMallId(product.getMall().getObjectId());
        productData.setMallTitle(product.getMall().getName());
        productData.setPostType(product.getPostType());
        productData.setMallScope(product.getMall());
        productData.setLimitBuy(product.isLimitBuy());
        productData.setLimitBuyNumber(product.getLimitBuyNumber());
        productData.setSerialNumber(product.getSerialNumber());
        productData.setAdditionalFee(product.getAdditionalFee());
        // Wholesale lines keep the raw minimum, and other lines clamp it to at least 1. The
        // increment is copied without clamping.
        if (WholesaleUtils.isPanicWholesale(product)) {
            productData.setWholesalePricesData(product.getWholesalePricesData());
            productData.setWholesaleEnable(true);
            productData.setMinBuyNumber(product.getMinBuyNumber());
        } else {
            productData.setMinBuyNumber(product.getMinBuyNumber() < 1 ? 1 : product.getMinBuyNumber());
        }
        productData.setAddNumber(product.getAddNumber());

        // Panic lines use the panic price, take the panic count as their stock and force stock
        // control to 1.
        if (panic) {
            productData.setPrice(product.getPanicPrice());
            productData.setStock(product.getPanicCount());
            productData.setStockControl(1);
        }
        // The offer type is 0 by default and 3 when an offer id is present.
        productData.setSpecialOfferType(0);
        productData.setSpecialOfferId(specialOfferId);
        if (!TextUtils.isEmpty(specialOfferId)) {
            productData.setSpecialOfferType(3);
        }
        List<Product.Category> categories = this.product.getCategories();
        if (categories != null && categories.size() > 0) {
            List<String> categoryNames = new ArrayList<>();
            for (Product.Category category : categories) {
                categoryNames.add(category.getName());
            }
            productData.setType(categoryNames);
        }
        // Plain values joined by commas, e.g. Red,M, or an empty string when there are no
        // attributes.
        String text = "";
        for (String s : selectedAttrValues) {
            text += s + ",";
        }
        if (text.length() < 1) {
            productData.setAttrText("");
        } else {
            String attr = text.substring(0, text.length() - 1);
            productData.setAttrText(attr);
        }

        return productData;
    }

    /**
     * Finds the cart line for this product whose spec key equals the current key, or that has no
     * key at all. The first match in cart order wins. Each candidate rebuilds the key, which
     * refreshes selectedAttrs.
     */
    private ProductData findCartItem() {
        CartStorage cartStorage = CartStorage.getInstance(context);
        if (cartStorage.getItems() == null || cartStorage.getItems().isEmpty()) return null;
        for (ProductData cartItem : cartStorage.getItems()) {
            if (cartItem.getId() == null || !cartItem.getId().equals(product.getId())) continue;
            if (cartItem.getCustomAttrKey() == null || cartItem.getCustomAttrKey().equals(buildSelectedAttrIds())) {
                return cartItem;
            }
        }
        return null;
    }

    private void refreshPriceAndStock() {
        // Update attr text
        if (attrText != null) {
            attrText.setText(buildAttrTip());
        }

        if (priceText != null) {
            {
                // Uses the spec image when the selected combination has one and the cover
                // otherwise, loaded at 70 by 70 into both image slots.
                String url = selectedAttrs != null ? selectedAttrs.getImage() : "";
                if (TextUtils.isEmpty(url)) url = product.getCoverIcon();
                ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, ImageUrlUtil.toAbsoluteUrl(url), 70, 70)).placeholder(R.mipmap.def_item).centerCrop(true).into(productImage);
                ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, ImageUrlUtil.toAbsoluteUrl(url), 70, 70)).placeholder(R.mipmap.def_item).centerCrop(true).into(productImage2);
            }
        }
        if (stockText != null) {
            stockText.setVisibility(View.VISIBLE);
        }

        // Price precedence for a chosen spec: the discounted price, then the presell price if
        // positive and presell is on, then the points-shop price when that flag is set, and last
        // the wholesale tier price for the current quantity.
        if (selectedAttrs != null) {
            long price = selectedAttrs.getPrice();
            priceText.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceText.centsToYuan(com.ixdelin.mobile.module.common.helper.LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), price))));
            if (selectedAttrs.getPresellPrice() > 0  && presell) {
                price = selectedAttrs.getPresellPrice();
                priceText.setText(String.format(context.getString(R.string.pre_sell_all_price), PriceText.centsToYuan(price)));
                PriceText.setDecimalSizeSpan(priceText, 0.7f, false);
            }
            if (product.isIntegralShopFlag()) {
                priceText.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceText.centsToYuan(selectedAttrs.getIntegralShopPrice())));
            }

            PriceText.setPriceWithIntegral(priceText, product.isIntegralShopFlag(), selectedAttrs.getIntegralShopAmount(), product.isIntegralShopFlag() ? selectedAttrs.getIntegralShopPrice() : selectedAttrs.getPrice());

            // Stock text is shown only when stock control is 1, and zero stock shows the no-stock
            // message.
            if (product.getStockControl() == 1) {
                if (selectedAttrs.getStock() == 0) {
                    stockText.setText(R.string.product_no_stock);
                } else {
                    stockText.setText(String.format(context.getString(R.string.activity_product_detail_stock), selectedAttrs.getStock()));
                    PriceText.replaceUnitText(stockText, product.getUnit());
                }
            } else {
                stockText.setVisibility(View.INVISIBLE);
            }
            if (isWholesale()) {
                long wprice = WholesaleUtils.getWholesalePrice(product.getWholesalePricesData(), buildSelectedAttrIds(), quantity);
                priceText.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceText.centsToYuan(wprice)));
                PriceText.replaceMoneyUnitStyled(priceText, true);
            }
        } else {
            // Without a chosen spec the base price is used, and the presell price overrides it
            // while presell is on.
            long price = product.getPrice();
            priceText.setText(String.format(context.getString(R.string.activity_product_detail_price), PriceText.centsToYuan(com.ixdelin.mobile.module.common.helper.LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), price))));
            if (presell) {
                price = product.getPresell().getPresellPrice();
                priceText.setText(String.format(context.getString(R.string.pre_sell_all_price), PriceText.centsToYuan(price)));
                PriceText.setDecimalSizeSpan(priceText, 0.7f, false);
            }
            PriceText.setPriceWithIntegral(priceText, product.isIntegralShopFlag(), product.getIntegralShopAmount(), product.isIntegralShopFlag() ? product.getIntegralShopPrice() : product.getPrice());

            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    stockText.setText(R.string.product_no_stock);
                } else {
                    stockText.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceText.replaceUnitText(stockText, product.getUnit());
                }
            } else {
                stockText.setVisibility(View.INVISIBLE);
            }
            stockText.setVisibility(View.INVISIBLE);
        }
    }

    // ==================== Config ====================

    public static boolean isFastCartShown(Context context, int position) {
        // The config string lists enabled positions as digits; e.g. 135 enables positions 1, 3 and
        // 5. An empty string, or a position outside 1 to 6, gives false.
        String result = context.getResources().getString(R.string.show_fast_cart_mall_detail);
        if (TextUtils.isEmpty(result)) return false;
        switch (position) {
            case 1:
                return result.contains(String.valueOf(1));
            case 2:
                return result.contains(String.valueOf(2));
            case 3:
                return result.contains(String.valueOf(3));
            case 4:
                return result.contains(String.valueOf(4));
            case 5:
                return result.contains(String.valueOf(5));
            case 6:
                return result.contains(String.valueOf(6));
        }
        return false;
    }

    // ==================== Static cart operations ====================

    public interface ProductsFetchedCallback {
        /**
         * Called after every item has been filled from its fetched product.
         */
        void onComplete();
    }

    /**
     * Fetches each distinct product of the order once, then fills each item with its product's
     * minimum and wholesale data and calls back. If fewer products come back than were requested,
     * it shows a toast and stops without calling back. A failed request never calls back either.
     */
    private static void fetchOrderProducts(final Context context, final Order order, final ProductsFetchedCallback callback) {
        if (order == null || order.getItems() == null || callback == null) {
            return;
        }
        final List<Integer> productIds = new ArrayList<>();
        for (Item item : order.getItems()) {
            // Duplicate product ids are requested once; e.g. items for 7, 7 and 9 request 7 and 9.
            if (!productIds.contains(item.getProductId())) {
                productIds.add(item.getProductId());
            }
        }
        ProductApiClient.getInstance().getProductsByIds(productIds, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> result) {
                if (result == null || result.getResults() == null) {
                    ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                    return;
                }
                // An empty result gets the none-valid message, and a partial result gets the
                // some-invalid message.
                if (result.getResults().size() < productIds.size()) {
                    if (result.getResults().size() == 0) {
                        ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                    } else {
                        ToastUtils.showToast(context, R.string.add_cart_some_products_not_valid);
                    }
                    return;
                }
                for (Item item : order.getItems()) {
                    fillItemFromProduct(result.getResults(), item);
                }
                callback.onComplete();
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * Single-item form of the same fetch, with the same handling of short results and no callback
     * on failure.
     */
    private static void fetchItemProduct(final Context context, final Item item, final ProductsFetchedCallback callback) {
        if (item == null || callback == null) {
            return;
        }
        final List<Integer> productIds = new ArrayList<>();
        productIds.add(item.getProductId());
        ProductApiClient.getInstance().getProductsByIds(productIds, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> result) {
                if (result == null || result.getResults() == null) {
                    ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                    return;
                }
                if (result.getResults().size() < productIds.size()) {
                    if (result.getResults().size() == 0) {
                        ToastUtils.showToast(context, R.string.add_cart_products_not_valid);
                    } else {
                        ToastUtils.showToast(context, R.string.add_cart_some_products_not_valid);
                    }
                    return;
                }
                fillItemFromProduct(result.getResults(), item);
                callback.onComplete();
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * Matches products by numeric id, so their ids must parse as int. It copies the minimum,
     * copies the wholesale data only for panic wholesale products, and leaves an item without a
     * match unchanged.
     */
    private static void fillItemFromProduct(List<Product> products, Item item) {
        for (Product p : products) {
            if (Integer.parseInt(p.getId()) == item.getProductId()) {
                item.setMinBuyNumber(p.getMinBuyNumber());
                if (WholesaleUtils.isPanicWholesale(p)) {
                    item.setWholesaleEnable(true);
                    item.setWholesalePricesData(p.getWholesalePricesData());
                }
            }
        }
    }

    /**
     * Sums the counts of all cart lines for the id across every spec key. A missing or empty cart
     * gives 0.
     */
    public int getCartCount(String productId) {
        List<ProductData> items = cart.getItems();
        int count = 0;
        if (!(items == null || cart.getItems().isEmpty())) {
            for (ProductData cartItem : cart.getItems()) {
                if (cartItem.getId() == null || !cartItem.getId().equals(productId)) {
                    continue;
                }
                count += cartItem.getCount();
            }
        }
        return count;
    }

    /**
     * Collects all cart lines for the id regardless of spec key. It returns an empty list rather
     * than null.
     */
    private List<ProductData> findCartItemsById(String productId) {
        List<ProductData> result = new ArrayList<>();
        if (!(cart.getItems() == null || cart.getItems().isEmpty())) {
            for (ProductData item : cart.getItems()) {
                if (item.getId() != null && item.getId().equals(productId)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Stores the callback before binding, so an add started by the bind reports to it.
     */
    public void bindProductWithCallback(Product product, PurchaseCallback callback) {
        this.purchaseCallback = callback;
        bindProduct(product);
    }

    public interface CartRefreshCallback {
        /**
         * Notified after removeOneFromCart has changed the cart.
         */
        void onComplete();
    }

    /**
     * Replaces the bound product with prod and uses that product's own clamped minimum and step. A
     * product with more than one spec line cannot be reduced from here: it only shows a toast, and
     * the callback does not fire.
     */
    public void removeOneFromCart(Product prod, CartRefreshCallback callback) {
        this.product = prod;
        if (this.product == null) return;

        int min = this.product.getMinBuyNumber();
        int add = this.product.getAddNumber();
        if (min < 1) min = 1;
        if (add < 1) add = 1;

        CartStorage cartStorage = CartStorage.getInstance(context);
        List<ProductData> foundItems = findCartItemsById(this.product.getId());
        if (foundItems == null || foundItems.isEmpty()) return;

        if (foundItems.size() > 1) {
            ToastUtils.showToast(context, R.string.waimai_product_adapter_minus_attr_toast);
            return;
        }

        ProductData cartItem = foundItems.get(0);

        // A line at the minimum is removed entirely. Otherwise one step is subtracted and the
        // result is clamped at the minimum. E.g. with min 2 and step 3, count 8 becomes 5, count 4
        // becomes 2 with a toast, and count 2 is removed.
        if (cartItem.getCount() == min) {
            cartStorage.removeItem(cartItem);
        } else {
            int newCount = cartItem.getCount() - add;
            if (newCount < min) {
                cartItem.setCount(min);
                ToastUtils.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), min, add));
            } else {
                cartItem.setCount(newCount);
            }
            cartStorage.updateItem(cartItem);
        }

        if (callback != null) callback.onComplete();
        if (context instanceof ShopActivity) {
            EventBus.getDefault().post(new AMEvent.WaimaiCart());
        }
    }

    /**
     * Adds one past order item as a new cart line after its product has been refetched and found.
     * The callback fires only after that add.
     */
    public static void addItemToCart(final Context context, final Order order, final Item item, final CartUpdateCallback callback) {
        final CartStorage cartStorage = CartStorage.getInstance(context);
        fetchItemProduct(context, item, new ProductsFetchedCallback() {
            @Override
            public void onComplete() {
                cartStorage.addItem(buildProductDataFromItem(order, item));
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Adds every item of the order as a new cart line after all products have been refetched.
     * Nothing is added if any product is missing.
     */
    public static void addAllOrderItemsToCart(final Context context, final Order order, final CartUpdateCallback callback) {
        final CartStorage cartStorage = CartStorage.getInstance(context);
        fetchOrderProducts(context, order, new ProductsFetchedCallback() {
            @Override
            public void onComplete() {
                for (Item item : order.getItems()) {
                    cartStorage.addItem(buildProductDataFromItem(order, item));
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    public interface CartUpdateCallback {
        /**
         * Notified after items from a past order have been added to the cart.
         */
        void onComplete();
    }

    /**
     * Builds a cart line from a past order item. Price, title, spec text and key, count and image
     * come from the item, while the mall data and the points-shop flag come from the order.
     */
    private static ProductData buildProductDataFromItem(Order order, Item item) {
        ProductData productData = new ProductData();
        productData.setPrice(item.getPrice());
        productData.setTitle(item.getTitle());
        productData.setId(String.valueOf(item.getProductId()));
        if (item.getCustomAttrInfo() != null && item.getCustomAttrInfo().length() > 0) {
            productData.setAttrContent(item.getCustomAttrInfo());
        }
        // A spec key marks the line as stock controlled.
        if (item.getCustomAttrKey() != null && item.getCustomAttrKey().length() > 0) {
            productData.setCustomAttrKey(item.getCustomAttrKey());
            productData.setStockControl(1);
        }
        productData.setCount(item.getCount());
        productData.setImageUrl(item.getCoverIcon());
        productData.setValid(true);
        productData.setChecked(true);
        productData.setMallId(order.getMallId());
        productData.setMallTitle(order.getMallTitle());
        // Divides the item's additional fee by its count to get a per-unit value; e.g. 600 over 3
        // units gives 200.
        productData.setAdditionalFee(item.getAdditionalFee() / item.getCount());
        // An order express value of 3 sets post type 2. Other values leave the post type at its
        // default.
        if (order.getExpress() == 3) {
            productData.setPostType(2);
        }
        productData.setSpecialOfferType(item.getSpecialOfferType());
        productData.setSpecialOfferId(item.getSpecialOfferId());
        productData.setIntegralShopFlag(order.isIntegralShopFlag());
        productData.setIntegralShopAmount(item.getIntegralShopAmount());
        productData.setMinBuyNumber(item.getMinBuyNumber());
        // Wholesale data is copied only when fillItemFromProduct has enabled it on the item.
        if (item.isWholesaleEnable()) {
            productData.setWholesalePricesData(item.getWholesalePricesData());
            productData.setWholesaleEnable(true);
        }
        return productData;
    }
}
