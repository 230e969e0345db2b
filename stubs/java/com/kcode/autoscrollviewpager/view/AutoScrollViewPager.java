/*
 * Stands in for the AutoScrollViewPager library's pager (com.kcode.autoscrollviewpager), which is
 * not served: a plain ViewPager, turned by swipes and setCurrentItem only.
 */
package com.kcode.autoscrollviewpager.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
