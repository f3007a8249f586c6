// The README's start command: starts the API stand-in, then the app under Robolectric (its host
// here) from the manifest's launcher, and shows what the landing page shows once its downloads end.
package com.renviro.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renviro.Database.DataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConferenceApiServer server = ConferenceApiServer.start(8089, new File("stubs/data/conference.json"));
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            background.shutdown();
            background.awaitTermination(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getSimpleName() + " shows:");
            printText(root);
            System.out.println("== The database holds:");
            DataBaseManager manager = new DataBaseManager(activity);
            print(manager, "Speakers", "SELECT fname || ' ' || lname || ', ' || company FROM affiliates WHERE is_speaker = 1");
            print(manager, "Participants", "SELECT abstract_id || ' ' || role || ': ' || s_title FROM participants");
            manager.close();

            Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screenshot));
            File png = new File("target/landing.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(DataBaseManager manager, String title, String sql) {
        Cursor cursor = manager.openDataBase().rawQuery(sql, null);
        System.out.println("  " + title + " (" + cursor.getCount() + "):");
        while (cursor.moveToNext()) {
            System.out.println("    " + cursor.getString(0));
        }
        cursor.close();
    }
}
