/*
 * Stands in for Awesome-Dialog's Closure callback (the library is not served here): the action a
 * dialog button runs when it is tapped.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
