/*
 * Renders SoundButton into bitmaps with native graphics and samples single pixels to check what it
 * draws. The helper lays the button out at 100 by 100 and returns the centre pixel and one at (50,
 * 15); the first test compares them with the colours set by the list item layout, then with those
 * given to setButtonColor and setBackgroundColor. The second test lays out a button twice as wide
 * as high and checks that its circle reaches the top but not the left side.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.jalrero.benjamin.youtubesoundboard.ui.SoundButton;

/** What SoundButton draws: a play triangle or pause bars in its colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundButtonTest {

    /** The colours at the centre, inside the triangle or between the bars, and near the circle's top. */
    private static int[] draw(SoundButton button) {
        // EXACTLY fixes 100 pixels each way whatever the button asks for, so both sampled points
        // mean the same on every call.
        button.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return new int[]{bitmap.getPixel(50, 50), bitmap.getPixel(50, 15)};
    }

    @Test
    public void drawsPlayOrPauseInTheColoursOfItsAttributesAndSetters() {
        // Inflated from the list item layout so that the colours given there apply to the button.
        View item = LayoutInflater.from(context()).inflate(R.layout.list_item_sound_button, null);
        SoundButton button = item.findViewById(R.id.list_item_sound_button_button);
        int primary = ContextCompat.getColor(context(), R.color.colorPrimary);
        int light = ContextCompat.getColor(context(), R.color.light_100);

        assertFalse(button.isPlaying());
        // Paused, the centre lies in the light play triangle and the top sample in the primary
        // circle.
        assertEquals(light, draw(button)[0]);
        assertEquals(primary, draw(button)[1]);

        button.play();
        assertTrue(button.isPlaying());
        // Playing, the centre falls between the pause bars and shows the primary circle behind
        // them.
        assertEquals(primary, draw(button)[0]);

        button.pause();
        // Back to paused, the setters' colours replace the layout's ones in both samples.
        button.setButtonColor(Color.GREEN);
        button.setBackgroundColor(Color.BLUE);
        assertEquals(Color.GREEN, draw(button)[0]);
        assertEquals(Color.BLUE, draw(button)[1]);
    }

    @Test
    public void circleOfAWideButtonFitsItsHeight() {
        SoundButton button = new SoundButton(context());
        // If the circle fits the height its radius is at most 50 around (100, 50): (100, 15) is 35
        // away and inside, (30, 50) is 70 away and must stay transparent.
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));

        // Made in code without attributes, the button fills its circle with dark_100.
        assertEquals(ContextCompat.getColor(context(), R.color.dark_100), bitmap.getPixel(100, 15));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 50));
    }
}
