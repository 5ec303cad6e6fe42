/*
 * Robolectric tests of the study screen, which takes the six coefficients from the main screen's
 * study intent and shows the function, its derivatives, the study text, a preview plot and the
 * area log. studio() goes through Tastiera.study, so the screen gets exactly the intent the main
 * screen builds. draw() and count() render a view and test pixel colours. area() works the area
 * dialog and polls, because the result arrives later from another thread. GraficoActivityTest
 * reuses these helpers.
 */
package org.ralvitia.funzionirazionali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioActivityTest {

    static StudioActivity studio(String... values) {
        return Robolectric.buildActivity(StudioActivity.class, Tastiera.study(values)).setup().get();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * The view must already be laid out; a zero width or height makes createBitmap throw.
     */
    static Bitmap draw(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of row y are near that colour. */
    static int count(Bitmap bitmap, int colour, int y) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, y);
            // Distance is the sum of the absolute red, green and blue differences, alpha ignored;
            // (250,220,10) against (255,228,0) gives 5+8+10 = 23 < 90, so it counts.
            if (Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                    + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 90)
                count++;
        }
        return count;
    }

    /** Runs the area dialog as a user does; waits for AreaThread's result on the UI thread. */
    static void area(StudioActivity studio, String a, String b, boolean measured) throws InterruptedException {
        studio.integralButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtA)).setText(a);
        ((EditText) dialog.findViewById(R.id.edtB)).setText(b);
        // Clicking rdIntegrale asks for the measured area; otherwise the dialog's default choice
        // is left.
        if (measured)
            dialog.findViewById(R.id.rdIntegrale).performClick();
        // The text before OK, so the loop can see when the result arrives.
        String before = text(studio.areaResultsText);
        dialog.findViewById(R.id.btnOK).performClick();
        // Up to 500 rounds of 10 ms, about 5 seconds, each idling the main looper so the posted
        // result can run; the loop stops early once the text changes or a warning AlertDialog is
        // the latest dialog, and on timeout it returns quietly so the caller's asserts fail.
        for (int i = 0; i < 500 && text(studio.areaResultsText).equals(before) && !(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog); i++) {
            Thread.sleep(10);
            Tastiera.idle();
        }
    }

    @Test
    public void studyShowsTheWholeStudyAndThePreview() {
        // (x²-1)/(x²-4): zeros ±1, poles ±2.
        StudioActivity studio = studio("1", "0", "-1", "1", "0", "-4");

        assertEquals("1.0x² - 1.0", text(studio.numeratorText));
        assertEquals("1.0x² - 4.0", text(studio.denominatorText));
        // f' numerator is 2x(x²-4) - (x²-1)2x = -6x.
        assertEquals("- 6.0x ", text(studio.derivativeNumText));
        assertEquals("(1.0x² - 4.0)²", text(studio.derivativeDenText));
        // Differentiating -6x/(x²-4)² and cancelling one (x²-4) leaves (18x²+24)/(x²-4)³.
        assertEquals("+ 18.0x² + 24.0", text(studio.secondDerivativeNumText));
        assertEquals("(1.0x² - 4.0)³", text(studio.secondDerivativeDenText));
        String study = text(studio.studyText);
        assertTrue(study, study.contains("Campo di esistenza: R - { x=-2.0 : x=2.0 }"));
        assertTrue(study, study.contains("La funzione è pari"));
        // f(0) = (-1)/(-4) = 0.25, and the leading coefficients 1/1 give the horizontal asymptote
        // y = 1.
        assertTrue(study, study.contains("{ A(-1.0 ; 0) B(1.0 ; 0) C(0 ; 0.25) }"));
        assertTrue(study, study.contains("f(x) > 0 per x<-2.0 :-1.0<x<1.0 :x>2.0"));
        assertTrue(study, study.contains("Verticale: x = -2.0\n- Verticale: x = 2.0\n- Orizzontale: y = 1.0"));
        String extremes = text(studio.studyText2);
        // f' is zero only at 0, where the maximum is 0.25; 18x²+24 is never zero, so there is no
        // inflection.
        assertTrue(extremes, extremes.contains("f'(x) = 0 in x=0.0 "));
        assertTrue(extremes, extremes.contains("Punti critici: Nessun minimo ; Max(0.0)=0.25"));
        assertEquals("\nNessun punto di flesso", text(studio.inflectionText));

        GraficoAnteprima preview = studio.previewGraph;
        // Two markers for the poles ±2, and y holds the horizontal asymptote 1.
        assertEquals(2, preview.markerCount);
        assertEquals(Float.valueOf(1f), preview.y);
        Bitmap picture = draw(preview);
        // The pole x = 2 is drawn in red two scale units right of the origin.
        assertEquals(Color.RED, picture.getPixel((int) (preview.originX + 2 * preview.scale), 5));
        // Just right of the y axis, at height f(0) = 0.25, the pixel must be mostly blue, the
        // curve's colour.
        int curve = picture.getPixel((int) preview.originX + 1, Math.round(preview.originY - 0.25f * preview.scale));
        assertTrue(Integer.toHexString(curve), Color.blue(curve) > 200 && Color.red(curve) < 100);

        studio.findViewById(R.id.fab).performClick();
        assertTrue(studio.isFinishing());
    }

    @Test
    public void areaRunsOffTheUiThreadAndIsLoggedAndShaded() throws InterruptedException {
        StudioActivity studio = studio("0", "1", "0", "1", "0", "1");
        area(studio, "-1", "1", false);
        // x/(x²+1) is odd, so its signed integral over [-1;1] is 0.
        assertEquals("\n∫f(x)dx [-1.0;1.0] = 0.0 (area algebrica)\n", text(studio.areaResultsText));
        area(studio, "-1", "1", true);
        // The measured area is 2·½·ln 2 = ln 2 ≈ 0.693; endsWith is used because each result is
        // appended to the log.
        assertTrue(text(studio.areaResultsText).endsWith("\n∫f(x)dx [-1.0;1.0] = 0.693 (area misurata)\n"));

        GraficoAnteprima preview = studio.previewGraph;
        // The preview takes the last area's bounds and shades that range yellow above the x axis.
        assertEquals(-1f, preview.rangeStart, 0);
        assertEquals(1f, preview.rangeEnd, 0);
        assertTrue(count(draw(preview), Color.rgb(255, 228, 0), (int) preview.originY - 2) > 3);
    }

    @Test
    public void areaDialogWarnsOnBadBoundsAndExplainsTheAreas() throws InterruptedException {
        StudioActivity studio = studio("0", "1", "0", "1", "0", "1");
        // Bounds in the wrong order, equal bounds, an empty bound and a lone minus each bring up
        // the same warning.
        for (String[] bounds : new String[][]{{"2", "1"}, {"1", "1"}, {"", "1"}, {"-", "1"}}) {
            area(studio, bounds[0], bounds[1], false);
            assertEquals(studio.getString(R.string.controllo_integrale), MainActivityTest.message(MainActivityTest.latestAlert()));
        }
        // No rejected bound writes anything to the log.
        assertEquals("", text(studio.areaResultsText));

        studio.integralButton.performClick();
        // The info button inside the area dialog explains the two kinds of area.
        ShadowDialog.getLatestDialog().findViewById(R.id.btninfoaree).performClick();
        assertEquals(studio.getString(R.string.infoaree), MainActivityTest.message(MainActivityTest.latestAlert()));
    }
}
