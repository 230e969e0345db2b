/*
 * Holds the menu theme as read from the config; only the drawer flag can change afterwards, and
 * the colours stay strings for the caller to parse.
 */
package privaza.android.baselib.model;

/**
 * The side menu's theme (the menu block's "menu_theme"): its colours as "#RRGGBB", how many levels
 * of subcategories open inline, and whether the menu has a drawer.
 */
public class ThemeModel {
    private String bg_color;
    private String text_color;
    private int submenu_levels;
    private boolean drawer;

    public String getBg_color() { return bg_color; }
    public String getText_color() { return text_color; }
    public int getSubmenu_levels() { return submenu_levels; }
    public boolean isDrawer() { return drawer; }
    public void setDrawer(boolean drawer) { this.drawer = drawer; }
}
