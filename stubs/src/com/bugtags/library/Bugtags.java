/*
 * Stand-in for the Bugtags bug-report SDK (com.bugtags.library), with only the members this app
 * calls. The service itself is not rebuilt: every call is a no-op.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Bug-report hooks the activities call from their lifecycle and touch dispatch. No-ops.
 */
public class Bugtags {

    private Bugtags() {
    }

    /** Called from an activity's onResume. Does nothing. */
    public static void onResume(Activity activity) {
    }

    /** Called from an activity's onPause. Does nothing. */
    public static void onPause(Activity activity) {
    }

    /** Called from an activity's dispatchTouchEvent. Does nothing. */
    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
