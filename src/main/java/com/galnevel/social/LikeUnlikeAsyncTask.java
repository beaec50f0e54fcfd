/*
 * Declares a class with no members, so it holds no state and performs nothing.
 */
package com.galnevel.social;

public class LikeUnlikeAsyncTask
{
}
