/*
 * Declares a binder interface whose Stub turns a raw IBinder into an IObjectWrapper, returning the
 * local object when one is found and a proxy otherwise.
 */
package dynamic.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import binder.BinderStub;

public interface IObjectWrapper extends IInterface
{
    public static abstract class Stub extends BinderStub implements IObjectWrapper
    {
        /**
         * Returns null for a null binder; queryLocalInterface only yields a matching object when
         * the implementation lives in this process.
         */
        public static IObjectWrapper asInterface(IBinder localInterface)
        {
            if (localInterface == null)
                return null;
            IInterface riddledInterface = localInterface.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (riddledInterface instanceof IObjectWrapper)
                return (IObjectWrapper) riddledInterface;
            return new ObjectWrapperProxy(localInterface);
        }

        public Stub()
        {
            // Registers the same descriptor string that asInterface queries, so local lookups find
            // this stub.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
