/*
 * Walks the app's screens starting from its launcher intent. Each screen is built and set up under
 * Robolectric, and its visible text is printed as an indented tree. The main looper then runs
 * three seconds ahead, and the activity that screen started becomes the next one to open. The walk
 * stops at the first screen that starts nothing.
 */
package com.zensaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp): the stand-in backend, then the manifest's launcher activity
 * with MyApplication under Robolectric, following the screens it opens by itself, and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + sServer.base());
        // The launch intent comes from the manifest entry of the app's own package; if it is null,
        // the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            // The class is loaded by the component's name, so each screen is built as its own type
            // and set up as Android would set it up.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "");
            // Delayed work due within three seconds runs here, so a screen that moves on after a
            // delay has already started its successor.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Only the next started intent is taken. Null ends the walk.
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Buttons and edit fields are TextView subclasses, so they print
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces, so the indentation follows the depth in the view
                // tree.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
