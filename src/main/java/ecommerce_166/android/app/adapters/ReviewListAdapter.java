/*
 * Shows ReviewListModel entries in a RecyclerView, one plain TextView per review, built in code
 * rather than inflated. getItemViewType reports the constructor's viewType at every position.
 * onBindViewHolder writes the rating, title, body and author into that view as one text.
 */
package ecommerce_166.android.app.adapters;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import privaza.android.baselib.model.integrations.ReviewListModel;

/**
 * Reviews, a row each: rating, title, text and author. Every row has the given view type.
 */
public class ReviewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ReviewListModel> reviews;
    private final int viewType;

    public ReviewListAdapter(Context context, Application application, List<ReviewListModel> reviews, int viewType) {
        this.context = context;
        this.reviews = reviews;
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Padding is in pixels: 32 on the left and right, 24 on the top and bottom.
        row.setPadding(32, 24, 32, 24);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text is the rating followed by /5, a space and the title, then the body and the
        // author on their own lines; for example, a rating of 4 starts the row with 4/5.
        ReviewListModel review = reviews.get(position);
        ((TextView) holder.itemView).setText(review.getRating() + "/5 " + review.getTitle() + "\n" + review.getBody() + "\n" + review.getAuthor());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }
}
