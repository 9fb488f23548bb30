/*
 * Stand-in for the AdMob ad service's ad request, which can't be had here. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
