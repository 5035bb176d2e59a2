/*
 * Binds a Product model onto a recycled RecyclerView row that contains two alternative subtrees:
 * an older layout used for flash-sale (panic), group-buy and big-one rows, and a custom layout
 * used for ordinary rows. The entry point bindProductWithFlags decides which subtree is active
 * from the product's promotion fields and the bigOneLayout setting, hides the other, and hands off
 * to bindOldLayout or bindCustomLayout, which use bindPanicCountdown, renderTags and
 * renderActiveLabels for shared pieces. Configuration set through the setters is read on every
 * bind, so it must be in place before the adapter binds rows. Quick-cart buttons go through
 * addToCart and removeOneFromCart, which refetch the product, check the shop state and debounce
 * with two flags shared by every row; countdown ends and cart changes call back into the adapter
 * to rebind.
 */
package com.ixdelin.mobile.module.business.cart;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.SearchActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.api.ProductApiClient;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ButtonStyler;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.LevelDiscounts;
import com.ixdelin.mobile.module.common.helper.NotificationHelper;
import com.ixdelin.mobile.module.common.helper.PrefsStore;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ShareManager;
import com.ixdelin.mobile.module.common.helper.SpanUtils;
import com.ixdelin.mobile.module.common.helper.TimeUtils;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.PreSell;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One renderer serves one adapter and is reused for every row it binds, so its fields hold
 * per-adapter configuration plus a little per-bind scratch state (showPanicAttend, panicActive)
 * that is overwritten at the start of each bind. The adapter creates ProductViewHolder instances
 * and forwards each bind to bindProduct or bindProductWithFlags.
 */
public class ProductItemRenderer {

    /**
     * Used for resources, image loading, dialogs and starting activities; the search click path
     * checks whether it is a SearchActivity, and the panic reminder button casts it to
     * AppCompatActivity to request calendar permissions.
     */
    private Context context;
    /**
     * Read once from an integer resource in the constructor (1 means enabled); quick-cart controls
     * appear only when both this and fastCartVisible are true.
     */
    private boolean fastCartEnabled = false;
    /**
     * Per-screen switch set through the three-argument constructor or setFastCartVisible; combined
     * with fastCartEnabled before any quick-cart or count stepper is shown.
     */
    private boolean fastCartVisible = false;
    /**
     * When true every row is forced into the old layout and its big-one content block, regardless
     * of the product's promotion state.
     */
    private boolean bigOneLayout;
    /**
     * Makes the image half the screen width tall and prefers the product's wide picture when it
     * has one.
     */
    private boolean wideImage = false;
    /**
     * Affects two things: whether the panic attend button may show when displayMode is 3, and the
     * image scale type for wide images in the old layout.
     */
    private boolean compactMode;
    /**
     * Only values 1 and 3 are examined, in the showPanicAttend rule at the start of
     * bindProductWithFlags; the default of 1 lets the attend button show.
     */
    private int displayMode = 1;
    /**
     * Shows the shop link row on both layouts when true.
     */
    private boolean showMallLink;
    /**
     * Requested width passed to the image URL builders; it stays 0 until setImageWidth is called.
     */
    private int imageWidth;
    /**
     * Created once in the constructor and used here only to read the current cart count for the
     * stepper; the add and remove paths build their own helper per request.
     */
    private ProductPurchaseHelper cartManager;
    /**
     * Notified after countdowns end and after stepper cart changes so the affected rows rebind
     * with the new state.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Recomputed at the start of each bind from displayMode and compactMode, then read by the
     * panic branches and bindPanicCountdown to decide whether the attend button may be shown.
     */
    private boolean showPanicAttend = false;
    /**
     * Computed once at construction from the screen width at that moment; used as the image height
     * when wideImage is on.
     */
    private int halfScreenWidth;
    /**
     * Current user id captured at construction; appended to share links as the introducer.
     */
    private String introducerId;
    /**
     * Reset and recomputed at the start of every bindProductWithFlags call, so a value set through
     * setPanicActive only lasts until the next bind.
     */
    boolean panicActive = false;

    /**
     * Writes the flag directly; the next bindProductWithFlags call replaces the value.
     */
    public void setPanicActive(boolean active) {
        this.panicActive = active;
    }

    /**
     * Reads screen width, the quick-cart resource and the user id once, so later changes to any of
     * them are not seen by this instance.
     */
    public ProductItemRenderer(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        halfScreenWidth = PriceText.getScreenWidth(context) / 2;
        this.adapter = adapter;
        // The resource integer must be exactly 1 to enable quick cart; any other value disables
        // it.
        fastCartEnabled = context.getResources().getInteger(R.integer.show_fast_cart_mall) == 1;
        cartManager = new ProductPurchaseHelper(context);
        // If the user logs in or out after the renderer is built, share links keep the id captured
        // here.
        introducerId = AccountManager.getInstance().getUserId(context);
    }

    /**
     * Same as the two-argument constructor, then turns on fastCartVisible for screens that want
     * quick-cart controls.
     */
    public ProductItemRenderer(Context context, RecyclerView.Adapter adapter, boolean fastCartVisible) {
        this(context, adapter);
        this.fastCartVisible = fastCartVisible;
    }

    /**
     * Takes effect on the next bind only; rows already on screen keep their controls until
     * rebound.
     */
    public void setFastCartVisible(boolean fastCartVisible) {
        this.fastCartVisible = fastCartVisible;
    }

    /**
     * Read in both layouts on the next bind to choose the image height and the wide picture.
     */
    public void setWideImage(boolean wideImage) {
        this.wideImage = wideImage;
    }

    /**
     * Width in pixels handed to ImageUrlUtil; leaving it at 0 passes 0 to the URL builders.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Only 1 and 3 change behaviour; see the showPanicAttend rule in bindProductWithFlags.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Read on the next bind to show or hide the shop link row in either layout.
     */
    public void setShowMallLink(boolean showMallLink) {
        this.showMallLink = showMallLink;
    }

    /**
     * Only meaningful together with displayMode 3 and with wideImage in the old layout.
     */
    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
    }

    /**
     * Setting this forces the old layout for every product on the next bind.
     */
    public void setBigOneLayout(boolean bigOneLayout) {
        this.bigOneLayout = bigOneLayout;
    }

    /**
     * Convenience entry for non-search lists; the row click always opens the product detail,
     * subject to the level gate.
     */
    public void bindProduct(final ProductViewHolder holder, final Product product, int position) {
        bindProductWithFlags(holder, product, false, position);
    }

    /**
     * Decides per product whether the old layout (active panic or group-buy, or big-one mode) or
     * the custom layout is shown, then toggles both subtrees and delegates. Passing isFromSearch
     * true makes a row click go to SearchActivity.onProductClick when the context is a
     * SearchActivity.
     */
    public void bindProductWithFlags(final ProductViewHolder holder, final Product product, final boolean isFromSearch, final int position) {
        /* Panic routing: decide which layout to show */
        showPanicAttend = displayMode == 1 || (displayMode == 3 && !compactMode);

        // Needed because the field is shared by every row; without the reset one panic row would
        // push all later rows into the old layout.
        panicActive = false;
        if (product.isPanicSwitch()) {
            // A panic is running while its status is not 2 and the device clock is before
            // panicEnd.
            boolean running = (2 != product.getPanicStatus()
                    && System.currentTimeMillis() < product.getPanicEnd());
            // The sign-up phase counts as open for panic type 3 while signUpEnd is in the future,
            // or for type 2 while the sign-up count is below its minimum and signUpEnd is in the
            // future. Example: type 2, 4 sign-ups, minimum 10, end tomorrow gives true.
            boolean preSignUp = ((product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis())
                    || (product.getPanicType() == 2
                        && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum()
                        && product.getPanicSignUpEnd() > System.currentTimeMillis()));

            // Promotion types 0 and 6 are panic sales; they use the old layout while running or in
            // sign-up.
            if ((product.getPromotionType() == 0
                    || product.getPromotionType() == 6)
                    && (running || preSignUp)) {
                panicActive = true;
            }

            // Promotion types 1 and 2 are group buys; their check uses the server time carried on
            // the product, not the device clock.
            if ((product.getPromotionType() == 1
                    || product.getPromotionType() == 2)
                    && product.getServerTime() < product.getGroupEnd()) {
                panicActive = true;
            }
        }

        // Big-one mode always takes the old layout because only that subtree has the big-one
        // content block.
        if (bigOneLayout) {
            panicActive = true;
        }

        // Both subtrees are set every time because holders are recycled; a holder last used for
        // the other kind of row would otherwise show both.
        if (panicActive) {
            holder.layoutOld.setVisibility(View.VISIBLE);
            holder.layoutCustom.setVisibility(View.GONE);
            bindOldLayout(holder, product, isFromSearch, position);
        } else {
            holder.layoutOld.setVisibility(View.GONE);
            holder.layoutCustom.setVisibility(View.VISIBLE);
            bindCustomLayout(holder, product, isFromSearch, position);
        }
    }

    // ================================================================
    //  OLD LAYOUT — panic / group Buy / bigOneLayout / wideImage + shared fields
    // ================================================================

    private void bindOldLayout(final ProductViewHolder holder, final Product product, final boolean isFromSearch, final int position) {
        // Fills the old subtree for panic, group-buy and big-one rows; it resets shared views
        // first, then either fills the big-one block or walks the promotion cases, returning early
        // when a promotion branch has set its own price. The shop row view may be absent from the
        // inflated layout, hence the null check.
        if (holder.goToShopLayout != null) {
            if (showMallLink) {
                holder.goToShopLayout.setVisibility(View.VISIBLE);
                holder.goToShopLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShopActivity.class);
                        // The shop screen receives the mall object id under the extra key "id".
                        intent.putExtra("id", product.getMallObjectId());
                        context.startActivity(intent);
                    }
                });
                // Prefers the nested mall object's name and falls back to the flat mallName field
                // when the mall object is missing.
                if (product.getMall() != null) {
                    holder.mallShopName.setText(product.getMall().getName());
                } else {
                    holder.mallShopName.setText(product.getMallName());
                }
            } else {
                holder.goToShopLayout.setVisibility(View.GONE);
            }
        }

        // Example: on a 1080 px wide screen the image becomes 540 px tall.
        if (wideImage) {
            holder.productImage.getLayoutParams().height = halfScreenWidth;
            // Big-one or compact rows crop to fill; other wide rows stretch the picture to the
            // view bounds.
            if (bigOneLayout || (compactMode)) {
                holder.productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.productImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        // The wide picture is used only when wideImage is on and the product has one; otherwise
        // the cover icon is loaded, with def_item as both placeholder and error image.
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(context, product.getWidePic(), imageWidth, 0))
                    .placeholder(R.drawable.def_item)
                    .crossFade(true)
                    .error(R.drawable.def_item)
                    .into(holder.productImage);
        } else {
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.getThumbnailUrl(context, product.getCoverIcon(), imageWidth, 0))
                    .placeholder(R.drawable.def_item)
                    .crossFade(true)
                    .error(R.drawable.def_item)
                    .into(holder.productImage);
        }

        // The sold-out label is hidden first so a recycled row does not keep it; the branches
        // below show it again where stock is exhausted.
        if (holder.root.findViewById(R.id.tv_sale_out_label) != null) {
            ToastUtils.logDebug("tv_sale_out_label hide ");
            holder.root.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
        }
        // Search rows inside a SearchActivity skip the level gate and hand the product to the
        // activity; all other clicks go through blockedByLevel before opening the detail.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductClick(product);
                    return;
                }
                if (blockedByLevel(product)) return;
                ProductUtils.openProductDetail(context, product.getId());
            }
        });

        // Big-one mode swaps the normal content block for the big-one block and hides the corner
        // label.
        if (bigOneLayout) {
            holder.productLabel.setVisibility(View.GONE);
            holder.root.findViewById(R.id.content_layout).setVisibility(View.GONE);
            holder.root.findViewById(R.id.content_layout_big_one).setVisibility(View.VISIBLE);
            // Mall tags are shown only when the product has them and the showMallShopTag resource
            // is true.
            String tags = "";
            if (!TextUtils.isEmpty(product.getMallTags()) && context.getResources().getBoolean(R.bool.showMallShopTag)) {
                tags = product.getMallTags();
            }
            if (TextUtils.isEmpty(tags)) {
                holder.productTitleBigOne.setText(product.getTitle());
            } else {
                // The tag text is padded with a space on each side and the span covers exactly
                // that padded prefix. Example: tags "Hot" gives prefix " Hot " of length 5, the
                // full text " Hot  Title", and colouring over characters 0 to 5.
                String mallTagsTitle = " " + tags + " ";
                holder.productTitleBigOne.setText(
                        SpanUtils.clickableColorSpannable(context,
                                mallTagsTitle + " " + product.getTitle(),
                                R.color.white,
                                R.color.text_color_high_light,
                                0,
                                mallTagsTitle.length()));
            }
            // Sold out means stock is controlled (stockControl 1) and stock is 0; without stock
            // control a zero stock does not show the label.
            if (product.getStockControl() == 1 && product.getStock() == 0) {
                ToastUtils.logDebug("item.getStockControl() == 1 && item.getStock() == 0 ");
                if (holder.root.findViewById(R.id.tv_sale_out_label) != null) {
                    holder.root.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
            // The member-level discount is applied to the price in cents, converted to yuan and
            // formatted, then PriceText.setProductPrice is given the view and product to apply its
            // own price display.
            holder.productPriceBigOne.setText(String.format(context.getString(R.string.product_price),
                    PriceText.centsToYuan(LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), product.getPrice()))));
            PriceText.setProductPrice(holder.productPriceBigOne, product);
            if (context.getResources().getBoolean(R.bool.hideProductSales)) {
                holder.productSellCountBigOne.setVisibility(View.GONE);
            } else {
                holder.productSellCountBigOne.setVisibility(View.VISIBLE);
                // Sales shown are the base count plus real sales, formatted by formatCountWan.
                holder.productSellCountBigOne.setText(String.format(context.getString(R.string.product_sell_count), PriceText.formatCountWan(product.getBaseSaleCount() + product.getSaleCount())));
            }

            // Arrival time appears only when the resource flag is on, the product needs posting
            // and its post type is 2.
            if (context.getResources().getBoolean(R.bool.show_index_already_time)
                    && product.isNeedPost()
                    && product.getPostType() == 2) {
                if (holder.arriveLayoutBigOne != null) {
                    holder.arriveLayoutBigOne.setVisibility(View.VISIBLE);
                    holder.arriveTimeBigOne.setText(TimeUtils.formatDeliveryTime(product.getExpectedDeliveryTime()));
                }
            } else if (holder.arriveLayoutBigOne != null && holder.arriveLayoutBigOne.getVisibility() == View.VISIBLE) {
                holder.arriveLayoutBigOne.setVisibility(View.GONE);
            }
            PreSell presell = product.getPresell();
            // Quick-cart controls need both the resource flag and the per-screen flag.
            if (fastCartEnabled && fastCartVisible) {
                // Saturation 0 turns the icon grey; it marks the cart control as unavailable
                // during a presell.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                long currentTimeMillis = System.currentTimeMillis();
                // mallQuickCartStyle 0 shows a single add-to-cart icon; any other value shows the
                // minus / count / plus stepper instead.
                if (context.getResources().getInteger(R.integer.mallQuickCartStyle) == 0) {
                    holder.countLayoutBigOne.setVisibility(View.GONE);
                    if (holder.fastCartBigOne != null) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (blockedByLevel(product)) return;
                                addToCart(product.getId(), null);
                            }
                        };
                        // The icon is greyed and made unclickable while a presell has not started,
                        // or, for presell type 2, until it ends. Example: presell type 2 that
                        // started yesterday and ends tomorrow still greys the icon.
                        if (presell != null && (presell.getPresellStartAt() > currentTimeMillis || (presell.getPresellType() == 2 && presell.getPresellEndAt() > currentTimeMillis))) {
                            holder.fastCartBigOne.setVisibility(View.VISIBLE);
                            holder.fastCartBigOne.setOnClickListener(null);
                            holder.fastCartBigOne.setColorFilter(filter);
                        } else {
                            // Clearing the filter matters on recycled rows that were greyed for a
                            // presell product before.
                            holder.fastCartBigOne.clearColorFilter();
                            if (holder.fastCartBigOne != null) {
                                // Products whose productType or type is 2 never get the icon.
                                if (product.getProductType() != 2 && fastCartEnabled && product.getType() != 2) {
                                    holder.fastCartBigOne.setOnClickListener(listener);
                                    holder.fastCartBigOne.setVisibility(View.VISIBLE);
                                } else {
                                    holder.fastCartBigOne.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // Stepper style: the single icon is hidden and the count layout is shown
                    // unless the product type is 2.
                    holder.fastCartBigOne.setVisibility(View.GONE);
                    if (product.getType() == 2) {
                        holder.countLayoutBigOne.setVisibility(View.GONE);
                    } else {
                        holder.countLayoutBigOne.setVisibility(View.VISIBLE);
                    }
                    // Same presell rule as the icon: the minus and count are hidden and the plus
                    // button is greyed with no listener.
                    if (presell != null && (presell.getPresellStartAt() > currentTimeMillis || (presell.getPresellType() == 2 && presell.getPresellEndAt() > currentTimeMillis))) {
                        holder.countMinusBigOne.setVisibility(View.GONE);
                        holder.countNumberBigOne.setVisibility(View.GONE);
                        holder.countAddBigOne.setOnClickListener(null);
                        holder.countAddBigOne.setColorFilter(filter);
                    } else {
                        holder.countAddBigOne.clearColorFilter();
                        // The cart count comes from cartManager; the minus button and number
                        // appear only when it is above zero.
                        int count = cartManager.getCartCount(product.getId());

                        if (count > 0) {
                            holder.countMinusBigOne.setVisibility(View.VISIBLE);
                            holder.countNumberBigOne.setVisibility(View.VISIBLE);
                            holder.countNumberBigOne.setText(String.valueOf(count));
                        } else {
                            holder.countMinusBigOne.setVisibility(View.GONE);
                            holder.countNumberBigOne.setVisibility(View.GONE);
                        }
                        // The row position is stored on the button and read in the callback so the
                        // adapter refreshes the row that was tapped.
                        holder.countAddBigOne.setTag(position);

                        holder.countAddBigOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Same level gate as blockedByLevel: with member_level_equity 1
                                // and a product limited to levels, a user whose level is not in
                                // the list sees the upgrade dialog and nothing is added.
                                if (context != null && context.getResources().getInteger(R.integer.member_level_equity) == 1 && product.hasLevels()) {
                                    Object currentId = AccountManager.getInstance().getNestedAccountField(context, "level", "id");
                                    // When the account has no integer level id, -1 is used, which
                                    // the product's level list is not expected to contain.
                                    int levelId = currentId instanceof Integer ? (int) currentId : -1;
                                    Level currentLevel = new Level();
                                    currentLevel.setId(levelId);
                                    if (!product.contain(currentLevel)) {
                                        String list = product.getLevelsText();
                                        String confirmContent = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), list);
                                        new AlertDialog.Builder(context)
                                                .setTitle(R.string.mcommon_level_limit_dialog_title)
                                                .setMessage(confirmContent)
                                                .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        // The upgrade page is opened by a deep-link URI
                                                        // built from the app_id string plus the fixed path,
                                                        // sent with a custom action rather than an explicit
                                                        // class.
                                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                                        intent.setAction("ixdelin.action.goto");
                                                        context.startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(R.string.dialog_cancel, null)
                                                .show();
                                        return;
                                    }
                                }
                                // After the add completes the tapped row is rebound so the stepper
                                // shows the new count.
                                addToCart(product.getId(), new ProductPurchaseHelper.PurchaseCallback() {
                                    @Override
                                    public void onComplete() {
                                        adapter.notifyItemChanged((Integer) view.getTag());
                                    }
                                });
                            }
                        });
                        holder.countMinusBigOne.setTag(position);
                        holder.countMinusBigOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // The remove path refetches the product and calls the helper; the
                                // row is refreshed on completion.
                                removeOneFromCart(product.getId(), new ProductPurchaseHelper.CartRefreshCallback() {
                                    @Override
                                    public void onComplete() {
                                        adapter.notifyItemChanged((Integer) view.getTag());
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                // With quick cart off both the icon and the stepper are hidden.
                holder.fastCartBigOne.setVisibility(View.GONE);
                holder.countLayoutBigOne.setVisibility(View.GONE);
            }
        } else {
            // Non-big-one rows restore the normal content block and hide the big-one block, both
            // null-checked because the views may be absent.
            if (holder.root.findViewById(R.id.content_layout) != null) {
                holder.root.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
            }
            if (holder.root.findViewById(R.id.content_layout_big_one) != null) {
                holder.root.findViewById(R.id.content_layout_big_one).setVisibility(View.GONE);
            }
            String tags = "";
            if (!TextUtils.isEmpty(product.getMallTags()) && context.getResources().getBoolean(R.bool.showMallShopTag)) {
                tags = product.getMallTags();
            }
            if (TextUtils.isEmpty(tags)) {
                holder.productTitle.setText(product.getTitle());
            } else {
                String mallTagsTitle = " " + tags + " ";
                holder.productTitle.setText(
                        SpanUtils.clickableColorSpannable(context,
                                mallTagsTitle + " " + product.getTitle(),
                                R.color.white,
                                R.color.text_color_high_light,
                                0,
                                mallTagsTitle.length()));
            }
            // Reset to visible because the panic and group branches below hide the sales count.
            holder.productSellCount.setVisibility(View.VISIBLE);
            if (holder.sellCartLayout != null) {
                // The sales-and-cart row is hidden for products whose productType or type is 2.
                if (product.getProductType() != 2 && product.getType() != 2) {
                    holder.sellCartLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.sellCartLayout.setVisibility(View.GONE);
                }
            }
            holder.productLabel.setVisibility(View.VISIBLE);
            // Subscript codes 1 to 5 map to a text and colour pair; any other value hides the
            // label.
            switch (product.getSubscript()) {
                case 1:
                    holder.productLabel.setText(R.string.product_subscript_hot);
                    holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                    break;
                case 2:
                    holder.productLabel.setText(R.string.product_subscript_panic);
                    holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                    break;
                case 3:
                    holder.productLabel.setText(R.string.product_subscript_recommend);
                    holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                    break;
                case 4:
                    holder.productLabel.setText(R.string.product_subscript_special);
                    holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                    break;
                case 5:
                    holder.productLabel.setText(R.string.product_prepare_stock);
                    holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                    break;
                default:
                    holder.productLabel.setVisibility(View.GONE);
            }
            // The attend button starts hidden with a detail-opening click; the panic branches
            // reveal it and may replace its text and listener.
            holder.panicAttendButton.setVisibility(View.GONE);
            ButtonStyler.setPanicBackground(holder.panicAttendButton);
            holder.panicAttendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductUtils.openProductDetail(context, product.getId());
                }
            });
            // The progress bar is hidden by default and shown only in the sign-up branch and in
            // bindPanicCountdown's running branch.
            if (holder.panicProgressLayout != null) {
                holder.panicProgressLayout.setVisibility(View.GONE);
            }
            // Each promotion case either sets its own price and returns, or breaks out to the
            // regular price and sales display at the end of the method.
            if (product.isPanicSwitch()) {
                switch (product.getPromotionType()) {
                    case 1:
                    case 2:
                        if (product.getStockControl() == 1 && product.getStock() == 0) {
                            if (holder.root.findViewById(R.id.tv_sale_out_label) != null) {
                                holder.root.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                            }
                        }
                        // While the group buy has not ended by server time, the group price
                        // replaces the regular price and the sales and cart row are hidden.
                        if (product.getServerTime() < product.getGroupEnd()) {
                            holder.productSellCount.setVisibility(View.GONE);
                            if (holder.sellCartLayout != null) {
                                holder.sellCartLayout.setVisibility(View.GONE);
                            }
                            // The group price is cast to long before conversion from cents to
                            // yuan.
                            holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan((long) product.getGroupPrice())));
                            PriceText.replaceMoneyUnitStyled(holder.productPrice, true);
                            holder.limitBuyLabel.setVisibility(View.GONE);

                            // Once the group buy has begun, the member avatars and join button are
                            // shown; before that the timer shows the wait until it begins.
                            if (product.getGroupBegin() < product.getServerTime()) {
                                holder.timerLayout.setVisibility(View.GONE);
                                holder.groupLayout.setVisibility(View.VISIBLE);
                                holder.groupMember1.setVisibility(View.GONE);
                                holder.groupMember2.setVisibility(View.GONE);
                                // At most two avatars are shown, each requested at 40 by 40 and
                                // cropped to a circle; a list of one shows only the first.
                                if (product.getGroupMems() != null) {
                                    if (product.getGroupMems().size() > 0) {
                                        holder.groupMember1.setVisibility(View.VISIBLE);
                                        ImageLoaderUtils.newBuilderFor(context)
                                                .load(ImageUrlUtil.buildFixedSizeUrl(context, product.getGroupMems().get(0).getIcon(), 40, 40))
                                                .placeholder(R.drawable.ic_user)
                                                .crossFade(true)
                                                .circleCrop()
                                                .into(holder.groupMember1);
                                    }
                                    if (product.getGroupMems().size() > 1) {
                                        holder.groupMember2.setVisibility(View.VISIBLE);
                                        ImageLoaderUtils.newBuilderFor(context)
                                                .load(ImageUrlUtil.buildFixedSizeUrl(context, product.getGroupMems().get(1).getIcon(), 40, 40))
                                                .placeholder(R.drawable.ic_user)
                                                .crossFade(true)
                                                .circleCrop()
                                                .into(holder.groupMember2);
                                    }
                                }
                                holder.groupPurchaseButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ProductUtils.openProductDetail(context, product.getId());
                                    }
                                });
                                ButtonStyler.setButtonBackground(holder.groupPurchaseButton);
                            } else {
                                holder.timerLayout.setVisibility(View.VISIBLE);
                                holder.groupLayout.setVisibility(View.GONE);

                                // Over one day (86,400,000 ms) the wait is shown in whole days
                                // rounded up. Example: 30 hours is 1.25 days and shows as 2.
                                if (product.getGroupBegin() - product.getServerTime() > 1000 * 60 * 60 * 24) {
                                    int timeLeft = (int) Math.ceil(((product.getGroupBegin() - product.getServerTime()) / (1000.0 * 60 * 60 * 24)));
                                    String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_group_by_day), timeLeft);
                                    // The highlighted span starts at the first occurrence of the
                                    // day number in the formatted string.
                                    int spanFrom = text.indexOf(String.valueOf(timeLeft));
                                    holder.timerLabel.setText(SpanUtils.colorSpannable(context, text, R.color.text_color_high_light, spanFrom, spanFrom + String.valueOf(timeLeft).length()));
                                    holder.countdownView.setVisibility(View.GONE);
                                } else {
                                    holder.timerLabel.setText(R.string.pro_product_adapter_wait_group_start);
                                    holder.countdownView.setVisibility(View.VISIBLE);
                                    // Under one day a live countdown runs for the remaining
                                    // milliseconds by server time.
                                    holder.countdownView.start(product.getGroupBegin() - product.getServerTime());
                                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            // Moving serverTime one second past the group start
                                            // makes the next bind take the started branch; the
                                            // whole list is rebound because the row position is
                                            // not tracked here.
                                            product.setServerTime(product.getGroupBegin() + 1000);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                            // Returning skips the regular price block below, which would otherwise
                            // overwrite the group price.
                            return;
                        }
                        // A finished group buy falls through to the regular price display.
                        break;
                    case 0:
                    case 6:
                        // A panic product with zero remaining panic stock shows the sold-out label
                        // unless the panic status is 2.
                        if (product.getPanicCount() == 0 && 2 != product.getPanicStatus()) {
                            ToastUtils.logDebug("库存为0");
                            if (holder.root.findViewById(R.id.tv_sale_out_label) != null) {
                                ToastUtils.logDebug("tv_sale_out_label show ");
                                holder.root.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                            }
                        }
                        // Type 1 is a plain timed panic: bindPanicCountdown returns true when it
                        // filled the row, otherwise the regular display follows.
                        if (product.getPanicType() == 1) {
                            if (bindPanicCountdown(holder, product)) return;
                            break;
                        }
                        // Same sign-up condition as in bindProductWithFlags; while it holds the
                        // panic price and sign-up information replace the regular price.
                        if ((product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis())
                                || (product.getPanicType() == 2 && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum() && product.getPanicSignUpEnd() > System.currentTimeMillis())) {
                            holder.productSellCount.setVisibility(View.GONE);
                            if (holder.sellCartLayout != null)
                                holder.sellCartLayout.setVisibility(View.GONE);
                            holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPanicPrice())));
                            PriceText.replaceMoneyUnitStyled(holder.productPrice, true);
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            holder.groupLayout.setVisibility(View.GONE);
                            holder.limitBuyLabel.setVisibility(View.VISIBLE);
                            // Before sign-up opens the label reads as coming soon and the timer
                            // counts to the sign-up start.
                            if (System.currentTimeMillis() < product.getPanicSignUpBegin()) {
                                if (showPanicAttend) {
                                    holder.panicAttendButton.setVisibility(View.VISIBLE);
                                    holder.panicAttendButton.setText(R.string.bbc_panic_go_attend);
                                }
                                holder.limitBuyLabel.setText(R.string.pro_product_adapter_will_sign_up);
                                // Same day rule as the group timer: more than 24 hours shows
                                // rounded-up days.
                                if (product.getPanicSignUpBegin() - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
                                    int timeLeft = (int) Math.ceil(((product.getPanicSignUpBegin() - System.currentTimeMillis()) / (1000.0 * 60 * 60 * 24)));
                                    String text = String.format(context.getString(R.string.bbc_product_adapter_wait_sign_up_by_day), timeLeft);
                                    int spanFrom = text.indexOf(String.valueOf(timeLeft));
                                    holder.timerLabel.setText(SpanUtils.colorSpannable(context, text, R.color.panic_color, spanFrom, spanFrom + String.valueOf(timeLeft).length()));
                                    holder.countdownView.setVisibility(View.GONE);
                                } else {
                                    holder.timerLabel.setText(R.string.bbc_product_adapter_wait_sign_up);
                                    holder.countdownView.setVisibility(View.VISIBLE);
                                    holder.countdownView.start((product.getPanicSignUpBegin()) - System.currentTimeMillis());
                                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            // When the sign-up countdown ends, the sign-up begin
                                            // is moved two seconds ahead of now and every row is
                                            // rebound.
                                            product.setPanicSignUpBegin(System.currentTimeMillis() + 2000);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                // After sign-up opens: while still under the minimum (type 2) or
                                // before sign-up end (type 3), the row shows how many have signed
                                // up, highlighted in the panic colour.
                                if ((product.getPanicType() == 2 && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum())
                                        || (product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis())) {
                                    if (showPanicAttend) {
                                        holder.panicAttendButton.setVisibility(View.VISIBLE);
                                        holder.panicAttendButton.setText(R.string.bbc_panic_go_attend);
                                    }
                                    holder.productSellCount.setVisibility(View.GONE);
                                    holder.countdownView.setVisibility(View.GONE);
                                    if (holder.sellCartLayout != null)
                                        holder.sellCartLayout.setVisibility(View.GONE);
                                    holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPanicPrice())));
                                    PriceText.replaceMoneyUnitStyled(holder.productPrice, true);
                                    holder.timerLayout.setVisibility(View.VISIBLE);
                                    holder.groupLayout.setVisibility(View.GONE);
                                    holder.limitBuyLabel.setVisibility(View.VISIBLE);
                                    holder.limitBuyLabel.setText(R.string.pro_product_adapter_limit_buy);
                                    String text = String.format(context.getString(R.string.bbc_product_adapter_attend_number), product.getPanicSignUpNumber());
                                    int spanFrom = text.indexOf(String.valueOf(product.getPanicSignUpNumber()));
                                    holder.timerLabel.setText(SpanUtils.colorSpannable(context, text, R.color.panic_color, spanFrom, spanFrom + String.valueOf(product.getPanicSignUpNumber()).length()));
                                } else {
                                    // Otherwise the model is switched to type 1 so this and later
                                    // binds treat it as a plain timed panic and show its
                                    // countdown.
                                    product.setPanicType(1);
                                    bindPanicCountdown(holder, product);
                                }

                                // Sold share is already / (remaining + already) in whole percent,
                                // and an empty remaining stock shows a full bar at 100. Example: 3
                                // sold of 300 total gives 1; 1 sold of 300 gives 0, shown as 1 so
                                // a sale is never shown as zero.
                                if (holder.panicProgressLayout != null) {
                                    holder.panicProgressLayout.setVisibility(View.VISIBLE);
                                    if (product.getPanicCount() == 0) {
                                        holder.panicProgress.setMax(1);
                                        holder.panicProgress.setProgress(1);
                                        holder.panicProgressText.setText(String.format(context.getString(R.string.panic_sell_already), 100));
                                    } else {
                                        holder.panicProgress.setMax(product.getPanicCount() + product.getAlreadyPanicCount());
                                        holder.panicProgress.setProgress(product.getAlreadyPanicCount());

                                        final int percent = product.getAlreadyPanicCount() * 100 / (product.getPanicCount() + product.getAlreadyPanicCount());
                                        int percentDis = (percent == 0 && product.getAlreadyPanicCount() > 0) ? 1 : percent;
                                        holder.panicProgressText.setText(String.format(context.getString(R.string.panic_sell_already), percentDis));
                                    }
                                }
                            }
                            // The sign-up branch always returns, keeping the panic price it set.
                            return;
                        } else if (bindPanicCountdown(holder, product)) {
                            return;
                        }
                        break;
                }
            } else {
                // Products without the panic switch show sold-out only when stock is controlled
                // and zero.
                if (product.getStockControl() == 1 && product.getStock() == 0) {
                    ToastUtils.logDebug("item.getStockControl() == 1 && item.getStock() == 0 ");
                    if (holder.root.findViewById(R.id.tv_sale_out_label) != null) {
                        holder.root.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                    }
                }
            }
            // Regular price path: the member-level discount is applied, then
            // PriceText.setProductPrice is given the view and product.
            holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), product.getPrice()))));
            PriceText.setProductPrice(holder.productPrice, product);
            // Panic and group views are hidden because every branch that keeps them returned
            // earlier.
            holder.timerLayout.setVisibility(View.GONE);
            holder.groupLayout.setVisibility(View.GONE);
            holder.limitBuyLabel.setVisibility(View.GONE);
            holder.productSellCount.setText(String.format(context.getString(R.string.product_sell_count), PriceText.formatCountWan(product.getBaseSaleCount() + product.getSaleCount())));
            // The old layout's quick-cart icon exists only in some item layouts, hence the null
            // check.
            if (holder.fastCartIcon != null) {
                if (fastCartEnabled && fastCartVisible) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The level gate runs before the add; no callback is passed, so the
                            // row is not rebound afterwards.
                            if (blockedByLevel(product)) return;
                            addToCart(product.getId(), null);
                        }
                    };
                    holder.fastCartIcon.setOnClickListener(listener);
                    holder.fastCartIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.fastCartIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    // ================================================================
    //  CUSTOM LAYOUT — normal Buy / wideImage on custom itemView / not bigOneLayout
    // ================================================================

    private void bindCustomLayout(final ProductViewHolder holder, final Product product, final boolean isFromSearch, final int position) {
        // ---- mall link (custom IDs) ----
        if (holder.goToShopCustomLayout != null) {
            // Fills the custom subtree for ordinary rows: shop link, image, title and tags, price
            // with optional wholesale or presell override, extras after the price, and then either
            // a share button or the quick-cart controls. Unlike the old layout it has no early
            // returns, so every section runs on every bind.
            if (showMallLink) {
                holder.goToShopCustomLayout.setVisibility(View.VISIBLE);
                holder.goToShopCustomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShopActivity.class);
                        intent.putExtra("id", product.getMallObjectId());
                        context.startActivity(intent);
                    }
                });
                if (product.getMall() != null) {
                    holder.mallShopNameCustom.setText(product.getMall().getName());
                } else {
                    holder.mallShopNameCustom.setText(product.getMallName());
                }
            } else {
                holder.goToShopCustomLayout.setVisibility(View.GONE);
            }
        }

        // ---- wideImage on the custom product_image ----
        PreSell presell = product.getPresell();
        // Only the height is set here; the scale type is left as the layout defines it.
        if (wideImage) {
            holder.productImageCustom.getLayoutParams().height = halfScreenWidth;
        }

        // The wide picture is requested at a fixed height of 150 through buildFixedSizeUrl; the
        // cover icon is requested with height 0.
        if (wideImage && !TextUtils.isEmpty(product.getWidePic())) {
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.buildFixedSizeUrl(context, product.getWidePic(), imageWidth, 150))
                    .placeholder(R.drawable.def_item)
                    .crossFade(true)
                    .error(R.drawable.def_item)
                    .into(holder.productImageCustom);
        } else {
            ImageLoaderUtils.newBuilderFor(context)
                    .load(ImageUrlUtil.buildFixedSizeUrl(context, product.getCoverIcon(), imageWidth, 0))
                    .placeholder(R.drawable.def_item)
                    .error(R.drawable.def_item)
                    .crossFade(true)
                    .into(holder.productImageCustom);
        }

        // The custom sold-out label is reset here and shown again near the end only when stock is
        // controlled and zero.
        if (holder.root.findViewById(R.id.tv_sale_out_label_custom) != null) {
            holder.root.findViewById(R.id.tv_sale_out_label_custom).setVisibility(View.GONE);
        }

        // ---- title ----
        String tags = "";
        // Same tag prefix rule as the old layout: padded tags are coloured and prepended to the
        // title.
        if (!TextUtils.isEmpty(product.getMallTags()) && context.getResources().getBoolean(R.bool.showMallShopTag)) {
            tags = product.getMallTags();
        }

        if (TextUtils.isEmpty(tags)) {
            holder.productTitleCustom.setText(product.getTitle());
        } else {
            String mallTagsTitle = " " + tags + " ";
            holder.productTitleCustom.setText(
                    SpanUtils.clickableColorSpannable(context,
                            mallTagsTitle + " " + product.getTitle(),
                            R.color.white,
                            R.color.text_color_high_light,
                            0,
                            mallTagsTitle.length()));
        }

        // ---- tags ----
        if (!context.getResources().getBoolean(R.bool.showProductTag)) {
            // Tags are rendered only when the showProductTag resource is true; renderTags hides
            // the row itself when the list is null or empty.
            holder.tagLayoutCustom.setVisibility(View.GONE);
        } else {
            renderTags(holder.tagLayoutCustom, product.getTag());
        }

        // ---- price ----
        // Wholesale price display
        long priceToShow;
        boolean skipExtraDisplay = false;
        // Panic wholesale products show the minimum wholesale price and set skipExtraDisplay so no
        // point deduction is shown for them.
        if (WholesaleUtils.isPanicWholesale(product)) {
            priceToShow = product.getWholesalePricesData().getMinPrice();
            holder.productPriceCustom.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(priceToShow)));
            PriceText.replaceMoneyUnitStyled(holder.productPriceCustom, true);
            skipExtraDisplay = true;
        } else {
            // Normal price handling
            priceToShow = LevelDiscounts.applyLevelDiscount(context, product.getMemberPriceMap(), product.getPrice());
            // A presell that has not yet ended replaces the price with the presell price and
            // rewrites the title with a bracketed presell prefix, which drops any mall tag span
            // set above.
            if (presell != null && presell.getPresellEndAt() > System.currentTimeMillis()) {
                priceToShow = presell.getPresellPrice();
                holder.productTitleCustom.setText("[".concat(context.getString(R.string.pre_sell_title)).concat("]").concat(product.getTitle()));
            }
            // priceToShow is kept in cents because the point deduction below is computed from it.
            holder.productPriceCustom.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(priceToShow)));
            PriceText.setProductPrice(holder.productPriceCustom, product);
        }

        // ---- point deduction ----
        if (product.getPresell() != null && product.getPresell().getPresellEndAt() > System.currentTimeMillis() && product.getPresell().getPresellType() == 2) {
            // An active type-2 presell always hides the deduction line, even when points are
            // allowed.
            holder.privilegeCustom.setVisibility(View.GONE);
        } else if (context.getResources().getBoolean(R.bool.showPointDeduction)
                && product.isIntegralExchangePermit()
                && product.getIntegralExchangeScale() > 0
                && !skipExtraDisplay) {
            // Deduction in cents is priceToShow times the exchange scale divided by 100 with
            // integer division. Example: 1999 cents with scale 10 gives 199 cents, shown as 1.99.
            holder.privilegeCustom.setVisibility(View.VISIBLE);
            holder.privilegeCustom.setText(String.format(context.getString(R.string.product_item_custom_deduction), PriceText.centsToYuan(priceToShow * product.getIntegralExchangeScale() / 100)));
            PriceText.replaceMoneyUnitPlain(holder.privilegeCustom);
        } else {
            holder.privilegeCustom.setVisibility(View.GONE);
        }

        // ---- earnings / distribution ----
        holder.productEarningCustom.setVisibility(View.GONE);
        // All three post-price extras are hidden first, then the afterPrice resource picks at most
        // one: 1 activity labels, 2 share earning, 3 unit, 4 savings; other values leave all
        // hidden.
        holder.productUnitCustom.setVisibility(View.GONE);
        holder.activeContainerCustom.setVisibility(View.GONE);
        // Points-shop products never show any of these extras.
        if (!product.isIntegralShopFlag()) {
            switch (context.getResources().getInteger(R.integer.afterPrice)) {
                case 1:
                    holder.activeContainerCustom.setVisibility(View.VISIBLE);
                    // Activity labels come from the marketing type bitmask only for panic products
                    // with promotion type 3; others pass 0, which just clears the container.
                    if (product.isPanicSwitch() && product.getPromotionType() == 3) {
                        renderActiveLabels(holder.activeContainerCustom, product.getMarketingType());
                    } else {
                        renderActiveLabels(holder.activeContainerCustom, 0);
                    }
                    break;
                case 2:
                    PriceText.setShareEarning(holder.productEarningCustom, product.getDistributionBenefits());
                    break;
                case 3:
                    if (TextUtils.isEmpty(product.getUnit())) {
                        holder.productUnitCustom.setVisibility(View.GONE);
                    } else {
                        holder.productUnitCustom.setVisibility(View.VISIBLE);
                        // Example: unit "kg" is shown as " / kg" after the price.
                        holder.productUnitCustom.setText(String.valueOf(" / ".concat(product.getUnit())));
                    }
                    break;
                case 4:
                    PriceText.setShareSaving(holder.productEarningCustom, product.getSavedMoney());
                    break;
            }
        }

        // ---- original price ----
        if (context.getResources().getBoolean(R.bool.showOriginPrice)) {
            // The original price is struck through by adding STRIKE_THRU_TEXT_FLAG to the existing
            // paint flags.
            holder.originalPriceCustom.setVisibility(View.VISIBLE);
            holder.originalPriceCustom.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getOriginalPrice())));
            holder.originalPriceCustom.setPaintFlags(holder.originalPriceCustom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            PriceText.replaceMoneyUnit(holder.originalPriceCustom);
        } else {
            holder.originalPriceCustom.setVisibility(View.GONE);
        }

        // ---- comment ----
        if (context.getResources().getInteger(R.integer.showCommentStyle) == 1) {
            holder.commentCustom.setVisibility(View.VISIBLE);
            // goodScale is a fraction; multiplying by 100 and casting truncates. Example: 0.987
            // shows as 98%.
            int percent = (int) (product.getGoodScale() * 100);
            holder.commentCustom.setText(String.format(context.getString(R.string.product_item_custom_comment), product.getCommentNum(), percent + "%"));
        } else {
            holder.commentCustom.setVisibility(View.GONE);
        }

        // ---- sell count ----
        if (context.getResources().getBoolean(R.bool.hideProductSales)) {
            // Sales are base plus real sales, as in the old layout, unless hideProductSales is
            // set.
            holder.sellCountCustom.setVisibility(View.GONE);
        } else {
            holder.sellCountCustom.setVisibility(View.VISIBLE);
            holder.sellCountCustom.setText(String.format(
                    context.getString(R.string.product_sell_count),
                    PriceText.formatCountWan(product.getBaseSaleCount() + product.getSaleCount())));
        }

        // ---- click ----
        View.OnClickListener openDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search rows inside SearchActivity bypass the level gate and the detail screen;
                // other clicks are gated by blockedByLevel.
                if (isFromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductClick(product);
                } else {
                    if (blockedByLevel(product)) return;
                    ProductUtils.openProductDetail(context, product.getId());
                }
            }
        };
        holder.root.setOnClickListener(openDetail);

        // ---- label (custom IDs) ----
        holder.labelCustom.setVisibility(View.VISIBLE);
        // Same subscript mapping as the old layout, applied to the custom label.
        switch (product.getSubscript()) {
            case 1:
                holder.labelCustom.setText(R.string.product_subscript_hot);
                holder.labelCustom.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                holder.labelCustom.setText(R.string.product_subscript_panic);
                holder.labelCustom.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                holder.labelCustom.setText(R.string.product_subscript_recommend);
                holder.labelCustom.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                holder.labelCustom.setText(R.string.product_subscript_special);
                holder.labelCustom.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                holder.labelCustom.setText(R.string.product_prepare_stock);
                holder.labelCustom.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.labelCustom.setVisibility(View.GONE);
                break;
        }

        // ---- out of stock ----
        if (product.getStockControl() == 1 && product.getStock() == 0) {
            // Sold out requires stock control 1 and stock 0.
            ToastUtils.logDebug("item.getStockControl() == 1 && item.getStock() == 0 ");
            if (holder.root.findViewById(R.id.tv_sale_out_label_custom) != null) {
                holder.root.findViewById(R.id.tv_sale_out_label_custom).setVisibility(View.VISIBLE);
            }
        }

        // ---- arrival time ----
        if (context.getResources().getBoolean(R.bool.show_index_already_time)
                && product.isNeedPost()
                && product.getPostType() == 2
                && product.getExpectedDeliveryTime() > 0) {
            // The custom layout also requires a positive expected delivery time before showing
            // arrival; the big-one branch does not check it.
            if (holder.arriveLayoutCustom != null) {
                holder.arriveLayoutCustom.setVisibility(View.VISIBLE);
                holder.arriveTimeCustom.setText(TimeUtils.formatDeliveryTime(product.getExpectedDeliveryTime()));
            }
        } else if (holder.arriveLayoutCustom != null && holder.arriveLayoutCustom.getVisibility() == View.VISIBLE) {
            holder.arriveLayoutCustom.setVisibility(View.GONE);
        }

        // ---- share / fast-cart / count (custom IDs) ----
        if (context.getResources().getInteger(R.integer.show_distribution_profits) == 1
                && context.getResources().getBoolean(R.bool.showShareProfitsButton)
                && product.getDistributionBenefits() >= 1) {
            // When distribution profits are enabled by both resources and the product carries a
            // benefit of at least 1, the share button replaces both quick-cart controls.
            holder.shareEarnButton.setVisibility(View.VISIBLE);
            holder.fastCartCustom.setVisibility(View.GONE);
            holder.countLayout.setVisibility(View.GONE);
            holder.shareEarnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = product.getTitle();
                    // The mini-program path starts from a fixed page and is built by
                    // ShareManager.buildPageUrl; when mini_program_share_is_new is set it is
                    // replaced by a jump URL carrying productId and, when known, introducerId.
                    String shareUrl = "/pages/b2b2c/product/detail/index";
                    shareUrl = ShareManager.buildPageUrl(context, shareUrl, "mall/product/" + product.getId());
                    if (context.getResources().getBoolean(R.bool.mini_program_share_is_new)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("productId", product.getId());
                        if (!TextUtils.isEmpty(introducerId))
                            map.put("introducerId", introducerId);
                        shareUrl = ShareManager.buildJumpUrl(context, "product_bbc_detail_index", map);
                    }

                    // The web link is the default share host plus the product path, with the user
                    // id appended as uid when one was captured at construction.
                    String defaultUrl = ShareManager.getDefaultShareUrl(context) + "/mall/product/" + product.getId();
                    if (!TextUtils.isEmpty(introducerId)) {
                        defaultUrl = defaultUrl + "?uid=" + introducerId;
                    }
                    String miniProgram = shareUrl;
                    // The cover icon is sent only when present; an empty one becomes null so the
                    // share sheet gets no empty image URL.
                    ShareManager.share(context, new ShareContent.Builder()
                            .title(title)
                            .desc(product.getDescription())
                            .earning(product.getDistributionBenefits())
                            .picUrl(TextUtils.isEmpty(product.getCoverIcon()) ? null : product.getCoverIcon())
                            .shareUrl(defaultUrl)
                            .circleShare(true)
                            .circleShareType(4)
                            .circleShareId(product.getId())
                            .copyToShare(true)
                            .miniProgramPath(miniProgram)
                            .build());
                }
            });
        } else {
            // Without the share button, the custom quick-cart controls follow the same rules as
            // the big-one block.
            holder.shareEarnButton.setVisibility(View.GONE);

            // ---- fast-cart icon (custom IDs) ----
            if (fastCartEnabled && fastCartVisible) {
                // Greyscale filter used to mark the cart control as unavailable during a presell.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                long currentTimeMillis = System.currentTimeMillis();

                // Style 0 uses the single icon; any other value uses the stepper.
                if (context.getResources().getInteger(R.integer.mallQuickCartStyle) == 0) {
                    // Style 0: fast-cart icon, hide count
                    holder.countLayout.setVisibility(View.GONE);

                    if (holder.fastCartCustom != null) {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (blockedByLevel(product)) return;
                                addToCart(product.getId(), null);
                            }
                        };
                        // Greyed and unclickable while a presell has not started, or, for presell
                        // type 2, until its end time.
                        if (presell != null && (presell.getPresellStartAt() > currentTimeMillis || (presell.getPresellType() == 2 && presell.getPresellEndAt() > currentTimeMillis))) {
                            holder.fastCartCustom.setVisibility(View.VISIBLE);
                            holder.fastCartCustom.setOnClickListener(null);
                            holder.fastCartCustom.setColorFilter(filter);
                        } else {
                            // Cleared so a recycled row previously greyed for a presell product
                            // shows a normal icon.
                            holder.fastCartCustom.clearColorFilter();
                            if (holder.fastCartCustom != null) {
                                // Products whose productType or type is 2 never get the icon.
                                if (product.getProductType() != 2 && fastCartEnabled && product.getType() != 2) {
                                    holder.fastCartCustom.setOnClickListener(listener);
                                    holder.fastCartCustom.setVisibility(View.VISIBLE);
                                } else {
                                    holder.fastCartCustom.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // Style != 0: hide fast-cart icon, show count layout
                    holder.fastCartCustom.setVisibility(View.GONE);
                    // Type 2 products keep the stepper hidden even in stepper style.
                    if (product.getType() == 2) {
                        holder.countLayout.setVisibility(View.GONE);
                    } else {
                        holder.countLayout.setVisibility(View.VISIBLE);
                    }
                    // During a presell only the plus button stays, greyed and without a listener.
                    if (presell != null && (presell.getPresellStartAt() > currentTimeMillis || (presell.getPresellType() == 2 && presell.getPresellEndAt() > currentTimeMillis))) {
                        holder.countMinus.setVisibility(View.GONE);
                        holder.countNumber.setVisibility(View.GONE);
                        holder.countAdd.setOnClickListener(null);
                        holder.countAdd.setColorFilter(filter);
                    } else {
                        holder.countAdd.clearColorFilter();
                        // The minus button and number are shown only when cartManager reports more
                        // than zero of this product.
                        int count = cartManager.getCartCount(product.getId());

                        if (count > 0) {
                            holder.countMinus.setVisibility(View.VISIBLE);
                            holder.countNumber.setVisibility(View.VISIBLE);
                            holder.countNumber.setText(String.valueOf(count));
                        } else {
                            holder.countMinus.setVisibility(View.GONE);
                            holder.countNumber.setVisibility(View.GONE);
                        }
                        // The tag carries the adapter position so the completion callback
                        // refreshes the tapped row.
                        holder.countAdd.setTag(position);

                        holder.countAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Same gate as blockedByLevel: a user whose level is not in the
                                // product's level list sees the upgrade dialog instead of adding.
                                if (context != null && context.getResources().getInteger(R.integer.member_level_equity) == 1 && product.hasLevels()) {
                                    Object currentId = AccountManager.getInstance().getNestedAccountField(context, "level", "id");
                                    int levelId = currentId instanceof Integer ? (int) currentId : -1;
                                    Level currentLevel = new Level();
                                    currentLevel.setId(levelId);
                                    if (!product.contain(currentLevel)) {
                                        String list = product.getLevelsText();
                                        String confirmContent = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), list);
                                        new AlertDialog.Builder(context)
                                                .setTitle(R.string.mcommon_level_limit_dialog_title)
                                                .setMessage(confirmContent)
                                                .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                                        intent.setAction("ixdelin.action.goto");
                                                        context.startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(R.string.dialog_cancel, null)
                                                .show();
                                        return;
                                    }
                                }
                                // The completion callback rebinds the row so the count and minus
                                // button update.
                                addToCart(product.getId(), new ProductPurchaseHelper.PurchaseCallback() {
                                    @Override
                                    public void onComplete() {
                                        adapter.notifyItemChanged((Integer) view.getTag());
                                    }
                                });
                            }
                        });
                        holder.countMinus.setTag(position);
                        holder.countMinus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // The remove path fetches the product, checks the shop state and
                                // then calls the helper; completion rebinds the row.
                                removeOneFromCart(product.getId(), new ProductPurchaseHelper.CartRefreshCallback() {
                                    @Override
                                    public void onComplete() {
                                        adapter.notifyItemChanged((Integer) view.getTag());
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                // Quick cart off hides both the icon and the stepper.
                holder.fastCartCustom.setVisibility(View.GONE);
                holder.countLayout.setVisibility(View.GONE);
            }
        }
    }

    // ================================================================
    //  Shared private helpers
    // ================================================================

    private boolean blockedByLevel(final Product product) {
        // Returns true, after showing the upgrade dialog, only when member_level_equity is 1, the
        // product has levels and the current account level id is not among them; a non-integer
        // account level id becomes -1. Returns false otherwise, letting the caller continue.
        if (context != null && context.getResources().getInteger(R.integer.member_level_equity) == 1 && product.hasLevels()) {
            Object currentId = AccountManager.getInstance().getNestedAccountField(context, "level", "id");
            int levelId = currentId instanceof Integer ? (int) currentId : -1;
            Level currentLevel = new Level();
            currentLevel.setId(levelId);
            if (!product.contain(currentLevel)) {
                String confirmContent = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(confirmContent)
                        .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                intent.setAction("ixdelin.action.goto");
                                context.startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
                // True tells the caller to stop; the dialog's positive button opens the level
                // upgrade deep link.
                return true;
            }
        }
        return false;
    }

    /**
     * Debounce flags shared across all rows of this renderer: while an add is in flight, further
     * add taps on any row are ignored.
     */
    private boolean addToCartPending;
    /**
     * Separate flag for removals, so an add and a remove can be in flight together.
     */
    private boolean removeFromCartPending;

    /**
     * Fetches the latest product by id, refuses when its mall has openUp 1 with a toast, and
     * otherwise hands it to a new ProductPurchaseHelper. The pending flag is cleared immediately
     * on failure or shop refusal, and one second after a handoff.
     */
    private void addToCart(String id, final ProductPurchaseHelper.PurchaseCallback callback) {
        if (addToCartPending) return;
        addToCartPending = true;
        ProductApiClient.getInstance().getProduct(id, new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                handleProduct(result);
            }

            // Called only from onSuccess; kept as a separate method inside the callback for
            // readability.
            public void handleProduct(Product product) {
                if (product.getMall() != null && product.getMall().getOpenUp() == 1) {
                    ToastUtils.showToast(context, R.string.bbc_waimai_shop_close);
                    addToCartPending = false;
                    return;
                }
                ProductPurchaseHelper helper = new ProductPurchaseHelper(context);
                // No callback means a plain add; with a callback the helper reports completion so
                // the row can refresh.
                if (callback == null) {
                    helper.bindProduct(product);
                } else {
                    helper.bindProductWithCallback(product, callback);
                }
                // The one-second delay blocks rapid repeat taps; Handler() with no argument binds
                // to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addToCartPending = false;
                    }
                }, 1000L);
            }

            @Override
            public void onFail(Throwable error) {
                // Failure clears the flag at once so the user can retry.
                addToCartPending = false;
            }
        });
    }

    /**
     * Mirrors addToCart for removal; the helper call is made only when a callback is given, and
     * both stepper callers pass one.
     */
    private void removeOneFromCart(String id, final ProductPurchaseHelper.CartRefreshCallback callback) {
        if (removeFromCartPending) return;
        removeFromCartPending = true;
        ProductApiClient.getInstance().getProduct(id, new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product result) {
                handleProduct(result);
            }

            public void handleProduct(Product product) {
                // A mall with openUp 1 refuses the change with a toast and clears the flag right
                // away.
                if (product.getMall() != null && product.getMall().getOpenUp() == 1) {
                    ToastUtils.showToast(context, R.string.bbc_waimai_shop_close);
                    removeFromCartPending = false;
                    return;
                }
                ProductPurchaseHelper helper = new ProductPurchaseHelper(context);
                if (callback != null) {
                    helper.removeOneFromCart(product, callback);
                }
                // Held for one second after handing off to debounce repeated minus taps.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFromCartPending = false;
                    }
                }, 1000L);
            }

            @Override
            public void onFail(Throwable error) {
                // Failure clears the flag immediately.
                removeFromCartPending = false;
            }
        });
    }

    /**
     * Fills the old layout for a timed panic and returns true while the panic is not in status 2
     * and the device clock is before panicEnd; otherwise it changes nothing and returns false so
     * the caller shows the regular price. Before panicBegin it shows a wait timer and a calendar
     * reminder toggle; after it, an end timer, stock state and progress.
     */
    private boolean bindPanicCountdown(final ProductViewHolder holder, final Product product) {
        if (2 != product.getPanicStatus() && System.currentTimeMillis() < product.getPanicEnd()) {
            // 疯狂秒杀
            holder.productSellCount.setVisibility(View.GONE);
            // The attend button shows only when showPanicAttend allows, with a buy label and a
            // detail-opening click.
            if (showPanicAttend) {
                holder.panicAttendButton.setVisibility(View.VISIBLE);
                holder.panicAttendButton.setText(R.string.bbc_panic_go_buy);
                holder.panicAttendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductUtils.openProductDetail(context, product.getId());
                    }
                });
            }
            if (holder.panicProgressLayout != null) {
                holder.panicProgressLayout.setVisibility(View.GONE);
            }
            if (holder.sellCartLayout != null)
                holder.sellCartLayout.setVisibility(View.GONE);
            // The panic price replaces the regular price for both the waiting and running states.
            holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPanicPrice())));
            PriceText.replaceMoneyUnitStyled(holder.productPrice, true);
            holder.timerLayout.setVisibility(View.VISIBLE);
            holder.groupLayout.setVisibility(View.GONE);
            holder.limitBuyLabel.setVisibility(View.VISIBLE);
            // Panic not started yet: the label reads as coming soon and the timer counts to
            // panicBegin.
            if (System.currentTimeMillis() < product.getPanicBegin()) {
                holder.limitBuyLabel.setText(R.string.pro_product_adapter_will_start);
                // Over 24 hours shows rounded-up days; example 25 hours shows 2.
                if (product.getPanicBegin() - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
                    int timeLeft = (int) Math.ceil(((product.getPanicBegin() - System.currentTimeMillis()) / (1000.0 * 60 * 60 * 24)));
                    String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), timeLeft);
                    int spanFrom = text.indexOf(String.valueOf(timeLeft));
                    holder.timerLabel.setText(SpanUtils.colorSpannable(context, text, R.color.panic_color, spanFrom, spanFrom + String.valueOf(timeLeft).length()));
                    holder.countdownView.setVisibility(View.GONE);
                } else {
                    holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                    holder.countdownView.setVisibility(View.VISIBLE);
                    holder.countdownView.start(product.getPanicBegin() - System.currentTimeMillis());
                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // Setting status 1 and rebinding makes the next bind, now past
                            // panicBegin, show the running state.
                            product.setPanicStatus(1);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // The reminder toggle overwrites the attend button's text and listener; its state
                // is stored under key "bbc_" plus product id with the begin time as sub-key, so a
                // rescheduled begin time reads as not set.
                if (holder.panicAttendButton != null) {
                    holder.panicAttendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    if (PrefsStore.getBoolean(context, "bbc_" + product.getId(), String.valueOf(product.getPanicBegin()), false)) {
                        holder.panicAttendButton.setText(R.string.notification_cancel);
                    } else {
                        holder.panicAttendButton.setText(R.string.notification_set);
                    }
                    holder.panicAttendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // RxPermissions needs an activity, so this cast requires the
                            // renderer's context to be an AppCompatActivity.
                            new RxPermissions((AppCompatActivity) context)
                                    .request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            // When either calendar permission is denied nothing
                                            // happens and no message is shown.
                                            if (granted) {
                                                // The stored flag decides the toggle: set means
                                                // delete the calendar event, unset means add a
                                                // five-minute event starting at panicBegin
                                                // (panicBegin plus 300,000 ms). The flag and button
                                                // text change only in the success callbacks, so a
                                                // failed calendar call leaves the state as it was.
                                                if (PrefsStore.getBoolean(context, "bbc_" + product.getId(), String.valueOf(product.getPanicBegin()), false)) {
                                                    // Cancel notification
                                                    NotificationHelper.deleteCalendarEvent(context,
                                                            context.getString(R.string.ixdelin_app_name) + context.getString(R.string.panic_notification_content),
                                                            product.getTitle(),
                                                            product.getPanicBegin(),
                                                            new NotificationHelper.Callback() {
                                                                @Override
                                                                public void onFailure(NotificationHelper.Callback.Error error) {
                                                                    ToastUtils.showToast(context, R.string.notification_cancel_failed);
                                                                }

                                                                @Override
                                                                public void onSuccess() {
                                                                    ToastUtils.showToast(context, R.string.notification_cancel_success);
                                                                    holder.panicAttendButton.setText(R.string.notification_set);
                                                                    PrefsStore.putBoolean(context, "bbc_" + product.getId(), String.valueOf(product.getPanicBegin()), false);
                                                                }
                                                            });
                                                } else {
                                                    // Set notification
                                                    NotificationHelper.addCalendarEvent(context,
                                                            context.getString(R.string.ixdelin_app_name) + context.getString(R.string.panic_notification_content),
                                                            product.getTitle(),
                                                            product.getPanicBegin(),
                                                            product.getPanicBegin() + 5 * 60 * 1000,
                                                            3,
                                                            new NotificationHelper.Callback() {
                                                                @Override
                                                                public void onFailure(NotificationHelper.Callback.Error error) {
                                                                    ToastUtils.showToast(context, R.string.notification_set_failed);
                                                                }

                                                                @Override
                                                                public void onSuccess() {
                                                                    // On success the button flips to the cancel text and
                                                                    // the flag is stored as true for this begin time.
                                                                    ToastUtils.showToast(context, R.string.panic_notification_content_toast);
                                                                    holder.panicAttendButton.setText(R.string.notification_cancel);
                                                                    PrefsStore.putBoolean(context, "bbc_" + product.getId(), String.valueOf(product.getPanicBegin()), true);
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    });
                        }
                    });
                }
            } else {
                // Panic running: the timer now counts down to panicEnd.
                holder.limitBuyLabel.setText(R.string.pro_product_adapter_limit_buy);
                // Over 24 hours shows rounded-up days until the end, otherwise a live countdown.
                if (product.getPanicEnd() - System.currentTimeMillis() > 1000 * 60 * 60 * 24) {
                    int timeLeft = (int) Math.ceil(((product.getPanicEnd() - System.currentTimeMillis()) / (1000.0 * 60 * 60 * 24)));
                    String text = String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), timeLeft);
                    int spanFrom = text.indexOf(String.valueOf(timeLeft));
                    holder.timerLabel.setText(SpanUtils.colorSpannable(context, text, R.color.panic_color, spanFrom, spanFrom + String.valueOf(timeLeft).length()));
                    holder.countdownView.setVisibility(View.GONE);
                } else {
                    holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                    holder.countdownView.setVisibility(View.VISIBLE);
                    holder.countdownView.start(product.getPanicEnd() - System.currentTimeMillis());
                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // Status 2 makes the next bind of this product return false here and
                            // fall back to the regular display.
                            product.setPanicStatus(2);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                // No remaining panic stock greys the attend button and changes its text to the
                // no-stock label.
                if (product.getPanicCount() == 0) {
                    ButtonStyler.setDisabledButtonBackground(holder.panicAttendButton);
                    holder.panicAttendButton.setText(R.string.product_list_panic_btn_no_stock);
                }
                if (holder.panicProgressLayout != null) {
                    holder.panicProgressLayout.setVisibility(View.VISIBLE);
                    int percent;
                    // Zero total (remaining plus sold) shows a full bar and 100% instead of
                    // dividing by zero. Example: 0 remaining and 50 sold gives 100; 10 remaining
                    // and 40 sold gives 80.
                    if ((product.getPanicCount() + product.getAlreadyPanicCount()) == 0) {
                        holder.panicProgress.setMax(1);
                        holder.panicProgress.setProgress(1);
                        percent = 100;
                    } else {
                        holder.panicProgress.setMax(product.getPanicCount() + product.getAlreadyPanicCount());
                        holder.panicProgress.setProgress(product.getAlreadyPanicCount());
                        percent = product.getAlreadyPanicCount() * 100 / (product.getPanicCount() + product.getAlreadyPanicCount());
                    }
                    // A non-zero sale that rounds down to 0% is shown as 1%.
                    int percentDis = (percent == 0 && product.getAlreadyPanicCount() > 0) ? 1 : percent;
                    holder.panicProgressText.setText(String.format(context.getString(R.string.panic_sell_already), percentDis));
                }
            }
            // True tells the caller the row is fully filled and it should return.
            return true;
        }
        return false;
    }

    /**
     * Decodes a 4-bit marketing bitmask into labels, highest bit first: 8 full reduction, 4
     * discount, 2 voucher, 1 gift. Example: 5 is "101", padded to "0101", giving discount and
     * gift.
     */
    private void renderActiveLabels(LinearLayout container, int integralStatus) {
        // Cleared before the zero check so a recycled container is emptied even when there is
        // nothing to show.
        container.removeAllViews();
        if (integralStatus == 0) {
            return;
        }
        String status = Integer.toBinaryString(integralStatus);
        int length = status.length();
        // Left-padding to four digits keeps each character aligned with its flag. Values of 16 or
        // more produce more than four digits, and only the first four characters are read.
        if (length < 4) {
            for (int i = 0; i < 4 - length; i++) {
                status = "0" + status;
            }
        }
        container.removeAllViews();
        ArrayList<String> tagList = new ArrayList<>();
        if (status.substring(0, 1).equals("1")) {
            tagList.add(context.getString(R.string.active_item_label_full_reduction));
        }
        if (status.substring(1, 2).equals("1")) {
            tagList.add(context.getString(R.string.active_item_label_discount));
        }
        if (status.substring(2, 3).equals("1")) {
            tagList.add(context.getString(R.string.active_label_voucher));
        }
        if (status.substring(3, 4).equals("1")) {
            tagList.add(context.getString(R.string.active_label_gift));
        }
        for (String item : tagList) {
            TextView label = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_active, container, false);
            label.setText(item);
            container.addView(label);
        }
    }

    /**
     * Clears the container and hides it when the tag list is null or empty; otherwise inflates one
     * tag view per entry in list order.
     */
    private void renderTags(LinearLayout tagLayout, List<String> tags) {
        tagLayout.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < tags.size(); i++) {
            // Inflated with attachToRoot false so the view takes the container's layout params,
            // then added explicitly.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_tag, tagLayout, false);
            String tag = tags.get(i);
            tv.setText(tag);
            tv.setTextColor(context.getResources().getColor(R.color.r_color_minor));
            tagLayout.addView(tv);
        }
    }

    // ================================================================
    //  ProductViewHolder — holds refs for BOTH old and custom layouts
    // ================================================================

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds views for both the old and custom subtrees of one item layout; findViewById yields
         * null for any id the inflated layout lacks, which is why the renderer null-checks several
         * of these.
         */
        public View root;
        /**
         * The two subtrees toggled by bindProductWithFlags; only one is visible at a time.
         */
        View layoutOld, layoutCustom;
        ImageView productImage;
        TextView productLabel;
        TextView productTitle;
        TextView productPrice;
        TextView productSellCount;
        /**
         * The sales-and-cart row of the old layout, hidden for type-2 products and during panic or
         * group states.
         */
        android.widget.RelativeLayout sellCartLayout;
        ImageView fastCartIcon;  // old layout: fast cart icon
        TextView limitBuyLabel;
        LinearLayout timerLayout;
        TextView timerLabel;
        /**
         * Shared by the group, sign-up and panic timers; each bind sets a new end listener for its
         * own state.
         */
        CountdownView countdownView;
        View groupLayout;
        ImageView groupMember1;
        ImageView groupMember2;
        TextView groupPurchaseButton;
        /**
         * Reused by the panic states for go-buy, attend and reminder toggle, so each bind resets
         * its text, background and listener as needed.
         */
        TextView panicAttendButton;
        View goToShopLayout;
        TextView mallShopName;
        TextView productTitleBigOne;
        TextView productPriceBigOne;
        TextView productSellCountBigOne;
        ImageView fastCartBigOne;  // bigOne: fast cart icon
        /**
         * Big-one stepper container with minus, count and plus.
         */
        View countLayoutBigOne;
        TextView countNumberBigOne;
        ImageButton countMinusBigOne;
        ImageButton countAddBigOne;
        TextView arriveTimeBigOne;
        ConstraintLayout arriveLayoutBigOne;

        // ---- custom layout holders ----
        ImageView productImageCustom;
        /**
         * Custom layout title; the presell path overwrites it after the tag span is set.
         */
        TextView productTitleCustom;
        LinearLayout tagLayoutCustom;
        TextView productPriceCustom;
        TextView productEarningCustom;
        TextView productUnitCustom;
        LinearLayout activeContainerCustom;
        TextView originalPriceCustom;
        TextView privilegeCustom;
        TextView commentCustom;
        TextView sellCountCustom;
        ImageView fastCartCustom;
        TextView labelCustom;
        View clickLayout;
        TextView shareEarnButton;
        View goToShopCustomLayout;
        TextView mallShopNameCustom;
        /**
         * Custom stepper container, used when mallQuickCartStyle is not 0.
         */
        View countLayout;
        TextView countNumber;
        ImageButton countMinus;
        ImageButton countAdd;
        /**
         * Panic progress views are looked up here but filled only in the old layout's panic
         * branches.
         */
        View panicProgressLayout;
        ProgressBar panicProgress;
        TextView panicProgressText;
        LinearLayout arriveLayoutCustom;
        TextView arriveTimeCustom;

        /**
         * Looks up every view once at creation so binds never search the tree for these ids again;
         * the sold-out labels are still found per bind through root.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            // These two containers are toggled by visibility rather than inflated per bind.
            layoutOld = itemView.findViewById(R.id.layout_old);
            layoutCustom = itemView.findViewById(R.id.layout_custom);

            // ---- old layout IDs ----
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productLabel = (TextView) itemView.findViewById(R.id.product_label);
            productTitle = (TextView) itemView.findViewById(R.id.product_title);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            productSellCount = (TextView) itemView.findViewById(R.id.product_sell_count);
            sellCartLayout = (android.widget.RelativeLayout) itemView.findViewById(R.id.rl_sell_cart);
            fastCartIcon = (ImageView) itemView.findViewById(R.id.iv_fast_cart);
            limitBuyLabel = (TextView) itemView.findViewById(R.id.limit_buy);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            countdownView = (CountdownView) itemView.findViewById(R.id.timer_countdown);
            groupLayout = itemView.findViewById(R.id.group_layout);
            groupMember1 = (ImageView) itemView.findViewById(R.id.group_member1);
            groupMember2 = (ImageView) itemView.findViewById(R.id.group_member2);
            groupPurchaseButton = (TextView) itemView.findViewById(R.id.group_purchase_go);
            panicAttendButton = (TextView) itemView.findViewById(R.id.panic_attend);
            goToShopLayout = itemView.findViewById(R.id.go_to_shop);
            mallShopName = (TextView) itemView.findViewById(R.id.mall_shop_name);
            productTitleBigOne = (TextView) itemView.findViewById(R.id.product_title_big_one);
            productPriceBigOne = (TextView) itemView.findViewById(R.id.product_price_big_one);
            productSellCountBigOne = (TextView) itemView.findViewById(R.id.product_sell_count_big_one);
            fastCartBigOne = (ImageView) itemView.findViewById(R.id.iv_fast_cart_big_one);
            countLayoutBigOne = itemView.findViewById(R.id.product_count_layout_big_one);
            countNumberBigOne = (TextView) itemView.findViewById(R.id.product_count_number_big_one);
            countMinusBigOne = (ImageButton) itemView.findViewById(R.id.product_count_minus_big_one);
            countAddBigOne = (ImageButton) itemView.findViewById(R.id.product_count_add_big_one);
            arriveTimeBigOne = (TextView) itemView.findViewById(R.id.tv_time_arrive_big_one);
            arriveLayoutBigOne = (ConstraintLayout) itemView.findViewById(R.id.layout_arrive_time_big_one);

            // ---- custom layout IDs ----
            productImageCustom = (ImageView) itemView.findViewById(R.id.product_image_custom);
            productTitleCustom = (TextView) itemView.findViewById(R.id.product_title_custom);
            tagLayoutCustom = (LinearLayout) itemView.findViewById(R.id.tag_layout_custom);
            productPriceCustom = (TextView) itemView.findViewById(R.id.product_price_custom);
            productEarningCustom = (TextView) itemView.findViewById(R.id.product_earning_custom);
            productUnitCustom = (TextView) itemView.findViewById(R.id.product_unit_custom);
            activeContainerCustom = (LinearLayout) itemView.findViewById(R.id.active_container_custom);
            originalPriceCustom = (TextView) itemView.findViewById(R.id.product_original_price_custom);
            privilegeCustom = (TextView) itemView.findViewById(R.id.product_privilege_custom);
            commentCustom = (TextView) itemView.findViewById(R.id.product_comment_custom);
            sellCountCustom = (TextView) itemView.findViewById(R.id.product_sell_count_custom);
            fastCartCustom = (ImageView) itemView.findViewById(R.id.iv_fast_cart_custom);
            labelCustom = (TextView) itemView.findViewById(R.id.product_label_custom);
            clickLayout = itemView.findViewById(R.id.click_layout);
            shareEarnButton = (TextView) itemView.findViewById(R.id.share_earn_btn);
            goToShopCustomLayout = itemView.findViewById(R.id.go_to_shop_custom);
            mallShopNameCustom = (TextView) itemView.findViewById(R.id.mall_shop_name_custom);
            arriveLayoutCustom = (LinearLayout) itemView.findViewById(R.id.layout_arrive_time_custom);
            arriveTimeCustom = (TextView) itemView.findViewById(R.id.tv_time_arrive_custom);
            countLayout = itemView.findViewById(R.id.product_count_layout);
            countNumber = (TextView) itemView.findViewById(R.id.product_count_number);
            countMinus = (ImageButton) itemView.findViewById(R.id.product_count_minus);
            countAdd = (ImageButton) itemView.findViewById(R.id.product_count_add);
            panicProgressLayout = itemView.findViewById(R.id.panic_progress_layout);
            panicProgress = (ProgressBar) itemView.findViewById(R.id.panic_progress);
            panicProgressText = (TextView) itemView.findViewById(R.id.panic_progress_text);
        }
    }
}
