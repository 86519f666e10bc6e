/*
 * A Runnable that starts an automatic refresh on a PtrFrameLayout after being posted. It holds the
 * layout by weak reference, so a pending task does not keep the view reachable.
 */
package cn.com.ry.app.common.ui;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;

public final class RefreshTask implements Runnable {

    private final WeakReference<PtrFrameLayout> targetRef;

    public RefreshTask(PtrFrameLayout target) {
        targetRef = new WeakReference<PtrFrameLayout>(target);
    }

    @Override
    public void run() {
        PtrFrameLayout target = targetRef.get();
        // Skips the refresh if the layout has already been collected.
        if (target != null) {
            target.autoRefresh(true);
        }
    }
}
