// Stand-in for Google Play services' FusedLocationProviderApi (play-services-location): hands on to Android's
// LocationManager (GPS and network providers), so a location set there is what the app sees.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        for (String provider : PROVIDERS) {
            if (!lm.getAllProviders().contains(provider)) continue;
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        LocationManager lm = manager(client);
        for (String provider : PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                lm.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
            }
        }
        client.locationListeners.put(listener, forward);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = client.locationListeners.remove(listener);
        if (forward != null) manager(client).removeUpdates(forward);
    }
}
