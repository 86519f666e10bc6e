package b.i;

import b.d.d.a_2;
import b.k;

public final class c implements k {
    final a_2 a;

    public c() {
        a = new a_2();
    }

    /**
     * A null is rejected here before it reaches a.
     */
    public void a(k subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        a.a(subscription);
    }

    @Override
    public boolean isUnsubscribed() {
        return a.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        a.unsubscribe();
    }
}
