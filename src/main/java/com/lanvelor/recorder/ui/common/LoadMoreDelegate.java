/*
 * Adds endless scrolling to a RecyclerView: attach installs a scroll listener that, on a downward
 * scroll, asks the subject whether a load is running and, if not and the last visible item is near
 * the end, calls its onLoadMore. The subject owns the loading flag, so it has to report true while
 * a page is fetched or each further scroll event requests again.
 */
package com.lanvelor.recorder.ui.common;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LoadMoreDelegate {

    private final LoadMoreSubject loadMoreSubject;

    public interface LoadMoreSubject {
        boolean isLoading();
        void onLoadMore();
    }

    private static class EndlessScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Linear lists load when the last visible position is within six of the end: with 30
         * items, position 24 triggers (24 >= 30 - 6) and 23 does not.
         */
        private static final int VISIBLE_THRESHOLD = 6;

        private final RecyclerView.LayoutManager layoutManager;
        private final LoadMoreSubject loadMoreSubject;

        private EndlessScrollListener(RecyclerView.LayoutManager layoutManager, LoadMoreSubject loadMoreSubject) {
            this.layoutManager = layoutManager;
            this.loadMoreSubject = loadMoreSubject;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Load more only when scrolling down
            if (dy < 0 || loadMoreSubject.isLoading()) {
                return;
            }

            // GridLayoutManager is tested first because it extends LinearLayoutManager; any other
            // layout manager never triggers a load.
            if (layoutManager instanceof GridLayoutManager) {
                int lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                // The grid branch has no threshold. With last visible 20, span value 4 and 24
                // items, 20 + 4 >= 24 triggers a load.
                boolean shouldLoadMore = lastVisibleItem + ((GridLayoutManager) layoutManager).getSpanCount() >= itemCount;
                if (shouldLoadMore) {
                    loadMoreSubject.onLoadMore();
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                boolean shouldLoadMore = lastVisibleItemPosition >= itemCount - VISIBLE_THRESHOLD;
                if (shouldLoadMore) {
                    loadMoreSubject.onLoadMore();
                }
            }
        }
    }

    public LoadMoreDelegate(LoadMoreSubject loadMoreSubject) {
        this.loadMoreSubject = loadMoreSubject;
    }

    public void attach(RecyclerView recyclerView) {
        // The layout manager is read once here, so it must be set on the RecyclerView before
        // attach; a manager set later is not seen.
        recyclerView.addOnScrollListener(new EndlessScrollListener(recyclerView.getLayoutManager(), loadMoreSubject));
    }
}
