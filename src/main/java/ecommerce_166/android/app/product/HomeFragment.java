/*
 * The home page fetches the feature's layouts through the proxy, using the stored code and the
 * feature id, and turns each layout into an inflated banner block added to a vertical
 * LinearLayout. Each block pairs an AutoScrollViewPager fed by BannerAdapter with a
 * BannerPageChangeListener that keeps the title and previous button in step with the shown page.
 * The subscription is kept in load and disposed in onDestroyView, so a reply that comes after the
 * view is gone isn't handled.
 */
package ecommerce_166.android.app.product;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kcode.autoscrollviewpager.view.AutoScrollViewPager;
import com.squareup.picasso.Picasso;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.PreferenceHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

import privaza.android.baselib.model.LayoutModel;

/**
 * The home page (argument "app_feature_id"): a banner pager per layout of the home feature, each
 * over the name of its shown banner and a previous button, dimmed on the first banner.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Receives every layout of the reply; the pager of block i is tagged with i, its index in this
     * list, and the page listener gets both the pager and this list.
     */
    final ArrayList<LayoutModel> layoutModels = new ArrayList<>();
    private LinearLayout container;
    private Disposable load;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Both values are URI-encoded, so characters such as & in the code can't split the query;
        // a failure only shows a toast and leaves the page empty.
        load = activity.fetch("proxy?func=getLayouts&code=" + Uri.encode(new PreferenceHelper().getStoredValue(activity))
                + "&feature_id=" + Uri.encode(featureId())).subscribe(this::showLayouts, error -> showToast(getString(R.string.check_internet)));
        return container;
    }

    @Override
    public void onDestroyView() {
        // Disposing stops showLayouts from adding blocks after the view has been destroyed.
        load.dispose();
        super.onDestroyView();
    }

    private void showLayouts(String reply) throws Exception {
        // The layouts array is serialised again and parsed by Gson with a TypeToken, because a
        // generic list's element type is lost at runtime.
        layoutModels.addAll(new Gson().<ArrayList<LayoutModel>>fromJson(new JSONObject(reply).getJSONArray("layouts").toString(),
                new TypeToken<ArrayList<LayoutModel>>() { }.getType()));
        for (int i = 0; i < layoutModels.size(); i++) {
            // Inflated with attachToRoot false, then added at the end of the loop, so the blocks
            // appear in layout order.
            View block = getLayoutInflater().inflate(R.layout.home_banner, container, false);
            AutoScrollViewPager pager = block.findViewById(R.id.banner_pager);
            ImageView previous = block.findViewById(R.id.banner_previous);
            pager.setTag(i);
            pager.setAdapter(new BannerAdapter(layoutModels.get(i)));
            BannerPageChangeListener listener = new BannerPageChangeListener(this, pager, layoutModels, previous,
                    block.findViewById(R.id.banner_title));
            pager.addOnPageChangeListener(listener);
            // Called once by hand because ViewPager doesn't report the starting page 0 to its
            // listeners, so the title and previous button would stay unset until the first swipe.
            listener.onPageSelected(0);
            // On the first banner this asks for page -1, which ViewPager clamps to 0.
            previous.setOnClickListener(view -> pager.setCurrentItem(pager.getCurrentItem() - 1));
            container.addView(block);
        }
    }

    /** The first "limit" banners of a layout, as pictures. */
    private static class BannerAdapter extends PagerAdapter {
        private final LayoutModel model;

        BannerAdapter(LayoutModel model) {
            this.model = model;
        }

        @Override
        public int getCount() {
            // The page count is the layout's limit; instantiateItem reads the list entry at each
            // position from 0 to limit - 1.
            return model.getLimit();
        }

        @Override
        public Object instantiateItem(ViewGroup pager, int position) {
            ImageView image = new ImageView(pager.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(pager.getContext()).load(model.getList().get(position).getBanner_image()).into(image);
            // PagerAdapter requires the page to be added to the container here; the returned view
            // is the key that isViewFromObject and destroyItem match.
            pager.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup pager, int position, Object page) {
            pager.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(View view, Object page) {
            return view == page;
        }
    }
}
