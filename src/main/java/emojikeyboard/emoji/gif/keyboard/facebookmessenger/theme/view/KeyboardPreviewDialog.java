package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dorlelor.adsdk.util.AdUtils;

import emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix.R;

/**
 * Tells that the theme needs the keyboard app and offers its store page. The dialog stays open
 * while the store is shown, and closes once the keyboard is installed.
 */
public class KeyboardPreviewDialog {
    private final Activity activity;
    private final String keyboardPackage;
    private AlertDialog dialog;

    public KeyboardPreviewDialog(Activity activity, String keyboardPackage) {
        this.activity = activity;
        this.keyboardPackage = keyboardPackage;
    }

    public void handleFloatingBtnClick() {
        // Built once and reused, so repeated taps show the same dialog rather than stacking new
        // ones.
        if (dialog == null) {
            // The null listener still creates the button. The real handler is attached after
            // show().
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.keyboard_preview_message)
                    .setPositiveButton(R.string.keyboard_preview_get, null)
                    .create();
        }
        dialog.show();
        // Set after show() so that the button does not dismiss the dialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme needs a store app. Without one, ActivityNotFoundException
                    // is caught below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + keyboardPackage));
                    // Started for a result, so that onActivityResult runs when the store returns.
                    // Request code 0 is not checked there.
                    activity.startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.play_store_unavailable_content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes only when the keyboard is installed by now; otherwise the dialog stays open for
        // another try.
        if (dialog != null && dialog.isShowing() && AdUtils.isPackageInstalled(activity, keyboardPackage)) {
            dialog.dismiss();
        }
    }
}
