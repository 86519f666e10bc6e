/*
 * A hot subject that passes each value, completion or error to whoever is subscribed at that
 * moment, with request counting per subscriber. PublishSubject forwards its Observer calls to
 * PublishSubjectState, which also serves as the subscribe function. The state holds a
 * copy-on-write array of PublishSubjectProducer objects, one per subscriber. Subscribing adds one,
 * and a subscriber's unsubscribe removes it. Termination swaps in a marker array, so later
 * subscribers get the final event at once. Each producer keeps its subscriber's requested total
 * and the count emitted, and it signals MissingBackpressureException when a value arrives with no
 * demand left.
 */
package rx.subjects;

import rx.Observable;
import rx.Observer;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.exceptions.MissingBackpressureException;
import rx.internal.operators.BackpressureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every event is passed straight to the shared state, which also handles subscribing.
 */
public final class PublishSubject<T> extends Subject<T, T> {

    /**
     * The same object is passed to super as the subscribe function, so subscribing and emitting
     * act on one array.
     */
    final PublishSubjectState<T> state;

    protected PublishSubject(PublishSubjectState<T> state) {
        super(state);
        this.state = state;
    }

    /**
     * Each call gets a new state, so two subjects never share subscribers.
     */
    public static <T> PublishSubject<T> create() {
        PublishSubjectState<T> state = new PublishSubjectState<T>();
        return new PublishSubject<T>(state);
    }

    @Override
    public void onCompleted() {
        state.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        state.onError(e);
    }

    @Override
    public void onNext(T t) {
        state.onNext(t);
    }

    /**
     * The atomic value is the current subscriber array, replaced whole on each change. EMPTY means
     * no subscribers and TERMINATED means terminated. Both are empty arrays, so they are told apart
     * by identity, never by length.
     */
    static final class PublishSubjectState<T> extends AtomicReference<PublishSubjectProducer<T>[]>
            implements Observable.OnSubscribe, Observer<T> {
        static final PublishSubjectProducer[] EMPTY = new PublishSubjectProducer[0];
        static final PublishSubjectProducer[] TERMINATED = new PublishSubjectProducer[0];
        /**
         * Null until onError. It stays null after onCompleted, which is how call chooses
         * completion over error for late subscribers.
         */
        Throwable error;

        public PublishSubjectState() {
            // Starts as EMPTY and is never null, so every loop below can read the array's length.
            lazySet(EMPTY);
        }

        /**
         * Adds the subscriber, then removes it again if it unsubscribed while being added. If the
         * subject has already terminated, it replays the stored error, or completion when there is
         * none.
         */
        public void call(Subscriber<? super T> o) {
            PublishSubjectProducer<T> ps = new PublishSubjectProducer<T>(this, o);
            // Adding ps to the subscriber ties the subscriber's unsubscribe to ps.unsubscribe,
            // which takes ps out of the array.
            o.add(ps);
            // From here the subscriber's request calls reach ps.request. Any demand it already
            // asked for is passed on at this point.
            o.setProducer(ps);
            if (add(ps)) {
                if (ps.isUnsubscribed()) {
                    remove(ps);
                }
            } else {
                // onError stores the error before swapping in TERMINATED, so a subscriber that
                // finds the subject terminated also sees the error.
                Throwable e = this.error;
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
        boolean add(PublishSubjectProducer<T> s) {
            for (; ; ) {
                PublishSubjectProducer[] clients = this.get();
                if (clients == TERMINATED) {
                    return false;
                }
                // An EMPTY array gives n=0 and a new one-slot array.
                int n = clients.length;
                PublishSubjectProducer[] next = new PublishSubjectProducer[n + 1];
                System.arraycopy(clients, 0, next, 0, n);
                next[n] = s;
                if (compareAndSet(clients, next)) {
                    return true;
                }
            }
        }

        @SuppressWarnings("unchecked")
        void remove(PublishSubjectProducer<T> s) {
            for (; ; ) {
                PublishSubjectProducer[] clients = this.get();
                // Neither marker holds producers, so there is nothing to find. TERMINATED is also
                // never replaced.
                if (clients == TERMINATED || clients == EMPTY) {
                    return;
                }

                int n = clients.length;
                int j = -1;
                for (int i = 0; i < n; i++) {
                    // Compared by identity, and only the first match is removed.
                    if (clients[i] == s) {
                        j = i;
                        break;
                    }
                }

                if (j < 0) {
                    return;
                }

                PublishSubjectProducer[] next;
                if (n == 1) {
                    // When the last subscriber leaves, the shared EMPTY is restored instead of
                    // making a new empty array.
                    next = EMPTY;
                } else {
                    next = new PublishSubjectProducer[n - 1];
                    // For example, with n=4 and j=1, index 0 is copied here and indices 2..3 move
                    // to 1..2.
                    System.arraycopy(clients, 0, next, 0, j);
                    System.arraycopy(clients, j + 1, next, j, n - j - 1);
                }
                // If another add or remove changed the array in the meantime, the loop rereads it
                // and searches again.
                if (compareAndSet(clients, next)) {
                    return;
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void call(Object o) {
            // The raw overload casts the argument and delegates to the typed call above.
            call((Subscriber<? super T>) o);
        }

        @Override
        public void onCompleted() {
            // Swapping in TERMINATED makes later adds fail, so new subscribers get completion
            // replayed instead.
            for (PublishSubjectProducer<T> s : getAndSet(TERMINATED)) {
                // Each producer passes completion on only if its subscriber has not unsubscribed.
                s.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            List<Throwable> errors = null;
            // Set before the swap so that subscribers arriving later replay this error.
            error = e;

            // A throw from one subscriber is collected so the rest still get the error. The list
            // stays null if none throw.
            for (PublishSubjectProducer<T> s : getAndSet(TERMINATED)) {
                try {
                    s.onError(e);
                } catch (Throwable innerError) {
                    if (errors == null) {
                        errors = new ArrayList<Throwable>(1);
                    }
                    errors.add(innerError);
                }
            }

            // throwIfAny does nothing for a null list and rethrows otherwise. A failing subscriber
            // therefore surfaces only after every subscriber has been told.
            Exceptions.throwIfAny(errors);
        }

        @Override
        public void onNext(T t) {
            // Delivers to a snapshot of the array; after termination the snapshot is the empty
            // TERMINATED.
            for (PublishSubjectProducer<T> s : get()) {
                // A subscriber removed during this loop may still be in the snapshot. Its producer
                // drops the value because unsubscribe sets Long.MIN_VALUE before removing it.
                s.onNext(t);
            }
        }
    }

    // The atomic value holds the outstanding request count; Long.MIN_VALUE marks an unsubscribed subscriber.
    static final class PublishSubjectProducer<T> extends AtomicLong
            implements Observer<T>, Producer, Subscription {

        /**
         * parent is the state to leave on unsubscribe. actual receives the events.
         */
        final PublishSubjectState<T> parent;
        final Subscriber<? super T> actual;
        /**
         * Count of values emitted so far, compared against the cumulative requested total in the
         * atomic value.
         */
        long produced;

        public PublishSubjectProducer(PublishSubjectState<T> parent, Subscriber<? super T> actual) {
            this.parent = parent;
            this.actual = actual;
        }

        @Override
        public boolean isUnsubscribed() {
            // An AtomicLong starts at 0, so a new producer counts as subscribed with no demand
            // yet.
            return get() == Long.MIN_VALUE;
        }

        @Override
        public void onCompleted() {
            // A subscriber that has unsubscribed gets no terminal event.
            if (get() != Long.MIN_VALUE) {
                actual.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (get() != Long.MIN_VALUE) {
                actual.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            long r = get();
            if (r != Long.MIN_VALUE) {
                // produced is read and written without atomics, which relies on onNext calls for
                // one subject never overlapping.
                long e = produced;
                // Both numbers are running totals, so equal means no outstanding demand. For
                // example, request(2) twice gives r=4; the fifth value then errors.
                if (r != e) {
                    // The value is counted before delivery, so it still counts if actual.onNext
                    // throws.
                    produced = e + 1;
                    actual.onNext(t);
                } else {
                    // Unsubscribing first removes this subscriber from the subject before the
                    // error reaches it.
                    unsubscribe();
                    actual.onError(new MissingBackpressureException("PublishSubject: could not" +
                            " emit value due to lack of requests"));
                }
            }
        }

        @Override
        public void request(long n) {
            // Only proceeds when BackpressureUtils.validate(n) accepts n. The loop then adds n into
            // the total, and never overwrites Long.MIN_VALUE once unsubscribed.
            if (BackpressureUtils.validate(n)) {
                for (; ; ) {
                    long r = get();
                    if (r == Long.MIN_VALUE) {
                        return;
                    }
                    // addCap keeps the total at Long.MAX_VALUE instead of letting it wrap
                    // negative. For example, r=Long.MAX_VALUE-1 with n=5 gives Long.MAX_VALUE, an
                    // effectively unbounded demand.
                    long u = BackpressureUtils.addCap(r, n);
                    // If a concurrent request or unsubscribe wins, the total is reread, and the
                    // Long.MIN_VALUE check above then stops the loop.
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
                // remove takes no lock and does nothing once the subject has terminated.
                parent.remove(this);
            }
        }
    }
}
