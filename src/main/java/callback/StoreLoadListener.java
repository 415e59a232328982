package callback;

import store.StoreModel;

/**
 * Told the store StoreLoader has loaded.
 */
public interface StoreLoadListener {
    void onStoreLoaded(StoreModel store);
}
