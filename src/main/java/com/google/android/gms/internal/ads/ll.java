/*
 * Declares a single-method callback that receives an ml value.
 */
package com.google.android.gms.internal.ads;

public interface ll {

    void a(ml value);
}
