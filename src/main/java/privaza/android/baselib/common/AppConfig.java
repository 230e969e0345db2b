package privaza.android.baselib.common;

import privaza.android.baselib.model.ThemeModel;

/**
 * The app's settings as the screens share them: the side menu's theme, once loaded.
 */
public class AppConfig {

    private ThemeModel menuThemeModel;

    public ThemeModel getMenuThemeModel() { return menuThemeModel; }
    public void setMenuThemeModel(ThemeModel menuThemeModel) { this.menuThemeModel = menuThemeModel; }
}
