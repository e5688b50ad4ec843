/*
 * Draws the curve of one solved equation on an androidplot XYPlot. Callers first store the
 * context, the equation text, the two roots and a has-solution flag. These go into static fields,
 * so the last values set are shared by every instance. setPlot then works out the x and y limits
 * from the roots and from the coefficients that the solver classes hold in their static fields. It
 * sets ticks and label styles, and samples the curve through generateSeries, which calls fx at
 * each x. fx picks the equation kind with the same solver checks and evaluates it with a Symja
 * ExprEvaluator.
 */
package solver.equation.calculator.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.androidplot.util.PixelUtils;
import com.androidplot.xy.CatmullRomInterpolator;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.matheclipse.core.eval.ExprEvaluator;
import org.matheclipse.core.interfaces.IExpr;

import solver.equation.calculator.R;
import solver.equation.calculator.activities.MainActivity;
import solver.equation.calculator.solvers.CubicEquationsSolver;
import solver.equation.calculator.solvers.LinearEquationsSolver;
import solver.equation.calculator.solvers.QuadraticEquationsSolver;
import solver.equation.calculator.solvers.QuatricEquationsSolver;
import solver.equation.calculator.solvers.TrigonometricEquationsSolver;
import solver.equation.calculator.utils.Calculations;

public class PlotHelper {

    /**
     * Symja evaluator used by fx and by the parabola extremum in setPlot; unlike the fields below,
     * it belongs to each instance.
     */
    private ExprEvaluator evaluator = new ExprEvaluator();
    private List<Float> yPrev;
    private List<Float> xPrev;
    /**
     * Roots that set the horizontal extent; only their magnitudes are used, so x2 = -3.4 and x =
     * 2.6 give a domain from -3 to 3.
     */
    private static double x2;
    private static double x;
    private static String equation;
    private static boolean isHaveSolution;
    private static Context mContext;

    // Задаем параметры графика
    public void setPlot(XYPlot plot) {
        // With no solution the view is hidden and nothing else is changed.
        if(isHaveSolution()) {
            // Стираем все данные с графика, чтоб не выводились старые данные
            plot.clear();
            plot.destroyDrawingCache();
            plot.removeMarkers();

            for (XYSeries series : plot.getRegistry().getSeriesList()) {
                plot.removeSeries(series);
            }

            // Создаем форматирование линии графика
            int lineId = R.xml.line_point_formatter;
            // The formatter is loaded from an XML resource through the stored context, so
            // setmContext must be called before setPlot.
            LineAndPointFormatter formatter = new LineAndPointFormatter(getmContext(), lineId);

            // Создаем интерполяцию точек
            CatmullRomInterpolator.Type type = CatmullRomInterpolator.Type.Centripetal;
            // Centripetal Catmull-Rom with 50 points per segment smooths the 100 raw samples into
            // a curve.
            CatmullRomInterpolator.Params splineParams = new CatmullRomInterpolator.Params(50, type);
            formatter.setInterpolationParams(splineParams);

            // Округляем корни, по ним задаем границы графика по X
            double stepFactor = 1.5;
            double beforeScaleX = Math.abs(getX2());
            double beforeScaleX2 = Math.abs(getX());
            // xMin is never positive and xMax never negative, because both come from absolute
            // values rounded half up; x2 = -3.4 gives xMin = -3, and x = 2.6 gives xMax = 3.
            double xMin = 0 - new BigDecimal(beforeScaleX).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            double xMax = new BigDecimal(beforeScaleX2).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The plot is as wide as the screen and one and a half times as tall.
            plot.setLayoutParams(new LinearLayout.LayoutParams(MainActivity.screenWidth, (int) (MainActivity.screenWidth * 1.5)));
            // Zero stays centred on both axes.
            plot.centerOnDomainOrigin(0);
            plot.centerOnRangeOrigin(0);

            // Определяем границы графика, т.е. по каким X значениям будет производиться итерация по Y.
            double MaxCoordinate = 0;
            // On a tie xMax wins, which does not matter: the two have the same magnitude, and
            // MaxCoordinate is only ever used through its absolute value.
            if (Math.abs(xMin) > Math.abs(xMax)) {
                MaxCoordinate = xMin; // Определеяем границу по минимальному X
            } else {
                MaxCoordinate = xMax; // Определеяем границу по максимальному X
            }
            double constActual = 0.25;
            double constActualXMin = -Math.abs(MaxCoordinate) * constActual;
            double constActualXMax = Math.abs(MaxCoordinate) *constActual;
            double boundCoordinate;
            if (Math.abs(MaxCoordinate) < 4) {
                boundCoordinate = 4;
            } else {
                boundCoordinate = Math.abs(MaxCoordinate);
            }
            // The sampled x interval reaches a quarter of the larger root magnitude beyond a bound
            // of at least 4, rounded away from zero. For a magnitude of 3, a = -(0.75 + 4) = -4.75
            // becomes -5 and b becomes 5; for a magnitude of 12, a = -(3 + 12) = -15.
            double a = (constActualXMin - boundCoordinate);
            a = new BigDecimal(a).setScale(0, BigDecimal.ROUND_UP).doubleValue();

            if (Math.abs(MaxCoordinate) < 4) {
                boundCoordinate = 4;
            } else {
                boundCoordinate = Math.abs(MaxCoordinate);
            }
            double b = (constActualXMax + boundCoordinate);
            b = new BigDecimal(b).setScale(0, BigDecimal.ROUND_UP).doubleValue();
            double yHalfRange = 0;

            // Определяем границы графика, т.е. по каким Y значениям будет производиться итерация по X.
            if (QuatricEquationsSolver.isQuatric(getEuation())) {
                double multValForMax = 1.4;
                // Both polynomial cases take f one unit beyond each rounded root, keep the value
                // with the smaller magnitude and add 40 %; f(-4) = 20 and f(4) = -50 give 28.
                double plotMinFactQuatric = fx(xMin - 1.0);
                double plotMaxFactQuatric = fx(xMax + 1.0);
                yHalfRange = Math.abs((Math.abs(plotMinFactQuatric) < Math.abs(plotMaxFactQuatric)) ? fx(xMin - 1.0) : fx(xMax + 1.0));
                yHalfRange *= multValForMax;
            } else if (CubicEquationsSolver.isCubic(getEuation())) {
                double multValForMax = 1.4;
                double plotMinFactCubic = fx(xMin - 1.0);
                double plotMaxFactCubic = fx(xMax + 1.0);
                yHalfRange = Math.abs((Math.abs(plotMinFactCubic) < Math.abs(plotMaxFactCubic)) ? fx(xMin - 1.0) : fx(xMax + 1.0));
                yHalfRange *= multValForMax;
            } else if (TrigonometricEquationsSolver.isTrigonometric(getEuation())) {
                // A trigonometric curve keeps the least vertical half-range set below.
                yHalfRange = 0;
            } else if (new Calculations().isEquationLinear(getEuation())) {
                // A linear function uses twice |f(0)|; with a = 2 and b = 6, f(0) = -6 gives 12.
                double plotLin = fx(0);
                int plotLin2x = 2;
                yHalfRange = Math.abs(plotLin * plotLin2x);
            } else {
                // Every other equation is treated as a quadratic. -D/(4a), built from the solver's
                // static discriminant and a, is the y of the vertex. D = 16 and a = 1 give -4,
                // rounded away from zero; the sign is dropped later by abs.
                String secondSolveWolframForYDop = "-(" + QuadraticEquationsSolver.discriminant + ")" + "/" + "(4*" + QuadraticEquationsSolver.a + ")";
                yHalfRange = evaluator.evaluate(secondSolveWolframForYDop).evalDouble(); // Вывел экстремум параболы
                yHalfRange = new BigDecimal(yHalfRange).setScale(0, BigDecimal.ROUND_UP).doubleValue();
            }

            // A floor of 10 keeps small or flat curves readable, including the trigonometric 0;
            // the -4 above becomes 10.
            if (Math.abs(yHalfRange) < 10) {
                yHalfRange = 10;
            }
            double zeroY = Math.abs(fx(0)) / 2;
            if (zeroY == 0) {
                double checkZero;
                if (x2 < x) {
                    checkZero = x2 - 1;
                } else {
                    checkZero = x - 1;
                }
                double workY = fx(checkZero);
                zeroY = (workY / Math.abs(yHalfRange));
            } else {
                zeroY = Math.abs(fx(0)) / 2;
            }

            zeroY = new BigDecimal(zeroY).setScale(0, BigDecimal.ROUND_UP).doubleValue();
            // The range tick is one sixth of the vertical half-range, rounded half-even. For
            // example, yHalfRange = 30 gives 5. A half-range of exactly 10 gives a tick of 2.
            double yStep = Math.abs(yHalfRange) / 6;
            yStep = new BigDecimal(yStep).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();

            while (yStep > Math.abs(yHalfRange)) {
                yStep = yStep / 2;
            }
            plot.setRangeStep(StepMode.INCREMENT_BY_VAL, yStep);

            // Domain tick: from 6 upward it is a quarter of |MaxCoordinate| rounded up, so 10
            // gives 2.5 and then 3. Below 2 it is 0.5, and in between it is 1.
            if (Math.abs(MaxCoordinate) >= 6) {
                plot.setDomainStep(StepMode.INCREMENT_BY_VAL, new BigDecimal(Math.abs(MaxCoordinate) / 4).setScale(0, BigDecimal.ROUND_UP).doubleValue());
            } else if (Math.abs(MaxCoordinate) < 2) {
                plot.setDomainStep(StepMode.INCREMENT_BY_VAL, 0.5);
            } else {
                plot.setDomainStep(StepMode.INCREMENT_BY_VAL, 1);
            }

            // Each edge gets its own instance of the gray-label renderer defined at the end of
            // this class.
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.TOP, new MySecondaryLabelRenderer()); // Задает top секундар значения
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.BOTTOM, new MySecondaryLabelRenderer()); // Задает bottom секундар значения
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.RIGHT, new MySecondaryLabelRenderer()); // Задает right секундар значения
            plot.getGraph().setLineLabelRenderer(XYGraphWidget.Edge.LEFT, new MySecondaryLabelRenderer()); // Задает left ссекундар значения

            // Задаем формат подписей сверху, снизу, справа и слева.
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.TOP).setFormat(new DecimalFormat());
            // A default DecimalFormat prints at most three fraction digits with grouping, so a 0.5
            // tick reads 0.5 and whole ticks show no decimals.
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.RIGHT).setFormat(new DecimalFormat());
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(new DecimalFormat());
            plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new DecimalFormat());


            // Both dash intervals are 0 dp, and the same effect goes on the domain and range grid
            // lines.
            float dv1 = PixelUtils.dpToPix(0);
            float dv2 = PixelUtils.dpToPix(0);
            DashPathEffect dashFx
                    = new DashPathEffect(new float[]{dv1,
                    dv2}, 0);
            plot.getGraph().getDomainGridLinePaint().setPathEffect(dashFx);
            plot.getGraph().getRangeGridLinePaint().setPathEffect(dashFx);

            //задаем переменную с наибольшей по модулю границей по X
            double xBound = Math.abs(a);
            //в зависимости от того какое значение больше присваиваем это значение
            if (Math.abs(a) < Math.abs(b)) {
                // xBound is the larger of |a| and |b|; with a = -5 and b = 5 it is 5.
                xBound = Math.abs(b);
            } else {
                xBound = Math.abs(a);
            }
            //задаем предел по Y, точки за которым не выводятся
            double yBound = Math.abs(yHalfRange);
            //в зависимости от того, какое значение больше присваиваем это значение
            if (Math.abs(yHalfRange) < Math.abs(xBound) * stepFactor) {
                // Points are kept while |f(x)| is at most max(|yHalfRange|, 1.5 × xBound), so a
                // steep line still shows across the span. xBound 5 gives 7.5, which a half-range
                // of 10 overrides.
                yBound = Math.abs(xBound) * stepFactor;
            } else {
                yBound = Math.abs(yHalfRange);
            }
            // добавляем серию
            SimpleXYSeries pointsX = generateSeries(a, b, yBound, 100);
            plot.addSeries(pointsX, formatter);
            // The plot is redrawn once the series is added, then the view is shown again if an
            // earlier no-solution call hid it.
            plot.redraw();
            plot.setVisibility(View.VISIBLE);
        } else {
            plot.setVisibility(View.GONE);
        }
    }

    private Context getmContext() {
        return mContext;
    }

    /**
     * Writes the static field, so one context serves every PlotHelper until it is replaced.
     */
    public void setmContext(Context mContext) {
        PlotHelper.mContext = mContext;
    }

    /**
     * Draws the origin label with a red copy of the given paint, so the Paint passed in keeps its
     * color for other labels.
     */
    class MyLineLabelRenderer extends XYGraphWidget.LineLabelRenderer {
        @Override
        protected void drawLabel(Canvas canvas, String label, Paint paint,
                                 float x, float y, boolean isOrigin) {
            if (isOrigin) {
                Paint p2 = new Paint(paint);
                p2.setColor(Color.RED);
                super.drawLabel(canvas, label, p2, x, y, isOrigin);
            } else {
                super.drawLabel(canvas, label, paint, x, y, isOrigin);
            }
        }
    }

    /**
     * Samples f over [min, max] and keeps only the points with |f(x)| at or below yBound. If
     * every sample is filtered out, the series is empty. Floating-point accumulation in the loop
     * can skip the final endpoint.
     */
    private SimpleXYSeries generateSeries(double xMin, double xMax, double yBound, double stepCount) {
        // The bounds may arrive in either order; step uses their distance, and the loop runs from
        // the smaller bound to the larger.
        double step = Math.abs(xMax - xMin) / stepCount;

        List<Double> valuesX = new ArrayList<>();
        List<Double> valuesY = new ArrayList<>();
        double checker = xMin;
        double startX = 0;
        double endX = 0;
        if (xMin < xMax) startX = xMin;
        else {
            startX = xMax;
        }
        if (xMax > xMin) endX = xMax;
        else {
            endX = xMin;
        }

        // x is accumulated step by step, so it drifts slightly off the grid; the six-place
        // rounding below brings such values back, for example to -4.7.
        for (double x = startX; x <= endX; x += step) {
            if (Math.abs(fx(x)) <= yBound) {
                checker = x;
                valuesX.add(new BigDecimal(checker).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue());
                // f is evaluated a second time at the same x for the stored value, so each kept
                // point costs two evaluations.
                valuesY.add(new BigDecimal(fx(checker)).setScale(6, BigDecimal.ROUND_HALF_EVEN).doubleValue());
            }
        }
        // The equation text becomes the series title.
        SimpleXYSeries series = new SimpleXYSeries(valuesX, valuesY, getEuation());

        return series;
    }

    private double fx(double x) {
        double fx = 0;
        // The kind is tested in the order trigonometric, quartic, cubic, quadratic; anything else
        // is taken as linear.
        if (TrigonometricEquationsSolver.isTrigonometric(getEuation())) {
            // x is written in plain digits, as Symja reads 1.0E-15 as 1.0*E-15; where the
            // function is infinite, as ctg(0), the point is too large to draw.
            IExpr value = evaluator.evaluate("ReplaceAll(" + getEuation() + ",x->" + BigDecimal.valueOf(x).toPlainString() + ")");
            fx = value.isReal() ? value.evalDouble() : Double.MAX_VALUE;
        } else if (QuatricEquationsSolver.isQuatric(getEuation())) {
            // The solver's coefficient strings are spliced into the Symja expression a*x^4 + b*x^3
            // + c*x^2 + d*x + e.
            String workQuat = "((" + QuatricEquationsSolver.a + "*(" + x + ")^4)+(" + QuatricEquationsSolver.b + "*("
                    + x + ")^3)+(" + QuatricEquationsSolver.c + "*(" + x + ")^2)+(" + QuatricEquationsSolver.d
                    + ")*(" + x + ")+(" + QuatricEquationsSolver.e + "))";
            fx = evaluator.evaluate(workQuat).evalDouble();
        } else if (CubicEquationsSolver.isCubic(getEuation())) {
            // The cubic solver names its coefficients differently: d multiplies x^3, a multiplies
            // x^2, b multiplies x, and c is the constant.
            String workCubic = "((" + CubicEquationsSolver.d + "*(" + x + ")^3)+(" + CubicEquationsSolver.a + "*("
                    + x + ")^2)+(" + CubicEquationsSolver.b + "*(" + x + "))+(" + CubicEquationsSolver.c + "))";
            fx = evaluator.evaluate(workCubic).evalDouble();
        } else if (QuadraticEquationsSolver.isQuadratic(getEuation())) {
            String workQuad = "(" + QuadraticEquationsSolver.a + "*(" + x + ")^2)+(" + QuadraticEquationsSolver.b
                    + "*(" + x + "))+(" + QuadraticEquationsSolver.c + ")";
            fx = evaluator.evaluate(workQuad).evalDouble();
        } else {
            // The linear form is a*x - b, with a and b first evaluated as expressions; a = 2 and b
            // = 6 give f(3) = 0.
            String workLin = LinearEquationsSolver.a;
            double xCoef = evaluator.evaluate(workLin).evalDouble();
            String workConst = LinearEquationsSolver.b;
            double xConst = evaluator.evaluate(workConst).evalDouble();
            fx = (xCoef * x) - xConst;
        }
        return fx;
    }

    public double getX() {
        return x;
    }

    /**
     * This and the other setters below write static fields, so each value is shared by every
     * instance.
     */
    public void setX(double x) {
        this.x = x;
    }

    private String getEuation() {
        return equation;
    }

    public void setEuation(String euation) {
        this.equation = euation;
    }

    private double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2 = x2;
    }

    private boolean isHaveSolution() {
        return isHaveSolution;
    }

    public void setIsHaveSolution(boolean isHaveSolution) {
        this.isHaveSolution = isHaveSolution;
    }

    /**
     * Sets the style's paint to gray for labels that are not the origin, then hands drawing to the
     * inherited renderer.
     */
    private class MySecondaryLabelRenderer extends MyLineLabelRenderer {
        @Override
        public void drawLabel(Canvas canvas, XYGraphWidget.LineLabelStyle style, Number val, float x, float y, boolean isOrigin) {
            Paint paint = style.getPaint();
            if(!isOrigin){
                paint.setColor(Color.GRAY);
            }
            super.drawLabel(canvas, style, val, x, y, isOrigin);
        }
    }

}
