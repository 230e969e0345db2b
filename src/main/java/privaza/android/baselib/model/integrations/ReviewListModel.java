/*
 * A read-only holder of one review's rating, title, body and author; with no setters, they keep
 * the values they were read with.
 */
package privaza.android.baselib.model.integrations;

/**
 * One customer review of a product.
 */
public class ReviewListModel {
    private int rating;
    private String title;
    private String body;
    private String author;

    public int getRating() { return rating; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getAuthor() { return author; }
}
