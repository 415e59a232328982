/*
 * Turns a stream into a response of type WRR and adds headers.
 */
package app.hybrid;

import java.io.InputStream;
import java.util.Map;

public interface ResponseParser<WRR> {

  WRR parseResponse(String mimeType, String encode, InputStream is);

  void addHeaders(WRR wrr, Map<String, String> headers);
}
