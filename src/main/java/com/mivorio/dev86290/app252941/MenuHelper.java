/*
 * Static helpers each screen calls to set up its ActionBarSherlock action bar and options menu in
 * the same way: home-as-up, the title, a background from the theme colour resource, and the common
 * menu items with their handling. Nothing is stored; each call works directly on the bar, menu or
 * resources it is given.
 */
package com.mivorio.dev86290.app252941;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * What the app's screens share: the common options items (about), the action bar's home button,
 * title and colour, and the screens' titles.
 */
final class MenuHelper {
    private MenuHelper() {
    }

    static String getAppName(Context context, int themeColor) {
        return context.getString(R.string.app_name);
    }

    /**
     * The title of the screen at index in R.array.activity_classes, or the app's name.
     */
    static String getActivityTitle(Context context, int index) {
        String[] titles = context.getResources().getStringArray(R.array.activity_titles);
        // Indexes the titles array directly, so its order must match activity_classes. An
        // out-of-range index, such as -1, falls back to the app name.
        return index >= 0 && index < titles.length ? titles[index] : context.getString(R.string.app_name);
    }

    static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.theme_color);
    }

    static void setHomeEnabled(ActionBar actionBar, boolean enabled) {
        // Both are set together, so the home button is clickable and shows the up affordance;
        // handleOptionsItem answers it by finishing the screen.
        actionBar.setHomeButtonEnabled(enabled);
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    static void setTitle(ActionBar actionBar, String title) {
        actionBar.setTitle(title);
    }

    static void applyTheme(ActionBar actionBar, int themeColor) {
        // A null bar is skipped here, unlike in setHomeEnabled and setTitle.
        if (actionBar != null) actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
    }

    static void addCommonItems(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_options_menu, menu);
    }

    /**
     * About shows dialog 0; home leaves the screen.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }
        // Other ids return false, so the caller's own menu handling can take them.
        return false;
    }
}
