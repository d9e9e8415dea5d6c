// Stand-in for the Flurry ads SDK's ad sizes (com.flurry.android).
package com.flurry.android;

public enum FlurryAdSize {
    FULLSCREEN
}
