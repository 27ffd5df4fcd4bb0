/*
 * Button that pulses by scaling its width and height every frame while animating is true. Each
 * onDraw measures the wall-clock time since the previous frame, advances the phase by that many
 * seconds through pulse, draws, and then requests the next frame.
 */
package com.weldator.staralbum.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class BounceButton extends Button {
	
	private boolean animating = true;
    private float phase = 0;
    
    /**
     * Zero means no frame has been drawn yet, so the first onDraw seeds it with the current time
     * and passes a delta of 0.
     */
    long lastFrameTime = 0;
	
	public BounceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	} 

	public BounceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BounceButton(Context context) {
		super(context);
	} 

    @Override
    protected void onDraw(Canvas canvas) {

	    if (lastFrameTime == 0)
	    	lastFrameTime = System.currentTimeMillis();
    	long thisTime = System.currentTimeMillis();
    	pulse((thisTime - lastFrameTime) * 0.001f);
    	lastFrameTime = thisTime;

    	super.onDraw(canvas);
        // Invalidating from inside onDraw schedules another draw, so the pulse keeps running for
        // as long as the view is shown.
        invalidate();
    } 

    private void pulse(float animInterval) {
        if(!animating){
            return;
        }
 
        phase += animInterval;
 
        // Both scales stay between 1.0 and 1.1. For example, at phase 0, sin gives 0, so X is
        // 1.05, and cos gives 1, so Y is 1.1.
        float targetScaleX = (float) (1 + 0.1 * ((Math.sin(phase * 10) + 1) / 2));
        float targetScaleY = (float) (1 + 0.1 * ((Math.cos(phase * 10) + 1) / 2));
 
        setScaleX(targetScaleX);
        setScaleY(targetScaleY);
        
        // 10π spans 50 periods of sin(phase*10), so the reset keeps phase small and lands close to
        // the same point of the wave.
        if (phase > 10*Math.PI) phase = 0;
    }
}
