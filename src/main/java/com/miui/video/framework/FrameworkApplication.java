/*
 * Tracks whether any activity of the app is in the started state and turns the changes into
 * foreground and background events. A subclass must call initActivityLifecycleListener once to
 * install the lifecycle callbacks. Those callbacks move the static started-activity counter. At
 * the 0→1 and 1→0 edges they notify every listener in the shared static list and send start and
 * exit reports, the reports only once the user declaration is accepted. Listeners are added and
 * removed through the static methods and stay registered for the life of the process.
 */
package com.miui.video.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.miui.video.common.data.Settings;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.page.PageUtils;
import com.miui.video.framework.receiver.FrameworkReceiver;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

public class FrameworkApplication extends Application {
	private static final String TAG = "FrameworkApplication";
	
	/**
	 * Counts activities between onActivityStarted and onActivityStopped. Opening activity B from A
	 * runs B's onStart before A's onStop, so the count goes 1→2→1 and never reaches 0 during an
	 * in-app switch.
	 */
	private static int mOnStartActivityCount = 0;
	/**
	 * Listeners are held by strong reference in this static list, so each stays registered until
	 * unRegisterStatusChangedListener removes it.
	 */
	private static List<OnAppStatusChangedListener> mOnAppStatusChangedListener = new ArrayList<OnAppStatusChangedListener>();
	
	protected static boolean isInitPermissionModule = false;
	/**
	 * Stays false until the first foreground change finishes, and chooses the start report type.
	 */
	protected static boolean isApplicationStarted = false;
	
	public interface OnAppStatusChangedListener{
		void onAppForeground(Activity activity);
		void onAppBackground();
		void onAcivityDestoryed(Activity activity);
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
    }
	
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
	
	/**
	 * Returns whatever context FrameworkConfig.initBase stored, so it is null before that call.
	 */
	public static Context getAppContext(){
		return FrameworkConfig.getInstance().getAppContext();
	}
	
	/**
	 * Call once; each registration adjusts the shared counter again, so a second one would double
	 * every change. It also creates the notification channels and registers the connectivity
	 * receiver, which from API 24 only hears CONNECTIVITY_ACTION when registered at run time.
	 */
	protected void initActivityLifecycleListener(){    		  
		NotificationUtils.getInstance().init(this);
		registerReceiver(new FrameworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
				
				mOnStartActivityCount--;
				
				LogUtils.d(TAG,"onActivityStopped " + activity + "startedCount = " + mOnStartActivityCount);
				
				if(mOnStartActivityCount == 0){
					LogUtils.d(TAG,"App On Background");
					
					if(mOnAppStatusChangedListener.size() > 0){
						// Listeners must not add or remove listeners from inside these callbacks,
						// because the for-each over the ArrayList would then throw
						// ConcurrentModificationException.
						for (OnAppStatusChangedListener listener : mOnAppStatusChangedListener) {
							listener.onAppBackground();
						}
					}
					
					// Exit type "2" marks going to the background. The start ref is then set to
					// the package name, so the next start report carries it.
					if(Settings.isUserDeclarationAccepted(activity.getApplicationContext())){
						FReport.reportOnlineExit("2");
					}
					
					// 设置 App退到后台的页面ref
					PageUtils.getInstance().setAppOnlineStartRef(FrameworkApplication.this.getPackageName());
					
				}
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				
				mOnStartActivityCount++;
				
				LogUtils.d(TAG,"onActivityStarted " + activity + "startedCount = " + mOnStartActivityCount);
				
				if(mOnStartActivityCount == 1){
					LogUtils.d(TAG,"App On Foreground");
					
					if(mOnAppStatusChangedListener.size() > 0){
						for (OnAppStatusChangedListener listener : mOnAppStatusChangedListener) {
							listener.onAppForeground(activity);
						}
					}
					
					
					// The flag is read here before it is set to true at the end of this block. So
					// a launch reports start "1" (count 0→1), pressing home reports exit "2"
					// (1→0), and coming back reports start "2" (0→1).
					String type;
					if(isApplicationStarted){
						type = "2";
					}else{
						type = "1";
					}
					
					if(Settings.isUserDeclarationAccepted(activity.getApplicationContext())){
						FReport.reportOnlineStart(type, PageUtils.getInstance().getAppOnlineStartRef());
					}
					
					
					// The launch time is stored on every foreground change, not only the first
					// one.
					FrameworkPreference.getInstance().setLaunchTime(System.currentTimeMillis());
					isApplicationStarted = true;
					
				}
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				
				// Runs for each destroyed activity, whatever the counter holds.
				if(mOnAppStatusChangedListener.size() > 0){
					for (OnAppStatusChangedListener listener : mOnAppStatusChangedListener) {
						listener.onAcivityDestoryed(activity);
					}
				}
				
				// Exit type "1" is sent only when no activity is started at destroy time, as when
				// the last activity is stopped and then finished.
				if(mOnStartActivityCount == 0){
					if(Settings.isUserDeclarationAccepted(activity.getApplicationContext())){
						FReport.reportOnlineExit("1");
					}
				}
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				
			}
		});
	}
	
	public static void addAppStatusChangedListener(OnAppStatusChangedListener statusChangedListener){
		// The contains check, which uses equals, keeps duplicates out, so each listener is called
		// once per event.
		if(!mOnAppStatusChangedListener.contains(statusChangedListener)){
			mOnAppStatusChangedListener.add(statusChangedListener);
		}
	}
	
	public static void unRegisterStatusChangedListener(
			OnAppStatusChangedListener statusChangedListener) {
		if (mOnAppStatusChangedListener.contains(statusChangedListener)) {
			mOnAppStatusChangedListener.remove(statusChangedListener);
		}
	}
	
	/**
	 * Only sets the flag to true, so every later call does nothing.
	 */
	public static void initPermissionModule(){
		if(!isInitPermissionModule){
			isInitPermissionModule = true;
		}
	}
    
}
