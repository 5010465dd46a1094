package app;

import app.api.ApiClient;
import app.api.ApiClientConfig;

/**
 * Holds one ApiClient built from the shared config when the class loads.
 */
public final class ApiClientHolder {

    private static final ApiClient client = new ApiClient(ApiClientConfig.INSTANCE);

    public static ApiClient getClient() {
        return client;
    }
}
