package operation;

import hybrid.HybridApp;

/**
 * Told how loading or setting up a hybrid app ends; an app still loading can be registered under
 * its cache key.
 */
public interface BaseOperation {

    void complete(HybridApp app);

    void fail(int code, String message, HybridApp app);

    void register(String key, HybridApp app);
}
