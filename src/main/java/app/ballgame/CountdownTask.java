package app.ballgame;

/**
 * Counts countdownSteps down one step per 100 ms, then clears isDisabled. For example, 25 steps
 * take about 2.5 s.
 */
class CountdownTask implements Runnable {

    final BallGameControl game;

    CountdownTask(final BallGameControl game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (game.handler != null && (game.countdownSteps > 0)) {
            game.countdownSteps--;
            game.handler.postDelayed(this, 100L);
        } else {
            // With a null handler this branch runs immediately, with no wait.
            game.isDisabled = false;
            if (game.handler != null && game.countdownTask != null) {
                game.handler.removeCallbacks(game.countdownTask);
                game.countdownTask = null;
            }
        }
    }

}
