/*
 * Robolectric tests of the graph screen, reached the way a user reaches it: from the study screen
 * of (x²+3x+1)/(x+1). plot() takes the intent that the study screen starts and builds the graph
 * activity from it. touch() builds raw MotionEvents so that the tests can feed drags and pinches
 * straight to the graph view. The tests read the view's fields and drawn pixels, follow the
 * tutorial flag through shared preferences, and press the info and close buttons.
 */
package org.ralvitia.funzionirazionali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics make drawing into a Bitmap produce real pixels for getPixel to read, and the
 * fixed size and density keep pixel positions the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraficoActivityTest {

    /** The plot of (x²+3x+1)/(x+1) as the study screen opens it, after an area on [0;2]. */
    static GraficoActivity plot() throws InterruptedException {
        // Arguments are A to F in order, so this is the numerator x²+3x+1 over the denominator
        // 0x²+1x+1.
        StudioActivity studio = StudioActivityTest.studio("1", "3", "1", "0", "1", "1");
        StudioActivityTest.area(studio, "0", "2", true);
        // getNextStartedActivity removes the intent from the queue, so the button's intent is read
        // before the preview is clicked.
        studio.openGraphButton.performClick();
        Intent intent = shadowOf(studio).getNextStartedActivity();
        // Tapping the preview must start the same screen; only the components are compared.
        studio.previewGraph.performClick();
        assertEquals(intent.getComponent(), shadowOf(studio).getNextStartedActivity().getComponent());
        // setup() runs create, start and resume, so the view is laid out before its fields or
        // pixels are read.
        return Robolectric.buildActivity(GraficoActivity.class, intent).setup().get();
    }

    /**
     * xy holds x,y pairs, so pointer i sits at (xy[2i], xy[2i+1]) and gets id i; touch(MOVE, 100,
     * 100, 260, 100) makes pointer 0 at (100,100) and pointer 1 at (260,100), and an odd trailing
     * value is dropped by the integer division.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times, the meta and button state, the device, edge flags, source and flags are all
        // zero, and both precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void plotShowsCurveAsymptotesPointsAndTheLastArea() throws InterruptedException {
        Grafico graph = plot().graph;
        // 50 is the scale at opening; the single marker is the pole x = -1.
        assertEquals(50, graph.scaling);
        assertEquals(1, graph.markerCount);
        assertEquals(-1f, graph.markerX1, 1e-6);
        // Slope 1 and intercept 2 come from x²+3x+1 = (x+1)(x+2) - 1, giving the oblique asymptote
        // y = x + 2; with an oblique one there is no horizontal line, hence the null.
        assertEquals(1f, graph.direzionaleK, 1e-6);
        assertEquals(2f, graph.direzionaleM, 1e-6);
        assertNull(graph.rettaY);
        assertEquals(0f, graph.rangeStart, 0);
        assertEquals(2f, graph.rangeEnd, 0);
        List<String> labels = new ArrayList<>();
        for (LabeledValue point : graph.punti)
            labels.add(point.label);
        // containsAll checks membership only, not order or count; the list is the failure message
        // so a miss shows every label.
        assertTrue(labels.toString(), labels.containsAll(List.of("x1", "A", "B", "C")));

        Bitmap picture = StudioActivityTest.draw(graph);
        // The pole x = -1 lies one scale unit left of axx, so with a scale of 50 the red line
        // crosses row 5 at axx - 50.
        assertEquals(Color.RED, picture.getPixel((int) graph.axx - graph.scaling, 5));
        // count() tolerates near colours; more than three yellow pixels just above the x axis show
        // the area on [0;2] shaded.
        assertTrue(StudioActivityTest.count(picture, Color.rgb(255, 228, 0), (int) graph.axy - 5) > 3);
        assertTrue(StudioActivityTest.count(picture, Color.BLUE, 5) > 0);
    }

    @Test
    public void oneFingerPansAndTwoFingersZoom() throws InterruptedException {
        Grafico graph = plot().graph;
        // The origin before any gesture, for comparing the pan and zoom against it.
        float x = graph.axx, y = graph.axy;
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 140));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 140));
        // One finger dragged from (100,100) to (130,140) shifts the origin by the same 30 and 40.
        assertEquals(x + 30, graph.axx, 1e-3);
        assertEquals(y + 40, graph.axy, 1e-3);

        // ACTION_POINTER_DOWN with index 1 shifted into the index bits marks the second finger
        // touching down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // A fresh ACTION_DOWN starts a new gesture after the previous UP.
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        graph.dispatchTouchEvent(touch(secondDown, 100, 100, 200, 100));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 260, 100));
        // The gap between the fingers widens from 100 to 160 while the scale goes from 50 to 110;
        // the origin does not move during the zoom.
        assertEquals(110, graph.scaling);
        assertEquals(x + 30, graph.axx, 1e-3);
        // Closing the fingers to 10 pixels apart and lifting leaves the scale at 30.
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 110, 100));
        graph.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(30, graph.scaling);
    }

    @Test
    public void tutorialShowsUntilItsButtonIsPressed() throws InterruptedException {
        // The first opening, inside plot(), shows the tutorial.
        Intent intent = plot().getIntent();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        // Until the close button is pressed, each new opening shows a fresh tutorial dialog.
        Robolectric.buildActivity(GraficoActivity.class, intent).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertFalse(tutorial == again);
        again.findViewById(R.id.btnchiudi).performClick();
        assertFalse(again.isShowing());
        // The close button stores Tutorial = true in the preferences file named after the package.
        assertTrue(again.getContext().getSharedPreferences("org.ralvitia.funzionirazionali", Context.MODE_PRIVATE).getBoolean("Tutorial", false));

        Robolectric.buildActivity(GraficoActivity.class, intent).setup();
        // After the flag is stored, opening again shows no dialog, so the latest one is still the
        // old dialog.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void infoShowsTheColoursAndCloseFinishes() throws InterruptedException {
        GraficoActivity activity = plot();
        activity.findViewById(R.id.fabInfo).performClick();
        // The info button's alert carries the string that describes the colours.
        assertEquals(activity.getString(R.string.infografico), MainActivityTest.message(MainActivityTest.latestAlert()));
        activity.findViewById(R.id.fab).performClick();
        // The close button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
