package b.i;

import b.k;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Set of child subscriptions. Once b_4 is true, the set is dropped and any later add is
 * unsubscribed at once instead of stored.
 */
public final class b_2 implements k {
    private Set<k> a;

    private volatile boolean b_4;

    /**
     * Unsubscribes every member. A throw is collected so the remaining members are still
     * unsubscribed. A null collection does nothing.
     */
    private static void a(Collection<k> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (k s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        b.b.b_2.a(es);
    }

    public void a(final k s) {
        if (s.isUnsubscribed()) {
            return;
        }
        // The volatile read is a fast path; the flag is checked again under the lock before
        // storing.
        if (!b_4) {
            synchronized (this) {
                if (!b_4) {
                    if (a == null) {
                        a = new HashSet<>(4);
                    }
                    a.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }


    /**
     * Removing a member also unsubscribes it. Nothing happens if it is absent or the set is
     * already unsubscribed.
     */
    public void b(final k s) {
        if (b_4) {
            return;
        }
        boolean u = false;
        synchronized (this) {
            if (b_4 || a == null) {
                return;
            }
            u = a.remove(s);
        }
        if (u) {
            // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
            s.unsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return b_4;
    }

    @Override
    public void unsubscribe() {
        if (b_4) {
            return;
        }
        Set<k> subscriptions;
        synchronized (this) {
            if (b_4) {
                return;
            }
            // The flag is set and the set detached under the lock, so a concurrent add sees the
            // flag. Members are unsubscribed after the lock is released.
            b_4 = true;
            subscriptions = this.a;
            this.a = null;
        }
        a(subscriptions);
    }
}
