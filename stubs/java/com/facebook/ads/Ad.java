// Stand-in for Audience Network (not served): no ad ever fills.
package com.facebook.ads;

public interface Ad {
}
