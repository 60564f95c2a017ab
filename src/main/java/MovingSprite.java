/*
 * Drives the block sprite that the player steers, and applies or undoes the effects of bonuses on
 * it, on the balls and on the bricks. The constructor builds the shared static sprite sBlock and
 * adds it to ImageProcessor's layer manager, which is why the static methods and
 * MovingSpriteThread can reach it only after one instance exists. MovingSpriteThread calls move()
 * once per frame. move() reads the Move singleton's activeBonus and bonusToBeErased and sends
 * control to the matching handler. Most handlers clear a Move flag once they have acted, so the
 * same expiry is not handled on every frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class MovingSprite {
	/**
	 * Set by getBounds from Move's bounds, allowing 10 pixels of overhang minus the sprite's own
	 * size.
	 */
	int rightBound;
	int bottomBound;
	/**
	 * Static and shared: each construction replaces it, and MovingSpriteThread reads it directly
	 * to place balls and shots.
	 */
	static Sprite sBlock;
	Graphics g;
	int x;
	int y;
	/**
	 * Start position recorded by the constructor; restartMovingSpriteInitials puts the sprite back
	 * here.
	 */
	static int startX;
	static int startY;
	/**
	 * Set by setBoruType: 1 for type 1, 3 for type 2 and 2 for anything else.
	 */
	static int slice;
	/**
	 * Frame size used with the image loaded in the constructor; restartMovingSpriteInitials
	 * switches to another image cut into 40 by 16 frames.
	 */
	final static int frameWidth = 54;
	final static int frameHeight = 16;
	static Image boruKapanisAnimation = null;
	/**
	 * Returned by getBoruType; MovingSpriteThread fires shots only when this is 3.
	 */
	static int type = 0;
	static boolean animateBoru = false;
	boolean movingState= true;
	/**
	 * Second ball, created by ballTwice(false) and taken out again by ballTwice(true).
	 */
	Ball ball2= null;
	/**
	 * Velocity of the first ball, copied at the start of every ballTwice call.
	 */
	double tmpVX;
	double tmpVY;
	/**
	 * Stays null until createShield runs, which is why paintShield checks it.
	 */
	TiledLayer shieldLayer;
	/**
	 * Counts move() calls; the shield animates on every third one.
	 */
	int moveCount=0;
	Image fire;
	Image boruAtesAnimation;
	Image boruKuculmeAnimation;
	Image boruBuyumeAnimation;
	
	public MovingSprite(int x, int y) {
		this.x = x;
		// The sprite sits 55 pixels above the given y, so y = 300 places it at 245.
		this.y = y - 55;
		startX=this.x;
		startY=this.y;
		try {
			// If loading fails, the exception is ignored and the static field keeps its earlier
			// value.
			boruKapanisAnimation = Image.createImage("/sprites/boru-kapanis.png");
		} catch (IOException ex) {
		}
		sBlock = new Sprite(boruKapanisAnimation, frameWidth, frameHeight);
		// Starts at 2, the same value setBoruType uses for its default case.
		slice = 2;
		sBlock.setPosition(this.x, this.y);
		// Appending to the shared layer manager gets the block painted with the other layers.
		ImageProcessor.getInstance().lm.append(sBlock);
		// getBounds reads sBlock's size, so it must run after the sprite is created.
		getBounds();
	}
	
	public void getBounds(){
		// With Move.m_rightBound at 240 and a 54-pixel sprite: 240 + 10 - 54 = 196.
		rightBound = Move.m_rightBound +10 - sBlock.getWidth();
		bottomBound = Move.m_bottomBound + 10 - sBlock.getHeight();
	}
	
	public static void setBoruType(int no){
		// Resetting AnimationHandler.countAnimation together with animateBoru makes the block
		// animation start over for the new type.
		animateBoru = true;
		AnimationHandler.countAnimation = 0;
		if(no == 1){
			slice = 1;
		}
		else if(no == 2){
			slice = 3;
		}
		else if(no == 3){
			slice = 2;
		}
		else{
			slice = 2;
		}
		type = no;
	}
	
	public static int getBoruType(){
		return type;
	}
	
	/**
	 * Needs sBlock, so it is valid only after a MovingSprite has been built. setBoruType(0) gives
	 * type 0 and slice 2.
	 */
	public static void restartMovingSpriteInitials(){
		setBoruType(0);
		sBlock.setPosition(startX, startY);
		sBlock.setImage(MainCanvas.gm.ani.boruAcilisAnimation, 40, 16);
		sBlock.setFrame(0);
	}
	
	
	/**
	 * Runs when FIREBALL, LARGEBALL or SMALLBALL ends. Each ball of type 1 or 2 triggers one 0.5
	 * speed step, down for type 1 and up for type 2, before the ball is reset to normal.
	 */
	public void ballSizeHandler(){
		for(int i = 0; i < Move.getInstance().balls.size(); i++){
			if(((Ball) Move.getInstance().balls.elementAt(i)).ballType == 1){
				Move.getInstance().b.ballVelocityHandler(false, 0.5);
			}
			else if(((Ball) Move.getInstance().balls.elementAt(i)).ballType == 2){
				Move.getInstance().b.ballVelocityHandler(true, 0.5);
			}
			// Only balls that are not already type 0 are reset. Because the speed step goes
			// through the shared Move.b once per ball, two type-1 balls lower the speed twice, 0.5
			// + 0.5 = 1.0 in total.
			if(((Ball) Move.getInstance().balls.elementAt(i)).ballType != 0){
				((Ball) Move.getInstance().balls.elementAt(i)).setBallToNormal();
			}
		}
	}
        
        /**
         * Runs when STICKYBALL ends. Every held ball is released and the next launch is armed.
         */
        public void stickyBallHandler(){
                for(int i = 0; i < Move.getInstance().balls.size(); i++){
                    ((Ball) Move.getInstance().balls.elementAt(i)).isStoped = false;
                }
                // Arming fireTheBall lets the next fire key press in MovingSpriteThread launch the
                // balls.
                AnimationHandler.fireTheBall = true;
                Move.getInstance().stickyBall = false;
            }
        /**
         * Runs when FASTBALL or SLOWBALL ends and applies one full speed step. Clearing
         * bonusToBeErased makes move() call this only once per expiry.
         */
        public void ballVelocityHandler(boolean fast, int value){
            if(fast){
                Move.getInstance().b.ballVelocityHandler(true, 1);
                Move.getInstance().bonusToBeErased = -1;
            }
            else if(!fast){
                Move.getInstance().b.ballVelocityHandler(false, 1);
                Move.getInstance().bonusToBeErased = -1;
            }
        }
        /**
         * With erase false, it adds a second ball above the block. With erase true, it removes the
         * ball at index 1.
         */
        public void ballTwice(boolean erase){
            // Reads ball 0 before anything else, so balls must not be empty.
            tmpVX = ((Ball) Move.getInstance().balls.elementAt(0)).getVelocityX();
            tmpVY = ((Ball) Move.getInstance().balls.elementAt(0)).getVelocityY();
            if(!erase && Move.getInstance().ballCount == 1){
                // Movement is paused while the balls vector changes and is resumed at the end of
                // the branch.
                Move.getInstance().setMove(false);
                MainCanvas.gm.setStartX(sBlock.getX());
                MainCanvas.gm.setStartY(sBlock.getY() - 20);
                // When ballCount is 1 but the vector still holds two entries, one of them is a
                // dead ball, and it is removed before the new ball is added.
                if(Move.getInstance().balls.size() == 1){
                    ball2 =new Ball(MainCanvas.gm.getStartX(), MainCanvas.gm.getStartY() - 20, 1);
                    ball2.velocityConstant = Move.getInstance().ball1.velocityConstant;
                    Move.getInstance().balls.addElement(ball2);
                    Move.getInstance().ballCount = 2;
                }else{
                    // replace the dead ball with the new one
                    if(!((Ball) Move.getInstance().balls.elementAt(0)).alive){
                        // Every ball owns four ghost sprites in lmGhostBalls, and each one is
                        // taken off that layer manager before the ball leaves the vector.
                        for(int j = 0; j < 4; j++){
                            ImageProcessor.getInstance().lmGhostBalls.remove((Sprite) ((Ball) Move.getInstance().balls.elementAt(0)).ghostBalls.elementAt(j));
                        }
                        Move.getInstance().balls.removeElementAt(0);
                    }else if(!((Ball) Move.getInstance().balls.elementAt(1)).alive){
                         for(int j = 0; j < 4; j++){
                            ImageProcessor.getInstance().lmGhostBalls.remove((Sprite) ((Ball) Move.getInstance().balls.elementAt(1)).ghostBalls.elementAt(j));
                        }
                        Move.getInstance().balls.removeElementAt(1);
                    }
                    // startY is 20 above the block, and the ball sits 20 higher still. A block at
                    // y 245 gives startY 225 and puts the ball at 205.
                    ball2 =new Ball(MainCanvas.gm.getStartX(), MainCanvas.gm.getStartY() - 20, 1);
                    ball2.velocityConstant = Move.getInstance().ball1.velocityConstant;
                    Move.getInstance().balls.addElement(ball2);
                    Move.getInstance().ballCount = 2;
                }
                // Appending to lmBall makes the new ball drawn.
                ImageProcessor.getInstance().lmBall.append(ball2);

                 // The new ball always heads upward: vy 3 becomes -3, vy -3 stays -3, and vx is
                 // copied. If either component is zero, a fixed direction is used instead: with
                 // velocityConstant 5 that gives vx -0.85 and vy -4.9.
                 if(tmpVY != 0 && tmpVX != 0){
                    if(tmpVY > 0){
                       ball2.setVelocityY(-tmpVY);
                    }
                    else{
                       ball2.setVelocityY(tmpVY);
                    }
                      ball2.setVelocityX(tmpVX);
                }
                else{
                       ball2.setVelocityX(ball2.velocityConstant * (-0.17));
                       ball2.setVelocityY((-0.98) * ball2.velocityConstant);
                }
                // Clearing ballTwice stops move() from adding another ball on the next frame.
                Move.getInstance().ballTwice = false;
                Move.getInstance().setMove(true);
                
            }
            else if (erase &&  Move.getInstance().ballCount == 2 && Move.getInstance().bonusToBeErased != -1 && Move.getInstance().retMove() && ((Ball) Move.getInstance().balls.elementAt(0)).alive){
                Move.getInstance().setMove(false);
                System.gc();
                Move.getInstance().ballCount = 1;
                ImageProcessor.getInstance().lmBall.remove(ball2);
                ball2.alive = false;
                 for(int j = 0; j < 4; j++){
                    ImageProcessor.getInstance().lmGhostBalls.remove((Sprite) ball2.ghostBalls.elementAt(j));
                }
                Move.getInstance().balls.removeElementAt(1);
                // Clearing bonusToBeErased makes the removal run once.
                Move.getInstance().bonusToBeErased = -1;
                Move.getInstance().setMove(true);
            }
        }
        
       public void tileDown(){
           // The flag is set first so that move() does not shift again until it rearms the flag on
           // a timer value ending in 1.
           Move.getInstance().tileDown = true;
           Move.getInstance().setMove(false);
           // Only the five brick layers in lm move down by one tile height; the block and other
           // layers stay in place.
           for(int i = 0; i < ImageProcessor.getInstance().lm.getSize(); i++){
               if( ImageProcessor.getInstance().lm.getLayerAt(i) == ImageProcessor.getInstance().brickLayer ||
                   ImageProcessor.getInstance().lm.getLayerAt(i) == ImageProcessor.getInstance().brokenBrickLayer  ||
                   ImageProcessor.getInstance().lm.getLayerAt(i) == ImageProcessor.getInstance().collidingBrickLayer  ||
                   ImageProcessor.getInstance().lm.getLayerAt(i) == ImageProcessor.getInstance().explodingBrickLayer ||
                   ImageProcessor.getInstance().lm.getLayerAt(i) ==  ImageProcessor.getInstance().metalicBrickLayer)
               {
                   ImageProcessor.getInstance().lm.getLayerAt(i).move(0, ImageProcessor.getInstance().tileHeight);
               }
           }
           // Runs from the last index down and calls shiftRow only where the layer at index i in
           // lmBrick is the brick of list element i, so the two must stay aligned by index.
           for(int i = ImageProcessor.getInstance().lmBrick.getSize() - 1; i >= 0; i--){
               if(ImageProcessor.getInstance().lmBrick.getLayerAt(i) ==  MapGenerator.getInstance().list.getElement(i).brick ){
                   MapGenerator.getInstance().list.getElement(i).shiftRow();
               }
           }
            // Explosion and kirilma sprites are moved the same distance so that they stay over
            // their bricks.
            for(int i = 0; i < Move.getInstance().explosionList.size(); i++){
                  ((Sprite) Move.getInstance().explosionList.elementAt(i)).setPosition(((Sprite) Move.getInstance().explosionList.elementAt(i)).getX(), ((Sprite) Move.getInstance().explosionList.elementAt(i)).getY() + ImageProcessor.getInstance().tileHeight);
            }
            for(int i = 0; i < Move.getInstance().kirilmaList.size(); i++){
                  ((Sprite) Move.getInstance().kirilmaList.elementAt(i)).setPosition(((Sprite) Move.getInstance().kirilmaList.elementAt(i)).getX(), ((Sprite) Move.getInstance().kirilmaList.elementAt(i)).getY() + ImageProcessor.getInstance().tileHeight);
            }
           // Ghost-ball sprites are shifted by the same tile height.
           for(int i = 0; i < ImageProcessor.getInstance().lmGhostBalls.getSize(); i++){
               ImageProcessor.getInstance().lmGhostBalls.getLayerAt(i).move(0,  ImageProcessor.getInstance().tileHeight);
           }
           Move.getInstance().setMove(true);
        }
        
        public void healthHandler(boolean increaseHealth){
            // A loss with health above 0 clears activeBonus, so it is applied once. At 0 health,
            // decreaseHealth is still called but activeBonus is left set.
            if(!increaseHealth){
                if(Move.getInstance().getHealth() > 0){
                    Move.getInstance().decreaseHealth();
                    Move.getInstance().activeBonus = -1;
                }
                else if(Move.getInstance().getHealth() == 0){
                    Move.getInstance().decreaseHealth();
                }
            }
            else if(increaseHealth){
                // Health rises only below 3. At 3 nothing changes and activeBonus stays set.
                if(Move.getInstance().getHealth() < 3){
                    Move.getInstance().increaseHealth();
                    Move.getInstance().activeBonus = -1;
                }
            }  
        }
        
        /**
         * Twelve 20-pixel cells make a 240 by 10 strip, set 8 pixels above the screen bottom. The
         * block lifts 10 pixels, and move() drops it back when SHIELD ends.
         */
        public void createShield(){
            Image shield = null;
            try {
			shield = Image.createImage("/sprites/shield.png");
            } catch (IOException ex) {
            }
            // Animation frames start at tile 1, the tile the strip is filled with below.
            Bonus.shieldFrameCount = 1;
            shieldLayer = new TiledLayer(12, 1, shield, 20, 10);
            shieldLayer.fillCells(0, 0, 12, 1, 1);
            shieldLayer.setPosition(0,MainCanvas.height - 8);
            sBlock.setPosition(sBlock.getX(), sBlock.getY()-10);
         
        }
        
        /**
         * Exceptions from fillCells are caught and dropped, such as a null shieldLayer or a tile
         * index the shield image does not have.
         */
        public  void animateShield(int animationFrameCount){
            try{
                shieldLayer.fillCells(0, 0, 12, 1, animationFrameCount);
            }catch(Exception e){
                
            }
        }
        
        public  void paintShield(Graphics g){
            if(shieldLayer != null){
                shieldLayer.paint(g);
            }
        }
        
        public void shieldCollision(Ball ball){
            Move.getInstance().shieldReflect = true;
            // Setting the bonus timer to 0 along with shieldReflect restarts the bonus timing when
            // a ball hits the shield.
            MainCanvas.gm.gameTimer.setBonusTimer(0);
        }

	public void move(){
		// Counted before the checks, so the first call sees 1.
		moveCount++;
                // TILEDOWN shifts the bricks down once per ten bonus-timer units: at 20 it shifts,
                // at 21 it rearms, and at 30 it shifts again.
                if(!Move.getInstance().tileDown && MainCanvas.gm.gameTimer.getBonusTimer() % 10 == 0 && Move.getInstance().activeBonus == Bonus.TILEDOWN){
                    tileDown();
                }else if(Move.getInstance().tileDown && MainCanvas.gm.gameTimer.getBonusTimer() % 10 == 1 && Move.getInstance().activeBonus == Bonus.TILEDOWN){
                    Move.getInstance().tileDown = false;
                }
                // KILLER and INCREASEHEALTH each change health once, because healthHandler clears
                // activeBonus when it acts.
                if(Move.getInstance().activeBonus == Bonus.KILLER){
                    healthHandler(false);
                }else if(Move.getInstance().activeBonus == Bonus.INCREASEHEALTH)
                {
                    healthHandler(true);
                }
                if(Move.getInstance().ballTwice && Move.getInstance().activeBonus == Bonus.BALLTWICE && Move.getInstance().activeBonus != -1){
                    ballTwice(false);
                }else if(Move.getInstance().ballCount == 2 && Move.getInstance().bonusToBeErased == Bonus.BALLTWICE && !Move.getInstance().ballTwice && Move.getInstance().activeBonus != Bonus.BALLTWICE){
                    ballTwice(true);
                }
                // On call counts 3, 6 and 9 the shield shows tiles 1, 2 and 3. On count 12 the
                // counter has reached 4 and is reset to 1, so tiles 1 to 3 repeat.
                if(Move.getInstance().activeBonus == Bonus.SHIELD && (moveCount % 3 == 0) ){
                    if(Bonus.shieldFrameCount == 4){
                        Bonus.shieldFrameCount = 1;
                    }
                    animateShield(Bonus.shieldFrameCount );
                    Bonus.shieldFrameCount++;
                    if(Move.getInstance().shieldReflect){
                        Move.getInstance().shieldReflect = !Move.getInstance().shieldReflect;
                    }
                }else if(Move.getInstance().bonusToBeErased== Bonus.SHIELD && Move.getInstance().activeBonus != Bonus.SHIELD){
                        sBlock.setPosition(sBlock.getX(), sBlock.getY() + 10);
                            Move.getInstance().bonusToBeErased = -1;
                 }
                if(Move.getInstance().bonusToBeErased == Bonus.FASTBALL && Move.getInstance().activeBonus != Bonus.FASTBALL){
                    // moveCount is passed only to fill the int argument.
                    ballVelocityHandler(true, moveCount);
                }else if(Move.getInstance().bonusToBeErased == Bonus.SLOWBALL && Move.getInstance().activeBonus != Bonus.SLOWBALL){
                    ballVelocityHandler(false, moveCount);
                }
                if((Move.getInstance().bonusToBeErased == Bonus.FIREBALL && Move.getInstance().activeBonus != Bonus.FIREBALL) || (Move.getInstance().bonusToBeErased == Bonus.LARGEBALL && Move.getInstance().activeBonus != Bonus.LARGEBALL) || (Move.getInstance().bonusToBeErased == Bonus.SMALLBALL && Move.getInstance().activeBonus != Bonus.SMALLBALL)){
                      ballSizeHandler();
                }else if(Move.getInstance().bonusToBeErased == Bonus.STICKYBALL && Move.getInstance().activeBonus != Bonus.STICKYBALL){
                    stickyBallHandler();
                }
        }
}
