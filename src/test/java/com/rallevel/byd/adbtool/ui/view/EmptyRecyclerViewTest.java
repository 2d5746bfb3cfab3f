/*
 * Checks that EmptyRecyclerView shows its empty view exactly while the adapter reports no items.
 * Visibility is checked after full data-set changes and after single insert and remove
 * notifications. The adapter's item count comes from a value the test changes before each
 * notification.
 */
package com.rallevel.byd.adbtool.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmptyRecyclerViewTest {

    @Test
    public void emptyViewShowsWhileTheAdapterHasNoItems() {
        EmptyRecyclerView list = new EmptyRecyclerView(RuntimeEnvironment.getApplication());
        View empty = new View(RuntimeEnvironment.getApplication());
        // With no adapter set, the empty view is already visible.
        list.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A one-element array so the anonymous adapter can read a count that the test changes
        // later.
        int[] count = {0};
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count[0];
            }
        };
        // An adapter that starts with 0 items keeps the empty view visible.
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());
        count[0] = 2;
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        count[0] = 0;
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
        count[0] = 1;
        // Item-range notifications are followed as well: inserting takes the count from 0 to 1 and
        // hides the view, and removing takes it back to 0 and shows it.
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        count[0] = 0;
        adapter.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
