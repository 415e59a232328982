/*
 * Declares a provider that supplies a list of module manifests.
 */
package com.galvonex.module.sdk.factory;

import fr.ModuleManifest;

import java.util.List;

public interface IModuleProvider {

    /**
     * 模块清单
     *
     * @return 返回模块清单
     */
    List<ModuleManifest> manifestOf();
}
