/*
 * Empty holder class with no members; nothing in it runs.
 */
package com.velrotor.app;

public final class WryActivityKt {

}
