/*
 * Both values stay null until filled, and nothing here checks the image address.
 */
package privaza.android.baselib.model;

/**
 * A photo that a customer added to a review: its address and who took it.
 */
public class CustomerImageModel {
    private String image_url;
    private String author;

    public String getImage_url() { return image_url; }
    public String getAuthor() { return author; }
}
