/*
 * A process-wide debug overlay that shows appended log text in a window added straight to the
 * WindowManager and pinned to the top of the screen. get() creates the single instance and
 * refreshes the shared application context, which show() and remove() then use to reach the window
 * service. isAdded keeps adding and removing paired, so each happens once per cycle. Tapping the
 * close label only removes the window, while a long press also drops the instance so the next
 * get() builds a new one.
 */
package com.miui.video.debug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.video.framework.R;
import com.miui.video.framework.ui.UIBase;

public final class UILog extends UIBase{
	
	private static UILog sSingleton;
	
	private boolean isAdded = false;
	
	private static Context mAppContext;
	
	private TextView vContent;
	private ScrollView vScroll;
	private TextView vClose;
	
	private UILog(Context context) {
		super(context.getApplicationContext());
	}
	
	public static UILog get(Context context){
		// The context is replaced on every call, even when the instance already exists, so a get()
		// after destory() restores it.
		mAppContext = context.getApplicationContext();
		if(sSingleton == null){
			sSingleton = new UILog(mAppContext);
		}
		return sSingleton;
	}
	
	@SuppressWarnings("deprecation")
	public void show() {
		// Guarding on isAdded stops a second addView of the same view, which WindowManager would
		// reject.
		if(!isAdded) {
			isAdded = true;
			WindowManager wm = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
	        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();  
	        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
	        lp.format = PixelFormat.TRANSLUCENT;  
	        lp.width =  ViewGroup.LayoutParams.MATCH_PARENT;
	        // Height comes from a dimension resource, while width fills the screen and gravity TOP
	        // with y 0 places the window at the top edge.
	        lp.height = mAppContext.getResources().getDimensionPixelSize(R.dimen.dp_360);
	        lp.y = 0;
	        lp.gravity = Gravity.TOP;
	        wm.addView(this, lp);
		}
	}
	
	public void remove() {
		// The null check covers a call made after destory() has cleared the shared context.
		if(isAdded && mAppContext != null) {
			isAdded = false;
			WindowManager wm = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
	        wm.removeView(this);
		}
	}
	
	public void destory(){
		remove();
		mAppContext = null;
		sSingleton = null;
	}
	
	public void appendLog(CharSequence c){
		vContent.append(c);
	}
		
	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_log);
		vContent = (TextView) vView.findViewById(R.id.v_content);
		vClose = (TextView) vView.findViewById(R.id.v_close);
	}

	@Override
	public void initViewsValue() {
		
	}

	@Override
	public void initViewsEvent() {
		vClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove();
			}
		});
		vClose.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				destory();
				return true;
			}
		});
	}

}
