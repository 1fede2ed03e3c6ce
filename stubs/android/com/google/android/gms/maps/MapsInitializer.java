// Stand-in for Google Maps' MapsInitializer (play-services-maps): nothing to initialize; 0 is ConnectionResult.SUCCESS.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
