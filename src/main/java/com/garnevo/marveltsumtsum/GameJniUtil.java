/*
 * Static facade that native code calls, delegating to one GameJniUtilImpl held in a static field.
 * initialize must run first; it creates and initializes the instance once and ignores later calls.
 * Until then every method does nothing, or returns null, "" or false, so callers cannot tell an
 * uninitialized state from an empty result.
 */
package com.garnevo.marveltsumtsum;

import android.util.Log;

import com.google.example.games.basegameutils.GameHelper;

import org.cocos2dx.cpp.AppActivity;

public class GameJniUtil {
	final static String TAG = "GameJniUtil";
	/**
	 * Stays null until the first initialize; no shown code ever resets it.
	 */
	private static GameJniUtilImpl impl = null;
	/**
	 * \~japanese native関数から直接呼んでもらう用のラッパ
	 * \~
	 * @param activity JNIから渡されるAppActivity
	 */
	public static void initialize(AppActivity activity){
		// The activity passed in a later call is discarded because the existing instance is kept.
		if(impl == null)
		{
			impl = new GameJniUtilImpl();
			impl.initialize(activity);
			Log.d(TAG,"GameJniUtil::initialize");
		}
	}
	public static GameHelper getGameHelper()
	{
		// Returns null before initialization, so callers must null-check.
		return impl == null?null:impl.getGameHelper();
	}
	public static void connect()
	{
		Log.d(TAG,"GameJniUtil::connect");
		if(impl != null)
			impl.connect();		
	}
	public static void connectWithListener( final JavaNativeListener listener )
	{
		Log.d(TAG,"GameJniUtil::connectWithListener");
		if(impl != null)
		impl.connectWithListener(listener);		
	}
	public static void showAchievements()
	{
		Log.d(TAG,"GameJniUtil::showScore");
		if(impl != null)
			impl.showAchievements();
	}
	public static void clearAchivement(String id)
	{
		Log.d(TAG,"GameJniUtil::clearAchivement");
		if(impl != null)
			impl.clearAchivement(id);
	    	
	}
	public static void registLocalNotication(final String message ,final int afterSecTime)
	{
		Log.d(TAG,"GameJniUtil::registLocalNotication");
		if(impl != null)
			impl.registLocalNotication(message, afterSecTime);
	}
	public static void cancelAllLocalNotication()
	{
		Log.d(TAG,"GameJniUtil::cancelAllLocalNotication");
		if(impl == null)
		{
			// The only wrapper that logs an error instead of silently doing nothing when called
			// before initialize.
			Log.e(TAG,"GameJniUtil::cancelAllLocalNotication"+" init error  please src check ");
			return ;
		}
		impl.cancelAllLocalNotication();  
	}
/**
 * ネイティブのブラウザ起動関数
 * パラメータ
 * @param url ブラウザで開くURL
 * @return 未初期化時にはfalse
 */
	public static boolean openBrowser( final String url )
	{
		// False means either that initialization has not happened or that impl itself reported
		// false.
		return impl == null?false:impl.openBrowser(url);
	}

	public static boolean sendSMSMessage( final String msg )
	{
		return impl == null?false:impl.sendSMSMessage(msg);
	}
	
	public static String getAppDisplayName()
	{
		// The string getters here and below return an empty string before initialization rather
		// than null.
		return impl == null? "":impl.getAppDisplayName();
	}
	
	public static String getDeviceInfo()
	{
		return impl == null? "":impl.getDeviceInfo();
	}
    public static String getOSVersion()
    {
    	return impl == null? "":impl.getOSVersion();
    }
    public static String getBundleId()
    {
    	return impl == null? "":impl.getBundleId();
    }
	public static String getInsideVersion()
	{
		return impl == null? "":impl.getInsideVersion();
	}
	public static String getUserViewAppVersion()
	{
		return impl == null? "":impl.getUserViewAppVersion();
	}
    
    public static boolean isTablet( )
    {
    	return impl == null? false:impl.isTablet();
    }
    
    public static void setDialogListener( final JavaNativeListener listener )
    {
    	Log.d(TAG,"GameJniUtil::setDialogListener");
		if(impl != null)
			impl.setDialogListener(listener);
    }
    
    public static void showDialog( String strTitle, String strMsg )
    {
    	if ( impl != null )
    	{
    		impl.showDialog(strTitle, strMsg);
    	}
    }
    
    public static void removeDialog( )
    {
    	if ( impl != null )
    	{
    		impl.removeDialog( );
    	}
    }    
    
    public static void setOutFrame( float fWindowWidth, float fWindowHeight, float fViewPortWidth, float fViewPortHeight)
    {
    	if ( impl != null)
    	{
    		impl.setOutFrame(fWindowWidth, fWindowHeight, fViewPortWidth, fViewPortHeight);
    	}
    }
    
    public static void setDeviceLanguageCode( String strCode )
    {
    	if ( impl != null )
    	{
    		impl.setDeviceLanguageCode( strCode );
    	}
    }
    
    public static String getNativeDefaultLocalTime( String timeZone, String time )
    {
    	// The time zone and time strings go to impl unchanged; before initialization the result is
    	// an empty string.
    	return impl == null? "":impl.getNativeDefaultLocalTime( timeZone, time );
    }
    
    /**
     * 端末を振動させる
     */
    public static void vibrate()
    {
    	// Silently does nothing before initialization, like the other void wrappers.
    	if( impl != null )
    	{
    		impl.vibrate();
    	}
    }
}
