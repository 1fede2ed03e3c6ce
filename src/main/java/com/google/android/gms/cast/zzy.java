/*
 * Runnable that holds a service and its notification settings and, when run, passes both to
 * access$8500.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    zzy(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.service = castRemoteDisplayLocalService;
        this.settings = notificationSettings;
    }

    @Override
    public final void run() {
        // The two values from the constructor go through unchanged and unchecked.
        CastRemoteDisplayLocalService.access$8500(this.service, this.settings);
    }
}
