package ecommerce_166.android.app;

/**
 * The main menu of apps whose menu_type is "7".
 */
public class MainMenuTypeSeven extends MainMenuTypeThree {
}
