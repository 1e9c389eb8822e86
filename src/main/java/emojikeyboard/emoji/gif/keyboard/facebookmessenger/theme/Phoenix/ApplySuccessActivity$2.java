package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import android.content.Intent;
import android.view.View;

import com.facebook.ads.AdHelper;

final class ApplySuccessActivity$2 implements View.OnClickListener{
    private ApplySuccessActivity activity;

    ApplySuccessActivity$2(ApplySuccessActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (AdHelper.isKeyboardMissing(this.activity)) {
            this.activity.previewDialog.handleFloatingBtnClick();
            if (this.activity.fabAnimator != null) {
                this.activity.fabAnimator.cancel();
                return;
            }
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this.activity.themePackage, this.activity.themeManagerClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(this.activity.applyThemeClass, this.activity.getPackageName());
        this.activity.startActivity(intent);
    }
}
