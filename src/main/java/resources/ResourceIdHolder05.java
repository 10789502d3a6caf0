/*
 * Holds one integer resource identifier, assigned once at class initialization.
 */
package resources;

public final class ResourceIdHolder05 {
    public static final int resourceId;
    static {
        resourceId = 2131034114;
    }
}
