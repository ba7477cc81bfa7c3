package com.elvoza.iqubal.ghazals;

/**
 * This holds the ids that the screens put into ads and share texts.
 */
public class Settings
{
    /**
     * This is the interstitial's ad unit id (the ad service's public test unit).
     */
    public static final String interstitial = "ca-app-pub-3940256099942544/1033173712";
    /**
     * This is the application id that the share texts put into the store link.
     */
    public static final String ApplicationID = "com.elvoza.iqubal.ghazals";
}
