/*
 * Shows customer-service contacts in the shared function layout. It observes SettingViewModel's
 * customer-service result and then asks the model to fetch. A successful answer fills the text
 * with the two QQ numbers and the WeChat id, one per line, and loads the WeChat picture into the
 * photo view. Any other answer only shows its message as a toast.
 */
package com.solnorel.procg.ui.function;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.R;
import com.solnorel.procg.db.entity.CustomerServiceInfo;
import com.solnorel.procg.db.entity.JsonResult;
import com.solnorel.procg.image.ImageLoader;
import com.solnorel.procg.ui.base.BaseActivity;
import com.solnorel.procg.utils.ToastUtils;
import com.solnorel.procg.viewmodels.SettingViewModel;

@Route(path = "/function/customer_service")
public class CustomerServiceActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.solnorel_customer_service);
        SettingViewModel viewModel = getViewModel(SettingViewModel.class);
        viewModel.getCustomerServiceSubject().observe(this, new Observer<JsonResult<CustomerServiceInfo>>() {
            @Override
            public void onChanged(JsonResult<CustomerServiceInfo> result) {
                // Success means status 1 with data. Anything else, including status 1 with null
                // data, shows the message (ToastUtils drops an empty one) and leaves the page as
                // it was.
                if (result.status != 1 || result.data == null) {
                    ToastUtils.showMessage(result.message);
                    return;
                }
                CustomerServiceInfo info = result.data;
                ((TextView) findViewById(R.id.tv_content)).setText(
                        getString(R.string.solnorel_customer_service_qq_of_common) + ": " + info.getQq_putong() + "\n"
                        + getString(R.string.solnorel_customer_service_qq_of_company) + ": " + info.getQq_qiye() + "\n"
                        + getString(R.string.solnorel_customer_service_wechat) + ": " + info.getWeixin());
                SimpleDraweeView photo = findViewById(R.id.sdv_photo);
                // The photo view is made visible only on the success path.
                photo.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(photo, info.getWeixin_photo());
            }
        });
        // The answer comes back through onChanged above.
        viewModel.fetchCustomerService();
    }

    @Override
    public void onEventReload() {
    }
}
