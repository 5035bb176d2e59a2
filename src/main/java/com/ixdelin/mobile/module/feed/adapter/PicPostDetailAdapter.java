/*
 * A RecyclerView adapter that binds each PostDetail to one full-page picture post: author header,
 * swipeable image pager, title and collapsible text, location, linked product, business shop,
 * like/favourite/comment/share bar and up to two preview comments. onBindViewHolder fills every
 * view from the model and attaches click listeners that call FeedApi, start activities or notify
 * the host through OnItemActionListener. Like, favourite and follow taps update the views
 * optimistically, then change the model only when the request succeeds; a failure redraws from the
 * unchanged model. The screen metrics are read once in the constructor and drive both image
 * scaling and the pager's height clamp.
 */
package com.ixdelin.mobile.module.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.activities.MapNaviActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.DeepLinkRouter;
import com.ixdelin.mobile.module.common.helper.EmojiManager;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.ShareManager;
import com.ixdelin.mobile.module.common.helper.TimeAgoUtil;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.models.BusinessShop;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.api.FeedApi;
import com.ixdelin.mobile.module.feed.fragments.FeedFragment;
import com.ixdelin.mobile.module.feed.utils.CountFormatter;
import com.ixdelin.mobile.module.feed.models.Image;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.models.Product;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class PicPostDetailAdapter extends RecyclerView.Adapter<PicPostDetailAdapter.PostDetailViewHolder> {

    /**
     * Backing list owned by the caller; items are mutated in place when like, favourite or follow
     * requests succeed.
     */
    private ArrayList<PostDetail> posts;
    Context context;
    /**
     * Screen size captured once at construction; the width scales images and maps pager pages to
     * indexes, and the height bounds the pager's height.
     */
    DisplayMetrics metrics;
    /**
     * Avatar of the signed-in user, loaded once here and shown beside the comment input on every
     * item.
     */
    private String userIcon;
    /**
     * Signed-in user id read at construction and appended to share links; it is not refreshed if
     * the account changes while the adapter lives.
     */
    private String userId;
    /**
     * Adapter-wide guard, not per item: while one like request is pending, taps on every item's
     * like area are ignored until its callback clears the flag.
     */
    private boolean likeInProgress;
    /**
     * Adapter-wide guard for favourite requests, set after a request is sent and cleared in both
     * callbacks, so only one favourite request is in flight at a time.
     */
    private boolean favorInProgress;
    private OnItemActionListener actionListener;

    /**
     * Host callback for the comment-input row; this adapter always passes null for inputText and
     * replyId.
     */
    public interface OnItemActionListener {
        void onItemAction(String postId, String inputText, String replyId, int position);
    }

    /**
     * Needs an Activity rather than a plain Context: its window manager supplies the display
     * metrics, and the delete flow later casts context back to Activity to finish it.
     */
    public PicPostDetailAdapter(Activity context, ArrayList<PostDetail> posts, OnItemActionListener listener) {
        this.context = context;
        this.posts = posts;
        this.metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.userIcon = AccountManager.getInstance().getIcon(this.context);
        userId = AccountManager.getInstance().getUserId(this.context);
        this.actionListener = listener;
    }

    @Override
    public PostDetailViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.mfeed_item_detail_pic_scroll, parent, false);
        return new PostDetailViewHolder(view);
    }

    /**
     * Rebuilds every part of the item from the model on each bind, setting both visibility and
     * listeners in every branch so a recycled holder keeps nothing from its previous post.
     */
    @Override
    public void onBindViewHolder(final PostDetailViewHolder holder, int position) {
        final PostDetail postDetail = posts.get(position);
        ToastUtils.logDebug("-------");
        ToastUtils.logDebug("adapter--postDetail.getCommentCount()" + postDetail.getCommentCount());
        ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, postDetail.getAuthorIcon(), 35, 35)).cache(true).placeholder(R.mipmap.ic_timeline_head).error(R.mipmap.ic_timeline_head).circle().into(holder.userIcon);
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("user_id", postDetail.getAuthorId()));
            }
        });
        holder.userName.setText(postDetail.getAuthorName());
        holder.postTime.setText(TimeAgoUtil.formatRelativeTime(context, postDetail.getCreatedAt()));

        // The author id is turned into a string before comparing because the account helper
        // returns a string; a match shows delete in place of follow.
        if (!String.valueOf(postDetail.getAuthorId()).equals(AccountManager.getInstance().getUserId(context))) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
            holder.followButton.setVisibility(View.VISIBLE);
            if (postDetail.isFollow()) {
                holder.followButton.setBackgroundResource(R.drawable.btn_unattention);
                holder.followButton.setText(R.string.mfeed_item_user_followed);
                holder.followButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
            } else {
                holder.followButton.setBackgroundResource(R.drawable.btn_attention);
                holder.followButton.setText(R.string.mfeed_item_user_follow);
                holder.followButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            }
            // Follow toggles optimistically: the button shows the new state at once, the request
            // follows, success flips the model flag and failure redraws the button from the
            // unflipped flag.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!isUserLoggedIn()) {
                        return;
                    }

                    ApiCallbacks.ApiCallback callback = new ApiCallbacks.ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            toggleFollowState((ResponseBody) result);
                        }

                        // Flips only the model; the button already shows the new state from the
                        // click handler.
                        public void toggleFollowState(ResponseBody result) {
                            if (postDetail.isFollow()) {
                                postDetail.setFollow(false);
                            } else {
                                postDetail.setFollow(true);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtils.showToast(context, R.string.mfeed_user_detail_like_failed);
                            if (postDetail.isFollow()) {
                                holder.followButton.setBackgroundResource(R.drawable.btn_unattention);
                                holder.followButton.setText(R.string.mfeed_item_user_followed);
                                holder.followButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));
                            } else {
                                holder.followButton.setBackgroundResource(R.drawable.btn_attention);
                                holder.followButton.setText(R.string.mfeed_item_user_follow);
                                holder.followButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                            }
                        }
                    };
                    if (postDetail.isFollow()) {
                        holder.followButton.setBackgroundResource(R.drawable.btn_attention);
                        holder.followButton.setText(R.string.mfeed_item_user_follow);
                        holder.followButton.setTextColor(context.getResources().getColor(R.color.text_color_high_light));

                        FeedApi.getInstance().unfollowUser(String.valueOf(postDetail.getAuthorId()), callback);
                    } else {
                        holder.followButton.setBackgroundResource(R.drawable.btn_unattention);
                        holder.followButton.setText(R.string.mfeed_item_user_followed);
                        holder.followButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_3));

                        FeedApi.getInstance().followUser(String.valueOf(postDetail.getAuthorId()), callback);
                    }
                }
            });
        } else {
            holder.followButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation first; only the positive button sends the delete
                    // request.
                    new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                            .setMessage(R.string.activity_circle_del_dialog_message)
                            .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FeedApi.getInstance().deletePost(postDetail.getObjectId(), new ApiCallbacks.ApiCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            onDeleted((ResponseBody) result);
                                        }

                                        // After a delete, sets the static refresh flag on
                                        // FeedFragment and posts a FEED event so feed screens
                                        // reload, then closes the host activity because the post
                                        // it showed no longer exists.
                                        public void onDeleted(ResponseBody result) {
                                            ToastUtils.showToast(context, R.string.activity_post_detail_delete_forward_reply);
                                            FeedFragment.needRefresh = true;
                                            EventBus.getDefault().post(new AMEvent.FEED());
                                            ((Activity) context).finish();
                                        }

                                        @Override
                                        public void onFail(Throwable e) {
                                            ToastUtils.showError(context, e);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .show();
                }
            });
        }

        // Each image is scaled against the screen width; the scaleWidth and scaleHeight on the
        // returned copies are what the page transformer interpolates between.
        final ArrayList<Image> images = new ArrayList<Image>();
        for (Image image : postDetail.getImages()) {
            images.add(Image.calculatePictureSize(metrics.widthPixels, image));
        }
        // Interpolates the pager height between neighbouring images while swiping
        holder.picsPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only the page entering from the right (position in (0, 1]) drives the resize, so
                // the height changes once per frame and not once for each visible page.
                if (position > 0 && position <= 1) {
                    // Maps the page's x offset to an index, assuming pages sit one screen width
                    // apart; the page at x = 2160 on a 1080 px screen gives 2 - 1 = 1, meaning the
                    // left image is index 1 and the entering one is index 2.
                    int pagePosition = (int) (page.getX() / metrics.widthPixels) - 1;
                    Image nextImage = images.get(pagePosition + 1);
                    Image image = images.get(pagePosition);
                    // Blends toward the next image as position falls from 1 to 0: heights 800 and
                    // 1200 at position 0.25 give offset 400 × 0.75 = 300, so a height of 1100.
                    float offset = (nextImage.scaleHeight - image.scaleHeight) * (1 - position);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.picsPager.getLayoutParams();
                    params.width = image.scaleWidth;
                    // Bounds the height to between a quarter and two thirds of the screen; on a
                    // 1920 px tall screen the 1100 from above stays, while 300 would rise to 480
                    // and 1500 would fall to 1280.
                    params.height = Math.min(Math.max((int) (image.scaleHeight + offset), metrics.heightPixels / 4), metrics.heightPixels * 2 / 3);
                    holder.picsPager.setLayoutParams(params);
                    holder.picsPager.requestLayout();

                }
            }
        });

        PostPicturePagerAdapter adapter = new PostPicturePagerAdapter(this, images, holder);
        holder.picsPager.setAdapter(adapter);
        // Recycled holders keep the pager, so old listeners are removed first; otherwise each
        // rebind would add another listener, and old ones would write counters for the previous
        // post's images.
        holder.picsPager.clearOnPageChangeListeners();
        holder.picsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Pages are zero-based, so the counter reads "1/n" on the first page.
                holder.picsNo.setText(page + 1 + "/" + images.size());
            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the counter for the current page now, because onPageSelected fires only on later
        // page changes.
        holder.picsNo.setText(holder.picsPager.getCurrentItem() + 1 + "/" + images.size());

        if (TextUtils.isEmpty(postDetail.getTitle())) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(postDetail.getTitle());
        }
        if (TextUtils.isEmpty(postDetail.getContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(postDetail.getContent());
            // Posted so it runs after layout, when getLayout() and getLineCount() reflect the
            // wrapped text; called during binding they could still be null or stale.
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    int ellipsisCount = 0;
                    if (holder.content.getLayout() != null) {
                        // Ellipsis count of the last shown line; it stays 0 if the layout is still
                        // missing.
                        ellipsisCount = holder.content.getLayout().getEllipsisCount(holder.content.getLineCount() - 1);
                    }
                    // Shows the expand control only when the text fills three lines and is cut,
                    // either by an ellipsis on the last line or because the displayed text differs
                    // from the model content.
                    if (holder.content.getLineCount() == 3 && (ellipsisCount > 0 || !holder.content.getText().toString().equals(postDetail.getContent()))) {
                        holder.expandButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.expandButton.setVisibility(View.GONE);
                    }
                }
            });
            holder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between a three-line limit and a 1000-line limit that acts as no
                    // limit, and switches the button label to match.
                    if (TextViewCompat.getMaxLines(holder.content) == 3) {
                        holder.content.setMaxLines(1000);
                        holder.expandButton.setText(R.string.pro_collapse_text);
                    } else {
                        holder.content.setMaxLines(3);
                        holder.expandButton.setText(R.string.pro_expand_text);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(postDetail.getAddress())) {
            holder.locationArea.setVisibility(View.GONE);
        } else {
            holder.locationArea.setVisibility(View.VISIBLE);
            holder.locationText.setText(postDetail.getAddress());
            holder.locationArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String address = postDetail.getAddress();
                    PostDetail.Location location = postDetail.getLocation();
                    // A missing location sends 0, 0 coordinates, so the map screen gets only the
                    // address text to go on.
                    double latitude = location == null ? 0 : location.getLatitude();
                    double longitude = location == null ? 0 : location.getLongitude();
                    String title = "";
                    // An address of the form "A·B" yields title "B" and address "AB"; with more
                    // separators only the second part becomes the title and every separator is
                    // removed.
                    if (address.contains("·")) {
                        String[] addrs = address.split("·");
                        title = addrs.length > 1 ? addrs[1] : "";
                        address = address.replace("·", "");
                    }
                    MapNaviActivity.start(PicPostDetailAdapter.this.context, title, title, address, true, latitude, longitude);
                }
            });
        }

        if (postDetail.getProduct() == null && postDetail.getMallProduct() == null) {
            ((View) holder.productTalk.getParent()).setVisibility(View.GONE);
        } else {
            // A regular product wins over a mall product when both are set; either one is enough
            // to show the product row.
            final Product product = postDetail.getProduct() == null ? postDetail.getMallProduct() : postDetail.getProduct();
            ((View) holder.productTalk.getParent()).setVisibility(View.VISIBLE);
            holder.productTalk.setText(product.getTitle());
            ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, product.getCoverIcon(), 86, 86)).placeholder(R.mipmap.def_item).error(R.mipmap.def_item).into(holder.productIcon);
            // The price is held in cents and formatted as yuan; replaceMoneyUnit then adjusts the
            // unit in the rendered text.
            holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceText.centsToYuan(product.getPrice())));
            PriceText.replaceMoneyUnit(holder.productPrice);
            // One listener shared by the icon, title and go button; it tests the same order as
            // above, so the target matches the product shown.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (postDetail.getProduct() != null) {
                        Intent moduleIntent = new Intent();
                        moduleIntent.putExtra("id", String.valueOf(postDetail.getProduct().getId()));
                        // Opens the product module through an implicit intent whose URI scheme is
                        // the app_id string resource.
                        moduleIntent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.detail")));
                        context.startActivity(moduleIntent);
                    } else {
                        DeepLinkRouter.openProductDetail(context, String.valueOf(postDetail.getMallProduct().getId()));
                    }
                }
            };
            holder.productIcon.setOnClickListener(onClickListener);
            holder.productTalk.setOnClickListener(onClickListener);
            holder.productGo.setOnClickListener(onClickListener);
        }
        // The shop row is hidden explicitly when absent, because a recycled holder may still show
        // the previous post's shop.
        if (postDetail.getBusinessShop() != null) {
            bindBusinessShop(holder, postDetail.getBusinessShop());
        } else {
            holder.shopLayout.setVisibility(View.GONE);
        }
        // Draws the like icon and count from the model before any tap; the click handler below
        // changes only the views until the request returns.
        updateLikeState(postDetail, holder);

        holder.likeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to login by isUserLoggedIn, and a tap while any like request is
                // pending is dropped.
                if (!isUserLoggedIn() || likeInProgress)
                    return;
                ApiCallbacks.ApiCallback callback = new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onLikeSuccess((ResponseBody) result);
                    }

                    // Flips the like flag and adjusts the count by one, then redraws from the
                    // model; with 5 likes and liked, success leaves 4 and not liked.
                    public void onLikeSuccess(ResponseBody result) {
                        if (postDetail.isLike()) {
                            postDetail.setLike(false);
                            postDetail.setLikeCount(postDetail.getLikeCount() - 1);
                        } else {
                            postDetail.setLike(true);
                            postDetail.setLikeCount(postDetail.getLikeCount() + 1);
                        }
                        updateLikeState(postDetail, holder);
                        likeInProgress = false;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showError(context, e);
                        updateLikeState(postDetail, holder);
                        likeInProgress = false;
                    }
                };
                // Optimistic view change: unliking 5 likes shows 4 at once; unliking the only like
                // shows the plain "like" label, matching updateLikeState's rule for a count of 0.
                if (postDetail.isLike()) {
                    FeedApi.getInstance().unlikePost(postDetail.getObjectId(), callback);
                    holder.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.r_color_assist_3));
                    holder.likeIcon.setImageResource(R.mipmap.ic_information_details_unlike);
                    if (postDetail.getLikeCount() > 1) {
                        holder.likeCount.setText(CountFormatter.format(postDetail.getLikeCount() - 1));
                    } else {
                        holder.likeCount.setText(R.string.mfeed_item_post_like);
                    }
                } else {
                    FeedApi.getInstance().likePost(postDetail.getObjectId(), callback);
                    holder.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_primary));
                    holder.likeIcon.setImageResource(R.mipmap.ic_information_details_like);
                    holder.likeCount.setText(CountFormatter.format(postDetail.getLikeCount() + 1));
                }
                // Set after the request is issued; a later tap anywhere in the list is blocked
                // until a callback resets it.
                likeInProgress = true;
            }
        });

        updateFavorState(postDetail, holder);

        holder.favorArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as likes, but with its own flag, so a pending like does not block a
                // favourite.
                if (!isUserLoggedIn() || favorInProgress)
                    return;
                ApiCallbacks.ApiCallback callback = new ApiCallbacks.ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onFavorSuccess((ResponseBody) result);
                    }

                    // Flips the favourite flag and adjusts the count by one before redrawing, so
                    // the views follow the server-confirmed state.
                    public void onFavorSuccess(ResponseBody result) {
                        if (postDetail.isFavorite()) {
                            postDetail.setFavorite(false);
                            postDetail.setFavoriteCount(postDetail.getFavoriteCount() - 1);
                        } else {
                            postDetail.setFavorite(true);
                            postDetail.setFavoriteCount(postDetail.getFavoriteCount() + 1);
                        }
                        updateFavorState(postDetail, holder);
                        favorInProgress = false;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.showError(context, e);
                        updateFavorState(postDetail, holder);
                        favorInProgress = false;
                    }
                };
                // Optimistic preview: when the count would drop to 0 it shows the label text in
                // place of a number, as updateFavorState does.
                if (postDetail.isFavorite()) {
                    FeedApi.getInstance().unfavoritePost(postDetail.getObjectId(), callback);
                    holder.favorIcon.setColorFilter(ContextCompat.getColor(context, R.color.r_color_assist_3));
                    holder.favorIcon.setImageResource(R.mipmap.ic_information_details_uncollection);
                    if (postDetail.getFavoriteCount() > 1) {
                        holder.favorCount.setText(CountFormatter.format(postDetail.getFavoriteCount() - 1));
                    } else {
                        holder.favorCount.setText(R.string.mfeed_item_post_favor);
                    }
                } else {
                    FeedApi.getInstance().favoritePost(postDetail.getObjectId(), callback);
                    holder.favorIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_primary));
                    holder.favorIcon.setImageResource(R.mipmap.ic_information_details_collection);
                    holder.favorCount.setText(CountFormatter.format(postDetail.getFavoriteCount() + 1));
                }
                favorInProgress = true;
            }
        });

        // A count of 0 hides the whole preview block; the counter falls back to the plain
        // "comment" label.
        if (postDetail.getCommentCount() > 0) {
            holder.commentCount.setText(CountFormatter.format(postDetail.getCommentCount()));
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.commentTotal.setText(String.format(context.getString(R.string.mfeed_activity_detail_pic_comment_no), postDetail.getCommentCount()));
            if (postDetail.getComments() != null) {
                // Makes the commenter name bold; the same span object is used on both preview
                // lines.
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                if (postDetail.getComments().size() > 0) {
                    holder.comment1.setVisibility(View.VISIBLE);
                    final String name1 = postDetail.getComments().get(0).getCommenterName();
                    // Builds "name：content", where the full-width colon falls outside the bold
                    // range, which covers only the name.
                    SpannableStringBuilder samllBuilder1 = new SpannableStringBuilder(name1.concat("："));
                    samllBuilder1.setSpan(styleSpan, 0, name1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    samllBuilder1.append(postDetail.getComments().get(0).getContent());
                    EmojiManager.getInstance(context);
                    // The first preview renders its emoji at 0.5 scale; the second line below uses
                    // the unscaled emoji call.
                    EmojiManager.setScaledSpannableEmojiText(holder.comment1, new SpannableString(samllBuilder1), 0.5f, postDetail.getComments().get(0).getImages());
                } else {
                    holder.comment1.setVisibility(View.GONE);
                }

                if (postDetail.getComments().size() > 1) {
                    holder.comment2.setVisibility(View.VISIBLE);
                    final String name2 = postDetail.getComments().get(1).getCommenterName();
                    SpannableStringBuilder samllBuilder2 = new SpannableStringBuilder(name2.concat("："));
                    samllBuilder2.setSpan(styleSpan, 0, name2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    samllBuilder2.append(postDetail.getComments().get(1).getContent());
                    EmojiManager.getInstance(context);
                    EmojiManager.setSpannableEmojiText(holder.comment2, new SpannableString(samllBuilder2), postDetail.getComments().get(1).getImages());
                } else {
                    holder.comment2.setVisibility(View.GONE);
                }
            } else {
                holder.comment1.setVisibility(View.GONE);
                holder.comment2.setVisibility(View.GONE);
            }
        } else {
            holder.commentCount.setText(R.string.mfeed_item_post_comment);
            holder.commentContainer.setVisibility(View.GONE);
        }

        // Opening comments from the action bar needs a login; the total-count link below opens the
        // same screen without that check.
        holder.commentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isUserLoggedIn()) {
                    return;
                }
                context.startActivity(new Intent(context, CommentActivity.class)
                        .putExtra("intent_key_post_id", postDetail.getObjectId()));
            }
        });
        holder.commentTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CommentActivity.class)
                        .putExtra("intent_key_post_id", postDetail.getObjectId()));
            }
        });

        holder.shareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share link is the default share URL plus "/feed/detail/<post id>", with
                // "?uid=<user id>" added only when a user id was known at construction.
                String shareUrl = ShareManager.getDefaultShareUrl(PicPostDetailAdapter.this.context) + "/feed/detail/" + postDetail.getObjectId();
                if (!TextUtils.isEmpty(userId))
                    shareUrl += "?uid=" + userId;
                // The picture is taken from the first image, so the post must have at least one
                // image; an empty URL is passed as null.
                ShareManager.share(PicPostDetailAdapter.this.context, new ShareContent.Builder()
                        .title(postDetail.getTitle())
                        .desc(postDetail.getContent())
                        .picUrl(TextUtils.isEmpty(postDetail.getImages().get(0).url) ? null : postDetail.getImages().get(0).url)
                        .shareUrl(shareUrl)
                        .circleShare(false)
                        .miniProgramPath("")
                        .copyToShare(true)
                        .build());
            }
        });
        // Always shows the signed-in user's avatar, not the author's, since this row is the
        // current user's comment input.
        ImageLoaderUtils.newBuilderFor(context).load(ImageUrlUtil.buildFixedSizeUrl(context, userIcon, 35, 35)).cache(true).placeholder(R.mipmap.ic_timeline_head).error(R.mipmap.ic_timeline_head).circle().into(holder.commentIcon);
        holder.commentAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.logInfo(postDetail.getObjectId());
                // Hands the post id and the position captured at bind time to the host; input text
                // and reply id are always null from here.
                actionListener.onItemAction(postDetail.getObjectId(), null, null, position);
            }
        });
    }

    /**
     * Redraws the like icon and count from the model alone; a count of 0 or less shows the "like"
     * label in place of a number.
     */
    private void updateLikeState(PostDetail post, PostDetailViewHolder holder) {
        if (post.getLikeCount() > 0) {
            holder.likeCount.setText(CountFormatter.format(post.getLikeCount()));
        } else {
            holder.likeCount.setText(R.string.mfeed_item_post_like);
        }
        if (post.isLike()) {
            holder.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_primary));
            holder.likeIcon.setImageResource(R.mipmap.ic_information_details_like);
        } else {
            holder.likeIcon.setColorFilter(ContextCompat.getColor(context, R.color.r_color_assist_3));
            holder.likeIcon.setImageResource(R.mipmap.ic_information_details_unlike);
        }
    }

    /**
     * Favourite counterpart of updateLikeState: icon and tint follow isFavorite(), and a count of
     * 0 or less shows the "favour" label.
     */
    private void updateFavorState(PostDetail postDetail, PostDetailViewHolder holder) {
        if (postDetail.getFavoriteCount() > 0) {
            holder.favorCount.setText(CountFormatter.format(postDetail.getFavoriteCount()));
        } else {
            holder.favorCount.setText(R.string.mfeed_item_post_favor);
        }
        if (postDetail.isFavorite()) {
            holder.favorIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_primary));
            holder.favorIcon.setImageResource(R.mipmap.ic_information_details_collection);
        } else {
            holder.favorIcon.setColorFilter(ContextCompat.getColor(context, R.color.r_color_assist_3));
            holder.favorIcon.setImageResource(R.mipmap.ic_information_details_uncollection);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Looks up every view once in the constructor so binds don't repeat the findViewById calls;
     * the shop views are private and filled only through bindBusinessShop.
     */
    class PostDetailViewHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        TextView userName;
        TextView postTime;
        TextView followButton;
        View deleteButton;
        ViewPager picsPager;
        TextView picsNo;
        TextView title;
        TextView content;
        TextView expandButton;
        View locationArea;
        TextView locationText;
        ImageView productIcon;
        TextView productTalk;
        TextView productPrice;
        TextView productGo;
        View likeArea;
        ImageView likeIcon;
        TextView likeCount;
        View commentArea;
        TextView commentCount;
        View favorArea;
        ImageView favorIcon;
        TextView favorCount;
        View shareArea;
        TextView commentAction;
        ImageView commentIcon;
        LinearLayout commentContainer;
        TextView comment1;
        TextView comment2;
        TextView commentTotal;

        private View shopLayout;
        private ImageView shopIcon;
        private TextView shopName;
        private RatingBar shopRating;
        private TextView shopRatingText;
        private TextView shopSales;
        private LinearLayout shopAddressArea;
        private TextView shopAddress;
        private TextView shopDistance;
        private TextView shopClosed;


        public PostDetailViewHolder(View view) {
            super(view);
            this.userIcon = (ImageView) view.findViewById(R.id.feed_user_icon);
            this.userName = (TextView) view.findViewById(R.id.feed_user_name);
            this.postTime = (TextView) view.findViewById(R.id.feed_user_time);
            this.followButton = (TextView) view.findViewById(R.id.feed_user_attention);
            this.deleteButton = view.findViewById(R.id.mfeed_detail_delete);
            this.picsPager = (ViewPager) view.findViewById(R.id.feed_pics_detail);
            this.picsNo = (TextView) view.findViewById(R.id.feed_pics_no);
            this.title = (TextView) view.findViewById(R.id.feed_detail_title);
            this.content = (TextView) view.findViewById(R.id.feed_detail_desc);
            this.expandButton = (TextView) view.findViewById(R.id.feed_content_expand);
            this.locationArea = view.findViewById(R.id.rl_location);
            this.locationText = (TextView) view.findViewById(R.id.tv_location);
            this.productIcon = (ImageView) view.findViewById(R.id.feed_detail_product_icon);
            this.productTalk = (TextView) view.findViewById(R.id.feed_detail_talk);
            this.productPrice = (TextView) view.findViewById(R.id.feed_detail_price);
            this.productGo = (TextView) view.findViewById(R.id.feed_detail_product_go);

            this.likeArea = view.findViewById(R.id.mfeed_like_area);
            this.likeIcon = (ImageView) view.findViewById(R.id.mfeed_like_icon);
            this.likeCount = (TextView) view.findViewById(R.id.mfeed_like);
            this.commentArea = view.findViewById(R.id.mfeed_comment_area);
            this.commentCount = (TextView) view.findViewById(R.id.mfeed_comment);
            this.favorArea = view.findViewById(R.id.mfeed_favor_area);
            this.favorIcon = (ImageView) view.findViewById(R.id.mfeed_favor_icon);
            this.favorCount = (TextView) view.findViewById(R.id.mfeed_favor);
            this.shareArea = view.findViewById(R.id.mfeed_share_area);
            this.commentAction = (TextView) view.findViewById(R.id.comment_action);
            this.commentIcon = (ImageView) view.findViewById(R.id.comment_icon);

            this.commentContainer = (LinearLayout) view.findViewById(R.id.mfeed_comment_contain);
            this.comment1 = (TextView) view.findViewById(R.id.comment_1);
            this.comment2 = (TextView) view.findViewById(R.id.comment_2);
            this.commentTotal = (TextView) view.findViewById(R.id.comment_count);

            this.shopLayout = view.findViewById(R.id.shop_layout);
            this.shopIcon = (ImageView) view.findViewById(R.id.icon);
            this.shopName = (TextView) view.findViewById(R.id.title);
            this.shopRating = (RatingBar) view.findViewById(R.id.business_shop_scope);
            this.shopRatingText = (TextView) view.findViewById(R.id.business_shop_scope_txt);
            this.shopSales = (TextView) view.findViewById(R.id.business_shop_sell);
            this.shopAddressArea = (LinearLayout) view.findViewById(R.id.ll_address);
            this.shopAddress = (TextView) view.findViewById(R.id.tv_address);
            this.shopDistance = (TextView) view.findViewById(R.id.tv_distance);
            this.shopClosed = (TextView) view.findViewById(R.id.waimai_shop_close);

            // The listener is attached once per holder, so it reads the post at click time through
            // getLayoutPosition() and not through a bound value.
            shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessShop businessShop = posts.get(getLayoutPosition()).getBusinessShop();
                    // The catch covers startActivity failing, for example with
                    // ActivityNotFoundException when no component handles the business-shop URI.
                    try {
                        Intent moduleIntent = new Intent();
                        moduleIntent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.business.shop")));
                        moduleIntent.setAction("ixdelin.action.goto");
                        moduleIntent.putExtra("id", businessShop.getObjectId());
                        context.startActivity(moduleIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns whether a user id is stored; when it is empty it also starts the login flow, so
     * callers just return on false.
     */
    private boolean isUserLoggedIn() {
        String userId = AccountManager.getInstance().getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            LoginNavigator.startLogin(context);
            return false;
        }
        return true;
    }

    /**
     * Makes the shop row visible and fills it; the address line is always shown, sales volume
     * depends on a boolean resource, and the closed label appears only when getOpenUp() returns 1.
     */
    public void bindBusinessShop(PostDetailViewHolder viewHolder, final BusinessShop shop) {
        viewHolder.shopLayout.setVisibility(View.VISIBLE);
        ImageLoaderUtils.newBuilderFor(context)
                .load(ImageUrlUtil.buildFixedSizeUrl(context, shop.getLogo(), 86, 86)).placeholder(com.ixdelin.mobile.module.common.R.mipmap.def_item).cache(true).error(com.ixdelin.mobile.module.common.R.mipmap.def_item)
                .into(viewHolder.shopIcon);
        // The same score drives both the star bar and the formatted rating text.
        viewHolder.shopRating.setRating(shop.getScore());
        viewHolder.shopRatingText.setText(String.format(context.getString(R.string.bbc_rate_format), shop.getScore()));
        viewHolder.shopName.setText(shop.getName());
        viewHolder.shopAddressArea.setVisibility(View.VISIBLE);
        viewHolder.shopAddress.setText(shop.getAddress());
        viewHolder.shopDistance.setText(String.format(context.getString(R.string.bbc_shop_list_distance), shop.getDistance()));
        // A resource flag lets a build hide the monthly sales figure without changing code.
        if (context.getResources().getBoolean(R.bool.mall_shop_hide_month_sales_volume)) {
            viewHolder.shopSales.setVisibility(View.GONE);
        } else {
            viewHolder.shopSales.setVisibility(View.VISIBLE);
            viewHolder.shopSales.setText(String.format(context.getString(R.string.bbc_waimai_item_sell_count), shop.getMonthSalesVolume()));
        }
        if (shop.getOpenUp() == 1) {
            viewHolder.shopClosed.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shopClosed.setVisibility(View.GONE);
        }
    }
}
