/*
 * There are no setters or defaults, so both values stay null until whatever builds the object
 * fills them.
 */
package privaza.android.baselib.model;

/**
 * A home page banner: its name and picture.
 */
public class BannerModel {
    private String banner_name;
    private String banner_image;

    public String getBanner_name() { return banner_name; }
    public String getBanner_image() { return banner_image; }
}
