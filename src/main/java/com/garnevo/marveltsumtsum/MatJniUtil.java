/*
 * Reports one purchase to the MobileAppTracker SDK as a "purchase" event with a single item of
 * quantity one. The price serves as the unit price, the item revenue and the event revenue, and
 * the call is then logged.
 */
package com.garnevo.marveltsumtsum;

import android.util.Log;

import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

public class MatJniUtil {
	public static void measurePurchase(String productName, int price, String currency){
	    
	    List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
	    
	    MATEventItem eventItem = new MATEventItem(productName);
	    eventItem.unitPrice = price;
	    eventItem.quantity = 1;
	    // With quantity fixed at 1, item revenue equals unit price; a price of 300 gives 300 for
	    // both.
	    eventItem.revenue = price;
	    eventItems.add(eventItem);
		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		MATEvent event = new MATEvent("purchase").withEventItems(eventItems).withRevenue(price).withCurrencyCode(currency);
		mobileAppTracker.measureEvent(event);
		Log.d("purchase", "purchase:" + productName + ", price=" + price + ", currency=" + currency);
	}

}
