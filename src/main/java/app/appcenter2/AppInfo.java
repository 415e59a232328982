/*
 * Plain holder for one app's name, url, desc and icon strings.
 */
package app.appcenter2;

public class AppInfo {
    public String name;
    public String url;
    public String desc;
    public String icon;
}
