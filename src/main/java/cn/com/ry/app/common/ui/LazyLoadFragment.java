package cn.com.ry.app.common.ui;

/**
 * The visible flag is recorded even while u() is null. v() and w() then replay onVisible or
 * onInvisible from it, so onVisible can fire both here and from v().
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

    // Remembers the visibility flag; subclasses are notified only once u() is non-null
    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        visible = isVisibleToUser;
        if (u() == null) {
            return;
        }
        if (isVisibleToUser) {
            this.onVisible();
        } else {
            this.onInvisible();
        }
    }

    @Override
    public void v() {
        // Replays onVisible only when the last flag passed to d() was true.
        super.v();
        if (this.isUserVisible()) {
            this.onVisible();
        }
    }

    @Override
    public void w() {
        super.w();
        if (this.isUserVisible()) {
            this.onInvisible();
        }
    }
}
