/*
 * Loads a drawable through the static application context and tints it; tint is a second name for
 * getTintedDrawable.
 */
package app.graphics;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.core.AppContext;

/**
 * A resource drawable tinted with a colour.
 */
public final class DrawableUtils {

    public static Drawable getTintedDrawable(int drawableId, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource; an unknown id throws Resources.NotFoundException.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(AppContext.getContext(), drawableId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static Drawable tint(int drawableId, int color) {
        return getTintedDrawable(drawableId, color);
    }

}
