package com.parse;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric creates the Application (App, which initializes Parse) for every test in one process,
 * while Parse can be initialized once per process: each test starts from an uninitialized Parse, as
 * a new process would.
 */
public class ParseProcessReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Parse.isInitialized()) {
            Parse.destroy();
        }
    }
}
