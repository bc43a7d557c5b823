/*
 * Callbacks must be enabled on the Builder before they can be registered, or registration throws;
 * bind() is idempotent. The replayed sticky broadcast that registration delivers is skipped, so
 * nothing fires until connectivity next changes. Each change then calls every Connectable if the
 * active network is connected, otherwise every Disconnectable.
 */
package com.novoda.merlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.novoda.merlin.registerable.connection.Connectable;
import com.novoda.merlin.registerable.disconnection.Disconnectable;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement of the connectivity watcher (no registry serves it): between bind()
 * and unbind() it listens to the system's connectivity broadcasts and tells the registered
 * callbacks whether the network is connected.
 */
public class Merlin {
    private final Context context;
    private final boolean connectables;
    private final boolean disconnectables;
    private final List<Connectable> connectableList = new ArrayList<>();
    private final List<Disconnectable> disconnectableList = new ArrayList<>();
    private BroadcastReceiver receiver;

    private Merlin(Context context, boolean connectables, boolean disconnectables) {
        this.context = context;
        this.connectables = connectables;
        this.disconnectables = disconnectables;
    }

    public void registerConnectable(Connectable connectable) {
        if (!connectables) {
            throw new IllegalStateException("Build Merlin withConnectableCallbacks()");
        }
        connectableList.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        if (!disconnectables) {
            throw new IllegalStateException("Build Merlin withDisconnectableCallbacks()");
        }
        disconnectableList.add(disconnectable);
    }

    public void bind() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!isInitialStickyBroadcast()) {
                    onConnectivityChanged();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unbind() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void onConnectivityChanged() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            for (Connectable connectable : new ArrayList<>(connectableList)) {
                connectable.onConnect();
            }
        } else {
            for (Disconnectable disconnectable : new ArrayList<>(disconnectableList)) {
                disconnectable.onDisconnect();
            }
        }
    }

    public static class Builder {
        private boolean connectables;
        private boolean disconnectables;

        public Builder withConnectableCallbacks() {
            connectables = true;
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            disconnectables = true;
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context, connectables, disconnectables);
        }
    }
}
