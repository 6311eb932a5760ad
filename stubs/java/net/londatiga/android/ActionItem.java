// Stand-in for net.londatiga.android.ActionItem (the QuickAction library, not on Maven Central),
// with the shortened member names the app calls: an action's id (a()) and title string (b()).
package net.londatiga.android;

public class ActionItem {
    private final int actionId;
    private final int titleResId;

    public ActionItem(int actionId, int titleResId) {
        this.actionId = actionId;
        this.titleResId = titleResId;
    }

    /** The action's id. */
    public int a() {
        return actionId;
    }

    /** The string resource of the action's title. */
    public int b() {
        return titleResId;
    }
}
