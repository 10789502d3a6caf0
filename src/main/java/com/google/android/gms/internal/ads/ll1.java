/*
 * Builds a new gl1 each time a() is called, fetching all seven dependencies fresh at that moment.
 * Five come from their providers' a(), then cast to the expected types. The sixth and seventh
 * providers must really be a11 and c11 instances, because they are cast and read through b(); any
 * other ks3 there throws ClassCastException.
 */
package com.google.android.gms.internal.ads;

public final class ll1 implements wr3 {
    private final ks3 a;
    private final ks3 b;
    private final ks3 c;
    private final ks3 d;
    private final ks3 e;
    private final ks3 f;
    private final ks3 g;

    public ll1(ks3 firstProvider, ks3 secondProvider, ks3 thirdProvider, ks3 fourthProvider, ks3 fifthProvider, ks3 sixthProvider, ks3 seventhProvider) {
        this.a = firstProvider;
        this.b = secondProvider;
        this.c = thirdProvider;
        this.d = fourthProvider;
        this.e = fifthProvider;
        this.f = sixthProvider;
        this.g = seventhProvider;
    }

    @Override
    public final Object a() {
        i41 firstDependency = (i41) a.a();
        s51 secondDependency = (s51) b.a();
        f61 thirdDependency = (f61) c.a();
        r61 fourthDependency = (r61) d.a();
        h91 fifthDependency = (h91) e.a();
        // Unlike the first five dependencies, these two are read through the concrete provider
        // types rather than through the ks3 interface.
        ul2 sixthDependency = ((a11) this.f).b();
        xl2 seventhDependency = ((c11) this.g).b();
        return new gl1(firstDependency, secondDependency, thirdDependency, fourthDependency, fifthDependency, sixthDependency, seventhDependency);
    }
}
