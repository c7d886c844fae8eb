/*
 * Tests the sticker layer in two ways. Through StyleActivity, a jewellery item is placed and then
 * dragged, zoomed, turned, flipped and deleted with simulated touches on its corner icons. On a
 * bare 400x400 StickerView holding a 100x100 sticker, the tests cover hit testing, constrained
 * dragging, and the flip and delete events. corner() and center() map sticker geometry into view
 * coordinates, so touches can land on icons. A dynamic proxy listener records each callback's
 * method name in calls. The current sticker is read through the static
 * StickerView.getCurrentSticker().
 */
package cah.photo.womanstylishjewelleryphotomaker;

import static cah.photo.womanstylishjewelleryphotomaker.StyleTest.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cah.photo.womanstylishjewelleryphotomaker.StickerView.DeleteIconEvent;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.DrawableSticker;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.FlipIconEvent;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.Sticker;
import cah.photo.womanstylishjewelleryphotomaker.StickerView.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Job 12, sticker handling by touch on StyleActivity, and the StickerView rules under it. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final List<String> calls = new ArrayList<>();

    /** Corner i of Sticker.getPoints, mapped into the view: where icon i sits. */
    private static float[] corner(Sticker sticker, int i) {
        // getPoints fills eight values, an x and a y for each of four corners in the sticker's own
        // space. mapPoints applies the sticker's matrix, so corner i is the pair at 2i and 2i+1.
        float[] points = new float[8], mapped = new float[8];
        sticker.getPoints(points);
        sticker.mapPoints(mapped, points);
        return new float[] {mapped[2 * i], mapped[2 * i + 1]};
    }

    private static PointF center(Sticker sticker) {
        PointF center = new PointF();
        sticker.getMappedCenter(center, new float[2], new float[2]);
        return center;
    }

    /** A 400x400 StickerView that records its listener's calls, holding a 100x100 sticker. */
    private StickerView view(Sticker sticker) {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 400);
        // calls.add always returns true, so the handler returns null for every listener method.
        view.setOnStickerOperationListener((StickerView.StickerOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {StickerView.StickerOperationListener.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // The sticker just added becomes the current one. The flip and delete test relies on this
        // when it adds its second sticker.
        view.addSticker(sticker);
        return view;
    }

    private static Sticker sticker() {
        return new DrawableSticker(new BitmapDrawable(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void job12StickerHandling() {
        StyleActivity activity = openStyle();
        click(activity, R.id.bottomimg_earring);
        tapRow(activity.findViewById(R.id.assets_list), 0);
        View view = activity.findViewById(R.id.sticker_view);
        View panel = activity.findViewById(R.id.linear_seekbar);
        // Tapping a strip row adds that item as the current sticker.
        Sticker sticker = StickerView.getCurrentSticker();
        PointF c = center(sticker);

        // A touch on the bare photo goes on to it, whose click closes the opacity panel.
        assertTrue(touch(view, c.x, c.y));
        assertEquals(View.VISIBLE, panel.getVisibility());
        touch(view, 5, 5);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // Moving from the centre to 40 right and 20 down must move the centre by the same 40 and
        // 20.
        touch(view, c.x, c.y, c.x + 20, c.y + 10, c.x + 40, c.y + 20);
        assertEquals(c.x + 40, center(sticker).x, 0.01);
        assertEquals(c.y + 20, center(sticker).y, 0.01);
        c = center(sticker);

        // Zoom icon (corner 3): twice as far from the centre and a quarter turn on.
        float[] zoom = corner(sticker, 3);
        // The vector from the centre to the icon, (dx, dy), is turned a quarter to (-dy, dx) and
        // doubled. Dragging there must give rotation 90, and the edge from corner 0 to corner 1
        // must measure 200.
        touch(view, zoom[0], zoom[1], c.x - (zoom[1] - c.y) * 2, c.y + (zoom[0] - c.x) * 2);
        assertEquals(90, sticker.getRotation(), 0.01);
        float[] a = corner(sticker, 0), b = corner(sticker, 1);
        assertEquals(200, Math.hypot(b[0] - a[0], b[1] - a[1]), 0.01);

        float[] flip = corner(sticker, 1);
        // The flip icon sits at corner 1 and the delete icon at corner 0. A one-point touch is a
        // down and an up in the same place.
        touch(view, flip[0], flip[1]);
        assertTrue(sticker.isFlippedHorizontally());

        float[] delete = corner(sticker, 0);
        touch(view, delete[0], delete[1]);
        assertEquals(0, activity.stickerView.getStickerCount());
        // Removing the last sticker sets the title back to "Jewellery".
        assertEquals("Jewellery", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void turnedStickerIsHitInsideItsTurnedOutline() {
        Sticker sticker = sticker();
        StickerView view = view(sticker);
        // The sticker sits centred at (200, 200), spanning 150 to 250. Turned 45 degrees, it
        // becomes a diamond with tips about 70.7 from the centre. (245, 245) lies 45 + 45 = 90
        // away along the diamond's measure, so it is outside. (200, 265) lies 65 away, so it is
        // inside.
        sticker.getMatrix().postRotate(45, 200, 200);
        view.reset();
        // Inside the unturned square's corner, but outside the turned one.
        assertFalse(touch(view, 245, 245));
        assertNull(StickerView.getCurrentSticker());
        // Outside the unturned square, inside the turned one's tip.
        assertTrue(touch(view, 200, 265));
        assertSame(sticker, StickerView.getCurrentSticker());
        assertTrue(calls.contains("onStickerTouchedDown"));
    }

    @Test
    public void constrainedDragKeepsTheCentreOnTheView() {
        Sticker sticker = sticker();
        StickerView view = view(sticker);
        view.setConstrained(true);
        // The drag moves from (200, 200) to (900, 150), which would put the centre at (900, 150).
        // Constrained, x stops at the view's width of 400, and y stays 150.
        touch(view, 200, 200, 700, 150, 900, 150);
        assertEquals(400, center(sticker).x, 0.01);
        assertEquals(150, center(sticker).y, 0.01);
        assertTrue(calls.contains("onStickerDragFinished"));
    }

    @Test
    public void flipAndDeleteEventsActOnTheCurrentSticker() {
        Sticker first = sticker(), second = sticker();
        StickerView view = view(first);
        view.addSticker(second);
        // This is corner 0 of the second sticker before the flip.
        float[] left = corner(second, 0);

        // The flip event acts on the current sticker, which is the second one, and leaves the
        // first unflipped.
        new FlipIconEvent().onTouchUp(view, null);
        assertTrue(second.isFlippedHorizontally());
        assertFalse(first.isFlippedHorizontally());
        float[] local = new float[2];
        second.mapPoints(local, new float[] {0, 0});
        // The mirror is about the sticker's own centre. Local point (0, 0) now lands 100 to the
        // right of the old corner 0, and the centre stays at x 200.
        assertEquals(left[0] + 100, local[0], 0.01);
        assertEquals(200, center(second).x, 0.01);
        assertTrue(calls.contains("onStickerFlipped"));

        // Deleting removes the current sticker and clears the selection. A touch at (200, 200)
        // then selects the first sticker, which lies under it.
        new DeleteIconEvent().onTouchUp(view, null);
        assertEquals(1, view.getStickerCount());
        assertNull(StickerView.getCurrentSticker());
        assertTrue(touch(view, 200, 200));
        assertSame(first, StickerView.getCurrentSticker());
        assertTrue(calls.contains("onStickerDeleted"));
    }
}
