/*
 * Checks the ball game in two ways. First it goes end to end: WatchHost sends start, resume,
 * touch, pause and destroy requests through the receiver and service, and records what the watch
 * is sent. Then it works on BallGameControl objects built as the service builds them, whose fields
 * the tests set and read directly. Those tests pin the corner zones, the row ends, scoring, the
 * tick delay and the high scores. Timed play is stepped with host.run and a Duration rather than
 * waited for. High scores live in the default shared preferences, so tests that read them seed
 * them first.
 */
package app.ballgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import host.WatchHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Touch action the tests treat as a release; action 1, used elsewhere here, starts nothing.
     */
    private static final int RELEASE = 2;
    private Application app;
    private SharedPreferences prefs;
    private WatchHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A 220 by 176 display. Every touch coordinate below lies inside it, and the bottom
        // corners the game answers to are x up to 69 or from 151, with y from 107.
        host = new WatchHost(220, 176);
    }

    /**
     * Brings the control to where a host leaves it before play: started, then resumed.
     */
    private void startAndResume() {
        host.control(ExtensionService.ACTION_START);
        host.control(ExtensionService.ACTION_RESUME);
    }

    // The game as the host reaches it, through the receiver and the service.

    @Test
    public void resumeShowsTheLayoutWithTheMenuIcons() {
        // After resume the control has sent its layout, a screen state of 2 and three menu items,
        // the third carrying the resource URI of the view-in-phone icon; the start prompt is
        // visible.
        startAndResume();
        assertEquals(R.layout.sample_control_2, host.layoutId);
        assertEquals(2, host.screenState);
        assertEquals(3, host.menuItems.length);
        assertEquals(ExtensionUtils.buildResourceUri(app, R.drawable.actions_view_in_phone),
                ((Bundle) host.menuItems[2]).getString("menuItemIcon"));
        assertEquals("startnewgame", host.shows(R.id.startnewgame));
    }

    @Test
    public void releaseInACornerStartsANewGame() {
        startAndResume();
        // Action 1 at a corner is not a release, and a release mid-screen is outside both corners,
        // so neither starts a game and the prompt stays.
        host.touch(1, 10, 170);
        host.touch(RELEASE, 110, 170);
        assertEquals("startnewgame", host.shows(R.id.startnewgame));
        // A release at the bottom left starts play: the prompt turns transparent, and views a and
        // b show left and right.
        host.touch(RELEASE, 10, 170);
        assertEquals("transparent", host.shows(R.id.startnewgame));
        assertEquals("left", host.shows(R.id.a));
        assertEquals("right", host.shows(R.id.b));
    }

    @Test
    public void cornersMoveTheAndroidAndEachTickMovesOneRow() {
        startAndResume();
        // A new game has one ball among the 12 outer positions and none among the 10 middle ones.
        host.touch(RELEASE, 10, 170);
        assertEquals(1, ballsShown("ballouter", 12));
        assertEquals(0, ballsShown("ballmiddle", 10));
        // During play each corner release moves the android one step toward that side and stops at
        // the ends, so the five releases show right, right, middle, left, left.
        for (String shown : new String[] {"androidright", "androidright", "androidmiddle",
                "androidleft", "androidleft"}) {
            host.touch(RELEASE, shown.equals("androidright") ? 200 : 10, 170);
            assertEquals(shown, host.shows(R.id.android));
        }
        // 500 ms is the start tick delay, so one tick has passed and has put a ball into the
        // middle row.
        host.run(Duration.ofMillis(500));
        assertEquals(1, ballsShown("ballmiddle", 10));
    }

    @Test
    public void missedBallEndsTheGameUntilTheCountdownEnds() {
        // A stored 907 gives three non-blank high-score digits to check, and no score reached
        // before a ball is missed beats it, so it must stay 907.
        prefs.edit().putInt(BallGameControl.STATEKEY_HIGHSCORE_A, 907).commit();
        startAndResume();
        host.touch(RELEASE, 10, 170);
        // No touches follow the start, so the android never moves and a ball is soon missed; the
        // loop polls once a second for at most 60 s.
        for (int second = 0; second < 60 && !host.shows(R.id.textgameover).equals("gameover");
                second++) {
            host.run(Duration.ofSeconds(1));
        }
        assertEquals("gameover", host.shows(R.id.textgameover));
        assertEquals("highscore", host.shows(R.id.texthighscore));
        assertEquals("digit9 digit0 digit7", host.shows(R.id.hiDigitHundred) + " "
                + host.shows(R.id.hiDigitTen) + " " + host.shows(R.id.hiDigitOne));
        // Exactly one loss marker shows, on the side where the ball was missed.
        assertTrue(host.shows(R.id.textlooseleft).equals("looseleft")
                ^ host.shows(R.id.textlooseright).equals("looseright"));
        assertEquals(907, prefs.getInt(BallGameControl.STATEKEY_HIGHSCORE_A, 0));

        // A release straight after the loss is ignored. After 3 s the countdown is over, and a
        // release, even mid-screen, clears the game-over text, resets the score shown to 0 and
        // brings back the prompt; a corner release then starts play.
        host.touch(RELEASE, 110, 90);
        assertEquals("gameover", host.shows(R.id.textgameover));
        host.run(Duration.ofSeconds(3));
        host.touch(RELEASE, 110, 90);
        assertEquals("transparent", host.shows(R.id.textgameover));
        assertEquals("startnewgame", host.shows(R.id.startnewgame));
        assertEquals("digit0", host.shows(R.id.digitOne));
        host.touch(RELEASE, 200, 170);
        assertEquals("transparent", host.shows(R.id.startnewgame));
    }

    @Test
    public void pauseAndDestroyStopTheGame() {
        startAndResume();
        // Each stop request follows a fresh corner release, so play is running when the request
        // arrives. The copied snapshot must still equal the screen 10 s later, which shows that no
        // tick goes on drawing.
        for (String stop : new String[] {ExtensionService.ACTION_PAUSE,
                ExtensionService.ACTION_DESTROY}) {
            host.touch(RELEASE, 10, 170);
            host.control(stop);
            final Map<Integer, Integer> shown = new HashMap<>(host.screen);
            host.run(Duration.ofSeconds(10));
            assertEquals(shown, host.screen);
        }
    }

    // The rules of play, on a control made as the service makes it.

    private BallGameControl control() {
        // Built with the main looper's Handler, as the service builds it on its main thread; the
        // tests below expect host.run to advance its ticks too.
        return new BallGameControl(WatchHost.PACKAGE, app, new Handler(Looper.getMainLooper()));
    }

    /**
     * Goes straight to onTouch, past host and service, with a release action.
     */
    private void touch(final BallGameControl game, final int x, final int y) {
        game.onTouch(new ControlTouchEvent(RELEASE, x, y));
    }

    @Test
    public void onlyAReleaseInsideABottomCornerStartsAGame() {
        // x, y, whether it starts a game
        for (int[] touch : new int[][] {{69, 107, 1}, {70, 107, 0}, {69, 106, 0}, {151, 107, 1},
                {150, 107, 0}, {151, 106, 0}}) {
            // ballDelay is zeroed first, so reading 500 afterwards can only mean the release
            // started a game. The rows pin each edge of both zones by one pixel: 69 and 151 start
            // a game, 70 and 150 do not, and y 107 does while 106 does not.
            final BallGameControl game = control();
            game.ballDelay = 0;
            touch(game, touch[0], touch[1]);
            assertEquals(touch[2] == 1, game.ballDelay == 500);
            // Stops the ticks the started game queued on the shared main looper, so they cannot
            // run during later checks.
            game.stopGame();
        }
        final BallGameControl game = control();
        game.ballDelay = 0;
        // Neither a null event nor a non-release action may throw or start a game.
        game.onTouch(null);
        game.onTouch(new ControlTouchEvent(1, 10, 170));
        assertEquals(0, game.ballDelay);
    }

    @Test
    public void leftCornerPlaysTwoRowsAndRightCornerThree() {
        // x 10 is the left corner and 200 the right. After a second of play only the right-corner
        // game has moved the inner ball, so the left-corner game leaves the inner row still.
        for (int x : new int[] {10, 200}) {
            final BallGameControl game = control();
            touch(game, x, 170);
            final int inner = game.innerBallPosition;
            host.run(Duration.ofSeconds(1));
            assertEquals(x == 200, game.innerBallPosition != inner);
            game.stopGame();
        }
    }

    @Test
    public void eachRowEndCatchesOnlyAtItsSpotAfterOneTickOfGrace() {
        // row (0 outer, 1 middle, 2 inner), the position before the end, side, catching spot
        for (int[] end : new int[][] {{0, 11, 1, 2}, {0, 2, 0, 0}, {1, 9, 1, 1}, {1, 2, 0, 1},
                {2, 7, 1, 0}, {2, 2, 0, 2}}) {
            // Every pair is tried: arrival is the android's spot on the tick the ball reaches the
            // row end, and next is its spot on the tick after. The ball is lost only when neither
            // equals the row's catching spot. For example, the outer ball at 11 heading to side 1
            // has spot 2: arrival 0 with next 2 is a catch, while arrival 0 with next 1 is a loss
            // marked looseright.
            for (int arrival = 0; arrival <= 2; arrival++) {
                for (int next = 0; next <= 2; next++) {
                    final BallGameControl game = control();
                    final BallMover mover = new BallMover(game);
                    place(game, end[0], end[1], end[2]);
                    game.androidPosition = arrival;
                    move(mover, end[0]);
                    game.androidPosition = next;
                    // Clearing the screen record here means the marker check sees only what the
                    // second move and the run after it sent, so a case that is not lost must find
                    // the marker view unset, read as "-".
                    host.screen.clear();
                    move(mover, end[0]);
                    host.run(Duration.ZERO);
                    final boolean lost = arrival != end[3] && next != end[3];
                    final String marker = end[2] == 1 ? host.shows(R.id.textlooseright)
                            : host.shows(R.id.textlooseleft);
                    assertEquals(lost, game.isGameOver);
                    assertEquals(lost ? (end[2] == 1 ? "looseright" : "looseleft") : "-", marker);
                    // A catch scores 1 and sends the ball back, leaving it at the position it held
                    // just before the end.
                    if (!lost) {
                        assertEquals(1, game.score);
                        assertEquals(end[1], position(game, end[0]));
                    }
                }
            }
        }
    }

    /**
     * Rows 0, 1 and 2 are the outer, middle and inner fields, as in the table above; side 1 is the
     * end whose loss marker is looseright.
     */
    private static void place(final BallGameControl game, final int row, final int position,
            final int side) {
        if (row == 0) {
            game.outerBallPosition = position;
            game.outerBallSide = side;
        } else if (row == 1) {
            game.middleBallPosition = position;
            game.middleBallSide = side;
        } else {
            game.innerBallPosition = position;
            game.innerBallSide = side;
        }
    }

    private static int position(final BallGameControl game, final int row) {
        return row == 0 ? game.outerBallPosition
                : row == 1 ? game.middleBallPosition : game.innerBallPosition;
    }

    /**
     * Row 0 is the top row, row 1 the middle row and row 2 the bottom row of BallMover.
     */
    private static void move(final BallMover mover, final int row) {
        if (row == 0) {
            mover.moveTopRow();
        } else if (row == 1) {
            mover.moveMiddleRow();
        } else {
            mover.moveBottomRow();
        }
    }

    @Test
    public void scoreShowsInThreeDigitsAndSpeedsTheTicksUpToTheCap() {
        final BallGameControl game = control();
        // score, the digits shown, the tick delay
        for (Object[] score : new Object[][] {{7, "digitnone digitnone digit7", 472},
                {105, "digit1 digit0 digit5", 100}, {150, "digit1 digit5 digit0", 100}}) {
            // The rows pin two things. Leading zeros are blank, so 7 shows two blanks and a 7,
            // while an inner zero, as in 105, shows. The tick delay is 472 at a score of 7, and
            // 100 from 105 on, the cap, which 150 also gets.
            game.score = (Integer) score[0];
            game.updateScore();
            host.run(Duration.ZERO);
            assertEquals(score[1], host.shows(R.id.digitHundred) + " " + host.shows(R.id.digitTen)
                    + " " + host.shows(R.id.digitOne));
            assertEquals(score[2], game.ballDelay);
        }
    }

    @Test
    public void highScoresAreReadOnResumeAndSavedOnlyWhenBeaten() {
        // Seeded before onResume, which reads them into highScoreA and highScoreB.
        prefs.edit().putInt(BallGameControl.STATEKEY_HIGHSCORE_A, 5)
                .putInt(BallGameControl.STATEKEY_HIGHSCORE_B, 8).commit();
        final BallGameControl game = control();
        game.onResume();
        assertEquals(5, game.highScoreA);
        assertEquals(8, game.highScoreB);
        // Lowering stored A to 1 behind the game's back shows that a loss compares against the 5
        // read on resume: a score of 5 does not beat it, so nothing is written and 1 stays.
        prefs.edit().putInt(BallGameControl.STATEKEY_HIGHSCORE_A, 1).commit();
        game.score = 5;
        new BallMover(game).onLoseLeft();
        assertEquals(1, prefs.getInt(BallGameControl.STATEKEY_HIGHSCORE_A, 0));
        // In game B a score of 9 beats the 8 read on resume, so it is saved under the B key and A
        // is untouched.
        game.isGameB = true;
        game.score = 9;
        new BallMover(game).onLoseRight();
        assertEquals(9, prefs.getInt(BallGameControl.STATEKEY_HIGHSCORE_B, 0));
        assertEquals(1, prefs.getInt(BallGameControl.STATEKEY_HIGHSCORE_A, 0));
    }

    @Test
    public void touchesAreIgnoredUntilTheCountdownEnds() {
        final BallGameControl game = control();
        touch(game, 10, 170);
        new BallMover(game).onLoseLeft();
        // A release at once, and another after 2450 ms, leave the game over; one at 2550 ms ends
        // it and resets the score to 0. The countdown therefore ends between the two.
        touch(game, 10, 170);
        host.run(Duration.ofMillis(2450));
        touch(game, 10, 170);
        assertTrue(game.isGameOver);
        host.run(Duration.ofMillis(100));
        touch(game, 10, 170);
        assertFalse(game.isGameOver);
        assertEquals(0, game.score);
    }

    /**
     * Counts the views named row followed by 1 to length, looked up by resource name, that show
     * the ball image; a name with no resource gives id 0.
     */
    private int ballsShown(final String row, final int length) {
        int balls = 0;
        for (int position = 1; position <= length; position++) {
            final int id = app.getResources().getIdentifier(row + position, "id", app.getPackageName());
            balls += host.shows(id).equals("ball_11x11") ? 1 : 0;
        }
        return balls;
    }
}
