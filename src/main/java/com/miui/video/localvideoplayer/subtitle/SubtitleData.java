/*
 * Holds one subtitle cue: its text and type, start time and duration, a show or hide flag, the
 * player it belongs to and a key. Two cues are equal only when both keys are non-null and equal,
 * so a cue without a key equals nothing, and hashCode follows the same key.
 */
package com.miui.video.localvideoplayer.subtitle;

import com.miui.video.localvideoplayer.player.IMediaPlayer;

public class SubtitleData {
    public static final int TYPE_NONE = 0;
	public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
	public static final int TYPE_STYLED_TEXT = 3;

	IMediaPlayer mPlayer;
	private String mText;
	private int mType = TYPE_NONE;
	/**
	 * Cues start visible; setGone and setShow switch the flag.
	 */
	private boolean mShow = true;
    long mStartTime = 0;
    long mDuration = 0;
	
    private String mSubKey;
    
    public void setSubKey(String subKey){
    	this.mSubKey = subKey;
    }
    public void setPlayer(IMediaPlayer player){
    	this.mPlayer= player;
    }
    
    public IMediaPlayer getPlayer(){
    	return this.mPlayer;
    }
    
    public String getSubKey(){
    	return this.mSubKey;
    }
    
    public void setStartTime(long time){
    	this.mStartTime  = time;
    }
    
    public long getStartTime(){
    	return this.mStartTime;
    }
    
    public void setDuration(long duration){
    	this.mDuration  = duration;
    }
    
    public long getDuration(){
    	return this.mDuration;
    }
     
	public void setShow(){
		mShow = true;
	}
	     
	public void setGone(){
		mShow = false;
	}
	     
	public boolean isShow(){
		return mShow;     
	}
	     	
	public String getText(){
		return mText;
	}

	public void setText(String text){
		mText = text;
	}
	     
	public int getType(){
        return mType;
	}

	public void setType(int type){
        mType = type;
	}

	/**
	 * Compares keys only, so cues sharing a key but differing in text or times are equal.
	 */
	public boolean equals(Object obj) {
	    if (obj instanceof SubtitleData) {
	        String otherKey = ((SubtitleData) obj).getSubKey();
	        if (otherKey == null || mSubKey == null) {
	            return false;
	        }
	        return otherKey.equals(mSubKey);
	    }
        return false;
	}

	public int hashCode() {
	    return mSubKey == null ? 0 : mSubKey.hashCode();
	}
	
}
