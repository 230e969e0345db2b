/*
 * This must stay Serializable, because ProductModel parcels itself through Java serialization and
 * would fail with a NotSerializableException if it held an image that is not. Nothing ties id to
 * imageId or src to originalSrc; each value is stored as given.
 */
package privaza.android.baselib.model;

import java.io.Serializable;

/**
 * One product or variant image.
 */
public class ImageInfo implements Serializable {
    private String id;
    private String imageId;
    private String src;
    private String originalSrc;
    private String videoUrl;
    private String created_at;
    private String updated_at;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImageId() { return imageId; }
    public void setImageId(String imageId) { this.imageId = imageId; }
    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public String getOriginalSrc() { return originalSrc; }
    public void setOriginalSrc(String originalSrc) { this.originalSrc = originalSrc; }
    public String getVideoUrl() { return videoUrl; }
    /**
     * videoUrl and the two timestamps have no setters, so only whatever fills the object sets
     * them.
     */
    public String getCreated_at() { return created_at; }
    public String getUpdated_at() { return updated_at; }
}
