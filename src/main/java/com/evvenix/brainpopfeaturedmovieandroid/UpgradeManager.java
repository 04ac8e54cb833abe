/*
 * Holds process-wide subscription and navigation flags in one lazily created instance, which
 * screens read to choose layouts. shouldShowTodaysMovies combines these flags with ContentManager
 * topics and the login state.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class UpgradeManager {

    public static final String TAG = "UpgradeManager";

    private static UpgradeManager _instance = null;

    public boolean hasExplorer;
    public boolean hasFull;
    public boolean justPurchasedExplorer;

    public boolean fromRelated;

    public boolean shouldRemovePrevious;

    public static UpgradeManager getInstance() {
        // Created on the first call and reused afterwards.
        if(_instance == null) {
            _instance = new UpgradeManager();
        }
        return _instance;
    }

    public boolean shouldShowTodaysMovies() {
        if (ContentManager.getInstance().content.featuredTopic == null) return false;

        String firstTitle = ContentManager.getInstance().content.featuredTopic.title;
        if (firstTitle == null) return false;

        // Defaults to the featured title, so a null current topic counts as a match.
        String secondTitle = firstTitle;
        if (ContentManager.getInstance().content.currentTopic != null) secondTitle = ContentManager.getInstance().content.currentTopic.title;

        // The topic match is tested first. When it passes, true is returned while
        // justPurchasedExplorer stays set. Otherwise a pending justPurchasedExplorer gives true
        // once and is cleared, so the next call returns false.
        if ((ContentManager.getInstance().content.featuredTopic.title.equalsIgnoreCase(secondTitle))
                && (hasExplorer == true)
                && (hasFull == false)
                && (ProfileManager.getInstance().loggedIn == false)) return true;
        if (justPurchasedExplorer == true) {
            justPurchasedExplorer = false;
            return true;
        }
        return false;
    }

}
