/*
 * Draws an image cropped to fill the view, lays a shared mask drawable over it chosen by the
 * view's shape, and darkens the whole view while a touch is held. Touch handling only sets the
 * pressed flag and requests a redraw. onDraw reads that flag after drawing the image and the mask,
 * so the dark layer is drawn last and sits on top.
 */
package com.miui.video.localvideo.app.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.miui.video.corelocalvideo.R;

public class UIPressImageView extends ImageView {
	Rect rect = new Rect();
	private boolean isPressed = false;
	private boolean NoMask = false;
	public UIPressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context.getApplicationContext(), attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public UIPressImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UIPressImageView(Context context) {
		this(context, null, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isPressed = true;
			invalidate();
		} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() ==  MotionEvent.ACTION_CANCEL ){
			isPressed = false;
			invalidate();
		} else if(event.getAction() ==  MotionEvent.ACTION_OUTSIDE){
			isPressed = false;
			invalidate();
		}else if(isPressed == true && event.getAction() == MotionEvent.ACTION_MOVE){
			// keep the pressed state while moving
		}else{
			// Any other action clears the pressed state, including a move that arrives while not
			// pressed and multi-touch pointer events.
			isPressed = false;
			invalidate();
		}
		// Tracking the pressed state only changes drawing; the event still reaches ImageView, so
		// click and long-click handling work as usual.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Shared by every instance and loaded on the first draw. portMask is loaded together with
	 * landMask, so checking landMask alone covers both.
	 */
	static Drawable landMask;
	static Drawable portMask;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!NoMask){
			if(landMask == null){
				landMask = getResources().getDrawable(R.drawable.ic_poster_mask_h);
				portMask = getResources().getDrawable(R.drawable.ic_poster_mask_v);
			}
			rect.set(0, 0,getWidth(),getHeight());
			// A square view gets the portrait mask, e.g. 300x300.
			if(getWidth() > getHeight()){
				landMask.setBounds(rect);			
				landMask.draw(canvas);
			}else{
				portMask.setBounds(rect);			
				portMask.draw(canvas);
			}
		}
		
		if (isPressed) {
			// Alpha 0x4c is 76 of 255, about 30% black.
			canvas.drawColor(Color.parseColor("#4c000000"));
		}
	}
	
	private String mID;
	private TextPaint mPaint;
	public void setIndicator(String id, TextPaint tp){
		mID = id;
		mPaint = tp;
		invalidate();
	}
	/**
	 * Takes effect on the next redraw, since no invalidate is requested here.
	 */
	public void setNoMask(boolean NoMask) {
		this.NoMask = NoMask;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A non-null drawable drops any placeholder background; a null drawable keeps the
		// background.
		if(null != drawable){
			setBackground(null);
		}
	}
}
