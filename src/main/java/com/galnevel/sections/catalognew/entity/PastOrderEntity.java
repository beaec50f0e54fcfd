package com.galnevel.sections.catalognew.entity;

import java.util.ArrayList;

/**
 * The order history answer: {"orders": [orders]}. Empty until the history has been read.
 */
public class PastOrderEntity {

    private ArrayList<OrdersEntity> orders = new ArrayList<>();

    public ArrayList<OrdersEntity> getOrders() {
        return orders;
    }
}
