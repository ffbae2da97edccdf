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
        byte b = this.action;
        MainActivity this$0 = this.activity;
        Object obj = this.payload;

        switch (b) {
            case 0: {
                String str = (String) obj;
                try {
                    // Any Throwable from parsing or starting the activity, such as no app to
                    // handle the URI, is swallowed, so the click then does nothing.
                    Intent deepLinkIntent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    this$0.startActivity(deepLinkIntent);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            default: {
                Intent launchIntent = (Intent) obj;
                this$0.startActivity(launchIntent);
                // The installer activity is closed only after the launch intent has been started.
                this$0.finish();
                return;
            }
        }
    }
}
