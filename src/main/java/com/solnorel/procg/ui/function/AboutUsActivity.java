/*
 * Fills the shared function layout with the about-us title and a two-line text: the app name, then
 * the local-version label followed by the installed version name.
 */
package com.solnorel.procg.ui.function;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solnorel.procg.R;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.AppUtils;

@Route(path = "/function/about_us")
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.solnorel_about_us);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.app_name) + "\n"
                + getString(R.string.solnorel_local_version) + AppUtils.getVersionName(this));
    }

    /**
     * Does nothing, because the page loads no data and has nothing to reload.
     */
    @Override
    public void onEventReload() {
    }
}
