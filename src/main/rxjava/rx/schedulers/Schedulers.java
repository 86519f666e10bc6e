package b.g;

import b.d.c.i;
import b.f.c;
import b.f.f;
import b.f.g;
import b.g_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one instance's three schedulers. Each field takes the value from defaultSchedulers when it
 * is non-null, otherwise the matching g fallback.
 */
public final class a_2 {
    private static final AtomicReference<a_2> d = new AtomicReference<a_2>();
    private final g_2 a;
    private final g_2 b_4;
    private final g_2 c_3;

    private a_2() {
        final g defaultSchedulers = f.a().f();
        g_2 mayBeComputationScheduler = defaultSchedulers.d();
        if (mayBeComputationScheduler != null) {
            this.a = mayBeComputationScheduler;
        } else {
            this.a = g.a();
        }

        g_2 mayBeIOScheduler = defaultSchedulers.e();
        if (mayBeIOScheduler != null) {
            this.b_4 = mayBeIOScheduler;
        } else {
            this.b_4 = g.b();
        }

        g_2 mayBeNewThreadScheduler = defaultSchedulers.f();
        if (mayBeNewThreadScheduler != null) {
            this.c_3 = mayBeNewThreadScheduler;
        } else {
            this.c_3 = g.c();
        }
    }

    public static g_2 a() {
        return c.a(d().a);
    }

    public static g_2 b() {
        return c.b(d().b_4);
    }

    /**
     * Creates the shared instance without a lock. Racing callers may each build one, but only the
     * instance stored by compareAndSet is ever returned.
     */
    private static a_2 d() {
        for (; ; ) {
            a_2 current = d.get();
            if (current != null) {
                return current;
            }
            current = new a_2();
            if (d.compareAndSet(null, current)) {
                return current;
            } else {
                // another thread won the race; release this instance's schedulers
                current.c();
            }
        }
    }

    /**
     * Calls d() only on held schedulers that are an i; other schedulers are left as they are.
     */
    synchronized void c() {
        if (a instanceof i) {
            ((i) a).d();
        }
        if (b_4 instanceof i) {
            ((i) b_4).d();
        }
        if (c_3 instanceof i) {
            ((i) c_3).d();
        }
    }
}
