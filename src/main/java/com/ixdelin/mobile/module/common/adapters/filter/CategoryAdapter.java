/*
 * Shows a two-level category tree in an expandable RecyclerView, with FirstCategory items as
 * expandable parents and their SecondCategory lists as children. The library calls the four
 * on-create and on-bind overrides, which pass the work to the create and bind helpers and then to
 * each view holder's bind method. Selection is one flag shared across the whole tree. A click
 * clears every flag in the categories list, sets the clicked item's flag, redraws the list and
 * reports id, name, position and level to the listener. A top-level item with children shows a
 * rotating arrow and cannot be selected.
 */
package com.ixdelin.mobile.module.common.adapters.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.List;

public class CategoryAdapter extends ExpandableRecyclerAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Optional; when it is null, clicks still change the selection and redraw, but nothing is
     * notified.
     */
    private OnCategorySelectedListener listener;

    /**
     * The same list is handed to the library in the constructor, so the flags that clearSelection
     * resets here are the ones the next bind reads.
     */
    private List<FirstCategory> categories;

    public CategoryAdapter(Context context, List<FirstCategory> categories) {
        super(categories);
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup, int viewType) {
        return createFirstCategoryViewHolder(viewGroup, viewType);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        return createSecondCategoryViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, Parent parentListItem) {
        // The casts hold because every parent holder comes from createFirstCategoryViewHolder and
        // every parent item comes from the FirstCategory list given to the constructor.
        bindFirstCategory((FirstCategoryViewHolder) parentViewHolder, position, (FirstCategory) parentListItem);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, int childPosition, Object childListItem) {
        bindSecondCategory((SecondCategoryViewHolder) childViewHolder, parentPosition, childPosition, (SecondCategory) childListItem);
    }

    public FirstCategoryViewHolder createFirstCategoryViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.mcommon_item_head_first_category, viewGroup, false);
        return new FirstCategoryViewHolder(view);
    }

    public SecondCategoryViewHolder createSecondCategoryViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.mcommon_item_head_second_category, viewGroup, false);
        return new SecondCategoryViewHolder(view);
    }

    public void bindFirstCategory(FirstCategoryViewHolder firstCategoryViewHolder, int position, FirstCategory firstCategory) {
        firstCategoryViewHolder.bind(firstCategory, position);
    }

    public void bindSecondCategory(SecondCategoryViewHolder secondCategoryViewHolder, int parentPosition, int childPosition, SecondCategory secondCategory) {
        // Only the parent position is passed on and the child position is dropped, so for a
        // level-2 selection the listener's position is the index of the parent.
        secondCategoryViewHolder.bind(secondCategory, parentPosition);
    }

    /**
     * Holder for a top-level row; ParentViewHolder supplies expand and collapse, and this class
     * adds the arrow angle and the selection tick.
     */
    public class FirstCategoryViewHolder extends ParentViewHolder {

        private View rootView;
        private final ImageView arrowView;
        private TextView nameView;
        private TextView selectedView;

        public FirstCategoryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.first_category_name);
            selectedView = (TextView) itemView.findViewById(R.id.first_category_yes);
            arrowView = (ImageView) itemView.findViewById(R.id.first_category_arrow);
        }

        public void bind(final FirstCategory firstCategory, final int position) {
            nameView.setText(firstCategory.getTitle());
            // The normal colour is set first because holders are reused, so a recycled row does
            // not keep a highlight; only a selected leaf parent gets the highlight below.
            nameView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            List<SecondCategory> secondCategories = firstCategory.getSecondary();
            // A parent with a null or empty child list acts as a selectable leaf: it has no arrow,
            // shows a tick when selected, and its click selects it as level 1.
            if (secondCategories == null || secondCategories.isEmpty()) {
                arrowView.setVisibility(View.GONE);
                if (firstCategory.isSelected()) {
                    selectedView.setVisibility(View.VISIBLE);
                    nameView.setTextColor(context.getResources().getColor(R.color.text_color_control));
                } else {
                    selectedView.setVisibility(View.GONE);
                }
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing before setting keeps at most one item selected across both
                        // levels; for example, selecting a parent after a child leaves only the
                        // parent flagged.
                        clearSelection();
                        firstCategory.setSelected(true);
                        // The whole list is redrawn because the previously selected row may be
                        // anywhere in the tree.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onCategorySelected(firstCategory.getId(), firstCategory.getTitle(), position, 1);
                        }
                    }
                });
            } else {
                // Parents with children are never shown as selected, and clicking them expands or
                // collapses them through the library.
                arrowView.setVisibility(View.VISIBLE);
                selectedView.setVisibility(View.GONE);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void setExpanded(boolean expand) {
            super.setExpanded(expand);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (expand) {
                    arrowView.setRotation(180f);
                } else {
                    arrowView.setRotation(0f);
                }
            }
        }

        /**
         * Plays a 200 ms rotation that pivots on the arrow's centre, from 180 or -180 degrees to
         * 0, and setFillAfter keeps the last frame; the animation is drawn on top of the rotation
         * set in setExpanded.
         */
        @Override
        public void onExpansionToggled(boolean expand) {
            super.onExpansionToggled(expand);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RotateAnimation animation;
                if (expand) {
                    animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    animation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                }
                animation.setDuration(200);
                animation.setFillAfter(true);
                arrowView.startAnimation(animation);
            }
        }
    }

    public class SecondCategoryViewHolder extends ChildViewHolder {

        private View rootView;
        private TextView nameView;
        private TextView checkView;

        public SecondCategoryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.second_category_name);
            checkView = (TextView) itemView.findViewById(R.id.second_category_yes);
        }

        /**
         * The position received here is the parent position that bindSecondCategory passes in.
         */
        public void bind(final SecondCategory secondCategory, final int position) {
            nameView.setText(secondCategory.getName());
            nameView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            if (secondCategory.isSelected()) {
                checkView.setVisibility(View.VISIBLE);
                nameView.setTextColor(context.getResources().getColor(R.color.text_color_control));
            } else {
                checkView.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same single-selection steps as a leaf parent, but reports level 2.
                    clearSelection();
                    secondCategory.setSelected(true);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onCategorySelected(secondCategory.getId(), secondCategory.getName(), position, 2);
                    }
                }
            });
        }
    }

    /**
     * Resets the selected flag on every parent and every child; a parent whose secondary list is
     * null skips only the inner loop.
     */
    private void clearSelection() {
        for (FirstCategory firstCategory : categories) {
            firstCategory.setSelected(false);
            if (firstCategory.getSecondary() != null) {
                for (SecondCategory secondCategory : firstCategory.getSecondary()) {
                    secondCategory.setSelected(false);
                }
            }
        }
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen item's id and display text, a position, and the level: 1 for a top-level
     * item and 2 for a child.
     */
    public interface OnCategorySelectedListener {
        void onCategorySelected(int id, String name, int position, int level);
    }
}
