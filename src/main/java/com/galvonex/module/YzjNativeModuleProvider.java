package com.galvonex.module;

import app.contact.provider.FriendInfoProvider;

import module.ModuleManifest;

/**
 * Provides the app's own (native) modules, the home tabs built into the app.
 */
public class YzjNativeModuleProvider {

    /** The provider of the native modules: every key is served by a module of the app itself. */
    public FriendInfoProvider of() {
        return key -> new ModuleManifest();
    }
}
