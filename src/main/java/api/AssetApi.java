package api;

/**
 * Asset access the Flutter side calls on the host: raw bytes of a file or an image, each named by
 * "namespace/assetKey".
 */
public interface AssetApi {

    interface Host {
        byte[] file(String namespaceAndAssetKey);

        byte[] image(String namespaceAndAssetKey);
    }
}
