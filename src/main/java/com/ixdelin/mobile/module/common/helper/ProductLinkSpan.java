/*
 * Replaces links to product pages on the app's host inside a TextView with clickable spans.
 * linkifyProducts swaps each matching URLSpan for a ProductLinkSpan. The constructor reduces the
 * link to the path segment after product and records whether it was a mall link. onClick passes
 * that segment to ProductNavigator.openMallProduct or openProduct.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

/**
 * ClickableSpan that opens the product referenced by a product link.
 */
public class ProductLinkSpan extends ClickableSpan {
    private String url;
    private Context context;
    private boolean isMall;

    /**
     * u must contain product, or substring(-1) throws. Example: .../mall/product/123?x=1 becomes
     * product/123?x=1, then product/123, then 123. With no slash after product, indexOf gives -1,
     * the +1 turns it into 0 and the whole remainder is kept.
     */
    public ProductLinkSpan(Context c, String u) {
        context = c;
        url = u.substring(u.indexOf("product"));
        if(url.indexOf("?") != -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        url = url.substring(url.indexOf("/") + 1);
        if(u.indexOf("mall/product") != -1){
            isMall = true ;
        }
    }

    @Override
    public void onClick(View widget) {
        // An empty id, as from a link ending in product/, opens nothing.
        if(!TextUtils.isEmpty(url)){
            if(isMall){
                ProductNavigator.openMallProduct(context, url);
            }else {
                ProductNavigator.openProduct(context, url);
            }
        }

    }

    public static void linkifyProducts(Context context, TextView textView) {
        CharSequence text = textView.getText();

        if (!(text instanceof Spannable))
            return;

        int length = text.length();
        Spannable spannable = (Spannable) textView.getText();

        URLSpan[] urlspans = spannable.getSpans(0, length, URLSpan.class);
        if (urlspans.length == 0) {
            return;
        }

        // The builder copies the text and its spans, so removeSpan finds the span in the copy.
        // Start and end are read from the original spannable.
        SpannableStringBuilder tx = new SpannableStringBuilder(text);
        for(URLSpan span : urlspans) {
            String url = span.getURL();
            if(url.indexOf(UrlHelper.getHostUrl(context)) == 0){
                // A mall link that fails the business check still reaches the next branch, because
                // it also contains product. Its span then takes the mall path, since the
                // constructor set isMall.
                if(url.indexOf("mall/product") != -1 && context.getResources().getInteger(R.integer.business) < 1001){
                    ProductLinkSpan productLinkSpan = new ProductLinkSpan(context, url);
                    tx.removeSpan(span);
                    tx.setSpan(productLinkSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(url.indexOf("product") != -1 && context.getResources().getInteger(R.integer.product) < 1001){
                    ProductLinkSpan productLinkSpan = new ProductLinkSpan(context, url);
                    tx.removeSpan(span);
                    tx.setSpan(productLinkSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        textView.setText(tx);
    }
}
