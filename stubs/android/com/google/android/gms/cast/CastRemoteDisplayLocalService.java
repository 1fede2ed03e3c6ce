// Stand-in for Google Cast's CastRemoteDisplayLocalService (play-services-cast): no cast device can be had here;
// only what zzaa and zzy call, so they compile.
package com.google.android.gms.cast;

import android.app.Service;

public abstract class CastRemoteDisplayLocalService extends Service {
    void zzdn(String message) {
    }

    static void access$9400(CastRemoteDisplayLocalService service, Object value) {
    }

    static void access$8500(CastRemoteDisplayLocalService service, NotificationSettings settings) {
    }

    public static final class NotificationSettings {
    }
}
