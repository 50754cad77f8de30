/*
 * Gives the game access to Android services: Google Play Games sign-in and achievements,
 * alarm-based local notifications, device and package details, a yes/no dialog, side frame images,
 * vibration, locale switching and time formatting. initialize must run first, because it creates
 * the GameHelper and stores the activity that the sign-in and achievement calls use. Sign-in and
 * dialog outcomes go back through JavaNativeListener callbacks, each used once and then cleared.
 * Dialog state and the notification slot counter are static, so every instance shares them. UI
 * work is posted with runOnUiThread.
 */
package com.garnevo.marveltsumtsum;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("UseValueOf")
public class GameJniUtilImpl implements GameHelper.GameHelperListener{
    /**
     * Tag used only by the package-info getters when they log a lookup failure.
     */
    private static final String LOG_TAG_PROVISIONAL = "ViewSopport.java.Log";
	
	private AppActivity _activity;
	
	private GameHelper gameHelper;
	static final String TAG = "GameJniUtilImpl";
	
	// -- dialog result listener
	private static JavaNativeListener _dialogListener = null;

	/**
	 * Next notification slot, cycling 0..9. It is static, so all instances share one rotation.
	 */
	private static int localNotificationCount = 0;
	/**
	 * Caps pending local notifications at ten, because each slot maps to one PendingIntent request
	 * code.
	 */
	private static final int LOCAL_NOTIFICATION_COUNT = 10;

	public AppActivity getActivity(){
		return _activity;
	}
	
	public GameHelper getGameHelper(){
		return gameHelper;
	}
	
    // -- A new activity comes
    public void initialize(AppActivity activity) {
    	// The helper is built with this object as its listener, so sign-in results arrive in
    	// onSignInSucceeded and onSignInFailed below.
    	gameHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
        gameHelper.setup(this);
        // Turning off connect-on-start means sign-in only begins when connect or
        // connectWithListener is called.
        gameHelper.setConnectOnStart(false);
        this._activity = activity;
    }
    
	/**
	 * One-shot sign-in callback. It is cleared after the first success or failure, and a second
	 * connectWithListener replaces any listener still waiting.
	 */
	private JavaNativeListener _listener;
	/**
     * ユーザーの明示的な動作開始
     */
    void connect() {
    	// Does nothing when initialize has not yet run.
    	if(gameHelper != null){
    		gameHelper.beginUserInitiatedSignIn();
    	}
    }
    
    /**
     * ユーザーの明示的な動作開始
     */
    @SuppressWarnings("unused")
	void connectWithListener(JavaNativeListener listener) {
    	if(gameHelper != null){
	    	_listener = listener;
	        gameHelper.beginUserInitiatedSignIn();
    	}
    }
    
    @SuppressWarnings("unused")
    void showAchievements(){
        if(gameHelper != null){
	        // The result of the achievements screen is not handled here; request code 0 just
	        // starts it.
	        _activity.startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 0);
        }
    }
    
	// -- clear Achivement
    @SuppressWarnings("unused")
	void clearAchivement(final String name){
        Log.d(TAG, "clearAchivement " + name);
		if (name != null) {
			try {
				// Unlock errors, including a call made before initialize, are caught and only
				// logged.
				Games.Achievements.unlock(gameHelper.getApiClient(), name);
			} catch (Exception e) {
		        Log.e(TAG, "clearAchivement 1 ERROR " + e);
			}
		} else {
	        Log.e(TAG, "clearAchivement ERROR " + name);
			
		}
	}
	
    @Override
    public void onSignInFailed() {
    	if(_listener != null){
    		// -- fail
    		_listener.onFailure(0);
    		// Clearing the listener stops a later sign-in result from calling it again.
    		_listener = null;
    	}
    }

    @Override
    public void onSignInSucceeded() {
    	if(_listener != null){
    		// -- success
    		_listener.onSuccess();
    		_listener = null;
    	}
    }
    
    // ---- local Notification Area
	// -- set local Notification
	public void registLocalNotication(String mes, int timer){
		Context context = this.getActivity().getApplicationContext();
        String gameTitle = context.getString(RHelper.get("R.string.app_name"));
		// The slot is taken before the counter advances, so ten calls use slots 0 through 9. The
		// eleventh reuses slot 0 and, through FLAG_UPDATE_CURRENT, replaces that earlier alarm's
		// title and message.
		PendingIntent sender = getPendingIntent(context, true, gameTitle, mes, localNotificationCount);
        // Example: when the count is 9, this notification uses slot 9 and the counter wraps to 0.
        localNotificationCount = (localNotificationCount + 1) % LOCAL_NOTIFICATION_COUNT;
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // timer is in seconds from now. With zero or a negative value the trigger time is already
        // past, and AlarmManager fires it at once.
        calendar.add(Calendar.SECOND, timer);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);        
	}

	// -- cancel local Notification
	public void cancelAllLocalNotication(){
		Context context = this.getActivity().getApplicationContext();
		// --AlarmManager resist
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		int i;
		for( i = 0; i < LOCAL_NOTIFICATION_COUNT; i++ ){
			// PendingIntent matching ignores extras, so an intent built without a title or message
			// still matches the one registered for the same slot and can be cancelled.
			PendingIntent sender = getPendingIntent(context, false, "", "", i);
	        am.cancel(sender);	        
		}
	}

	private PendingIntent getPendingIntent(Context context, boolean bRegist, String gameTitle, String mes, int notification){
		// --PendingIntent
		Intent i = new Intent(context, LocalNotificationReceiver.class);
        // The slot is sent as an extra so the receiver can tell notifications apart; the same
        // value is also the request code below.
        i.putExtra("notification_id", notification);
		if( bRegist ){
	        i.putExtra("title",gameTitle);
	        i.putExtra("message",mes);
		}
        // The request code equals the slot, giving each of the ten slots its own PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(context, 
                notification, 
                i, 
                PendingIntent.FLAG_UPDATE_CURRENT);
        return sender;
	}
	
	// -- local Notification Area end

	// ---- Device Area
	/// 
	/// check application
	/// 
	public boolean checkIntentActivity(Intent intent) {
    	boolean ret = false;
		// Returns true only when at least one activity can resolve the intent, so the callers
		// never start an intent that nothing handles.
		List<ResolveInfo> apps = AppActivity.getContext().getPackageManager().queryIntentActivities(intent, 0);
		if ( apps.size() > 0 ) {
			ret = true;
		}
		return ret;
	}

	/// 
	/// open browser
	/// 
	public boolean openBrowser(String url) {
    	boolean ret = true;
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (checkIntentActivity(intent) ) {
			// Touch is disabled before the app leaves for the browser.
			Cocos2dxActivity.setTouchDisableProcess(true);
			_activity.startActivity(intent);
		}else{
			ret = false;
		}
		return ret;
	}

	/// 
	/// onSendSMS
	/// 
	public boolean sendSMSMessage(String msg) {
    	boolean ret = true;
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		Uri smsNumber = Uri.parse("sms:");
    	intent.setData(smsNumber);
    	intent.putExtra("sms_body", msg);

		// When no app handles the sms: URI, nothing is launched, but ret stays true.
		if (checkIntentActivity(intent) ) {
			Cocos2dxActivity.setTouchDisableProcess(true);
			_activity.startActivity(intent);
		}
		return ret;
	}

	public String getAppDisplayName() {
    	String appName = "";
		try {
	        Context context = AppActivity.getContext();
	        String packegeName = context.getPackageName();
	        
			// getIdentifier returns 0 when app_name is not found; getString then throws, and the
			// catch leaves the result empty.
			int id = AppActivity.getActivity().getResources().getIdentifier("app_name", "string", packegeName);
			appName = AppActivity.getActivity().getResources().getString(id);
		}catch(Exception ex) {
		}
		return appName;
	}
	
	// -- get deviceInfo
	public String getDeviceInfo() {
        String resString = Build.FINGERPRINT;
        // Uses the build fingerprint when the device reports one. Otherwise it falls back to the
        // product, then the model, and prefixes the manufacturer; for example the result could be
        // "Acme X100".
        if ("unknown".equals(resString)) {
			resString = Build.PRODUCT;
	        if ("unknown".equals(resString)) {
        		resString = Build.MODEL;
	        }
        	resString = Build.MANUFACTURER + " " + resString;
        }
		return resString;
	}	
	
	// -- get OSinfo
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}	
	
	// -- get BundleID
	public String getBundleId() {
		String bundleId;
		try {
	        Context context = AppActivity.getContext();
	        String packegeName = context.getPackageName();
	        // If the lookup fails, the method returns an empty string rather than null.
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packegeName, PackageManager.GET_META_DATA);
	        bundleId = packageInfo.packageName;
	        
	    } catch (Exception e) {
	        Log.w (LOG_TAG_PROVISIONAL, "getBundleId get error ");
	        Log.w (LOG_TAG_PROVISIONAL, e);
	        bundleId = "";
	    }
		return bundleId;
	}	

	// -- get InsideVersion("number")
	public String getInsideVersion() {
		String insideVersion="";
		try {
	        Context context = AppActivity.getContext();
	        String packegeName = context.getPackageName();
	        PackageInfo  packageInfo = context.getPackageManager().getPackageInfo(packegeName, PackageManager.GET_META_DATA);
	        // Returns the integer versionCode as text, or an empty string if the lookup fails.
	        insideVersion = String.valueOf(packageInfo.versionCode);
	    } catch (Exception e) {
	        Log.w (LOG_TAG_PROVISIONAL, "getInsideVersion get error");
	        Log.w (LOG_TAG_PROVISIONAL, e);
	        insideVersion = "";
	    }
		return insideVersion;
	}

	// -- get ViewAppVersion("x.y.z")
	public String getUserViewAppVersion() {
		String viewAppVersion="";
		try {
	        Context context = AppActivity.getContext();
	        String packegeName = context.getPackageName();
	        PackageInfo  packageInfo = context.getPackageManager().getPackageInfo(packegeName, PackageManager.GET_META_DATA);
	        viewAppVersion = packageInfo.versionName;
	    } catch (Exception e) {
	        Log.w (LOG_TAG_PROVISIONAL, "getUserViewAppVersion get error");
	        Log.w (LOG_TAG_PROVISIONAL, e);
	        viewAppVersion = "";
	    }
		return viewAppVersion;
	}

	// -- isTablet
	public static boolean isHoneycomb() {
	    // True on API level 11 and above.
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
    
	/**
	 * -- isTablet
	 */
	public boolean isTablet() {
		// Verify that the device is a tablet    
	    Context context = AppActivity.getContext();
		boolean bTablet = false;
	    // The masked screenLayout size is compared against a threshold. From Honeycomb on, only
	    // XLARGE counts as a tablet; on older versions LARGE or bigger counts.
	    if (isHoneycomb()) {
	    	bTablet = ((context.getResources().getConfiguration().screenLayout
	                & Configuration.SCREENLAYOUT_SIZE_MASK)
	                >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    } else {
	    	bTablet = ((context.getResources().getConfiguration().screenLayout
	                & Configuration.SCREENLAYOUT_SIZE_MASK)
	                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	    }
	    return bTablet;
	}
	
    // -- Device Area end 

    // ---- Dialog Area start
    private static DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
	    	// Runs before the dialog's dismiss callback, so clearing _dialog here stops
	    	// dissmissListener from also reporting failure.
	    	if(_dialogListener != null){
	    		// -- success
	    		_dialogListener.onSuccess();
	    	}
	    	_dialogListener = null;
	    	_dialog = null;
		}
	};

    private static DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
	    	if(_dialogListener != null){
	    		// -- fail
	    		_dialogListener.onFailure(0);
	    	}
	    	
	    	_dialogListener = null;
	    	_dialog = null;
		}
	};

    private static DialogInterface.OnDismissListener dissmissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// The identity check makes sure only a dismiss of the current dialog reports failure.
			// Dismissals that follow a button press, or that come from an older dialog replaced by
			// a newer one, are ignored.
			if (dialog == _dialog) {
		    	if(_dialogListener != null){
		    		// -- fail
		    		_dialogListener.onFailure(0);
		    	}
	
		    	_dialogListener = null;
		    	_dialog = null;
			}
		}
	};
	
    /**
     * Must be set before showDialog. It is stored in a static field, so one listener serves
     * whichever dialog is showing.
     */
    public void setDialogListener(JavaNativeListener listener)
    {
    	_dialogListener = listener;
    }
    
    /**
     * The dialog now showing, or null once a button or dismiss has handled it.
     */
    private static AlertDialog _dialog;
    
    /**----- dialog ダイアログを表示.
     * @param strTitle タイトル
     * @param strMsg メッセージ
     */
    public void showDialog(final String strTitle, final String strMsg) {
        AppActivity activity = AppActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
    			AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.getActivity());
    			builder.setTitle(strTitle);
    			builder.setMessage(strMsg);
    			builder.setPositiveButton("Yes", dialogOkListener);
    			builder.setNegativeButton("No", dialogCancelListener);
    	    	// Built and shown on the UI thread; the dismiss listener is attached right after
    	    	// show returns.
    	    	_dialog = builder.show();
    	    	_dialog.setOnDismissListener(dissmissListener);
            }
    	});
    }

    public void removeDialog() {
		if (_dialog != null) {
			// Dismissing while _dialog is still set goes through dissmissListener, so the listener
			// gets onFailure(0).
			_dialog.dismiss();
		}
    }
    
    /**----- setOutFrame 縦横ともに画面比率が実機より大きい場合にフレーム表示
     * @param device_w 実機の幅
     * @param device_h 実機の高さ
     * @param flothate_w フロートヘイトの幅
     * @param flothate_h フロートヘイトの高さ
     */
    public void setOutFrame(final float device_w, final float device_h, final float flothate_w, final float flothate_h) {
        AppActivity activity = AppActivity.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Width the game content takes when fitted to the device height at its own aspect
            	// ratio. Example: content 640x960 on a 2048x1536 device gives 640*1536/960 = 1024,
            	// a gap of 1024, so each bar is 512 wide.
            	float deviceWFlothateH = flothate_w*device_h/flothate_h;
            	float deviceWFlohateWDiff = device_w - deviceWFlothateH;
            	
        		// Below 2 pixels of spare width, or when the device is narrower than the content,
        		// no frame is added.
        		if (!(deviceWFlohateWDiff < 2)) {
            		float deviceWFlohateWDiffHalf = deviceWFlohateWDiff/2;
            		int deviceWFlohateWDiffHalfInt = Math.round(deviceWFlohateWDiffHalf);
            		int deviceWInt = Math.round(device_w);
            		int deviceHInt = Math.round(device_h);
            		// Left
            		ImageView imageViewL = new ImageView(AppActivity.getActivity());
                    FrameLayout.LayoutParams layoutParamsL = new FrameLayout.LayoutParams(
                    		FrameLayout.LayoutParams.WRAP_CONTENT,
                    		FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsL.leftMargin = 0;
                    layoutParamsL.topMargin = 0;
                    layoutParamsL.width = deviceWFlohateWDiffHalfInt;
                    layoutParamsL.height = deviceHInt;
                    layoutParamsL.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;

                    imageViewL.setLayoutParams(layoutParamsL);
                    imageViewL.setScaleType(ImageView.ScaleType.FIT_XY);
                    
                    // Right
            		ImageView imageViewR = new ImageView(AppActivity.getActivity());
                    FrameLayout.LayoutParams layoutParamsR = new FrameLayout.LayoutParams(
                    		FrameLayout.LayoutParams.WRAP_CONTENT,
                    		FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The right bar starts at device width minus the bar width, for example 2048 -
                    // 512 = 1536, so it sits flush with the right edge.
                    layoutParamsR.leftMargin = deviceWInt - deviceWFlohateWDiffHalfInt;
                    layoutParamsR.topMargin = 0;
                    layoutParamsR.width = deviceWFlohateWDiffHalfInt;
                    layoutParamsR.height = deviceHInt;
                    layoutParamsR.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;

                    imageViewR.setLayoutParams(layoutParamsR);
                    imageViewR.setScaleType(ImageView.ScaleType.FIT_XY);
                    
                    // Layout
                	try {
                        // The left image is added before the right one is loaded, so a failure on
                        // the right asset leaves only the left bar showing. Errors are logged, not
                        // rethrown.
                        InputStream istreamL = AppActivity.getActivity().getResources().getAssets().open("tablet/M_frame_L.png");
                        Bitmap bmL = BitmapFactory.decodeStream(istreamL);
                        istreamL.close();
                		imageViewL.setImageBitmap(bmL);
                        AppActivity.getActivity().getFrameLayout().addView(imageViewL);
                    
                        InputStream istreamR = AppActivity.getActivity().getResources().getAssets().open("tablet/M_frame_R.png");
                        Bitmap bmR = BitmapFactory.decodeStream(istreamR);
                        istreamR.close();
                        imageViewR.setImageBitmap(bmR);
                        AppActivity.getActivity().getFrameLayout().addView(imageViewR);
                		}
                		catch (IOException e) {
                			Log.e("IOE", e.toString());
                        }
                        catch (Exception e) {
                        	Log.e("E", e.toString());
                        }
                	}
            }
    	});
    }

    /**----- vibrate 1回バイブレーション
     */
    public void vibrate() {
    	// One 100 ms pulse.
    	Vibrator vib = (Vibrator)AppActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    	vib.vibrate(100);
    }
    
    public void setDeviceLanguageCode(final String langCode) {
    	// Builds a language-only locale with no country, for example "ja". Setting the default
    	// affects formatting across the whole process, and the resource update switches the
    	// language used to look up strings.
    	Locale locale = new Locale(langCode);
    	Locale.setDefault(locale);
    	Configuration config = new Configuration();
    	config.locale = locale;
    	AppActivity.getActivity().getResources().updateConfiguration(config, null);
    }
    
    public String getNativeDefaultLocalTime(String timeZone, String timeStr) {
    	String localTimeStrt = "";
		try {
			String RET_PATTERN = "yyyy,MM,dd,HH,mm,ss,E";				// ------> 戻り値形式YYYY,MM,DD,HH24,MM,SS,曜日
			long timeLongVal = 0;
			// "USER" is a marker that selects the device's current time zone ID; any other value
			// is used as a zone ID directly.
			if (timeZone.equals("USER"))
			{
				timeZone = TimeZone.getDefault().getID();		// ユーザーのタイムゾーンID取得
			}
			String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"; // パターン "yyyy-MM-dd'T'HH:mm:ss"
			// timeStr is in seconds since the epoch and is scaled to milliseconds. Non-numeric
			// input throws, and the catch returns an empty string.
			timeLongVal = new Long(timeStr) * 1000L;
			Date timeData = new Date(timeLongVal);					// java.util.Dateに変換
			SimpleDateFormat localTimeFormat = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
			// Replaces the constructor pattern, so the output uses RET_PATTERN. With
			// Locale.ENGLISH the weekday is English, for example "0" in "UTC" gives
			// "1970,01,01,00,00,00,Thu".
			localTimeFormat.applyPattern(RET_PATTERN);
			// TimeZone.getTimeZone falls back to GMT when the ID is unrecognised, so a bad zone
			// still formats.
			localTimeFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
			localTimeStrt = localTimeFormat.format(timeData);
		} catch (Exception e) {
		}
		// Empty on any failure, including a null timeZone or timeStr.
		return localTimeStrt;
    }
}
