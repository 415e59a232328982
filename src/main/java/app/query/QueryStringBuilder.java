/*
 * Joins a map's entries into key=value pairs separated by '&', in the map's iteration order. A
 * null map gives "", and so does an empty map.
 */
package app.query;

import java.util.Map;

public class QueryStringBuilder {
	
	public static String toQueryString(Map<String, Object> map) {
		if (map == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// Values are appended by string concatenation, so a null value appears as the text
			// "null".
			buffer.append(key + "=" + value);
			buffer.append("&");
		}
		
		String query = buffer.toString();
		// Every pair adds a trailing '&', so the last one is cut off here.
		if (query.endsWith("&")) {
			query = query.substring(0, query.length() - 1);
		}
		return query;
	}

}
