// Stand-in for the AMap (Gaode) maps SDK interface com.amap.api.maps.LocationSource; not the vendor's code.
package com.amap.api.maps;

import android.location.Location;

/**
 * Feeds the map's my-location layer: the map activates the source with a listener when the layer
 * is switched on and deactivates it when switched off or destroyed.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** The map's side: takes each position to show. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
