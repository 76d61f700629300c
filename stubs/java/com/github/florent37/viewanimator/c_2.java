// Stand-in for the viewanimator library (com.github.florent37.viewanimator.AnimationListener.Start) under the names the code calls.
package com.github.florent37.viewanimator;

public interface c_2 {
    /** onStart() */
    void a();
}
