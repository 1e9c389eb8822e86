// Stand-in for the Facebook Audience Network SDK: a banner view. A non-empty placement id fills it
// with one plain line naming the placement; an empty one reports the error.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class g extends TextView implements a {
    private final String placementId;
    private d listener;

    public g(Context context, String placementId, f size) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setMinHeight((int) (size.heightDp * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void a() {
        if (placementId == null || placementId.isEmpty()) {
            if (listener != null) {
                listener.a();
            }
            return;
        }
        setText("Banner ad: " + placementId);
        if (listener != null) {
            listener.a(this);
        }
    }
}
