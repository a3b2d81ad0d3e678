// Stand-in for the Google Mobile Ads SDK (ad service, not served): no members are read.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
