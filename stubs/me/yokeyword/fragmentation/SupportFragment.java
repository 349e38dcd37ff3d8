// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which is not served: a support fragment that
// knows its activity and calls onLazyInitView once, when it is first shown to the user (after the resume that shows
// it, so a host's onResume does not yet see what the lazy init builds).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;

    private boolean lazyInitDone;
    private Bundle savedState;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable lazyInit = new Runnable() {
        @Override
        public void run() {
            if (getView() != null) {
                dispatchLazyInit();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        if (!isHidden() && getUserVisibleHint()) {
            handler.post(lazyInit);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            dispatchLazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            dispatchLazyInit();
        }
    }

    private void dispatchLazyInit() {
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    /**
     * Called once, when the fragment is first visible; the place to load its data.
     */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /**
     * The child fragment of this class, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }
}
