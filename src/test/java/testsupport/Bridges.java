/*
 * Gives each test a fresh game. build nulls the static impl field of GameJniUtil and
 * LocationManagerJni by reflection and clears NativeGame's record, then returns a controller whose
 * activity is not yet created. start also runs that controller through setup.
 */
package testsupport;

import com.garnevo.marveltsumtsum.GameJniUtil;
import com.garnevo.marveltsumtsum.LocationManagerJni;

import nativegame.NativeGame;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game afresh for a test: the bridges' once-only statics cleared, then AppActivity. */
public final class Bridges {
    private Bridges() {
    }

    public static AppActivity start() throws Exception {
        return build().setup().get();
    }

    public static ActivityController<AppActivity> build() throws Exception {
        for (Class<?> bridge : new Class<?>[] {GameJniUtil.class, LocationManagerJni.class}) {
            java.lang.reflect.Field impl = bridge.getDeclaredField("impl");
            impl.setAccessible(true);
            // The null target works because impl is static; each test resets the field so that it
            // can be set again.
            impl.set(null, null);
        }
        NativeGame.clear();
        return Robolectric.buildActivity(AppActivity.class);
    }
}
