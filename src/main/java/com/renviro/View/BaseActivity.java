/*
 * Gives each screen a toolbar button that pops up a menu of screens and starts the chosen one,
 * plus a hook that redraws the options menu when the login state changes. Subclasses call
 * setupDrawerMenu after setSupportActionBar, as MySchedule and PresentationDetail do.
 */
package com.renviro.View;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renviro.R;

/**
 * Base of the app's screens: the toolbar's menu of screens and the refresh after a login.
 */
public class BaseActivity extends AppCompatActivity {
    /** The screens of the menu, each shown with the title at the same place below. */
    private static final Class<?>[] SCREENS = {HappeningNow.class, MySchedule.class};
    /**
     * Must be the same length as SCREENS. The menu loop indexes this array with each screen's
     * position, so a shorter array throws when the menu opens.
     */
    private static final int[] SCREEN_TITLES = {R.string.happening_now, R.string.my_schedule};

    /**
     * The toolbar's navigation button opens the menu of screens; each screen is started with its
     * title as extra "title".
     */
    public void setupDrawerMenu(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.mipmap.ic_action_menu);
        toolbar.setNavigationContentDescription(R.string.menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh menu is built on each tap. Each item's id and order is its index, and
                // the click handler uses that id to pick the class from SCREENS.
                PopupMenu drawerMenu = new PopupMenu(BaseActivity.this, view);
                for (int i = 0; i < SCREENS.length; i++) {
                    drawerMenu.getMenu().add(Menu.NONE, i, i, SCREEN_TITLES[i]);
                }
                drawerMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(BaseActivity.this, SCREENS[item.getItemId()]);
                        // Passes the item's displayed title as text; the started screen uses it as
                        // its toolbar title.
                        intent.putExtra("title", item.getTitle().toString());
                        startActivity(intent);
                        return true;
                    }
                });
                drawerMenu.show();
            }
        });
    }

    /** Refreshes what shows the login state, such as the login item of the options menu. */
    public void handleAuthChange() {
        // invalidateOptionsMenu makes the platform rebuild the options menu, so the menu callbacks
        // run again and see the new login state.
        invalidateOptionsMenu();
    }
}
