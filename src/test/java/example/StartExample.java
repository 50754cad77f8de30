/*
 * Launches the game activity under Robolectric and prints its class name with the native calls
 * NativeGame recorded; it is a run with no assertions.
 */
package example;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric, as the Android host, launches AppActivity; NativeGame prints what reaches the native side. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // setupActivity takes AppActivity through create, start and resume, so the printed calls
        // are those this startup made.
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        System.out.println("started " + activity.getLocalClassName() + ", native calls: " + NativeGame.calls());
    }
}
