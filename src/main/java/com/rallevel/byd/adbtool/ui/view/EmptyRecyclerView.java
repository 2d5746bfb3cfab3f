/*
 * RecyclerView that toggles an optional empty view: shown while there is no adapter or the adapter
 * reports zero items, and hidden otherwise. The check runs on adapter swaps, on setEmptyView, and
 * whenever the current adapter reports a full change, insertion or removal through the shared
 * observer.
 */
package com.rallevel.byd.adbtool.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only callbacks that can change the item count are handled; range changes and moves leave the
     * count alone and keep the default behaviour.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // The observer leaves the old adapter before the swap, so a discarded adapter can no
        // longer toggle the empty view of this list.
        Adapter<?> oldAdapter = getAdapter();

        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        updateEmptyState();
    }

    /**
     * This may be called before or after setAdapter, because it reevaluates the state at once.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }


    private void updateEmptyState() {
        if (emptyView != null) {
            // A count of zero or less shows the view; for example, three items hide it and
            // removing all three shows it again through onItemRangeRemoved.
            emptyView.setVisibility(getAdapter() == null || getAdapter().getItemCount() <= 0 ? VISIBLE : GONE);
        }
    }

}
