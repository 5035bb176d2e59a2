package com.ixdelin.mobile.module.business.activities.knowledge;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.cart.ProductPurchaseHelper;
import com.ixdelin.mobile.module.business.fragments.dialog.KnowledgeProductInfoFragment;
import com.ixdelin.mobile.module.business.fragments.dialog.MusicListDialog;
import com.ixdelin.mobile.module.business.models.Chapter;
import com.ixdelin.mobile.module.common.audio.AudioPlayer;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.AMEvent;
import com.ixdelin.mobile.module.common.models.Product;

import org.greenrobot.eventbus.EventBus;

/**
 * 知识付费商品（课程）详情：extra id 的课程介绍、章节和评价（KnowledgeProductInfoFragment）；
 * 底部为目录（音频列表 MusicListDialog）及未购买时的价格和购买。选中的一节可收听即播放，否则提示购买
 */
public class KnowledgeProductDetailActivity extends AppCompatActivity implements MusicListDialog.OnChapterSelectedListener {

    private String productId;
    private Product product;
    private boolean haveBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbusiness_activity_knowledge_product_detail);
        productId = getIntent().getStringExtra("id");
        findViewById(R.id.knowledge_chapters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MusicListDialog(KnowledgeProductDetailActivity.this).setProductId(productId).setOffset(0)
                        .setListener(KnowledgeProductDetailActivity.this).setTouchToDismiss(true).show();
            }
        });
        findViewById(R.id.knowledge_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.knowledge_content, KnowledgeProductInfoFragment.newInstance(productId)).commit();
        }
    }

    /**
     * 课程介绍取到了课程：显示它的价格，购买时用它
     */
    public void setProduct(Product product) {
        this.product = product;
        TextView priceView = (TextView) findViewById(R.id.knowledge_price);
        priceView.setText(getString(R.string.product_price, PriceText.centsToYuan(product.getPrice())));
        PriceText.setProductPrice(priceView, product);
    }

    /**
     * 已购买时不再显示价格和购买
     */
    public void setHaveBuy(boolean haveBuy) {
        this.haveBuy = haveBuy;
        findViewById(R.id.knowledge_price).setVisibility(haveBuy ? View.GONE : View.VISIBLE);
        findViewById(R.id.knowledge_buy).setVisibility(haveBuy ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        if (!haveBuy && !chapter.isFree()) {
            new AlertDialog.Builder(this).setMessage(R.string.knowledge_buy_to_listen)
                    .setPositiveButton(R.string.knowledge_buy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            buy();
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, null).show();
            return;
        }
        AudioPlayer.getInstance().reset();
        AudioPlayer.getInstance().play(this, Uri.parse(ImageUrlUtil.toAbsoluteUrl(chapter.getUrl())), new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showToast(KnowledgeProductDetailActivity.this, R.string.knowledge_play_failed);
                return true;
            }
        }, null);
        EventBus.getDefault().postSticky(new AMEvent.UpdateAdapter(chapter.getObjectId()));
    }

    private void buy() {
        if (product != null) {
            new ProductPurchaseHelper(this).bindProduct(product);
        }
    }
}
