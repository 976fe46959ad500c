/*
 * Holds one lazily created LiveData flag that says whether an update is available. The getter
 * seeds it once from config entry 1, parsed as an integer and compared with the installed version
 * code. The setter overwrites the flag, and if it runs first the config entry is never read.
 */
package com.solnorel.procg.ui.home;

import androidx.lifecycle.MutableLiveData;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.repository.ConfigInfoRepository;
import com.solnorel.procg.utils.AppUtils;
import com.vellanix.mvvm.base.viewModel.BaseViewModel;

public class HomeViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> updateAvailable = null;

    public void setUpdateAvailable(boolean value) {
        if (updateAvailable == null) {
            updateAvailable = new MutableLiveData<>();
        }
        updateAvailable.setValue(value);
    }

    public MutableLiveData<Boolean> getUpdateAvailable() {
        if (updateAvailable == null) {
            updateAvailable = new MutableLiveData<>();
            // Example: content "25" with installed code 24 gives true, and equal or lower content
            // gives false. A missing entry gives false.
            if (ConfigInfoRepository.getInstance().getByTypeId(1) != null && Integer.valueOf(ConfigInfoRepository.getInstance().getByTypeId(1).getContent()) > AppUtils.getVersionCode(AppApplication.getAppContext())) {
                updateAvailable.setValue(true);
            } else {
                updateAvailable.setValue(false);
            }
        }
        return updateAvailable;
    }

}
