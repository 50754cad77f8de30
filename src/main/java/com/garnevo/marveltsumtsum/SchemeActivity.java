/*
 * Handles an incoming ACTION_VIEW link. On each resume it gives MobileAppTracker the referral
 * source and stores the link's query string in AppActivity, using an empty string when the URI has
 * no query. It then clears the intent data, starts AppActivity and finishes itself.
 */
package com.garnevo.marveltsumtsum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.mobileapptracker.MobileAppTracker;

import org.cocos2dx.cpp.AppActivity;

public class SchemeActivity extends Activity {
	
	@Override
	public void onResume (){
		super.onResume();
		
		MobileAppTracker mat = MobileAppTracker.getInstance();
		mat.setReferralSources(this);
		
		Intent intent = getIntent();
		String action = intent.getAction();
		
		if(Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			Log.d("query", "query_check");
			if ( uri != null ){
				String query = uri.getQuery();
				if ( query != null ) {
					AppActivity.setQuery(query);
				}else {
					AppActivity.setQuery("");
				}	
			}
		//パラメータを取得した場合は、intentにnullをつける
			intent.setData(null);	
		}
		//AppActivity読み込み、元の画面へ戻る
		Intent i = new Intent(this, AppActivity.class);
		startActivity(i);
		// Finishing removes this pass-through screen, so going back does not return to it.
		finish();
	}
}
