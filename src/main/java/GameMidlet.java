/*
 * Runs the game's application lifecycle. Starting loads shared images into MapGenerator, builds
 * the canvas and helper objects, starts Move and schedules a GameTimer on a one-second period.
 * Pausing records the ball position and saves the level, time and points to gameSettings. Resuming
 * branches on an identifier to replay the level, resume play, restart from level 1 or advance a
 * level. Destroying cancels both timers and drops the shared references. Most state is shared
 * through the Move, MapGenerator, ImageProcessor and Points statics, so the order of calls decides
 * what each step sees.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.JBManager;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class GameMidlet extends JBMIDlet  {

	/**
	 * Ball start position. pauseJBApp saves ball 0 here and resumeJBApp("none") puts the ball back
	 * from it.
	 */
	double x = 0;
	double y=0;

	Display display;
	MainCanvas game;
	MovingSprite ms;
	/**
	 * Set by pauseJBApp from Move.retMove(); resumeJBApp("none") chooses its branch from it.
	 */
	boolean ballMoving=false;
	/**
	 * True only around the game.passLevel call in the "lastlevel" resume branch.
	 */
	static boolean skipLevel = false;
	static boolean startApp = true;
	/**
	 * Set in "continue" and held true around passLevel in the "lastlevel" branch.
	 */
	boolean cont = false;
	Timer timer;
	GameTimer gameTimer;
	MovingSpriteThread mst;
	AnimationHandler ani;
	FireController fc;
	static boolean gameOver = false;
	boolean levelStart = false;
	double secondBallX, secondBallY;
	/**
	 * When isPaused and isResumed are both true, GameTimer keeps motion off until the following
	 * tick, then clears both.
	 */
	boolean isPaused = false;
	boolean isResumed = false;
	boolean restart = false;

	public GameMidlet() {
		startApp = true;
		this.display = Display.getDisplay(this);

	}

	public double getStartX() {
		return x;
	}

	public double getStartY() {
		return y;
	}

	public void setStartX(double startX) {
		x = startX;
	}

	public void setStartY(double startY) {
		y = startY;
	}

    /**
     * Centre bottom point with no horizontal offset, e.g. a width of 240 gives x = 120 and a
     * height of 320 gives y = 290.
     */
    public void setInitialPoints(){
        x = MainCanvas.width/2;
        y = MainCanvas.height-30;
    }

	/**
	 * Handles only "start" and "continue". Any other identifier just creates a new Timer, and
	 * every call creates one.
	 */
	protected void startJBApp(String identifier) {
		Runtime.getRuntime().gc();
		startApp = true;
        timer = new Timer();
		if (identifier.equals("start")) {
            try{
                // A failed image load is ignored, so that field keeps its previous value. The
                // outer catch also swallows a NullPointerException from this block.
                try{
                    MapGenerator.getInstance().ball = Image.createImage("/sprites/ball1.png");
                    MapGenerator.getInstance().back = Image.createImage("/backgrounds240x320/bg11.png");
                    MapGenerator.getInstance().back1 = Image.createImage("/backgrounds240x320/bg12.png");
                    MapGenerator.getInstance().back2 = Image.createImage("/backgrounds240x320/bg13.png");
                    MapGenerator.getInstance().back3 = Image.createImage("/backgrounds240x320/bg14.png");
                    MapGenerator.getInstance().patlama = Image.createImage("/sprites/explosion.png");
                    MapGenerator.getInstance().kirilma = Image.createImage("/sprites/kirilma.png");

                }catch(IOException ex){
                }
            }catch(NullPointerException e){
            }
            // Each start gets empty brick lists before the canvas builds its level.
            MapGenerator.getInstance().list = new BrickList();
            MapGenerator.getInstance().explodingBrickList = new BrickList();
            MapGenerator.getInstance().kirilanBrickList = new BrickList();
			// The canvas flag stays false while setup runs and turns true only after the canvas is
			// installed as jbGameCanvas.
			game = new MainCanvas(this, 1);
			game.canvas=false;
			// Start X is 5 left of centre, unlike setInitialPoints.
			setStartX(MainCanvas.width/2 - 5);
			setStartY(MainCanvas.height - 30);

            // Applies the menu difficulty to every ball Move holds now; the loop below then sets
            // each ball's initial state and hides it.
            diffuculty(true);
            for(int i = 0; i < Move.getInstance().balls.size(); i++){
                ((Ball)Move.getInstance().balls.elementAt(i)).setBallInitials(true);
                ((Ball)Move.getInstance().balls.elementAt(i)).setVisible(false);
            }
            Move.setBounds(176,220);
            // The sprite sits 15 left of and 35 below the ball start, e.g. a start of (115, 290)
            // gives (100, 325).
            ms = new MovingSprite((int) getStartX()-15,
                    (int) getStartY()+35);
            Points.totalPoints = 0;
            Points.point = 0;


			jbGameCanvas = game;
			game.canvas=true;
			gameOver = false;

            // Helpers are built once the canvas is in place. Move starts, then the timer runs
            // gameTimer at once and every 1000 ms after that.
            mst = new MovingSpriteThread();
            ani = new AnimationHandler();
            gameTimer = new GameTimer(200);
            fc = new FireController();
            Move.getInstance().setInitialBoolean(true);
            Move.getInstance().start();
            timer.schedule(gameTimer, 0, 1000);
		}

		else if (identifier.equals("continue")){

            try{
                MapGenerator.getInstance().ball = Image.createImage("/sprites/ball1.png");
                MapGenerator.getInstance().back = Image.createImage("/backgrounds240x320/bg11.png");
                MapGenerator.getInstance().back1 = Image.createImage("/backgrounds240x320/bg12.png");
                MapGenerator.getInstance().back2 = Image.createImage("/backgrounds240x320/bg13.png");
                MapGenerator.getInstance().back3 = Image.createImage("/backgrounds240x320/bg14.png");
                MapGenerator.getInstance().patlama = Image.createImage("/sprites/explosion.png");
                MapGenerator.getInstance().kirilma = Image.createImage("/sprites/kirilma.png");
            }catch(IOException ex){
            }

            MapGenerator.getInstance().list = new BrickList();
            MapGenerator.getInstance().explodingBrickList = new BrickList();
            MapGenerator.getInstance().kirilanBrickList = new BrickList();
            
            // Subtracts the current level's points from the saved total. A saved value that isn't
            // a decimal integer makes parseInt throw, and nothing here catches it.
            Points.totalPoints = Integer.parseInt(JBManager.getInstance().gameSettings.get("totalPoints")) - Points.point;
            Points.point = 0;
			MainCanvas.setLevel(Integer.parseInt(JBManager
					.getInstance().gameSettings.get("lastlevel")));


            gameOver = false;
            // A saved level of 31 or 1 restarts at level 1 with zero points. pauseJBApp never
            // saves levels of 31 or above.
            if(MainCanvas.getLevel() != 31 && MainCanvas.getLevel() != 1){
			gameTimer = new GameTimer(Integer.parseInt(JBManager
							.getInstance().gameSettings.get("time")));
            }else{
                MainCanvas.setLevel(1);
                Points.totalPoints = 0;
                gameTimer = new GameTimer(200);
            }

            cont = true;
            
			game = new MainCanvas(this, MainCanvas.getLevel());
            game.canvas=false;
			setStartX(MainCanvas.width/2 - 5);
			setStartY(MainCanvas.height - 30);

            for(int i = 0; i < Move.getInstance().balls.size(); i++){

                ((Ball)Move.getInstance().balls.elementAt(i)).setBallInitials(false);
            }


			jbGameCanvas = game;
			game.canvas=true;
            

            isPaused = false;
            isResumed = false;
            // The scheduled timer is this one, which starts at 200.
            gameTimer = new GameTimer(200);
            fc = new FireController();
            ms = new MovingSprite((int) getStartX()-15, (int) getStartY()+35);
            mst = new MovingSpriteThread();
            ani = new AnimationHandler();

            // Sprite defaults are reset before Move starts, and difficulty is applied once Move is
            // running, just before the timer is scheduled.
            MovingSprite.restartMovingSpriteInitials();
            Move.getInstance().setInitialBoolean(true);

            Move.getInstance().start();
            diffuculty(true);
            timer.schedule(gameTimer, 0, 1000);
		}
	}

	/**
	 * With menu true it maps the "M2-difficulty" setting: EASY gives velocity 2.5 and bonus
	 * percentage 67, NORMAL gives 4 and 63, HARD gives 5 and 59. With menu false it maps
	 * game.difficulty 0, 1 and 2 the same way, and level 2 also sets the sprite velocity to 5. An
	 * unmatched value, or an empty ball list, changes nothing.
	 */
	public void diffuculty(boolean menu) {
        if(menu){
             for(int i = 0; i < Move.getInstance().balls.size(); i++){
                 if(JBManager.getInstance().menuSettings.get("M2-difficulty").equals("EASY")) {
                     Move.velocity = 2.5;
                     ((Ball)Move.getInstance().balls.elementAt(i)).velocityConstant = 2.5;
                     Bonus.bonusTypePercantage = 67;
                 } else if(JBManager.getInstance().menuSettings.get("M2-difficulty").equals("NORMAL")) {
                     Move.velocity = 4;
                     ((Ball)Move.getInstance().balls.elementAt(i)).velocityConstant = 4;
                     Bonus.bonusTypePercantage = 63;
                 } else if(JBManager.getInstance().menuSettings.get("M2-difficulty").equals("HARD")) {
                     Move.velocity = 5;
                     ((Ball)Move.getInstance().balls.elementAt(i)).velocityConstant = 5;
                     Bonus.bonusTypePercantage = 59;
                 }
             }
        }else{
            for(int i = 0; i < Move.getInstance().balls.size(); i++){

                if (game.difficulty == 1) {
                   Move.velocity = 4;
                   ((Ball)Move.getInstance().balls.elementAt(i)).velocityConstant = 4;
                   Bonus.bonusTypePercantage = 63;
                } else if (game.difficulty == 0) {
                    Move.velocity = 2.5;
                    ((Ball)Move.getInstance().balls.elementAt(i)).velocityConstant = 2.5;
                    Bonus.bonusTypePercantage = 67;
                } else if (game.difficulty == 2 ){
                   Move.velocity = 5;
                    ((Ball)Move.getInstance().balls.elementAt(i)).velocityConstant = 5;
                    mst.spriteVelocity = 5;
                   Bonus.bonusTypePercantage = 59;
                }
            }
        }
	}


    /**
     * Saves the final total as the last score. Example: a stored top of "500" becomes 620 for a
     * total of 620 and stays 500 for 300. Any failure reading the top score overwrites it with the
     * total. Removing "lastlevel" and "lastScore" means a later continue finds no saved level; the
     * app is then destroyed.
     */
    public void initializeSubmitScoreScreen(){
    	JBManager.getInstance().gameSettings.putAndSave("score:mylast", Integer.toString(Points.totalPoints));
    	try{
    		if(Integer.parseInt(JBManager.getInstance().gameSettings.get("score:mytop")) <
    				Points.totalPoints) JBManager.getInstance().gameSettings.putAndSave("score:mytop",Integer.toString(Points.totalPoints));
    	}catch(Exception ex){
    		JBManager.getInstance().gameSettings.putAndSave("score:mytop",Integer.toString(Points.totalPoints));
    	}
    	openPauseMenu();
    	JBManager.getInstance().gameSettings.remove("lastlevel");
    	JBManager.getInstance().gameSettings.remove("lastScore");

    	Points.totalPoints = 0;
        JBManager.getInstance().handleEvent(new JBAction(this, "TOP:T0"));
        Move.getInstance().bonusSelectionCount = 0;
		destroyJBApp(true, null);

    }
    

	protected void pauseJBApp(String value) {

        // While the ball is moving, a live ball 0's position is kept for resumeJBApp("none") and
        // isPaused is set. Otherwise each ball's velocity is rebuilt from its counter degree.
        if (Move.getInstance().retMove()) {

            ballMoving = true;
            if (((Ball)Move.getInstance().balls.elementAt(0)).alive) {
                setStartX(((Ball)Move.getInstance().balls.elementAt(0)).getX());
                setStartY(((Ball)Move.getInstance().balls.elementAt(0)).getY());
            }
            for(int i = 0; i < Move.getInstance().balls.size(); i++){
                ((Ball)Move.getInstance().balls.elementAt(i)).setBallInitials(true);
            }
            isPaused = true;
            isResumed = false;
        } else {
            ballMoving = false;
            for(int i = 0; i < Move.getInstance().balls.size(); i++){
                ((Ball)Move.getInstance().balls.elementAt(i)).setBallInitials(false);
                ((Ball)Move.getInstance().balls.elementAt(i)).setVelocityHyp(((Ball)Move.getInstance().balls.elementAt(i)).getCounterDegree());
            }
        }

        // The sprite thread, animations and canvas are stopped before the progress is saved.
        mst.moving = false;
        ani.moving = false;
        game.stop();
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        JBManager.getInstance().clearFonts();

		// Level, remaining seconds and total points are saved only for levels below 31, e.g. level
		// 12 at 143 seconds saves "12" and "143".
		if (MainCanvas.getLevel() < 31) {
            JBManager.getInstance().gameSettings.putAndSave("lastlevel",
					new Integer(MainCanvas.getLevel()).toString());
            JBManager.getInstance().gameSettings.putAndSave("time",
					new Integer(gameTimer.getValue()).toString());
            JBManager.getInstance().gameSettings.putAndSave("totalPoints",
					new Integer(Points.totalPoints).toString());
		}
		Runtime.getRuntime().gc();

	}

	/**
	 * "restart" replays the current level, "none" resumes play, "restartgame" goes back to level 1
	 * and "lastlevel" advances one level. Any other identifier only runs gc.
	 */
	protected void resumeJBApp(String identifier) {
		Runtime.getRuntime().gc();
		if (identifier.equals("restart")) {
			game.stop();
            Move.getInstance().restart(true);
            gameTimer.setBonusTimer(0);
            Move.getInstance().b = null;
            Move.getInstance().activeBonus = -1;
            Move.getInstance().bonusToBeErased = -1;
            // The layers and lists are cleared before passLevel rebuilds the level.
            cleanLayers();

            for(int i = 0; i < Move.getInstance().balls.size(); i++){
                ((Ball)Move.getInstance().balls.elementAt(i)).setBallInitials(false);
                ((Ball)Move.getInstance().balls.elementAt(i)).setCounterDegree(0);
            }
            MovingSprite.restartMovingSpriteInitials();

			MainCanvas.setLevel(MainCanvas.getLevel());
            restart = true;
			game.passLevel(MainCanvas.getLevel());

            mst.moving = true;
            ani.moving = true;
            levelStart = true;


            Move.getInstance().startingAnimation = true;
            Move.getInstance().bonusToBeErased = -1;
            Move.getInstance().activeBonus = -1;
            Move.getInstance().health = 3;
            isPaused = false;
            isResumed = false;
			game.canvas = true;

            // Points from the replayed level are taken off, e.g. a total of 1200 with 300 from
            // this level leaves 900.
            Points.totalPoints = Points.totalPoints - Points.point;
            Points.point = 0;
		} else if (identifier.equals("none")) {
            // A moving ball goes back to its saved spot and isResumed lets GameTimer restart
            // motion one tick later. Otherwise the level's starting animation replays with
            // movement off.
            if (ballMoving) {
                ((Ball)Move.getInstance().balls.elementAt(0)).setX(getStartX());
                ((Ball)Move.getInstance().balls.elementAt(0)).setY(getStartY());
                levelStart = false;
                isResumed = true;
            } else {
                Move.getInstance().setInitialBoolean(true);
                levelStart = true;
                Move.getInstance().startingAnimation = true;
                MovingSprite.restartMovingSpriteInitials();
                Move.getInstance().setMove(false);
            }


            game.canvas = true;
            if (!levelStart)
                Move.getInstance().initial = false;

            // With a moving ball these stay off here, and GameTimer switches them back on.
            if(!ballMoving){
                mst.moving = true;
				ani.moving = true;
                fc.controller = true;
            }

		} else if (identifier.equals("restartgame")) {
            
			// Full reset: the canvas restarts, layers, bonus and metallic brick count are cleared,
			// and play returns to level 1 with zero points.
			game.stop();
            setInitialPoints();
            Move.getInstance().health = 3;
            cleanLayers();
            Move.getInstance().b = null;
            Move.getInstance().activeBonus = -1;
            Move.getInstance().bonusToBeErased = -1;
            gameTimer.setBonusTimer(0);
            game.start();
            MainCanvas.passLevel = false;
			setStartX(MainCanvas.width/2 - 5);
			setStartY(MainCanvas.height - 30);

            for(int i = 0; i < Move.getInstance().balls.size(); i++){
                ((Ball)Move.getInstance().balls.elementAt(i)).setBallInitials(false);
                ((Ball)Move.getInstance().balls.elementAt(i)).setCounterDegree(0);
            }

            isPaused = false;
            isResumed = false;

            ImageProcessor.getInstance().metalicBrickCounter = 0;
            MainCanvas.setLevel(1);
			game.passLevel(1);
            Move.getInstance().setInitialBoolean(true);
			levelStart = true;

            Move.getInstance().startingAnimation = true;
            Move.getInstance().restart(true);
			ani.moving = true;
			mst.moving = true;
            Points.totalPoints = 0;
            Points.point = 0;
		} else if (identifier.equals("lastlevel")) {
			// Advances to the next level with the timer reset to 200. cont and skipLevel are true
			// only while passLevel builds it.
			game.stop();
            setInitialPoints();
            for(int i = 0; i < Move.getInstance().balls.size(); i++){
                ((Ball)Move.getInstance().balls.elementAt(i)).setCounterDegree(0);
                ((Ball)Move.getInstance().balls.elementAt(i)).setBallInitials(false);
            }

            Move.getInstance().restart(true);

            ImageProcessor.getInstance().cleaner();

			game.start();
            MainCanvas.passLevel = false;

            Move.getInstance().setInitialBoolean(true);
            levelStart = true;
			MainCanvas.setLevel(MainCanvas.getLevel() + 1);
			gameTimer.restartTimer();
            Points.point = 0;
            cont = true;
            skipLevel = true;
            game.passLevel(MainCanvas.getLevel());
            skipLevel = false;
            cont = false;
		}

	}
    /**
     * Walks each layer manager from the top index down, so a removal never shifts an index still
     * to be visited. In lm, MovingSprite.sBlock is kept; the other managers are emptied. The
     * brick, metallic, fire and break lists are cleared too.
     */
    public void cleanLayers(){
        for(int i = ImageProcessor.getInstance().lm.getSize() - 1; i >= 0; i--){
            if(ImageProcessor.getInstance().lm.getLayerAt(i) != MovingSprite.sBlock)
                ImageProcessor.getInstance().lm.remove(ImageProcessor.getInstance().lm.getLayerAt(i));
        }
        for(int i = ImageProcessor.getInstance().lmBrick.getSize() - 1; i >= 0; i--){
            ImageProcessor.getInstance().lmBrick.remove(ImageProcessor.getInstance().lmBrick.getLayerAt(i));
        }
        for(int i = ImageProcessor.getInstance().lmBonus.getSize() - 1; i >= 0; i--){
            ImageProcessor.getInstance().lmBonus.remove(ImageProcessor.getInstance().lmBonus.getLayerAt(i));
        }
        for(int i = ImageProcessor.getInstance().lmFire.getSize() - 1; i >= 0; i--){
            ImageProcessor.getInstance().lmFire.remove(ImageProcessor.getInstance().lmFire.getLayerAt(i));
        }
        for(int i = ImageProcessor.getInstance().explosion.getSize() - 1; i >= 0; i--){
            ImageProcessor.getInstance().explosion.remove(ImageProcessor.getInstance().explosion.getLayerAt(i));
        }
        MapGenerator.getInstance().list.removeAll();
        Move.getInstance().metalicBricks.removeAllElements();
        Move.getInstance().fireList.removeAllElements();
        MapGenerator.getInstance().explodingBrickList.removeAll();
        MapGenerator.getInstance().kirilanBrickList.removeAll();
        mst.fireCounter = 0;
    }
    

	/**
	 * Cancels gameTimer and its Timer, stops the canvas, empties the layers and nulls the shared
	 * references so gc can reclaim them.
	 */
	protected void destroyJBApp(boolean unconditional, String value) {
        System.out.println("destroyyyyyy...");
        Move.getInstance().restart(true);
        
        gameTimer.cancel();
        timer.cancel();
		game.stop();
        fc.controller = false;
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        JBManager.getInstance().clearFonts();
        startApp = false;
        isPaused = false;
        isResumed = false;
        Move.getInstance().setInitialBoolean(true);
        for(int i = 0; i < Move.getInstance().balls.size(); i++){
            ((Ball)Move.getInstance().balls.elementAt(i)).setCounterDegree(0);
        }

        // A NullPointerException skips the rest of this block but lets the teardown go on.
        try {

            for(int i = ImageProcessor.getInstance().lm.getSize() - 1; i >= 0; i--){
                ImageProcessor.getInstance().lm.remove(ImageProcessor.getInstance().lm.getLayerAt(i));
            }
            for(int i = ImageProcessor.getInstance().lmBrick.getSize() - 1; i >= 0; i--){
                ImageProcessor.getInstance().lmBrick.remove(ImageProcessor.getInstance().lmBrick.getLayerAt(i));
            }
            
            ImageProcessor.getInstance().removeLists();

            
        } catch (NullPointerException e) {}

        SoundConfigScreen.levelScore = null;
    	SoundConfigScreen.totalScore = null;
    	SoundConfigScreen.pressAnyKey1 = null;
     
        MapGenerator.getInstance().back = null;
        MapGenerator.getInstance().back1 = null;
        MapGenerator.getInstance().back2 = null;
        MapGenerator.getInstance().back3 = null;
        MapGenerator.getInstance().patlama = null;
        MapGenerator.getInstance().kirilma = null;
        Move.getInstance().b = null;

        
        // ball1's ghost list is emptied before ball1 is nulled, since that call needs ball1.
        Move.getInstance().balls.removeAllElements();
        Move.getInstance().ball1.ghostBalls.removeAllElements();
        Move.getInstance().ball1 = null;
        

        // If any reference here is already null, the rest of this block is skipped.
        try{
        	
        ani.boruAcilisAnimation = null;
        MovingSprite.boruKapanisAnimation = null;
        ms.boruAtesAnimation = null;
        ms.boruKuculmeAnimation = null;
        ms.boruBuyumeAnimation = null;
        MovingSprite.sBlock = null;
        Move.getInstance().b = null;
        Move.getInstance().activeBonus = -1;
        Move.getInstance().bonusToBeErased = -1;
        game.topBar = null;
        game.barIconHealth = null;
    	game.barIconBonusTime = null;
    	game.bonusTimeData = null;
        game.LevelData = null;
        MapGenerator.getInstance().bigBall = null;
        MapGenerator.getInstance().smallBall = null;
        MapGenerator.getInstance().fireBall = null;
        MapGenerator.getInstance().ball = null;
        ms.fire = null;

        ani.sWhite = null;
        ani.white = null;

        ImageProcessor.getInstance().brickLayer = null;
        ImageProcessor.getInstance().brokenBrickLayer = null;
        ImageProcessor.getInstance().metalicBrickLayer = null;
        ImageProcessor.getInstance().collidingBrickLayer = null;
        ImageProcessor.getInstance().explodingBrickLayer = null;
        ImageProcessor.getInstance().shieldLayer = null;
        ImageProcessor.getInstance().lm = null;
        ImageProcessor.getInstance().explosion = null;



        MapGenerator.getInstance().list = null;
        MapGenerator.getInstance().explodingBrickList = null;
        MapGenerator.getInstance().kirilanBrickList = null;

        Move.getInstance().metalicBricks = null;
        Move.getInstance().fireList = null;
        Move.getInstance().explosionList= null;
        Move.getInstance().kirilmaList = null;


        // Clears indexes 9 down to 0, ten digit images in each array.
        for(int i = 9; i >= 0; i--){
            game.numbers[i] = null;
            game.pointNumbers[i] = null;
        }


		// The sprite thread is stopped before its references are dropped.
		mst.stop();
        game.t = null;
        Move.getInstance().t = null;
        ani.thread = null;
        mst.t = null;
        mst = null;
        ani.moving = false;
        ani = null;
        timer = null;
        gameTimer = null;

        game = null;
        
        ms = null;
        fc = null;
        }catch(NullPointerException e){}
	    Runtime.getRuntime().gc();
	}

}
