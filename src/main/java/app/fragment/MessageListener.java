/*
 * Declares one abstract callback through which subclasses receive a message string.
 */
package app.fragment;

public abstract class MessageListener {
    public abstract void onMessage(String message);
}
