/*
 * A read-only holder of the image configuration and two feature switches; with no setters, the
 * switches stay false unless the config sets them.
 */
package privaza.android.baselib.model;

/**
 * The app config's "settings" object, as the screens read it.
 */
public class SettingsModel {
    private ImageConfigModel image_config;
    private boolean dependant_product_options;
    private boolean language_translation;

    public ImageConfigModel getImageConfigModel() { return image_config; }
    /** Whether a product's later options offer only the values that go with the earlier choices. */
    public boolean is_dependant_product_options() { return dependant_product_options; }
    public boolean isLanguageTranslationEnabled() { return language_translation; }
}
