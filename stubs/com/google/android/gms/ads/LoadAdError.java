// Stand-in for the ad service's LoadAdError (play-services-ads is not served here). The stand-in
// ad never fails to load, so nothing makes one.
package com.google.android.gms.ads;

public final class LoadAdError {
}
