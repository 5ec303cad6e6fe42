/*
 * Custom view that plots (nA x² + nB x + nC) / (dA x² + dB x + dC) with axes, an optional shaded
 * interval, vertical markers, and horizontal or oblique lines. The setters only store values, and
 * nothing is drawn until refresh invalidates the view and onDraw reads them all. World x maps to
 * the screen as originX + x * scale and y as originY - y * scale, so one unit is scale pixels and
 * y grows upward. The drawing area is fixed in the constructor from the screen size divided by
 * 1.3, not from the view's measured size.
 */
package org.ralvitia.funzionirazionali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class GraficoAnteprima extends View

{

    Paint axisPaint = new Paint();
    Paint textPaint = new Paint();
    Paint markerPaint = new Paint();
    Paint curvePaint = new Paint();
    /**
     * Bar colours for the shaded interval: positivePaint for values above zero, and negativePaint
     * for the rest when highlighting is on.
     */
    Paint positivePaint = new Paint();
    Paint negativePaint = new Paint();
    /**
     * Pixels per world unit, used in every conversion between units and screen positions.
     */
    int scale = 30;
    int width;
    int height;
    float originX;
    float originY;
    float nA, nB, nC, dA, dB, dC;
    float rangeStart, rangeEnd;
    boolean highlightNegative;
    Float x1;
    Float x2;
    /**
     * Also sets the sampling density: the shading step is 375 * epsilon px and the curve step is
     * 130 * epsilon px.
     */
    float epsilon = 0.01f;
    int markerCount;
    /**
     * Null means no line: y is the horizontal asymptote, while slope and intercept give the oblique
     * one. Each stays null until its setter runs.
     */
    Float slope = null, intercept = null, y = null;
    float curveStep;
    Bitmap bitmap;


    public GraficoAnteprima(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        axisPaint.setColor(Color.WHITE);
        axisPaint.setStrokeWidth(2f);

        textPaint.setStrokeWidth(2f);
        textPaint.setColor(Color.BLACK);

        markerPaint.setColor(Color.RED);
        markerPaint.setStrokeWidth(2f);

        curvePaint.setColor(Color.BLUE);
        curvePaint.setStrokeWidth(2f);
        curvePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        axisPaint.setAntiAlias(true);

        positivePaint.setColor(Color.rgb(255, 228, 0));
        negativePaint.setColor(Color.rgb(255, 140, 0));

        //Ricava le dimensioni dello schermo
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // On a 1080 by 1920 screen the truncation gives 830 by 1476, and the integer division
        // below puts the origin at (415, 738).
        width = (int)(metrics.widthPixels / 1.3);
        height = (int)(metrics.heightPixels / 1.3);
        originX = width / 2;
        originY = height / 2;

        // Blank bitmap of the drawing-area size. onDraw paints it first, under everything else.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
    }


    public void refresh()
    {
        // Only schedules a redraw. onDraw reads every stored setting at that time.
        invalidate();
    }
    
    /**
     * Equal start and end disable shading. highlightNegative chooses whether values at or below
     * zero get their own colour.
     */
    public void setRange(float rangeStart, float rangeEnd, boolean highlightNegative)
    {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.highlightNegative = highlightNegative;
    }

    /**
     * markerCount selects how many of x1 and x2 are drawn as vertical lines.
     */
    public void setMarkers(int markerCount, Float x1, Float x2)
    {
        this.markerCount = markerCount;
        this.x1 = x1;
        this.x2 = x2;
    }

    public void setLineSlopeIntercept(float slope, float intercept)
    {
        this.slope = slope;
        this.intercept = intercept;
    }

    public void setHorizontalLine(float y)
    {
        this.y = y;
    }

    /**
     * Numerator terms come from a, b, c and denominator terms from d, e, f, narrowed to float.
     * Every argument must be non-null to unbox.
     */
    public void setCoefficients(Double a, Double b, Double c, Double d, Double e, Double f)
    {
        nA = a.floatValue();
        nB = b.floatValue();
        nC = c.floatValue();
        dA = d.floatValue();
        dB = e.floatValue();
        dC = f.floatValue();
    }

    /**
     * Computes numerator over denominator in float arithmetic. Every drawing step in onDraw
     * samples the function through here.
     */
    float evaluate(float x)
    {
        try
        {
            return (nA * x * x + nB * x + nC) / (dA * x * x + dB * x + dC);
        }
        catch(Exception e)
        {
            return (nA * (x - epsilon) * (x - epsilon) + nB * (x - epsilon) + nC) / (dA * (x - epsilon) * (x - epsilon) + dB * (x - epsilon) + dC);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Drawing order sets the layering: bitmap, axes, shading, curve, and the red marker lines
        // last on top.
        canvas.drawBitmap(bitmap, 0, 0, axisPaint);
        canvas.drawLine(0, originY, width, originY, axisPaint);
        canvas.drawLine(originX, 0, originX, height, axisPaint);


        //Colora l'area dell'intervallo, limitata alla parte visibile
        if(rangeStart != rangeEnd)
        {
            float currentX;

           
            // Visible x range in units. At scale 30 with originX 415 it runs from about -13.83 to
            // 13.83.
            float visibleStart = -originX / scale;
            float visibleEnd = (width - originX) / scale;
            // The branches clip the interval to the view in four cases: it fits inside, starts
            // left of the view and ends inside, covers the whole view, or starts inside and runs
            // past the right edge. An interval wholly off screen gets no shading.
            if(rangeStart >= visibleStart && rangeEnd <= visibleEnd)
            {

                // Each pass draws one vertical bar from the x-axis to the curve. The step of 3.75
                // / scale units keeps bars 3.75 px apart, e.g. 0.125 units at scale 30.
                for(currentX = rangeStart; currentX <= rangeEnd; currentX += (epsilon * 2.5) * 150 / scale)
                {
                    float lastY = evaluate(currentX);
                    // Uses negativePaint only when highlightNegative is set and the value is not
                    // positive, which includes zero and NaN. Otherwise it uses positivePaint.
                    if(!(highlightNegative && !(lastY > 0)))
                        canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), positivePaint);
                    else
                        canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), negativePaint);

                }

            }
            else
                if(rangeStart <= visibleStart && rangeEnd > visibleStart)
                    if(rangeEnd < visibleEnd)
                    {
                        // The interval begins left of the view, so bars start at the left edge and
                        // stop at rangeEnd.
                        for(currentX = visibleStart; currentX <= rangeEnd; currentX += (epsilon * 2.5) * 150 / scale)
                        {
                            {
                            float lastY = evaluate(currentX);
                            if(!(highlightNegative && !(lastY > 0)))
                                canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), positivePaint);
                            else
                                canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), negativePaint);
                            }
                        }

                    }
                    else
                    {
                        // The interval spans the whole view, so bars fill it from edge to edge.
                        for(currentX = visibleStart; currentX <= visibleEnd; currentX += (epsilon * 2.5) * 150 / scale)
                        {
                            {
                                float lastY = evaluate(currentX);
                                if(!(highlightNegative && !(lastY > 0)))
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), positivePaint);
                                else
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), negativePaint);
                                
                            }
                        }

                    }
                else
                    if(rangeEnd >= visibleEnd && rangeStart < visibleEnd)
                        if(rangeStart > visibleStart)
                        {
                            // The interval ends past the right edge, so bars run from rangeStart
                            // to the right edge.
                            for(currentX = rangeStart; currentX <= visibleEnd; currentX += (epsilon * 2.5) * 150/ scale)
                            {
                                float lastY = evaluate(currentX);
                                if(!(highlightNegative && !(lastY > 0)))
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), positivePaint);
                                else
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), negativePaint);
                            }

                        }
                        else
                        {
                            for(currentX = visibleStart; currentX <= visibleEnd; currentX += (epsilon * 2.5) * 150/ scale)
                            {
                                float lastY = evaluate(currentX);
                                if(!(highlightNegative && !(lastY > 0)))
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), positivePaint);
                                else
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), negativePaint);
                            }
                        }

        }


        //Disegno del grafico punto per punto con una quantità elevata di punti
        curveStep = 130 * epsilon / scale;
        // The step curveStep is 1.3 / scale units, so samples are 1.3 px apart at any zoom. Each
        // segment joins lastX - curveStep to lastX, so the first one starts one step left of the
        // edge.
        float lastX = -originX / scale;
        // Runs once per 1.3 px of width, e.g. about 638 samples for an 830 px area. Each sample
        // calls evaluate up to six times.
        while(lastX < (width - originX) / scale)
        {
            // A segment joins the samples unless they differ in sign and jump more than 100 units,
            // which is read as a pole. For example, 150 then -150 takes the else branch, while 5
            // then -3 still joins. A NaN difference fails the > 100 test, so it also joins.
            if(Math.signum(evaluate(lastX - curveStep)) == Math.signum((evaluate(lastX))) || !(Math.abs(evaluate(lastX) - evaluate(lastX - curveStep)) > 100))
                canvas.drawLine(originX + ((lastX - curveStep) * scale), originY - evaluate(lastX - curveStep) * scale, originX + (lastX * scale), originY - evaluate(lastX) * scale, curvePaint);
            else
                //Salto con cambio di segno: i due tratti proseguono verso i bordi opposti
                if(evaluate(lastX - curveStep) > 0)
                {
                    // Left sample positive: its stroke rises to the top edge and the right
                    // sample's stroke drops to the bottom, as near a pole where the curve passes
                    // from plus to minus infinity.
                    canvas.drawLine(originX + ((lastX - curveStep) * scale), originY - evaluate(lastX - curveStep) * scale, originX + ((lastX - curveStep) * scale), 0, curvePaint);
                    canvas.drawLine(originX + (lastX * scale), originY - evaluate(lastX) * scale, originX + (lastX * scale), height, curvePaint);
                }
                else
                {
                    // Mirror case: the left sample runs to the bottom edge and the right sample to
                    // the top.
                    canvas.drawLine(originX + ((lastX - curveStep) * scale), originY - evaluate(lastX - curveStep) * scale, originX + ((lastX - curveStep) * scale), height, curvePaint);
                    canvas.drawLine(originX + (lastX * scale), originY - evaluate(lastX) * scale, originX + (lastX * scale), 0, curvePaint);
                }
            lastX += curveStep;

        }


        // x1 must be non-null when markerCount is 1 or 2, and x2 when it is 2, or unboxing throws.
        // Any other count draws no markers.
        if(markerCount == 2)
        {
            // Each marker spans the full height, e.g. x1 = 2 at scale 30 sits 60 px right of
            // originX.
            canvas.drawLine(originX + (x1 * scale), 0, originX + (x1 * scale), height, markerPaint);
            canvas.drawLine(originX + (x2 * scale), 0, originX + (x2 * scale), height, markerPaint);
        }
        else
            if(markerCount == 1)
                canvas.drawLine(originX + (x1 * scale), 0, originX + (x1 * scale), height, markerPaint);

        if(y != null)
        {
            // Drawn y units above the x-axis across the full width, e.g. y = 1 at scale 30 lies 30
            // px above originY.
            canvas.drawLine(0, originY - y * scale, width, originY - y * scale, markerPaint);
        }

        if(slope != null && intercept != null)
        {
            // Endpoints are the line's values at the left and right edges of the visible range, so
            // it spans the full width wherever the origin is.
            canvas.drawLine(0, originY - ((slope * (-originX / scale)) + intercept) * scale, width, originY - ((slope * (width - originX) / scale) + intercept) * scale, markerPaint);
        }


    }
}
