package com.galnevel.customize;

/**
 * A navigation menu whose highlighted item can be moved by position.
 */
public interface ISelectableList {

    void setItemPosition(int position);
}
