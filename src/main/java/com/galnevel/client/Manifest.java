/*
 * Holds two custom permission names as constants, so code can refer to them by field instead of by
 * literal.
 */
package com.galnevel.client;

public final class Manifest {
  public static final class permission {
    /**
     * Permission to use c2dm
     */
    public static final String C2D_MESSAGE = "com.galnevel.playboyindia.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.galnevel.playboyindia.permission.MAPS_RECEIVE";
  }
}
