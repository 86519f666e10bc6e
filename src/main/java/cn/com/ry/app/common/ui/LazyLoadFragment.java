package cn.com.ry.app.common.ui;

/**
 * The visible flag is recorded even while getView() is null. onResume() and onPause() then replay
 * onVisible or onInvisible from it, so onVisible can fire both here and from onResume().
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean visible;

    protected abstract void onInvisible();

    /**
     * 获取fragment可见状态
     */
    protected boolean isUserVisible() {
        return visible;
    }

    protected abstract void onVisible();

    // Remembers the visibility flag; subclasses are notified only once getView() is non-null
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            this.onVisible();
        } else {
            this.onInvisible();
        }
    }

    @Override
    public void onResume() {
        // Replays onVisible only when the last flag passed to setUserVisibleHint() was true.
        super.onResume();
        if (this.isUserVisible()) {
            this.onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.isUserVisible()) {
            this.onInvisible();
        }
    }
}
