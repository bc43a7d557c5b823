package com.novoda.merlin.registerable.disconnection;

/** Part of the connectivity-watcher replacement in stubs/: told when the network is lost. */
public interface Disconnectable {
    void onDisconnect();
}
