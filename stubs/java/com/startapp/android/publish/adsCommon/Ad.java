// Stand-in for StartApp (not served).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
