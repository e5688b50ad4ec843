/*
 * Implements an on-screen equation keyboard that types into one shared EditText and moves its
 * cursor. One of the init methods shows the keypad in a mode, and each mode wires its keys to
 * onClick. onClick either moves the cursor or routes the key's text to addSymbol or backspace.
 * Both rewrite the whole field and then place the cursor again. The tutorial mode also runs a
 * chain of overlays that presses keys in a fixed order until a linear or cubic equation is typed,
 * and then highlights a solve button. Holding backspace repeats deletion through a Handler loop
 * that stops when the finger lifts.
 */
package solver.equation.calculator.helpers;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solver.equation.calculator.R;
import solver.equation.calculator.utils.Tutorial;

/**
 * Acts as the single click listener for every key, so each key is told apart in onClick by its
 * view id. One instance belongs to one activity layout and must be built after that layout is
 * inflated.
 */
public class KeyboardHelper implements View.OnClickListener {

    /**
     * These static fields are shared by every instance. The activity and keyboard layout are kept
     * per instance, so a finished activity is not held by the class.
     */
    private static boolean isVisible = false;
    /**
     * Only isEducation() and setEducation() read or write this. Because it is static, a value set
     * through one instance is seen by all of them.
     */
    private static boolean isEducation = false;
    /**
     * True while a repeat-delete runnable is queued for the current backspace press. It stops a
     * second ACTION_DOWN from queuing a second loop.
     */
    private boolean isStarted;
    private Activity activityContext;
    /**
     * Cursor index captured at the start of addSymbol or backspace and reused to place the
     * selection after the text is replaced. Because it is static, it is overwritten on every edit
     * by any instance.
     */
    private static int textPosition = 0;
    /**
     * The field every key edits. It must be assigned before the first key press, because addSymbol
     * and backspace dereference it without a null check. keyboardOnClick is the setter shown here.
     */
    public static EditText inputText;
    /**
     * Set from each addSymbol call and read only inside that same call, to decide whether a
     * closing parenthesis is appended.
     */
    private boolean isFunctionCall = false;
    /**
     * Root layout of the keypad. hideKeyboard and the init methods toggle only its visibility, so
     * the key references stay valid across hide and show.
     */
    private LinearLayout keyboard;

    private TextView buttonGoLeft;
    private TextView buttonGoRight;
    private TextView buttonSeven;
    private TextView buttonEight;
    private TextView buttonNine;
    private TextView buttonDivide;
    private TextView buttonPower;
    private TextView buttonResult;
    private TextView buttonFour;

    private TextView buttonFive;
    private TextView buttonSix;
    private TextView buttonMultiple;
    private TextView buttonXQuad;
    private TextView buttonX;
    private TextView buttonOne;
    private TextView buttonTwo;
    private TextView buttonThree;
    private TextView buttonMinus;
    private TextView buttonOpenComma;
    private TextView buttonCloseComma;
    private TextView buttonDot;
    private TextView buttonZero;
    private LinearLayout buttonBackspace;
    private Tutorial tutorial;
    private TextView buttonPlus;

    /**
     * Symbols treated as operators by addSymbol. Typing one of these next to another one replaces
     * the neighbour instead of adding a second character.
     */
    private final List<String> operands = new ArrayList<>();


    private TextView buttonCos;
    private TextView buttonSin;
    private TextView buttonTg;
    private TextView buttonCtg;
    private TextView buttonArccos;
    private TextView buttonArcsin;
    private TextView buttonArctg;
    private TextView buttonArcctg;


    /**
     * Created anew on each backspace ACTION_DOWN. The runnable reposts itself through this same
     * handler, and ACTION_UP clears it.
     */
    private Handler handler;
    /**
     * Earliest wall-clock time in milliseconds at which the runnable may delete again. It starts
     * at 0, so the first run always passes the check.
     */
    private long prevTime;
    /**
     * The current repeat-delete task. It is read back by name inside its own run() to reschedule
     * itself, so it must be assigned before the first post.
     */
    private Runnable runnable;

    /**
     * Maps each symbol in the tutorial sequences to the key that types it, plus the key "solve"
     * for the solve button. getNextButton looks keys up here, so a symbol missing from the map
     * would yield null.
     */
    private Map<String, TextView> buttonForTutorial = new HashMap<>();
    /**
     * The sequence currently in use, read by showTrain only for its length checks. The button to
     * press is still taken from the fixed arrays by getNextButton.
     */
    private String [] tutorialSteps ;
    /**
     * Pressing these keys in order types "2+12x/3=0". None of the pairs here puts two operators
     * side by side, so addSymbol appends every one of them.
     */
    private String[] tutorialStepsLinear = {"2", "+", "1", "2","x","/","3","=", "0"};
    /**
     * Pressing these keys in order types "x^3+2x^2+x+1=0". That is fourteen presses, against nine
     * for the linear sequence.
     */
    private String [] tutorialStepsCubic = {"x", "^" ,"3","+","2","x", "^" ,"2", "+","x","+","1", "=", "0"};
    /**
     * Index of the next key in the tutorial sequence. Once it reaches the sequence length, the
     * solve button is shown instead.
     */
    private int step =0;


    /**
     * Looks up every key in the activity's current layout, so the layout must already be set. The
     * operand list and the layout references are kept per instance.
     */
    public KeyboardHelper(Activity activityContext) {
        // "." counts as an operator here. For example, "2+" followed by "." becomes "2.", and "2."
        // followed by "*" becomes "2*".
        operands.add("*");
        operands.add("/");
        operands.add("+");
        operands.add("-");
        operands.add("^");
        operands.add(".");

        this.activityContext = activityContext;
        // findViewById searches the activity's current content view. Any id missing from that
        // layout leaves its field null, and the init methods would then fail when they call into
        // it.
        keyboard = (LinearLayout) activityContext.findViewById(R.id.keyboard);
        buttonGoLeft = (TextView) activityContext.findViewById(R.id.button_go_left);
        buttonGoRight = (TextView) activityContext.findViewById(R.id.button_go_right);
        buttonSeven = (TextView) activityContext.findViewById(R.id.button_seven);
        buttonEight = (TextView) activityContext.findViewById(R.id.button_eight);
        buttonNine = (TextView) activityContext.findViewById(R.id.button_nine);
        buttonDivide = (TextView) activityContext.findViewById(R.id.button_divide);
        buttonPower = (TextView) activityContext.findViewById(R.id.button_power);
        buttonResult = (TextView) activityContext.findViewById(R.id.button_result);
        buttonFour = (TextView) activityContext.findViewById(R.id.button_four);

        buttonFive = (TextView) activityContext.findViewById(R.id.button_five);
        buttonSix = (TextView) activityContext.findViewById(R.id.button_six);
        buttonMultiple = (TextView) activityContext.findViewById(R.id.button_multiple);
        buttonXQuad = (TextView) activityContext.findViewById(R.id.button_x_quad);
        buttonX = (TextView) activityContext.findViewById(R.id.button_x);
        buttonOne = (TextView) activityContext.findViewById(R.id.button_one);
        buttonTwo = (TextView) activityContext.findViewById(R.id.button_two);
        buttonThree = (TextView) activityContext.findViewById(R.id.button_three);
        buttonMinus = (TextView) activityContext.findViewById(R.id.button_minus);
        buttonOpenComma = (TextView) activityContext.findViewById(R.id.button_open_comma);

        buttonCloseComma = (TextView) activityContext.findViewById(R.id.button_close_comma);
        buttonDot = (TextView) activityContext.findViewById(R.id.button_dot);
        buttonZero = (TextView) activityContext.findViewById(R.id.button_zero);
        buttonBackspace = (LinearLayout) activityContext.findViewById(R.id.button_backspace);
        buttonPlus = (TextView) activityContext.findViewById(R.id.button_plus);

        buttonCos = (TextView) activityContext.findViewById(R.id.button_cos);
        buttonSin = (TextView) activityContext.findViewById(R.id.button_sin);
        buttonTg = (TextView) activityContext.findViewById(R.id.button_tg);
        buttonCtg = (TextView) activityContext.findViewById(R.id.button_ctg);
        buttonArccos = (TextView) activityContext.findViewById(R.id.button_arccos);
        buttonArcsin = (TextView) activityContext.findViewById(R.id.button_arcsin);
        buttonArctg = (TextView) activityContext.findViewById(R.id.button_arctg);
        buttonArcctg = (TextView) activityContext.findViewById(R.id.button_arcctg);
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case fall through and do nothing. keyboardOnClick relies on this when
        // it passes in the edit text itself.
        switch (v.getId()) {
            case R.id.button_go_left:
                // Moves the cursor one character left and stops at index 0.
                if (getInputText().getSelectionStart() > 0) {
                    getInputText().setSelection(getInputText().getSelectionStart() - 1);
                }
                break;

            case R.id.button_go_right:
                // Moves the cursor one character right and stops at the end of the text.
                if (getInputText().getSelectionStart() < getInputText().getText().length()) {
                    getInputText().setSelection(getInputText().getSelectionStart() + 1);
                }
                break;

            case R.id.button_seven:
                addSymbol("7");
                break;

            case R.id.button_eight:
                addSymbol("8");
                break;

            case R.id.button_nine:
                addSymbol("9");
                break;

            case R.id.button_divide:
                addSymbol("/");
                break;

            case R.id.button_power:
                addSymbol("^");
                break;

            // Inserts a literal "=" into the text. Nothing is evaluated here.
            case R.id.button_result:
                addSymbol("=");
                break;

            case R.id.button_four:
                addSymbol("4");
                break;

            case R.id.button_five:
                addSymbol("5");
                break;

            case R.id.button_six:
                addSymbol("6");
                break;

            case R.id.button_multiple:
                addSymbol("*");
                break;

            // Inserted as three characters. Because "x^2" is not in operands, it never replaces a
            // neighbouring operator.
            case R.id.button_x_quad:
                addSymbol("x^2");
                break;

            case R.id.button_x:
                addSymbol("x");
                break;

            case R.id.button_one:
                addSymbol("1");
                break;

            case R.id.button_two:
                addSymbol("2");
                break;

            case R.id.button_three:
                addSymbol("3");
                break;

            case R.id.button_minus:
                addSymbol("-");
                break;

            case R.id.button_open_comma:
                addSymbol("(");
                break;

            case R.id.button_close_comma:
                addSymbol(")");
                break;

            case R.id.button_dot:
                addSymbol(".");
                break;

            case R.id.button_zero:
                addSymbol("0");
                break;

            // A single tap deletes one character here. Repeated deletion while the key is held
            // comes from the touch listener that the init methods attach.
            case R.id.button_backspace:
                backspace();
                break;

            case R.id.button_plus:
                addSymbol("+");
                break;

            // Each function key inserts a name with an open parenthesis. addSymbol notices the "("
            // and adds the matching ")".
            case R.id.button_sin:
                addSymbol("sin(");
                break;

            case R.id.button_cos:
                addSymbol("cos(");
                break;

            case R.id.button_tg:
                addSymbol("tg(");
                break;

            case R.id.button_ctg:
                addSymbol("ctg(");
                break;

            case R.id.button_arccos:
                addSymbol("arccos(");
                break;

            case R.id.button_arcctg:
                addSymbol("arcctg(");
                break;

            case R.id.button_arcsin:
                addSymbol("arcsin(");
                break;

            case R.id.button_arctg:
                addSymbol("arctg(");
                break;
        }
    }

    /**
     * Reads the static flag, so it reports the last show or hide done by any instance, not just
     * this one.
     */
    public boolean isVisible() {
        return this.isVisible;
    }

    private void setVisible(boolean bool) {
        isVisible = bool;
    }

    /**
     * Standard mode: every basic key is active, and the trigonometric row is hidden and greyed
     * out.
     */
    public void initKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);

        // Registering the same listener again just replaces the previous one, so calling an init
        // method more than once is harmless.
        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonPower.setOnClickListener(this);
        buttonResult.setOnClickListener(this);
        buttonFour.setOnClickListener(this);

        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonMultiple.setOnClickListener(this);
        buttonXQuad.setOnClickListener(this);
        buttonX.setOnClickListener(this);
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonOpenComma.setOnClickListener(this);

        buttonCloseComma.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonPlus.setOnClickListener(this);

        // Restores full opacity and normal colours on the keys that initKeyboardSystems dims.
        // Without this, switching back from systems mode would leave them looking disabled.
        buttonPower.setAlpha(1);
        buttonXQuad.setAlpha(1);
        buttonX.setAlpha(1);
        buttonOpenComma.setAlpha(1);
        buttonCloseComma.setAlpha(1);
        buttonPlus.setAlpha(1);
        buttonMultiple.setAlpha(1);
        buttonResult.setAlpha(1);

        // Resources.getColor(int, Theme) exists only from API 23. Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
        } else {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.black));
        }

        // GONE also removes the trigonometric keys from layout measurement, so the remaining keys
        // take up the freed space.
        buttonSin.setVisibility(View.GONE);
        buttonCos.setVisibility(View.GONE);
        buttonTg.setVisibility(View.GONE);
        buttonCtg.setVisibility(View.GONE);
        buttonArccos.setVisibility(View.GONE);
        buttonArcctg.setVisibility(View.GONE);
        buttonArcsin.setVisibility(View.GONE);
        buttonArctg.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonSin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonTg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCtg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArccos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcsin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
        } else {
            buttonSin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonTg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCtg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArccos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcsin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
        }

        // Holding backspace keeps deleting characters every 150 ms
        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press, release and cancel actions matter. Move events fall through
                // without any change.
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        // A handler made with no arguments posts to the looper of the thread that
                        // delivers the touch, so backspace() runs on the UI thread.
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Skips a run that comes earlier than 150 ms after the last
                                // deletion. For example, a deletion at time t sets prevTime to
                                // t+150, and a run at t+120 does nothing.
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    // Reposts itself only when it deleted. A run skipped by the
                                    // time check ends the loop until the next press.
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        // The first deletion from holding comes 150 ms after touch-down. A release
                        // before then removes the task, so a quick tap only deletes through
                        // onClick.
                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Clearing all callbacks and messages on this press's handler stops the
                        // repetition when the finger lifts or the system cancels the press.
                        handler.removeCallbacks(runnable);
                        // Passing null clears every callback and message on this handler, which
                        // also covers any repost queued between the two calls above.
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        // Resets the guard so that the next ACTION_DOWN can start a new loop.
                        isStarted = false;
                        break;
                }

                // Returning false leaves the event unconsumed. The view still handles the press
                // and delivers the click to onClick, which deletes one more character on release.
                return false;
            }
        });
    }

    /**
     * Trigonometric mode: every basic key stays active, and the eight function keys are shown and
     * wired as well.
     */
    public void initKeyboardTrigonometric() {
        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);

        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonPower.setOnClickListener(this);
        buttonResult.setOnClickListener(this);
        buttonFour.setOnClickListener(this);

        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonMultiple.setOnClickListener(this);
        buttonXQuad.setOnClickListener(this);
        buttonX.setOnClickListener(this);
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonOpenComma.setOnClickListener(this);

        buttonCloseComma.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonPlus.setOnClickListener(this);

        // Only this mode registers the function keys. In the other modes they are hidden, so they
        // receive no taps.
        buttonSin.setOnClickListener(this);
        buttonCos.setOnClickListener(this);
        buttonTg.setOnClickListener(this);
        buttonCtg.setOnClickListener(this);
        buttonArccos.setOnClickListener(this);
        buttonArcctg.setOnClickListener(this);
        buttonArcsin.setOnClickListener(this);
        buttonArctg.setOnClickListener(this);

        buttonSin.setVisibility(View.VISIBLE);
        buttonCos.setVisibility(View.VISIBLE);
        buttonTg.setVisibility(View.VISIBLE);
        buttonCtg.setVisibility(View.VISIBLE);
        buttonArccos.setVisibility(View.VISIBLE);
        buttonArcctg.setVisibility(View.VISIBLE);
        buttonArcsin.setVisibility(View.VISIBLE);
        buttonArctg.setVisibility(View.VISIBLE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
        } else {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.black));
        }

        // Same repeat-delete behaviour as in initKeyboard. The handler, runnable, prevTime and
        // isStarted fields are shared between all copies of this listener.
        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        isStarted = false;
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Tutorial mode: sets up the standard keypad, then starts the overlay chain that walks through
     * the sequence for equationType. The activity parameter hides the field of the same name.
     * Colours still come from the field, while the overlay uses the parameter.
     */
    public void initKeyboard(Activity activityContext, Button tutorialGoTrain, String equationType) {
        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);

        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonPower.setOnClickListener(this);
        buttonResult.setOnClickListener(this);
        buttonFour.setOnClickListener(this);

        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonMultiple.setOnClickListener(this);
        buttonXQuad.setOnClickListener(this);
        buttonX.setOnClickListener(this);
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);
        buttonOpenComma.setOnClickListener(this);

        buttonCloseComma.setOnClickListener(this);
        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonPlus.setOnClickListener(this);

        buttonPower.setAlpha(1);
        buttonXQuad.setAlpha(1);
        buttonX.setAlpha(1);
        buttonOpenComma.setAlpha(1);
        buttonCloseComma.setAlpha(1);
        buttonPlus.setAlpha(1);
        buttonMultiple.setAlpha(1);
        buttonResult.setAlpha(1);

        // Only the symbols used by the two tutorial sequences are mapped. For example, "-" and "*"
        // have no entry.
        buttonForTutorial.put("1",buttonOne);
        buttonForTutorial.put("/",buttonDivide);
        buttonForTutorial.put("x",buttonX);
        buttonForTutorial.put("+",buttonPlus);
        buttonForTutorial.put("2",buttonTwo);
        buttonForTutorial.put("3",buttonThree);
        buttonForTutorial.put("=",buttonResult);
        buttonForTutorial.put("0",buttonZero);
        buttonForTutorial.put("^",buttonPower);
        // The solve button comes from the caller and is not part of the keypad. It is highlighted
        // after the last key of the sequence.
        buttonForTutorial.put("solve",tutorialGoTrain);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color, null));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.black, null));
        } else {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.buttons_color));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.black));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.black));
        }


        buttonSin.setVisibility(View.GONE);
        buttonCos.setVisibility(View.GONE);
        buttonTg.setVisibility(View.GONE);
        buttonCtg.setVisibility(View.GONE);
        buttonArccos.setVisibility(View.GONE);
        buttonArcctg.setVisibility(View.GONE);
        buttonArcsin.setVisibility(View.GONE);
        buttonArctg.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonSin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonTg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCtg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArccos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcsin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
        } else {
            buttonSin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonTg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCtg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArccos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcsin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
        }

        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        isStarted = false;
                        break;
                }

                return false;
            }
        });
        // Resets the index so that a repeated tutorial starts again from the first key.
        step = 0;
        // showTrain sees step 0 and shows the first overlay. The increment below runs right after
        // it returns, so it is in place before the user can tap.
        showTrain(getNextButton(equationType),activityContext,equationType);
        step++;
    }

    // Highlights the next button of the tutorial sequence, then the solve button at the end
    private void showTrain(TextView view,Activity activity, String equationType){
        // A fresh Tutorial is built for every step. The one captured by the click listeners below
        // is whatever this field holds at the moment of the tap.
        tutorial = Tutorial.from(activity);

        // For any other equationType, tutorialSteps keeps its earlier value. On the first call that
        // value is null, so no overlay is shown.
        switch (equationType) {
            case "linear": tutorialSteps = tutorialStepsLinear.clone();break;
            case "cubic": tutorialSteps = tutorialStepsCubic.clone();break;
        }
        // For other equation types this is null on the first call, so no overlay is shown at all.
        if (tutorialSteps != null && tutorialSteps.length > 0) {

            // While keys remain in the sequence, the next key is highlighted. Once step has passed
            // the end, the target is the solve button.
            if (step < tutorialSteps.length) {
                // The content-view click handler is empty, so taps on the overlay's own content do
                // nothing. Only the onClick set further down the chain advances the tutorial.
                tutorial.setContentView(R.layout.tutorial_two)
                        .onClickContentView(R.layout.tutorial_two, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setFitsSystemWindows(false)
                        .on(view)
                        .addCircle()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Performs the highlighted key's own click listener, which is this
                                // class's onClick. The key's symbol is therefore typed through
                                // addSymbol just as a real tap would type it.
                                view.callOnClick();
                                tutorial.dismiss();
                                // The check uses the value of step from before this listener's
                                // increment. For linear, after the tap on the ninth key step is 9,
                                // so the solve button is shown next.
                                if (step < tutorialSteps.length) {
                                    showTrain(getNextButton(equationType), activity,equationType);
                                } else {
                                    showTrain(buttonForTutorial.get("solve"),activity,equationType);
                                }
                                // The increment comes after the recursive call has already read
                                // step. The overlay it just built therefore saw the same index
                                // that getNextButton used.
                                step++;
                            }
                        })
                        .show();
            } else {
                // The last overlay, drawn as a rounded rectangle around the solve button.
                tutorial.setContentView(R.layout.tutorial_three)
                        .onClickContentView(R.layout.tutorial_three, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.getResources();
                            }
                        })
                        .setFitsSystemWindows(false)
                        .on(view)
                        .addRoundRect()
                        .onClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Triggers whatever click listener the caller attached to the
                                // solve button.
                                view.callOnClick();
                                tutorial.dismiss();
                                // By this point step is at least one past the sequence length, so
                                // it is at least 10. The condition is false for both sequences,
                                // and the chain ends here.
                                if (step < tutorialStepsLinear.length) {
                                    showTrain(buttonForTutorial.get("solve"), activity,equationType);
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Indexes the fixed array by step, so callers must keep step below the array length. Any
     * equation type other than "linear" or "cubic" falls back to the linear sequence.
     */
    private TextView getNextButton(String equationType){
        switch (equationType){
            case "linear" : return buttonForTutorial.get(tutorialStepsLinear[step]);
            case "cubic" : return buttonForTutorial.get(tutorialStepsCubic[step]);
                default:return buttonForTutorial.get(tutorialStepsLinear[step]);
        }

    }

    /**
     * Systems mode: only digits, arrows, minus, divide, dot and backspace get a listener here. The
     * other operator keys are dimmed and greyed out.
     */
    public void initKeyboardSystems() {
        // Looks up the keypad again from the activity. The key references themselves still come
        // from the constructor.
        keyboard = (LinearLayout) activityContext.findViewById(R.id.keyboard);

        keyboard.setVisibility(View.VISIBLE);
        setVisible(true);
        buttonGoLeft.setOnClickListener(this);
        buttonGoRight.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonDivide.setOnClickListener(this);
        buttonFour.setOnClickListener(this);

        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);


        // Half opacity marks keys as unusable in this mode. Keys dimmed here get no listener from
        // this method, but a listener set by an earlier init call on the same instance stays in
        // place.
        buttonPower.setAlpha(0.5f);
        buttonResult.setAlpha(0.5f);
        buttonMultiple.setAlpha(0.5f);
        buttonXQuad.setAlpha(0.5f);
        buttonX.setAlpha(0.5f);
        buttonOpenComma.setAlpha(0.5f);
        buttonCloseComma.setAlpha(0.5f);
        buttonPlus.setAlpha(0.5f);
        buttonPlus.setAlpha(0.5f);
        buttonSin.setVisibility(View.GONE);
        buttonCos.setVisibility(View.GONE);
        buttonTg.setVisibility(View.GONE);
        buttonCtg.setVisibility(View.GONE);
        buttonArccos.setVisibility(View.GONE);
        buttonArcctg.setVisibility(View.GONE);
        buttonArcsin.setVisibility(View.GONE);
        buttonArctg.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));

            buttonSin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonTg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonCtg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArccos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArcsin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
            buttonArctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor, null));
        } else {
            buttonPlus.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonResult.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonMultiple.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonPower.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonXQuad.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonX.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonOpenComma.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCloseComma.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));

            buttonSin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonTg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonCtg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArccos.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArcsin.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
            buttonArctg.setTextColor(this.activityContext.getResources().getColor(R.color.innactiveTextColor));
        }

        // These registrations come after the colour changes, so the active keys are the digits
        // together with minus, dot and backspace.
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonMinus.setOnClickListener(this);

        buttonDot.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);

        buttonBackspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (prevTime <= new Date().getTime()) {
                                    backspace();
                                    prevTime = new Date().getTime() + 150;
                                    handler.postDelayed(runnable, 150);
                                }
                            }
                        };

                        if (!isStarted) {
                            handler.postDelayed(runnable, 150);
                            isStarted = true;
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacksAndMessages(runnable);
                        handler.removeCallbacksAndMessages(null);
                        isStarted = false;
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Rebuilds the whole text with the symbol placed at the cursor, replaces the field's content
     * with it, and moves the cursor past the insertion. It returns the same EditText.
     */
    private EditText addSymbol(String symbol) {
        // Any symbol containing "(" counts as a function call. The only such symbols here are "("
        // itself and the function names, so a plain open parenthesis also gets a closing one.
        isFunctionCall = symbol.contains("(");

        textPosition = inputText.getSelectionStart();
        String beforeCursor = inputText.getText().toString();
        int beforeCursorLength = beforeCursor.length();
        String result;
        // An operator typed next to another operator replaces it instead of being appended
        if (textPosition > 0) {
            // Cursor at the end of the text. For example, "2+" with "-" becomes "2-", while "2"
            // with "-" becomes "2-" by appending.
            if (textPosition == beforeCursor.length()) {
                // Both the character before the cursor and the new symbol must be operators for
                // the replacement to happen. Replacing keeps the length the same.
                if (operands.contains(String.valueOf(beforeCursor.charAt(textPosition - 1))) && operands.contains(symbol)) {
                    result = beforeCursor.substring(0, textPosition-1) + symbol + beforeCursor.substring(textPosition, beforeCursor.length());
                } else {
                    result = beforeCursor + symbol;
                }
            } else {
                // Cursor inside the text. The character before the cursor is checked first, and
                // only when it is not an operator is the character after the cursor checked.
                if (operands.contains(String.valueOf(beforeCursor.charAt(textPosition - 1))) && operands.contains(symbol)) {
                    result = beforeCursor.substring(0, textPosition-1) + symbol + beforeCursor.substring(textPosition, beforeCursor.length());
                } else {
                    // For example, in "2|+3" typing "*" replaces the "+" after the cursor and
                    // gives "2*3".
                    if (operands.contains(String.valueOf(beforeCursor.charAt(textPosition))) && operands.contains(symbol)) {
                        result = beforeCursor.substring(0, textPosition) + symbol + beforeCursor.substring(textPosition+1, beforeCursor.length());
                    } else {
                        // No operator pair on either side, so the symbol is inserted at the
                        // cursor.
                        result = beforeCursor.substring(0, textPosition) + symbol + beforeCursor.substring(textPosition, beforeCursor.length());
                    }
                }
            }
        } else {
            // At index 0 the symbol goes in front of the text. An empty field simply becomes the
            // symbol.
            if (textPosition < beforeCursor.length()) {
                if (textPosition == 0) {
                    result = symbol + beforeCursor;
                } else {
                    result = beforeCursor.substring(0, textPosition) + symbol + beforeCursor.substring(textPosition, beforeCursor.length());
                }
            } else {
                result = beforeCursor + symbol;
            }
        }

        // The closing parenthesis goes at the very end of the whole text, not right after the
        // symbol. For example, "2+|3" with "sin(" gives "2+sin(3)".
        if (isFunctionCall) {
            result += ")";
        }

        inputText.setText(result);
        // When the text grew, the cursor moves past the inserted symbol. In the example above it
        // lands right after "sin(" at index 6. When an operator was replaced and the length stayed
        // the same, the cursor keeps its old index.
        if (result.length() > beforeCursorLength) {
            inputText.setSelection(textPosition + (symbol.length()));
        } else {
            inputText.setSelection(textPosition);
        }

        return inputText;
    }

    /**
     * Deletes the character just before the cursor and moves the cursor back by one. It returns
     * the same EditText.
     */
    private EditText backspace() {
        String currentValue = String.valueOf(inputText.getText());
        // An empty field is left as it is.
        if (!currentValue.isEmpty()) {
            textPosition = inputText.getSelectionStart();
            StringBuilder currentString = new StringBuilder(currentValue);
            // With the cursor at index 0 there is nothing before it to delete, so nothing changes.
            if (inputText.getSelectionStart() > 0) {
                currentString.deleteCharAt(inputText.getSelectionStart() - 1);
                inputText.setText(currentString.toString());
                // The cursor is captured before setText and then put back one place earlier. For
                // example, "123|4" becomes "12|4".
                textPosition--;
                inputText.setSelection(textPosition);
            }
        }

        return inputText;
    }

    /**
     * Hides the keypad and the text cursor. It keeps the key listeners and the target field, so a
     * later init call can show the keypad again.
     */
    public void hideKeyboard() {
        keyboard.setVisibility(View.GONE);

        // The cursor is hidden only when a target field has been set. This keeps hide safe to call
        // before any field has been chosen.
        if (null != this.inputText) {
            this.inputText.setCursorVisible(false);
        }

        setVisible(false);
    }

    private EditText getInputText() {
        return this.inputText;
    }

    /**
     * Makes the given field the target for all later key presses. It then runs onClick with that
     * field, which edits nothing unless the field's id equals one of the key ids.
     */
    public void keyboardOnClick(EditText editText) {
        this.inputText = editText;
        onClick(getInputText());
    }

    /**
     * This flag is not used anywhere else in this class.
     */
    public boolean isEducation() {
        return isEducation;
    }

    /**
     * Sets the flag for every instance, because the field is static.
     */
    public void setEducation(boolean education) {
        isEducation = education;
    }
}
