/*
 * Handles clicks on launch buttons, chosen by the action byte. Action 0 opens the payload string
 * as a URI with ACTION_VIEW and ignores any failure. Any other action starts the payload Intent
 * and then finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvolio.installer.MainActivity;

public final class LaunchClickListener implements View.OnClickListener {
    public final byte action;
    public final MainActivity activity;
    public final Object payload;

    public LaunchClickListener(MainActivity activity, Object payload, byte action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                String site = (String) payload;
                try {
                    // Any Throwable from parsing or starting the activity, such as no app to
                    // handle the URI, is swallowed, so the click then does nothing.
                    Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                    activity.startActivity(deepLinkIntent);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            default: {
                Intent launchIntent = (Intent) payload;
                activity.startActivity(launchIntent);
                // The installer activity is closed only after the launch intent has been started.
                activity.finish();
                return;
            }
        }
    }
}
