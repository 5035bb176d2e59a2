/*
 * Lets the user arrange one module's article categories into a personal list and a recommended
 * list. Both lists are fields handed to their adapters, so each change mutates a list and then
 * notifies its adapter. Categories load once from CmsApi. CmsUtils derives the personal list from
 * them, and the rest become recommendations. Every move, delete or add writes the whole personal
 * list back through CmsUtils for the module.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.CmsCategoryAdapter;
import com.ixdelin.mobile.module.cms.adapter.RecommendCategoryAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.utils.CmsUtils;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.ArrayList;

/**
 * 分类编辑（extra module）：我的分类（点击打开该分类的文章，编辑时可删除，长按拖动排序）与推荐分类（点击加入我的分类），选择保存在本机
 */
public class CmsCategoryActivity extends AppCompatActivity implements CmsCategoryAdapter.OnDeleteListener,
        RecommendCategoryAdapter.OnRecommendClickListener, CmsCategoryAdapter.OnItemClickListener {

    /**
     * Shared by reference with myAdapter, so the adapter shows changes only after a notify call.
     */
    private final ArrayList<CmsType> mine = new ArrayList<>();
    private final ArrayList<CmsType> recommended = new ArrayList<>();
    private CmsCategoryAdapter myAdapter;
    private RecommendCategoryAdapter recommendAdapter;
    /**
     * While true, onItemClick does nothing. The adapter learns the mode through setEditMode.
     */
    private boolean editMode;
    /**
     * Module key read from the intent. It scopes both the category request and the saved list.
     */
    private String module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcms_activity_category);
        module = getIntent().getStringExtra("module");
        myAdapter = new CmsCategoryAdapter(mine, this, this);
        RecyclerView myList = (RecyclerView) findViewById(R.id.category_my);
        myList.setLayoutManager(new GridLayoutManager(this, 4));
        myList.setAdapter(myAdapter);
        // All four directions are allowed because the list is a four-column grid, so items move
        // sideways as well as up and down.
        int directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe directions are 0, so swiping is off and onSwiped has nothing to do.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(directions, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
                int from = dragged.getAdapterPosition();
                int to = target.getAdapterPosition();
                // When CmsUtils keeps the first category fixed, no item may leave or enter
                // position 0. Returning false leaves the item where it was.
                if (CmsUtils.isFirstCategoryFixed() && (from == 0 || to == 0)) {
                    return false;
                }
                // Remove, then insert at the target index. With [A,B,C,D] and a move from 1 to 3,
                // this gives [A,C,D] and then [A,C,D,B], which matches notifyItemMoved(1, 3).
                mine.add(to, mine.remove(from));
                myAdapter.notifyItemMoved(from, to);
                // Saves after each step of a drag, so the stored order is current even if the
                // screen closes mid-drag.
                save();
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(myList);
        recommendAdapter = new RecommendCategoryAdapter(recommended, this);
        RecyclerView recommendList = (RecyclerView) findViewById(R.id.category_recommend);
        recommendList.setLayoutManager(new GridLayoutManager(this, 4));
        recommendList.setAdapter(recommendAdapter);
        final TextView edit = (TextView) findViewById(R.id.category_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                myAdapter.setEditMode(editMode);
                edit.setText(editMode ? R.string.cms_category_done : R.string.cms_category_edit);
            }
        });
        CmsApi.getInstance().getCategories(module, new ApiCallbacks.ApiCallback<MaxResponse<CmsType>>() {
            @Override
            public void onSuccess(MaxResponse<CmsType> result) {
                // The personal list is whatever CmsUtils derives from the saved choice for this
                // module and the full fetched list.
                mine.addAll(CmsUtils.getMyCategories(CmsCategoryActivity.this, module, result.getResults()));
                for (CmsType type : result.getResults()) {
                    // Membership uses CmsType.equals. Every fetched category not in the personal
                    // list becomes a recommendation.
                    if (!mine.contains(type)) {
                        recommended.add(type);
                    }
                }
                myAdapter.notifyDataSetChanged();
                recommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(CmsCategoryActivity.this, error);
            }
        });
    }

    @Override
    public void onDelete(CmsType item) {
        // Moves the category to the end of the recommended list rather than dropping it.
        mine.remove(item);
        recommended.add(item);
        changed();
    }

    @Override
    public void onItemClick(CmsType item) {
        if (!editMode) {
            // Opens a category only outside edit mode. is_secondary false makes CmsTypeActivity
            // query by typeId.
            startActivity(new Intent(this, CmsTypeActivity.class).putExtra("title", item.getName())
                    .putExtra("id", item.getId()).putExtra("is_secondary", false));
        }
    }

    @Override
    public void onRecommendClick(CmsType item) {
        recommended.remove(item);
        mine.add(item);
        changed();
    }

    /**
     * Refreshes both grids fully, since an item has left one list and joined the other, then
     * persists the personal list.
     */
    private void changed() {
        myAdapter.notifyDataSetChanged();
        recommendAdapter.notifyDataSetChanged();
        save();
    }

    private void save() {
        CmsUtils.saveMyCategories(this, module, mine);
    }
}
