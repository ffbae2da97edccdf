/*
 * The start: Robolectric stands in for Android's launcher. It starts the real MainActivity from the
 * real manifest, resources and assets (create, start, resume) and prints what the screen shows.
 * Run by the README's start command; the normal test run leaves it out (surefire takes *Test).
 */
package com.ixvolio.installer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvolio.installer.com.imvu.mobilecordova.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] texts = {R.id.title, R.id.package_name, R.id.chip_version, R.id.chip_size, R.id.chip_android, R.id.status};
        String[] names = {"title", "package", "version", "size", "android", "status"};
        for (int i = 0; i < texts.length; i++) {
            TextView view = activity.findViewById(texts[i]);
            System.out.println(names[i] + ": " + (view.isShown() ? view.getText() : "(hidden)"));
        }
        for (Button button : new Button[]{activity.primaryButton, activity.secondaryButton}) {
            System.out.println("button: " + button.getText() + (button.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        }
    }
}
