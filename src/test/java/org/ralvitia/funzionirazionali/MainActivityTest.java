/*
 * Robolectric tests of the main screen, where coefficients A to F are typed through a keypad
 * dialog: A to C form the numerator and D to F the denominator. Each test starts from a fresh
 * activity built in setUp and drives it through the Tastiera helpers, as a tap and key presses
 * would. latestAlert, click and message are static so that the other test classes reuse them.
 * Together the tests cover the opening state, the keypad's editing rules, the sign labels and long
 * presses, the study intent and its checks, the clear, info and guide dialogs, and the rating
 * prompt kept in shared preferences.
 */
package org.ralvitia.funzionirazionali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The cast holds only when the newest dialog is an AlertDialog, not a keypad or guide dialog.
     */
    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs whatever the button posted before the test asserts.
     */
    static void click(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        Tastiera.idle();
    }

    /**
     * Reads the standard message TextView of an AlertDialog.
     */
    static String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherOpensMainScreenWithEmptyFieldsAndPlusLabels() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first activity that answers the launcher intent must be the main screen.
        assertEquals(MainActivity.class.getName(), context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name);

        for (TextView field : new TextView[]{main.inputA, main.inputB, main.inputC, main.inputD, main.inputE, main.inputF})
            assertEquals("", field.getText().toString());
        for (TextView label : new TextView[]{main.x2SignAbove, main.xSignAbove, main.x2SignBelow, main.xSignBelow})
            assertEquals(" + ", label.getText().toString());
        assertNotNull(main.typeface);
        // The loaded typeface is the same object the title uses.
        assertSame(main.typeface, main.titleView.getTypeface());
    }

    @Test
    public void keypadMovesTheMinusOfBIntoItsLabel() {
        // Tapping a field opens its keypad, titled with that coefficient's letter.
        Dialog keypad = Tastiera.open(main.inputB);
        assertEquals("Coefficiente 'B'", ((TextView) keypad.findViewById(R.id.txtTitoloDialog)).getText().toString());
        // Keys minus, 3, OK: the field keeps only "3x" and the minus moves into the sign label
        // between the x² and x terms.
        Tastiera.press(keypad, "-3o");
        assertEquals("3x", main.inputB.getText().toString());
        assertEquals(" - ", main.x2SignAbove.getText().toString());

        keypad = Tastiera.open(main.inputB);
        // Reopening rebuilds the signed value -3 from the label and the field.
        assertEquals("-3", ((TextView) keypad.findViewById(R.id.txtvalore)).getText().toString());
    }

    @Test
    public void keypadKeysFollowThePointMinusAndDeleteRules() {
        Dialog keypad = Tastiera.open(main.inputA);
        TextView value = keypad.findViewById(R.id.txtvalore);
        String empty = main.getString(R.string.vuoto);
        // An empty keypad shows the vuoto string rather than "".
        assertEquals(empty, value.getText().toString());

        // A leading point becomes "0." and a second point is ignored.
        Tastiera.press(keypad, "..");
        assertEquals("0.", value.getText().toString());
        // Minus toggles the sign at the front whatever the cursor position: "0.5" turns into
        // "-0.5" and back into "0.5".
        Tastiera.press(keypad, "5-");
        assertEquals("-0.5", value.getText().toString());
        Tastiera.press(keypad, "-");
        assertEquals("0.5", value.getText().toString());
        // Delete removes one character; a long press clears everything.
        keypad.findViewById(R.id.btncanc).performClick();
        assertEquals("0.", value.getText().toString());
        keypad.findViewById(R.id.btncanc).performLongClick();
        assertEquals(empty, value.getText().toString());
        Tastiera.press(keypad, "-.");
        assertEquals("-0.", value.getText().toString());

        keypad.findViewById(R.id.btncanc).performLongClick();
        // Minus then OK on an empty value stores coefficient 1 with a minus sign, shown as "-1x²".
        Tastiera.press(keypad, "-o");
        assertEquals("-1x²", main.inputA.getText().toString());

        // OK on an empty keypad leaves the field empty.
        Tastiera.enter(main.inputC, "");
        assertEquals("", main.inputC.getText().toString());
    }

    @Test
    public void keypadArrowsOpenTheNeighbouringField() {
        Dialog keypad = Tastiera.open(main.inputC);
        Tastiera.press(keypad, "7");
        // The forward arrow saves 7 into C and opens D's keypad.
        keypad.findViewById(R.id.btnavanti).performClick();
        Tastiera.idle();
        assertEquals("7", main.inputC.getText().toString());
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("Coefficiente 'D'", ((TextView) next.findViewById(R.id.txtTitoloDialog)).getText().toString());

        // The back arrow from D reopens C's keypad.
        next.findViewById(R.id.btnindietro).performClick();
        Tastiera.idle();
        assertEquals("Coefficiente 'C'", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitoloDialog)).getText().toString());

        Dialog first = Tastiera.open(main.inputA);
        first.findViewById(R.id.btnindietro).performClick();
        Tastiera.idle();
        // A has no previous field, so back only closes its keypad and opens nothing new.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertFalse(first.isShowing());
    }

    @Test
    public void longPressFlipsTheSignWithAToast() {
        Tastiera.enter(main.inputA, "2");
        main.inputA.performLongClick();
        // A long press flips the sign, and the toast shows it with an explicit "+" or "-".
        assertEquals("-2x²", main.inputA.getText().toString());
        assertEquals("Segno cambiato: -2x²", ShadowToast.getTextOfLatestToast());
        main.inputA.performLongClick();
        assertEquals("Segno cambiato: +2x²", ShadowToast.getTextOfLatestToast());

        Tastiera.enter(main.inputF, "5");
        main.inputF.performLongClick();
        // For F the sign goes to the label in front of it, while the field still shows "5".
        assertEquals(" - ", main.xSignBelow.getText().toString());
        assertEquals("5", main.inputF.getText().toString());
        assertEquals("Segno cambiato: -5", ShadowToast.getTextOfLatestToast());

        main.inputD.performLongClick();
        // On an empty field a long press changes nothing and asks for a value.
        assertEquals("", main.inputD.getText().toString());
        assertEquals("Inserisci un valore per D", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studyButtonStartsTheStudyWithSignedValues() {
        Intent study = Tastiera.study("1", "-2", "-3", "4", "-5", "6");
        assertEquals(StudioActivity.class.getName(), study.getComponent().getClassName());
        double[] expected = {1, -2, -3, 4, -5, 6};
        for (int i = 0; i < 6; i++)
            assertEquals(expected[i], study.getDoubleExtra(String.valueOf((char) ('a' + i)), 99), 0);
    }

    @Test
    public void studyButtonWarnsOnAnEmptyFieldOrAZeroNumerator() {
        // An empty F starts nothing, so the helper returns null and an alert explains.
        assertNull(Tastiera.study("1", "2", "3", "4", "5", ""));
        assertEquals(main.getString(R.string.controllo_coefficenti), message(latestAlert()));

        // A numerator of zero is refused with the same alert.
        assertNull(Tastiera.study("0", "0", "0", "1", "1", "1"));
        assertEquals(main.getString(R.string.controllo_coefficenti), message(latestAlert()));
    }

    @Test
    public void clearAsksAndOnYesEmptiesFieldsAndLabels() {
        Tastiera.enter(main.inputB, "-4");
        main.cancelButton.performClick();
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // Answering No keeps the value; the field still shows "4x" for -4.
        assertEquals("4x", main.inputB.getText().toString());

        main.cancelButton.performClick();
        assertEquals(main.getString(R.string.cancellare), message(latestAlert()));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", main.inputB.getText().toString());
        // Yes empties the fields and puts each sign label back to " + ".
        assertEquals(" + ", main.x2SignAbove.getText().toString());
    }

    @Test
    public void infoAndGuideOpenTheirDialogs() {
        main.infoButton.performClick();
        assertEquals(main.getString(R.string.dati_informazioni), message(latestAlert()));

        main.guideButton.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide is a custom dialog whose text uses the same typeface.
        assertSame(main.typeface, ((TextView) guide.findViewById(R.id.txtTesto12)).getTypeface());
    }

    @Test
    public void rateAnswersAreStoredAndYesOpensTheStorePage() {
        SharedPreferences prefs = main.prefs;
        main.rateButton.performClick();
        click(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
        // The neutral answer stores no choice.
        assertFalse(prefs.contains("ValutatoSi"));

        main.rateButton.performClick();
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("ValutatoNo", false));

        main.rateButton.performClick();
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("ValutatoSi", false));
        // The default of true shows that ValutatoNo is stored as false after a Yes, not merely
        // missing.
        assertFalse(prefs.getBoolean("ValutatoNo", true));
        Intent store = shadowOf(main).getNextStartedActivity();
        // Yes opens the store page for the package through a market URI.
        assertEquals("market://details?id=org.ralvitia.funzionirazionali", store.getDataString());

        main.rateButton.performClick();
        // Once rated, the button shows a thank-you message instead of the question.
        assertEquals(main.getString(R.string.opinione), message(latestAlert()));
    }

    /**
     * Resets the stored answers, sets the opening count, clears the dialog history so that only
     * this opening's dialogs count, and reports whether launching shows any dialog; commit()
     * writes at once, so the new activity reads these values.
     */
    static boolean promptsAtOpening(int opened, String answer) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("org.ralvitia.funzionirazionali", Context.MODE_PRIVATE).edit().clear();
        if (answer != null)
            editor.putBoolean(answer, true);
        editor.putInt("Aperture", opened).commit();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        return ShadowDialog.getLatestDialog() != null;
    }

    @Test
    public void ratingPromptFollowsTheOpeningCount() {
        // With no answer stored: none at 2 openings, a prompt at 3.
        assertFalse(promptsAtOpening(2, null));
        assertTrue(promptsAtOpening(3, null));
        // After No: none at 21, a prompt again at 40; after Yes, none at 40.
        assertFalse(promptsAtOpening(21, "ValutatoNo"));
        assertTrue(promptsAtOpening(40, "ValutatoNo"));
        assertFalse(promptsAtOpening(40, "ValutatoSi"));
    }
}
