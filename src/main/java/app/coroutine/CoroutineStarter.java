/*
 * Starts a block with a receiver and a completion object, routing any Throwable raised while
 * building or starting it into resumeWithFailure. That method hands the failure to a completion
 * and then rethrows it unchanged. startCoroutine reports a failure to the same completion it
 * starts, while startCoroutineCancellable reports it to a separate fatalCompletion.
 */
package app.coroutine;

import f2.k_2;
import f2.l_2;
import f2.q_2;

import i2.d_2;

import kotlinx.coroutines.internal.e_2;

import q2.p_2;

public final class CoroutineStarter {

    // resumes the completion with the failure, then rethrows it
    private static void resumeWithFailure(d_2<?> completion, Throwable th) {
        k_2.a_2 companion = k_2.d;
        completion.h(k_2.a(l_2.a(th)));
        // sneakyThrow never returns normally; the throw keyword in front of it only tells the
        // compiler this path ends, so the original Throwable leaves this method, not a
        // RuntimeException.
        throw sneakyThrow(th);
    }

    public static <R, T> void startCoroutine(p_2<? super R, ? super d_2<? super T>,
            ? extends Object> block, R receiver, d_2<? super T> completion,
            q2.l_2<? super Throwable, q_2> onCancellation) {
        try {
            d_2 intercepted = j2.b_2.b(j2.b_2.a(block, receiver, completion));
            k_2.a_2 companion = k_2.d;
            e_2.b(intercepted, k_2.a(q_2.a), onCancellation);
        } catch (Throwable th) {
            resumeWithFailure(completion, th);
        }
    }

    public static void startCoroutine$default(p_2 block, Object receiver, d_2 completion,
            q2.l_2 onCancellation, int mask, Object unused) {
        // When bit value 4 of mask is set, onCancellation is replaced with null; the trailing
        // Object argument is ignored.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutine(block, receiver, completion, onCancellation);
    }

    public static final void startCoroutineCancellable(d_2<? super q_2> completion, d_2<?> fatalCompletion) {
        try {
            d_2 intercepted = j2.b_2.b(completion);
            k_2.a_2 companion = k_2.d;
            e_2.c(intercepted, k_2.a(q_2.a), null, 2, null);
        } catch (Throwable th) {
            resumeWithFailure(fatalCompletion, th);
        }
    }

    // throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
