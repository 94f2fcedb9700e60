package com.BeldeRa.PhotoBlend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BeldeRa.PhotoBlend.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (README: the start command): creates MainActivity and prints the
 * words that the home screen shows. Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Home screen of " + activity.getTitle() + ":");
        print(activity.findViewById(R.id.content_main));
    }

    private static void print(View view) {
        if (view.isShown() && view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
