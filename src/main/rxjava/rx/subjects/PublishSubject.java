package b.h;

import b.d_2;
import b.e_2;
import b.f_2;
import b.j;
import b.k;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every event is passed straight to the shared state b_4, which also handles subscribing.
 */
public final class a_2<T> extends b.h.b_2<T, T> {

    final b_2<T> b_4;

    protected a_2(b_2<T> state) {
        super(state);
        this.b_4 = state;
    }

    public static <T> a_2<T> d() {
        b_2<T> state = new b_2<T>();
        return new a_2<T>(state);
    }

    @Override
    public void onCompleted() {
        b_4.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        b_4.onError(e);
    }

    @Override
    public void onNext(T t) {
        b_4.onNext(t);
    }

    /**
     * The atomic value is the current subscriber array, replaced whole on each change. a means no
     * subscribers and b_4 means terminated. Both are empty arrays, so they are told apart by
     * identity, never by length.
     */
    static final class b_2<T> extends AtomicReference<a_3<T>[]> implements
            d_2.a_2, e_2<T> {
        static final a_3[] a = new a_3[0];
        static final a_3[] b_4 = new a_3[0];
        Throwable c;

        public b_2() {
            lazySet(a);
        }

        /**
         * Adds the subscriber, then removes it again if it unsubscribed while being added. If the
         * subject has already terminated, it replays the stored error, or completion when there is
         * none.
         */
        public void a(j<? super T> o) {
            a_3<T> ps = new a_3<T>(this, o);
            o.add(ps);
            o.setProducer(ps);
            if (a(ps)) {
                if (ps.isUnsubscribed()) {
                    b(ps);
                }
            } else {
                // onError stores c before swapping in b_4, so a subscriber that finds the subject
                // terminated also sees the error.
                Throwable e = this.c;
                if (e != null) {
                    o.onError(e);
                } else {
                    o.onCompleted();
                }
            }
        }

        /**
         * Copy-on-write add that retries until its compareAndSet wins. For example, two
         * subscribers become a new three-slot array with s last. It fails only once the subject
         * has terminated.
         */
        boolean a(a_3<T> s) {
            for (; ; ) {
                a_3[] clients = this.get();
                if (clients == b_4) {
                    return false;
                }
                int n = clients.length;
                a_3[] b = new a_3[n + 1];
                System.arraycopy(clients, 0, b, 0, n);
                b[n] = s;
                if (compareAndSet(clients, b)) {
                    return true;
                }
            }
        }

        @SuppressWarnings("unchecked")
        void b(a_3<T> s) {
            for (; ; ) {
                a_3[] clients = this.get();
                if (clients == b_4 || clients == a) {
                    return;
                }

                int n = clients.length;
                int j = -1;
                for (int i = 0; i < n; i++) {
                    if (clients[i] == s) {
                        j = i;
                        break;
                    }
                }

                if (j < 0) {
                    return;
                }

                a_3[] b;
                if (n == 1) {
                    b = a;
                } else {
                    b = new a_3[n - 1];
                    // For example, with n=4 and j=1, index 0 is copied here and indices 2..3 move
                    // to 1..2.
                    System.arraycopy(clients, 0, b, 0, j);
                    System.arraycopy(clients, j + 1, b, j, n - j - 1);
                }
                if (compareAndSet(clients, b)) {
                    return;
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void call(Object o) {
            a((j<? super T>) o);
        }

        @Override
        public void onCompleted() {
            // Swapping in b_4 makes later adds fail, so new subscribers get completion replayed
            // instead.
            for (a_3<T> s : getAndSet(b_4)) {
                s.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            List<Throwable> errors = null;
            // Set before the swap so that subscribers arriving later replay this error.
            c = e;

            // A throw from one subscriber is collected so the rest still get the error. The list
            // stays null if none throw.
            for (a_3<T> s : getAndSet(b_4)) {
                try {
                    s.onError(e);
                } catch (Throwable innerError) {
                    if (errors == null) {
                        errors = new ArrayList<Throwable>(1);
                    }
                    errors.add(innerError);
                }
            }

            b.b.b_2.a(errors);
        }

        @Override
        public void onNext(T t) {
            // Delivers to a snapshot of the array; after termination the snapshot is the empty
            // b_4.
            for (a_3<T> s : get()) {
                s.onNext(t);
            }
        }
    }

    // The atomic value holds the outstanding request count; Long.MIN_VALUE marks an unsubscribed subscriber.
    static final class a_3<T> extends AtomicLong implements e_2<T>,
            f_2, k {

        final b_2<T> a;
        final j<? super T> b_4;
        /**
         * Count of values emitted so far, compared against the cumulative requested total in the
         * atomic value.
         */
        long c;

        public a_3(b_2<T> subject, j<? super T> actual) {
            this.a = subject;
            this.b_4 = actual;
        }

        @Override
        public boolean isUnsubscribed() {
            return get() == Long.MIN_VALUE;
        }

        @Override
        public void onCompleted() {
            if (get() != Long.MIN_VALUE) {
                b_4.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (get() != Long.MIN_VALUE) {
                b_4.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            long r = get();
            if (r != Long.MIN_VALUE) {
                long e = c;
                // Both numbers are running totals, so equal means no outstanding demand. For
                // example, request(2) twice gives r=4; the fifth value then errors.
                if (r != e) {
                    c = e + 1;
                    b_4.onNext(t);
                } else {
                    // Unsubscribing first removes this subscriber from the subject before the
                    // error reaches it.
                    unsubscribe();
                    b_4.onError(new b.b.c("PublishSubject: could not" +
                            " emit value due to lack of requests"));
                }
            }
        }

        @Override
        public void request(long n) {
            // Only proceeds when b.d.a.a_2.a(n) accepts n. The loop then adds n into the total,
            // and never overwrites Long.MIN_VALUE once unsubscribed.
            if (b.d.a.a_2.a(n)) {
                for (; ; ) {
                    long r = get();
                    if (r == Long.MIN_VALUE) {
                        return;
                    }
                    long u = b.d.a.a_2.a(r, n);
                    if (compareAndSet(r, u)) {
                        return;
                    }
                }
            }
        }

        @Override
        public void unsubscribe() {
            // getAndSet makes removal from the subject happen once, even under concurrent calls.
            if (getAndSet(Long.MIN_VALUE) != Long.MIN_VALUE) {
                a.b(this);
            }
        }
    }
}
