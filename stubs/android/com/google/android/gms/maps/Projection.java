// Stand-in for Google Maps' Projection (play-services-maps): Web Mercator around the camera target, which sits at
// the centre of the map view (256 px world at zoom 0).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double dx = (worldX(location) - worldX(camera.target)) * scale;
        double dy = (worldY(location) - worldY(camera.target)) * scale;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    private static double worldX(LatLng l) {
        return (l.longitude + 180) / 360;
    }

    private static double worldY(LatLng l) {
        double s = Math.sin(Math.toRadians(l.latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
