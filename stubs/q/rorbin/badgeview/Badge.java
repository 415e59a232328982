// Stand-in for the BadgeView library (q.rorbin.badgeview, not served by Maven Central): the calls the app makes on a badge.
package q.rorbin.badgeview;

/**
 * A badge drawn over a target view. A number above 0 is shown as text, -1 as a plain dot, 0 hides
 * the badge.
 */
public interface Badge {

    Badge setBadgeNumber(int badgeNum);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setShowShadow(boolean showShadow);
}
