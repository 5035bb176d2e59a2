/*
 * Binds a list of NewBanner items to a ViewPager and an Indicator. It keeps the indicator on the
 * selected page and turns confirmed single taps into navigation chosen by banner type. setBanners
 * loads the data and owns the timer: it cancels any running timer before starting one that
 * advances the pager every five seconds, but only when there are at least two banners. The attach
 * listener calls setBanners again on reattach and cancels the timer on detach. Timer ticks run on
 * their own thread, so each page change is posted to the view.
 */
package com.ixdelin.mobile.module.business.cart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.business.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.business.adapters.home.BannerPagerAdapter;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.UrlRouter;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerController {

    private Context context;
    private ViewPager viewPager;
    private Indicator indicator;
    private List<NewBanner> banners;
    /**
     * Non-null only while auto scroll is running, so the attach listener reads null as stopped.
     */
    private Timer autoScrollTimer;

    public BannerController(Context context, ViewPager viewPager, Indicator indicator) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicator = indicator;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BannerController.this.indicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A GestureDetector separates confirmed single taps from swipes and double taps, so paging
        // gestures do not open banners.
        final GestureDetector gd = new GestureDetector(BannerController.this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                ToastUtils.logDebug("banner onSingleTapConfirmed");
                if (BannerController.this.banners == null || BannerController.this.banners.isEmpty()) {
                    return false;
                }
                int nowItem = BannerController.this.viewPager.getCurrentItem();
                // Maps the pager position onto the list: with 3 banners, item 7 gives 7 % 3 = 1,
                // the second banner.
                nowItem %= BannerController.this.banners.size(); //计算当前点击的位置
                NewBanner banner = BannerController.this.banners.get(nowItem);
                // Any type outside 1 to 4 opens nothing, yet the tap is still reported as handled.
                if (banner.getMallBannerType() == 1) {
                    // 类型,1:集合2:商品3:自定义4:店铺
                    if (banner.getCategory().getJump() == 1) {
                        // Jump value 1 opens the all-types screen titled with the banner name; any
                        // other value opens a category page.
                        Intent intent = new Intent(BannerController.this.context, ProductAllTypeActivity.class);
                        intent.putExtra("title", banner.getBannerName());
                        BannerController.this.context.startActivity(intent);
                    } else {
                        // UrlRouter.openUrl receives the URL at index 0 and the title at index 1;
                        // the URL ends with the category id.
                        String[] arr = new String[2];
                        String path = "https://".concat("www.mall-host.example").concat("/mall/platform/category/").concat(banner.getCategory().getId());
                        arr[0] = path;
                        arr[1] = banner.getBannerName();
                        UrlRouter.openUrl(BannerController.this.context, arr);
                    }
                } else if (banner.getMallBannerType() == 2) {
                    ProductUtils.openProductDetail(BannerController.this.context, banner.getProduct().getId());
                } else if (banner.getMallBannerType() == 3) {
                    UrlRouter.openLink(BannerController.this.context, banner.getCustom().getUrlStr(), banner.getBannerName());
                } else if (banner.getMallBannerType() == 4) {
                    Intent intent = new Intent();
                    // Shop banners use an implicit intent whose scheme comes from the app_id
                    // string; because of the resolveActivity check below, nothing opens and
                    // startActivity is not called when no activity matches.
                    intent.setData(Uri.parse(BannerController.this.context.getString(R.string.app_id).concat("://module.business.shop")));
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", banner.getShop().getId());
                    if (intent.resolveActivity(BannerController.this.context.getPackageManager()) != null) {
                        BannerController.this.context.startActivity(intent);
                    }
                }
                return true;
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gd.onTouchEvent(event); //将触摸事件传递给手势识别器
                return false; //允许事件继续向下传递
            }
        });
        //离开窗口时停止自动轮播，回来时重新开始
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarts scrolling only when no timer exists and there are at least two banners;
                // going through setBanners also rebuilds the adapter and resets the indicator to
                // the first page.
                if (autoScrollTimer == null && banners != null && banners.size() > 1) {
                    setBanners(banners);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelAutoScroll();
            }
        });
    }

    /**
     * banners must not be null, since its size is read; each call installs a new adapter and
     * restarts the indicator at index 0.
     */
    public void setBanners(List<NewBanner> banners) {
        this.banners = banners;
        //先把上一次的取消掉
        cancelAutoScroll();

        BannerPagerAdapter adapter = new BannerPagerAdapter(context, this.banners);
        viewPager.setAdapter(adapter);
        indicator.setCount(this.banners.size());
        indicator.setCurrentIndex(0);

        // Zero or one banner hides the indicator and starts no timer.
        if (this.banners.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            //自动轮播
            autoScrollTimer = new Timer();
            // First tick after 5000 ms, then every 5000 ms, until cancelAutoScroll runs.
            autoScrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            int now = viewPager.getCurrentItem();
                            now++;
                            // Moves one page forward from the current item; no wrapping is done
                            // here.
                            viewPager.setCurrentItem(now);
                        }
                    });
                }
            }, 5000, 5000);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no timer runs; clearing the field lets setBanners start a fresh Timer,
     * since a cancelled Timer cannot be scheduled again.
     */
    private void cancelAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }
}
