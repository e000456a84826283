/*
 * Both methods invoke the block directly on the calling thread, catch whatever it throws, and
 * compare its result with the marker from j2.b_2.c(), which passes through without further
 * handling.
 */
package app.coroutine;

import f2.k_2;
import f2.l_2;

import i2.d_2;

import k2.g_2;

import kotlinx.coroutines.internal.a0_2;
import kotlinx.coroutines.internal.v_2;

import q2.p_2;

import r2.t_2;

import z2.i1_2;
import z2.q_2;

public final class UndispatchedCoroutine {

    public static final <T, R> Object runUndispatchedResult(v_2<? super T> scope, R receiver,
            p_2<? super R, ? super d_2<? super T>, ? extends Object> block) {
        Object result;
        try {
            result = ((p_2) t_2.b(block, 2)).f(receiver, scope);
        } catch (Throwable t) {
            // A thrown exception is wrapped as a q_2 so it takes the same path through scope.U as
            // a normal result and is rethrown at the end.
            result = new q_2(t, false, 2, null);
        }
        if (result == j2.b_2.c()) {
            return j2.b_2.c();
        }
        Object state = scope.U(result);
        // When U answers with i1_2.b, the caller gets the same j2.b_2.c() marker as when the block
        // itself returned it.
        if (state == i1_2.b) {
            return j2.b_2.c();
        }
        if (!(state instanceof q_2)) {
            return i1_2.h(state);
        }
        throw sneakyThrow(((q_2) state).a);
    }

    public static final <R, T> void startUndispatched(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver,
            d_2<? super T> completion) {
        d_2 intercepted = g_2.a(completion);
        Object value;
        try {
            // run the block with the completion's context installed
            i2.g_2 context = completion.c();
            Object oldValue = a0_2.c(context, null);
            try {
                value = ((p_2) t_2.b(block, 2)).f(receiver, intercepted);
            } finally {
                // Restoring in finally puts the previous value back even when the block throws.
                a0_2.a(context, oldValue);
            }
        } catch (Throwable th) {
            k_2.a_2 companion = k_2.d;
            value = l_2.a(th);
            intercepted.h(k_2.a(value));
            // Unlike CoroutineStarter, a failure here is handed to intercepted and is not rethrown
            // to the caller.
            return;
        }
        if (value == j2.b_2.c()) {
            return;
        }
        intercepted.h(k_2.a(value));
    }

    // throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
