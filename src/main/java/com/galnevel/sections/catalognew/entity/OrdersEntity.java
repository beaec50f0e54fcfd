/*
 * Data holder that groups one order with its list of items, its shipping address and its location,
 * all reachable through plain accessors.
 */
package com.galnevel.sections.catalognew.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;

public class OrdersEntity extends BaseDataModel {

	private ArrayList<ItemEntity> Item;

	/**
	 * The field has the same name as its type, and in setShippingAddress the parameter shadows it,
	 * which is why the assignment uses this.
	 */
	private ShippingAddress ShippingAddress;

	private OrderEntity Order;

	private LocationEntity Location;

	public ArrayList<ItemEntity> getItem() {
		return this.Item;
	}

	/**
	 * The caller's list object itself is stored, so later changes made through that list show up
	 * through getItem.
	 */
	public void setItem(ArrayList<ItemEntity> Item) {
		this.Item = Item;
	}

	public ShippingAddress getShippingAddress() {
		return this.ShippingAddress;
	}

	public void setShippingAddress(ShippingAddress ShippingAddress) {
		this.ShippingAddress = ShippingAddress;
	}

	public OrderEntity getOrder() {
		return this.Order;
	}

	public void setOrder(OrderEntity Order) {
		this.Order = Order;
	}

	public LocationEntity getLocation() {
		return Location;
	}

	public void setLocation(LocationEntity location) {
		Location = location;
	}
}
