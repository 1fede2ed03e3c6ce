/*
 * Listens for the end of a Task<Void> on the service it was given and reports through zzdn whether
 * the remote display stopped.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzdn("remote display stopped");
        } else {
            this.service.zzdn("Unable to stop the remote display, result unsuccessful");
        }
        // Runs after either message, so access$9400 gets the service and null whether the task
        // succeeded or failed.
        CastRemoteDisplayLocalService.access$9400(this.service, null);
    }
}
