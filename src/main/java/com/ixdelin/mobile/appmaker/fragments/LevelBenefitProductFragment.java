package com.ixdelin.mobile.appmaker.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.fragment.BaseFragment;
import com.ixdelin.mobile.module.common.helper.PriceText;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ScrollToBottomEvent;
import com.ixdelin.mobile.module.common.widget.dialog.CommonDialog;
import com.yczz.yc.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LevelBenefitProductFragment extends BaseFragment {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private boolean isBBC;
    private RecyclerView.Adapter adapter;
    protected int skip;
    private boolean loading;
    private volatile boolean noMore;
    private int totalCount;
    protected boolean refresh = false;
    private CommonDialog progressDialog;
    private List<Product> products = new ArrayList<>();
    private int type;
    private int levelId;
    // 页面视图建好之前到的回答（或失败），视图建好后再显示
    private MaxResponse<Product> earlyResponse;
    private boolean failedEarly;


    public void showProgress() {
        if (progressDialog == null && context != null) {
            progressDialog =
                    new CommonDialog.Builder(context).setLayout(R.layout.mcommon_dialog_progress_new).build();
            progressDialog.show();
        } else if (context != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && context != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public static LevelBenefitProductFragment newInstance(int type) {
        LevelBenefitProductFragment frag = new LevelBenefitProductFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        isBBC = getResources().getInteger(R.integer.business) < 1000 && getResources().getInteger
                (R.integer.business) >= 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mcommon_item_level_benefit_product, container, false);
        }
        initViews(rootView);
        if (earlyResponse != null) {
            handleResponse(earlyResponse);
        } else if (failedEarly) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        earlyResponse = null;
        failedEarly = false;
        return rootView;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void autoRefresh() {
        if (loading) {
            return;
        }
        loading = true;
        refresh = true;
        noMore = false;
        skip = 0;
        ToastUtils.logInfo("autoRefresh-->type-->" + type + "   mSkip-->" + skip);
        fetchData();
    }

    public void loadMore() {
        if (noMore) {
            return;
        }
        if (loading) {
            return;
        }

        loading = true;
        refresh = false;
        fetchData();
    }

    public void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_level_benefit_product);
        emptyView = rootView.findViewById(R.id.tv_empty);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.bottom = PriceText.dpToPx(context, 1);
                outRect.top = 0;
                outRect.right = PriceText.dpToPx(context, 1);
            }
        });
        final GridLayoutManager manager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // The adapter class comes from the business (BBC) or product (B2C) module and is loaded by name
        try {
            if (isBBC) {
                adapter = (RecyclerView.Adapter) Class.forName("com.ixdelin.mobile.module.business.models.LevelBenefitBBCProductAdapter")
                        .getConstructor(new Class[]{List.class, Context.class})
                        .newInstance(products, context);
                recyclerView.setAdapter(adapter);
            } else {
                adapter = (RecyclerView.Adapter) Class.forName("com.ixdelin.mobile.module.product.models.LevelBenefitB2CProductAdapter")
                        .getConstructor(new Class[]{List.class, Context.class})
                        .newInstance(products, context);
                recyclerView.setAdapter(adapter);
            }
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (java.lang.InstantiationException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        }
    }

    private void fetchData() {
        ToastUtils.logInfo("fetchData-->type-->" + type);
        showProgress();
        if (levelId > 0) {
            switch (type) {
                case 0:
                    fetchPrimaryProducts();
                    break;
                case 1:
                    fetchSecondaryProducts();
                    break;
                default:
                    break;
            }
        } else {
            loading = false;
            hideProgress();
        }
    }

    private void fetchPrimaryProducts() {
        ApiClient.getInstance().getPrimaryLevelProducts(skip, levelId, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(Throwable e) {
                loading = false;
                hideProgress();
                if (recyclerView == null) {
                    failedEarly = true;
                    return;
                }
                if (products.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void fetchSecondaryProducts() {
        ApiClient.getInstance().getSecondaryLevelProducts(skip, levelId, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
            @Override
            public void onSuccess(MaxResponse<Product> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(Throwable e) {
                loading = false;
                hideProgress();
                if (recyclerView == null) {
                    failedEarly = true;
                    return;
                }
                if (products.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void handleResponse(MaxResponse<Product> productMaxResponse) {
        if (recyclerView == null) {
            earlyResponse = productMaxResponse;
            return;
        }
        loading = false;
        if (productMaxResponse != null && productMaxResponse.getResults() != null) {
            totalCount = productMaxResponse.getCount();
            if (refresh) {
                if (products.size() > 0) {
                    products.clear();
                }
                refresh = false;
            }

            hideProgress();
            products.addAll(productMaxResponse.getResults());
            skip = products.size();

            if (products.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            if (products.size() >= productMaxResponse.getCount()) {
                noMore = true;
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToBottomEvent(ScrollToBottomEvent event) {
        if (type == event.getmCurrentFragment()) {
            loadMore();
            ToastUtils.logInfo("onScrollToBottomEvent--->onScrollToBottom");
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        if (context != null) {
            context = null;
        }
        super.onDetach();
    }
}
