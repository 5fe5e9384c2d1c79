/*
 * Watches list scrolling and asks a listener for the next page when the last visible item comes
 * within five positions of the end. The loading flag and previousItemCount act as a latch: after a
 * request, no further request fires until the item count grows. A shrinking count resets paging to
 * page 0.
 */
package com.melvenex.beldaro.widget.messages;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.LayoutManager layoutManager;

    private final OnLoadMoreListener loadMoreListener;

    /**
     * Starts true, so the first scroll only records the initial item count and requests no page.
     */
    private boolean loading = true;

    private int page;
    private int previousItemCount;

    public interface OnLoadMoreListener {
        void onLoadMore(int page,int previousTotalItemCount);
    }

    public LoadMoreScrollListener(LinearLayoutManager layoutManager, OnLoadMoreListener loadMoreListener) {
        this.layoutManager = layoutManager;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Returns the largest entry, or 0 for an empty array.
     */
    private int findMaxPosition(int[] array) {
        int maxValue = 0;
        for (int i = 0, length = array.length; i < length; i++) {
            if (i == 0) {
                maxValue = array[i];
            } else {
                if (array[i] > maxValue) {
                    maxValue = array[i];
                }
            }
        }
        return maxValue;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (loadMoreListener == null) {
            return;
        }

        int currentItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMaxPosition(lastVisibleItemPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // A smaller count means the data was replaced. When the list is empty, the latch closes
        // again so the next growth counts as a first load.
        if (currentItemCount < previousItemCount) {
            page = 0;
            previousItemCount = currentItemCount;
            if (currentItemCount == 0) {
                loading = true;
            }
        }

        if (loading) {
            if (currentItemCount > previousItemCount) {
                loading = false;
                previousItemCount = currentItemCount;
            }
        }

        if (!loading) {
            int loadMoreTriggerOffset = 5;
            // Example: with 20 items, reaching last visible position 16 gives 21 > 20 and requests
            // page 1 with count 20. Nothing more fires until the count goes past 20.
            if (lastVisibleItemPosition + loadMoreTriggerOffset > currentItemCount) {
                page++;
                loadMoreListener.onLoadMore(page,currentItemCount);
                loading = true;
            }
        }

    }
}
