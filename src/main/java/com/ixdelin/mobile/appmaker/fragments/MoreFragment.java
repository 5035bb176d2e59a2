package com.ixdelin.mobile.appmaker.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.appmaker.adapters.MoreModuleAdapter;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.BadgeCounter;
import com.ixdelin.mobile.module.common.helper.ImMessageTimestamps;
import com.ixdelin.mobile.module.common.helper.LoginNavigator;
import com.ixdelin.mobile.module.common.helper.TitleHelper;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;
import com.yczz.yc.R;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreFragment extends Fragment {
    ListView moduleListView;
    private ArrayList<Module> modules;
    MoreModuleAdapter moduleAdapter;
    private View rootView;
    private Context context;

    private int imIndex = -1;
    private int supportIndex = -1;
    private int memberIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            modules = (ArrayList<Module>) getArguments().getSerializable("key");
            if (modules == null) {
                return;
            }
            for (int i = 0; i < modules.size(); i++){
                if(imIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_im_normal){
                    imIndex = i;
                }else if(supportIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_support_normal){
                    supportIndex = i;
                }else if(memberIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_member_normal){
                    memberIndex = i;
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_more, container, false);
            initView(rootView);
        }
        return rootView;
    }


    private void initView(View rootView) {
        context = getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        TitleHelper.setToolbarTitle(getActivity(), toolbar, R.bool.hidden_nav_title_more,
                R.string.activity_main_tab_more, R.string.activity_main_nav_more);

        moduleListView = (ListView) rootView.findViewById(R.id.listview);
        moduleAdapter = new MoreModuleAdapter(context, modules);

        moduleListView.setAdapter(moduleAdapter);
        moduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Class c = null;
                String className = modules.get(position).getActivityClassFullName();
                try {
                    if(modules.get(position).getTag().equals("member") && AccountManager.getInstance().needsLogin(context)){
                        LoginNavigator.startLoginWithSim(context);
                    }else{
                        c = Class.forName(className);
                        Intent intent = new Intent(context, c);
                        if (modules.get(position) instanceof CustomModule) {
                            intent.putExtra("module", (CustomModule) modules.get(position));
                        } else if (modules.get(position) instanceof CmsModule) {
                            intent.putExtra("module", (CmsModule) modules.get(position));
                        } else {
                            intent.putExtra("module", (Serializable) modules.get(position));
                        }
                        startActivity(intent);
                    }
                    if(position == imIndex){
                        CommonLibApp.getInstance().markImRead();
                        if(supportIndex == -1 && memberIndex == -1){
                            CommonLibApp.getInstance().getMoreBadgeView().setVisibility(View.GONE);
                        }else{
                            if(!ImMessageTimestamps.isSupportRecentTimestamp(context) && !ImMessageTimestamps.isVoucherRecentTimestamp(context)){
                                CommonLibApp.getInstance().getMoreBadgeView().setVisibility(View.GONE);
                            }
                        }
                    }else if(position == supportIndex){
                        CommonLibApp.getInstance().markSupportRead();
                        if(imIndex == -1 && memberIndex == -1){
                            CommonLibApp.getInstance().getMoreBadgeView().setVisibility(View.GONE);
                        }else{
                            if(!ImMessageTimestamps.isRecentTimestamp(context) && !ImMessageTimestamps.isVoucherRecentTimestamp(context)){
                                CommonLibApp.getInstance().getMoreBadgeView().setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        registerStateListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerStateListener();
    }

    private void registerStateListener() {
        BadgeCounter.fetchUnreadCount(new BadgeCounter.BadgeCallback() {
            @Override
            public void onUnread() {
                if (context != null && moduleListView != null && moduleAdapter != null) {
                    moduleAdapter.setUnreadVisible(true);
                }
            }

            @Override
            public void onNoUnread() {
                if (context != null && moduleListView != null && moduleAdapter != null) {
                    moduleAdapter.setUnreadVisible(false);
                }
            }
        });
    }

}
