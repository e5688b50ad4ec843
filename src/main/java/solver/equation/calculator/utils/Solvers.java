package solver.equation.calculator.utils;

import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * Series of methods used to solve different problems
 */
public final class Solvers {

    /**
     * Returns both real roots in ascending order, or null when the discriminant is negative. The
     * caller must pass a non-zero a.
     */
    public static final double[] solveQuadric(double a, double b, double c) {
        //solve the quadratic equation :
        //a.x^2 + b.x + c == 0
        double s0;
        double s1;
        double D;
        D = b * b - 4 * a * c;
        if (D < 0) {
            return null;
        }
        D = sqrt(D);
        // The sign of D is matched to b to avoid cancellation. The second root then comes from c /
        // s0 (Vieta). For example, a=1, b=-3, c=2 gives D=1, s0=2, s1=2/1=2 and c/s0=1, so the
        // result is {1, 2}. s0 is zero only when b and c are, and then both roots are 0.
        s0 = (b < 0) ? -0.5 * (b - D) : -0.5 * (b + D);
        s1 = s0 / a;
        s0 = (s0 == 0) ? 0 : c / s0;
        return (s1 > s0) ? new double[]{s0, s1} : new double[]{s1, s0};
    }

    /**
     * Returns 4 or 2 real roots, or null. Only the four-root result is sorted.
     */
    public static double[] solveQuartic(double a, double b, double c, double d,
                                        double e) {
        //solve the quartic equation :
        //a.x^4 + b.x^3 + c.x^2 + d.x + e == 0
        double b3, c3, d3, e3;
        double g, h, i;
        double p3, q3, r3;
        double D, z, u, v;
        double m;

        // The coefficients are normalised so the quartic is monic. a must be non-zero.
        i = 1d / a;
        b3 = b * i;
        c3 = c * i;
        d3 = d * i;
        e3 = e * i;

        // p3, q3 and r3 are the depressed-quartic coefficients after substituting x = y - b3/4.
        // The value -0.01171875 is -3/256.
        p3 = -0.375 * (b3 * b3) + c3;
        q3 = 0.125 * b3 * b3 * b3 - 0.5 * b3 * c3 + d3;
        r3 = -0.01171875 * (b3 * b3) * (b3 * b3) + 0.0625 * b3 * b3 * c3 - 0.25
                * b3 * d3 + e3;

        // u is a real root of the resolvent cubic, which is used to split the depressed quartic
        // into two quadratics.
        u = solveCubicForQuartic(p3 * -0.5d, -r3, r3 * 0.5 * p3 - 0.125 * q3 * q3);

        m = 2d * u - p3;
        // A negative m within rounding of zero is taken as zero; a clearly negative m has no real
        // roots.
        if (m < 0) {
            if (!(m > -1.0e-10)) {
                return null; //no real roots
            }
            m = 0d;
        }

        // When m is near zero, the quartic is biquadratic-like, and v comes from u^2 - r3 instead
        // of q3 / m.
        if (m < 1.0e-10) // case m == 0
        {
            D = u * u - r3;
            if (D < 0) {
                //no real roots
                return null;
            }
            v = sqrt(D);
        } else { // case m != 0
            m = sqrt(m);
            v = 0.5 * q3 / m;
        }
        // g undoes the b3/4 shift.
        g = b3 * -0.25;
        z = m * m;
        h = z - (u - v) * 4d;
        i = z - (u + v) * 4d;
        if (h >= 0 && i >= 0) {
            z = sqrt(h);
            v = sqrt(i);
            double[] res = new double[]{
                    (m + z) * -0.5 + g, (m - z) * -0.5 + g, (m + v) * 0.5 + g,
                    (m - v) * 0.5 + g
            };

            //insertion sort
            for (int j = 1; j < res.length; j++) {
                for (int k = j; k > 0; k--) {
                    if (res[k - 1] > res[k]) {
                        double tmp = res[k];
                        res[k] = res[k - 1];
                        res[k - 1] = tmp;
                    } else {
                        break;
                    }
                }
            }

            return res;
        }
        // Only one of the two quadratic factors has real roots.
        if (h >= 0) {
            h = sqrt(h);
            return new double[]{(m + h) * -0.5 + g, (m - h) * -0.5 + g};
        } else if (i >= 0) {
            i = sqrt(i);
            return new double[]{(m - i) * 0.5 + g, (m + i) * 0.5 + g};
        }
        return null;
    }

    /**
     * Returns a single real root of the monic cubic. When the discriminant allows three roots, the
     * trigonometric branch is used.
     */
    public static final double solveCubicForQuartic(double b, double c, double d) {
        //solve the cubic equation :
        //x^3 + b.x^2 + c.x + d == 0
        final double bb = b * b;
        double p;
        double q;
        p = (bb - c * 3d) / 9d;
        q = ((bb - 4.5 * c) * b + 13.5 * d) / 27d;
        final double ppp = p * p * p;
        final double qq = q * q;
        b /= 3d;
        if (ppp - qq >= 0) {
            // A triple root has p = q = 0; its angle is then any, and 0 is taken.
            final double theta = ppp == 0 ? 0 : acos(q / sqrt(ppp)) / 3d;
            p = sqrt(p);
            return -2 * p * cos(theta) - b;
        }

        // Cardano's branch has one real root. The sign is chosen from q to keep the cube root
        // positive.
        final double root = pow(sqrt(qq - ppp) + abs(q), 1d / 3d);

        return q < 0 ? root + p / root - b : -(root + p / root) - b;
    }
}
