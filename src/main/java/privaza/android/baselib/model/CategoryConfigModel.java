package privaza.android.baselib.model;

/**
 * The side menu's category settings (the menu block's "category_config"), handed on to what a
 * category opens.
 */
public class CategoryConfigModel {
}
