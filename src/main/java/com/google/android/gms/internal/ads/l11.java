/*
 * Reports the outcome of an asynchronous result to the object that o11.b returns for the owner:
 * true on success, false on failure.
 */
package com.google.android.gms.internal.ads;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

final class l11 implements m53 {
    final o11 a;

    @Override
    public final void b(@NullableDecl Object result) {
        zzbzv value = (zzbzv) result;
        o11.b(this.a).Q(true);
    }

    l11(o11 owner) {
        this.a = owner;
    }

    @Override
    public final void a(Throwable th) {
        o11.b(this.a).Q(false);
    }
}
