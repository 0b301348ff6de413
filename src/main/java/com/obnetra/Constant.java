/*
 * Holds one global flag, set true just before SplashActivity opens MainActivity.
 */
package com.obnetra;

public class Constant {
    public static boolean interstialAdFlag = false;
}
