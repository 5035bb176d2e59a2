/*
 * Drives a side-sheet dialog where the user narrows a product list by tags and by category, then
 * reports the choice through `FilterListener`. The constructor inflates a tag panel and a category
 * panel into the same container and immediately requests tag groups from the API. When none
 * arrive, it falls back to loading categories. `collectTags` merges the tags found on loaded
 * products into the same `tagGroups` list the tag adapter displays. Both panels write into shared
 * selection fields, which the OK button hands to the listener.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapters.filter.CategoryAdapter;
import com.ixdelin.mobile.module.common.adapters.filter.TagGroupAdapter;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductTag;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.models.TagGroup;
import com.ixdelin.mobile.module.common.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductTagFilter {
    private Context context;
    private FilterListener listener;
    private CustomDialog filterDialog;
    private FrameLayout rightContainer;

    private View tagView;
    private TextView emptyView;
    private TextView tagCategoryName;
    private RecyclerView tagRecyclerView;
    private Button resetButton;
    private Button okButton;

    private View categoryView;
    private ImageView categoryBackView;
    private RecyclerView categoryRecyclerView;

    /**
     * Null until the first `collectTags` call, which also creates the two collections below. A
     * different title on a later call clears everything collected so far.
     */
    private String lastKeyword;
    /**
     * Tags seen on products, keyed by tag group id. Each list holds a tag at most once, by
     * `ProductTag` equality.
     */
    private HashMap<Integer, List<ProductTag>> tagsByGroupId;
    /**
     * Product tag groups in the order first seen. Being non-null shows that `collectTags` has run,
     * and its emptiness decides whether the listener receives tag ids or tag names.
     */
    private ArrayList<ProductTag.ProductTagGroup> tagGroupList;
    /**
     * The list the tag adapter displays. It is filled by both the server fetch and
     * `rebuildTagGroups`, and every selection read by reset and confirm lives in it.
     */
    private ArrayList<TagGroup> tagGroups;
    private ArrayList<FirstCategory> firstCategories;
    private TagGroupAdapter tagAdapter;

    /**
     * The category id and target id default to 0. 0 is also what reset writes and the id of the
     * leading "all" category.
     */
    private int selectedCategoryId;
    private int selectedTargetId;
    private int selectedSecondCategoryId;
    private String selectedCategoryName;
    private boolean showHidden;

    /**
     * Set by `hideCategoryLabels`. It stops `fetchCategories` and makes the fetch callbacks
     * refresh the empty state instead.
     */
    private boolean categoriesHidden = false;

    /**
     * Both lists must exist before `initViews`, because `initViews` starts the tag-group request
     * whose callbacks fill them.
     */
    public ProductTagFilter(Context context, boolean showHidden, FilterListener listener) {
        this.context = context;
        this.listener = listener;
        this.showHidden = showHidden;
        tagGroups = new ArrayList<>();
        firstCategories = new ArrayList<>();
        initViews();
    }

    /**
     * Affects only fetch callbacks that run after this call, since the tag-group request is
     * already started by the constructor.
     */
    public void hideCategoryLabels() {
        categoriesHidden = true;
        tagView.findViewById(R.id.tag_category_label).setVisibility(View.GONE);
        tagView.findViewById(R.id.tag_category_name).setVisibility(View.GONE);
    }

    private void initViews() {
        filterDialog = new CustomDialog(context, R.style.TagFilterDialog);
        filterDialog.setContentView(R.layout.mcommon_dialog_product_filter);
        rightContainer = (FrameLayout) filterDialog.findViewById(R.id.right_container);
        // Touching the dimmed left area closes the dialog. Returning false leaves the touch event
        // unconsumed.
        filterDialog.findViewById(R.id.left_side).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideDialog();
                return false;
            }
        });
        filterDialog.setCanceledOnTouchOutside(true);

        tagView = LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_product_filter_tag, null);
        emptyView = (TextView) tagView.findViewById(R.id.empty);
        tagCategoryName = (TextView) tagView.findViewById(R.id.tag_category_name);
        resetButton = (Button) tagView.findViewById(R.id.tag_reset);
        okButton = (Button) tagView.findViewById(R.id.tag_ok);
        tagRecyclerView = (RecyclerView) tagView.findViewById(R.id.tag_recycler_view);

        categoryView = LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_product_filter_category, null);
        categoryBackView = (ImageView) categoryView.findViewById(R.id.category_back);
        categoryRecyclerView = (RecyclerView) categoryView.findViewById(R.id.recycler_view_category);

        // Both panels sit stacked in one FrameLayout, and switching between them is done only by
        // visibility.
        rightContainer.removeAllViews();
        rightContainer.addView(tagView);
        rightContainer.addView(categoryView);
        tagView.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);

        fetchTagGroups();
    }

    /**
     * For example, products carrying tag A in group 1, tag B in group 2 and A again yield {1:[A],
     * 2:[B]} and group order [1, 2]. Repeated calls with the same title keep adding to these
     * results.
     */
    public void collectTags(String title, List<Product> products) {
        if (lastKeyword == null) {
            lastKeyword = "";
            tagsByGroupId = new HashMap<>();
            tagGroupList = new ArrayList<>();
        }
        // A new title also clears `tagGroups`, dropping groups loaded from the server until the
        // next fetch restores them.
        if (!lastKeyword.equals(title)) {
            lastKeyword = title;
            tagsByGroupId.clear();
            tagGroupList.clear();
            tagGroups.clear();
        }

        for (Product product : products) {
            List<ProductTag> tags = product.getTagList();
            for (ProductTag tag : tags) {
                // Tags whose group is not visible never reach the filter.
                if (!tag.getTagGroup().isVisible()) continue;
                int groupId = tag.getTagGroup().getId();
                if (tagsByGroupId.containsKey(groupId)) {
                    if (!tagsByGroupId.get(groupId).contains(tag)) {
                        tagsByGroupId.get(groupId).add(tag);
                    }
                } else {
                    List<ProductTag> list = new ArrayList<>();
                    tagsByGroupId.put(groupId, list);
                    tagGroupList.add(tag.getTagGroup());
                    list.add(tag);
                }
            }
        }
        rebuildTagGroups();
    }

    /**
     * Merges the collected product tags into `tagGroups`. Each group is matched through a probe
     * TagGroup that carries only the id, so the match depends on how TagGroup defines equality. A
     * matched group gains only tags it lacks. An unmatched group is appended with all its
     * collected tags.
     */
    private void rebuildTagGroups() {
        for (ProductTag.ProductTagGroup tagGroup : tagGroupList) {
            TagGroup newTagGroup = new TagGroup();
            TagGroup.TagGroupEntity tagGroupEntity = new TagGroup.TagGroupEntity();
            newTagGroup.setTagGroupEntity(tagGroupEntity);
            tagGroupEntity.setId(tagGroup.getId());
            if (tagGroups.contains(newTagGroup)) {
                List<TagGroup.ProductTagEntity> productTagEntities = tagGroups.get(tagGroups.indexOf(newTagGroup)).getProductTagEntities();
                if (productTagEntities == null) {
                    productTagEntities = new ArrayList<>();
                    tagGroups.get(tagGroups.indexOf(newTagGroup)).setProductTagEntities(productTagEntities);
                }
                for (ProductTag tag : tagsByGroupId.get(tagGroup.getId())) {
                    TagGroup.ProductTagEntity tagEntity = new TagGroup.ProductTagEntity();
                    tagEntity.setId(tag.getId());
                    // The probe entity carries only the id, so an entry already present with that
                    // id is skipped before any other field is copied.
                    if (productTagEntities.contains(tagEntity)) continue;
                    tagEntity.setName(tag.getName());
                    tagEntity.setTargetId(tag.getTargetId());
                    tagEntity.setSelected(tag.isSelected());
                    tagEntity.setGroupId(tag.getTagGroup().getId());
                    productTagEntities.add(tagEntity);
                }
            } else {
                tagGroupEntity.setName(tagGroup.getName());
                tagGroupEntity.setVisible(tagGroup.isVisible());
                List<TagGroup.ProductTagEntity> productTagEntities = new ArrayList<>();
                newTagGroup.setProductTagEntities(productTagEntities);
                for (ProductTag tag : tagsByGroupId.get(tagGroup.getId())) {
                    TagGroup.ProductTagEntity tagEntity = new TagGroup.ProductTagEntity();
                    tagEntity.setId(tag.getId());
                    tagEntity.setName(tag.getName());
                    tagEntity.setTargetId(tag.getTargetId());
                    tagEntity.setSelected(tag.isSelected());
                    tagEntity.setGroupId(tag.getTagGroup().getId());
                    productTagEntities.add(tagEntity);
                }
                tagGroups.add(newTagGroup);
            }
        }
        // The first rebuild creates the adapter through `showTagView`; later rebuilds only refresh
        // it.
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        } else {
            showTagView();
        }
    }

    /**
     * Keeps only server groups that contain at least one tag. If `collectTags` has already run,
     * its groups are merged back in after the clear. With nothing to show, or on failure, it falls
     * back to the category panel.
     */
    private void fetchTagGroups() {
        ApiClient.getInstance().getTagGroups(new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object t) {
                MaxResponse response = (MaxResponse) t;
                if (response == null || response.getResults() == null || response.getResults().isEmpty()) {
                    fetchCategories();
                } else {
                    tagGroups.clear();
                    for (Object obj : response.getResults()) {
                        TagGroup group = (TagGroup) obj;
                        if (group.getProductTagEntities() != null && !group.getProductTagEntities().isEmpty()) {
                            tagGroups.add(group);
                        }
                    }
                    // Without this rebuild, tags collected before the response arrived would be
                    // lost to the clear above.
                    if (tagGroupList != null) {
                        rebuildTagGroups();
                    }
                    if (tagGroups.size() > 0) {
                        showTagView();
                    } else {
                        fetchCategories();
                    }
                }
                if (categoriesHidden) {
                    updateEmptyState();
                }
            }

            @Override
            public void onFail(Throwable error) {
                fetchCategories();
                if (categoriesHidden) {
                    updateEmptyState();
                }
            }
        });
    }

    /**
     * With no tag groups it shows the empty text. Reset then only closes the dialog, and OK
     * reports the current category with whatever tags remain before closing. A later `showTagView`
     * replaces both click handlers.
     */
    private void updateEmptyState() {
        if (tagGroups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        notifyFilterResult();
                    }
                    hideDialog();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void fetchCategories() {
        // The hidden-category mode never requests categories.
        if (categoriesHidden) return;
        ApiClient.getInstance().getProductCategories(showHidden, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object t) {
                MaxResponse response = (MaxResponse) t;
                // An empty or missing result leaves `firstCategories` and the visible panel
                // unchanged. A failed request is ignored in the same way.
                if (response == null || response.getResults() == null || response.getResults().isEmpty()) {
                    return;
                }
                firstCategories.clear();
                // Leading "all" entry, selected by default
                FirstCategory allCategory = new FirstCategory();
                allCategory.setId(0);
                allCategory.setTitle(context.getString(R.string.activity_product_all_type_title));
                allCategory.setSelected(true);
                // Every category gets a non-null secondary list, so the reset loop can iterate
                // without null checks.
                allCategory.setSecondary(new ArrayList<SecondCategory>());
                firstCategories.add(allCategory);
                for (Object obj : response.getResults()) {
                    FirstCategory category = (FirstCategory) obj;
                    if (category.getSecondary() == null) {
                        category.setSecondary(new ArrayList<SecondCategory>());
                    }
                    firstCategories.add(category);
                }
                showCategoryView();
            }

            @Override
            public void onFail(Throwable error) {
            }
        });
    }

    /**
     * Builds a fresh adapter over `tagGroups` on every call. Tapping the category name opens the
     * category panel, first fetching categories if none are loaded yet.
     */
    private void showTagView() {
        tagView.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);
        tagAdapter = new TagGroupAdapter(tagGroups);
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        tagCategoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstCategories.isEmpty()) {
                    fetchCategories();
                } else {
                    showCategoryView();
                }
            }
        });

        // Reset deselects every tag and every category, including the "all" entry. It then sets
        // the category and target ids back to 0 and shows the "all" label.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TagGroup group : tagGroups) {
                    for (TagGroup.ProductTagEntity tag : group.getProductTagEntities()) {
                        tag.setSelected(false);
                    }
                }
                for (FirstCategory category : firstCategories) {
                    category.setSelected(false);
                    for (SecondCategory secondary : category.getSecondary()) {
                        secondary.setSelected(false);
                    }
                }
                selectedCategoryId = 0;
                selectedTargetId = 0;
                tagCategoryName.setText(R.string.activity_txt_all);
                tagAdapter.notifyDataSetChanged();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    notifyFilterResult();
                }
                hideDialog();
            }
        });
    }

    /**
     * Builds two parallel results from the selected tags. For example, picking ids 3 and 7 in one
     * group and 9 in another gives tag names for all three and tag ids ["3,7", "9"], one
     * comma-joined entry per group. Groups with nothing selected add no entry. Callers check that
     * the listener is non-null before calling.
     */
    private void notifyFilterResult() {
        ArrayList<String> tagNames = new ArrayList<>();
        ArrayList<String> tagIds = new ArrayList<>();
        for (TagGroup group : tagGroups) {
            StringBuffer groupIds = null;
            for (TagGroup.ProductTagEntity tag : group.getProductTagEntities()) {
                if (tag.isSelected()) {
                    tagNames.add(tag.getName());
                    if (groupIds == null) {
                        groupIds = new StringBuffer();
                        groupIds.append(String.valueOf(tag.getId()));
                    } else {
                        groupIds.append(",");
                        groupIds.append(String.valueOf(tag.getId()));
                    }
                }
            }
            if (groupIds != null) {
                tagIds.add(groupIds.toString());
            }
        }
        // Tags collected from products are reported as comma-joined ids per group, otherwise by name
        if (tagGroupList == null || tagGroupList.isEmpty()) {
            listener.onFilterConfirmed(selectedCategoryId, tagNames, selectedTargetId);
        } else {
            listener.onFilterConfirmed(selectedCategoryId, tagIds, selectedTargetId);
        }
    }

    /**
     * Shows the category list over a fresh adapter. Picking a category stores its ids and name. If
     * there are no tag groups, the pick is confirmed at once with an empty tag list and the dialog
     * closes; otherwise it returns to the tag panel.
     */
    private void showCategoryView() {
        tagView.setVisibility(View.GONE);
        categoryView.setVisibility(View.VISIBLE);
        CategoryAdapter adapter = new CategoryAdapter(context, firstCategories);
        adapter.setOnCategorySelectedListener(new CategoryAdapter.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int categoryId, String categoryName, int secondId, int targetId) {
                selectedCategoryId = categoryId;
                selectedTargetId = targetId;
                selectedSecondCategoryId = secondId;
                selectedCategoryName = categoryName;
                tagCategoryName.setText(selectedCategoryName);
                if (tagGroups.isEmpty()) {
                    listener.onFilterConfirmed(selectedCategoryId, new ArrayList<String>(), selectedTargetId);
                    hideDialog();
                } else {
                    backToTags();
                }
            }
        });
        categoryRecyclerView.setAdapter(adapter);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is rebuilt on every visit, but the divider decoration is added only once.
        if (categoryRecyclerView.getItemDecorationCount() == 0) {
            categoryRecyclerView.addItemDecoration(itemDecoration);
        }
        // Reopens the parent of a previously picked second-level category.
        if (selectedSecondCategoryId > 0) {
            adapter.expandParent(selectedSecondCategoryId);
        }
        categoryBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTags();
            }
        });
    }

    /**
     * Leaves a 1 dp gap above each category row. `context` is read at layout time, after the
     * constructor has assigned it.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.top = PriceText.dpToPx(context, 1);
            outRect.right = 0;
        }
    };

    /**
     * Slides the category panel out over the tag panel, or closes the dialog when there are no
     * tags to return to.
     */
    private void backToTags() {
        if (!tagGroups.isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_right_out);
            categoryView.startAnimation(animation);
        } else {
            hideDialog();
        }
    }

    public void showDialog() {
        filterDialog.show();
        // The right panel slides in after the dialog is shown.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_right_in);
        rightContainer.startAnimation(animation);
    }

    private void hideDialog() {
        filterDialog.dismiss();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_right_out);
        rightContainer.startAnimation(animation);
    }

    /**
     * `tagIds` carries comma-joined ids per group, tag names, or an empty list, depending on the
     * path that confirms.
     */
    public interface FilterListener {
        void onFilterConfirmed(int categoryId, ArrayList<String> tagIds, int targetId);
    }
}
