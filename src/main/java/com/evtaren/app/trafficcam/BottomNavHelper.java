/*
 * Turns bottom navigation taps into calls on BaseTrafficCamActivity to show the map, listing or
 * favourites. setSelected changes the highlighted item from code by raising suppressNavigation and
 * clicking that item's view. onNavigationItemSelected then updates the selection without switching
 * screens and lowers the flag.
 */
package com.evtaren.app.trafficcam;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evtaren.app.commons.DestroyUtil;

public class BottomNavHelper implements BottomNavigationView.OnNavigationItemSelectedListener, DestroyUtil.Destroyable {
    /**
     * Ties each navigation entry to its menu item id.
     */
    public enum Item {
        Map(R.id.nav_map),
        Listing(R.id.nav_listings),
        Favourite(R.id.nav_fav);

        Item(int menuId) {
            this.menuId = menuId;
        }

        public static Item[] allItems() {
            return new Item[] { Map, Listing, Favourite };
        }

        public static int getMenuId(Item item) {
            return item.menuId;
        }

        public final int menuId;
    }

    public BaseTrafficCamActivity activity;
    public BottomNavigationView navigationView;

    /**
     * Raised only by setSelected and lowered at the end of every onNavigationItemSelected call.
     */
    public volatile boolean suppressNavigation = false;

    public BottomNavHelper(BaseTrafficCamActivity activity, BottomNavigationView navigationView) {
        this.activity = activity;
        this.navigationView = navigationView;
    }

    @Override
    public void destroy() {
        activity = null;

        navigationView = null;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Makes every item checkable first so the tapped item can show as selected.
        setCheckable(true);

        switch (item.getItemId()) {
            case R.id.nav_listings:
                if (!suppressNavigation) {
                    activity.showCameraListFragment();
                }
                break;

            case R.id.nav_map:
                if (!suppressNavigation) {
                    activity.showMapFragment(false);
                }
                break;

            case R.id.nav_fav:
                if (!suppressNavigation) {
                    activity.showFavouritesFragment();
                }
                break;
        }

        suppressNavigation = false;
        // Returning true marks the tapped item as selected; an id not listed above only resets the
        // flag.
        return true;
    }

    public void setCheckable(boolean checkable) {
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                menuItem.setCheckable(checkable);
            }
        }
    }

    public void setSelected(Item item) {
        suppressNavigation = true;
        // Needs navigationView, so calling it after destroy fails.
        navigationView.findViewById(Item.getMenuId(item)).performClick();
    }
}
