/*
 * Abstract activity base that, on creation, builds an update manager set to flexible updates for
 * itself and attaches a callback built from this activity; subclasses receive update results,
 * download progress and errors through three abstract methods.
 */
package com.pelronex.inappupdate;

import android.os.Bundle;

import com.google.android.play.core.install.InstallState;

import d.b.c.h_2;

import update.core.manager.UpdateCallback;
import update.core.manager.UpdateManager;
import update.core.manager.UpdateType;

abstract public class InAppUpdateActivity extends h_2 {
    /**
     * Stays null until onCreate runs, so subclasses should use it only after calling
     * super.onCreate.
     */
    public UpdateManager appUpdateManager;
    public InAppUpdateActivity(){}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateManager.Builder builder = new UpdateManager.Builder();
        builder.activity = this;
        builder.updateType = UpdateType.FLEXIBLE;
        appUpdateManager = new UpdateManager(builder);
        appUpdateManager.listener = new UpdateCallback(this);
    }
    abstract public void onUpdateResult(f.g.a.d.a.a.a info, boolean isPinned);
    abstract public void onDownloadProgress(InstallState state, long bytesTillNow, long totalBytes);
    abstract public void onUpdateError(Exception e);

}
