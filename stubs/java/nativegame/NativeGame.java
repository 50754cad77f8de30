/*
 * Stand-in for the native game (C++, not rebuilt). Every `native` callback of the bridges lands
 * here with its arguments (through the Robolectric shadows in stubs/shadows): each call prints one
 * line and is kept, so a run or a test sees what reached the native side.
 */
package nativegame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeGame {
    /** One call that reached the native side. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    private static final List<Call> CALLS = new ArrayList<>();

    private NativeGame() {
    }

    public static void call(String name, Object... args) {
        Call call = new Call(name, args);
        System.out.println("native: " + call);
        synchronized (CALLS) {
            CALLS.add(call);
            CALLS.notifyAll();
        }
    }

    /** The calls so far, oldest first. */
    public static List<Call> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }

    /** Waits up to timeoutMs for the first call named name; null when none came. */
    public static Call await(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (CALLS) {
            while (true) {
                for (Call call : CALLS) {
                    if (call.name.equals(name)) {
                        return call;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                CALLS.wait(left);
            }
        }
    }
}
