/*
 * Base for list pages. onViewCreated wires recyclerView, with a vertical linear layout, to the
 * shared adapter, and adds a pull-to-refresh delegate and a load-more delegate that both call back
 * into this fragment. A pull calls loadData(true); a load-more calls loadData(false) unless
 * onInterceptLoadMore returns true. The subclass reports its loads through notifyLoadingStarted
 * and notifyLoadingFinished, and isLoading reflects only those calls.
 */
package com.lanvelor.recorder.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.common.LoadMoreDelegate;
import com.lanvelor.recorder.ui.common.SwipeRefreshDelegate;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A list page: a recycler_view fed by a multitype adapter over items, refreshed by pulling the
 * swipe_refresh_layout and loading more near the end of the list.
 */
public abstract class ListBaseFragment<T extends BasePresenter> extends BaseFragment<T>
        implements SwipeRefreshDelegate.OnSwipeRefreshListener, LoadMoreDelegate.LoadMoreSubject {

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    protected MultiTypeAdapter adapter = new MultiTypeAdapter();

    protected Items items = new Items();

    private SwipeRefreshDelegate mRefreshDelegate;

    /**
     * Set only by the two notify methods; nothing here changes it around loadData.
     */
    private boolean mLoading;

    /**
     * Tied to the main looper, so work posted through executeUiWorkDelay from any thread runs on
     * the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the views bound in onCreateView and the Apollo binding exist before
        // setup.
        onViewInit(view);
    }

    protected void onViewInit(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Kept for setRefresh, which throws a NullPointerException if called before onViewInit.
        mRefreshDelegate = new SwipeRefreshDelegate(this);
        mRefreshDelegate.attach(view);
        new LoadMoreDelegate(this).attach(recyclerView);
    }

    @Override
    public void onSwipeRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        if (!onInterceptLoadMore()) {
            loadData(false);
        }
    }

    /**
     * Returns true when the subclass has handled the load-more itself.
     */
    protected boolean onInterceptLoadMore() {
        return false;
    }

    /**
     * Loads the first page when reset is true, else the next one.
     */
    protected abstract void loadData(boolean reset);

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    protected void notifyLoadingStarted() {
        mLoading = true;
    }

    protected void notifyLoadingFinished() {
        mLoading = false;
    }

    protected void setRefresh(boolean refresh) {
        mRefreshDelegate.setRefresh(refresh);
    }

    protected void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    protected void executeUiWorkDelay(Runnable work, int delayMillis) {
        mUiHandler.postDelayed(work, delayMillis);
    }
}
