/*
 * Adapts the HSPPayment purchase callback to a JavaNativeListener. Result code 0 becomes
 * onSuccess, any other code is passed to onFailure, and a null result is reported as failure code
 * -1.
 */
package com.garnevo.marveltsumtsum;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.HSPPayment;

public class PurchaseCBImpl implements HSPPayment.PurchaseCB {
	
	private JavaNativeListener listener;
	
	public PurchaseCBImpl (JavaNativeListener listener) {
		this.setListener(listener);
	}

	@Override
	public void onPurchase (HSPResult hspResult, Object context) {
		
		if ( hspResult == null ) {
			listener.onFailure(-1);
		}else {
			if ( hspResult.getCode() == 0 ) {
				listener.onSuccess();
			}else {
				listener.onFailure(hspResult.getCode());
			}	
		}	
	}

	public JavaNativeListener getListener () {
		return listener;
	}

	public void setListener (JavaNativeListener listener) {
		this.listener = listener;
	}
}
