/*
 * Forms a tree: subCategories holds children of the same type, and the whole tree is Serializable
 * so it can travel between screens. Several getters return the same field under a second name:
 * getId and getCategory_id, getType and getCategoryType, and the two subcategory getters. A change
 * made through one name shows through the other.
 */
package privaza.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of the shop's navigation: its type (category, product or webview), its parent
 * ("-1" at the top), its tags (a web address for a webview) and its subcategories (null while
 * not loaded).
 */
public class CategoryModel implements Serializable {
    private String category_id;
    private String category_name;
    private String categoryType;
    /**
     * A model that is never given a parent is treated as top level.
     */
    private String parent_id = "-1";
    private String tags;
    private String extra_details;
    private int position;
    /**
     * Unlike the string defaults, this has no initial list, so callers must null-check it before
     * iterating or adding.
     */
    private ArrayList<CategoryModel> subCategories;

    public String getCategory_id() { return category_id; }
    /** The category id, as the product list sends it. */
    public String getId() { return category_id; }
    /** The category type, as the product list reads a recommendation config. */
    public String getType() { return categoryType; }
    /** What a recommendation category recommends (its recommendation type); empty for others. */
    public String getExtra_details() { return extra_details; }
    public void setExtra_details(String extra_details) { this.extra_details = extra_details; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getCategoryType() { return categoryType; }
    public void setCategoryType(String categoryType) { this.categoryType = categoryType; }
    public String getParent_id() { return parent_id; }
    public void setParent_id(String parent_id) { this.parent_id = parent_id; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public ArrayList<CategoryModel> getSubCategories() { return subCategories; }
    /**
     * The given list itself is stored, not a copy, so later changes to that list show up here.
     */
    public void setSubCategories(ArrayList<CategoryModel> subCategories) { this.subCategories = subCategories; }
    /** The subcategories as the menu lays them out. */
    public ArrayList<CategoryModel> getSubCategorieLayoutModels() { return subCategories; }
}
