/*
 * Reads a label's key, color, uri and id from JSON. A null object leaves every field null, and
 * missing keys become empty strings.
 */
package app.menu;

import org.json.JSONObject;

public class LabelItem {
	public String key;
	public String color;
	public String uri;
	public String id;

	public LabelItem(JSONObject json) {
		if (json == null) {
			return;
		}
		this.key = json.optString("key");
		this.color = json.optString("color");
		this.uri = json.optString("uri");
		this.id = json.optString("id");
	}

}
