/*
 * One click listener serves several buttons, chosen by the action byte. Action 0 calls
 * requestUninstall, and actions 1 and 2 both call startInstall. Any other value opens the system
 * uninstall screen for the package named in the activity's install plan.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvolio.installer.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final byte action;
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                activity.requestUninstall();
                return;
            }
            case 1: {
                activity.startInstall();
                return;
            }
            case 2: {
                activity.startInstall();
                return;
            }
            default: {
                // The plan must already be loaded; an unset installMeta goes to throwUninitialized
                // before any intent is built.
                InstallPlan meta = activity.installMeta;

                if (meta == null) {
                    InstallUtils.throwUninitialized("meta");
                    throw null;
                }

                // For example, package com.example.app becomes "package:com.example.app", the URI
                // form ACTION_DELETE uses to name the package.
                Uri uri = Uri.parse("package:".concat(meta.packageName));
                activity.startActivity(new Intent(Intent.ACTION_DELETE, uri));
                return;
            }
        }
    }
}
