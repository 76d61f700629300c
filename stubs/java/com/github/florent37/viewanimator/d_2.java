// Stand-in for the viewanimator library (com.github.florent37.viewanimator.AnimationListener.Stop) under the names the code calls.
package com.github.florent37.viewanimator;

public interface d_2 {
    /** onStop() */
    void a();
}
