/*
 * Looks up a module manifest for a friend by a non-null open id.
 */
package app.contact.provider;

import androidx.annotation.NonNull;

import module.ModuleManifest;

public interface FriendInfoProvider {
    ModuleManifest getFriendInfo(@NonNull String openId);
}
