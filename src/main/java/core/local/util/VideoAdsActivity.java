/*
 * Abstract activity base that registers the subclass's video networks with the VideoAds singleton
 * and forwards each lifecycle event to it after the superclass handles it.
 */
package core.local.util;

import android.os.Bundle;

public abstract class VideoAdsActivity extends Facebook {
	protected abstract int[] listAdsId();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// listAdsId is called again on each pass, so it should keep returning the same array.
		for (int i = 0; i < listAdsId().length; i++) {
			VideoAds.getInstance().addAdsId(listAdsId()[i]);
		}
		
		// Ids are registered before onCreate, so isSupported checks already see them.
		VideoAds.getInstance().onCreate(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		VideoAds.getInstance().onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		VideoAds.getInstance().onStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		VideoAds.getInstance().onStop(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		VideoAds.getInstance().onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VideoAds.getInstance().onDestroy(this);
	}
	
	public void onStartShow(int type) {
		
	}
	
	public void onFinishShow(int type, boolean skipped) {
		
	}
}
