/*
 * Reads a menu link's name, uri, action and goto fields from JSON. A null object leaves every
 * field null, and optString turns missing keys into empty strings.
 */
package app.menu;

import org.json.JSONObject;

public class AppLink {
	public String name;
	public String uri;
	public String action;
	public String gotoTarget;

	public AppLink(JSONObject json) {
		if (json == null) {
			return;
		}
		this.name = json.optString("name");
		this.uri = json.optString("uri");
		this.action = json.optString("action");
		this.gotoTarget = json.optString("goto");
	}

}
