/*
 * Static help page that puts the how-to-buy title and its text resource into the shared function
 * layout; nothing is fetched, so onEventReload has no work.
 */
package com.solnorel.procg.ui.function;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solnorel.procg.R;
import com.solnorel.procg.ui.base.BaseActivity;

@Route(path = "/function/how_to_buy_class")
public class HowToBuyClassActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.solnorel_how_to_buy_class);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.solnorel_how_to_buy_class2);
    }

    @Override
    public void onEventReload() {
    }
}
