// Stand-in for Google Play services' FusedLocationProviderApi (play-services-location): hands on to Android's
// LocationManager (GPS and network providers), so a location set there is what the app sees. As Play services
// does, it throws IllegalStateException on a client not connected, and SecurityException when a location is
// asked for without a location permission.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Answers from LocationManager rather than the fused provider: getLastLocation returns the newest
 * GPS or network fix. requestLocationUpdates ignores the LocationRequest and asks each present
 * provider for every update, with zero time and distance. It returns nothing, where the library
 * returns a PendingResult.
 */
public final class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static LocationManager manager(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static LocationManager permitted(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Context c = client.getContext();
        if (c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        return lm;
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = permitted(client);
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
        LocationManager lm = permitted(client);
        for (String provider : PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                lm.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
            }
        }
        client.locationListeners.put(listener, forward);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationManager lm = manager(client);
        android.location.LocationListener forward = client.locationListeners.remove(listener);
        if (forward != null) lm.removeUpdates(forward);
    }
}
