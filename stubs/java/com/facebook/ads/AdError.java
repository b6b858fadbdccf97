// Stand-in for Audience Network (not served): the error that every load reports.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
