package com.galnevel.datamodel.entities;

/**
 * An item of a list shown through a CustomizeAdapter; the type tells the adapter and the screens
 * which kind of item it is.
 */
public interface ITypeData {
    int getType();
}
