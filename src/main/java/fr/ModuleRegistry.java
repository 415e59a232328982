package fr;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import app.contact.provider.FriendInfoProvider;

/**
 * The app's modules by key (the home tabs: message, workbench, feed, contacts, application, me),
 * each with the provider that serves it.
 */
public final class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private final SimpleArrayMap<String, ModuleManifest> modules = new SimpleArrayMap<>();
    private Context context;

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    /** Binds the registry to the application; later calls keep the first one. */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Registers provider for the module key, replacing an earlier one. */
    public synchronized void register(String key, FriendInfoProvider provider) {
        ModuleManifest manifest = modules.get(key);
        if (manifest == null) {
            manifest = new ModuleManifest(key);
            modules.put(key, manifest);
        }
        manifest.setProvider(provider);
    }

    /** The registered modules; the map is the registry's own, not a copy. */
    public SimpleArrayMap<String, ModuleManifest> getModules() {
        return modules;
    }
}
