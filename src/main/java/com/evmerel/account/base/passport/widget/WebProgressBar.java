package com.evmerel.account.base.passport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal load progress of a web page; hidden once the page has loaded.
 */
public class WebProgressBar extends ProgressBar {

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void startProgress(int progress) {
        setProgress(progress);
        setVisibility(progress >= getMax() ? GONE : VISIBLE);
    }
}
