/*
 * Carries an opaque native handle and delivers results to native code by posting onNativeSuccess
 * or onNativeFailure to the cocos2d-x GL thread, instead of calling native code on whichever
 * thread the SDK callback uses.
 */
package com.garnevo.marveltsumtsum;

import org.cocos2dx.cpp.AppActivity;

public class JavaNativeListener {

    /**
     * Native handle, passed back unchanged with each result and never read on the Java side.
     */
    private long mDelegate;

    public JavaNativeListener(long delegate) {
        mDelegate = delegate;
    }

    public void onSuccess() {

        final long delegate = mDelegate;
        AppActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onNativeSuccess(delegate);
            }
        });

    }

    public void onFailure(final int errorCode) {

        final long delegate = mDelegate;
        AppActivity.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onNativeFailure(delegate, errorCode);
            }
        });
    }

    public native void onNativeSuccess(long delegate);
    public native void onNativeFailure(long delegate, int errorCode);
}
