package com.velnorel.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import stubserver.StubServer;

/**
 * The host's part of each start (a Robolectric plugin, found through META-INF/services): the
 * stand-in server is up before Robolectric makes the application, so CustomApplication's own
 * first calls reach it.
 */
public class StandInServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        StubServer.start();
    }
}
