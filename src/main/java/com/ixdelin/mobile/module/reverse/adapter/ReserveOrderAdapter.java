/*
 * Fills a BaseAdapter list with reservation orders, one row per ReserveOrder. Each row shows the
 * bill number, title, subtitle, time, paid amount, status text, an icon and the action buttons
 * allowed for its status. getView reuses rows through a ViewHolder kept as the view tag. It hides
 * every button and the retainage tail area, then turns on only what the status switch and the
 * retainage block after it select. Button taps go to the ItemClickListener set through
 * setActionListener as a position and an action code. Tapping the row itself also opens
 * ReserveOrderDetailActivity for a result.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.activities.ReserveOrderDetailActivity;
import com.ixdelin.mobile.module.reverse.api.ReserveApiManager;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReserveOrderAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and resources, and start the detail screen with
     * startActivityForResult and a shared-element transition; both of those calls take an
     * Activity.
     */
    private Activity activity;
    private List<ReserveOrder> orders;
    /**
     * May stay null; taps are then not reported, though a row tap still opens the detail screen.
     */
    private ItemClickListener actionListener;

    public ReserveOrderAdapter(Activity activity, List<ReserveOrder> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    public void setActionListener(ItemClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be set before any orders exist.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row slot rather than the order when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a freshly inflated row does the findViewById lookups; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.maccount_item_reserve_order, parent, false);
            holder = new ViewHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_order);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_order_state);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_order_title);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_order_address);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.priceView = (TextView) convertView.findViewById(R.id.reserve_price);
            holder.unitNameView = (TextView) convertView.findViewById(R.id.tv_unit_name);
            holder.payButton = (Button) convertView.findViewById(R.id.order_btn_1);
            holder.cancelButton = (Button) convertView.findViewById(R.id.order_btn_2);
            holder.retainagePayButton = (Button) convertView.findViewById(R.id.order_btn_2_1);
            holder.rebookButton = (Button) convertView.findViewById(R.id.order_btn_3);
            holder.commentButton = (Button) convertView.findViewById(R.id.order_btn_3_1);
            holder.detailButton = (Button) convertView.findViewById(R.id.order_btn_4);
            holder.contactButton = (Button) convertView.findViewById(R.id.order_btn_contact);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_order_icon);
            holder.tailLayout = (LinearLayout) convertView.findViewById(R.id.layout_reserve_order_tail);
            holder.tailNameView = (TextView) convertView.findViewById(R.id.tv_tail_name);
            holder.tailPriceView = (TextView) convertView.findViewById(R.id.tv_tail_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReserveOrder order = orders.get(position);

        // The bill number is put into a format string resource, so that resource must hold a
        // matching placeholder.
        holder.orderNoView.setText(String.format(activity.getString(R.string.re_fragment_reserve_order_number), order.getBillNum()));
        holder.titleView.setText(order.getReserveName());
        holder.addressView.setText(order.getReserveSubTitle());
        // Without a duration date, the row shows the expiry instead. getExpireDate is read as
        // epoch milliseconds and printed with a date-and-minute pattern, using the default locale
        // and time zone, after the order-time label.
        if (TextUtils.isEmpty(order.getDurationDate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            holder.timeView.setText(activity.getString(R.string.activity_reserve_order_time) + sdf.format(new Date(order.getExpireDate())));
        } else {
            // With a duration date but no duration time, the order formats the date itself. With
            // both, they are joined by one space: date D and time T give "D T".
            if (TextUtils.isEmpty(order.getDurationTime())) {
                holder.timeView.setText(String.format(activity.getString(R.string.re_fragment_reserve_order_time),
                        order.getFormattedDurationDate(activity)));
            } else {
                holder.timeView.setText(String.format(activity.getString(R.string.re_fragment_reserve_order_time), order.getDurationDate().concat(" ").concat(order.getDurationTime())));
            }
        }
        // The pay amount goes through PriceText.centsToYuan into the money-unit string, and
        // replaceMoneyUnit is applied only after the text is set.
        holder.priceView.setText(String.format(activity.getString(R.string.re_fragment_reserve_money_unit), PriceText.centsToYuan(order.getPayMoney())));
        PriceText.replaceMoneyUnit(holder.priceView);

        // A non-empty deposit alias replaces the default deposit label and gets a colon appended:
        // alias X shows "X:".
        String unitName = order.getAliasForDeposit();
        if (!TextUtils.isEmpty(unitName)) {
            holder.unitNameView.setText(unitName + ":");
        } else {
            holder.unitNameView.setText(R.string.reserve_deposit_name);
        }

        // A recycled row keeps the visibility left by the order it last showed. So every button
        // and the tail area are hidden first, and the logic below only turns items on. The tail
        // name is cleared for the same reason.
        holder.payButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.rebookButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
        holder.detailButton.setVisibility(View.GONE);
        holder.contactButton.setVisibility(View.GONE);
        holder.retainagePayButton.setVisibility(View.GONE);
        holder.tailNameView.setText("");
        holder.tailLayout.setVisibility(View.GONE);

        // A status that matches no case leaves this empty and every button hidden.
        String status = "";
        switch (order.getStatus()) {
            // 待支付
            case 1:
                status = activity.getString(R.string.activity_reserve_order_state_need_pay);
                holder.payButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                break;
            // 已支付
            case 2:
                status = activity.getString(R.string.activity_reserve_order_payed);
                holder.detailButton.setVisibility(View.VISIBLE);
                // The pay button appears only when the immutable pay type is 1 or 2 and
                // isImmutablePayStatus is true; the same test recurs in the cases below.
                if (order.getImmutablePayType() == 1 ||
                        order.getImmutablePayType() == 2) {
                    if (order.isImmutablePayStatus()) {
                        holder.payButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // 已预约
            case 4:
                status = activity.getString(R.string.activity_reserve_order_reserved);
                // Shows the comment button when the reserve_is_comment_available integer resource
                // equals 1 and the rebook button otherwise; the detail button shows either way.
                if ((TextUtils.isEmpty(ReserveApiManager.getInstance().getConfigValue()) &&
                        activity.getResources().getInteger(R.integer.reserve_is_comment_available) == 1)
                        || (!TextUtils.isEmpty(ReserveApiManager.getInstance().getConfigValue()) &&
                        activity.getResources().getInteger(R.integer.reserve_is_comment_available) == 1)) {
                    holder.commentButton.setVisibility(View.VISIBLE);
                } else {
                    holder.rebookButton.setVisibility(View.VISIBLE);
                }
                holder.detailButton.setVisibility(View.VISIBLE);
                break;
            // Uses the same reserved status text as case 4, but always offers rebook instead of
            // comment.
            case 5:
                status = activity.getString(R.string.activity_reserve_order_reserved);
                holder.rebookButton.setVisibility(View.VISIBLE);
                holder.detailButton.setVisibility(View.VISIBLE);
                break;
            // 已取消
            case 6:
            case 7:
                status = activity.getString(R.string.activity_reserve_order_cancel);
                holder.rebookButton.setVisibility(View.VISIBLE);
                holder.detailButton.setVisibility(View.VISIBLE);
                break;
            // 等待派工
            case 9:
                // Cases 9, 10 and 17 differ only in status text: each shows detail and, when the
                // immutable pay test passes, pay.
                status = activity.getString(R.string.activity_reserve_order_wait_for_assignment);
                if (order.getImmutablePayType() == 1 ||
                        order.getImmutablePayType() == 2) {
                    if (order.isImmutablePayStatus()) {
                        holder.payButton.setVisibility(View.VISIBLE);
                    }
                }
                holder.detailButton.setVisibility(View.VISIBLE);
                break;
            // 已派工
            case 10:
                status = activity.getString(R.string.activity_reserve_order_assigned);
                if (order.getImmutablePayType() == 1 ||
                        order.getImmutablePayType() == 2) {
                    if (order.isImmutablePayStatus()) {
                        holder.payButton.setVisibility(View.VISIBLE);
                    }
                }
                holder.detailButton.setVisibility(View.VISIBLE);
                break;
            // 等待确认
            case 17:
                status = activity.getString(R.string.activity_reserve_order_wait_for_ensure);
                if (order.getImmutablePayType() == 1 ||
                        order.getImmutablePayType() == 2) {
                    if (order.isImmutablePayStatus()) {
                        holder.payButton.setVisibility(View.VISIBLE);
                    }
                }
                holder.detailButton.setVisibility(View.VISIBLE);
                break;
            // Statuses 18 and 19 first split on whether the order supports retainage, then on its
            // retainage pay time and amount; each branch sets its own status text.
            case 18:
            case 19:
                if (order.isSupportRetainage()) {
                    // A zero pay time with a zero amount shows the confirm text in the tail with
                    // an empty price. A zero pay time with a non-zero amount shows the amount due
                    // and the retainage pay button; an amount of 5000 goes through centsToYuan
                    // into the money-unit string.
                    if (order.getRetainagePayTime() == 0) {
                        if (order.getRetainageAmount() == 0) {
                            status = activity.getString(R.string.activity_reserve_order_payed);
                            holder.tailLayout.setVisibility(View.VISIBLE);
                            holder.tailNameView.setText(activity.getString(R.string.activity_reserve_tail_ensure));
                            holder.tailPriceView.setText("");
                            PriceText.replaceMoneyUnit(holder.tailPriceView);
                            if (order.getImmutablePayType() == 1 ||
                                    order.getImmutablePayType() == 2) {
                                if (order.isImmutablePayStatus()) {
                                    holder.payButton.setVisibility(View.VISIBLE);
                                }
                            }
                            holder.detailButton.setVisibility(View.VISIBLE);
                        } else {
                            status = activity.getResources().getString(R.string.activity_reserve_order_unpay_retainage);
                            holder.tailLayout.setVisibility(View.VISIBLE);
                            holder.tailNameView.setText(activity.getString(R.string.activity_reserve_tail_name));
                            holder.tailPriceView.setText(String.format(activity.getString(R.string.re_fragment_reserve_money_unit),
                                    PriceText.centsToYuan(order.getRetainageAmount())));
                            PriceText.replaceMoneyUnit(holder.tailPriceView);
                            holder.retainagePayButton.setVisibility(View.VISIBLE);
                        }
                        // Runs after both inner branches, so when the amount is zero the
                        // pay-button test is applied a second time with the same outcome.
                        if (order.getImmutablePayType() == 1 ||
                                order.getImmutablePayType() == 2) {
                            if (order.isImmutablePayStatus()) {
                                holder.payButton.setVisibility(View.VISIBLE);
                            }
                        }
                        holder.detailButton.setVisibility(View.VISIBLE);
                    } else {
                        // A non-zero retainage pay time gets the pay-retainage status; its tail
                        // area is filled in after the switch.
                        status = activity.getString(R.string.activity_reserve_order_pay_retainage);
                        if (order.getImmutablePayType() == 1 ||
                                order.getImmutablePayType() == 2) {
                            if (order.isImmutablePayStatus()) {
                                holder.payButton.setVisibility(View.VISIBLE);
                            }
                        }
                        holder.detailButton.setVisibility(View.VISIBLE);
                    }
                    // Runs after the branches above, so for reserve type 1 in status 18 it hides
                    // any pay button they turned on; status 19 is unaffected.
                    if (order.getReserveType() == 1 &&
                            order.getStatus() == 18) {
                        holder.payButton.setVisibility(View.GONE);
                    }
                } else {
                    // Without retainage support, statuses 18 and 19 show the assigned status text.
                    status = activity.getString(R.string.activity_reserve_order_assigned);
                    if (order.getImmutablePayType() == 1 ||
                            order.getImmutablePayType() == 2) {
                        if (order.isImmutablePayStatus()) {
                            holder.payButton.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.detailButton.setVisibility(View.VISIBLE);
                }
                break;
        }
        holder.stateView.setText(status);

        // Runs for every status, not only 18 and 19. A positive retainage pay time shows the
        // retainage amount, and a zero pay time with a zero amount shows the confirm text; so
        // status 2 with both at 0 still shows the tail. A zero pay time with a non-zero amount
        // changes nothing here, so the tail stays as the switch left it.
        if (order.isSupportRetainage()) {
            if (order.getRetainagePayTime() > 0) {
                holder.tailLayout.setVisibility(View.VISIBLE);
                holder.tailNameView.setText(activity.getString(R.string.activity_reserve_tail_name));
                holder.tailPriceView.setText(String.format(activity.getString(R.string.re_fragment_reserve_money_unit),
                        PriceText.centsToYuan(order.getRetainageAmount())));
                PriceText.replaceMoneyUnit(holder.tailPriceView);
            } else if (order.getRetainagePayTime() == 0 && order.getRetainageAmount() == 0) {
                holder.tailLayout.setVisibility(View.VISIBLE);
                holder.tailNameView.setText(activity.getString(R.string.activity_reserve_tail_ensure));
                holder.tailPriceView.setText("");
            }
        }

        // Requests the order picture at 86 by 86, with def_item as both the placeholder and the
        // loading image.
        ImageLoaderUtils.newBuilderFor(activity)
                .url(ImageUrlUtil.buildFixedSizeUrl(activity, order.getReservePic(), 86, 86))
                .placeholder(R.drawable.def_item)
                .loading(R.drawable.def_item)
                .cacheInMemory(true)
                .display(holder.iconView);

        // Listeners are replaced on every call so a recycled row reports its current position and
        // order; the final values captured here belong to this bind.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives action -1 before the detail screen opens, which lets it
                // react to a plain row tap.
                dispatchAction(position, -1);
                Intent intent = new Intent(activity, ReserveOrderDetailActivity.class);
                // The whole order goes in under reserve_order_intent_key, so ReserveOrder has to
                // be storable as an Intent extra; the id is added separately.
                intent.putExtra("reserve_order_intent_key", order);
                intent.putExtra("id", order.getId());
                // The transition names the icon view as the shared element. Request code 31 lets
                // the activity's onActivityResult tell this result apart.
                ActivityOptionsCompat transition =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.iconView, activity.getString(R.string.reserve_transition_name));
                ActivityCompat.startActivityForResult(activity, intent, 31, transition.toBundle());
            }
        });
        // Action codes reported by the buttons are pay 2, cancel 1, rebook 0, comment 3, detail 4
        // and retainage pay 11, and the listener has to read the same numbers.
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(position, 2);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(position, 1);
            }
        });
        holder.rebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(position, 0);
            }
        });
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(position, 3);
            }
        });
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(position, 4);
            }
        });
        holder.retainagePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchAction(position, 11);
            }
        });
        return convertView;
    }

    /**
     * Does nothing when no listener is set, so taps before setActionListener are dropped.
     */
    private void dispatchAction(int position, int action) {
        if (actionListener != null) {
            actionListener.onItemClick(position, action);
        }
    }

    /**
     * Static, so it keeps no reference to the adapter; one instance exists per inflated row and is
     * kept in that row's tag.
     */
    static class ViewHolder {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView orderNoView;
        TextView stateView;
        TextView titleView;
        TextView addressView;
        TextView timeView;
        TextView priceView;
        TextView unitNameView;
        Button payButton;
        Button cancelButton;
        Button retainagePayButton;
        Button rebookButton;
        Button commentButton;
        Button detailButton;
        Button contactButton;
        LinearLayout tailLayout;
        TextView tailNameView;
        TextView tailPriceView;
    }
}
