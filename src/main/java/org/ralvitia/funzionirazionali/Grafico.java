/*
 * Plots a rational function, the ratio of two quadratics, on an Android view, together with axes,
 * tick labels, an optional shaded interval under the curve, marker lines and labeled points.
 * Callers push state through the setters (scale, origin, coefficients, range, markers, lines,
 * points) and then call refresh, so that onDraw repaints everything from those fields. Each
 * drawing maps a math point (x, y) to the screen pixel (axx + scaling*x, axy - scaling*y), so y
 * grows upward. A positive scale has to be set before the first draw, because the tick loops
 * advance by it and every step size divides by it.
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

import java.util.ArrayList;

public class Grafico extends View {
    Paint bordo;
    Paint testo;
    Paint quadretto;
    Paint curva;
    Paint positivo;
    Paint negativo;
    Bitmap canvasBitmap;

    int markerCount;
    Float markerX1;
    Float markerX2;
    /**
     * Slope and intercept of the line y = kx + m; the line is drawn only when both are non-null.
     */
    Float direzionaleK;
    Float direzionaleM;
    /**
     * Height of the horizontal line; null means no line.
     */
    Float rettaY;

    int scaling;
    /**
     * Base step in math units; onDraw turns it into pixel-constant steps of 7.5 px for shading and
     * 2 px for the curve, whatever the scale.
     */
    float passo = 0.02f;
    float passoCurva;

    /**
     * Screen density in dpi; above 310, thicker strokes, larger text and larger point glyphs are
     * used.
     */
    int densita;
    int maxx;
    int maxy;
    /**
     * Pixel position of the math origin on the view.
     */
    float axx;
    float axy;

    float a0,a1,a2,b0,b1,b2;
    ArrayList<LabeledValue> punti;

    float rangeStart, rangeEnd;
    boolean highlightNegative;

    public Grafico(Context context, AttributeSet attrs) {
        super(context, attrs);
        bordo = new Paint();
        bordo.setColor(Color.WHITE);
        bordo.setStrokeWidth(3);
        bordo.setTextSize(20);
        bordo.setAntiAlias(true);
        testo = new Paint();
        testo.setTextSize(20);
        testo.setStrokeWidth(3);
        testo.setAntiAlias(true);
        testo.setColor(Color.BLACK);
        positivo = new Paint();
        positivo.setStrokeWidth(3);
        positivo.setColor(Color.rgb(255,228,0));
        negativo = new Paint();
        negativo.setStrokeWidth(3);
        negativo.setColor(Color.rgb(255,140,0));
        quadretto = new Paint();
        quadretto.setColor(Color.RED);
        quadretto.setStrokeWidth(3);
        curva = new Paint();
        curva.setColor(Color.BLUE);
        curva.setStrokeWidth(3);
        curva.setAntiAlias(true);
        // Extents come from the default display, so the bitmap and every loop bound cover the full
        // screen size rather than the view's measured size.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        densita = metrics.densityDpi;

        if(densita > 310){ //xhdpi >= 320
            bordo.setTextSize(35);
            bordo.setStrokeWidth(4);
            positivo.setStrokeWidth(4);
            negativo.setStrokeWidth(4);
            quadretto.setStrokeWidth(4);
            curva.setStrokeWidth(4);
            testo.setTextSize(40);
            testo.setStrokeWidth(4);
        }
        maxx = metrics.widthPixels ;
        maxy = metrics.heightPixels ;

        // Integer division before widening, so a 1081 px width puts the origin at 540.0.
        axx = maxx/2;
        axy = maxy/2;

        canvasBitmap = Bitmap.createBitmap(maxx,maxy, Bitmap.Config.ARGB_8888);
    }
    /**
     * The setters only store values, so this call is what schedules onDraw to show them.
     */
    public void refresh(){
        invalidate();
    }

    public void setRange(float rangeStart, float rangeEnd, boolean highlightNegative) {
        // if highlightNegative is true, non-positive values are drawn in orange instead of yellow
        this.rangeStart =rangeStart;
        this.rangeEnd =rangeEnd;
        this.highlightNegative = highlightNegative;
    }

    /**
     * Draws "x1" and "x2" as crosses in the marker paint and any other label as a filled dot. The
     * text sits above the point and is shifted left by 20 px per character at high density (14 px
     * otherwise), so "x1" starts 40 px left. Labels of one character use a fixed 40 px (or 20 px)
     * shift.
     */
    void drawPoint(Canvas c, float x, float y, String label){
        if(densita>310){
            if(label.compareTo("x1")==0||label.compareTo("x2")==0){
                c.drawLine(axx+scaling*x-10,axy-scaling*y-10,axx+scaling*x+10,axy-scaling*y+10,quadretto);
                c.drawLine(axx+scaling*x-10,axy-scaling*y+10,axx+scaling*x+10,axy-scaling*y-10,quadretto);
            }else{
                c.drawCircle(axx+scaling*x,axy-scaling*y,10,testo);
            }
            if(label.length()>1) c.drawText(label,axx+scaling*x-label.length()*20,axy-15-scaling*y,testo);
            else c.drawText(label,axx-40+scaling*x,axy-15-scaling*y,testo);
        }
        else{
            if(label.compareTo("x1")==0||label.compareTo("x2")==0){
                c.drawLine(axx+scaling*x-7,axy-scaling*y-7,axx+scaling*x+7,axy-scaling*y+7,quadretto);
                c.drawLine(axx+scaling*x-7,axy-scaling*y+7,axx+scaling*x+7,axy-scaling*y-7,quadretto);
            }else{
                c.drawCircle(axx+scaling*x,axy-scaling*y,5,testo);
            }
            if(label.length()>1) c.drawText(label,axx+scaling*x-label.length()*14,axy-10-scaling*y,testo);
            else c.drawText(label,axx-20+scaling*x,axy-10-scaling*y,testo);
        }
    }

    public void setMarkers(int markerCount, Float x1,Float x2){
        this.markerCount=markerCount;
        markerX1 = x1;
        markerX2 = x2;
    }

    /**
     * Stores the line in the form y = kx + m.
     */
    public void setLineSlopeIntercept(float k, float m) {
        direzionaleK = k;
        direzionaleM = m;
    }
    public void setHorizontalLine(float y){
        rettaY = y;
    }

    // coefficients are given from the highest degree down
    public void setCoefficients(Double a2, Double a1, Double a0, Double b2, Double b1, Double b0){
        this.a2 = a2.floatValue();
        this.a1 = a1.floatValue();
        this.a0 = a0.floatValue();
        this.b2 = b2.floatValue();
        this.b1 = b1.floatValue();
        this.b0 = b0.floatValue();
    }
    /**
     * Evaluates numerator over denominator at x; if evaluation throws, it retries one base step to
     * the left.
     */
    float val(float x){
        try{
            return (a2*x*x+a1*x+a0)/(b2*x*x+b1*x+b0);
        }catch(Exception e){
            x -= passo;
            return (a2*x*x+a1*x+a0)/(b2*x*x+b1*x+b0);
        }
    }

    /**
     * Pixel coordinates where the math origin is drawn.
     */
    public void setOrigin(float x, float y){
        axx=x;
        axy =y;
    }
    /**
     * Pixels per math unit.
     */
    public void setScale(int scale){
        scaling = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn first, so the axes, shading and curve all paint over it.
        canvas.drawBitmap(canvasBitmap,0,0,bordo);

        // disegno assi
        canvas.drawLine(0,axy,maxx,axy,bordo);
        canvas.drawLine(axx,0,axx,maxy,bordo);
        // Ticks run right from the origin every scaling pixels. At a scale of 70 or more every
        // tick but the origin gets a label; otherwise only every fifth does. Example: axx 540,
        // scaling 50, i 790 gives round(250/50) = 5, which is labeled.
        for(int i=(int)axx;i<maxx;i+=scaling){
            canvas.drawLine(i,axy-10,i,axy+10,bordo);
            if(scaling>=70&&Math.round((axx-i)/scaling)!=0) canvas.drawText(""+Math.round((-axx+i)/(scaling)),i-5, axy -15, bordo);
            else if(Math.round((-axx+i)/(scaling))%5==0&&Math.round((axx-i)/(scaling))!=0)canvas.drawText(""+Math.round((-axx+i)/(scaling)),i,axy -15, bordo); // non disegno 'zero due volte
        }
        for(int i=(int)axx;i>-maxx;i-=scaling){
            canvas.drawLine(i,axy-10,i,axy+10,bordo);
            if(scaling>=70&&Math.round((axx-i)/scaling)!=0) canvas.drawText(""+Math.round((-axx+i)/(scaling)),i-5, axy -15, bordo);
            else if(Math.round((-axx+i)/(scaling))%5==0&&Math.round((axx-i)/(scaling))!=0)canvas.drawText(""+Math.round((-axx+i)/(scaling)),i, axy -15, bordo); // non disgeno zero due volte
        }
        // Vertical ticks use axy - i, so positions above the origin get positive labels.
        for(int i=(int)axy;i>-maxy;i-=scaling){
            canvas.drawLine(axx-10,i,axx+10,i,bordo);
            if(scaling>=70&&Math.round((axy-i)/scaling)!=0) canvas.drawText(""+Math.round((axy-i)/(scaling)),axx+15,i+5, bordo);
            else if(Math.round((axy-i)/scaling)!=0&&Math.round((axy-i)/scaling)%5==0)canvas.drawText(""+Math.round((axy-i)/(scaling)),axx+15,i+5, bordo);
        }
        for(int i=(int)axy;i<maxy;i+=scaling){
            canvas.drawLine(axx-10,i,axx+10,i,bordo);
            if(scaling>=70&&Math.round((axy-i)/scaling)!=0) canvas.drawText(""+Math.round((axy-i)/(scaling)),axx+15,i+5, bordo);
            else if(Math.round((axy-i)/scaling)!=0&&Math.round((axy-i)/scaling)%5==0)canvas.drawText(""+Math.round((axy-i)/(scaling)),axx+15,i+5, bordo);
        }
        // Three cases clip the shaded interval [rangeStart,rangeEnd] to the visible x range: it
        // lies fully inside, it crosses the left edge, or it crosses the right edge. An interval
        // wider than the screen falls into the second case. Nothing is shaded when rangeStart
        // equals rangeEnd or the interval lies entirely off screen.
        if(rangeStart!=rangeEnd&&rangeStart>=((-axx)/scaling)&&rangeEnd<=((maxx-axx)/scaling)){
            // Step is 0.02*2.5*150/scaling = 7.5/scaling units, one stripe every 7.5 px; at
            // scaling 50 that is 0.15 units. Each stripe runs from the x axis to the curve.
            for(float j=rangeStart;j<=rangeEnd;j+=passo*2.5*150.0/scaling){
                // Not val > 0 also catches zero and NaN, so those stripes turn orange when
                // highlighting is on.
                if(highlightNegative&&!(val(j)>0)) canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,negativo);
                else canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,positivo);
            }
        }else if (rangeStart!=rangeEnd&&rangeStart<=((-axx)/scaling)&&rangeEnd>((-axx)/scaling)){
            // The left end is clamped to the left screen edge -axx/scaling; if rangeEnd also
            // passes the right edge, both ends are clamped.
            if(rangeEnd<((maxx-axx)/scaling)) {
                for (float j = ((-axx) / scaling); j <= rangeEnd; j += passo * 2.5 * 150.0 / scaling) {
                    if(highlightNegative&&!(val(j)>0)) canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,negativo);
                    else canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,positivo);
                }
            }else{
                for (float j = ((-axx) / scaling); j <= (maxx-axx)/scaling; j += passo * 2.5 * 150.0 / scaling) {
                    if(highlightNegative&&!(val(j)>0)) canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,negativo);
                    else canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,positivo);
                }
            }
        }else if (rangeStart!=rangeEnd&&rangeEnd>=((maxx-axx)/scaling)&&rangeStart<((maxx-axx)/scaling)) {
            // The right end is clamped to the right screen edge, and the left end too when
            // rangeStart lies off screen on the left.
            if(rangeStart>(-axx)/scaling) {
                for (float j = rangeStart; j <= ((maxx - axx) / scaling); j += passo * 2.5 * 150.0 / scaling) {
                    if(highlightNegative&&!(val(j)>0)) canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,negativo);
                    else canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,positivo);
                }
            }else{
                for (float j = ((-axx) / scaling); j <= ((maxx - axx) / scaling); j += passo * 2.5 * 150.0 / scaling) {
                    if(highlightNegative&&!(val(j)>0)) canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,negativo);
                    else canvas.drawLine(axx+scaling*j,axy,axx+scaling*j,axy-val(j)*scaling,positivo);
            }
            }
        }

        // 2/scaling units, so the curve is sampled every 2 px; at scaling 50 that is 0.04 units.
        passoCurva = passo*100/scaling;
        for(float i = (-axx)/scaling;i<(maxx-axx)/scaling;i+=passoCurva){
            // Each segment joins the previous sample to the current one, so the first segment
            // starts one step left of the screen edge.
            float previousSign = Math.signum(val(i - passoCurva));
            float currentSign = Math.signum(val(i));
            // A sign flip together with a jump above 100 units is taken as a vertical asymptote,
            // and no segment joins the two samples. Values of 200 then -200 split the curve, while
            // -0.1 then 0.1 at a root are joined normally.
            if(previousSign != currentSign&&Math.abs(val(i)-val(i-passoCurva))>100){
                // A positive previous value is extended up to the top edge, and the current value
                // down to the bottom edge; the else branch does the reverse.
                if(val(i-passoCurva)>0){
                    canvas.drawLine(axx+(i-passoCurva)*scaling, axy-val(i-passoCurva)*scaling,axx+(i-passoCurva)*scaling, 0, curva);
                    canvas.drawLine(axx+i*scaling,axy-val(i)*scaling,axx+i*scaling,maxy,curva);

                }else{
                    canvas.drawLine(axx+(i-passoCurva)*scaling, axy-val(i-passoCurva)*scaling,axx+(i-passoCurva)*scaling, maxy, curva);
                    canvas.drawLine(axx+i*scaling,axy-val(i)*scaling,axx+i*scaling,0,curva);
                }
            }else{
                canvas.drawLine(axx+(i-passoCurva)*scaling, axy-val(i-passoCurva)*scaling,axx+i*scaling,axy-val(i)*scaling,curva);
        }}

        // markerCount 2 draws verticals at both markerX1 and markerX2, and 1 draws only markerX1.
        // Any other value draws none. The markers used must be non-null, or unboxing throws.
        if(markerCount==2){
            canvas.drawLine(axx+markerX1*scaling, 0, axx+markerX1*scaling, maxy,quadretto);
            canvas.drawLine(axx+markerX2*scaling, 0, axx+markerX2*scaling, maxy,quadretto);
        }else if(markerCount==1){
            canvas.drawLine(axx+markerX1*scaling, 0, axx+markerX1*scaling, maxy,quadretto);
        }
        if(rettaY!=null){
            canvas.drawLine(0,axy-rettaY*scaling,maxx,axy-rettaY*scaling,quadretto);
        }
        if(direzionaleK!=null&&direzionaleM!=null) {
            // Evaluates y = m + kx at the left edge x = -axx/scaling and the right edge
            // (maxx-axx)/scaling. Example: axx 540, maxx 1080, scaling 60, k 1, m 0 gives x from
            // -9 to 9, so the pixel y runs from axy+540 to axy-540.
            canvas.drawLine(0,(axy - (direzionaleM+direzionaleK*(-axx/scaling))*scaling),maxx,(axy -(direzionaleM+direzionaleK*(maxx-axx)/scaling)*scaling),quadretto);
        }

        if(punti!=null){
            // The list is copied into an array before drawing. Each label must be non-null, since
            // drawPoint compares it and measures its length.
            LabeledValue[] elenco = new LabeledValue[punti.size()];
            punti.toArray(elenco);
            for(LabeledValue punto: elenco){
                drawPoint(canvas,punto.xValue,punto.yValue,punto.label);
            }
        }
    }

    /**
     * Stores the list reference itself, so later changes to that list show up on the next refresh.
     */
    public void setPunti(ArrayList<LabeledValue> points) {
        punti = points;
    }
}
