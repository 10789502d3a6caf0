/*
 * Holds one view resource id, set once when the class loads.
 */
package app.resources;

public abstract class ResourceIds {


    // Resource id of a view.
    public static final int viewId;

    static {
        viewId = 2131362574;
    }


}
