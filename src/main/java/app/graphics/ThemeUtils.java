package app.graphics;

import android.content.res.Resources;
import android.util.TypedValue;

import app.core.AppContext;
import com.braladex.polyglotvoicereader.full.R;

/**
 * Colours read from the app theme.
 */
public final class ThemeUtils {

    public static int getThemeColor(int attr) {
        TypedValue value = new TypedValue();
        // The application context's own theme is the system default, not the manifest's app theme.
        Resources.Theme theme = AppContext.getContext().getResources().newTheme();
        theme.applyStyle(AppContext.getContext().getApplicationInfo().theme, true);
        theme.resolveAttribute(attr, value, true);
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
