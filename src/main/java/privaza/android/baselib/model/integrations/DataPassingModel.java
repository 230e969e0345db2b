/*
 * A Gson-read page of reviews: "page" and "reviews" are mapped by annotation, and is_end by its
 * own field name.
 */
package privaza.android.baselib.model.integrations;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of a product's reviews as the review service answers it: the page's number, whether it
 * lies past the last review, and its reviews.
 */
public class DataPassingModel {
    @SerializedName("page")
    private int pageNumber;
    private boolean is_end;
    @SerializedName("reviews")
    private ArrayList<ReviewListModel> reviews = new ArrayList<>();

    public int getPageNumber() { return pageNumber; }
    public boolean getIs_end() { return is_end; }
    public ArrayList<ReviewListModel> getReviews() { return reviews; }
}
