// Stand-in for the maker's ad network SDK (com.solrirel.adnet), which cannot be had here.
package com.solrirel.adnet;

public enum AdType {
    ANAdNetAdTypeIncentivized, ANAdNetAdTypeInterstitial
}
