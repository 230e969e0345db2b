/*
 * Keeps a banner carousel's caption and back button in step with the selected page. The pager's
 * tag holds an index into layoutModels, which picks the layout whose banner list drives this
 * pager. That index is read again on every selection.
 */
package ecommerce_166.android.app.product;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.kcode.autoscrollviewpager.view.AutoScrollViewPager;

import java.util.ArrayList;

import privaza.android.baselib.model.BannerModel;
import privaza.android.baselib.model.LayoutModel;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment owner;
    final AutoScrollViewPager pager;
    final ArrayList<LayoutModel> layoutModels;
    final ImageView prevButton;
    final TextView titleView;

    BannerPageChangeListener(HomeFragment fragment, AutoScrollViewPager pagerView, ArrayList<LayoutModel> models,
                             ImageView prev, TextView title) {
        owner = fragment;
        pager = pagerView;
        layoutModels = models;
        prevButton = prev;
        titleView = title;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // With no tag, or a tag past the end of the list, a selection leaves the caption and
            // the button untouched.
            if (pager.getTag() != null) {
                int viewPosition = (int) pager.getTag();
                if (viewPosition < layoutModels.size()) {
                    LayoutModel model = layoutModels.get(viewPosition);
                    // The first page has nothing before it, so the back button is dimmed to 30%
                    // opacity and disabled.
                    if (position == 0) {
                        prevButton.setAlpha(0.3f);
                        prevButton.setEnabled(false);
                    } else {
                        prevButton.setAlpha(1f);
                        prevButton.setEnabled(true);
                    }
                    // The page index is taken modulo the layout's limit so later pages wrap onto
                    // the list; with a limit of 4, page 6 shows banner 2. A limit of zero throws,
                    // and the catch below absorbs it.
                    int actualPosition = position % model.getLimit();
                    BannerModel bannerModel = model.getList().get(actualPosition);
                    titleView.setText(bannerModel.getBanner_name());
                }
            }
        } catch (Exception e) {
        }

    }
}
