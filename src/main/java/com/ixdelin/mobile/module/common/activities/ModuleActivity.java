/*
 * Opens one module on its own screen: reads a Serializable Module from the module extra, shows its
 * title, and adds the fragment it creates to the content area, tagged with the module name.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.common.models.Module;

/**
 * 单独打开一个模块（extra module）：显示设置中为它指定的 fragment
 */
public class ModuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Module module = (Module) getIntent().getSerializableExtra("module");
        setTitle(module.getTitle());
        Fragment fragment = module.createFragment();
        // On recreation, the fragment manager restores the fragment added earlier, so adding only
        // when savedInstanceState is null avoids a second copy. createFragment still runs each
        // time, and a null result leaves the screen empty.
        if (savedInstanceState == null && fragment != null) {
            // commitNow adds the fragment before onCreate returns, instead of at some later point.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, module.getName()).commitNow();
        }
    }
}
