/*
 * Shows the step-by-step study of a rational function whose six coefficients arrive as Intent
 * extras "a" to "f". onCreate builds a RationalFunction from them, fills the text views with its
 * formatted fractions, domain, symmetry, intersections, asymptotes, extrema and inflection points,
 * and sets up the preview graph. Tapping the preview or the open-graph button starts
 * GraficoActivity with the coefficients, the asymptote data, the points and the last integration
 * bounds and mode. The integral button opens a dialog whose bounds start an AreaThread. Its result
 * comes back through resultHandler, which appends it to resultLog, marks the range on the preview
 * and closes the progress dialog.
 */
package org.ralvitia.funzionirazionali;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Set;

public class StudioActivity extends AppCompatActivity {
    TextView numeratorText, denominatorText, studyText, studyText2, resultsInfoText, dividerText, functionText, inflectionText, areaResultsText, derivativeNumText, derivativeDenText, derivativeLineText, firstDerivativeText, secondDerivativeNumText, secondDerivativeDenText, secondDerivativeText, secondDerivativeLineText;
    RationalFunction analysis;
    FloatingActionButton integralButton, openGraphButton;
    /**
     * Holds the inflection-point text shown in inflectionText; onCreate sets it once.
     */
    String summary;
    GraficoAnteprima previewGraph;
    /**
     * Collects every integral result of this activity instance; each new result is appended and
     * the whole log is shown again, so earlier results stay visible above it.
     */
    String resultLog = "";
    /**
     * Chooses which integral AreaThread computes: true for integrate, false for integrateAbs. It
     * is reset to true each time the integral dialog opens and is also passed to GraficoActivity
     * as "Alg".
     */
    boolean algebraicMode = true;

    ScrollView scrollView;
    /**
     * Shown by the OK button before the thread starts and dismissed by resultHandler, so it is
     * assigned before any result message can arrive.
     */
    ProgressDialog progressDialog;

    /**
     * Bounds of the last accepted integral as floats; they stay null until the first valid
     * integral is requested.
     */
    Float lowerLimit, upperLimit;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * UI thread and may touch the views even though AreaThread posts the message.
     */
    Handler resultHandler = new Handler() {
        // metodo di call back eseguito in risposta al thread che restituisce un messaggio con risultato "msg".
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // AreaThread passes the double result as the message object, which arrives boxed as a
            // Double; what is 0 for the algebraic integral and 1 for the absolute one.
            double result = (Double) msg.obj;
            if (msg.what == 0) {
                // l'integrale è algebrico
                resultLog += "\n∫f(x)dx [" + lowerLimit + ";" + upperLimit + "] = " + result + " " + getResources().getString(R.string.areaal) + "\n";
                // The third argument tells the preview which kind of integral the range belongs
                // to: true here, false in the other branch.
                previewGraph.setRange(lowerLimit, upperLimit, true);

            } else {
                resultLog += "\n∫f(x)dx [" + lowerLimit + ";" + upperLimit + "] = " + result + " " + getResources().getString(R.string.areamis) + "\n";

                previewGraph.setRange(lowerLimit, upperLimit, false);


            }

            // The preview is redrawn only after setRange, so the new range appears in the same
            // pass.
            previewGraph.refresh();
            areaResultsText.setText(resultLog);

            // The listener is attached before dismiss, so the scroll to the bottom runs once the
            // dialog has closed and brings the newly appended result into view.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            progressDialog.dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);


        // The font is loaded from the app assets once and then applied to every text view below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "artifika.ttf");

        functionText = findViewById(R.id.txtfx);
        denominatorText = findViewById(R.id.txtDem);
        numeratorText = findViewById(R.id.txtNum);
        studyText = findViewById(R.id.txtStudio);
        studyText2 = findViewById(R.id.txtStudio2);
        resultsInfoText = findViewById(R.id.txtInfoRisultati);
        dividerText = findViewById(R.id.lineabianca);
        derivativeNumText = findViewById(R.id.txtNumDerivata);
        derivativeDenText = findViewById(R.id.txtDenDerivata);
        firstDerivativeText = findViewById(R.id.txtfxprimo);
        derivativeLineText = findViewById(R.id.txtLineaDerivata);
        secondDerivativeText = findViewById(R.id.txtfxsecondo);
        secondDerivativeNumText = findViewById(R.id.txtNumDerSec);
        secondDerivativeDenText = findViewById(R.id.txtDenDerSec);
        secondDerivativeLineText = findViewById(R.id.txtLineaSec);
        inflectionText = findViewById(R.id.txtrisu3);
        areaResultsText = findViewById(R.id.txtrisu4);
        integralButton = findViewById(R.id.btnIntegrale);
        openGraphButton = findViewById(R.id.btnApriGrafico);

        scrollView = findViewById(R.id.scrollview);

        denominatorText.setTypeface(tf);
        numeratorText.setTypeface(tf);
        functionText.setTypeface(tf);
        studyText.setTypeface(tf);
        studyText2.setTypeface(tf);
        resultsInfoText.setTypeface(tf);
        derivativeNumText.setTypeface(tf);
        derivativeDenText.setTypeface(tf);
        firstDerivativeText.setTypeface(tf);
        derivativeLineText.setTypeface(tf);
        secondDerivativeText.setTypeface(tf);
        secondDerivativeNumText.setTypeface(tf);
        secondDerivativeDenText.setTypeface(tf);
        secondDerivativeLineText.setTypeface(tf);
        inflectionText.setTypeface(tf);
        areaResultsText.setTypeface(tf);

        Intent intent = getIntent();

        // Any coefficient missing from the Intent defaults to 0.
        Double a = intent.getDoubleExtra("a", 0);
        Double b = intent.getDoubleExtra("b", 0);
        Double c = intent.getDoubleExtra("c", 0);
        Double d = intent.getDoubleExtra("d", 0);
        Double e = intent.getDoubleExtra("e", 0);
        Double f = intent.getDoubleExtra("f", 0);


        // Every text and graph value below is read from this single object.
        analysis = new RationalFunction(a, b, c, d, e, f, this);

        numeratorText.setText(analysis.numeratorString());
        denominatorText.setText(analysis.denominatorPolynomialString());

        derivativeNumText.setText(analysis.firstDerivativeString());
        derivativeDenText.setText(analysis.denominatorSquaredString());

        // la linea di frazione segue il testo più lungo fra numeratore e denominatore
        if (analysis.isNumeratorFormLonger()) {
            // The divider copies the chosen text plus a fixed five-character suffix, so its
            // character count always exceeds that text's.
            dividerText.setText(numeratorText.getText().toString() + "22222");
        } else
            dividerText.setText(denominatorText.getText().toString() + "22222");

        // The first-derivative fraction follows the same rule with a six-character suffix; here
        // the choice comes from isExpandedFormLonger rather than from comparing the two texts.
        if (analysis.isExpandedFormLonger())
            derivativeLineText.setText(derivativeNumText.getText().toString() + "222222");
        else
            derivativeLineText.setText(derivativeDenText.getText().toString() + "222222");


        // Each section is a localized heading followed by the text RationalFunction produces; the
        // sign section is added without a heading here.
        String domain = getResources().getString(R.string.campoesistenza) + analysis.rootsString();

        String symmetry = getResources().getString(R.string.simmetria) + analysis.symmetryString();

        String intersectionPoints = getResources().getString(R.string.puntintersezione) + analysis.intersectionString();

        String sign = analysis.domainString();

        String asymptotes = getResources().getString(R.string.asintoti) + analysis.asymptotesString();

        // Sections are separated by blank lines; the same variable is reused later for the second
        // block.
        String result = domain + "\n\n" + symmetry + "\n\n" + intersectionPoints + "\n\n" + sign + "\n\n" + asymptotes + "\n";

        studyText.setText(result);

        String max = analysis.maxString();
        String min = analysis.minString();
        Set<Double> criticalPoints = analysis.roundedExtrema();

        String derivative;

        if (criticalPoints.size() > 0) {
            String points = "";
            // For a set holding 1.0 and -2.0 this yields "x=1.0 x=-2.0 ", in the set's iteration
            // order and with a trailing space.
            for (Double i : criticalPoints) {
                points += "x=" + i + " ";
            }

            derivative = getResources().getString(R.string.derivatanullain) + points;
        } else {
            // An empty set selects the message that the derivative never vanishes, rather than
            // showing an empty list.
            derivative = getResources().getString(R.string.derivatanonsiannulla);
        }

        // min is printed before max, separated by " ; ".
        String extremes = getResources().getString(R.string.punticritici) + min + " ; " + max;

        // result is overwritten here; studyText already holds the first block, so nothing is lost.
        result = "\n" + derivative + "\n\n" + extremes + "\n";

        studyText2.setText(result);
        secondDerivativeNumText.setText(analysis.secondDerivativeString());
        secondDerivativeDenText.setText(analysis.denominatorCubedString());
        // The second-derivative fraction uses the same divider rule, here decided by
        // isDerivativeFormLonger.
        if (analysis.isDerivativeFormLonger())
            secondDerivativeLineText.setText(secondDerivativeNumText.getText().toString() + "222222");
        else
            secondDerivativeLineText.setText(secondDerivativeDenText.getText().toString() + "222222");


        // The leading newline puts the inflection text one line below whatever precedes it.
        summary = "\n" + analysis.inflectionPointsString();

        inflectionText.setText(summary);

        previewGraph = findViewById(R.id.grafico2);

        // The screen size is read in pixels, and the preview gets each dimension divided by 1.3. A
        // 1080 by 1920 screen therefore gives 830 by 1476 after the int casts truncate.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);

        previewGraph.getLayoutParams().width = (int) (displaymetrics.widthPixels / 1.3);
        previewGraph.getLayoutParams().height = (int) (displaymetrics.heightPixels / 1.3);
        // This is needed for the changed layout params to take effect.
        previewGraph.requestLayout();
        // The first element is truncated to an int and passed as the first marker argument, and
        // the other two elements are passed as they are. The same array layout feeds the
        // "nasintoti", "x1" and "x2" extras below.
        Float[] verticalAsymptotes = analysis.verticalAsymptote();
        previewGraph.setMarkers(verticalAsymptotes[0].intValue(), verticalAsymptotes[1], verticalAsymptotes[2]);

        float[] horizontal = analysis.horizontalAsymptote();

        // Element 0 works as a flag: element 1 is drawn as a horizontal line only when it equals
        // 1.
        if (horizontal[0] == 1)
            previewGraph.setHorizontalLine(horizontal[1]);

        float[] oblique = analysis.obliqueAsymptote();

        // Element 0 of the oblique result gates drawing in the same way, and elements 1 and 2
        // become the line's two arguments.
        if (oblique[0] == 1)
            previewGraph.setLineSlopeIntercept(oblique[1], oblique[2]);

        // The coefficients are set after the markers and lines, then refresh redraws the preview
        // with everything at once.
        previewGraph.setCoefficients(analysis.getNumeratorQuadratic(), analysis.getNumeratorLinear(), analysis.getNumeratorConstant(), analysis.getDenominatorQuadratic(), analysis.getDenominatorLinear(), analysis.getDenominatorConstant());
        previewGraph.refresh();

        // Tapping the preview opens the full graph. The asymptote data is read again from analysis
        // at click time.
        previewGraph.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StudioActivity.this, GraficoActivity.class);
                Float[] verticalAsymptotes = analysis.verticalAsymptote();
                intent.putExtra("nasintoti", verticalAsymptotes[0].intValue());
                intent.putExtra("x1", verticalAsymptotes[1]);
                intent.putExtra("x2", verticalAsymptotes[2]);
                intent.putExtra("a", analysis.getNumeratorQuadratic());
                intent.putExtra("b", analysis.getNumeratorLinear());
                intent.putExtra("c", analysis.getNumeratorConstant());
                intent.putExtra("d", analysis.getDenominatorQuadratic());
                intent.putExtra("e", analysis.getDenominatorLinear());
                intent.putExtra("f", analysis.getDenominatorConstant());
                // These bounds are still null if no integral has been calculated yet.
                intent.putExtra("intA", lowerLimit);
                intent.putExtra("intB", upperLimit);
                intent.putExtra("Punti", analysis.getPoints());
                intent.putExtra("AsintotoOriz", analysis.horizontalAsymptote());
                intent.putExtra("AsintotoObbl", analysis.obliqueAsymptote());
                intent.putExtra("Alg", algebraicMode);
                startActivity(intent);

            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new OnClickListener()

        {

            @Override
            public void onClick(View v) {

                // Finishing the activity returns to the previous screen.
                finish();

            }
        });

        // This builds the same Intent as the preview's click listener, so a change to the extras
        // has to be made in both places.
        openGraphButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StudioActivity.this, GraficoActivity.class);
                Float[] verticalAsymptotes = analysis.verticalAsymptote();
                intent.putExtra("nasintoti", verticalAsymptotes[0].intValue());
                intent.putExtra("x1", verticalAsymptotes[1]);
                intent.putExtra("x2", verticalAsymptotes[2]);
                intent.putExtra("a", analysis.getNumeratorQuadratic());
                intent.putExtra("b", analysis.getNumeratorLinear());
                intent.putExtra("c", analysis.getNumeratorConstant());
                intent.putExtra("d", analysis.getDenominatorQuadratic());
                intent.putExtra("e", analysis.getDenominatorLinear());
                intent.putExtra("f", analysis.getDenominatorConstant());
                intent.putExtra("intA", lowerLimit);
                intent.putExtra("intB", upperLimit);
                intent.putExtra("Punti", analysis.getPoints());
                intent.putExtra("AsintotoOriz", analysis.horizontalAsymptote());
                intent.putExtra("AsintotoObbl", analysis.obliqueAsymptote());
                intent.putExtra("Alg", algebraicMode);
                startActivity(intent);

            }
        });

        integralButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View vw) {

                // Each opening of the dialog starts in algebraic mode; only checking the other
                // radio button switches it to the absolute-value integral.
                algebraicMode = true;
                final Dialog d = new Dialog(StudioActivity.this, R.style.AppAlert);
                d.setContentView(R.layout.dati_integrale);
                // A transparent window background leaves only the layout's own drawing visible.
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button okButton = d.findViewById(R.id.btnOK);
                Button infoButton = d.findViewById(R.id.btninfoaree);
                final RadioButton integrationRadioButton = d.findViewById(R.id.rdIntegrale);
                final RadioButton algebraicRadioButton = d.findViewById(R.id.rdAlgebrica);
                final EditText edtA = d.findViewById(R.id.edtA);
                final EditText edtB = d.findViewById(R.id.edtB);

                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any failure here ends in the single catch below and shows the same
                        // warning. That covers an empty or non-numeric field, where Double.valueOf
                        // throws, as well as bounds in the wrong order.
                        try {
                            Double a = Double.valueOf(edtA.getText().toString());
                            Double b = Double.valueOf(edtB.getText().toString());

                            // Equal bounds are rejected too, so an accepted interval always has
                            // positive width; 3 and 3, or 5 and 2, both fail.
                            if (b <= a)
                                throw new Exception("Valori non ammissibili");

                            // The float copies feed the result text and the graph, while the
                            // thread gets the full double values.
                            lowerLimit = a.floatValue();
                            upperLimit = b.floatValue();


                            // esecuzione di un thread per il calcolo dell'area

                            AreaThread calcolaArea = new AreaThread(resultHandler, analysis);
                            // Shown before the thread starts, so it is already assigned when
                            // resultHandler dismisses it; the final true makes it indeterminate.
                            progressDialog = ProgressDialog.show(StudioActivity.this, "", getResources().getString(R.string.caricamento), true);
                            // A new AreaThread is created for every request because a Thread can
                            // be started only once; algebraicMode is captured at this moment.
                            calcolaArea.startCalculation(a, b, algebraicMode);


                        } catch (Exception exc) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(StudioActivity.this, R.style.AppAlert);
                            builder.setTitle(StudioActivity.this.getResources().getString(R.string.attenzione));
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage(StudioActivity.this.getResources().getString(R.string.controllo_integrale));
                            builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();

                        }
                        // The input dialog closes whether the calculation started or the warning
                        // was shown.
                        d.dismiss();

                    }
                });

                // The two radio buttons clear each other by hand, so they behave as one choice.
                // Only the newly checked button updates algebraicMode, because the unchecked
                // callback is ignored.
                algebraicRadioButton
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    integrationRadioButton.setChecked(false);
                                    algebraicMode = true;
                                }
                            }
                        });

                integrationRadioButton
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    algebraicRadioButton.setChecked(false);
                                    algebraicMode = false;
                                }
                            }
                        });

                // The info button only shows a fixed explanatory alert and changes no state.
                infoButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StudioActivity.this, R.style.AppAlert);
                        builder.setTitle(StudioActivity.this.getResources().getString(R.string.info));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage(StudioActivity.this.getResources().getString(R.string.infoaree));
                        builder.setPositiveButton("OK", new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
                // All listeners are attached before the dialog is shown.
                d.show();


            }
        });


    }


}
