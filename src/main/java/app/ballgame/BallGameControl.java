/*
 * Runs a touch-driven ball game on the control screen. In each of three rows, a ball has a
 * position and a side, and the player figure has three positions. Touches in the bottom-left or
 * bottom-right 70-pixel corner start game A or B when idle, move the figure while a game runs, and
 * reset the display after a game is over. startNewGame randomizes the balls and starts a
 * BallMover, while updateScore redraws the score digits and speeds up ballDelay. Most fields are
 * package-visible so BallMover and CountdownTask, which receive this instance, can share the game
 * state. onPause and onDestroy stop the game, and onResume shows the layout and reloads both high
 * scores.
 */
package app.ballgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.Random;

/**
 * The control extension that runs the ball game on the host device.
 */
class BallGameControl extends ControlExtension {

    /**
     * Decides which onTouch branch runs when no game-over screen is shown, and keeps startNewGame
     * and stopGame from acting twice.
     */
    private boolean gameRunning = false;

    /**
     * The game task.
     */
    private BallMover gameTask = null;
    
    /**
     * Non-null means a countdown is running. startCountdown does nothing while this is set, and
     * CountdownTask clears it when the countdown ends.
     */
    CountdownTask countdownTask = null;

    /**
     * The handler.
     */
    Handler handler;

    /**
     * The width of the control.
     */
    private int screenWidth;

    /**
     * The height of the control.
     */
    private int screenHeight;

    /**
     * Constructor
     * @param handler The handler.
     * @param context The context.
     */
    BallGameControl(final String hostAppPackageName, final Context context, final Handler handler) {
        // Fails early on a null handler, because stopGame later calls handler.removeCallbacks on
        // it.
        super(context, hostAppPackageName);
        if (handler == null) {
            throw new IllegalArgumentException("handler == null");
        }
        this.handler = handler;

        // buildMenuItems reads the inherited context, so it runs only after the super call has
        // received that context.
        buildMenuItems();

        // Calculate rectangle of the screen.
        screenWidth = getControlWidth(context);
        // Both sizes are in pixels, and onTouch uses them to find the bottom-right and bottom
        // corner hit areas.
        screenHeight = getControlHeight(context);
    }

    /**
     * Get the control width.
     * @return The width.
     */
    public static int getControlWidth(Context context) {
        // getDimensionPixelSize converts the dimension resource to whole pixels for the current
        // display.
        return context.getResources()
                .getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
    }

    /**
     * Get the control height.
     * @return The height.
     */
    public static int getControlHeight(Context context) {
        return context.getResources()
                .getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
    }

    final void startCountdown(int steps) {
        if (countdownTask == null) {
            // steps is applied only when no countdown exists yet. Otherwise it is ignored.
            countdownSteps = steps;
            // The task is given this instance, and run() is called directly, so its first step
            // executes on the caller's thread.
            countdownTask = new CountdownTask(this);
            countdownTask.run();
        }
    }

    /**
     * A bundle with menu items
     */
    Bundle[] menuItems = new Bundle[3];

    /**
     * Build the menu items
     */
    private void buildMenuItems() {
        // Text items get ids 0 to 2 and icon items get ids 3 to 5; onResume passes menuIcons to
        // showLayout.
        menuItems[0] = new Bundle();
        menuItems[0].putInt("menuItemId", 0);
        menuItems[0].putString("menuItemText", "Item 1");
        menuItems[1] = new Bundle();
        menuItems[1].putInt("menuItemId", 1);
        menuItems[1].putString("menuItemText", "Item 2");

        menuItems[2] = new Bundle();
        menuItems[2].putInt("menuItemId", 2);
        menuItems[2].putString("menuItemText", "Item 3");

        menuIcons[0] = new Bundle();
        menuIcons[0].putInt("menuItemId", 3);
        // buildResourceUri turns the drawable id into an android.resource URI string under this
        // package name, and it throws IllegalArgumentException if context is null.
        menuIcons[0].putString("menuItemIcon", ExtensionUtils.buildResourceUri(
                context, R.drawable.actions_call));
        menuIcons[1] = new Bundle();
        menuIcons[1].putInt("menuItemId", 4);
        menuIcons[1].putString("menuItemIcon", ExtensionUtils.buildResourceUri(
                context, R.drawable.actions_reply));
        menuIcons[2] = new Bundle();
        menuIcons[2].putInt("menuItemId", 5);
        menuIcons[2].putString("menuItemIcon", ExtensionUtils.buildResourceUri(
                context, R.drawable.actions_view_in_phone));
    }
    
    /**
     * Starts at 500, and updateScore lowers it by 4 for each point up to a floor of 100.
     */
    int ballDelay = 500;
    int score;
    private int displayedScore;
    /**
     * updateAndroid maps 0, 1 and 2 to the left, middle and right figure images.
     */
    int androidPosition = 1;  //1 is middle
    /**
     * -1 matches no position, so the first updateAndroid call always sends an image.
     */
    private int lastAndroidPosition = -1;
    int currentRow = 0;
    /**
     * onResume reads both keys from the default shared preferences, defaulting to 0.
     */
    static final String STATEKEY_HIGHSCORE_A = "lpo.ballgame.AndroidBallGame.highScoreA"; // int
    static final String STATEKEY_HIGHSCORE_B = "lpo.ballgame.AndroidBallGame.highScoreB"; // int
    int innerBallPosition = 1;
    int middleBallPosition = 1;
    int outerBallPosition = 1;
    int innerBallSide = 1;
    int middleBallSide = 1;
    int outerBallSide = 1;
    int countdownSteps = 500;
    Boolean isGameB = false;
    int highScoreA;
    int highScoreB;
    Boolean isDisabled = false;
    Boolean middleBallAtRisk;
    Boolean outerBallAtRisk;
    Boolean innerBallAtRisk;
    Boolean isGameOver = false;
    Bundle[] menuIcons = new Bundle[3];

    /**
     * Start a new game when the player touches the control.
     */
    private void startNewGame() {

        // Guards against starting a second BallMover while one is already active.
        if (!gameRunning) {
            // restart game
            Random r = new Random();
            score = 0;
            displayedScore = 0;
            androidPosition = 1;

            // The outer position is drawn from 0 to 11. The side is forced to 1 below 4 and to 0
            // above 8, and is random only from 4 to 8; for example, 2 gives side 1, 10 gives side
            // 0, and 6 gives either side.
            outerBallPosition = r.nextInt(12);
            outerBallSide = r.nextInt(2);
            if (outerBallPosition < 4)
                outerBallSide = 1;
            if (outerBallPosition > 8)
                outerBallSide = 0;

            // The middle position is drawn from 0 to 9. The side is forced to 1 below 4 and to 0
            // above 6, so it is random only from 4 to 6.
            middleBallPosition = r.nextInt(10);
            middleBallSide = r.nextInt(2);
            if (middleBallPosition < 4)
                middleBallSide = 1;
            if (middleBallPosition > 6)
                middleBallSide = 0;

            // The inner position is drawn from 0 to 7. The side is forced to 1 below 4 and to 0
            // above 4, so only position 4 keeps a random side.
            innerBallPosition = r.nextInt(8);
            innerBallSide = r.nextInt(2);
            if (innerBallPosition < 4)
                innerBallSide = 1;
            if (innerBallPosition > 4)
                innerBallSide = 0;

            // Start new game.
            ballDelay = 500;
            isGameOver = false;
            // Hides the start prompt and replaces the game-choice images on views a and b with the
            // left and right images.
            sendImage(R.id.startnewgame, R.drawable.transparent);
            sendImage(R.id.a, R.drawable.left);
            sendImage(R.id.b, R.drawable.right);
            // Set before the task runs, so later touches take the in-game movement branch of
            // onTouch.
            gameRunning = true;
            gameTask = new BallMover(this);
            // run() is called directly, so the first game step executes here on the touch thread.
            gameTask.run();
        }
    }

    /**
     * Stop running game.
     */
    final void stopGame() {
        // Does nothing when no game is running, so the onPause and onDestroy calls can repeat
        // without effect.
        if (gameRunning) {
            if (gameTask != null) {
                gameTask.stop();
                // Removing the callbacks drops any run of gameTask still queued on the handler
                // after it has been told to stop.
                handler.removeCallbacks(gameTask);
                gameTask = null;
            }
            gameRunning = false; 
        }
    }

    /**
     * Zero shows as a digit only where showZero is set: the ones place, and the tens place
     * below a nonzero hundreds digit. Elsewhere it is blank, so a score of 7 shows as "  7" and
     * a score of 105 as "105". Numbers outside 0 to 9 send nothing.
     */
    void showDigit(int digitViewId, int number, boolean showZero) {
        switch (number) {
            case 0:
                sendImage(digitViewId, (showZero ? R.drawable.digit0 : R.drawable.digitnone));
                break;
            case 1:
                sendImage(digitViewId, R.drawable.digit1);
                break;
            case 2:
                sendImage(digitViewId, R.drawable.digit2);
                break;
            case 3:
                sendImage(digitViewId, R.drawable.digit3);
                break;
            case 4:
                sendImage(digitViewId, R.drawable.digit4);
                break;
            case 5:
                sendImage(digitViewId, R.drawable.digit5);
                break;
            case 6:
                sendImage(digitViewId, R.drawable.digit6);
                break;
            case 7:
                sendImage(digitViewId, R.drawable.digit7);
                break;
            case 8:
                sendImage(digitViewId, R.drawable.digit8);
                break;
            case 9:
                sendImage(digitViewId, R.drawable.digit9);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a touch event on the control.
     *
     * @param event The event.
     */
    @Override
    public void onTouch(final ControlTouchEvent event) {
        // While isDisabled is set, every touch is ignored, and null events are ignored too.
        if (!isDisabled && event != null) {
            final int action = event.getAction();
            // Only events whose action code is 2 are handled; every other action falls through
            // with no effect.
            if (action == 2) {
                // This branch only restores the start screen without starting a game, and clearing
                // isGameOver lets the next touch choose game A or B if gameRunning is false.
                if (isGameOver) {
                    // restore display to starting point
                    androidPosition = 1;
                    updateAndroid();
        
                    sendImage(R.id.textlooseleft, R.drawable.transparent);
                    sendImage(R.id.balllooseleft, R.drawable.noball_11x11);
                    sendImage(R.id.textlooseright, R.drawable.transparent);
                    sendImage(R.id.balllooseright, R.drawable.noball_11x11);
                    // Each row's ball is erased at its current position; positions outside a row's
                    // valid range send nothing.
                    showOuterBall(outerBallPosition, R.drawable.noball_11x11);
                    showMiddleBall(middleBallPosition, R.drawable.noball_11x11);
                    showInnerBall(innerBallPosition, R.drawable.noball_11x11);
        
                    sendImage(R.id.textgameover, R.drawable.transparent);
                    sendImage(R.id.texthighscore, R.drawable.transparent);
                    sendImage(R.id.hiDigitOne, R.drawable.transparent);
                    sendImage(R.id.hiDigitTen, R.drawable.transparent);
                    sendImage(R.id.hiDigitHundred, R.drawable.transparent);
        
                    sendImage(R.id.startnewgame, R.drawable.startnewgame);
                    sendImage(R.id.a, R.drawable.a);
                    sendImage(R.id.b, R.drawable.b);
                    
                    score = 0;
                    // score now differs from displayedScore unless it was already 0, so the digits
                    // redraw as "  0" and ballDelay returns to 500.
                    updateScore();
                    isGameOver = false;
                } else if (!gameRunning){

                    // Each hit area is a 70-pixel square in a bottom corner; a touch needs x below
                    // 70 and y greater than screenHeight minus 70 for the left one, and touches
                    // elsewhere do nothing.
                    if (event.getX() < 70 && event.getY() > screenHeight - 70) {
                        // start game A, in which the top and middle rows move
                        isGameB = false;
                        startNewGame();
                    } else {
                        if (event.getX() > screenWidth - 70 && event.getY() > screenHeight - 70) {
                            // start game B, in which all three rows move
                            isGameB = true;
                            startNewGame();
                        }
                    }
                } else {
                    // game isn't over, and it's running
                    if (event.getX() < 70 && event.getY() > screenHeight - 70) {
                        // you want to get the left ball, so move left
                        if (androidPosition > 0) {
                            androidPosition = androidPosition -1;
                            updateAndroid();
                        }
                    } else {
                        if (event.getX() > screenWidth - 70 && event.getY() > screenHeight - 70) {
                            //you want to get the right ball, so move right
                            if (androidPosition < 2) {
                                androidPosition = androidPosition + 1;
                                updateAndroid();
                            }
                        } 
                    }
                }
            }
        }
    }

    /**
     * Positions 1 to 12 map to the outer views; any other value sends nothing.
     */
    void showOuterBall(int ballPosition, int drawable) {
        switch (ballPosition) {
            case 1:
                sendImage(R.id.ballouter1, drawable);
                break;
            case 2:
                sendImage(R.id.ballouter2, drawable);
                break;
            case 3:
                sendImage(R.id.ballouter3, drawable);
                break;
            case 4:
                sendImage(R.id.ballouter4, drawable);
                break;
            case 5:
                sendImage(R.id.ballouter5, drawable);
                break;
            case 6:
                sendImage(R.id.ballouter6, drawable);
                break;
            case 7:
                sendImage(R.id.ballouter7, drawable);
                break;
            case 8:
                sendImage(R.id.ballouter8, drawable);
                break;
            case 9:
                sendImage(R.id.ballouter9, drawable);
                break;
            case 10:
                sendImage(R.id.ballouter10, drawable);
                break;
            case 11:
                sendImage(R.id.ballouter11, drawable);
                break;
            case 12:
                sendImage(R.id.ballouter12, drawable);
                break;
            default:
                break;
        }
    }

    /**
     * Positions 1 to 10 map to the middle views; any other value sends nothing.
     */
    void showMiddleBall(int ballPosition, int drawable) {
        switch (ballPosition) {
            case 1:
                sendImage(R.id.ballmiddle1, drawable);
                break;
            case 2:
                sendImage(R.id.ballmiddle2, drawable);
                break;
            case 3:
                sendImage(R.id.ballmiddle3, drawable);
                break;
            case 4:
                sendImage(R.id.ballmiddle4, drawable);
                break;
            case 5:
                sendImage(R.id.ballmiddle5, drawable);
                break;
            case 6:
                sendImage(R.id.ballmiddle6, drawable);
                break;
            case 7:
                sendImage(R.id.ballmiddle7, drawable);
                break;
            case 8:
                sendImage(R.id.ballmiddle8, drawable);
                break;
            case 9:
                sendImage(R.id.ballmiddle9, drawable);
                break;
            case 10:
                sendImage(R.id.ballmiddle10, drawable);
                break;
            default:
                break;
        }
    }

    /**
     * Positions 1 to 8 map to the inner views; any other value sends nothing.
     */
    void showInnerBall(int ballPosition, int drawable) {
        switch (ballPosition) {
            case 1:
                sendImage(R.id.ballinner1, drawable);
                break;
            case 2:
                sendImage(R.id.ballinner2, drawable);
                break;
            case 3:
                sendImage(R.id.ballinner3, drawable);
                break;
            case 4:
                sendImage(R.id.ballinner4, drawable);
                break;
            case 5:
                sendImage(R.id.ballinner5, drawable);
                break;
            case 6:
                sendImage(R.id.ballinner6, drawable);
                break;
            case 7:
                sendImage(R.id.ballinner7, drawable);
                break;
            case 8:
                sendImage(R.id.ballinner8, drawable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // stopGame must run before handler is cleared, because it calls handler.removeCallbacks
        // when a game is running.
        stopGame();
        handler = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        // Pausing ends the game outright; onResume does not restart it, so the player must touch a
        // corner again.
        stopGame();
    }

    @Override
    public void onResume() {
        setScreenState(2);
        // Only the icon bundles are passed as the menu for the layout.
        showLayout(R.layout.sample_control_2, menuIcons);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The high scores are reloaded on every resume, so values stored while paused are picked
        // up.
        highScoreA = preferences.getInt(STATEKEY_HIGHSCORE_A, 0);
        highScoreB = preferences.getInt(STATEKEY_HIGHSCORE_B, 0);
    }

    @Override
    public void onError(int code) {
    }

    /**
     * Update android layout Only the view that has changed is actually updated
     * if appropriate.
     */
    void updateAndroid() {

        // Skipping unchanged positions avoids resending the same image on repeated moves or
        // resets.
        if (androidPosition != lastAndroidPosition) {
            switch (androidPosition) {
                case 0:
                    sendImage(R.id.android, R.drawable.androidleft);
                    break;
                case 1:
                    sendImage(R.id.android, R.drawable.androidmiddle);
                    break;
                case 2:
                    sendImage(R.id.android, R.drawable.androidright);
                    break;
                default:
                    break;
            }
            lastAndroidPosition = androidPosition;
        }
    }

    public void updateScore() {

        // Redraws only when the score has changed, which also means ballDelay is recomputed only
        // on a change.
        if (score != displayedScore) {
            // Show the numbers.
            showDigit(R.id.digitOne, (score % 10), true);
            showDigit(R.id.digitTen, ((score / 10) % 10), (score / 100) % 10 != 0);
            showDigit(R.id.digitHundred, ((score / 100) % 10), false);
            displayedScore = score;
            int levelScore = (score > 100) ? 100 : score;
            // The delay falls linearly from 500 at score 0 to 100 at score 100 and above; for
            // example, score 25 gives 500 - 25*400/100 = 400.
            ballDelay = 500 - levelScore * 400 / 100;
        }
    }
}
