/*
 * Keeps one shopping cart per app tab in memory and persists it as JSON in the "SNAP_CART"
 * preferences under "cart_" plus the current tab id. getInstance rebuilds the singleton whenever
 * the current tab id changes, restoring the saved items, order type, address and location for that
 * tab. Every mutation that calls notifyObservers first writes the cart to storage and then runs
 * each registered CartObserver on the UI thread. Adding and removing products also sends "Added
 * Product" and "Removed Product" analytics events with the item's details and the current location
 * and catalog.
 */
package com.galnevel.sections.catalognew;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galnevel.analytics.segmentIO.SegmentAnalytics;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalognew.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalognew.entity.cataloghelper.ItemOptionModel;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cart which holds all the cart items and functionality
 */
public class  SnapCart {


    /**
     * Each entry is a line item that carries its own quantity; the same item id can appear on
     * several lines when addons, options or special instructions differ.
     */
    private List<SingleCartItemModel> cartItemsList;


    private String shipping_address_id = "";
	private String apptab_id = "";
	private String fan_id = "";
	private String language = "";
	private String location_id = "";
	private String location_name = "";
	private String mobapp_id = "";
	private String ordertype = "";
	/**
	 * Defaults that are serialized with the cart; getInstance does not restore them from the saved
	 * copy, so each new instance starts with these values.
	 */
	private String platform = "2";
	private String source = "android";
	private int reward_id = -1;
	private String city = "";
	private String locality = "";
	/**
	 * Transient, so Gson leaves the observers and the activity out of the saved JSON.
	 */
	private transient List<CartObserver> CartObserverList = null;
	private transient HolderActivity mActivity = null;
	/**
	 * Static fields are never serialized by Gson, so only instance state reaches storage.
	 */
	private static transient SnapCart snapCart = null;					// only one instance will be there of snapcart




	private SnapCart(HolderActivity mActivity) {

		this.mActivity = mActivity;

	} 

	/**
	 * Returns the cached cart while its apptab_id still matches the current tab, comparing
	 * case-insensitively; otherwise it builds a new cart and replaces the cached one.
	 */
	static synchronized SnapCart getInstance (HolderActivity activity)
	{
		// Switching tabs discards the in-memory cart and its observers, so observers registered
		// for the old tab are not carried over.
		if (snapCart == null || !snapCart.apptab_id.equalsIgnoreCase(CatalogController.getCurrentAppTabId())) {
			snapCart = new SnapCart(activity);
			snapCart.CartObserverList = new ArrayList<CartObserver>();
			snapCart.cartItemsList = new ArrayList<SingleCartItemModel>();
			
			
			// set the values
			snapCart.setFan_id(activity.getSharedPreferences(AppConstants.APP_PREFS, Context.MODE_PRIVATE).getString("PREFS_FAN_ID", ""));
			// fan_id, language and mobapp_id always come from the device and preferences, never
			// from the saved cart.
			snapCart.setLanguage(Locale.getDefault().getLanguage().toString());
			snapCart.setMobapp_id(AppConstants.getAppId());
			snapCart.apptab_id = CatalogController.getCurrentAppTabId();

			// Returns null when nothing is stored for this tab, which leaves the new cart empty.
			SnapCart tempCart = fetchSavedCart(activity);

			if (tempCart != null) {
				// restore the saved parameters
				snapCart.ordertype = tempCart.getOrderTypeStringNmbr();
				snapCart.shipping_address_id = tempCart.getShipping_address_id();
				snapCart.location_id = tempCart.getLocation_id();
				snapCart.location_name = tempCart.getLocation_name();
				// The stored item list replaces the empty list wholesale; the other saved fields,
				// such as city and reward_id, are not copied back.
				snapCart.cartItemsList  = tempCart.getCartItemsList();
			}
			




		}
		return snapCart;
	}

	void registerCartObserver (CartObserver cartObserver)
	{
		CartObserverList.add(cartObserver);
	}

	void removeCartObserver (CartObserver cartObserver)
	{
		CartObserverList.remove(cartObserver);
	}

	public void notifyObservers () 
	{
		// Saves before notifying, so observers that reload the cart see the persisted state.
		saveCart();

		// Observer callbacks always run on the UI thread; if this is called from the UI thread,
		// Activity.runOnUiThread runs them immediately.
		mActivity.runOnUiThread(new Runnable() {



			@Override
			public void run() {

				for( CartObserver cartObserver : CartObserverList) {

					cartObserver.onCartChanged();
				}
			}
		});

	}

	public String getShipping_address_id() {
		return shipping_address_id;
	}

	public void setShipping_address_id(String shipping_address_id) {
		this.shipping_address_id = shipping_address_id;
	}

	public String getApptab_id() {
		return apptab_id;
	}

	public void setApptab_id(String apptab_id) {
		this.apptab_id = apptab_id;
	}

	public String getFan_id() {
		return fan_id;
	}

	public void setFan_id(String fan_id) {
		this.fan_id = fan_id;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public String getMobapp_id() {
		return mobapp_id;
	}

	public void setMobapp_id(String mobapp_id) {
		this.mobapp_id = mobapp_id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getReward_id() {
		return reward_id;
	}

	public void setReward_id(int reward_id) {
		this.reward_id = reward_id;
	}

	public List<SingleCartItemModel> getCartItemsList() {
		return cartItemsList;
	}

	public void setCartItemsList(List<SingleCartItemModel> cartItemsList) {
		this.cartItemsList = cartItemsList;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}




	/**
	 * Merges into an existing matching line when getItemFromCart finds one, otherwise appends the
	 * new line, then saves, notifies and logs the add.
	 */
	public void addNewCartItem (SingleCartItemModel sCart) {

		SingleCartItemModel cartInCart = getItemFromCart(sCart);

		if (cartInCart == null) {						//item not in cart, lets add it
			cartItemsList.add(sCart);
		}
		else {
			// Adds the incoming quantity to the existing line, for example 2 already in the cart
			// plus 1 added gives 3; the passed object is not stored in this case.
			cartInCart.setQuantity(cartInCart.getQuantity()+sCart.getQuantity());			// item is found in the cart, lets increase its quantities
		}


		notifyObservers();
		Map<String,String> props = new HashMap<String,String>();

		props.put("name", ""+sCart.getItemName());
		props.put("location_id", ""+CatalogController.getCurrentSelectedLocationDataModel().getId());
		props.put("id", ""+sCart.getItem_id());
		props.put("sku", ""+sCart.getItem_id());
		// Reports the passed item's quantity, which is the amount just added rather than the
		// merged line total.
		props.put("quantity", ""+sCart.getQuantity());
		props.put("price", ""+sCart.getTotalDiscountedPrice());
		props.put("catalog_id", ""+sCart.getCatalog_id());
		props.put("category",""+CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());


		SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Added Product",props);


	}

	
	/**
	 * Removes every line sharing the customized item's SciID before re-adding it, so editing an
	 * item replaces its old line. The re-added item may still merge into another matching line.
	 */
	public void addCustomizedItem (SingleCartItemModel sCart) {

		for (Iterator<SingleCartItemModel> iterator = cartItemsList.iterator(); iterator.hasNext();) {
			
			SingleCartItemModel cartItem = iterator.next();
			if (cartItem.getSciID().equalsIgnoreCase(sCart.getSciID())) {
				iterator.remove();
			}
		}

		addNewCartItem(sCart);
		// addNewCartItem has already saved and notified, so this saves and notifies a second time.
		notifyObservers();

	}

	/**
	 * Only removes the line; it neither saves nor notifies observers.
	 */
	public void removeItemFromCart (SingleCartItemModel cart) {

		cartItemsList.remove(cart);

	}
	
	/**
	 * Decrements the first line whose item id matches case-insensitively and drops that line once
	 * its quantity reaches 0 or less.
	 */
	public boolean removeOneItem (String Item_id) {

		for (SingleCartItemModel cart: cartItemsList) {

			if (!cart.getItem_id().equalsIgnoreCase(Item_id)) continue;


			cart.setQuantity(cart.getQuantity()-1);


			if (cart.getQuantity()<=0 ) {
				// Removing inside the for-each is followed directly by a return, so the iterator
				// is never advanced afterwards.
				removeItemFromCart(cart);

			}

			Map<String,String> props = new HashMap<String,String>();

			props.put("name", ""+cart.getItemName());
			props.put("location_id", ""+CatalogController.getCurrentSelectedLocationDataModel().getId());
			props.put("id", ""+cart.getItem_id());
			props.put("sku", ""+cart.getItem_id());
			// Reports the quantity after the decrement, which is 0 when the line was just removed.
			props.put("quantity", ""+cart.getQuantity());
			props.put("price", ""+cart.getTotalDiscountedPrice());
			props.put("catalog_id", ""+cart.getCatalog_id());
			props.put("category",""+CatalogController.getCurrentListOfItemToBeDisplayedInMenu().getCatalog().getName());


			SegmentAnalytics.getInstance(mActivity).sendTrackEventData("Removed Product",props);
			
			// This path returns without calling notifyObservers; the save and notification below
			// run only when no line matched.
			return true;

		}

		notifyObservers();
		return false;



	}

	public void removeCartItem(SingleCartItemModel cartItem) {
		
		cartItemsList.remove(cartItem);
		
		notifyObservers();
		
		
	}
	
	/**
	 * Returns the first line whose item id matches case-insensitively, whose addon and option
	 * counts are equal, whose addon and option ids all match, and whose special instructions are
	 * equal ignoring case. Returns null when no line qualifies.
	 */
	private SingleCartItemModel getItemFromCart(SingleCartItemModel cart_) {

		for (SingleCartItemModel cart: cartItemsList) {

			if (!cart.getItem_id().equalsIgnoreCase(cart_.getItem_id()) 				// check if same item id
					|| cart.getAddons().size() != cart_.getAddons().size()           	// check if addons and options counts are the same
					|| cart.getOptions().size() != cart_.getOptions().size()
					) continue;

			int found=0;

			// Counts every matching pair of addon ids. For example, cart addons {A,B} against new
			// addons {B,A} give found = 2, which equals the new item's addon count, so the addons
			// match.
			for (ItemAddonModel addon : cart.getAddons() )
				for (ItemAddonModel addon_ : cart_.getAddons() )
				{
					if (addon_.attribute_option_id.equalsIgnoreCase(addon.attribute_option_id)) found++;
				}



			boolean isAllAddonsFound = false;
			if (found == cart_.getAddons().size()) isAllAddonsFound = true;


			found=0;

			for (ItemOptionModel option : cart.getOptions() )
				for (ItemOptionModel option_ : cart_.getOptions() )
				{

					// Stops after the first match for each cart option, so each cart option adds
					// at most 1 to the count.
					if (option_.attribute_option_id.equalsIgnoreCase(option.attribute_option_id)) {found++;break;}
				}

			boolean isAllOptionsFound = false;
			if (found == cart_.getOptions().size()) isAllOptionsFound = true;




			boolean isSpecialInstructionMatched = cart.getSpecial_instructions().equalsIgnoreCase(cart_.getSpecial_instructions());


			if (isAllAddonsFound && isAllOptionsFound && isSpecialInstructionMatched) {
				return cart;
			}


			//debugging
			System.out.println("isAllAddonsFound "+isAllAddonsFound);
			System.out.println("isAllOptionsFound "+isAllOptionsFound);
			System.out.println("isSpecialInstructionMatched "+isSpecialInstructionMatched);


		}


		//debugging
		System.out.println("item id not found");
		return null;
	}

	
	
	public boolean isItemInTheCart(String Item_id) {


		for (SingleCartItemModel cart: cartItemsList) {
			if (cart.getItem_id().equalsIgnoreCase(Item_id))	return true;

		}

		return false;

	}

	/**
	 * Sums quantities over every line with this item id, whatever its customization; lines of 2
	 * and 3 give "5". Returns "0" when none match.
	 */
	public String getItemCountInTheCart(String Item_id) {

		int count=0;

		for (SingleCartItemModel cart: cartItemsList) {
			if (cart.getItem_id().equalsIgnoreCase(Item_id))	count += cart.getQuantity();

		}

		return String.valueOf(count);

	}

	/**
	 * Adds up each line's getTotalDiscountedPrice as a float and returns 0 for an empty cart.
	 */
	public float getCartTotal(){
		float total=0;

		for (SingleCartItemModel cart: cartItemsList) {
			total+=cart.getTotalDiscountedPrice();
		}
		return total;
	}



	public int getItemCounts(){
		int count=0;

		for (SingleCartItemModel cart: cartItemsList) {
			count+= cart.getQuantity();
		}
		return count;
	}

	/**
	 * Create a new cart
	 */
	public static void createNewAppTabCart (HolderActivity mActivity) {


		// May itself create the instance for the current tab; its observers are kept so they can
		// be moved to the fresh cart.
		List<CartObserver> tempObserver = getInstance(mActivity).CartObserverList;

		// Clearing the singleton and the stored entry makes the next getInstance build an empty
		// cart, because fetchSavedCart then finds nothing.
		snapCart = null;


		SharedPreferences prefs = mActivity.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
		prefs.edit().remove("cart_"+CatalogController.getCurrentAppTabId()).commit();

		// Stores the empty cart under the current tab key before the observers are re-attached and
		// notified.
		getInstance(mActivity).saveCart();

		for(CartObserver cartObserver: tempObserver) {

			getInstance(mActivity).registerCartObserver(cartObserver);

		}

		getInstance(mActivity).notifyObservers();

	}

	/**
	 * Removes the stored carts of every tab, not just the current one.
	 */
	public static void clearAllCarts(Context context) {

		snapCart = null;

		SharedPreferences prefs = context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
		prefs.edit().clear().commit();

	}

	/**
	 * Empties the list in memory only; nothing is saved and no observer is told.
	 */
	public void justEmptyCartItems () {
		
		cartItemsList.clear();
		
	}

	public boolean isEmpty() {

		return cartItemsList.isEmpty();
	}

	//				--------Data model gson saving and fetching-------------------
	private static Gson gson = new Gson();



	public void saveCart () {

		// Serializes this cart's non-transient instance fields, including the item list.
		String cartString = gson.toJson(this);

		SharedPreferences prefs = mActivity.getSharedPreferences("SNAP_CART",Context.MODE_PRIVATE);	    	

		// commit() writes synchronously on the calling thread.
		prefs.edit().putString("cart_"+CatalogController.getCurrentAppTabId(), cartString).commit();

	}

	/**
	 * Removes only the current tab's stored cart. The next getInstance call builds a fresh, empty
	 * cart.
	 */
	public static void clearCurrentCart(Context context) {
		
		snapCart = null;
		
		SharedPreferences prefs = context.getSharedPreferences("SNAP_CART", Context.MODE_PRIVATE);
		prefs.edit().remove("cart_"+CatalogController.getCurrentAppTabId()).commit();

				
		
	}



	private static SnapCart fetchSavedCart (Context context)
	{

		SharedPreferences prefs = context.getSharedPreferences("SNAP_CART",Context.MODE_PRIVATE);				    	
		String cartString = prefs.getString("cart_"+CatalogController.getCurrentAppTabId(), null);

		SnapCart cart = null;

		if (cartString != null){
			cart = gson.fromJson(cartString,SnapCart.class);
		}


		return cart;





	}

	//===================for tracking the order type options======================

	public String getOrderTypeStringNmbr () {

		return ordertype;
	}
	
	public void setOrdertype(CatalogController.OptionType ordertype) {
		
		// Maps DELIVERY to "2", DINE_IN to "3" and PICKUP to "1"; any other value leaves the
		// stored order type unchanged.
		switch (ordertype) {
		case DELIVERY:
			this.ordertype = DELIVERY_STRING_NMBR;
			break;

		case DINE_IN:
			this.ordertype = DINE_IN_STRING_NMBR;
			break;
			
		case PICKUP:
			this.ordertype = PICKUP_STRING_NMBR;
			break;

		default:
			break;
		}
		
	}

	public String getOrderTypeStringTitle() {
		// Returns "" when no order type has been set, such as on a new cart with nothing restored.
		return ordertype.equalsIgnoreCase("2")?DELIVERY_STRING:ordertype.equalsIgnoreCase("3")?DINE_IN_STRING:ordertype.equalsIgnoreCase("1")?PICKUP_STRING:"";
	}

	public  CatalogController.OptionType getOrderType () {
		// Any unrecognised or empty order type, including a new cart's "", reads back as DINE_IN.
		return ordertype.equalsIgnoreCase(DELIVERY_STRING_NMBR)?CatalogController.OptionType.DELIVERY : ordertype.equalsIgnoreCase(DINE_IN_STRING_NMBR) ? CatalogController.OptionType.DINE_IN : ordertype.equalsIgnoreCase(PICKUP_STRING_NMBR) ? CatalogController.OptionType.PICKUP : CatalogController.OptionType.DINE_IN;
	}
	
	public boolean isCurrentOptionAvailableInCatalog() {

		// Returns false when the order type is empty or when the catalog has that option disabled.
		return (ordertype.equalsIgnoreCase("2")&&CatalogController.isDeliveryEnabled()) || (ordertype.equalsIgnoreCase("3")&&CatalogController.isDineInEnabled()) || (ordertype.equalsIgnoreCase("1")&&CatalogController.isPickupEnabled());
	}

	public static String DINE_IN_STRING_NMBR = "3";
	public static String DINE_IN_STRING = "Dine In";

	public static String DELIVERY_STRING_NMBR = "2";
	public static String DELIVERY_STRING = "Delivery";
	
	public static String PICKUP_STRING_NMBR = "1";
	public static String PICKUP_STRING = "Pickup";

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}



}
