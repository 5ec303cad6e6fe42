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

/**
 * Preview plot of (nA x² + nB x + nC) / (dA x² + dB x + dC) with axes, an optional shaded interval
 * and asymptote lines. A value x maps to pixel originX + x*scale, and y maps to originY - y*scale,
 * so positive y points up.
 */
public class GraficoAnteprima extends View

{

    Paint p = new Paint();
    Paint p1 = new Paint();
    Paint p2 = new Paint();
    Paint l = new Paint();
    Paint pp = new Paint();
    Paint pn = new Paint();
    /**
     * Pixels per unit: at 30, x = 2 sits 60 px right of the origin.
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
     * Also sets the sampling steps in onDraw, so changing it changes how densely both the fill and
     * the curve are drawn.
     */
    float epsilon = 0.01f;
    int n;
    /**
     * Null means no line: y is the horizontal asymptote, while a and b are the oblique slope and
     * intercept. Each stays null until its setter runs.
     */
    Float a = null, b = null, y = null;
    float m;
    Bitmap bitmap;


    public GraficoAnteprima(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        p.setColor(Color.WHITE);
        p.setStrokeWidth(2f);

        p1.setStrokeWidth(2f);
        p1.setColor(Color.BLACK);

        p2.setColor(Color.RED);
        p2.setStrokeWidth(2f);

        l.setColor(Color.BLUE);
        l.setStrokeWidth(2f);
        l.setAntiAlias(true);
        p1.setAntiAlias(true);
        p.setAntiAlias(true);

        pp.setColor(Color.rgb(255, 228, 0));
        pn.setColor(Color.rgb(255, 140, 0));

        //Ricava le dimensioni dello schermo
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The view is the screen divided by 1.3. For example, width 1080 gives 830 px (830.77
        // truncated), and integer division puts originX at 415.
        width = (int)(metrics.widthPixels / 1.3);
        height = (int)(metrics.heightPixels / 1.3);
        originX = width / 2;
        originY = height / 2;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
    }


    public void refresh()
    {
        invalidate();
    }
    
    public void setRange(float a, float b, boolean nn)
    {
        rangeStart = a;
        rangeEnd = b;
        highlightNegative = nn;
    }

    public void setMarkers(int nn, Float a, Float b)
    {
        n = nn;
        x1 = a;
        x2 = b;
    }

    public void setLineSlopeIntercept(float q, float e)
    {
        this.a = q;
        this.b = e;
    }

    public void setHorizontalLine(float y)
    {
        this.y = y;
    }

    public void setCoefficients(Double a, Double b, Double c, Double d, Double e, Double f)
    {
        nA = a.floatValue();
        nB = b.floatValue();
        nC = c.floatValue();
        dA = d.floatValue();
        dB = e.floatValue();
        dC = f.floatValue();
    }

    float evaluate(float x)
    {
        try
        {
            // Example: nA = 1, nC = -1, dB = 1 gives (x² - 1) / x, which is 1.5 at x = 2.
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
        canvas.drawBitmap(bitmap, 0, 0, p);
        canvas.drawLine(0, originY, width, originY, p);
        canvas.drawLine(originX, 0, originX, height, p);


        //Colora l'area dell'intervallo, limitata alla parte visibile
        if(rangeStart != rangeEnd)
        {
            float currentX;

           
            // The visible x range in units. With width 830, originX 415 and scale 30 it is about
            // -13.83 to 13.83.
            float rs = -originX / scale;
            float re = (width - originX) / scale;
            // These branches clip the interval to the visible range. An interval lying wholly
            // off-screen is not shaded.
            if(rangeStart >= rs && rangeEnd <= re)
            {

                // The step is 3.75 / scale units, so bars are 3.75 px apart at any zoom (0.125
                // units at scale 30).
                for(currentX = rangeStart; currentX <= rangeEnd; currentX += (epsilon * 2.5) * 150 / scale)
                {
                    float lastY = evaluate(currentX);
                    // Uses pn only when highlightNegative is set and the value is not positive,
                    // which includes zero and NaN. Otherwise it uses pp.
                    if(!(highlightNegative && !(lastY > 0)))
                        canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pp);
                    else
                        canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pn);

                }

            }
            else
                if(rangeStart <= rs && rangeEnd > rs)
                    if(rangeEnd < re)
                    {
                        for(currentX = rs; currentX <= rangeEnd; currentX += (epsilon * 2.5) * 150 / scale)
                        {
                            {
                            float lastY = evaluate(currentX);
                            if(!(highlightNegative && !(lastY > 0)))
                                canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pp);
                            else
                                canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pn);
                            }
                        }

                    }
                    else
                    {
                        for(currentX = rs; currentX <= re; currentX += (epsilon * 2.5) * 150 / scale)
                        {
                            {
                                float lastY = evaluate(currentX);
                                if(!(highlightNegative && !(lastY > 0)))
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pp);
                                else
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pn);
                                
                            }
                        }

                    }
                else
                    if(rangeEnd >= re && rangeStart < re)
                        if(rangeStart > rs)
                        {
                            for(currentX = rangeStart; currentX <= re; currentX += (epsilon * 2.5) * 150/ scale)
                            {
                                float lastY = evaluate(currentX);
                                if(!(highlightNegative && !(lastY > 0)))
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pp);
                                else
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pn);
                            }

                        }
                        else
                        {
                            for(currentX = rs; currentX <= re; currentX += (epsilon * 2.5) * 150/ scale)
                            {
                                float lastY = evaluate(currentX);
                                if(!(highlightNegative && !(lastY > 0)))
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pp);
                                else
                                    canvas.drawLine(originX + (currentX * scale), originY, originX + (currentX * scale), originY - (lastY * scale), pn);
                            }
                        }

        }


        //Disegno del grafico punto per punto con una quantità elevata di punti
        m = 130 * epsilon / scale;
        // The step m is 1.3 / scale units, so samples are 1.3 px apart at any zoom. Each segment
        // joins lastX - m to lastX, so the first one starts one step left of the edge.
        float lastX = -originX / scale;
        while(lastX < (width - originX) / scale)
        {
            // A sign change with a gap over 100 (function units, not pixels) is treated as a
            // vertical asymptote. Instead of joining the points, each side is extended to the edge
            // its sign points toward.
            if(Math.signum(evaluate(lastX - m)) == Math.signum((evaluate(lastX))) || !(Math.abs(evaluate(lastX) - evaluate(lastX - m)) > 100))
                canvas.drawLine(originX + ((lastX - m) * scale), originY - evaluate(lastX - m) * scale, originX + (lastX * scale), originY - evaluate(lastX) * scale, l);
            else
                //Salto con cambio di segno: i due tratti proseguono verso i bordi opposti
                if(evaluate(lastX - m) > 0)
                {
                    canvas.drawLine(originX + ((lastX - m) * scale), originY - evaluate(lastX - m) * scale, originX + ((lastX - m) * scale), 0, l);
                    canvas.drawLine(originX + (lastX * scale), originY - evaluate(lastX) * scale, originX + (lastX * scale), height, l);
                }
                else
                {
                    canvas.drawLine(originX + ((lastX - m) * scale), originY - evaluate(lastX - m) * scale, originX + ((lastX - m) * scale), height, l);
                    canvas.drawLine(originX + (lastX * scale), originY - evaluate(lastX) * scale, originX + (lastX * scale), 0, l);
                }
            lastX += m;

        }


        // x1 must be non-null when n is 1 or 2, and x2 when n is 2, or unboxing throws. Any other
        // n draws no markers.
        if(n == 2)
        {
            canvas.drawLine(originX + (x1 * scale), 0, originX + (x1 * scale), height, p2);
            canvas.drawLine(originX + (x2 * scale), 0, originX + (x2 * scale), height, p2);
        }
        else
            if(n == 1)
                canvas.drawLine(originX + (x1 * scale), 0, originX + (x1 * scale), height, p2);

        if(y != null)
        {
            canvas.drawLine(0, originY - y * scale, width, originY - y * scale, p2);
        }

        if(a != null && b != null)
        {
            // The line is evaluated at the left and right visible edges and joined, so it spans
            // the full width at any scale.
            canvas.drawLine(0, originY - ((a * (-originX / scale)) + b) * scale, width, originY - ((a * (width - originX) / scale) + b) * scale, p2);
        }


    }
}
