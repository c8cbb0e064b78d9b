/*
 * Starts the app the way the launcher would. It reads the launcher intent from the package
 * manager, builds the activity it names, and then follows the first activity that activity starts,
 * which it treats as the main screen. It prints that screen's title and the name of each grid
 * entry, then draws the window into a bitmap and saves it as a PNG.
 */
package com.renvonia.rc01;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android does, through the manifest's launcher intent, with the
 * permissions a user grants, prints what the main screen shows and saves a screenshot of it.
 * Run it with: mvn -q test -Dtest=AppStart (the test run leaves it out by its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppData app = (AppData) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The intent comes from the manifest's launcher entry, so the test follows whatever
        // activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // getNextStartedActivity returns null if the launcher starts nothing, and the next line
        // then fails on it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // visible() lays out the window, so the decor view has a non-zero size for the bitmap.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        View root = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) main.findViewById(com.renvonia.BTtest.release.R.id.appTittleTV)).getText());
        GridView grid = main.findViewById(com.renvonia.BTtest.release.R.id.componentsGV);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Building a fresh item view for each position reads every entry from the adapter,
            // including ones the grid has not laid out as children.
            View item = grid.getAdapter().getView(i, null, grid);
            System.out.println("Grid entry " + i + ": "
                    + ((TextView) item.findViewById(com.renvonia.BTtest.release.R.id.itemNameTV)).getText());
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        // The path is relative to the working directory, which for a Maven run is the project
        // folder.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
