/*
 * Two small view helpers: one writes a "current | total" page counter into a TextView with the
 * total drawn smaller, the other tells whether a RecyclerView's content is larger than the view in
 * either direction.
 */
package com.ixdelin.mobile.module.common.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHelper {

    public static void setPageCountText(TextView textView, int commentCount, int commentTopCount, int sizeEveryPage) {
        if (commentTopCount == 0 || commentCount == 0) {
            textView.setVisibility(View.GONE);
        }
        // Ceiling division: 25 comments at 10 per page gives page 3, and 47 gives 5 pages, shown
        // as "3   |    5".
        int currentPage = commentCount % sizeEveryPage == 0 ? commentCount / sizeEveryPage : commentCount / sizeEveryPage + 1;
        int totalPage = commentTopCount % sizeEveryPage == 0 ? commentTopCount / sizeEveryPage : commentTopCount / sizeEveryPage + 1;
        DisplayMetrics metrics = textView.getResources().getDisplayMetrics();
        double textSize = textView.getTextSize() / metrics.density;

        String pageText = currentPage + "   |    " + totalPage;
        SpannableString spannableString = new SpannableString(pageText);

        int index = pageText.indexOf("|");
        // The span starts just after "|", so only the spaces and total shrink, to 70% of the
        // view's text size in dp.
        spannableString.setSpan(new AbsoluteSizeSpan((int) (textSize * 0.7), true), index + 1, pageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    public static boolean isScrollable(RecyclerView recyclerView){
        return recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth() || recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
    }
}
