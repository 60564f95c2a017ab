/*
 * Runs a background frame loop and turns key presses into actions on the block, the balls and the
 * shots. The constructor starts the thread at once. run() loops while GameMidlet.startApp is true,
 * sleeping 100 ms at a time until moving is set. It then calls MainCanvas.gm.ms.move() on each
 * frame, updates a falling bonus, and sleeps so a frame lasts about 45 ms. keyPressed branches on
 * whether Move is moving: when stopped, the fire key launches or releases balls; when moving, it
 * fires two shots for block type 3, and star ends the current ball. keyValues slides the block by
 * spriteVelocity and carries balls that have not been launched along with it.
 */
import com.rennolix.jbf.util.KeyCodeAdapter;

public class MovingSpriteThread implements Runnable{

	/**
	 * Target frame length in milliseconds.
	 */
	final long DELAY_CONSTANT = 45;
	/**
	 * run() does frame work only while this is true.
	 */
	boolean moving;
	Thread t;
	long delay;
	long frameStart;
	boolean enter = false;
	/**
	 * Index in fireList where the next shot is inserted; each press adds two.
	 */
	int fireCounter=0;
	int threadCounter=0;
        int spriteVelocity = 4;
	
	public MovingSpriteThread() {
		moving = false;
		t = new Thread(this);
		t.start();
	}
	
	public void stop(){
		moving = false;
		// The loop does not end here; with moving false it idles until GameMidlet.startApp turns
		// false.
		t = null;
	}
	
	public void keyPressed(int keyCode){
		// Key presses are ignored while the game is paused or resuming.
		if(!MainCanvas.gm.isPaused && !MainCanvas.gm.isResumed)
		{
			if(!Move.getInstance().retMove()){
				switch (keyCode) 
				{
					// The raw code -202 and the right soft key both open the pause menu.
					case -202:
					case KeyCodeAdapter.SOFT_RIGHT:
						MainCanvas.gm.openPauseMenu();
						break;
					case KeyCodeAdapter.KEY_5:
					case KeyCodeAdapter.FIRE:
						enter=true;
					   for(int i = 0; i < Move.getInstance().balls.size(); i++){
                                                // If the launch is armed and balls are not sticky,
                                                // each ball's angle is reset to 0 and its speed is
                                                // set from it. With sticky balls, each ball is
                                                // marked to reflect and movement restarts.
                                                if(!Move.getInstance().stickyBall && AnimationHandler.fireTheBall){
                                                    ((Ball) Move.getInstance().balls.elementAt(i)).setCounterDegree(0);
                                                    ((Ball) Move.getInstance().balls.elementAt(i)).setVelocityHyp(((Ball) Move.getInstance().balls.elementAt(i)).getCounterDegree());
                                                }
                                                else if(Move.getInstance().stickyBall){
                                                    ((Ball) Move.getInstance().balls.elementAt(i)).reflect = true;
                                                    Move.getInstance().setMove(true);
                                                }
                                                if(AnimationHandler.fireTheBall){
                                                    ((Ball) Move.getInstance().balls.elementAt(i)).setVisible(true);
                                                }
					   }
                                           // The first ball is centred on the block, 5 pixels
                                           // below its top: a block at x 100 and 54 wide gives 100
                                           // + 27 = 127.
                                           if(!Move.getInstance().stickyBall && AnimationHandler.fireTheBall){
                                               ((Ball) Move.getInstance().balls.firstElement()).setX(MovingSprite.sBlock.getX() + MovingSprite.sBlock.getWidth() / 2);
                                               ((Ball) Move.getInstance().balls.firstElement()).setY(MovingSprite.sBlock.getY() +5);
                                               MainCanvas.gm.setStartX(MovingSprite.sBlock.getX() + MovingSprite.sBlock.getWidth()/2);
                                               MainCanvas.gm.setStartY(MovingSprite.sBlock.getY() + 5);
                                               Move.getInstance().equalizePrints((Ball) Move.getInstance().balls.firstElement());
                                               // The bonus timer and ball sizes are reset so that a
                                               // launch starts without leftover bonus effects.
                                               MainCanvas.gm.gameTimer.setBonusTimer(0);
                                               for(int i = 0; i< Move.getInstance().balls.size(); i++ ){
                                                   ((Ball) Move.getInstance().balls.elementAt(i)).setBallToNormal();
                                               }
                                            }
                                            if(AnimationHandler.fireTheBall){
                                                // Disarming first stops repeated fire presses from
                                                // launching again, and the remaining resets restart
                                                // movement.
                                                AnimationHandler.fireTheBall = false;
                                                Move.getInstance().startingAnimation = false;
                                                Move.getInstance().setInitialBoolean(false);
                                                Move.getInstance().count = 0;
                                                Move.getInstance().setMove(true);
                                                }
                                        break;
					default:
						break;
				}
			}
			else if(Move.getInstance().retMove()){
				switch (keyCode) 
				{
					case -202:
					case KeyCodeAdapter.SOFT_RIGHT:
						MainCanvas.gm.openPauseMenu();
						break;
					case KeyCodeAdapter.KEY_5:
					case KeyCodeAdapter.FIRE:
						if(MovingSprite.getBoruType() == 3){
							enter=true;
							// Shots start 2 pixels left of the block and 7 pixels in from its
							// right edge: a block at x 100 and 54 wide gives 98 and 147.
							Fire fire1 = new Fire(MovingSprite.sBlock.getX()-2, MovingSprite.sBlock.getY()+5,fireCounter);
							// Vector.insertElementAt needs fireCounter to be no greater than
							// fireList's size.
							Move.getInstance().fireList.insertElementAt(fire1, fireCounter);
							ImageProcessor.getInstance().lmFire.append(fire1.sFire);
							fireCounter++;
							Fire fire2 = new Fire(MovingSprite.sBlock.getX()+MovingSprite.sBlock.getWidth()-7, MovingSprite.sBlock.getY()+5,fireCounter);
							Move.getInstance().fireList.insertElementAt(fire2, fireCounter);
							ImageProcessor.getInstance().lmFire.append(fire2.sFire);
							fireCounter++;
							fire1.sFire.setFrame(0);
							fire2.sFire.setFrame(0);
						}break;
					case KeyCodeAdapter.KEY_STAR:
						// Star ends the current ball: movement stops, every ball goes back to its
						// start values hidden, one health is lost, and the block returns to its 40
						// by 16 starting frames.
						Move.getInstance().count = 0;
						Move.getInstance().stop();
						Runtime.getRuntime().gc();
                                                for(int i = 0; i < Move.getInstance().balls.size(); i++){
                                                        ((Ball) Move.getInstance().balls.elementAt(i)).setBallInitials(true);
                                                        ((Ball) Move.getInstance().balls.elementAt(i)).setPosition(((Ball) Move.getInstance().balls.elementAt(i)).getX(), ((Ball) Move.getInstance().balls.elementAt(i)).getY());
				                      ((Ball) Move.getInstance().balls.elementAt(i)).setVisible(false);
                                                }
                                        	Move.getInstance().decreaseHealth();
                                               MovingSprite.sBlock.setImage(MainCanvas.gm.ani.boruAcilisAnimation, 40, 16);
                                               MovingSprite.sBlock.setFrame(0);
                                                MainCanvas.gm.levelStart = true;
                                                Move.getInstance().setInitialBoolean(true);
						break;
					default:
						break;
				}
			}
		}
		}
        // Moves MovingSprite
	public void keyValues(boolean left){
        if(!MainCanvas.gm.isPaused && !MainCanvas.gm.isResumed){
            if(left){
                // Moving left by spriteVelocity takes a block at x 100 to 96.
                MovingSprite.sBlock.setPosition(MovingSprite.sBlock.getX() - spriteVelocity, MovingSprite.sBlock.getY());
                // Balls that have not been launched ride with the block, and startX follows the
                // last ball in the vector.
                if(!Move.getInstance().retMove()){
                    for(int i = 0; i < Move.getInstance().balls.size(); i++){
                        ((Ball) Move.getInstance().balls.elementAt(i)).setX(((Ball) Move.getInstance().balls.elementAt(i)).getX() - spriteVelocity);
                        MainCanvas.gm.setStartX(((Ball) Move.getInstance().balls.elementAt(i)).getX());
                    }
                }
            }else{
                MovingSprite.sBlock.setPosition(MovingSprite.sBlock.getX() + spriteVelocity, MovingSprite.sBlock.getY());
                if(!Move.getInstance().retMove()){
                     for(int i = 0; i < Move.getInstance().balls.size(); i++){
                        ((Ball) Move.getInstance().balls.elementAt(i)).setX(((Ball) Move.getInstance().balls.elementAt(i)).getX() + spriteVelocity);
                        MainCanvas.gm.setStartX(((Ball) Move.getInstance().balls.elementAt(i)).getX());
                    }
                }
            }
        }
	}
	
	public void run(){
		while (GameMidlet.startApp) {			
			while (!moving && GameMidlet.startApp) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			if (moving) {
			frameStart = System.currentTimeMillis();
				threadCounter++;
			// The block's bonus logic runs before the falling bonus is updated.
			MainCanvas.gm.ms.move();
                       if(Move.getInstance().b != null && Move.getInstance().b.bonus != null){
                        if(Move.getInstance().b.bonus.isVisible() && Move.getInstance().bonus){
                            Move.getInstance().b.bonusHandler();
                            // Collision with the falling bonus is tested only once it reaches y
                            // 100 and the game is past its initial state.
                            if(Move.getInstance().b.getBonusPlaceY() >= 100 && !Move.getInstance().initial){					
                                Move.getInstance().b.bonusCollision();
                            }
                        }
                    } 
			try {
                // A frame that took 30 ms sleeps 15 ms. One that took 60 ms gives -15, which is
                // clamped to 0.
                delay = DELAY_CONSTANT - System.currentTimeMillis()
				+ frameStart;
                Thread.sleep(delay < 0 ? 0 : delay);
            } catch (InterruptedException ie) {
            }
			}
		}
	}
}
