/*
 * Groups subscriptions so that one unsubscribe call releases them all. Members live in a HashSet
 * that is created on the first add and guarded by this object's lock, while the volatile flag lets
 * reads skip the lock. add, remove and unsubscribe decide under the lock but call a member's
 * unsubscribe only after releasing it. Once unsubscribed, the composite stays so and answers every
 * later add by unsubscribing the newcomer.
 */
package rx.subscriptions;

import rx.Subscription;
import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Set of child subscriptions. Once unsubscribed is true, the set is dropped and any later add is
 * unsubscribed at once instead of stored.
 */
public final class CompositeSubscription implements Subscription {
    /**
     * Null until the first add and null again after unsubscribe. It is only touched under the
     * lock.
     */
    private Set<Subscription> subscriptions;

    private volatile boolean unsubscribed;

    /**
     * Unsubscribes every member. A throw is collected so the remaining members are still
     * unsubscribed. A null collection does nothing.
     */
    private static void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    // Created only when something throws, and throwIfAny does nothing for a null
                    // list.
                    es = new ArrayList<>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }

    public void add(final Subscription s) {
        // A null s throws NullPointerException here. An already unsubscribed one is dropped
        // without touching the set.
        if (s.isUnsubscribed()) {
            return;
        }
        // The volatile read is a fast path; the flag is checked again under the lock before
        // storing.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        subscriptions = new HashSet<>(4);
                    }
                    // A HashSet keeps a subscription added twice only once, so a single remove
                    // releases it.
                    subscriptions.add(s);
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
    public void remove(final Subscription s) {
        // A fast-path read of the volatile flag. The flag is checked again under the lock.
        if (unsubscribed) {
            return;
        }
        boolean unsubscribe = false;
        synchronized (this) {
            if (unsubscribed || subscriptions == null) {
                return;
            }
            // remove returns false when s is absent, so only a member actually removed gets
            // unsubscribed.
            unsubscribe = subscriptions.remove(s);
        }
        if (unsubscribe) {
            // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
            s.unsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        if (unsubscribed) {
            return;
        }
        Set<Subscription> subscriptions;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            // The flag is set and the set detached under the lock, so a concurrent add sees the
            // flag. Members are unsubscribed after the lock is released.
            unsubscribed = true;
            subscriptions = this.subscriptions;
            this.subscriptions = null;
        }
        // If no add was ever made, the detached set is null and unsubscribeFromAll returns at
        // once.
        unsubscribeFromAll(subscriptions);
    }
}
