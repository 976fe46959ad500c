package com.solnorel.procg.views.mySwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface OnRefreshListener extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false stops the pull gesture while a load runs; true lets the user pull again.
     */
    public void setControlled(boolean controlled) {
        setEnabled(controlled);
    }
}
