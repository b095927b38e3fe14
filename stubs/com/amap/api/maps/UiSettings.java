// Stand-in for the AMap (Gaode) maps SDK class com.amap.api.maps.UiSettings; not the vendor's code.
package com.amap.api.maps;

/**
 * The map's on-screen controls. This map draws no controls, so the settings are only kept.
 */
public final class UiSettings {
    private boolean mMyLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
