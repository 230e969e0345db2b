/*
 * Shows customers' review photos in a three-column grid, fetching one page at a time and handing
 * each reply to an ImagesLoadObserver that is given this fragment. onCreateView resets the paging
 * state kept in AppGlobals (the image list, current page and total pages), then requests the first
 * page. After that, the scroll listener asks for the next page whenever the grid can't scroll
 * further down, no request is in flight and the current page hasn't passed the total. The adapter
 * reads straight from AppGlobals.customerImages, so whatever fills that list decides what the grid
 * shows.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import ecommerce_166.android.app.R;

import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.CustomerImageModel;

/**
 * The photos customers added to their reviews, a page at a time: the next page loads when the grid
 * is at its end, until a page comes back empty.
 */
public class CustomerImagesFragment extends BaseFragment {

    ProgressBar progressBar;
    ProgressBar loadMoreProgress;
    View imagesContainer;
    TextView endMessageView;
    RecyclerView.Adapter<RecyclerView.ViewHolder> imagesAdapter;
    /**
     * True from the moment a page is requested; while it is set, scroll events ask for nothing
     * more, so one bottom-of-list pause can't start the same request twice.
     */
    boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_images, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        loadMoreProgress = view.findViewById(R.id.load_more_progress);
        imagesContainer = view.findViewById(R.id.images_container);
        endMessageView = view.findViewById(R.id.end_message);
        // The global paging state is reset on every view creation, so a recreated page starts
        // again from page 1 instead of adding to the list of an earlier visit; a total of 1 lets
        // the first check (0 <= 1) pass.
        AppGlobals.customerImages.clear();
        AppGlobals.imagesCurrentPage = 0;
        AppGlobals.imagesTotalPages = 1;
        imagesAdapter = new ImagesAdapter();
        RecyclerView grid = view.findViewById(R.id.images_grid);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(imagesAdapter);
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // canScrollVertically(1) turns false once the last row is fully shown. Example:
                // with current page 2 and total 3, 2 <= 3, so the next page is asked for; with
                // current page 3 and total 3 the check still passes.
                if (!isLoading && !list.canScrollVertically(1) && AppGlobals.imagesCurrentPage <= AppGlobals.imagesTotalPages) {
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadImages();
                }
            }
        });
        loadImages();
        return view;
    }

    private void loadImages() {
        isLoading = true;
        // The server's pages start at 1 and the request always asks for imagesCurrentPage + 1, so
        // after the reset above the first call sends page=1.
        activity.fetch("proxy?func=getCustomerImages&page=" + (AppGlobals.imagesCurrentPage + 1)).subscribe(new ImagesLoadObserver(this));
    }

    /**
     * Maps one JSON object of a reply onto CustomerImageModel with Gson, by way of its string
     * form, so fields bind by Gson's name matching.
     */
    CustomerImageModel parseCustomerImage(JSONObject json) {
        return new Gson().fromJson(json.toString(), CustomerImageModel.class);
    }

    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(activity);
            // Each cell spans its column (a third of the grid) and is 240 pixels tall; CENTER_CROP
            // fills the cell and cuts off what overflows.
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CustomerImageModel image = AppGlobals.customerImages.get(position);
            // The author's name becomes the content description, which accessibility services read
            // out for the picture.
            holder.itemView.setContentDescription(image.getAuthor());
            Picasso.with(activity).load(image.getImage_url()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, so the adapter has to be notified after that
            // list changes, or the grid works with stale positions.
            return AppGlobals.customerImages.size();
        }
    }
}
