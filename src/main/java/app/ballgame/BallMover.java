package app.ballgame;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Advances one ball row per tick and reposts itself on the game handler every ballDelay ms. This
 * continues until stop() is called or the handler is null.
 */
class BallMover implements Runnable {
    final BallGameControl game;
    private boolean stopped;

    BallMover(BallGameControl game) {
        this.game = game;
        this.stopped = false;
    }

    /**
     * Ends the round: sets isGameOver and isDisabled, stores the high score for the current
     * game, and shows the game-over screen. isGameB selects highScoreB; otherwise
     * highScoreA is used.
     */
    private void showGameOver() {
        game.isGameOver = true;
        game.isDisabled = true;
        game.startCountdown(25);
        game.stopGame();
        game.sendImage(R.id.a, R.drawable.transparent);
        game.sendImage(R.id.b, R.drawable.transparent);

        if (game.isGameB) {
            // Saved only when strictly beaten, so a tie writes nothing. commit() writes
            // synchronously on the calling thread.
            if (game.score > game.highScoreB) {
                game.highScoreB = game.score;
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(game.context).edit();
                editor.putInt(BallGameControl.STATEKEY_HIGHSCORE_B,
                        game.highScoreB);
                editor.commit();
            }
        } else {
            if (game.score > game.highScoreA) {
                game.highScoreA = game.score;
                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(game.context).edit();
                editor.putInt(BallGameControl.STATEKEY_HIGHSCORE_A,
                        game.highScoreA);
                editor.commit();
            }
        }

        game.sendImage(R.id.textgameover, R.drawable.gameover);
        game.sendImage(R.id.texthighscore, R.drawable.highscore);

        // Only three digits are drawn, so higher scores wrap: 1234 shows as 234.
        if (game.isGameB) {
            game.showDigit(R.id.hiDigitOne, game.highScoreB % 10, true);
            game.showDigit(R.id.hiDigitTen, (game.highScoreB / 10) % 10,
                    (game.highScoreB / 100) % 10 != 0);
            game.showDigit(R.id.hiDigitHundred, (game.highScoreB / 100) % 10,
                    false);
        } else {
            game.showDigit(R.id.hiDigitOne, game.highScoreA % 10, true);
            game.showDigit(R.id.hiDigitTen, (game.highScoreA / 10) % 10,
                    (game.highScoreA / 100) % 10 != 0);
            game.showDigit(R.id.hiDigitHundred, (game.highScoreA / 100) % 10,
                    false);
        }

        game.startCountdown(3);
    }

    /**
     * The pending tick is not removed. It still runs once, but it does not repost.
     */
    public void stop() {
        this.stopped = true;
    }

    /**
     * The top row spans positions 1..12; side 1 moves toward 12, side 0 toward 1. On arriving at
     * an end, outerBallAtRisk is set if the android is not at the catching spot (2 on the right, 0
     * on the left). If it is still not there on the next tick, the round is lost. Otherwise the
     * ball bounces and scores a point, so the player gets one tick of grace.
     */
    void moveTopRow() {

        // The ball is erased first; the lose paths return before the redraw, so a lost ball stays
        // hidden.
        game.showOuterBall(game.outerBallPosition, R.drawable.noball_11x11);

        if (game.outerBallSide == 1) {
            if (game.outerBallPosition == 12) {
                // if the ball is already at risk and the android is not on its
                // side
                // then we have lost
                if (game.outerBallAtRisk && game.androidPosition != 2) {
                    onLoseRight();
                    return;
                }
                // The bounce restarts one step in from the end (12 to 11), so the end check cannot
                // fire on two ticks in a row.
                game.outerBallSide = 0;
                game.outerBallPosition = 11;
                game.score++;
            } else {
                // check win
                game.outerBallPosition++;
                // The flag is recomputed on every arrival, so a value left over from the opposite
                // end never decides a loss here.
                if (game.outerBallPosition == 12) {
                    if (game.androidPosition != 2) {
                        game.outerBallAtRisk = true;
                    } else {
                        game.outerBallAtRisk = false;
                    }
                }
            }
        } else {
            if (game.outerBallPosition == 1) {

                // if the ball is already at risk and the android is not on its
                // side
                // then we have lost
                if (game.outerBallAtRisk && game.androidPosition != 0) {
                    onLoseLeft();
                    return;
                }
                game.outerBallSide = 1;
                game.outerBallPosition = 2;
                game.score++;
            } else {
                // check win
                game.outerBallPosition--;
                if (game.outerBallPosition == 1) {
                    if (game.androidPosition != 0) {
                        game.outerBallAtRisk = true;
                    } else {
                        game.outerBallAtRisk = false;
                    }
                }
            }
        }

        game.showOuterBall(game.outerBallPosition, R.drawable.ball_11x11);
    }

    /**
     * The middle row spans 1..10, and both ends are caught only at androidPosition 1.
     */
    void moveMiddleRow() {

        game.showMiddleBall(game.middleBallPosition, R.drawable.noball_11x11);

        if (game.middleBallSide == 1) {
            if (game.middleBallPosition == 10) {
                // if the ball is already at risk and the android is not on its
                // side
                // then we have lost
                if (game.middleBallAtRisk && game.androidPosition != 1) {
                    onLoseRight();
                    return;
                }
                game.middleBallSide = 0;
                game.middleBallPosition = 9;
                game.score++;
            } else {
                // check win
                game.middleBallPosition++;
                if (game.middleBallPosition == 10) {
                    if (game.androidPosition != 1) {
                        game.middleBallAtRisk = true;
                    } else {
                        game.middleBallAtRisk = false;
                    }
                }
            }
        } else {
            if (game.middleBallPosition == 1) {
                // if the ball is already at risk and the android is not on its
                // side
                // then we have lost
                if (game.middleBallAtRisk && game.androidPosition != 1) {
                    onLoseLeft();
                    return;
                }
                game.middleBallSide = 1;
                game.middleBallPosition = 2;
                game.score++;
            } else {
                // check win
                game.middleBallPosition--;
                if (game.middleBallPosition == 1) {
                    if (game.androidPosition != 1) {
                        game.middleBallAtRisk = true;
                    } else {
                        game.middleBallAtRisk = false;
                    }
                }
            }
        }
        game.showMiddleBall(game.middleBallPosition, R.drawable.ball_11x11);
    }

    /**
     * The bottom row spans 1..8. Its catching spots are the reverse of the top row: 0 at the right
     * end and 2 at the left.
     */
    void moveBottomRow() {

        game.showInnerBall(game.innerBallPosition, R.drawable.noball_11x11);

        if (game.innerBallSide == 1) {
            if (game.innerBallPosition == 8) {
                // if the ball is already at risk and the android is not on its
                // side
                // then we have lost
                if (game.innerBallAtRisk && game.androidPosition != 0) {
                    onLoseRight();
                    return;
                }

                game.innerBallSide = 0;
                game.innerBallPosition = 7;
                game.score++;
            } else {
                // check win
                game.innerBallPosition++;
                if (game.innerBallPosition == 8) {
                    if (game.androidPosition != 0) {
                        game.innerBallAtRisk = true;
                    } else {
                        game.innerBallAtRisk = false;
                    }
                }
            }
        } else {
            if (game.innerBallPosition == 1) {
                // if the ball is already at risk and the android is not on its
                // side
                // then we have lost
                if (game.innerBallAtRisk && game.androidPosition != 2) {
                    onLoseLeft();
                    return;
                }
                game.innerBallSide = 1;
                game.innerBallPosition = 2;
                game.score++;
            } else {
                // check win
                game.innerBallPosition--;
                if (game.innerBallPosition == 1) {
                    if (game.androidPosition != 2) {
                        game.innerBallAtRisk = true;
                    } else {
                        game.innerBallAtRisk = false;
                    }
                }
            }
        }

        game.showInnerBall(game.innerBallPosition, R.drawable.ball_11x11);

    }

    /**
     * showGameOver runs first, and the side-specific markers are then drawn over its screen.
     */
    void onLoseLeft() {
        showGameOver();
        game.sendImage(R.id.textlooseleft, R.drawable.looseleft);
        game.sendImage(R.id.balllooseleft, R.drawable.ball_11x11);
    }

    void onLoseRight() {
        showGameOver();
        game.sendImage(R.id.textlooseright, R.drawable.looseright);
        game.sendImage(R.id.balllooseright, R.drawable.ball_11x11);
    }

    /**
     * currentRow picks the row moved this tick: 0 top, 1 middle, 2 bottom. When isGameB it
     * cycles 0,1,2; otherwise it cycles 0,1 and the bottom row stays still.
     */
    @Override
    public void run() {

        if (game.currentRow == 0) {
            moveTopRow();
        } else if (game.currentRow == 1) {
            moveMiddleRow();
        } else if (game.currentRow == 2) {
            moveBottomRow();
        }
        game.currentRow++;

        // reset to 0
        if (game.isGameB && game.currentRow > 2) {
            game.currentRow = 0;
        } else if (!game.isGameB && game.currentRow > 1) {
            game.currentRow = 0;
        }

        game.updateScore();

        // Declining to repost is the only way this loop ends; a null handler ends it as well.
        if (game.handler != null && !stopped) {
            game.handler.postDelayed(this, game.ballDelay);
        }
    }
}
