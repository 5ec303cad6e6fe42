/*
 * Collects six numeric coefficients through a custom on-screen keypad, validates them and starts
 * StudioActivity with them, and also runs info, guide, clear and rating dialogs. Fields A and D
 * keep their own minus sign and end in "x²", B and E end in "x", and C and F have no suffix. The
 * signs of B, C, E and F live in four separate labels, so one value is split across a field and a
 * label. showKeypad joins that display form into a plain signed number for editing and splits it
 * again when the keypad closes. The main button undoes the same encoding to build Double values,
 * and onCreate keeps an open counter in SharedPreferences that decides when showRatingDialog
 * appears by itself.
 */
package org.ralvitia.funzionirazionali;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate and applied to the main views, every keypad and the guide dialog;
     * those dialogs read it when they open, so it must be set before any of them can be shown.
     */
    public Typeface typeface;
    /**
     * The fields only ever hold display text: A and D as "<signed number>x²", B and E as
     * "<unsigned number>x", C and F as an unsigned number, or "" when empty.
     */
    EditText inputA, inputB, inputC, inputD, inputE, inputF;
    /**
     * x2SignAbove holds the sign of B, xSignAbove of C, x2SignBelow of E and xSignBelow of F; the
     * code compares them exactly against " + " and " - ", spaces included.
     */
    TextView titleView, formulaView, x2SignAbove, x2SignBelow, xSignAbove, xSignBelow, infoView;
    FloatingActionButton mainButton, infoButton, rateButton, cancelButton, guideButton;
    /**
     * Holds the counter "Aperture" and the answers "ValutatoSi" and "ValutatoNo"; one editor is
     * shared by onCreate and the rating dialog, and each write is followed by a synchronous
     * commit.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled only by the main button, after the label signs have been applied, just before they
     * are put into the StudioActivity intent.
     */
    Double coefficientA, coefficientB, coefficientC, coefficientD, coefficientE, coefficientF;

    /**
     * Chooses between two dialogs on "ValutatoSi": the first asks for a rating and records the
     * answer, the second only offers the store page again. It reads prefs and prefsEditor, which
     * onCreate assigns, so it must not run before that point.
     */
    private void showRatingDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AppAlert);
        alert.setTitle(getResources().getString(R.string.grazie));
        alert.setIcon(R.mipmap.ic_launcher);

        if (!prefs.getBoolean("ValutatoSi", false)) {
            alert.setMessage(getResources().getString(R.string.dati_grazie));
            alert.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Setting yes also clears no, so the periodic re-prompt in onCreate, which
                    // depends on "ValutatoNo", stops for good.
                    prefsEditor.putBoolean("ValutatoSi", true);
                    prefsEditor.putBoolean("ValutatoNo", false);
                    prefsEditor.commit();
                    // Opens the app's store listing through an ACTION_VIEW intent; the answer is
                    // committed first so it is kept even if leaving the app ends this activity.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse("market://details?id=org.ralvitia.funzionirazionali"));
                    startActivity(goToMarket);
                }
            });
            alert.setNeutralButton(getResources().getString(R.string.nonora), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Recording no turns on the re-prompt every twentieth count in onCreate; since
                    // "ValutatoSi" stays false, the rate button keeps showing this first variant.
                    prefsEditor.putBoolean("ValutatoNo", true);
                    prefsEditor.putBoolean("ValutatoSi", false);
                    prefsEditor.commit();
                }
            });
        } else {
            // Reached only after a yes answer; nothing in this branch changes the stored
            // preferences.
            alert.setMessage(getResources().getString(R.string.opinione));
            alert.setPositiveButton(getResources().getString(R.string.scheda_play), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse("market://details?id=org.ralvitia.funzionirazionali"));
                    startActivity(goToMarket);
                }
            });
            alert.setNeutralButton(getResources().getString(R.string.chiudi), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alert.show();
    }

    /**
     * Opens a dialog that edits one field's value as a string in its own display, preloaded from
     * the field and its sign label. The shared click handler changes only that display, and the
     * dismiss listener writes it back to the field and label. The back and forward arrows open a
     * new keypad for the neighbouring field and close this one, so fields can be filled in order A
     * to F.
     */
    void showKeypad(final Context context, final EditText target) {
        final Dialog keypad = new Dialog(context, R.style.AppAlert);

        keypad.setContentView(R.layout.tastiera);
        // Makes the window background transparent so only what the keypad layout draws is visible.
        keypad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button num1 = keypad.findViewById(R.id.btn1);
        Button num2 = keypad.findViewById(R.id.btn2);
        Button num3 = keypad.findViewById(R.id.btn3);
        Button num4 = keypad.findViewById(R.id.btn4);
        Button num5 = keypad.findViewById(R.id.btn5);
        Button num6 = keypad.findViewById(R.id.btn6);
        Button num7 = keypad.findViewById(R.id.btn7);
        Button num8 = keypad.findViewById(R.id.btn8);
        Button num9 = keypad.findViewById(R.id.btn9);
        Button num0 = keypad.findViewById(R.id.btn0);
        Button btndecimal = keypad.findViewById(R.id.btnvirgola);
        Button btnmeno = keypad.findViewById(R.id.btn_meno);
        Button btnok = keypad.findViewById(R.id.btnok);
        final ImageButton btncanc = keypad.findViewById(R.id.btncanc);
        ImageButton btnBack = keypad.findViewById(R.id.btnindietro);
        ImageButton btnForward = keypad.findViewById(R.id.btnavanti);
        final EditText numberInput = keypad.findViewById(R.id.txtvalore);
        TextView titoloDialog = keypad.findViewById(R.id.txtTitoloDialog);

        // The title names the field by its hint, so each keypad shows which coefficient it edits.
        titoloDialog.setText(getResources().getString(R.string.coefficente) + " '" + target.getHint() + "'");

        String targetInputString = target.getText().toString();

        // Strip the "x²" / "x" suffix shown in the field
        if (targetInputString != null && targetInputString.compareTo("") != 0) {
            if (target.equals(inputA) || target.equals(inputD))
                targetInputString = targetInputString.substring(0, targetInputString.length() - 2);
            if (target.equals(inputB) || target.equals(inputE))
                targetInputString = targetInputString.substring(0, targetInputString.length() - 1);
        }

        // Restore the sign that is shown separately for these coefficients
        if (targetInputString.compareTo("") != 0) {
            if (target.equals(inputB) && x2SignAbove.getText().toString().compareTo(" - ") == 0)
                targetInputString = "-" + targetInputString;

            if (target.equals(inputC) && xSignAbove.getText().toString().compareTo(" - ") == 0)
                targetInputString = "-" + targetInputString;

            if (target.equals(inputE) && x2SignBelow.getText().toString().compareTo(" - ") == 0)
                targetInputString = "-" + targetInputString;

            if (target.equals(inputF) && xSignBelow.getText().toString().compareTo(" - ") == 0)
                targetInputString = "-" + targetInputString;

        } else
            targetInputString = getResources().getString(R.string.vuoto);

        numberInput.setText(targetInputString);

        numberInput.setTypeface(typeface);
        titoloDialog.setTypeface(typeface);
        num1.setTypeface(typeface);
        num2.setTypeface(typeface);
        num3.setTypeface(typeface);
        num4.setTypeface(typeface);
        num5.setTypeface(typeface);
        num6.setTypeface(typeface);
        num7.setTypeface(typeface);
        num8.setTypeface(typeface);
        num9.setTypeface(typeface);
        num0.setTypeface(typeface);
        btndecimal.setTypeface(typeface);
        btnmeno.setTypeface(typeface);
        btnok.setTypeface(typeface);


        // One handler serves every key and switches on the view id; it reads the display text on
        // each click and writes it back at the end, so the display itself is the only edit state.
        View.OnClickListener numberClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String InputText = numberInput.getText().toString();

                // Turning the placeholder into "" makes the first key replace it rather than
                // append to it.
                if (InputText.compareTo(getResources().getString(R.string.vuoto)) == 0)
                    InputText = "";

                switch (v.getId()) {
                    // Opens the keypad for the previous field first, then dismisses this one; the
                    // dismissal runs this keypad's listener, which writes its own field, so both
                    // dialogs stay tied to their own target. On A there is no previous field and
                    // the keypad just closes.
                    case R.id.btnindietro:
                        if (target.getId() == R.id.edtF) {
                            showKeypad(context, inputE);
                        }
                        if (target.getId() == R.id.edtE) {
                            showKeypad(context, inputD);
                        }
                        if (target.getId() == R.id.edtD) {
                            showKeypad(context, inputC);
                        }
                        if (target.getId() == R.id.edtC) {
                            showKeypad(context, inputB);
                        }
                        if (target.getId() == R.id.edtB) {
                            showKeypad(context, inputA);
                        }
                        keypad.dismiss();
                        break;
                    // Same pattern forward; on F the keypad just closes, which still saves the
                    // value.
                    case R.id.btnavanti:
                        if (target.getId() == R.id.edtA) {
                            showKeypad(context, inputB);
                        }
                        if (target.getId() == R.id.edtB) {
                            showKeypad(context, inputC);
                        }
                        if (target.getId() == R.id.edtC) {
                            showKeypad(context, inputD);
                        }
                        if (target.getId() == R.id.edtD) {
                            showKeypad(context, inputE);
                        }
                        if (target.getId() == R.id.edtE) {
                            showKeypad(context, inputF);
                        }
                        keypad.dismiss();
                        break;
                    // OK only closes the dialog; saving happens in the dismiss listener, which
                    // also runs on any other dismissal such as a cancel.
                    case R.id.btnok:
                        keypad.dismiss();
                        break;
                    case R.id.btn1:
                        InputText = InputText + "1";
                        break;
                    case R.id.btn2:
                        InputText = InputText + "2";
                        break;
                    case R.id.btn3:
                        InputText = InputText + "3";
                        break;
                    case R.id.btn4:
                        InputText = InputText + "4";
                        break;
                    case R.id.btn5:
                        InputText = InputText + "5";
                        break;
                    case R.id.btn6:
                        InputText = InputText + "6";
                        break;
                    case R.id.btn7:
                        InputText = InputText + "7";
                        break;
                    case R.id.btn8:
                        InputText = InputText + "8";
                        break;
                    case R.id.btn9:
                        InputText = InputText + "9";
                        break;
                    case R.id.btn0:
                        InputText = InputText + "0";
                        break;
                    case R.id.btnvirgola:
                        // A decimal point on "" gives "0." and on "-" gives "-0."; both already
                        // contain a dot, so the last check adds nothing more. "12" becomes "12."
                        // and "1.5" stays unchanged.
                        if (InputText.compareTo("") == 0)
                            InputText = "0.";
                        if (InputText.compareTo("-") == 0)
                            InputText = "-0.";
                        if (!InputText.contains("."))
                            InputText = InputText + ".";
                        break;
                    case R.id.btn_meno:
                        // Minus toggles a leading "-": "" becomes "-", "7" becomes "-7" and "-7"
                        // becomes "7"; the substring check only runs on a non-empty string.
                        if (InputText.compareTo("") == 0)
                            InputText = InputText + "-";
                        else
                        if (InputText.substring(0, 1).compareTo("-") == 0)
                            InputText = InputText.substring(1, InputText.length());
                        else
                            InputText = "-" + InputText;
                        break;
                    case R.id.btncanc:
                        // Deletes the last character and does nothing on empty input; clearing
                        // this way leaves "" rather than the placeholder, and both mean empty on
                        // dismiss.
                        if (InputText.compareTo("") != 0)
                            InputText = InputText.substring(0, InputText.length() - 1);
                        break;
                }

                numberInput.setText(InputText);
            }
        };

        num1.setOnClickListener(numberClickHandler);
        num2.setOnClickListener(numberClickHandler);
        num3.setOnClickListener(numberClickHandler);
        num4.setOnClickListener(numberClickHandler);
        num5.setOnClickListener(numberClickHandler);
        num6.setOnClickListener(numberClickHandler);
        num7.setOnClickListener(numberClickHandler);
        num8.setOnClickListener(numberClickHandler);
        num9.setOnClickListener(numberClickHandler);
        num0.setOnClickListener(numberClickHandler);
        btndecimal.setOnClickListener(numberClickHandler);
        btnok.setOnClickListener(numberClickHandler);
        btncanc.setOnClickListener(numberClickHandler);
        btnmeno.setOnClickListener(numberClickHandler);
        btnForward.setOnClickListener(numberClickHandler);
        btnBack.setOnClickListener(numberClickHandler);

        // A long press on delete resets the display to the placeholder in one step; returning true
        // stops the plain click, so no character is also removed.
        btncanc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numberInput.setText(getResources().getString(R.string.vuoto));
                return true;
            }
        });

        // Write the entered value back, moving the sign to its separate label where needed
        keypad.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The display text is the whole result of the editing session and is converted
                // here into field and label text.
                String fx = numberInput.getText().toString();

                // A lone minus means a coefficient of -1, so for B the label becomes " - " and the
                // field "1x", while for A the field becomes "-1x²".
                if (fx.compareTo("-") == 0)
                    fx = "-1";

                // Empty or placeholder input clears the field, and any sign label is left as it
                // was.
                if (fx.compareTo(context.getResources().getString(R.string.vuoto)) != 0 && fx.compareTo("") != 0) {
                    // The keypad only builds strings such as "12", "-0." or "3.5", which
                    // Double.valueOf accepts.
                    Double valorereal = Double.valueOf(fx);
                    // Picks the label sign from the parsed value; "-0" parses to -0.0, which is
                    // not below zero, so the label becomes " + " and the field "0".
                    if (valorereal < 0) {
                        if (target.equals(inputB))
                            x2SignAbove.setText(" - ");
                        if (target.equals(inputE))
                            x2SignBelow.setText(" - ");
                        if (target.equals(inputC))
                            xSignAbove.setText(" - ");
                        if (target.equals(inputF))
                            xSignBelow.setText(" - ");
                    } else {
                        if (target.equals(inputB))
                            x2SignAbove.setText(" + ");
                        if (target.equals(inputE))
                            x2SignBelow.setText(" + ");
                        if (target.equals(inputC))
                            xSignAbove.setText(" + ");
                        if (target.equals(inputF))
                            xSignBelow.setText(" + ");
                    }

                    // For B, C, E and F the label now carries the sign, so the leading minus is
                    // dropped: C "-4" becomes label " - " with field "4", while A "-2" stays
                    // signed and becomes "-2x²".
                    if (!target.equals(inputA) && !target.equals(inputD))
                        if (fx.substring(0, 1).compareTo("-") == 0)
                            fx = fx.substring(1, fx.length());

                    if (target.equals(inputA) || target.equals(inputD))
                        fx = fx + "x\u00B2";

                    if (target.equals(inputB) || target.equals(inputE))
                        fx = fx + "x";

                    // setText still works on these fields even though onCreate removes their key
                    // listeners.
                    target.setText(fx);
                } else {
                    target.setText("");
                }
            }
        });

        // Each call shows a new dialog; the arrow buttons rely on this to open the next keypad
        // before the current one closes.
        keypad.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Loaded before any view or dialog applies it.
        typeface = Typeface.createFromAsset(getAssets(), "artifika.ttf");

        titleView = findViewById(R.id.txtTitoloMain);
        formulaView = findViewById(R.id.fx);
        x2SignAbove = findViewById(R.id.txtX2sopra);
        x2SignBelow = findViewById(R.id.txtX2sotto);
        xSignAbove = findViewById(R.id.txtXsopra);
        xSignBelow = findViewById(R.id.txtXsotto);
        infoView = findViewById(R.id.txtinfo);
        titleView.setTypeface(typeface);
        formulaView.setTypeface(typeface);
        x2SignAbove.setTypeface(typeface);
        x2SignBelow.setTypeface(typeface);
        xSignAbove.setTypeface(typeface);
        xSignBelow.setTypeface(typeface);
        infoView.setTypeface(typeface);

        inputA = findViewById(R.id.edtA);
        inputB = findViewById(R.id.edtB);
        inputC = findViewById(R.id.edtC);
        inputD = findViewById(R.id.edtD);
        inputE = findViewById(R.id.edtE);
        inputF = findViewById(R.id.edtF);

        inputA.requestFocus();

        inputA.setTypeface(typeface);
        inputB.setTypeface(typeface);
        inputC.setTypeface(typeface);
        inputD.setTypeface(typeface);
        inputE.setTypeface(typeface);
        inputF.setTypeface(typeface);

        mainButton = findViewById(R.id.btnMain);
        infoButton = findViewById(R.id.btnInfo);
        rateButton = findViewById(R.id.btnvaluta);
        cancelButton = findViewById(R.id.btnCancella);
        guideButton = findViewById(R.id.btnguida);

        // A single listener casts the clicked view to EditText, so it must only be attached to the
        // six coefficient fields.
        View.OnClickListener showKeypad = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeypad(MainActivity.this, (EditText) view);
            }
        };

        inputA.setOnClickListener(showKeypad);
        inputB.setOnClickListener(showKeypad);
        inputC.setOnClickListener(showKeypad);
        inputD.setOnClickListener(showKeypad);
        inputE.setOnClickListener(showKeypad);
        inputF.setOnClickListener(showKeypad);


        // A long press flips a field's sign without opening the keypad and confirms the new signed
        // value in a toast.
        View.OnLongClickListener changeSign = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                Toast toast;
                boolean nowPositive = false;
                EditText edt = (EditText) v;
                String fx = edt.getText().toString();
                if (fx != null && fx.compareTo("") != 0) {
                    String signedValue = "";

                    // A and D keep their sign in the text, so it is toggled there: "-2x²" becomes
                    // "2x²" with toast "+2x²", and "2x²" becomes "-2x²".
                    if (edt.equals(inputA) || edt.equals(inputD)) {
                        if (fx.substring(0, 1).compareTo("-") == 0) {
                            fx = fx.substring(1, fx.length());
                            nowPositive = true;
                        } else
                            fx = "-" + fx;

                        edt.setText(fx);

                        if (nowPositive)
                            signedValue = "+" + fx;
                        else
                            signedValue = fx;

                        toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.cambiosegno) + " " + signedValue, Toast.LENGTH_SHORT);
                    } else {
                        // nowPositive ends up true exactly when the label is now " + ", which picks
                        // the sign shown in the toast. For B, any label text other than " + " is
                        // treated as negative.
                        if (edt.equals(inputB))
                            if (x2SignAbove.getText().toString().compareTo(" + ") != 0) {
                                x2SignAbove.setText(" + ");
                                nowPositive = true;
                            } else
                                x2SignAbove.setText(" - ");

                        if (edt.equals(inputE))
                            if (x2SignBelow.getText().toString().compareTo(" + ") == 0)
                                x2SignBelow.setText(" - ");
                            else {
                                x2SignBelow.setText(" + ");
                                nowPositive = true;
                            }

                        if (edt.equals(inputC))
                            if (xSignAbove.getText().toString().compareTo(" + ") == 0)
                                xSignAbove.setText(" - ");
                            else {
                                xSignAbove.setText(" + ");
                                nowPositive = true;
                            }

                        if (edt.equals(inputF))
                            if (xSignBelow.getText().toString().compareTo(" + ") == 0)
                                xSignBelow.setText(" - ");
                            else {
                                xSignBelow.setText(" + ");
                                nowPositive = true;
                            }

                        // The field text of these four fields carries no sign, so the toast adds
                        // it: C "4" with label " + " turns to " - " and shows "-4".
                        if (nowPositive)
                            signedValue = "+" + fx;
                        else
                            signedValue = "-" + fx;

                        toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.cambiosegno) + " " + signedValue, Toast.LENGTH_SHORT);
                    }
                } else {
                    // An empty field is left unchanged and the toast asks for a value, naming the
                    // field by its hint.
                    toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.inseriscivalore) + " " + edt.getHint().toString(), Toast.LENGTH_SHORT);
                }

                toast.show();
                // Returning true consumes the long press, so the click listener does not also open
                // the keypad.
                return true;
            }

        };

        inputA.setOnLongClickListener(changeSign);
        inputB.setOnLongClickListener(changeSign);
        inputC.setOnLongClickListener(changeSign);
        inputD.setOnLongClickListener(changeSign);
        inputE.setOnLongClickListener(changeSign);
        inputF.setOnLongClickListener(changeSign);

        // Removing the key listeners stops typing from a keyboard, so fields change only through
        // the keypad, the long-press sign flip or the clear dialog, while clicks still reach the
        // keypad listener.
        inputA.setKeyListener(null);
        inputB.setKeyListener(null);
        inputC.setKeyListener(null);
        inputD.setKeyListener(null);
        inputE.setKeyListener(null);
        inputF.setKeyListener(null);

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every failure lands in the catch below: an empty A, B, D or E makes the
                // substring end index negative and throws, and an empty C or F makes
                // Double.valueOf throw.
                try {
                    String inputAString = inputA.getText().toString();
                    String inputBString = inputB.getText().toString();
                    String inputCString = inputC.getText().toString();
                    String inputDString = inputD.getText().toString();
                    String inputEString = inputE.getText().toString();
                    String inputFString = inputF.getText().toString();

                    // Drops the display suffixes: A "5x²" becomes "5" and B "3x" becomes "3",
                    // which leaves plain numbers to parse.
                    inputAString = inputAString.substring(0, inputAString.length() - 2);
                    inputDString = inputDString.substring(0, inputDString.length() - 2);
                    inputBString = inputBString.substring(0, inputBString.length() - 1);
                    inputEString = inputEString.substring(0, inputEString.length() - 1);
                    coefficientA = Double.valueOf(inputAString);
                    coefficientB = Double.valueOf(inputBString);
                    coefficientC = Double.valueOf(inputCString);
                    coefficientD = Double.valueOf(inputDString);
                    coefficientE = Double.valueOf(inputEString);
                    coefficientF = Double.valueOf(inputFString);

                    // All-zero A, B and C are rejected with the same alert as a parse error; the
                    // labels are not applied yet, which does not matter for a zero test.
                    if (coefficientA == 0 && coefficientB == 0 && coefficientC == 0)
                        throw new Exception("Tutto 0");

                    // Applies the label signs: B "3x" with label " - " gives -3.0, while A and D
                    // already got their sign from the text.
                    if (x2SignAbove.getText().toString().compareTo(" - ") == 0)
                        coefficientB = coefficientB * -1;
                    if (x2SignBelow.getText().toString().compareTo(" - ") == 0)
                        coefficientE = coefficientE * -1;
                    if (xSignAbove.getText().toString().compareTo(" - ") == 0)
                        coefficientC = coefficientC * -1;
                    if (xSignBelow.getText().toString().compareTo(" - ") == 0)
                        coefficientF = coefficientF * -1;

                    // The six values travel to StudioActivity as extras under the keys "a" to "f".
                    Intent studiaf = new Intent(MainActivity.this, StudioActivity.class);
                    studiaf.putExtra("a", coefficientA);
                    studiaf.putExtra("b", coefficientB);
                    studiaf.putExtra("c", coefficientC);
                    studiaf.putExtra("d", coefficientD);
                    studiaf.putExtra("e", coefficientE);
                    studiaf.putExtra("f", coefficientF);
                    startActivity(studiaf);

                } catch (Exception x) {

                    // Any exception from the try block shows the same alert asking the user to
                    // check the coefficients, and the screen stays as it was.
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AppAlert);
                    alert.setTitle(getResources().getString(R.string.attenzione));
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage(getResources().getString(R.string.controllo_coefficenti));
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
       });

        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AppAlert);
                alert.setTitle(getResources().getString(R.string.informazioni));
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setMessage(getResources().getString(R.string.dati_informazioni));
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // prefs and prefsEditor are assigned here, before both the rate button and the automatic
        // call can reach showRatingDialog.
        prefs = getSharedPreferences("org.ralvitia.funzionirazionali", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The count is read before it is increased, so the first onCreate sees 0. With no answer
        // stored, the dialog appears once the stored count is above 2, from the fourth onCreate
        // on; after a no, it appears when the count is 20, 40 and so on.
        int aperture = prefs.getInt("Aperture", 0);
        boolean valSi = prefs.getBoolean("ValutatoSi", false);
        boolean valNo = prefs.getBoolean("ValutatoNo", false);

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                showRatingDialog();
            }
        });

        if ((!valSi && !valNo && aperture > 2) || (valNo && (aperture % 20) == 0))
            showRatingDialog();

        // Counted and committed on every onCreate, so recreating the activity also raises the
        // count.
        aperture++;
        prefsEditor.putInt("Aperture", aperture);
        prefsEditor.commit();

        // After confirmation, empties all six fields and resets all four sign labels to " + ", the
        // same state as a fresh screen.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.AppAlert);
                alert.setTitle(getResources().getString(R.string.attenzione));
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setMessage(getResources().getString(R.string.cancellare));

                alert.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        inputA.setText("");
                        inputB.setText("");
                        inputC.setText("");
                        inputD.setText("");
                        inputE.setText("");
                        inputF.setText("");
                        x2SignBelow.setText(" + ");
                        x2SignAbove.setText(" + ");
                        xSignBelow.setText(" + ");
                        xSignAbove.setText(" + ");
                    }
                });

                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // Opens the tutorial dialog from its own layout; all of its text views get the shared
        // typeface before it is shown.
        guideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(MainActivity.this, R.style.AppAlert);
                dialog.setContentView(R.layout.dialog_guida);
                dialog.setTitle("Tutorial");

                TextView titleview = dialog.findViewById(R.id.txtGuida);
                TextView text1 = dialog.findViewById(R.id.txtTesto1);
                TextView dianum = dialog.findViewById(R.id.txtNumDia);
                TextView diaden = dialog.findViewById(R.id.txtDemDia);
                TextView fx = dialog.findViewById(R.id.txtF);
                TextView text2 = dialog.findViewById(R.id.txtTesto2);
                TextView text3 = dialog.findViewById(R.id.txtTesto3);
                TextView text4 = dialog.findViewById(R.id.txtTesto4);
                TextView text5 = dialog.findViewById(R.id.txtTesto5);
                TextView text6 = dialog.findViewById(R.id.txtTesto6);
                TextView text7 = dialog.findViewById(R.id.txtTesto7);
                TextView text8 = dialog.findViewById(R.id.txtTesto8);
                TextView text9 = dialog.findViewById(R.id.txtTesto9);
                TextView text10 = dialog.findViewById(R.id.txtTesto10);
                TextView text11 = dialog.findViewById(R.id.txtTesto11);
                TextView text12 = dialog.findViewById(R.id.txtTesto12);
                titleview.setTypeface(typeface);
                text1.setTypeface(typeface);
                dianum.setTypeface(typeface);
                diaden.setTypeface(typeface);
                fx.setTypeface(typeface);
                text2.setTypeface(typeface);
                text3.setTypeface(typeface);
                text4.setTypeface(typeface);
                text5.setTypeface(typeface);
                text6.setTypeface(typeface);
                text7.setTypeface(typeface);
                text8.setTypeface(typeface);
                text9.setTypeface(typeface);
                text10.setTypeface(typeface);
                text11.setTypeface(typeface);
                text12.setTypeface(typeface);

                dialog.show();
            }
        });
    }
}
