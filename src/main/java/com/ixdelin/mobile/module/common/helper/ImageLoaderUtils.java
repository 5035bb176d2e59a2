/*
 * Collects a Glide request step by step in Builder and runs it only in into or display. The load
 * methods set one model (URL string, File or resource id), the option methods update a
 * RequestOptions, and two flags pick the request type and transition at the end. Many methods are
 * aliases that forward to another.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.common.CommonLibApp;

import java.io.File;

/**
 * 图片加载：链式设置地址、占位图、缓存、裁剪和动画，由 Glide 加载到 ImageView
 */
public class ImageLoaderUtils {

    public static Builder newBuilderFor(Context context) {
        return new Builder(context);
    }

    /**
     * Uses the application context, so the load follows the application's lifecycle rather than a
     * screen's.
     */
    public static Builder newBuilder() {
        return new Builder(CommonLibApp.getAppContext());
    }

    public static class Builder {
        private final Context context;
        /**
         * Only the last load, loadLocal or loadResource call counts, because each one replaces
         * this.
         */
        private Object model;
        private RequestOptions options = new RequestOptions();
        private boolean crossFade;
        private boolean firstFrame;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String url) {
            model = url;
            return this;
        }

        public Builder url(String url) {
            return load(url);
        }

        public Builder loadLocal(String path) {
            model = new File(path);
            return this;
        }

        public Builder loadResource(int resId) {
            model = resId;
            return this;
        }

        public Builder placeholder(int resId) {
            options = options.placeholder(resId);
            return this;
        }

        public Builder loading(int resId) {
            return placeholder(resId);
        }

        public Builder error(int resId) {
            options = options.error(resId);
            return this;
        }

        public Builder cache(boolean cache) {
            // true caches both source and transformed data on disk (ALL); false turns the disk
            // cache off (NONE).
            options = options.diskCacheStrategy(cache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
            return this;
        }

        public Builder cache() {
            return cache(true);
        }

        public Builder useCache(boolean cache) {
            return cache(cache);
        }

        public Builder cacheInMemory(boolean inMemory) {
            // The flag is inverted: keeping an image in memory means not skipping the memory
            // cache.
            return skipMemoryCache(!inMemory);
        }

        public Builder skipMemoryCache(boolean skip) {
            options = options.skipMemoryCache(skip);
            return this;
        }

        public Builder circle(boolean circle) {
            // Passing false leaves the options as they are; like centerCrop and fit, it does not
            // undo a crop set earlier.
            if (circle) {
                options = options.circleCrop();
            }
            return this;
        }

        public Builder circle() {
            return circle(true);
        }

        public Builder circleCrop() {
            return circle(true);
        }

        public Builder asCircle() {
            return circle(true);
        }

        public Builder centerCrop(boolean crop) {
            if (crop) {
                options = options.centerCrop();
            }
            return this;
        }

        public Builder crop(boolean crop) {
            return centerCrop(crop);
        }

        public Builder fit(boolean fit) {
            if (fit) {
                options = options.fitCenter();
            }
            return this;
        }

        public Builder crossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder animate(boolean animate) {
            return crossFade(animate);
        }

        public Builder dontAnimate() {
            // Turns off Glide's animations and also clears the crossFade flag.
            options = options.dontAnimate();
            return crossFade(false);
        }

        /**
         * 列表中的图片只显示首帧（动图不播放）
         */
        public Builder firstFrameOnly(boolean firstFrame) {
            this.firstFrame = firstFrame;
            return this;
        }

        public Builder build() {
            // Returns the same builder, so calling it before into is optional.
            return this;
        }

        public void into(ImageView imageView) {
            // With firstFrame, a Bitmap is loaded, which shows a still image of animated sources
            // and skips the crossFade transition. Otherwise a Drawable request uses a crossfade or
            // an empty transition.
            RequestBuilder<?> request = firstFrame ? Glide.with(context).asBitmap().load(model)
                    : Glide.with(context).load(model).transition(crossFade ? DrawableTransitionOptions.withCrossFade() : new DrawableTransitionOptions());
            // Glide needs this call on the main thread. Options are applied last, so they affect
            // either request type.
            request.apply(options).into(imageView);
        }

        public void display(ImageView imageView) {
            into(imageView);
        }
    }
}
