/*
 * Starts each app variant's launcher activity under Robolectric with native graphics, prints the
 * visible text of its screen and saves a PNG of it. The two test methods differ only in
 * Application and activity, and their name picks the output file. show lets the main looper
 * settle, then prints the text tree through print and draws the decor view into a bitmap. It lays
 * the latest showing dialog over that image. print walks views depth-first, and collect flattens
 * each list row into one line.
 */
package com.braladex.polyglotvoicereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (./start [full]), not a test: Robolectric is the device. It starts the
 * manifest's Application and launcher, prints what the first screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void free() throws Exception {
        // setup() takes the activity through its lifecycle to visible, under the Application the
        // manifest names.
        show(Robolectric.buildActivity(Main.class).setup().get(), "free");
    }

    @Test
    @Config(application = com.braladex.polyglotvoicereader.full.Program.class)
    public void full() throws Exception {
        show(Robolectric.buildActivity(com.braladex.polyglotvoicereader.full.Main.class).setup().get(), "full");
    }

    private static void show(Activity activity, String name) throws Exception {
        // Runs the tasks already posted to the main looper, so work they do is in the printout and
        // the image.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // This is the most recently created dialog; isShowing skips one that was already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog (cancelable: " + shadowOf(dialog).isCancelable() + ")");
            View dialogView = dialog.getWindow().getDecorView();
            print(dialogView, "  ");
            // Dims the whole activity image with translucent black before the dialog is drawn on
            // it.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: for a 480-pixel-wide root and a 400-pixel-wide dialog, the x
            // offset is (480 - 400) / 2 = 40.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            canvas.drawColor(Color.TRANSPARENT);
            dialogView.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory; if target/ does not exist,
        // FileOutputStream throws.
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ListView is tested before ViewGroup because it is one. Rows come from the adapter, so
        // every row is printed, off-screen ones too.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(list.getAdapter().getView(i, null, list), row);
                System.out.println(indent + "- " + row.toString().trim());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Children keep the same indent, so nesting depth is not shown.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void collect(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text is followed by two spaces; the trim in print drops the trailing pair.
            row.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
