package fr;

import app.contact.provider.FriendInfoProvider;

import com.galvonex.module.PrimaryModuleDelegate;
import com.galvonex.module.SecondaryModuleDelegate;

/**
 * Describes one module a module provider contributes to the module factory: its key, the provider
 * that serves it and the delegates that handle its primary and secondary entries.
 */
public class ModuleManifest {

    private final String key;
    private FriendInfoProvider provider;
    private PrimaryModuleDelegate primary;
    private SecondaryModuleDelegate secondary;

    public ModuleManifest(String key) {
        this.key = key;
    }

    public void setProvider(FriendInfoProvider provider) {
        this.provider = provider;
    }

    public void setPrimary(PrimaryModuleDelegate primary) {
        this.primary = primary;
    }

    public void setSecondary(SecondaryModuleDelegate secondary) {
        this.secondary = secondary;
    }
}
