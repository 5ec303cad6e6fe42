/*
 * Checks the study text and numbers that RationalFunction produces for (ax²+bx+c)/(dx²+ex+g), each
 * against a case worked by hand. It runs under Robolectric because the constructor takes the
 * application Context. The tests cover symmetry, asymptotes and holes, sign and domain, integrals
 * across poles, and extrema and inflection points.
 */
package org.ralvitia.funzionirazionali;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RationalFunctionTest {

    static RationalFunction f(double a, double b, double c, double d, double e, double g) {
        return new RationalFunction(a, b, c, d, e, g, RuntimeEnvironment.getApplication());
    }

    /**
     * With no newline, lastIndexOf gives -1 and the whole text is returned.
     */
    static String lastLine(String text) {
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    @Test
    public void symmetryIsTestedAtARandomPointAwayFromThePoles() {
        // (x²-1)/(x²-4) is zero at the test point 1: it must still read as even.
        for (int i = 0; i < 30; i++)
            assertEquals("La funzione è pari", lastLine(f(1, 0, -1, 1, 0, -4).symmetryString()));
        // x/(x²+1) is odd; (x+1)/(x²+1) is neither.
        assertEquals("La funzione è dispari", lastLine(f(0, 1, 0, 1, 0, 1).symmetryString()));
        assertEquals("La funzione non è né pari né dispari", lastLine(f(0, 1, 1, 1, 0, 1).symmetryString()));
    }

    @Test
    public void asymptotesAndIntersectionsLeaveOutAHole() {
        // Long division gives x²+3x+1 = (x+1)(x+2) - 1, so the oblique asymptote is y = x + 2; for
        // 1/(x²+1) the degrees give y = 0.
        assertEquals("\n- Verticale: x = -1.0\n- Obliquo: y = 1.0x + 2.0", f(1, 3, 1, 0, 1, 1).asymptotesString());
        assertEquals("\n- Orizzontale: y = 0.0", f(0, 0, 1, 1, 0, 1).asymptotesString());

        // (x-1)/((x-1)(x-2)): x=1 is a hole, neither an asymptote nor a crossing of the x axis.
        RationalFunction hole = f(0, 1, -1, 1, -3, 2);
        // The denominator's roots 1 and 2 come back as is, with a null third entry.
        assertArrayEquals(new Float[]{1f, 2f, null}, hole.verticalAsymptote());
        // Only the y-axis crossing is left: f(0) = -1/2.
        assertEquals("{ A(0 ; -0.5) }", hole.intersectionString());
    }

    @Test
    public void signStudyCoversEachDegreeCase() {
        // (x-1)/(x+1) is positive outside [-1;1]; 1/(x²+1) everywhere; (x-1)² everywhere except
        // its root.
        assertEquals("f(x) > 0 per x< -1.0 x> 1.0", f(0, 1, -1, 0, 1, 1).domainString());
        assertEquals("f(x) > 0 in tutto il dominio", f(0, 0, 1, 1, 0, 1).domainString());
        assertEquals("f(x) > 0 per ogni x tranne x= 1.0", f(1, -2, 1, 0, 0, 1).domainString());
        // (-x²+1)/(-2) is positive outside its roots.
        assertEquals("f(x) > 0 per x< -1.0 x> 1.0", f(-1, 0, 1, 0, 0, -2).domainString());
        // The domain of 1/(x-1) drops x = 1; 1/(x²+1) has no pole, so the domain is R.
        assertEquals("R - { x=1.0 }", f(0, 0, 1, 0, 1, -1).rootsString());
        assertEquals("R", f(0, 0, 1, 1, 0, 1).rootsString());
    }

    @Test
    public void integralsStepOverThePoles() {
        // 1/x on [-1;2]: the parts on either side of the pole cancel down to ln 2.
        assertEquals(0.693, f(0, 0, 1, 0, 1, 0).integrate(-1.0, 2.0), 0.002);
        // Poles at an endpoint, here 0 for 1/x and 1 for 1/(x²-1), must still give a finite
        // number.
        assertTrue(Double.isFinite(f(0, 0, 1, 0, 1, 0).integrate(0.0, 1.0)));
        assertTrue(Double.isFinite(f(0, 0, 1, 1, 0, -1).integrate(-2.0, 1.0)));
        // |1/(x²-1)| on [-0.5;0.5] is ln 3.
        assertEquals(1.099, f(0, 0, 1, 1, 0, -1).integrateAbs(-0.5, 0.5), 0.002);
    }

    @Test
    public void extremaAndInflectionsAreFoundAndMarked() {
        // For x/(x²+1), f' = (1-x²)/(x²+1)² vanishes at ±1 with f(1) = 0.5, and f'' vanishes at 0
        // and ±√3 ≈ ±1.732.
        RationalFunction r = f(0, 1, 0, 1, 0, 1);
        assertEquals("Max(1.0)=0.5", r.maxString());
        assertEquals("Min(-1.0)=-0.5", r.minString());
        assertEquals("[-1.0, 1.0]", r.roundedExtrema().toString());
        assertEquals("f''(x) = 0 in x= -1.732 x= 0.0 x= 1.732 \n\nPunti di flesso: x= -1.732 x= 0.0 x= 1.732 ", r.inflectionPointsString());
        List<String> labels = new ArrayList<>();
        for (LabeledValue point : r.getPoints())
            labels.add(point.label);
        // Points come in the order maximum, minimum, then the three inflections.
        assertEquals(List.of("Max", "Min", "F", "F", "F"), labels);

        // f'' of 1/(x²-1) never reaches zero.
        assertEquals("Nessun punto di flesso", f(0, 0, 1, 1, 0, -1).inflectionPointsString());
        // Two poles and a zero constant term in the numerator or in the denominator.
        assertEquals("f''(x) = 0 in  x=0.0\n\nPunti di flesso:  x=0.0", f(0, 1, 0, 1, 0, -1).inflectionPointsString());
        assertEquals("f''(x) = 0 in  x=-3.847\n\nPunti di flesso:  x=-3.847", f(0, 1, 1, 1, -1, 0).inflectionPointsString());
    }
}
