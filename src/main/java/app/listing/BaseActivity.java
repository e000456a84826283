/*
 * Base screen whose helpers set the action bar's title and subtitle and install a Toolbar as that
 * bar.
 */
package app.listing;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens, with the title and toolbar helpers they share.
 */
public class BaseActivity extends AppCompatActivity {

    protected void setTitleRes(int titleId) {
        // Passing null clears any subtitle.
        setTitles(getString(titleId), null);
    }

    protected void setTitles(CharSequence title, CharSequence subtitle) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, e.g. before setToolbar in a theme that has none, titles are
        // silently dropped.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
