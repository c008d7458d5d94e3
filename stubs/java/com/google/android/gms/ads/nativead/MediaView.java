/* Stand-in for the Google Mobile Ads SDK: MediaView, the view for a native ad's media. A plain view. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import y1.m_2;

public class MediaView extends FrameLayout {
    private m_2 mediaContent;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(m_2 mediaContent) {
        this.mediaContent = mediaContent;
    }
}
