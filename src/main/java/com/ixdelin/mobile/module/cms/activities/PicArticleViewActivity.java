/*
 * Fetches one article by id and pages through its pictures in a ViewPager created in code, with
 * the screen titled from the title extra. The pager stays empty until the request succeeds, and a
 * failure only shows an error toast.
 */
package com.ixdelin.mobile.module.cms.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.adapter.PicPagerAdapter;
import com.ixdelin.mobile.module.cms.api.CmsApi;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;

/**
 * 图集文章（extras id、title）：文章的图片逐页显示
 */
public class PicArticleViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final ViewPager pager = new ViewPager(this);
        // Gives the code-created pager an id so the framework can save and restore its state.
        pager.setId(R.id.cms_pic_pager);
        setContentView(pager);
        CmsApi.getInstance().getArticle(getIntent().getStringExtra("id"), new ApiCallbacks.ApiCallback<Cms>() {
            @Override
            public void onSuccess(Cms cms) {
                // The adapter is set once, from the fetched article's pictures.
                pager.setAdapter(new PicPagerAdapter(PicArticleViewActivity.this, cms.getPics()));
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtils.showError(PicArticleViewActivity.this, error);
            }
        });
    }
}
