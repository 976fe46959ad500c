/*
 * Keeps an empty view in step with the adapter's item count. setAdapter moves one observer from
 * the old adapter to the new one. checkEmpty reruns after adapter changes, after setting the empty
 * view and after changing needRetain, so the three setters may be called in any order.
 */
package com.solnorel.procg.views.myRecyclcerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the empty view while the adapter has no items. With needRetain the list itself stays
 * visible (so a pull-to-refresh parent still works); otherwise it is hidden while empty.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;
    private boolean needRetain;

    /**
     * Change, item-insert and item-remove events each trigger a recheck. The item-changed and
     * item-moved callbacks are not overridden, and those events leave the count unchanged.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter stops its later changes from toggling this list's empty
        // view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setNeedRetain(boolean needRetain) {
        this.needRetain = needRetain;
        checkEmpty();
    }

    private void checkEmpty() {
        // Having no adapter counts as empty. Without an empty view nothing is toggled, so the list
        // keeps its current visibility.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty && !needRetain ? GONE : VISIBLE);
        }
    }
}
