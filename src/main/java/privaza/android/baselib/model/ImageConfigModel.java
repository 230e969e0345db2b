/*
 * The view type starts as "", which matches neither "square" nor "vertical", and half_width_px
 * starts at 0 until it is set.
 */
package privaza.android.baselib.model;

/**
 * How product images are shown in lists: their view type ("square", "vertical", or another for
 * the layout's own size) and the width in pixels of a half-width grid cell.
 */
public class ImageConfigModel {
    private String image_view_type = "";
    private int half_width_px;

    public String getImage_view_type() { return image_view_type; }
    public int getHalf_width_px() { return half_width_px; }
}
