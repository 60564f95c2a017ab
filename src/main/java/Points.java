/**
 * Holds score constants and static running totals, and computes the points awarded at the end of a
 * level from the level number and the game timer's value.
 */
public class Points {

	final static int BRICKPOINT = 100;
        final static int BRICKPOINT_GOODBONUS = 50;
        final static int BRICKPOINT_BADBONUS = 200;
	final static int METALPOINT = 200;
        final static int METALPOINT_GOODBONUS = 100;
        final static int METALPOINT_BADBONUS = 400;
	final static int EXPLOSION_POINT = 279;
	final static int LEVEL_POINT = 5000;
	final static int LEVEL_POINT_CONSTANT = 100;
	final static int TIME_POINT_PER_SEC = 50;
	final static int TIME_POINT_CONSTANT = 7;
	static int point = 0;
	static int totalPoints = 0;

	public static int levelPointCalculator(int level) {
            // Level 3 gives 5000 + 2 × 100 = 5200.
            return LEVEL_POINT + (level - 1) * LEVEL_POINT_CONSTANT;
	}

	public static int timePointCalculator(int level) {
		// A timer value of 20 at level 3 gives 20 × (50 + 21) = 1420.
		return MainCanvas.gm.gameTimer.getValue()
				* (TIME_POINT_PER_SEC + (TIME_POINT_CONSTANT * level));
	}

	public static int totalLevelPoint(int level) {
            // Each call adds to totalPoints again, and once the game is over it returns 0 and
            // leaves the total unchanged.
            if(!GameMidlet.gameOver){
            System.out.println("puan " + calculatePoint() + " time puani " + timePointCalculator(level) + " level gecme puani " + levelPointCalculator(level));
                totalPoints = totalPoints + timePointCalculator(level)  + levelPointCalculator(level);
                return timePointCalculator(level)  + levelPointCalculator(level);
            }
            return 0;
	}
	
	public static int calculatePoint(){
            // A negative point count is reported as 0.
            if(point <= 0){
                return 0;
            }
		return point;
	}

}
