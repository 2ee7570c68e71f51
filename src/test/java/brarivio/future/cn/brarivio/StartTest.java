/*
 * Starts MainActivity under the manifest's Application and waits until its goods list has more
 * than two rows, then checks that the short start city of the item at index 1 appears as a text in
 * the list. It then clicks the logo four times, prints every shown non-empty text in the window
 * and renders the decor view into a PNG, which is why the class sets native graphics mode.
 */
package brarivio.future.cn.brarivio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import brarivio.future.cn.brarivio.home.domain.HuoyuanListData;

import static org.junit.Assert.assertTrue;

/**
 * The start: the app as the manifest declares it (its Application, then the launcher activity)
 * against the backend replacement. Taps through the first-start guide, prints what the home tab shows
 * and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
    @Test
    public void appStartsOnTheHomeTabWithTheServersGoods() throws IOException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        final MainActivity main = start(MainActivity.class);
        final ListView list = main.findViewById(R.id.listview);
        // More than two rows are required because the item at index 1 is read next; the wait also
        // covers the adapter not yet being set.
        waitFor("goods rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        HuoyuanListData first = (HuoyuanListData) list.getAdapter().getItem(1);
        assertTrue(findText(list, first.getShortStartCity()) != null);

        for (int page = 0; page < 4; page++) {
            main.findViewById(R.id.logo).performClick();
        }
        View root = main.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        collectTexts(root, shown);
        System.out.println("First screen shows:" + shown);
        // The decor view must already be laid out with a non-zero size, since createBitmap rejects
        // a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the write fails if no target folder
        // exists there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any of its ancestors is hidden, so the whole subtree
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
