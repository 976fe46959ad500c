/*
 * Minimal BaseActivity subclass whose hooks are all empty. getLayoutId() returns 0, and onCreate
 * calls initCustomViews after all base setup has run.
 */
package com.solnorel.procg.ui.base;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.solnorel.procg.utils.AppUtils;

import timber.log.Timber;

public class SimpleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomViews();
    }

    private void initCustomViews() {

    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onEventReload() {

    }

    @OnClick()
    public void onClick(View v) {
        // Repeated clicks are dropped first. With no id cases, every other click is only logged.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        switch (v.getId()) {
            default:
                Timber.e("unknown id: %s", v.getId());
        }
    }


}
