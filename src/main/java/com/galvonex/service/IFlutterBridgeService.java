package com.galvonex.service;

import androidx.annotation.Nullable;

/**
 * App service behind the Flutter asset bridge: reads files and images by "namespace/assetKey".
 * Null means the asset does not exist.
 */
public interface IFlutterBridgeService {

    @Nullable
    byte[] file(String namespaceAndAssetKey);

    @Nullable
    byte[] image(String namespaceAndAssetKey);
}
