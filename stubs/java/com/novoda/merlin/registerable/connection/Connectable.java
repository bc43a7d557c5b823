package com.novoda.merlin.registerable.connection;

/** Part of the connectivity-watcher replacement in stubs/: told when the network comes back. */
public interface Connectable {
    void onConnect();
}
