/*
 * Click listener that asks the fragment for manual mode on every tap; setMode decides whether a
 * switch actually happens.
 */
package com.telvito;

import android.util.Log;
import android.view.View;

/**
 * Fragment中点击事件的侦听对象.
 */
class ManualModeListener implements View.OnClickListener {
    final EffectFragment fragment;

    ManualModeListener(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.d("Renderer", "switch to manual mode.");
        this.fragment.setMode(EffectFragment.MODE_MANUAL);
    }
}
