package com.lanvelor.recorder.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the view while attached; the subscriptions added are disposed of when the view detaches.
 */
public class BasePresenter<V extends MvpView> {

    /**
     * Null while no view is attached.
     */
    protected V mView;

    private CompositeDisposable mDisposables;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        if (mDisposables != null) {
            // clear() disposes the subscriptions but keeps the container usable, so a re-attached
            // view can add new ones.
            mDisposables.clear();
        }
        this.mView = null;
    }

    protected void addSubscribe(Disposable disposable) {
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(disposable);
    }
}
