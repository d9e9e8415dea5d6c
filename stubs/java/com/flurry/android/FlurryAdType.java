// Stand-in for the Flurry ads SDK's ad types (com.flurry.android); the app only names the type.
package com.flurry.android;

public enum FlurryAdType {
}
