/*
 * Hosts a rotating banner ad slot. When banner ads are enabled and the config lists banner types,
 * the constructor splits that comma list and hands the first type to showAdsByType. runNextAds
 * steps a cursor through the list in a circle. onAdLoadFailed clears the slot on the next UI loop
 * and tries the next type five seconds later. Any Throwable during setup is only traced, which
 * leaves an empty layout.
 */
package com.music.multimedia.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import unnamed.AdsSettings;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DebugUtils;

public class AdsViewBanner extends RelativeLayout {
	View mBannerView;
	String [] bannerTypes;
	int mBannerCursor;
    public AdsViewBanner(Context context) {
        super(context);
        try {
        	if (AdsSettings.isShowBannerAds()) {
		        setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.background_ads_banner));
		        removeAllViews();
		        if (!AppUtils.isNullOrEmpty(AppConfig.getVersionInfo().BannerTypes)) {
		    		setLayoutParams(new RelativeLayout.LayoutParams(
		    				RelativeLayout.LayoutParams.MATCH_PARENT,
					        RelativeLayout.LayoutParams.WRAP_CONTENT));
			        bannerTypes = AppConfig.getVersionInfo().BannerTypes.split("[,]");
			        setGravity(Gravity.CENTER_HORIZONTAL);
			        
			        // Starting at -1 makes the first runNextAds land on index 0; with "admob,fan"
			        // the cursor then goes 0, 1, 0, 1.
			        mBannerCursor = -1;
			        runNextAds();
		        }
        	}
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
	}
    
    void showAdsByType(String bannerType) {
    	switch (bannerType) {
    	case "admob":
    		break;

    	case "fan":

    		break;
    		
    	case "amazon":
    		
    		break;
    	}
    }
    
    void runNextAds() {
    	// String.split drops trailing empty strings, so a value of "," yields zero types and this
    	// guard returns before the array is indexed.
    	if (bannerTypes.length == 0)
    		return;
    	
    	mBannerCursor ++;
    	if (mBannerCursor >= bannerTypes.length) 
    		mBannerCursor = 0;
    	
    	String bannerType = bannerTypes[mBannerCursor];
    	try {
    		showAdsByType(bannerType);
    	} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
    }
    
    void onAdLoadFailed() {
    	MainActivity.getInstance().runInNextLoopUI(new Runnable() {
			@Override
			public void run() {
        		removeAllViews();
			}
    	}, 0);
    	
    	MainActivity.getInstance().runInNextLoopUI(new Runnable() {
			@Override
			public void run() {
        		runNextAds();
			}
    	}, 5 * 1000);
    }
}
