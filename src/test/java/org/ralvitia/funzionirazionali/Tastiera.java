package org.ralvitia.funzionirazionali;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Enters coefficients the way a user does: a tap on the field, then the keypad's keys. */
final class Tastiera {
    private static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    static Dialog open(EditText field) {
        field.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses one key per character: a digit, '-' or '.'; 'o' is OK. */
    static void press(Dialog keypad, String keys) {
        for (char key : keys.toCharArray()) {
            int id = key == '-' ? R.id.btn_meno : key == '.' ? R.id.btnvirgola : key == 'o' ? R.id.btnok : DIGITS[key - '0'];
            keypad.findViewById(id).performClick();
        }
        idle();
    }

    static void enter(EditText field, String keys) {
        press(open(field), keys + "o");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the main screen's study button starts, for the values A to F. */
    static Intent study(String... values) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText[] fields = {main.inputA, main.inputB, main.inputC, main.inputD, main.inputE, main.inputF};
        for (int i = 0; i < fields.length; i++)
            enter(fields[i], values[i]);
        main.mainButton.performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
