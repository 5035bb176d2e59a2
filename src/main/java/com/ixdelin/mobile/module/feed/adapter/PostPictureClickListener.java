/*
 * Handles a click on one picture in a post's picture pager by opening ImageSlideViewerActivity
 * with all of the post's image URLs, starting at the clicked one. The URL list lives on the pager
 * adapter and is built from pagerAdapter.list on the first click, so later clicks on any page
 * reuse it.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.content.Intent;
import android.view.View;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.feed.models.Image;

/**
 * 帖子图片的点击：在图片浏览页打开帖子的全部图片，从点的这张开始
 */
class PostPictureClickListener implements View.OnClickListener {

    final PostPicturePagerAdapter pagerAdapter;

    /**
     * This is the index of the clicked picture in pagerAdapter.list. It is sent as the "position"
     * extra so the viewer opens on that picture.
     */
    final int position;

    PostPictureClickListener(PostPicturePagerAdapter pagerAdapter, int position) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The list is filled only while it is empty, so a second click does not append the same
        // URLs again.
        if (pagerAdapter.imageUrls.isEmpty()) {
            for (Image image : pagerAdapter.list) {
                pagerAdapter.imageUrls.add(image.url);
            }
        }
        Intent intent = new Intent(pagerAdapter.adapter.context, ImageSlideViewerActivity.class);
        intent.putStringArrayListExtra("pics", pagerAdapter.imageUrls);
        intent.putExtra("position", position);
        pagerAdapter.adapter.context.startActivity(intent);
    }
}
