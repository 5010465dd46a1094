package app;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the one event Bus built from the shared config when the class loads.
 */
public final class ApiClientHolder {

    private static final Bus client = new Bus(ThreadEnforcer.ANY);

    public static Bus getClient() {
        return client;
    }
}
