// Stand-in for AdMob's native ad (not served): none is ever delivered.
package com.google.android.gms.ads.formats;

public abstract class j {
    public interface a_2 {
        void a(j ad);
    }
}
