/*
 * Binder-capable interface, since it extends IInterface, for a remote object. It exposes text,
 * list, numeric and Bundle-returning getters, boolean checks, and Bundle-taking actions. It also
 * has methods for registering callbacks, listeners and an l00 handler. The remote-object accessors
 * return wrapped objects rather than plain data, so callers must unwrap them on their side.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

import client.ClientCallback;
import client.ClientController;
import client.ClientEventListener;
import client.ClientListener;
import client.ClientStatus;
import remote.RemoteObject;

public interface o00 extends IInterface {
    boolean B();

    void C();

    void D();

    boolean K2(Bundle bundle);

    void L();

    boolean M();

    void W4(ClientCallback callback);

    void Z1(ClientListener listener);

    void a0();

    double c();

    void c5(Bundle bundle);

    Bundle d();

    ClientStatus f();

    ClientController g();

    oy h();

    sy i();

    void i1(ClientEventListener eventListener);

    vy j();

    RemoteObject k();

    String l();

    String m();

    String n();

    RemoteObject o();

    String p();

    String q();

    void q3(l00 handler);

    void q4(Bundle bundle);

    String r();

    List s();

    String u();

    List x();
}
