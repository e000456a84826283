package app.graphics;

import android.util.TypedValue;

import app.core.AppContext;
import com.braladex.polyglotvoicereader.full.R;

/**
 * Colours read from the app theme.
 */
public final class ThemeUtils {

    public static int getThemeColor(int attr) {
        TypedValue value = new TypedValue();
        AppContext.getContext().getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static int getPrimaryColor() {
        return getThemeColor(androidx.appcompat.R.attr.colorPrimary);
    }

    public static int getAccentColor() {
        return getThemeColor(androidx.appcompat.R.attr.colorAccent);
    }

    public static int getIconColor() {
        return getThemeColor(R.attr.theme_color_400);
    }

    public static int getThemeColor() {
        return getPrimaryColor();
    }
}
