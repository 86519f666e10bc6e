/*
 * Provides process-wide computation and IO schedulers from one lazily built instance held in an
 * AtomicReference. The private constructor asks the RxJava plugins' schedulers hook for each
 * scheduler and builds a default for any it leaves null. getInstance publishes the first instance
 * that wins compareAndSet and shuts down the schedulers of any instance that loses. The public
 * accessors pass the stored scheduler through RxJavaHooks on every call, so a hook installed later
 * can still change what callers receive.
 */
package rx.schedulers;

import rx.Scheduler;
import rx.internal.schedulers.SchedulerLifecycle;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one instance's three schedulers. Each field takes the value from defaultSchedulers when it
 * is non-null, otherwise the matching RxJavaSchedulersHook fallback.
 */
public final class Schedulers {
    /**
     * Null until the first computation() or io() call. It is only ever set through compareAndSet
     * from null, so once set it is never replaced.
     */
    private static final AtomicReference<Schedulers> INSTANCE = new AtomicReference<Schedulers>();
    private final Scheduler computationScheduler;
    private final Scheduler ioScheduler;
    private final Scheduler newThreadScheduler;

    private Schedulers() {
        // The hook is read only while the instance is built, so a schedulers hook registered after
        // the first call does not change the stored schedulers.
        final RxJavaSchedulersHook defaultSchedulers = RxJavaPlugins.getInstance().getSchedulersHook();
        Scheduler mayBeComputationScheduler = defaultSchedulers.getComputationScheduler();
        if (mayBeComputationScheduler != null) {
            this.computationScheduler = mayBeComputationScheduler;
        } else {
            this.computationScheduler = RxJavaSchedulersHook.createComputationScheduler();
        }

        Scheduler mayBeIOScheduler = defaultSchedulers.getIOScheduler();
        if (mayBeIOScheduler != null) {
            this.ioScheduler = mayBeIOScheduler;
        } else {
            this.ioScheduler = RxJavaSchedulersHook.createIoScheduler();
        }

        Scheduler mayBeNewThreadScheduler = defaultSchedulers.getNewThreadScheduler();
        if (mayBeNewThreadScheduler != null) {
            this.newThreadScheduler = mayBeNewThreadScheduler;
        } else {
            this.newThreadScheduler = RxJavaSchedulersHook.createNewThreadScheduler();
        }
    }

    public static Scheduler computation() {
        // The first call builds the instance. The hook's result is returned on each call and never
        // cached.
        return RxJavaHooks.onComputationScheduler(getInstance().computationScheduler);
    }

    public static Scheduler io() {
        return RxJavaHooks.onIOScheduler(getInstance().ioScheduler);
    }

    /**
     * Creates the shared instance without a lock. Racing callers may each build one, but only the
     * instance stored by compareAndSet is ever returned.
     */
    private static Schedulers getInstance() {
        for (; ; ) {
            Schedulers current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            // Several threads may build at once, and each creates its own schedulers before the
            // race is decided.
            current = new Schedulers();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            } else {
                // another thread won the race; release this instance's schedulers
                current.shutdownInstance();
            }
        }
    }

    /**
     * Calls shutdown() only on held schedulers that are a SchedulerLifecycle; other schedulers are
     * left as they are.
     */
    synchronized void shutdownInstance() {
        if (computationScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) computationScheduler).shutdown();
        }
        if (ioScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) ioScheduler).shutdown();
        }
        if (newThreadScheduler instanceof SchedulerLifecycle) {
            ((SchedulerLifecycle) newThreadScheduler).shutdown();
        }
    }
}
