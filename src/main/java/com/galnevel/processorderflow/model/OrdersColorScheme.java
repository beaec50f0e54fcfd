package com.galnevel.processorderflow.model;

/* Singleton holding the color codes used for orders */
public class OrdersColorScheme {

	public static OrdersColorScheme ordersColorScheme = null;

	// default colors
	private String newColor = "#3b5999";
	private String acceptColor = "#333333";
	private String sentColor = "#399459";
	private String rejectColor = "#c34e19";

	private OrdersColorScheme() {
	}

	/**
	 * Creates the single instance on first call; later calls return that same object.
	 */
	public static OrdersColorScheme getInstance() {

		// initialize new object, if object is null
		if (ordersColorScheme == null) {
			ordersColorScheme = new OrdersColorScheme();
		}
		return ordersColorScheme;
	}

	/**
	 * Colors are "#RRGGBB" strings, the form Color.parseColor accepts.
	 */
	public String getNewColor() {
		return newColor;
	}

	public String getSentColor() {
		return sentColor;
	}

	public String getRejectColor() {
		return rejectColor;
	}
}
