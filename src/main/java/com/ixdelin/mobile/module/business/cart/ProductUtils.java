/*
 * Static product helpers: they turn categories into names, test panic-buy and group-buy state
 * against the device clock, and open a detail screen. openProductDetail is asynchronous: it
 * fetches the product through ApiClient and picks the knowledge or regular detail activity from
 * the first result's product type. When the call fails or returns no results, it falls back to
 * openProductDetailLocal, which chooses by the knowledge_pay boolean resource.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.knowledge.KnowledgeProductDetailActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductUtils {

    /**
     * Returns null, not an empty list, for null input; names keep the input order.
     */
    public static List<String> getCategoryNames(List<Product.Category> categories) {
        if (categories != null) {
            List<String> categoryNames = new ArrayList<>();
            for (Product.Category category : categories) {
                categoryNames.add(category.getName());
            }
            return categoryNames;
        }
        return null;
    }

    public static boolean isPanicActive(Product product) {
        long now = System.currentTimeMillis();
        // False while a type 3 sign-up is still open, or while a type 2 sign-up is open below its
        // minimum: 4 sign-ups against a minimum of 10 block sales until the sign-up end passes.
        // The clock is read again here rather than using now.
        boolean pandicSignUpCanSell = !(
                (product.getPanicType() == 3 && product.getPanicSignUpEnd() > System.currentTimeMillis()) //3.预报名，未结束
                        || (product.getPanicType() == 2 && product.getPanicSignUpNumber() < product.getPanicSignUpMinimum() && product.getPanicSignUpEnd() > System.currentTimeMillis())); //2.有条件，预报名人数未达最低销售件数且未结束
        // Every condition must hold, and the time window is exclusive at both ends.
        return product.isPanicSwitch()
                && (product.getPromotionType() == 0 || product.getPromotionType() == 6)
                && (product.getPanicType() == 1 || pandicSignUpCanSell)
                && product.getPanicCount() > 0
                && product.getPanicStatus() != 2
                && now > product.getPanicBegin()
                && now < product.getPanicEnd();
    }

    public static boolean isPanicEnabled(Product product) {
        // Uses the same switch, promotion and status checks as isPanicActive, without time, stock
        // or sign-up checks, so an enabled product need not be active.
        return product.isPanicSwitch()
                && (product.getPromotionType() == 0 || product.getPromotionType() == 6)
                && product.getPanicStatus() != 2;
    }

    public static boolean isGroupActive(Product product) {
        long now = System.currentTimeMillis();
        // Group buying also requires the panic switch, with promotion type 1 or 2.
        return product.isPanicSwitch()
                && (product.getPromotionType() == 1 || product.getPromotionType() == 2)
                && now > product.getGroupBegin()
                && now < product.getGroupEnd();
    }

    public static void openProductDetail(Context context, String productId) {
        ApiClient.getInstance().getMallProducts(productId, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                if (response != null && response.getResults() != null && response.getResults().size() >= 1) {
                    // Only the first result is checked; product type 2 opens the knowledge detail,
                    // anything else the regular one, both given the id as extra "id".
                    if (response.getResults().get(0).getProductType() == 2) {
                        //知识产品
                        Intent intent = new Intent(context, KnowledgeProductDetailActivity.class);
                        intent.putExtra("id", productId);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", productId);
                        context.startActivity(intent);
                    }
                } else {
                    openProductDetailLocal(context, productId);
                }
            }

            // A failed request falls back to the local choice, so a detail screen is still
            // started.
            @Override
            public void onFail(Throwable tr) {openProductDetailLocal(context, productId);}
        });
    }

    public static void openProductDetailLocal(Context context, String productId) {
        if (context.getResources().getBoolean(R.bool.knowledge_pay)) {
            //知识产品
            Intent intent = new Intent(context, KnowledgeProductDetailActivity.class);
            intent.putExtra("id", productId);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("id", productId);
            context.startActivity(intent);
        }
    }

}
