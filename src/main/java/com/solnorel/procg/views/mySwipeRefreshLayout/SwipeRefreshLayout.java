package com.solnorel.procg.views.mySwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull to refresh whose gesture the page turns off while a load runs (setControlled(false)).
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setControlled(boolean controlled) {
        setEnabled(controlled);
    }
}
