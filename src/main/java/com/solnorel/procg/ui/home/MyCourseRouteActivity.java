/*
 * Has no screen of its own: on creation it posts EventMessage type 112 on the default EventBus and
 * finishes at once, so navigating to this route leaves the response to that event's subscribers.
 * The layout id of -1 and the empty init hooks reflect that nothing is shown.
 */
package com.solnorel.procg.ui.home;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solnorel.procg.event.EventMessage;
import com.solnorel.procg.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/home/my_course", extras = 1)
public class MyCourseRouteActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new EventMessage(112));
        finish();
    }

    @Override
    public void initViews() {

    }
}
