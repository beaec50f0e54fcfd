package com.galnevel.utilities;

/**
 * Shared fragment switches: while sDisableFragmentAnimations is true, BaseFragment replaces every
 * transition with an empty one (set while the back stack is cleared in one go).
 */
public class FragmentUtils {

    public static boolean sDisableFragmentAnimations = false;
}
