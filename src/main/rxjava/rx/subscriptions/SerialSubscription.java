/*
 * Keeps one current subscription at a time in a SequentialSubscription and forwards every call to
 * it. The only thing added is a null check on set.
 */
package rx.subscriptions;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;

public final class SerialSubscription implements Subscription {
    /**
     * Final and created with the wrapper, so every set call and unsubscribe act on one shared
     * state.
     */
    final SequentialSubscription state;

    public SerialSubscription() {
        state = new SequentialSubscription();
    }

    /**
     * A null is rejected here before it reaches state.
     */
    public void set(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        state.update(subscription);
    }

    @Override
    public boolean isUnsubscribed() {
        return state.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        state.unsubscribe();
    }
}
