/*
 * Models a rational function whose numerator and denominator are polynomials of degree at most
 * two, given as six coefficients, and produces the numbers and display strings of a function
 * study: derivatives, the set where f is positive, intercepts, asymptotes, extremes, inflection
 * points, parity and definite integrals. The constructor fixes both degrees and finds the real
 * roots of the denominator, which later methods read to step around or leave out poles; rootCount
 * tells them which root case holds. The derivative code shares three coefficients, auxA, auxB and
 * auxC, which form the numerator of f' over the squared denominator, and builds from them the
 * cubic numerator of f'' over the cubed denominator. Several string methods also add to shared
 * state as a side effect, putting labelled points into points and candidate stationary x values
 * into extrema, so getPoints and roundedExtrema return only what earlier calls have added.
 */
package org.ralvitia.funzionirazionali;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import static java.lang.Math.abs;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class RationalFunction {

    /**
     * Comparing one of these with a numeric literal unboxes it, while == between two Double
     * objects compares references; many equality tests below therefore call doubleValue() on both
     * sides.
     */
    Double numeratorQuadratic, numeratorLinear, numeratorConstant, denominatorQuadratic, denominatorLinear, denominatorConstant;
    /**
     * numeratorDegree is -1 for the zero polynomial; denominatorDegree ranges from 0 to 2.
     */
    int numeratorDegree, denominatorDegree;
    /**
     * firstRoot is never above secondRoot when both are set; both stay null when the denominator
     * has no real root, and secondRoot stays null for a linear denominator.
     */
    Double firstRoot, secondRoot;
    /**
     * Holds the same denominator roots as a list of zero, one or two entries; symmetryString and
     * intersectionString scan it to avoid poles.
     */
    ArrayList<Double> roots = new ArrayList<>();
    /**
     * computeRoots sets this on every path: 0 means two denominator roots (possibly equal), 1
     * means one root, -1 means none, so the value is a case flag rather than a count.
     */
    int rootCount = 0;
    Context context;
    /**
     * Nothing removes entries, so calling a string method twice adds its points twice; getPoints
     * hands out this same list.
     */
    ArrayList<LabeledValue> points = new ArrayList<>();
    /**
     * A TreeSet, so the candidates are kept sorted and each value once, even when findMaximum and
     * findMinimum both add the same x.
     */
    Set<Double> extrema;

    /**
     * Stores the coefficients, derives both degrees and then computes the denominator roots; the
     * root search branches on denominatorDegree, so it must run after the degree is set.
     */
    public RationalFunction(Double numeratorQuadratic, Double numeratorLinear, Double numeratorConstant, Double denominatorQuadratic, Double denominatorLinear, Double denominatorConstant, Context context) {
        this.numeratorQuadratic = numeratorQuadratic;
        this.numeratorLinear = numeratorLinear;
        this.numeratorConstant = numeratorConstant;
        this.denominatorQuadratic = denominatorQuadratic;
        this.denominatorLinear = denominatorLinear;
        this.denominatorConstant = denominatorConstant;
        this.context = context;

        if (denominatorQuadratic != 0) {
            this.denominatorDegree = 2;
        } else {
            if (denominatorLinear != 0) {
                this.denominatorDegree = 1;
            } else {
                this.denominatorDegree = 0;
                // A denominator whose coefficients are all zero becomes the constant 1.0, so
                // evaluate and the formulas below see the numerator alone instead of dividing by a
                // zero polynomial.
                if (denominatorConstant == 0)
                    this.denominatorConstant = 1.0;
            }
        }

        // Degree -1 marks a zero numerator; horizontalAsymptote then reports y = 0 and
        // intersectionString takes its separate branch for a zero constant term.
        if (numeratorQuadratic != 0)
            this.numeratorDegree = 2;
        else {
            if (numeratorLinear != 0)
                this.numeratorDegree = 1;
            else {
                if (numeratorConstant != 0)
                    this.numeratorDegree = 0;
                else
                    this.numeratorDegree = -1;
            }
        }

        // computeRoots reads denominatorDegree, so it has to follow the degree selection above.
        computeRoots();

        this.extrema = new TreeSet<>();

        // Resets the static counter advanced by nextPointLabel, so the intercept letters of the
        // newest function start again from A.
        labelIndex = 0;
    }

    /**
     * Solves the denominator for real roots with the quadratic formula or, when it is linear, as
     * −denominatorConstant/denominatorLinear; each root also goes into roots and, as an x-axis
     * point labelled x1 or x2, into points. Example: 2x² − 2x − 4 has delta 4 + 32 = 36, giving (2
     * − 6)/4 = −1 and (2 + 6)/4 = 2.
     */
    private void computeRoots() {
        if (denominatorDegree == 2) {
            Double delta = pow(denominatorLinear, 2) - 4 * denominatorQuadratic * denominatorConstant;
            if (delta >= 0) {
                firstRoot = (-denominatorLinear - sqrt(delta)) / (2 * denominatorQuadratic);
                secondRoot = (-denominatorLinear + sqrt(delta)) / (2 * denominatorQuadratic);
                // With a negative denominatorQuadratic the minus-root of the formula comes out
                // larger, so the pair is swapped to keep firstRoot below secondRoot.
                if (firstRoot > secondRoot) {
                    Double temp = secondRoot;
                    secondRoot = firstRoot;
                    firstRoot = temp;
                }
                // Zero stands for the two-root case; with delta exactly 0 both roots are equal and
                // both are still stored.
                rootCount = 0;
                roots.add(firstRoot);
                roots.add(secondRoot);

                // These points are added inside the constructor, before any string method runs, so
                // the denominator roots come first in points.
                points.add(new LabeledValue(firstRoot.floatValue(),
                        0,
                        "x1"));
                points.add(new LabeledValue(secondRoot.floatValue(),
                        0,
                        "x2"));
                // The early returns leave the final assignment to a quadratic with negative delta
                // and to a constant denominator.
                return;
            }
        } else if (denominatorDegree == 1) {
            // Root of denominatorLinear·x + denominatorConstant; for 2x + 3 this gives −1.5.
            firstRoot = -denominatorConstant / denominatorLinear;
            rootCount = 1;
            roots.add(firstRoot);

            points.add(new LabeledValue(firstRoot.floatValue(),
                    0,
                    "x1"));
            return;
        }
        // Reached for a quadratic with negative delta and for a constant denominator; firstRoot
        // and secondRoot then stay null.
        rootCount = -1;
    }

    /**
     * Formats the numerator of f'' with three decimals. For a non-constant denominator D, f' =
     * (auxA x² + auxB x + auxC)/D², and differentiating again gives (a x³ + b x² + c x + d)/D³,
     * whose coefficients are built here; denominatorCubedString supplies the matching denominator
     * text.
     */
    String secondDerivativeString() {
        String secondDerivativeString = "";

        if (denominatorDegree != 0) {
            // auxA, auxB and auxC are the x², x and constant coefficients of N'D − ND', with N the
            // numerator and D the denominator; the x³ terms cancel. Example: N = x², D = x + 1
            // gives auxA = 1, auxB = 2, auxC = 0, so f' = (x² + 2x)/(x + 1)².
            Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
            Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
            Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

            // Expanding M'D − 2MD', with M the numerator of f', gives these four coefficients; a
            // and b carry the factor denominatorQuadratic, so both vanish for a linear
            // denominator. Continuing the example, N = x² over D = x + 1 gives a = b = c = 0 and d
            // = 2, so f'' = 2/(x + 1)³.
            Double a = -2 * auxA * denominatorQuadratic;
            Double b = -3 * auxB * denominatorQuadratic;
            Double c = 2 * auxA * denominatorConstant - auxB * denominatorLinear - 4 * auxC * denominatorQuadratic;
            Double d = auxB * denominatorConstant - 2 * auxC * denominatorLinear;

            // Rounding to three decimals happens before the sign tests, so a coefficient whose
            // size is below 0.0005 becomes 0 and is left out of the text.
            a = ((double) Math.round(a * 1000)) / 1000;
            b = ((double) Math.round(b * 1000)) / 1000;
            c = ((double) Math.round(c * 1000)) / 1000;
            d = ((double) Math.round(d * 1000)) / 1000;

            // The leading term carries its own sign and no '+', while later terms get an explicit
            // '+ ' or '- ' followed by the absolute value; when the leading terms are zero the
            // text starts with that sign, as in '+ 2.0' for the example above.
            if (a != 0)
                secondDerivativeString += (a + "x³ ");
            if (b > 0)
                secondDerivativeString += ("+ " + b + "x² ");
            if (b < 0)
                secondDerivativeString += ("- " + Math.abs(b) + "x² ");
            if (c > 0)
                secondDerivativeString += ("+ " + c + "x ");
            if (c < 0)
                secondDerivativeString += ("- " + Math.abs(c) + "x ");
            if (d > 0)
                secondDerivativeString += ("+ " + d);
            if (d < 0)
                secondDerivativeString += ("- " + Math.abs(d));
            // Appends '0' only when all four rounded coefficients are zero, so the text is never
            // empty.
            if (a == 0 && b == 0 && (d == 0 & c == 0))
                secondDerivativeString += ("0");
        }
        else {
            // A constant denominator w makes f a polynomial divided by w, whose second derivative
            // is the constant 2·numeratorQuadratic/w; for example (3x² + x)/2 gives 3.0, and
            // denominatorCubedString shows '1' in this case.
            Double secondDerivativeConstant = numeratorQuadratic * 2 / denominatorConstant;

            secondDerivativeConstant = ((double) Math.round(secondDerivativeConstant * 1000)) / 1000;

            secondDerivativeString += secondDerivativeConstant;
        }
        return secondDerivativeString;
    }

    /**
     * Writes the numerator with the same sign convention as the derivative strings but with
     * unrounded coefficients; an all-zero numerator gives an empty string. Example: 2x² − 3
     * becomes '2.0x² - 3.0'.
     */
    String numeratorString() {
        String numeratorString = "";
        if (numeratorQuadratic != 0)
            numeratorString += (numeratorQuadratic + "x² ");
        if (numeratorLinear > 0)
            numeratorString += ("+ " + numeratorLinear + "x ");
        if (numeratorLinear < 0) {
            numeratorString += ("- " + Math.abs(numeratorLinear) + "x ");
        }
        if (numeratorConstant > 0) {
            numeratorString += ("+ " + numeratorConstant);
        }
        if (numeratorConstant < 0) {
            numeratorString += ("- " + Math.abs(numeratorConstant));
        }
        return numeratorString;
    }

    /**
     * Returns the numerator of f', to be shown over denominatorSquaredString, or the whole
     * derivative when the denominator is constant.
     */
    String firstDerivativeString() {
        String firstDerivativeString = "";

        if (denominatorDegree != 0) {
            Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
            Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
            Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

            Double a = ((double) Math.round(auxA * 1000)) / 1000;
            Double b = ((double) Math.round(auxB * 1000)) / 1000;
            Double c = ((double) Math.round(auxC * 1000)) / 1000;

            // With auxA = 1, auxB = 2 and auxC = 0 this builds '1.0x² + 2.0x '.
            if (a != 0)
                firstDerivativeString += (a + "x² ");
            if (b > 0)
                firstDerivativeString += ("+ " + b + "x ");
            if (b < 0)
                firstDerivativeString += ("- " + Math.abs(b) + "x ");
            if (c > 0)
                firstDerivativeString += ("+ " + c);
            if (c < 0)
                firstDerivativeString += ("- " + Math.abs(c));
            if (a == 0 && b == 0 && c == 0)
                firstDerivativeString += ("0");
        } else {
            // With a constant denominator w, f' = (2·numeratorQuadratic·x + numeratorLinear)/w.
            // The quotients are rounded first and then doubled, so numeratorQuadratic/w = 1/3
            // becomes 0.333 and prints as 0.666.
            if (numeratorQuadratic != 0) {
                Double a = (numeratorQuadratic / denominatorConstant);
                Double b = (numeratorLinear / denominatorConstant);

                a = ((double) Math.round(a * 1000)) / 1000;
                b = ((double) Math.round(b * 1000)) / 1000;

                if (b != 0)
                    firstDerivativeString = 2 * a + "x + " + b;
                else
                    firstDerivativeString = 2 * a + "x";
            } else {
                // Without an x² term the derivative is the constant numeratorLinear/w, and with
                // neither term it is 0.
                if (numeratorLinear != 0) {
                    Double constant = numeratorLinear / denominatorConstant;
                    constant = ((double) Math.round(constant * 1000)) / 1000;
                    firstDerivativeString += constant;
                } else {
                    firstDerivativeString = "0";
                }
            }
        }
        return firstDerivativeString;
    }

    /**
     * Tests parity at one random integer t by comparing f(t) with f(−t), and prefixes the result
     * with both values rounded to three decimals; the label rests on that single pair of values.
     */
    String symmetryString() {
        String result = context.getResources().getString(R.string.fnosimmetria);
        Random random = new Random();
        int testPoint;
        boolean sameFunctionValue;
        do {
            sameFunctionValue = false;
            // nextInt(4) returns 0 to 3, so t is 1, 2, 3 or 4.
            testPoint = random.nextInt(4) + 1;
            // A draw is repeated when some denominator root truncates to t or −t, which keeps a
            // root lying exactly at ±t out of the evaluation. There are at most two roots, so at
            // most two of the four values are ruled out. Example: roots −2.5 and 1.0 truncate to
            // −2 and 1, leaving t = 3 or 4.
            for (Double root : roots) {
                if (((int) root.doubleValue()) == testPoint | ((int) root.doubleValue()) == -testPoint) {
                    sameFunctionValue = true;
                    break;
                }
            }
        }
        while (sameFunctionValue);
        // Exact double equality: two values that differ only by rounding error go on to the odd
        // test.
        if (evaluate((double)testPoint).doubleValue() == evaluate((double) -testPoint).doubleValue())
            result = context.getResources().getString(R.string.fpari);
        // The right side is unboxed, so this compares numerically. It runs only when the even
        // test fails, so f(t) = f(−t) = 0 stays even.
        else if (evaluate((double)testPoint) == -evaluate((double) -testPoint))
            result = context.getResources().getString(R.string.fdispari);
        // The final text puts the two sampled values first, then a newline, then the resource text
        // chosen above; a value such as 1.23456 is shown as 1.235.
        result = "f(-" + testPoint + ")=" + Math.round(evaluate((double) -testPoint) * 1000) / 1000d + " " + "f(" + testPoint + ")=" + Math.round(evaluate((double) testPoint) * 1000) / 1000d + "\n" + result;
        return result;
    }

    /**
     * Joins the vertical, horizontal and oblique results into one text, each on a new line
     * starting with '- ', and falls back to the no-asymptote resource when none applies.
     */
    public String asymptotesString() {
        String asymptotesString = "";
        boolean presenceOfAsymptotes = false;

        // verticalAsymptote returns {count, x…}, so index 0 bounds the loop and the positions
        // start at index 1.
        Float []verticalAsymptotes = verticalAsymptote();
        // Each position is rounded to three decimals in float arithmetic before it is printed.
        for (int i = 0; i < verticalAsymptotes[0]; i++) {
            asymptotesString += "\n- "+ context.getResources().getString(R.string.asi_verticale) + Math.round(verticalAsymptotes[i+1] * 1000) / 1000f;
            presenceOfAsymptotes = true;
        }
        // Index 0 is 1 when a horizontal asymptote exists and -1 otherwise; index 1 holds its y
        // value.
        float []horizontalAsymptotes = horizontalAsymptote();
        if (horizontalAsymptotes[0] == 1) {
            asymptotesString += "\n- "+context.getResources().getString(R.string.asi_orizzontale)+ Math.round(horizontalAsymptotes[1] * 1000) / 1000f;
            presenceOfAsymptotes = true;
        }
        // The array is {flag, slope, intercept}; the intercept gets its own sign word and is left
        // out when it is zero, so slope 1 and intercept −2 print as '1.0x - 2.0'.
        float []obliqueAsymptotes = obliqueAsymptote();
        if (obliqueAsymptotes[0] == 1) {
            asymptotesString += "\n- "+context.getResources().getString(R.string.asi_obbliguo) + Math.round(obliqueAsymptotes[1] * 1000) / 1000f + "x";
            presenceOfAsymptotes = true;

            if (obliqueAsymptotes[2] > 0)
                asymptotesString += (" + " + Math.round(obliqueAsymptotes[2] * 1000) / 1000f);
            else if (obliqueAsymptotes[2] < 0) {
                asymptotesString += (" - " + Math.abs(Math.round(obliqueAsymptotes[2] * 1000) / 1000f));
            }
        }
        // The flag stays false only when none of the three cases added text, and then the whole
        // result is the no-asymptote resource.
        if (!presenceOfAsymptotes)
            asymptotesString = context.getResources().getString(R.string.no_asi);

        return asymptotesString;
    }

    /**
     * Builds, after a fixed prefix, the set of x where numerator and denominator have the same
     * sign, that is where f(x) > 0; intervals are joined by ' : ' or a space. The conditions of
     * the blocks below on the leading coefficients exclude one another, so at most one applies; a
     * constant over a constant, or a zero numerator, matches none and returns the prefix alone.
     */
    String domainString() {
        String domainString = context.getResources().getString(R.string.fxper);

        // Local copies rounded to three decimals, so the printed bounds and the comparisons below
        // use the same values while the fields keep full precision; a copy stays null when that
        // root does not exist.
        Double firstRoot_ = firstRoot, secondRoot_ = secondRoot;
        if (firstRoot_ != null)
            firstRoot_ = ((double) Math.round(firstRoot_ * 1000) / 1000);
        if (secondRoot_ != null)
            secondRoot_ = ((double) Math.round(secondRoot_ * 1000) / 1000);

        // Numeratore e denominatore di secondo grado
        if(numeratorQuadratic != 0 && denominatorQuadratic != 0){
            // The discriminants tell whether each factor changes sign at all: with a negative
            // delta a quadratic keeps the sign of its leading coefficient for every x.
            Double numDelta = numeratorLinear * numeratorLinear - 4 * numeratorQuadratic * numeratorConstant;
            Double denDelta = denominatorLinear * denominatorLinear - 4 * denominatorQuadratic * denominatorConstant;
            // Neither factor has a real root, so f has one sign throughout: positive for equal
            // leading signs, negative otherwise, and a whole-line resource text replaces the
            // prefix.
            if(numDelta<0 && denDelta<0){
                if((numeratorQuadratic > 0 && denominatorQuadratic > 0) || (numeratorQuadratic < 0 && denominatorQuadratic < 0)) {
                    domainString = context.getResources().getString(R.string.tuttodominio);
                }
                if((numeratorQuadratic > 0 && denominatorQuadratic < 0) || (numeratorQuadratic < 0 && denominatorQuadratic > 0)) {
                    domainString = context.getResources().getString(R.string.tuttodominiominore);
                }
            }
            // Only the denominator changes sign. With equal leading signs f is positive outside
            // its roots, otherwise between them; for example (x² + 1)/(x² − 1) appends 'x<-1.0 :
            // x>1.0'.
            if(numDelta<0 && denDelta>=0) {
                if((numeratorQuadratic > 0 && denominatorQuadratic > 0) || (numeratorQuadratic < 0 && denominatorQuadratic < 0)) {
                    domainString += "x<" + firstRoot_ + " : x>" + secondRoot_;
                }
                if((numeratorQuadratic > 0 && denominatorQuadratic < 0) || (numeratorQuadratic < 0 && denominatorQuadratic > 0)) {
                    domainString += (firstRoot_ + "<x<" + secondRoot_);
                }
            }
            // Mirror case: only the numerator changes sign, so its roots, sorted and rounded here,
            // take the place of the denominator roots.
            if(numDelta>=0 && denDelta<0) {
                Double x1 = ((-numeratorLinear - sqrt(numDelta)) / (2 * numeratorQuadratic));
                Double x2 = ((-numeratorLinear + sqrt(numDelta)) / (2 * numeratorQuadratic));
                if (x1 > x2) {
                    Double temp = x1;
                    x1 = x2;
                    x2 = temp;
                }
                x1 = ((double) Math.round(x1 * 1000) / 1000);
                x2 = ((double) Math.round(x2 * 1000) / 1000);
                if((numeratorQuadratic > 0 && denominatorQuadratic > 0) || (numeratorQuadratic < 0 && denominatorQuadratic < 0)) {
                    domainString += "x<" + x1 + " : x>" + x2;
                }
                if((numeratorQuadratic > 0 && denominatorQuadratic < 0) || (numeratorQuadratic < 0 && denominatorQuadratic > 0)) {
                    domainString += (x1 + "<x<" + x2);
                }
            }
            // Both factors change sign. With equal leading signs f is positive where an even
            // number of the four roots xn1 ≤ xn2 and firstRoot_ ≤ secondRoot_ lie to the right of
            // x, and with opposite signs where an odd number do; the branches compare the two
            // pairs to decide which intervals to print.
            if(numDelta>=0 && denDelta>=0){
                Double xn1 = ((-numeratorLinear - sqrt(numDelta)) / (2 * numeratorQuadratic));
                Double xn2 = ((-numeratorLinear + sqrt(numDelta)) / (2 * numeratorQuadratic));
                if (xn1 > xn2) {
                    Double temp = xn1;
                    xn1 = xn2;
                    xn2 = temp;
                }
                xn1 = ((double) Math.round(xn1 * 1000) / 1000);
                xn2 = ((double) Math.round(xn2 * 1000) / 1000);
                // Both leading coefficients positive: f is positive left of the smallest root and
                // right of the largest, so the text opens with 'x<' the smaller of xn1 and
                // firstRoot_ and closes with 'x>' the larger of xn2 and secondRoot_, with any
                // inner interval between.
                if((numeratorQuadratic > 0 && denominatorQuadratic > 0)) {
                    if(xn1 <= firstRoot_)
                        domainString += ("x<" + xn1);
                    else
                        domainString += ("x<" + firstRoot_);
                    domainString += (" :");
                    // Example: (x² − 5x + 4)/(x² − 5x + 6) has xn1 = 1, xn2 = 4 and denominator
                    // roots 2 and 3; only this nested test fires, giving 'x<1.0 :2.0<x<3.0
                    // :x>4.0'.
                    if(firstRoot_>=xn1 && secondRoot_<=xn2)
                        domainString += (firstRoot_ + "<x<" + secondRoot_ + " :");
                    if(firstRoot_>=xn1 && secondRoot_>xn2 && firstRoot_<xn2)
                        domainString += (firstRoot_ + "<x<" + xn2 + " :");
                    if(firstRoot_<xn1 && secondRoot_<=xn2 && secondRoot_>xn1)
                        domainString += (xn1 + "<x<" + secondRoot_ + " :");
                    if(firstRoot_<xn1 && secondRoot_>xn2)
                        domainString += (xn1 + "<x<" + xn2 + " :");

                    if(secondRoot_<xn1)
                        domainString += (" " + secondRoot_ + "<x<" + xn1 + " :");
                    if(firstRoot_>xn2)
                        domainString += (xn2 + "<x<" + firstRoot_ + " :");

                    if(xn2>=secondRoot_)
                        domainString += ("x>" + xn2);
                    else
                        domainString += ("x>" + secondRoot_);
                }
                // Both leading coefficients negative: their product is again positive, so the same
                // layout is produced with the tests written the other way round.
                if((numeratorQuadratic < 0 && denominatorQuadratic < 0)) {
                    if(firstRoot_<=xn1)
                        domainString += ("x< " + firstRoot_);
                    else
                        domainString += ("x< " + xn1);
                    domainString += (" :");
                    if(firstRoot_<=xn1 && secondRoot_>=xn2)
                        domainString += (xn1 + "<x<" + xn2 + " :");
                    if(firstRoot_>xn1 && secondRoot_<xn2)
                        domainString += (firstRoot_ + "<x<" + secondRoot_ + " :");
                    if(firstRoot_<xn1 && secondRoot_>xn1 && secondRoot_<=xn2)
                        domainString += (xn1 + "<x<" + secondRoot_ + " :");
                    if(firstRoot_>xn1 && secondRoot_>xn2 && firstRoot_<xn2)
                        domainString += (firstRoot_ + "<x<" + xn2 + " :");
                    if(firstRoot_>xn2)
                        domainString += (xn2 + "<x<" + firstRoot_ + " :");
                    if(secondRoot_<xn1)
                        domainString += (secondRoot_ + "<x<" + xn1 + " :");

                    if(secondRoot_>=xn2)
                        domainString += ("x>" + secondRoot_);
                    else
                        domainString += ("x>" + xn2);
                }
                // Opposite leading signs: f is negative at both ends, so only bounded intervals
                // between roots are printed. hasRange and hasRangeBelowSecondRoot record whether
                // one of the overlapping-layout intervals was printed, and the disjoint-layout
                // branches below run only when it was not.
                if((numeratorQuadratic < 0 && denominatorQuadratic > 0) || (numeratorQuadratic > 0 && denominatorQuadratic < 0)) {
                    if(xn1 < firstRoot_ && firstRoot_ <= xn2)
                        domainString += (xn1 + " <x< " + firstRoot_ + " :");
                    if(firstRoot_<xn1 && secondRoot_ >=xn1)
                        domainString += (firstRoot_ + " <x< " + xn1 + " :");
                    
                    boolean hasRange = false;
                    if(secondRoot_<xn2 && secondRoot_ >=xn1){
                        domainString += (secondRoot_ + " <x< " + xn2 + " :");
                        hasRange = true;
                    }
                    boolean hasRangeBelowSecondRoot = false;
                    if(secondRoot_>xn2 && firstRoot_ <=xn2) {
                        domainString += (xn2 + " <x< " + secondRoot_ + " :");
                        hasRangeBelowSecondRoot = true;
                    }
                    if(firstRoot_>=xn2 && !hasRangeBelowSecondRoot) {
                        if(firstRoot_!= secondRoot_)
                            domainString += (xn1 + " <x< " + xn2 + " :");
                        if(firstRoot_!= secondRoot_)
                            domainString += (firstRoot_ + " <x< " + secondRoot_ + " :");
                    }
                    if(secondRoot_<=xn1 && !hasRange) {
                        if(xn1!= xn2)
                            domainString += (xn1 + " <x< " + xn2 + " :");
                        if(firstRoot_!= secondRoot_)
                            domainString += (firstRoot_ + " <x< " + secondRoot_ + " :");
                    }
                }
            }
        }

        // Numeratore di primo grado / Denominatore di secondo grado
        if(numeratorQuadratic == 0 && denominatorQuadratic != 0 && numeratorLinear != 0){
            // Rounded like the root copies, so an exact tie with firstRoot_ or secondRoot_ can be
            // detected.
            Double res1 = (double)Math.round((-numeratorConstant/numeratorLinear)*1000)/1000;
            Double denDelta = denominatorLinear * denominatorLinear - 4 * denominatorQuadratic * denominatorConstant;
            if(denDelta>=0){
                // Both leading coefficients positive: f is positive right of the largest boundary,
                // and the tests place res1 before, between, after or on the denominator roots.
                if((denominatorQuadratic > 0 && numeratorLinear > 0)) {
                    if(secondRoot_<res1)
                        domainString += (firstRoot_ + " <x< " + secondRoot_ + " : x> " + res1);
                    if(secondRoot_.doubleValue() == res1.doubleValue())
                        domainString += ("x> " + firstRoot_);
                    if(secondRoot_>res1 && firstRoot_<res1)
                        domainString += (firstRoot_ + " <x< " + res1 + " : x> " + secondRoot_);
                    if(firstRoot_>res1)
                        domainString += (res1 + " <x< " + firstRoot_ + " : x> " + secondRoot_);
                    if(firstRoot_.doubleValue() == res1.doubleValue())
                        domainString += ("x> " + secondRoot_);
                }
                // Opposite signs of denominatorQuadratic and numeratorLinear flip the pattern, so
                // f is positive left of the smallest boundary.
                if((denominatorQuadratic > 0 && numeratorLinear < 0) || (denominatorQuadratic < 0 && numeratorLinear > 0)) {
                    if(secondRoot_<res1)
                        domainString += ("x< " + firstRoot_ + " : " + secondRoot_ + " <x< " + res1);
                    if(secondRoot_.doubleValue() == res1.doubleValue())
                        domainString += ("x< " + firstRoot_);
                    if(secondRoot_>res1 && firstRoot_<res1)
                        domainString += ("x< " + firstRoot_ + " : " + res1 + " <x< " + secondRoot_);
                    if(firstRoot_>res1)
                        domainString += ("x< " + res1 + " : " + firstRoot_ + " <x< " + secondRoot_);
                    if(firstRoot_.doubleValue() == res1.doubleValue())
                        domainString += ("x< " + secondRoot_);
                }
                // Both negative gives the same intervals as both positive, with the tie cases
                // tested first.
                if((denominatorQuadratic < 0 && numeratorLinear < 0)) {
                    if(secondRoot_>res1 && firstRoot_.doubleValue() == res1.doubleValue())
                        domainString += ("x> " + secondRoot_);
                    if(secondRoot_>res1 && firstRoot_<res1)
                        domainString += (firstRoot_ + " <x< " + res1 + " : x> " + secondRoot_);
                    if(res1<firstRoot_)
                        domainString += (res1 + " <x< " + firstRoot_ + " : x> " + secondRoot_);
                    if(secondRoot_<res1)
                        domainString += (firstRoot_ + " <x< " + secondRoot_ + " : x> " + res1);
                    if(secondRoot_.doubleValue() == res1.doubleValue())
                        domainString += ("x> " + firstRoot_);
                }
            }
            else{
                // Without denominator roots the denominator keeps the sign of
                // denominatorQuadratic, so f is positive on the side of res1 where the numerator
                // has that sign.
                if((denominatorQuadratic > 0 && numeratorLinear > 0) || ((denominatorQuadratic < 0 && numeratorLinear < 0)))
                    domainString += ("x> " + res1);
                if((denominatorQuadratic > 0 && numeratorLinear < 0) || ((denominatorQuadratic < 0 && numeratorLinear > 0)))
                    domainString += ("x< " + res1);
            }

        }

        // Numeratore di secondo grado / Denominatore di primo grado
        if(numeratorQuadratic != 0 && denominatorDegree == 1){
            // upperRoot and lowerRoot start as the two formula roots in unknown order; after
            // rounding, the swap leaves upperRoot as the larger. With a negative numDelta both are
            // NaN, and that case below uses only firstRoot_.
            Double numDelta = numeratorLinear * numeratorLinear - 4 * numeratorQuadratic * numeratorConstant;
            Double upperRoot = ((-numeratorLinear - sqrt(numDelta)) / (2 * numeratorQuadratic));
            Double lowerRoot = ((-numeratorLinear + sqrt(numDelta)) / (2 * numeratorQuadratic));
            upperRoot = ((double) Math.round(upperRoot * 1000) / 1000);
            lowerRoot = ((double) Math.round(lowerRoot * 1000) / 1000);
            if (!(upperRoot > lowerRoot)) {
                Double temp = lowerRoot;
                lowerRoot = upperRoot;
                upperRoot = temp;
            }
            // Three boundaries, lowerRoot ≤ upperRoot from the numerator and the pole firstRoot_;
            // each chain of tests places the pole relative to them, and a pole equal to a
            // numerator root cancels and drops out. Example: (x² − 1)/(x − 2) gives '-1.0 <x< 1.0
            // x>2.0'.
            if(numDelta>=0){
                if(numeratorQuadratic > 0) {
                    if(denominatorLinear > 0) {
                        if(upperRoot < firstRoot_)
                            domainString += (lowerRoot + " <x< " + upperRoot + " x>" + firstRoot_);
                        if(firstRoot_.doubleValue() == upperRoot.doubleValue())
                            domainString += (" x> " + lowerRoot);
                        if(lowerRoot < firstRoot_ && upperRoot > firstRoot_)
                            domainString += (lowerRoot + " <x< " + firstRoot_ + " x> " + upperRoot);
                        if(firstRoot_.doubleValue() == lowerRoot.doubleValue())
                            domainString += ("x> " + upperRoot);
                        if(lowerRoot > firstRoot_)
                            domainString += (firstRoot_ + " <x< " + lowerRoot + " x> " + upperRoot);
                    } else if(denominatorLinear < 0) {
                        if(upperRoot < firstRoot_)
                            domainString += ("x< " + lowerRoot + " : " + upperRoot + " <x< " + firstRoot_);
                        if(firstRoot_.doubleValue() == upperRoot.doubleValue())
                            domainString += ("x< " + lowerRoot);
                        if(lowerRoot < firstRoot_ && upperRoot > firstRoot_)
                            domainString += ("x< " + lowerRoot + " : " + firstRoot_ + " <x< " + upperRoot);
                        if(firstRoot_.doubleValue() == lowerRoot.doubleValue())
                            domainString += ("x< " + upperRoot);
                        if(firstRoot_ < lowerRoot)
                            domainString += ("x< " + firstRoot_ + " : " + lowerRoot + " <x< " + upperRoot);
                    }
                }
                // A negative numeratorQuadratic gives, for each sign of denominatorLinear, the
                // intervals of the positive case with the other sign.
                if(numeratorQuadratic < 0) {
                    if(denominatorLinear > 0) {
                        if(upperRoot < firstRoot_)
                            domainString += ("x< " + lowerRoot + " : " + upperRoot + " <x< " + firstRoot_);
                        if(firstRoot_.doubleValue() == upperRoot.doubleValue())
                            domainString += ("x< " + lowerRoot);
                        if(lowerRoot < firstRoot_ && upperRoot > firstRoot_)
                            domainString += ("x< " + lowerRoot + " : " + firstRoot_ + " <x< " + upperRoot);
                        if(firstRoot_.doubleValue() == lowerRoot.doubleValue())
                            domainString += ("x< " + upperRoot);
                        if(lowerRoot > firstRoot_)
                            domainString += ("x< " + firstRoot_ + " : " + lowerRoot + " <x< " + upperRoot);
                    } else if(denominatorLinear < 0) {
                        if(upperRoot < firstRoot_)
                            domainString += (lowerRoot + " <x< " + upperRoot + " : x> " + firstRoot_);
                        if(firstRoot_.doubleValue() == upperRoot.doubleValue())
                            domainString += ("x> " + lowerRoot);
                        if(lowerRoot < firstRoot_ && upperRoot > firstRoot_)
                            domainString += (lowerRoot + " <x< " + firstRoot_ + " : x> " + upperRoot);
                        if(firstRoot_.doubleValue() == lowerRoot.doubleValue())
                            domainString += ("x> " + upperRoot);
                        if(firstRoot_ < lowerRoot)
                            domainString += (firstRoot_ + " <x< " + lowerRoot + " : x> " + upperRoot);
                    }
                }
            } else {
                // A numerator without real roots keeps the sign of numeratorQuadratic, so only the
                // pole matters: f is positive right of it when that sign matches
                // denominatorLinear.
                if((numeratorQuadratic > 0 && denominatorLinear > 0) || (numeratorQuadratic < 0 && denominatorLinear < 0))
                    domainString += ("x> " + firstRoot_);
                else
                    domainString += ("x< " + firstRoot_);
            }
        }

        // Numeratore e denominatore di primo grado
        if(numeratorQuadratic == 0 && denominatorQuadratic == 0 && numeratorLinear != 0 && denominatorLinear != 0){
            // With linear numerator and denominator, f changes sign only at the numerator root res
            // and the pole firstRoot_. Example: (x − 1)/(x + 2) has res = 1 and pole −2, giving
            // 'x< -2.0 x> 1.0'.
            Double res = (double)Math.round((-numeratorConstant/numeratorLinear)*1000)/1000;
            if((numeratorLinear > 0 && denominatorLinear > 0) || (numeratorLinear < 0 && denominatorLinear < 0)) {
                if(res < firstRoot_)
                    domainString += ("x< " + res + " : x> " + firstRoot_);
                // Numerator and denominator share their root, so elsewhere f is the constant
                // numeratorLinear/denominatorLinear; with equal signs it is positive and the
                // whole-line text replaces the prefix.
                if(res.doubleValue() == firstRoot_.doubleValue())
                    domainString = context.getString(R.string.tuttodominio);
                if(res > firstRoot_)
                    domainString += ("x< " + firstRoot_ + " x> " + res);
            }
            if((numeratorLinear < 0 && denominatorLinear > 0) || (numeratorLinear > 0 && denominatorLinear < 0)) {
                if(res < firstRoot_)
                    domainString += (res + " <x< " + firstRoot_);
                if(res.doubleValue() == firstRoot_.doubleValue())
                    domainString = context.getString(R.string.tuttodominiominore);
                if(res > firstRoot_)
                    domainString += (firstRoot_ + " <x< " + res);
            }
        }

        // Numeratore costante / Denominatore di secondo grado
        if(numeratorQuadratic == 0 && numeratorLinear == 0 && numeratorConstant != 0 && denominatorQuadratic != 0) {
            // A constant numerator leaves only the denominator to change sign: f is positive
            // outside its roots when numeratorConstant and denominatorQuadratic share a sign and
            // between them otherwise.
            Double denDelta = denominatorLinear * denominatorLinear - 4 * denominatorQuadratic * denominatorConstant;

            if(denDelta>=0){
                if((numeratorConstant > 0 && denominatorQuadratic > 0) || (numeratorConstant < 0 && denominatorQuadratic < 0))
                    domainString += ("x< " + firstRoot_ + " : x> " + secondRoot_);
                if((numeratorConstant > 0 && denominatorQuadratic < 0) || (numeratorConstant < 0 && denominatorQuadratic > 0))
                    domainString += (firstRoot_ + " <x< " + secondRoot_);

            }
            else{
                // A negative denDelta means the denominator never vanishes, so f keeps one sign
                // and a whole-line resource text replaces the prefix.
                if((numeratorConstant > 0 && denominatorQuadratic > 0) || (numeratorConstant < 0 && denominatorQuadratic < 0))
                    domainString = context.getString(R.string.tuttodominio);
                if((numeratorConstant > 0 && denominatorQuadratic < 0) || (numeratorConstant < 0 && denominatorQuadratic > 0))
                    domainString = context.getString(R.string.tuttodominiominore);
            }
        }

        // Numeratore costante / Denominatore di primo grado
        if(numeratorQuadratic == 0 && numeratorLinear == 0 && numeratorConstant != 0 && denominatorQuadratic == 0 && denominatorLinear != 0){
            // f = numeratorConstant/(denominatorLinear·x + denominatorConstant) is positive right
            // of the pole when the two coefficients share a sign and left of it otherwise.
            if((numeratorConstant > 0 && denominatorLinear > 0) || (numeratorConstant < 0 && denominatorLinear < 0))
                domainString += ("x> " + firstRoot_);
            if((numeratorConstant > 0 && denominatorLinear < 0) || (numeratorConstant < 0 && denominatorLinear > 0))
                domainString += ("x< " + firstRoot_);
        }

        // Numeratore di secondo grado / Denominatore costante
        if(numeratorQuadratic != 0 && denominatorQuadratic == 0 && denominatorLinear == 0 && denominatorConstant != 0){
            // Over a constant, f has the sign of the numerator times that constant: outside or
            // between the numerator roots when they are real, and for every x or none when they
            // are not.
            Double numDelta = numeratorLinear * numeratorLinear - 4 * numeratorQuadratic * numeratorConstant;
            if(numDelta>=0){
                Double firstRoot_numerator = ((-numeratorLinear - sqrt(numDelta)) / (2 * numeratorQuadratic));
                Double secondRoot_numerator = ((-numeratorLinear + sqrt(numDelta)) / (2 * numeratorQuadratic));
                if (firstRoot_numerator > secondRoot_numerator) {
                    Double temp = firstRoot_numerator;
                    firstRoot_numerator = secondRoot_numerator;
                    secondRoot_numerator = temp;
                }
                firstRoot_numerator = ((double) Math.round(firstRoot_numerator * 1000) / 1000);
                secondRoot_numerator = ((double) Math.round(secondRoot_numerator * 1000) / 1000);
                // Compared after rounding, so two roots that agree to three decimals count as a
                // double root, which leaves every x but that root, or none.
                boolean coincidentRoots = firstRoot_numerator.doubleValue() == secondRoot_numerator.doubleValue();
                // Positive numeratorQuadratic and denominatorConstant: f is positive outside the
                // numerator roots, so (x² − 1)/2 appends 'x< -1.0 x> 1.0'.
                if(numeratorQuadratic>0 && denominatorConstant>0) {
                    if(coincidentRoots)
                        domainString = context.getResources().getString(R.string.sempretranne) + " x= " + firstRoot_numerator;
                    else
                        domainString += ("x< " + firstRoot_numerator + " x> " + secondRoot_numerator);
                }
                if(numeratorQuadratic>0 && denominatorConstant<0) {
                    if(coincidentRoots)
                        domainString = context.getString(R.string.tuttodominiominore);
                    else
                        domainString += (firstRoot_numerator + " <x< " + secondRoot_numerator);
                }
                if(numeratorQuadratic<0 && denominatorConstant>0){
                    if(coincidentRoots)
                        domainString = context.getString(R.string.tuttodominiominore);
                    else
                        domainString += (firstRoot_numerator + " <x< " + secondRoot_numerator);
                }
                if(numeratorQuadratic<0 && denominatorConstant<0) {
                    if(coincidentRoots)
                        domainString = context.getResources().getString(R.string.sempretranne) + " x= " + firstRoot_numerator;
                    else
                        domainString += ("x< " + firstRoot_numerator + " x> " + secondRoot_numerator);
                }
            }else{
                // Without real numerator roots the sign of f is fixed by the two coefficients
                // alone.
                if(numeratorQuadratic>0 && denominatorConstant>0 || numeratorQuadratic<0 && denominatorConstant<0)
                    domainString = context.getString(R.string.tuttodominio);
                if(numeratorQuadratic>0 && denominatorConstant<0 || numeratorQuadratic<0 && denominatorConstant>0)
                    domainString = context.getString(R.string.tuttodominiominore);
            }
        }

        //Num di primo grado / Den costante
        if(numeratorQuadratic == 0 && numeratorLinear != 0 && denominatorQuadratic == 0 && denominatorLinear == 0 && denominatorConstant != 0) {
            // f = (numeratorLinear·x + numeratorConstant)/denominatorConstant is positive on one
            // side of its root, chosen by the two signs; for example (2x − 4)/−1 appends 'x< 2.0'.
            Double constant = (double) Math.round(((-numeratorConstant / numeratorLinear) * 1000)) / 1000;
            if(numeratorLinear>0 && denominatorConstant>0)
                domainString += ("x> " + constant);
            if(numeratorLinear>0 && denominatorConstant<0)
                domainString += ("x< " + constant);
            if(numeratorLinear<0 && denominatorConstant>0)
                domainString += ("x< " + constant);
            if(numeratorLinear<0 && denominatorConstant<0)
                domainString += ("x> " + constant);
        }

        return domainString;
    }


    /**
     * Returns the stationary x values gathered by findMaximum and findMinimum, rounded to three
     * decimals and sorted; values that round alike merge, so 0.99999 and 1.00001 both become one
     * 1.0. The set is empty until one of those methods has run.
     */
    public Set<Double> roundedExtrema() {
        Set<Double> extremaRounded = new TreeSet<>();
        for (Double extremum : extrema)
            extremaRounded.add(((double) Math.round(extremum * 1000)) / 1000);
        return extremaRounded;
    }

    boolean isNumeratorFormLonger() {
        Double numQuadraticRound = (double) Math.round(numeratorQuadratic * 1000) / 1000;
        Double numLinearRound = (double) Math.round(numeratorLinear * 1000) / 1000;
        Double numConstRound = (double) Math.round(numeratorConstant * 1000) / 1000;
        Double denQuadraticRound = (double) Math.round(denominatorQuadratic * 1000) / 1000;
        Double denLinearRound = (double) Math.round(denominatorLinear * 1000) / 1000;
        Double denConstRound = (double) Math.round(denominatorConstant * 1000) / 1000;

        String numStringLength = "";
        String denStringLength = "";

        if (numQuadraticRound != 0)
            numStringLength += numQuadraticRound;
        if (numLinearRound != 0)
            numStringLength += numLinearRound;
        if (numConstRound != 0)
            numStringLength += numConstRound;

        if (denQuadraticRound != 0)
            denStringLength += denQuadraticRound;
        if (denLinearRound != 0)
            denStringLength += denLinearRound;
        if (denConstRound != 0)
            denStringLength += denConstRound;

        return numStringLength.length() + numStringLength.length() > denStringLength.length() + denStringLength.length();
    }

    /**
     * Compares the width of the f' numerator, built from auxA, auxB and auxC rounded to three
     * decimals, plus one character with the width of the denominator coefficients plus three.
     * Example: x²/(x + 1) gives '1.02.0' (6 + 1 = 7) against '1.01.0' (6 + 3 = 9), so the result
     * is false.
     */
    boolean isExpandedFormLonger() {
        Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
        Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
        Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

        Double a = ((double) Math.round(auxA * 1000)) / 1000;
        Double b = ((double) Math.round(auxB * 1000)) / 1000;
        Double c = ((double) Math.round(auxC * 1000)) / 1000;

        Double denQuadraticRound = (double) Math.round(denominatorQuadratic * 1000) / 1000;
        Double denLinearRound = (double) Math.round(denominatorLinear * 1000) / 1000;
        Double denConstRound = (double) Math.round(denominatorConstant * 1000) / 1000;

        String numExpandedFormLength = "";
        String denReferenceFormLength = "";

        if (a != 0)
            numExpandedFormLength += a;
        if (b != 0)
            numExpandedFormLength += b;
        if (c != 0)
            numExpandedFormLength += c;

        if (denQuadraticRound != 0)
            denReferenceFormLength += denQuadraticRound;
        if (denLinearRound != 0)
            denReferenceFormLength += denLinearRound;
        if (denConstRound != 0)
            denReferenceFormLength += denConstRound;


        return (numExpandedFormLength.length() + 1) >= (denReferenceFormLength.length() + 3);
    }

    /**
     * The same width estimate for the f'' numerator, the four rounded coefficients a to d, against
     * the denominator coefficients plus three characters, true only when strictly longer; for
     * x²/(x + 1) the numerator is '2.0' (3) against 9, so false.
     */
    public boolean isDerivativeFormLonger() {
        Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
        Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
        Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

        Double a = ((double) Math.round(-2 * auxA * denominatorQuadratic * 1000)) / 1000;
        Double b = ((double) Math.round(-3 * auxB * denominatorQuadratic * 1000)) / 1000;
        Double c = ((double) Math.round((2 * auxA * denominatorConstant - auxB * denominatorLinear - 4 * auxC * denominatorQuadratic) * 1000)) / 1000;
        Double d = ((double) Math.round((auxB * denominatorConstant - 2 * auxC * denominatorLinear) * 1000)) / 1000;

        Double denQuadraticRound = ((double) Math.round(denominatorQuadratic * 1000)) / 1000;
        Double denLinearRound = ((double) Math.round(denominatorLinear * 1000)) / 1000;
        Double denConstRound = ((double) Math.round(denominatorConstant * 1000)) / 1000;

        String derivativeFormLength = "";

        if (a != 0)
            derivativeFormLength += a;
        if (b != 0)
            derivativeFormLength += b;
        if (c != 0)
            derivativeFormLength += c;
        if (d != 0)
            derivativeFormLength += d;


        String referenceFormLength = "";


        if (denQuadraticRound != 0)
            referenceFormLength += denQuadraticRound;
        if (denLinearRound != 0)
            referenceFormLength += denLinearRound;
        if (denConstRound != 0)
            referenceFormLength += denConstRound;

        return (derivativeFormLength.length() > (referenceFormLength.length() + 3));
    }

    /**
     * Evaluates f'' = (a x³ + b x² + c x + d)/D³ at x without rounding, writing D³ as a triple
     * product; for x²/(x + 1) at x = 1 this is 2/8 = 0.25. At a denominator root the double
     * division by zero gives an infinity or NaN rather than an exception.
     */
    double secondDerivativeAt(double x) {
        Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
        Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
        Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

        Double a = -2 * auxA * denominatorQuadratic;
        Double b = -3 * auxB * denominatorQuadratic;
        Double c = 2 * auxA * denominatorConstant - auxB * denominatorLinear - 4 * auxC * denominatorQuadratic;
        Double d = auxB * denominatorConstant - 2 * auxC * denominatorLinear;

        return (a * x * x * x + b * x * x + c * x + d) /
                ((denominatorQuadratic * x * x + denominatorLinear * x + denominatorConstant) *
                        (denominatorQuadratic * x * x + denominatorLinear * x + denominatorConstant) *
                        (denominatorQuadratic * x * x + denominatorLinear * x + denominatorConstant));
    }

    /**
     * Only the cubic numerator of f'', which findInflectionPoints samples so that the search never
     * divides by the cubed denominator.
     */
    double secondDerivativeNumeratorAt(double x) {
        Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
        Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
        Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

        Double a = -2 * auxA * denominatorQuadratic;
        Double b = -3 * auxB * denominatorQuadratic;
        Double c = 2 * auxA * denominatorConstant - auxB * denominatorLinear - 4 * auxC * denominatorQuadratic;
        Double d = auxB * denominatorConstant - 2 * auxC * denominatorLinear;

        return a * x * x * x + b * x * x + c * x + d;
    }

    /**
     * Approximates the integral of f from lowerExtreme to upperExtreme by a left Riemann sum with
     * step 0.0001, rounded to three decimals. At a denominator root inside or at the end of the
     * interval one sum stops while i is below root − step and the next starts at root + step, so
     * the samples skip the root itself; rootCount picks which pieces to add.
     */
    double integrate(Double lowerExtreme, Double upperExtreme) {
        double stepLength = 0.0001;
        double integral = 0.0;

        // Two denominator roots: each test below covers one placement of the interval relative to
        // firstRoot ≤ secondRoot, such as wholly outside, wholly between, ending on a root, or
        // spanning one or both roots.
        if (rootCount == 0) {
            if (upperExtreme < firstRoot || lowerExtreme > secondRoot)
                for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            else {
                // Strictly between the two poles no root lies in the interval, so a plain sum is
                // enough.
                if (lowerExtreme > firstRoot && upperExtreme < secondRoot) {
                    for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                        integral += evaluate(i) * stepLength;
                }
            }
            // An end that coincides with a root is not sampled: the sum stops one step early or
            // starts one step late.
            if (upperExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            if (lowerExtreme.doubleValue() == secondRoot.doubleValue())
                for (double i = lowerExtreme + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            if (lowerExtreme.doubleValue() == firstRoot.doubleValue() && upperExtreme < secondRoot)
                for (double i = lowerExtreme + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            if (upperExtreme.doubleValue() == secondRoot.doubleValue() && lowerExtreme > firstRoot)
                for (double i = lowerExtreme; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            if (upperExtreme.doubleValue() == secondRoot.doubleValue() && lowerExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme + stepLength; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            // Starts left of firstRoot and ends inside or on secondRoot: one piece up to
            // firstRoot, then one after it that stops a step short of secondRoot only when the
            // interval ends there.
            if (lowerExtreme < firstRoot && upperExtreme > firstRoot && upperExtreme <= secondRoot) {
                for (double i = lowerExtreme; i < firstRoot - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
                if (upperExtreme.doubleValue() == secondRoot.doubleValue()) {
                    for (double i = firstRoot + stepLength; i < upperExtreme - stepLength; i = i + stepLength)
                        integral += evaluate(i) * stepLength;
                } else
                    for (double i = firstRoot + stepLength; i < upperExtreme; i = i + stepLength)
                        integral += evaluate(i) * stepLength;
            }
            // Starts on or between the roots and ends past secondRoot: the first piece skips
            // firstRoot only when lowerExtreme sits on it.
            if (lowerExtreme >= firstRoot && lowerExtreme < secondRoot && upperExtreme > secondRoot) {
                if (firstRoot.doubleValue() == lowerExtreme.doubleValue()) {
                    for (double i = lowerExtreme + stepLength; i < secondRoot - stepLength; i = i + stepLength)
                        integral += evaluate(i) * stepLength;
                } else {
                    for (double i = lowerExtreme; i < secondRoot - stepLength; i = i + stepLength)
                        integral += evaluate(i) * stepLength;
                }
                for (double i = secondRoot + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            }
            // Spanning both poles takes three pieces, up to firstRoot, between the roots and after
            // secondRoot, each one step clear of the poles.
            if (lowerExtreme < firstRoot && upperExtreme > secondRoot) {
                for (double i = lowerExtreme; i < firstRoot - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
                for (double i = firstRoot + stepLength; i < secondRoot - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
                for (double i = secondRoot + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            }
        } else if (rootCount == 1) {
            // One root: a plain sum when the interval lies to one side, otherwise the same
            // skip-around rule at firstRoot.
            if (upperExtreme < firstRoot || lowerExtreme > firstRoot)
                for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            if (upperExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            if (lowerExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            // Spanning the single pole gives two pieces, one step clear of it on each side.
            if (lowerExtreme < firstRoot && upperExtreme > firstRoot) {
                for (double i = lowerExtreme; i < firstRoot - stepLength; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
                for (double i = firstRoot + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += evaluate(i) * stepLength;
            }
        } else {
            // No denominator roots: a single sum, which is 0 when lowerExtreme is not below
            // upperExtreme because the loop never runs. Example: f = 1 over [0, 1] adds about
            // 10,000 samples of 0.0001 and rounds to 1.0.
            for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                integral += evaluate(i) * stepLength;
        }

        // Three-decimal rounding, so sums such as 0.99995 and 1.0001 both come out as 1.0.
        integral = ((double) Math.round(integral * 1000)) / 1000;

        return integral;
    }

    /**
     * Uses the same pieces around the poles as integrate but adds |f| at each sample, so parts
     * below the x axis count positively; for f = x on [−1, 1] integrate gives about 0 and this
     * gives about 1.0.
     */
    double integrateAbs(Double lowerExtreme, Double upperExtreme) {
        double stepLength = 0.0001;
        double integral = 0.0;

        if (rootCount == 0) {
            if (upperExtreme < firstRoot || lowerExtreme > secondRoot)
                for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            else {
                if (lowerExtreme > firstRoot && upperExtreme < secondRoot) {
                    for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                        integral += Math.abs(evaluate(i)) * stepLength;
                }
            }
            if (upperExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (lowerExtreme.doubleValue() == secondRoot.doubleValue())
                for (double i = lowerExtreme + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (lowerExtreme.doubleValue() == firstRoot.doubleValue() && upperExtreme < secondRoot)
                for (double i = lowerExtreme + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (upperExtreme.doubleValue() == secondRoot.doubleValue() && lowerExtreme > firstRoot)
                for (double i = lowerExtreme; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (upperExtreme.doubleValue() == secondRoot.doubleValue() && lowerExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme + stepLength; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (lowerExtreme < firstRoot && upperExtreme > firstRoot && upperExtreme <= secondRoot) {
                for (double i = lowerExtreme; i < firstRoot - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
                if (upperExtreme.doubleValue() == secondRoot.doubleValue()) {
                    for (double i = firstRoot + stepLength; i < upperExtreme - stepLength; i = i + stepLength)
                        integral += Math.abs(evaluate(i)) * stepLength;
                } else
                    for (double i = firstRoot + stepLength; i < upperExtreme; i = i + stepLength)
                        integral += Math.abs(evaluate(i)) * stepLength;
            }
            if (lowerExtreme >= firstRoot && lowerExtreme < secondRoot && upperExtreme > secondRoot) {
                if (firstRoot.doubleValue() == lowerExtreme.doubleValue()) {
                    for (double i = lowerExtreme + stepLength; i < secondRoot - stepLength; i = i + stepLength)
                        integral += Math.abs(evaluate(i)) * stepLength;
                } else {
                    for (double i = lowerExtreme; i < secondRoot - stepLength; i = i + stepLength)
                        integral += Math.abs(evaluate(i)) * stepLength;
                }
                for (double i = secondRoot + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            }
            if (lowerExtreme < firstRoot && upperExtreme > secondRoot) {
                for (double i = lowerExtreme; i < firstRoot - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
                for (double i = firstRoot + stepLength; i < secondRoot - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
                for (double i = secondRoot + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            }
        } else if (rootCount == 1) {
            if (upperExtreme < firstRoot || lowerExtreme > firstRoot)
                for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (upperExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme; i < upperExtreme - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (lowerExtreme.doubleValue() == firstRoot.doubleValue())
                for (double i = lowerExtreme + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            if (lowerExtreme < firstRoot && upperExtreme > firstRoot) {
                for (double i = lowerExtreme; i < firstRoot - stepLength; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
                for (double i = firstRoot + stepLength; i < upperExtreme; i = i + stepLength)
                    integral += Math.abs(evaluate(i)) * stepLength;
            }
        } else {
            for (double i = lowerExtreme; i < upperExtreme; i = i + stepLength)
                integral += Math.abs(evaluate(i)) * stepLength;
        }

        integral = ((double) Math.round(integral * 1000)) / 1000;

        return integral;
    }

    /**
     * Returns the no-inflection resource for a constant denominator or when findInflectionPoints
     * finds nothing; otherwise it lists the x values both as zeros of f'' and as inflection points
     * and plots each at height f(x).
     */
    public String inflectionPointsString() {
        String inflectionPointsString = context.getString(R.string.noflex);

        if (denominatorDegree != 0) {
            Double[] inflections = findInflectionPoints();
            if (inflections == null)
                return inflectionPointsString;
            else {
                // With two denominator roots the single candidate is accepted without a sign
                // check.
                if (rootCount == 0) {
                    inflectionPointsString = context.getString(R.string.derivatasecnullain) + " x=" + inflections[0] +
                            "\n\n" + context.getString(R.string.flex) + " x=" + inflections[0];
                    points.add(new LabeledValue(inflections[0].floatValue(),
                            evaluate(inflections[0]).floatValue(),
                            context.getString(R.string.nome_flesso)));
                } else {
                    String zeroes = "";
                    for (int i = 0; i < inflections[0]; i++) {
                        // A candidate counts only if f'' has opposite signs 0.1 to its left and
                        // right, so a zero where f'' touches the axis without crossing it is
                        // dropped; both parts of the result then list the same accepted values.
                        if (Math.signum(secondDerivativeAt(inflections[i + 1] - 0.1)) != Math.signum(secondDerivativeAt(inflections[i + 1] + 0.1))) {
                            zeroes += ("x= " + inflections[i + 1] + " ");
                            points.add(new LabeledValue(inflections[i + 1].floatValue(),
                                    evaluate(inflections[i + 1]).floatValue(),
                                    context.getString(R.string.nome_flesso)));
                        }
                    }
                    inflectionPointsString = context.getString(R.string.derivatasecnullain) + zeroes + "\n\n" + context.getString(R.string.flex) + zeroes;
                }
                return inflectionPointsString;
            }
        }
        return inflectionPointsString;
    }

    /**
     * Formats the maximum from findMaximum as 'Max(x)=y' with both values rounded to three
     * decimals and plots it; each call runs findMaximum again and adds another point.
     */
    String maxString() {
        String extremaString = context.getResources().getString(R.string.nomax);
        Double maximumX = findMaximum();
        if (maximumX != null) {
            // f is evaluated at the unrounded x, before both values are rounded.
            Double maximumY = evaluate(maximumX);

            maximumX = ((double) Math.round(maximumX * 1000)) / 1000;
            maximumY = ((double) Math.round(maximumY * 1000)) / 1000;

            extremaString = "Max(" + maximumX + ")=" + maximumY;
            points.add(new LabeledValue(maximumX.floatValue(),
                    maximumY.floatValue(),
                    "Max"));
        }
        return extremaString;
    }

    /**
     * Counterpart of maxString for findMinimum, printed as 'Min(x)=y' and plotted with the label
     * 'Min'.
     */
    String minString() {
        String extremaString = context.getResources().getString(R.string.nomin);
        Double minimumX = findMinimum();
        if (minimumX != null) {
            Double minimumY = evaluate(minimumX);

            minimumX = ((double) Math.round(minimumX * 1000)) / 1000;
            minimumY = ((double) Math.round(minimumY * 1000)) / 1000;

            extremaString = "Min(" + minimumX + ")=" + minimumY;
            points.add(new LabeledValue(minimumX.floatValue(),
                    minimumY.floatValue(),
                    "Min"));
        }
        return extremaString;
    }

    /**
     * Computes N(x)/D(x) directly from the stored coefficients, so for an all-zero denominator,
     * stored as 1.0, it returns the numerator value itself.
     */
    Double evaluate(Double input) {
        Double result;
        try {
            result = (numeratorQuadratic * input * input + numeratorLinear * input + numeratorConstant) / (denominatorQuadratic * input * input + denominatorLinear * input + denominatorConstant);
            return result;
        } catch (Exception e) {

            result = (numeratorQuadratic * (input - 0.0001) * (input - 0.0001) + numeratorLinear * (input - 0.0001) + numeratorConstant) / (denominatorQuadratic * (input - 0.0001) * (input - 0.0001) + denominatorLinear * (input - 0.0001) + denominatorConstant);

            return result;
        }
    }

    public Double getNumeratorQuadratic() {
        return numeratorQuadratic;
    }

    /**
     * Returns {flag, y}; the flag is 1 whenever the numerator degree does not exceed the
     * denominator degree. Equal degrees give the ratio of leading coefficients, so (2x² + 1)/(x² −
     * 4) gives y = 2, while a lower numerator degree leaves y at the array default 0, as for x/(x²
     * + 1).
     */
    float[] horizontalAsymptote() {
        float[] horizontalAsymptote = new float[2];
        horizontalAsymptote[0] = -1;
        if (numeratorDegree <= denominatorDegree) {
            if (denominatorDegree == 2 && numeratorDegree == 2)
                horizontalAsymptote[1] = numeratorQuadratic.floatValue() / denominatorQuadratic.floatValue();
            if (denominatorDegree == 1 && numeratorDegree == 1)
                horizontalAsymptote[1] = numeratorLinear.floatValue() / denominatorLinear.floatValue();
            if (denominatorDegree == 0 && numeratorDegree == 0)
                horizontalAsymptote[1] = numeratorConstant.floatValue() / denominatorConstant.floatValue();
            horizontalAsymptote[0] = 1;
        }
        return horizontalAsymptote;
    }

    /**
     * Returns {count, x1, x2} as Floats, with slots past count left null. A double root is listed
     * directly; otherwise a root counts only if f jumps by more than 1 across it. Example: (x −
     * 1)/(x² + x − 2) stays near 1/3 on both sides of 1 but goes from about −100 to 100 around −2,
     * so only −2 is listed.
     */
    Float[] verticalAsymptote() {
        Float[] verticalAsymptote = new Float[3];
        int asymptotesCount = 0;

        if (rootCount == 0) {
            // Equal roots are one double root, listed once without the jump test.
            if (firstRoot.doubleValue() == secondRoot.doubleValue()) {
                asymptotesCount = 1;
                verticalAsymptote[asymptotesCount] = firstRoot.floatValue();
                verticalAsymptote[0] = (float) asymptotesCount;
                return verticalAsymptote;
            }
            // f(x − 0.01) and f(x + 0.01) straddle the root; a gap larger than 1 is taken as a
            // vertical asymptote.
            if (abs(evaluate(firstRoot - 0.01) - evaluate(firstRoot + 0.01)) > 1) {
                asymptotesCount += 1;
                verticalAsymptote[asymptotesCount] = firstRoot.floatValue();
            }
            if (abs(evaluate(secondRoot - 0.01) - evaluate(secondRoot + 0.01)) > 1) {
                asymptotesCount += 1;
                verticalAsymptote[asymptotesCount] = secondRoot.floatValue();
            }
        } else {
            if (rootCount == 1) {
                if (abs(evaluate(firstRoot - 0.01) - evaluate(firstRoot + 0.01)) > 1) {
                    asymptotesCount += 1;
                    verticalAsymptote[asymptotesCount] = firstRoot.floatValue();
                }
            }
        }
        verticalAsymptote[0] = (float) asymptotesCount;
        return verticalAsymptote;
    }

    /**
     * Returns {flag, slope, intercept}, with flag 1 only when the numerator degree is one more
     * than the denominator degree. For a quadratic over a linear denominator this is the quotient
     * of the polynomial division, slope = numeratorQuadratic/denominatorLinear and intercept =
     * (numeratorLinear − slope·denominatorConstant)/denominatorLinear; for example (x² + 3x +
     * 1)/(x + 1) gives y = x + 2.
     */
    float[] obliqueAsymptote() {
        float[] obliqueAsymptote = new float[3];
        obliqueAsymptote[0] = -1;
        if (numeratorDegree == denominatorDegree + 1) {
            obliqueAsymptote[0] = 1;
            if (numeratorDegree == 2) {
                obliqueAsymptote[1] = Double.valueOf(numeratorQuadratic / denominatorLinear).floatValue();
                obliqueAsymptote[2] = (numeratorLinear.floatValue() - obliqueAsymptote[1] * denominatorConstant.floatValue()) / denominatorLinear.floatValue();
            }
            if (numeratorDegree == 1) {
                // Here numeratorQuadratic and denominatorLinear are both zero, so resto is zero
                // for any finite divisor and the flag is reset to -1: a line over a constant is
                // itself a line.
                Double divisor = numeratorLinear / denominatorConstant;
                obliqueAsymptote[1] = divisor.floatValue();
                obliqueAsymptote[2] = numeratorConstant.floatValue() / denominatorConstant.floatValue();

                Double resto = numeratorQuadratic - (divisor * denominatorLinear);

                if (resto == 0) {
                    obliqueAsymptote[0] = -1;
                }
            }
        }
        return obliqueAsymptote;
    }

    public Double getNumeratorLinear() {
        return numeratorLinear;
    }

    public Double getNumeratorConstant() {
        return numeratorConstant;
    }

    public Double getDenominatorQuadratic() {
        return denominatorQuadratic;
    }

    /**
     * Wraps the denominator in parentheses with a cube for the f'' display; a constant denominator
     * gives '1' because secondDerivativeString has already divided by it.
     */
    String denominatorCubedString() {
        String denominatorCubedString;
        if (denominatorDegree != 0) {
            denominatorCubedString = "(" + denominatorPolynomialString() + ")³";
        } else {
            denominatorCubedString = "1";
        }
        return denominatorCubedString;
    }

    /**
     * Uses the same format as numeratorString, so x² − 4 becomes '1.0x² - 4.0'.
     */
    String denominatorPolynomialString() {
        String denominatorPolynomialString = "";
        if (denominatorQuadratic != 0)
            denominatorPolynomialString += (denominatorQuadratic + "x² ");
        if (denominatorLinear > 0)
            denominatorPolynomialString += ("+ " + denominatorLinear + "x ");
        if (denominatorLinear < 0) {
            denominatorPolynomialString += ("- " + Math.abs(denominatorLinear) + "x ");
        }
        if (denominatorConstant > 0)
            denominatorPolynomialString += ("+ " + denominatorConstant);
        if (denominatorConstant < 0) {
            denominatorPolynomialString += ("- " + Math.abs(denominatorConstant));
        }
        return denominatorPolynomialString;
    }

    /**
     * Square counterpart shown under the first derivative; again '1' for a constant denominator,
     * which firstDerivativeString folds into its coefficients.
     */
    String denominatorSquaredString() {
        String denominatorSquaredString;
        if (denominatorDegree != 0) {
            denominatorSquaredString = "(" + denominatorPolynomialString() + ")²";
        } else {
            denominatorSquaredString = "1";
        }
        return denominatorSquaredString;
    }

    /**
     * Appends the denominator roots, rounded to three decimals, to a resource text and closes with
     * ' }'; with no roots only the whole-line resource is returned.
     */
    String rootsString() {
        String roots;

        // Copies, so the stored roots keep full precision and only the printed values are rounded.
        Double roundFirstRoot = firstRoot, roundSecondRoot = secondRoot;
        if (rootCount == 0) {
            roundFirstRoot = ((double) Math.round(roundFirstRoot * 1000)) / 1000;
            roundSecondRoot = ((double) Math.round(roundSecondRoot * 1000)) / 1000;

            roots = context.getResources().getString(R.string.tuttorxuguale);
            roots += ("x=" + roundFirstRoot + " : x=" + roundSecondRoot + " }");
        }
        else if(rootCount==1){
            roundFirstRoot = ((double) Math.round(roundFirstRoot * 1000)) / 1000;
            roots = context.getResources().getString(R.string.tuttorxuguale);
            roots += ("x=" + roundFirstRoot + " }");
        }
        else {
            roots = context.getResources().getString(R.string.tuttor);
        }

        return roots;
    }

    public Double getDenominatorLinear() {
        return denominatorLinear;
    }

    public Double getDenominatorConstant() {
        return denominatorConstant;
    }

    /**
     * Returns null when nothing is found and always when rootCount is 1. The array has two
     * layouts. With two denominator roots it is a one-element {x}, unless both constant terms are
     * zero: then numerator and denominator share the root 0 and f has no inflection. With
     * no denominator roots it is {count, x1, x2, x3}. inflectionPointsString depends on this
     * split.
     */
    Double[] findInflectionPoints() {
        Double[] inflectionPoints = null;

        // Two denominator roots: the whole window is searched for the single x where the f''
        // numerator is closest to zero.
        if (rootCount == 0 && (denominatorConstant != 0 || numeratorConstant != 0)) {
            Double minimum = null;

            Double value = null;
            // Starting at 100 means only samples of magnitude below 100 can be kept; acceptance at
            // the end needs below 0.1.
            Double minimumValue = 100.0;

            // Three scans in steps of 0.0001 over −30 to 30, each stopping or starting one step
            // away from a denominator root; only the one x with the smallest magnitude across all
            // three is kept.
            for (double i = -30; i < firstRoot - 0.0001; i = i + 0.0001) {
                value = secondDerivativeNumeratorAt(i);
                if (abs(value) < abs(minimumValue)) {
                    minimumValue = value;
                    minimum = i;
                }
            }
            for (double i = firstRoot + 0.0001; i < secondRoot - 0.0001; i = i + 0.0001) {
                value = secondDerivativeNumeratorAt(i);
                if (abs(value) < abs(minimumValue)) {
                    minimumValue = value;
                    minimum = i;
                }
            }
            for (double i = secondRoot + 0.0001; i < 30; i = i + 0.0001) {
                value = secondDerivativeNumeratorAt(i);
                if (abs(value) < abs(minimumValue)) {
                    minimumValue = value;
                    minimum = i;
                }
            }

            // A best value of magnitude 0.1 or more counts as no zero, and null is returned.
            if (minimumValue < 0.1 && minimumValue > -0.1) {
                minimum = ((double) Math.round(minimum * 1000)) / 1000;

                inflectionPoints = new Double[1];
                inflectionPoints[0] = minimum;
            }
        } else {
            // No denominator roots: sign changes of the cubic f'' numerator are located and stored
            // from slot 1 on, with slot 0 holding their count as a Double; the array has room for
            // three.
            if (rootCount == -1) {
                inflectionPoints = new Double[4];
                inflectionPoints[0] = 0.0;

                // A coarse pass in steps of 0.001 brackets each sign change between previousX and
                // i, and a fine pass in steps of 0.0001 then picks the smallest magnitude inside
                // that bracket, rounded to three decimals. Example: a numerator x − 0.5 flips
                // between two coarse samples around 0.5 and the fine pass returns 0.5.
                double previousValue = secondDerivativeNumeratorAt(-30);
                double minimum = 0.0;
                double previousX = -30;

                // looks for sign changes of the numerator of the second derivative
                for (double i = -30; i < 30; i = 0.001 + i) {

                    double value = secondDerivativeNumeratorAt(i);

                    if (Math.signum(previousValue) != Math.signum(value)) {
                        double minimumValue = Double.MAX_VALUE;
                        // The fine pass moves previousX forward through the bracket; it is reset
                        // to i right after.
                        for (; previousX < i; previousX = previousX + 0.0001) {
                            double sample = abs(secondDerivativeNumeratorAt(previousX));
                            if (sample < minimumValue) {
                                minimumValue = sample;
                                minimum = previousX;
                            }
                        }
                        minimum = ((double) Math.round(minimum * 1000)) / 1000;
                        // Stores at index count + 1, then increments the count in slot 0.
                        inflectionPoints[inflectionPoints[0].intValue() + 1] = minimum;
                        inflectionPoints[0]++;
                    }
                    previousX = i;
                    previousValue = value;
                }
            }
        }

        return inflectionPoints;
    }

    /**
     * Lists where the graph meets the axes as '{ label(x ; y) … }': numerator roots that are not
     * denominator roots on the x axis, then (0, f(0)) when 0 is not a pole. Each printed point
     * takes the next letter from nextPointLabel and is added to points.
     */
    String intersectionString() {
        String intersection = "{ ";
        boolean hasIntersectionWithX = false;
        boolean hasIntersectionWithY = false;

        if (numeratorDegree == 2) {
            // Numerator roots from the quadratic formula; the exact comparison with each stored
            // denominator root drops a root both polynomials share, where f is undefined.
            Double delta = pow(numeratorLinear, 2) - 4 * numeratorQuadratic * numeratorConstant;
            if (delta >= 0) {
                Double solution1 = ((-numeratorLinear - sqrt(delta)) / (2 * numeratorQuadratic));
                Double solution2 = ((-numeratorLinear + sqrt(delta)) / (2 * numeratorQuadratic));

                boolean addSolution1 = true;
                for (Double root : roots) {
                    if (solution1.doubleValue() == root.doubleValue()) {
                        addSolution1 = false;
                        break;
                    }
                }
                if (addSolution1) {
                    hasIntersectionWithX = true;
                    // Rounded to three decimals for both the text and the plotted point.
                    Double roundedSolution = ((double) Math.round(solution1 * 1000)) / 1000;

                    String aLabel = nextPointLabel();
                    points.add(new LabeledValue(roundedSolution.floatValue(),
                            0,
                            aLabel));

                    intersection = "{ " + aLabel + "(" + roundedSolution + " ; 0" + ") ";
                }
                // A zero delta gives two equal roots, so the second is added only for a positive
                // delta and a double root is listed once.
                boolean addSolution2 = delta > 0;
                for (Double root : roots) {
                    if (solution2.doubleValue() == root.doubleValue()) {
                        addSolution2 = false;
                        break;
                    }
                }
                if (addSolution2) {
                    hasIntersectionWithX = true;
                    Double roundedSolution = ((double) Math.round(solution2 * 1000)) / 1000;

                    String aLabel = nextPointLabel();
                    points.add(new LabeledValue(roundedSolution.floatValue(),
                            0,
                            aLabel));

                    intersection = intersection + aLabel + "(" + roundedSolution + " ; 0" + ") ";
                }
            }
        } else {
            if (numeratorDegree == 1) {
                // Single root −numeratorConstant/numeratorLinear, so 2x − 3 gives 1.5; it is
                // skipped in the same way when it is also a pole.
                Double r = (-numeratorConstant) / numeratorLinear;

                boolean addRoot = true;
                for (Double root : roots) {
                    if (r.doubleValue() == root.doubleValue()) {
                        addRoot = false;
                        break;
                    }
                }
                if (addRoot) {
                    hasIntersectionWithX = true;
                    Double roundedRoot = ((double) Math.round(r * 1000)) / 1000;

                    String rLabel = nextPointLabel();

                    intersection = "{ " + rLabel + "(" + roundedRoot + " ; 0" + ") ";
                    points.add(new LabeledValue(roundedRoot.floatValue(),
                            0,
                            rLabel));
                }
            } else {
                // A non-zero constant numerator has no x-intercept; a zero numerator gets its own
                // resource text and sets the x flag, so the no-intersection text is not added.
                if (numeratorConstant == 0) {
                    intersection = context.getResources().getString(R.string.intersezionisovra);
                    hasIntersectionWithX = true;
                }
            }
        }
        // The y-intercept is added unless x = 0 is a denominator root. In each accepted case
        // denominatorConstant is non-zero, so numeratorConstant/denominatorConstant is finite; for
        // example (x + 4)/(x − 2) gives (0 ; -2.0).
        if (rootCount == -1 || (rootCount == 0 && firstRoot != 0 && secondRoot != 0) || (rootCount == 1 && firstRoot != 0.0)) {
            Double ordinate = (numeratorConstant / denominatorConstant);
            ordinate = ((double) Math.round(ordinate * 1000)) / 1000;

            // Takes the next letter after any x-intercepts, so letters follow the order in which
            // the points were added.
            String yLabel = nextPointLabel();

            hasIntersectionWithY = true;
            intersection = intersection + yLabel + "(" + 0 + " ; " + ordinate + ") ";
            points.add(new LabeledValue(0,
                    ordinate.floatValue(),
                    yLabel));
        }
        // With neither kind of intercept a resource text is added before the closing brace.
        if (!hasIntersectionWithX && !hasIntersectionWithY)
            intersection += context.getString(R.string.nointersezioni);
        intersection += "}";
        return intersection;
    }

    // Shared by all instances, reset by the constructor
    static int labelIndex;

    /**
     * Returns A, B, C and D in turn from the static labelIndex, which only the constructor resets;
     * a fifth call indexes past the array and throws ArrayIndexOutOfBoundsException, and each
     * intersectionString call takes up to three letters.
     */
    String nextPointLabel() {
        String[] letterSymbols = new String[]{"A", "B", "C", "D"};
        return letterSymbols[labelIndex++];
    }

    /**
     * Returns the live list, so the caller sees later additions and can change it.
     */
    public ArrayList<LabeledValue> getPoints() {
        return this.points;
    }

    /**
     * Finds a local maximum among the zeros of the f' numerator auxA x² + auxB x + auxC, skipping
     * zeros equal to a denominator root. Each zero tested is added to extrema and counts as a
     * maximum when f there exceeds f at x − 0.1 and x + 0.1; if both pass, x2 is returned. Returns
     * null otherwise. Example: (x² + 1)/x has zeros 1 and −1, and f(−1) = −2 is above f(−0.9) ≈
     * −2.011 and f(−1.1) ≈ −2.009, so −1 is returned.
     */
    Double findMaximum() {
        Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
        Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
        Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

        Double delta, x1, x2;

        Double maximum = null;

        if (auxA != 0) {
            delta = pow(auxB, 2) - 4 * auxA * auxC;

            // A negative delta means f' never vanishes, and the method returns null.
            if (delta >= 0) {
                // x1 takes +√delta, so with a negative auxA it is the smaller zero; x1 and x2 are
                // not ordered.
                x1 = (-auxB + sqrt(delta)) / (auxA * 2);
                x2 = (-auxB - sqrt(delta)) / (auxA * 2);

                // rootCount selects which stored roots a zero must differ from; the equality test
                // is exact, with no rounding.
                if (rootCount == 0) {
                    if (x1.doubleValue() != firstRoot.doubleValue() && x1.doubleValue() != secondRoot.doubleValue()) {

                        extrema.add(x1);

                        // A zero where f' touches zero without changing sign fails both strict
                        // tests when f is monotone on [x − 0.1, x + 0.1], and it is then only
                        // recorded in extrema.
                        Double value0 = x1 - 0.1;
                        Double value1 = x1 + 0.1;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(x1);

                        if (fx_ > fx0 && fx_ > fx1) {
                            maximum = x1;
                        }
                    }
                    if (x2.doubleValue() != firstRoot.doubleValue() && x2.doubleValue() != secondRoot.doubleValue()) {

                        extrema.add(x2);

                        Double value0 = x2 - 0.1;
                        Double value1 = x2 + 0.1;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(x2);

                        if (fx_ > fx0 && fx_ > fx1) {
                            maximum = x2;
                        }
                    }
                } else {
                    // One root: a zero equal to firstRoot is skipped and the other is tested as
                    // above.
                    if (rootCount == 1) {

                        if (x1.doubleValue() != firstRoot.doubleValue()) {

                            extrema.add(x1);

                            Double value0 = x1 - 0.1;
                            Double value1 = x1 + 0.1;

                            Double fx0 = evaluate(value0);
                            Double fx1 = evaluate(value1);
                            Double fx_ = evaluate(x1);

                            if (fx_ > fx0 && fx_ > fx1) {
                                maximum = x1;
                            }
                        }
                        if (x2.doubleValue() != firstRoot.doubleValue()) {

                            extrema.add(x2);

                            Double value0 = x2 - 0.1;
                            Double value1 = x2 + 0.1;

                            Double fx0 = evaluate(value0);
                            Double fx1 = evaluate(value1);
                            Double fx_ = evaluate(x2);

                            if (fx_ > fx0 && fx_ > fx1) {
                                maximum = x2;
                            }
                        }
                    } else {
                        // No denominator roots: both zeros are tested without exclusions.
                        extrema.add(x1);

                        Double value0 = x1 - 0.1;
                        Double value1 = x1 + 0.1;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(x1);

                        if (fx_ > fx0 && fx_ > fx1) {
                            maximum = x1;
                        }

                        extrema.add(x2);

                        value0 = x2 - 0.1;
                        value1 = x2 + 0.1;

                        fx0 = evaluate(value0);
                        fx1 = evaluate(value1);
                        fx_ = evaluate(x2);

                        if (fx_ > fx0 && fx_ > fx1) {
                            maximum = x2;
                        }
                    }
                }
            }
        }
        // auxA = 0 leaves a linear numerator of f', which is zero at −auxC/auxB. This case checks
        // neighbours at ±0.05 and is exclusive with the A != 0 branch above.
        if (auxA == 0 && auxB != 0) {
            // Example: (x² + 1)/(x² + 4) has auxA = 0, auxB = 6 and auxC = 0, so the candidate is
            // x = 0; f there is below both neighbours, so it is not returned as a maximum.
            Double valoreX = -auxC / auxB;

            if (rootCount == 0) {
                if (valoreX.doubleValue() != firstRoot.doubleValue() && valoreX.doubleValue() != secondRoot.doubleValue()) {
                    extrema.add(valoreX);

                    Double value0 = valoreX - 0.05;
                    Double value1 = valoreX + 0.05;

                    Double fx0 = evaluate(value0);
                    Double fx1 = evaluate(value1);
                    Double fx_ = evaluate(valoreX);

                    if (fx_ > fx0) {
                        if (fx_ > fx1) {
                            maximum = valoreX;
                        }
                    }
                }
            } else {
                if (rootCount == 1) {
                    if (valoreX.doubleValue() != firstRoot.doubleValue()) {
                        extrema.add(valoreX);

                        Double value0 = valoreX - 0.05;
                        Double value1 = valoreX + 0.05;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(valoreX);

                        if (fx_ > fx0) {
                            if (fx_ > fx1) {
                                maximum = valoreX;
                            }
                        }
                    }
                } else {
                    extrema.add(valoreX);

                    Double value0 = valoreX - 0.05;
                    Double value1 = valoreX + 0.05;

                    Double fx0 = evaluate(value0);
                    Double fx1 = evaluate(value1);
                    Double fx_ = evaluate(valoreX);

                    if (fx_ > fx0) {
                        if (fx_ > fx1) {
                            maximum = valoreX;
                        }
                    }
                }
            }
        }
        return maximum;
    }

    /**
     * Mirror of findMaximum with the comparisons reversed: a zero of the f' numerator is a minimum
     * when f there is below f at x ± 0.1, and when both pass the later one wins. It adds the same
     * candidates to extrema, which the set keeps once. Example: (x² + 1)/x has its minimum at x =
     * 1, where f = 2 is below f(0.9) ≈ 2.011 and f(1.1) ≈ 2.009.
     */
    Double findMinimum() {
        Double auxA = numeratorQuadratic * denominatorLinear - numeratorLinear * denominatorQuadratic;
        Double auxB = numeratorQuadratic * 2 * denominatorConstant - numeratorConstant * 2 * denominatorQuadratic;
        Double auxC = numeratorLinear * denominatorConstant - numeratorConstant * denominatorLinear;

        Double delta, x1, x2;

        Double minimum = null;

        if (auxA != 0) {
            delta = pow(auxB, 2) - 4 * auxA * auxC;

            if (delta >= 0) {
                x1 = (-auxB + sqrt(delta)) / (auxA * 2);
                x2 = (-auxB - sqrt(delta)) / (auxA * 2);

                if (rootCount == 0) {
                    if (x1.doubleValue() != firstRoot.doubleValue() && x1.doubleValue() != secondRoot.doubleValue()) {
                        extrema.add(x1);

                        Double value0 = x1 - 0.1;
                        Double value1 = x1 + 0.1;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(x1);
                        if (fx_ < fx0 && fx_ < fx1) {
                            minimum = x1;
                        }
                    }
                    if (x2.doubleValue() != firstRoot.doubleValue() && x2.doubleValue() != secondRoot.doubleValue()) {
                        extrema.add(x2);

                        Double value0 = x2 - 0.1;
                        Double value1 = x2 + 0.1;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(x2);

                        if (fx_ < fx0 && fx_ < fx1) {
                            minimum = x2;
                        }
                    }
                } else {
                    if (rootCount == 1) {
                        if (x1.doubleValue() != firstRoot.doubleValue()) {
                            extrema.add(x1);

                            Double value0 = x1 - 0.1;
                            Double value1 = x1 + 0.1;

                            Double fx0 = evaluate(value0);
                            Double fx1 = evaluate(value1);
                            Double fx_ = evaluate(x1);

                            if (fx_ < fx0 && fx_ < fx1) {
                                minimum = x1;
                            }
                        }
                        if (x2.doubleValue() != firstRoot.doubleValue()) {
                            extrema.add(x2);

                            Double value0 = x2 - 0.1;
                            Double value1 = x2 + 0.1;

                            Double fx0 = evaluate(value0);
                            Double fx1 = evaluate(value1);
                            Double fx_ = evaluate(x2);

                            if (fx_ < fx0 && fx_ < fx1) {
                                minimum = x2;
                            }
                        }
                    } else {
                        extrema.add(x1);

                        Double value0 = x1 - 0.1;
                        Double value1 = x1 + 0.1;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(x1);

                        if (fx_ < fx0 && fx_ < fx1) {
                            minimum = x1;
                        }

                        extrema.add(x2);

                        value0 = x2 - 0.1;
                        value1 = x2 + 0.1;

                        fx0 = evaluate(value0);
                        fx1 = evaluate(value1);
                        fx_ = evaluate(x2);
                        if (fx_ < fx0 && fx_ < fx1) {
                            minimum = x2;
                        }
                    }
                }
            }
        }
        // For (x² + 1)/(x² + 4) the candidate −auxC/auxB = 0 gives f = 0.25, below f(±0.05) ≈
        // 0.2505, so 0 is returned and minString prints 'Min(0.0)=0.25'.
        if (auxA == 0 && auxB != 0) {
            Double valoreX = -auxC / auxB;

            if (rootCount == 0) {
                if (valoreX.doubleValue() != firstRoot.doubleValue() && valoreX.doubleValue() != secondRoot.doubleValue()) {
                    extrema.add(valoreX);

                    Double value0 = valoreX - 0.05;
                    Double value1 = valoreX + 0.05;

                    Double fx0 = evaluate(value0);
                    Double fx1 = evaluate(value1);
                    Double fx_ = evaluate(valoreX);

                    if (fx_ < fx0) {
                        if (fx_ < fx1) {
                            minimum = valoreX;
                        }
                    }
                }
            } else {
                if (rootCount == 1) {
                    if (valoreX.doubleValue() != firstRoot.doubleValue()) {
                        extrema.add(valoreX);

                        Double value0 = valoreX - 0.05;
                        Double value1 = valoreX + 0.05;

                        Double fx0 = evaluate(value0);
                        Double fx1 = evaluate(value1);
                        Double fx_ = evaluate(valoreX);

                        if (fx_ < fx0) {
                            if (fx_ < fx1) {
                                minimum = valoreX;
                            }
                        }
                    }
                } else {
                    extrema.add(valoreX);

                    Double value0 = valoreX - 0.05;
                    Double value1 = valoreX + 0.05;

                    Double fx0 = evaluate(value0);
                    Double fx1 = evaluate(value1);
                    Double fx_ = evaluate(valoreX);

                    if (fx_ < fx0) {
                        if (fx_ < fx1) {
                            minimum = valoreX;
                        }
                    }
                }
            }
        }
        return minimum;
    }

}
