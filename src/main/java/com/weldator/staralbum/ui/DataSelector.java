/*
 * Number picker made of minus and plus ImageButtons around an EditText that shows an int kept
 * within minValue..maxValue. Holding a button starts a Timer whose RepeatTask posts step messages
 * to a SelectorHandler, which calls decrement or increment on the thread that built the view;
 * ACTION_UP or ACTION_CANCEL stops the timer. The step methods swap button images and enabled
 * state as the value reaches either end of the range. Only the two-argument constructor inflates
 * the layout and wires the children, so the other constructors leave the button and text fields
 * null.
 */
package com.weldator.staralbum.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.weldator.staralbum.R;

import java.util.Timer;

public class DataSelector extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	private int value;
	private int maxValue;
	private int minValue;
	private EditText valueText;
	ImageButton plusButton;
	ImageButton minusButton;
	/**
	 * Time of the current gesture's first ACTION_DOWN, reset to 0 on ACTION_UP or ACTION_CANCEL.
	 */
	private long lastTouchTime = 0;
	/**
	 * Set once a single step message has been sent for the gesture, so further ACTION_DOWN events
	 * before release send no more.
	 */
	private boolean repeating = false;
	private Timer repeatTimer;
	Handler handler;

	private ColorStateList disabledColor;

	private ColorStateList enabledColor;
	
	/**
	 * The current value is not re-clamped and no button images change here, so call setValue
	 * afterwards to apply the new bounds.
	 */
	public void setRange(int min, int max) {
		this.minValue = min;
		this.maxValue = max;
	}
	
	/**
	 * Clamps first, then greys the image of whichever end was hit. For example, with range 0..10,
	 * setValue(15) stores 10 and shows the disabled plus image. Enabled state is left unchanged.
	 */
	public void setValue(int val) {
		value = val;
		if (value > maxValue) value = maxValue;
		if (value < minValue) value = minValue;
		if (value == minValue) {
			minusButton.setImageResource(R.drawable.data_selector_minus_disabled);
		}
		if (value == maxValue) {
			plusButton.setImageResource(R.drawable.data_selector_plus_disabled);
		}
		
		valueText.setText(String.valueOf(value));
	}
	
	public int getValue () {
		return value;
	}

	public DataSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DataSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater li = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_data_selector, this);
		minusButton = (ImageButton)findViewById(R.id.data_selector_minus);
		plusButton = (ImageButton)findViewById(R.id.data_selector_plus);
		valueText = (EditText)findViewById(R.id.data_selector_value);
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		minusButton.setOnTouchListener(this);
		plusButton.setOnTouchListener(this);

		valueText.setText(String.valueOf(value));
		// The Handler binds to the constructing thread's Looper, so steps posted from the Timer
		// thread run there and can touch the views.
		handler = new SelectorHandler(this);
		
		disabledColor = getResources().getColorStateList(R.color.data_selector_text_disabled);
		enabledColor = getResources().getColorStateList(R.color.data_selector_text_enabled);
	}
	
	public DataSelector(Context context) {
		super(context);
	}
	
	/**
	 * Any earlier timer is cancelled first so that two timers never step together. A delay of 0
	 * gives one step at once, then one every 70 ms.
	 */
	private void startRepeat(View v) {
		stopRepeat();
		repeatTimer = new Timer();
		repeatTimer.schedule(new RepeatTask(this, v), 0, 70);
	}
	
	/**
	 * A cancelled Timer cannot be scheduled again, which is why startRepeat always creates a new
	 * one.
	 */
	private void stopRepeat() {
		if (repeatTimer != null)
			repeatTimer.cancel();
	}
	
	/**
	 * Moving below the maximum re-enables plus. On reaching the minimum, minus is greyed and
	 * disabled. At the minimum already, only the second block runs and the value stays put.
	 */
	final void decrement() {
		if (value > minValue) {
			plusButton.setEnabled(true);
			plusButton.setImageResource(R.drawable.data_selector_plus);
			valueText.setText(String.valueOf(--value));
		}
		if (value == minValue) {
			minusButton.setImageResource(R.drawable.data_selector_minus_disabled);
			minusButton.setEnabled(false);
		}
	}
	
	final void increment() {
		if (value < maxValue) {
			minusButton.setEnabled(true);
			minusButton.setImageResource(R.drawable.data_selector_minus);
			valueText.setText(String.valueOf(++value));
		}
		if (value == maxValue) {
			plusButton.setImageResource(R.drawable.data_selector_plus_disabled);
			plusButton.setEnabled(false);
		}
	}

	public void setEnable(boolean enabled) {
		if (enabled) {
			minusButton.setEnabled(true);
			plusButton.setEnabled(true);
			valueText.setEnabled(true);

			minusButton.setImageResource(R.drawable.data_selector_minus);
			plusButton.setImageResource(R.drawable.data_selector_plus);
			valueText.setTextColor(enabledColor);
		} else {
			minusButton.setEnabled(false);
			plusButton.setEnabled(false);
			valueText.setEnabled(false);

			minusButton.setImageResource(R.drawable.data_selector_minus_disabled);
			plusButton.setImageResource(R.drawable.data_selector_plus_disabled);
			valueText.setTextColor(disabledColor);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On a gesture's first ACTION_DOWN, lastTouchTime has just been set to now, so d is 0 and
		// the else branch starts the repeat timer. A later ACTION_DOWN within 1000 ms and before
		// release instead stops the timer and sends one step message.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long now = System.currentTimeMillis();
			if (lastTouchTime == 0)
				lastTouchTime = now;
			long d = now - lastTouchTime;
			if (0 < d && d < 1000) {
				if (v == plusButton) {
					if (!repeating) {
						repeating = true;
						stopRepeat();
						handler.sendEmptyMessage(1);
					}
				} else if (v == minusButton) {
					if (!repeating) {
						repeating = true;
						stopRepeat();
						handler.sendEmptyMessage(0);
					}
				}
			} else {
				startRepeat(v);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopRepeat();
			lastTouchTime = 0;
			repeating = false;
			break;
		}
		// Returning false lets the button also handle the event, for example its pressed state and
		// click.
		return false;
	}
}
