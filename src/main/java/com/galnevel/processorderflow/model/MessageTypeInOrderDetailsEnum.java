package com.galnevel.processorderflow.model;

/**
 * The Enum class for type of message to show in order details screen
 */
public enum MessageTypeInOrderDetailsEnum {
	/**
	 * Constant order fixes each ordinal; reordering changes ordinal() values.
	 */
	DISPATCH,REJECT,CONFIRM,ERROR
}
