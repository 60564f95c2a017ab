/*
 * Runs as a TimerTask, once a second as GameMidlet schedules it. It counts down the level's
 * seconds and the active bonus's seconds, clears resources every 40 ticks, and restarts motion one
 * tick after a resume from pause.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;

import java.util.TimerTask;

public class GameTimer extends TimerTask {
	/**
	 * Seconds left in the level. At 200 the countdown waits for AnimationHandler.timerStart.
	 */
	private int value = 200;
	/**
	 * Bonus seconds left. It is set to -1 once the expired bonus is handed to Move.
	 */
	private int bonusTimer = 15;
	/**
	 * Counts every tick, whether the countdowns run or not.
	 */
	private int cleanerValue = 0;

	/**
	 * Tick on which the paused-and-resumed state was last seen.
	 */
	int resumeTime = 0;
	
	public GameTimer(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public int getBonusTimer() {
		return bonusTimer;
	}

    public void setBonusTimer(int time) {
        bonusTimer = time;
    }

	public void restartTimer() {
		value = 200;
		cleanerValue = 0;
	}

    public void restartBonusTimer() {
        bonusTimer = 15;
    }

	public void run() {
		cleanerValue++;
		// Example: at 200 with timerStart false the value stays 200. Once timerStart is true it
		// drops to 199 and clears the flag, then falls each tick the canvas is shown until it
		// reaches 0.
		if ((MainCanvas.canvas && value != 0 && value != 200) || (value == 200 && AnimationHandler.timerStart )) {
			value--;
			AnimationHandler.timerStart = false;
		}

		// The bonus counts down while the canvas is shown. A fireball bonus also waits while ball
		// 0's fireBallSetter is true. At 0 the bonus is handed to bonusToBeErased.
		if (Move.getInstance().activeBonus != -1) {
			if((bonusTimer >= 1
					&& Move.getInstance().activeBonus != Bonus.FIREBALL && MainCanvas.canvas) || (Move.getInstance().activeBonus == Bonus.FIREBALL && ((Ball)Move.getInstance().balls.elementAt(0)).fireBallSetter == false && bonusTimer >= 1 && MainCanvas.canvas))
                bonusTimer--;
            else if (bonusTimer == 0) {

                Move.getInstance().bonusToBeErased = Move.getInstance().activeBonus;
                Move.getInstance().activeBonus = -1;
                System.out.println("bonus to be erased in game timer "
                        + Move.getInstance().bonusToBeErased);
                bonusTimer = -1;
				System.out
						.println("BONUS TIMER in gameTimer" + bonusTimer);
            }

        }

        // Every 40th tick, 40 seconds at the one-second period.
        if(cleanerValue % 40 == 0){
            JBManager.getInstance().addAction(new JBAction(this, "clearti"));
            Runtime.getRuntime().gc();
        }

        // The first tick in this state keeps motion off and records the tick. The next tick
        // matches resumeTime + 1, e.g. seen at tick 7, then at 8, 7 + 1 equals 8, so motion
        // restarts and both flags clear.
        if(MainCanvas.gm.isPaused && MainCanvas.gm.isResumed){
            if(resumeTime+1 == cleanerValue){
                MainCanvas.gm.mst.moving = true;
                MainCanvas.gm.ani.moving = true;
                MainCanvas.gm.fc.controller = true;
                if(!Move.getInstance().initial) Move.getInstance().setMove(true);
                MainCanvas.gm.isPaused = false;
                MainCanvas.gm.isResumed = false;
            }else{
                MainCanvas.gm.mst.moving = false;
                MainCanvas.gm.ani.moving = false;
                MainCanvas.gm.fc.controller = false;
                Move.getInstance().setMove(false);
            }
            resumeTime = cleanerValue;
        }
        
	}

}
