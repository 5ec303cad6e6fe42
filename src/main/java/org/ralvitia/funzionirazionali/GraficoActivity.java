/*
 * Shows a plot of a rational function whose coefficients, points, asymptotes and shaded interval
 * arrive as intent extras, and hands each to the Grafico view once before the first refresh. A
 * touch listener then keeps the pan offset and zoom level as activity state. One finger moves the
 * origin and two fingers change the scale, and each change is pushed to the view followed by
 * refresh. On first launch a tutorial dialog appears until its close button records that it was
 * seen. Two floating buttons close the screen or show a colour legend.
 */
package org.ralvitia.funzionirazionali;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class GraficoActivity extends AppCompatActivity
{
    Grafico graph;
    ArrayList<LabeledValue> points;
    int asymptoteCount;
    Float asymptoteX1;
    Float asymptoteX2;
    float intervalA;
    float intervalB;

    /**
     * Current scale, starting at 50. Pinch gestures keep it at 30 or above, and it reaches the
     * view as an int.
     */
    float zoom = 50;
    float previousPinchDistance;
    float pinchDistance;
    float touchX0, touchY0;
    float touchX1, touchY1;
    /**
     * Set to 1 by a two-finger move, so the fall-through into the pan code does not also pan. The
     * next ACTION_UP brings it back to 0.
     */
    int zoomState = 0;

    Float currentTouchX;
    Float lastTouchX;
    Float currentTouchY;
    Float lastTouchY;
    /**
     * Origin position in screen pixels, shifted by one-finger drags.
     */
    Float offsetX, offsetY;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafico);

        //Metodo per fare in modo da impostare l'origine in modo da centrare la finestra
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Starts the origin at the screen centre, e.g. 540 by 960 on a 1080 by 1920 display. Pan
        // deltas accumulate on these values.
        offsetX = metrics.widthPixels / 2f;
        offsetY = metrics.heightPixels / 2f;

        graph = findViewById(R.id.grafico);
        Intent intent = getIntent();
        asymptoteCount = intent.getIntExtra("nasintoti", 0);
        asymptoteX1 = intent.getFloatExtra("x1", 0f);
        asymptoteX2 = intent.getFloatExtra("x2", 0f);
        graph.setMarkers(asymptoteCount, asymptoteX1, asymptoteX2);
        Double a = intent.getDoubleExtra("a", 0.0), b = intent.getDoubleExtra("b", 0.0), c = intent.getDoubleExtra("c", 0.0),
               d = intent.getDoubleExtra("d", 0.0), e = intent.getDoubleExtra("e", 0.0), f = intent.getDoubleExtra("f", 0.0);
        // The extra must hold an ArrayList, or the cast throws ClassCastException.
        points = (ArrayList<LabeledValue>) intent.getSerializableExtra("Punti");
        // Index 0 of each array is a flag, where 1 means draw the line. The horizontal array keeps
        // y at index 1, and the oblique one keeps slope and intercept at 1 and 2. Both extras must
        // be present, since a missing one returns null and the indexing below throws.
        float[] horizontalAsymptote = intent.getFloatArrayExtra("AsintotoOriz");
        float[] obliqueAsymptote = intent.getFloatArrayExtra("AsintotoObbl");
        boolean algebraic = intent.getBooleanExtra("Alg", true);

        // Both ends default to 222, so when neither extra is sent they are equal and no interval
        // is set.
        intervalA = intent.getFloatExtra("intA", 222);
        intervalB = intent.getFloatExtra("intB", 222);

        if(intervalA != intervalB)
        {
            graph.setRange(intervalA, intervalB, algebraic);
        }

        if(horizontalAsymptote[0] == 1)
            graph.setHorizontalLine(horizontalAsymptote[1]);
        if(obliqueAsymptote[0] == 1)
            graph.setLineSlopeIntercept(obliqueAsymptote[1], obliqueAsymptote[2]);

        graph.setCoefficients(a, b, c, d, e, f);
        graph.setPunti(points);
        // The view takes an integer scale, so the float zoom is truncated on every update.
        graph.setScale((int) zoom);
        graph.refresh();
        
        //Listener per zoom e offset
        graph.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Masking strips the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
                // finger lands second.
                switch(event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        // Anchor for the first pan step. Each pan then re-anchors to the latest
                        // position.
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Seeds the pinch distance so the first two-finger move has a baseline,
                        // e.g. fingers at (0,0) and (300,400) give 500.
                        if (event.getPointerCount() == 2)
                        {
                            touchY0 = event.getY(0);
                            touchY1 = event.getY(1);
                            touchX0 = event.getX(0);
                            touchX1 = event.getX(1);
                            pinchDistance = (float) Math.sqrt((touchX0 - touchX1) * (touchX0 - touchX1) + (touchY0 - touchY1) * (touchY0 - touchY1));
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (event.getPointerCount() == 2)
                        {
                            touchY0 = event.getY(0);
                            touchY1 = event.getY(1);
                            touchX0 = event.getX(0);
                            touchX1 = event.getX(1);
                            previousPinchDistance = pinchDistance;
                            pinchDistance = (float) Math.sqrt((touchX0 - touchX1) * (touchX0 - touchX1) + (touchY0 - touchY1) * (touchY0 - touchY1));
                            // Growth in finger spread adds directly to zoom: spreading from 500 to
                            // 520 px raises zoom from 50 to 70. A step that would reach 30 or
                            // below pins zoom at 30.
                            float deltaPinch = pinchDistance - previousPinchDistance;
                            previousPinchDistance = deltaPinch;
                            if(zoom + deltaPinch > 30)
                                zoom += deltaPinch;
                            else
                                zoom = 30;

                            graph.setScale((int)zoom);
                            graph.refresh();
                            zoomState = 1;
                        }
                        //Prosegue con lo spostamento dell'origine

                    case MotionEvent.ACTION_UP:
                        // ACTION_MOVE falls through to here with no break. Outside a pinch, both a
                        // one-finger move and the final lift shift the origin by the motion since
                        // the last event, e.g. a drag from x 100 to 130 adds 30 to offsetX. After
                        // a pinch, moves leave zoomState at 1, and the next ACTION_UP lowers it to
                        // 0 without panning.
                        if (zoomState == 0)
                        {

                            currentTouchX = event.getX();
                            currentTouchY = event.getY();
                            offsetX += (currentTouchX - lastTouchX);
                            offsetY += (currentTouchY - lastTouchY);
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            graph.setOrigin(offsetX, offsetY);
                            graph.refresh();
                        }
                        else
                            if (event.getAction() != MotionEvent.ACTION_MOVE)
                                zoomState--;
                        break;

                }

                return true;
            }
        });


        //Tutorial!
        SharedPreferences mPrefs = this.getSharedPreferences("org.ralvitia.funzionirazionali", MODE_PRIVATE);
        final SharedPreferences.Editor editor = mPrefs.edit();

        // The key is absent on a fresh install and reads as false, so the tutorial shows.
        boolean firstStart = mPrefs.getBoolean("Tutorial", false);
        if (!firstStart)
        {

            final Dialog dialog = new Dialog(this, R.style.AppAlert);
            dialog.setContentView(R.layout.dialog_tutorial);
            dialog.getWindow().setBackgroundDrawable
                    (new ColorDrawable(Color.TRANSPARENT));
            dialog.setTitle("Tutorial");

            Button btnDismiss = dialog.findViewById(R.id.btnchiudi);
            btnDismiss.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    editor.putBoolean("Tutorial", true);
                    // commit writes synchronously. The flag is stored only through this button, so
                    // closing the dialog any other way shows it again on the next launch.
                    editor.commit();
                }
            });

            dialog.show();
        }

        //FAB per chiudere la schermata
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        //Dialog di info sul colore
        FloatingActionButton fabInfo = findViewById(R.id.fabInfo);
        fabInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Builds the colour legend anew on each press, using the same AppAlert style as
                // the tutorial.
                AlertDialog.Builder builder = new AlertDialog.Builder(GraficoActivity.this, R.style.AppAlert);
                builder.setTitle(GraficoActivity.this.getResources().getString(R.string.informazionicolore));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(GraficoActivity.this.getResources().getString(R.string.infografico));

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }
                });


                builder.show();
            }

        });

    }
}
