package com.renviro.View;

import android.content.Intent;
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
                PopupMenu drawerMenu = new PopupMenu(BaseActivity.this, view);
                drawerMenu.getMenu().add(R.string.happening_now);
                drawerMenu.getMenu().add(R.string.my_schedule);
                drawerMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String title = item.getTitle().toString();
                        Class<?> screen = title.equals(getString(R.string.my_schedule)) ? MySchedule.class : HappeningNow.class;
                        Intent intent = new Intent(BaseActivity.this, screen);
                        intent.putExtra("title", title);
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
        invalidateOptionsMenu();
    }
}
