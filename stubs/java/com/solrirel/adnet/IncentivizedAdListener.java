// Stand-in for the maker's ad network SDK (com.solrirel.adnet), which cannot be had here.
package com.solrirel.adnet;

public interface IncentivizedAdListener extends IAdListener {
    void onAdViewCompleted(int viewNumber, String uuid);
}
