package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * Base of the Gson entities of the catalog answers, so that any of them can be passed in a Bundle
 * or an Intent as a Serializable. It declares no JSON fields of its own: Gson refuses a class whose
 * superclass declares a field of the same name.
 */
public class BaseDataModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
