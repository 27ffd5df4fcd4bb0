/*
 * Forwards session pause and resume and event tracking, with or without a label, straight to
 * MobclickAgent, passing the caller's context and identifiers unchanged.
 */
package com.weldator.staralbum.media;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Thin wrapper around the Umeng analytics agent.
 */
public class Analytics {

    public static void pauseSession(Context context) {
        MobclickAgent.onPause(context);

    }

    public static void resumeSession(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void trackEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }
    
    public static void trackEventWithLabel(Context context, String id, String label) {
        MobclickAgent.onEvent(context, id, label);
    }
}
