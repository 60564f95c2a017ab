import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Runs on its own thread and steps sprite frames while GameMidlet.startApp is true. It idles in
 * 100 ms sleeps until moving is set, then runs one pass about every DELAY_CONSTANT ms.
 */
public class AnimationHandler  implements Runnable{
	/**
	 * Target length of one pass. run() sleeps whatever is left, so a 12 ms pass sleeps 38 ms, and
	 * a pass over 50 ms sleeps 0.
	 */
	final long DELAY_CONSTANT = 50;   //50ms
	
	boolean moving;
	Thread thread;
	long delay;
	long frameStart;
	static int[] boruAnimationSeq=new int[30];
	static int countAnimation=0;
	static boolean largeToNormal=false;
	static boolean smallToNormal=false;
	int threadRun=0;
	Image boruAcilisAnimation=null;
	Image white=null;
	Sprite sWhite;
	static boolean fireTheBall=false; //when this is true we fire the ball in move
	static boolean timerStart=false; //when this is true we start the timer in move
	public AnimationHandler(){
		try {
			boruAcilisAnimation=Image.createImage("/sprites/alt-boru-animasyon.png");
			white=Image.createImage("/sprites/white.png");
		} catch (IOException ex) {
		}
		MovingSprite.sBlock.setImage(boruAcilisAnimation, 40, 16); 
		moving=false;
		thread = new Thread(this);
		thread.start();
		sWhite=new Sprite(white);
	}
	/**
	 * Steps sBlock one frame per call up to frame 14. At 14 it clears levelStart, so fireTheBall
	 * and timerStart are raised only once per level start.
	 */
	public void animateStartSprite(){
		if(MainCanvas.gm.levelStart==true){
			if(MovingSprite.sBlock.getFrame()<14){
				MovingSprite.sBlock.nextFrame();
			}
			else if (MovingSprite.sBlock.getFrame()==14) {
				MainCanvas.gm.levelStart=false;
				fireTheBall=true;
				timerStart=true;
			}
		}
	}
	public void setBoruAnimationSeq(int seq[]){
		boruAnimationSeq=seq;
	}

	public void animateClosingSprite(){
		// Only re-arms levelStart. run() calls this when neither initial nor startingAnimation is
		// set.
		MainCanvas.gm.levelStart=true;
	}
	/**
	 * Type 17 bricks loop their animation, because Sprite.nextFrame wraps to the first frame after
	 * the last one.
	 */
	public void animateBrick(){
		for(int i=0; i<MapGenerator.getInstance().list.getSize(); i++){
			if(MapGenerator.getInstance().list.getElement(i).getType()==17){
				MapGenerator.getInstance().list.getElement(i).brick.nextFrame();
			}	
		}
	}
	/**
	 * Plays the sBlock bonus animation backward, one frame per call, while bonusToBeErased matches
	 * the boru type (0 with 1, 5 with 2, 9 with 3, or 5 with 3).
	 */
	public void setBoruToNormal(){
		if(Move.getInstance().bonusToBeErased==Bonus.SMALLBORU && MovingSprite.getBoruType()==1){ //Change anim. to normal from small 
			if(MovingSprite.sBlock.getFrame()>0) //animation
				MovingSprite.sBlock.prevFrame();
		}
		else if(Move.getInstance().bonusToBeErased==Bonus.LARGEBORU && MovingSprite.getBoruType()==2) //change anim. to normal from large
		{
			if(MovingSprite.sBlock.getFrame()>0) //animation
				MovingSprite.sBlock.prevFrame();
		}
		else if(Move.getInstance().bonusToBeErased==Bonus.FIRE && MovingSprite.getBoruType()==3) //change anim. to normal from fire bonus
		{
			if(MovingSprite.sBlock.getFrame()>0) //animation
				MovingSprite.sBlock.prevFrame();
		}
		else if((Move.getInstance().bonusToBeErased==Bonus.LARGEBORU && MovingSprite.getBoruType()==3)) {
			System.out.println("animation handler large boru ");
			if(MovingSprite.sBlock.getFrame()>0) //animation
				MovingSprite.sBlock.prevFrame();
		}

		// Checked after the backward step, so the reset to type 0 and bonusToBeErased -1 happens
		// in the same call that reaches frame 0.
		if(MovingSprite.getBoruType()!=0 && MovingSprite.sBlock.getFrame()==0){ //its bonus type must be initialized
			MovingSprite.setBoruType(0); //from other bonuses to normal
			Move.getInstance().bonusToBeErased=-1;
		}	
		else if(MovingSprite.getBoruType()==0 && MovingSprite.sBlock.getFrame()==3 ){ //its bonus type must be initialized
			if(Move.getInstance().bonusToBeErased==Bonus.SMALLBORU && smallToNormal==true){ //from small to large bonus
				MovingSprite.setBoruType(2);
				// A zero countAnimation makes animateBoru load the new image on this call.
				countAnimation=0; //incremented again in animateBoru
				MovingSprite.animateBoru=true;
				animateBoru();
			}
			else if (Move.getInstance().bonusToBeErased==Bonus.LARGEBORU && largeToNormal==true){ //from large to small bonus
				MovingSprite.setBoruType(1);
				countAnimation=0; //incremented again in animateBoru
				MovingSprite.animateBoru=true;
				animateBoru();
			}
			else if ((Move.getInstance().bonusToBeErased==Bonus.LARGEBORU) && Move.getInstance().activeBonus==Bonus.FIRE){ //fire boru normal animation
				MovingSprite.setBoruType(3);
				countAnimation=0; //incremented again in animateBoru
				MovingSprite.animateBoru=true;
				animateBoru();
			}
			else if (Move.getInstance().bonusToBeErased==Bonus.FIRE){ //to fire bonus
				MovingSprite.setBoruType(3);
				countAnimation=0; //incremented again in animateBoru
				MovingSprite.animateBoru=true;
				animateBoru();
			}
		}
	}
	/**
	 * The first call after countAnimation is zeroed swaps sBlock's image for the current type.
	 * Later calls step frames forward until the end frame, then clear MovingSprite.animateBoru.
	 */
	public void animateBoru(){
		int seq[]={0,1,2,3,4,5};
		if(countAnimation==0){
			setBoruAnimationSeq(seq);
			if(MovingSprite.getBoruType()==1){ //from large to small
				MovingSprite.sBlock.setImage(MainCanvas.gm.ms.boruKuculmeAnimation, 54, 16); //animation of small boru
			}
			else if (MovingSprite.getBoruType()==2){ //from small to large
				MovingSprite.sBlock.setImage(MainCanvas.gm.ms.boruBuyumeAnimation, 60, 12); //animation of large boru
			}
			else if(MovingSprite.getBoruType()==3){
				MovingSprite.sBlock.setImage(MainCanvas.gm.ms.boruAtesAnimation, 40, 16);//animation of fire ball
			}
			else if(MovingSprite.getBoruType()==0){
				MovingSprite.sBlock.setImage(boruAcilisAnimation, 40, 16); //animation of normal boru
				// Frame 14 is the last frame animateStartSprite plays, so the normal boru starts
				// fully open.
				MovingSprite.sBlock.setFrame(14);
				Move.getInstance().bonusToBeErased=-1;
			}	
		}
		countAnimation++;
		if (MovingSprite.getBoruType()==1){
			if(MovingSprite.sBlock.getFrame()<9 && MovingSprite.animateBoru){ //from large to small
				MovingSprite.sBlock.nextFrame();
			}
			if(MovingSprite.sBlock.getFrame()==8)
				MovingSprite.animateBoru=false;
		}
		else if (MovingSprite.getBoruType()==2){
			if(MovingSprite.sBlock.getFrame()<9 && MovingSprite.animateBoru){ //from small to large
				MovingSprite.sBlock.nextFrame();
			}		
			if(MovingSprite.sBlock.getFrame()==8)
				MovingSprite.animateBoru=false;
		}
		else if (MovingSprite.getBoruType()==3){ 
			if(MovingSprite.sBlock.getFrame()<5 && MovingSprite.animateBoru){
				MovingSprite.sBlock.nextFrame();
			}
			if(MovingSprite.sBlock.getFrame()==4) //at the end of the fire boru animation
				MovingSprite.animateBoru=false;
		}
		else if (MovingSprite.getBoruType()==0 && MovingSprite.animateBoru){
			if(Move.getInstance().bonusToBeErased==Bonus.SMALLBORU){ //animation from small to normal
				if(MovingSprite.sBlock.getFrame()==8){ // plays backward
					MovingSprite.sBlock.prevFrame();
				}
				if(MovingSprite.sBlock.getFrame()==0){
					// Zeroing this makes the next call reload the image for the current type.
					countAnimation=0; //at the end of animation play again
				}
			}
			else if (Move.getInstance().bonusToBeErased==Bonus.LARGEBORU || Move.getInstance().bonusToBeErased==Bonus.FIRE ){ //animation from large or fire to normal
				if(MovingSprite.sBlock.getFrame()>0){ // plays backward
					MovingSprite.sBlock.prevFrame();
				}
				if(MovingSprite.sBlock.getFrame()==0){
					countAnimation=0; //at the end of animation play again
				}
			}
		}
	}
	/**
	 * Each exploding brick counts explodeCount and adds Points.EXPLOSION_POINT to both point totals
	 * once, because explosionOn is cleared in the same step.
	 */
	public void explosion(){
		for(int i=0; i<MapGenerator.getInstance().explodingBrickList.getSize(); i++){ //exploding brick animation
			if(MapGenerator.getInstance().explodingBrickList.getElement(i)!=null){
				if((((ExplodingBrick)MapGenerator.getInstance().explodingBrickList.getElement(i)).explosionOn)){
					if(((ExplodingBrick)MapGenerator.getInstance().explodingBrickList.getElement(i)).explosion.getFrame()<7){
						((ExplodingBrick)MapGenerator.getInstance().explodingBrickList.getElement(i)).explosion.nextFrame();
					}
					if(((ExplodingBrick)MapGenerator.getInstance().explodingBrickList.getElement(i)).explosion.getFrame()==7){//at the end of animation
						((ExplodingBrick)MapGenerator.getInstance().explodingBrickList.getElement(i)).explosionOn=false;
						((ExplodingBrick)MapGenerator.getInstance().explodingBrickList.getElement(i)).explosion.setVisible(false);
						((ExplodingBrick)MapGenerator.getInstance().explodingBrickList.getElement(i)).explosion.setFrame(0);
						Move.explodeCount++;
						Points.point+=Points.EXPLOSION_POINT;
						Points.totalPoints+=Points.EXPLOSION_POINT;
					}
				}
			}
		}
	}
	public void kirilma(){
		for(int i=0; i<MapGenerator.getInstance().kirilanBrickList.getSize(); i++){ //animation of brick that is being destroyed
			if(MapGenerator.getInstance().kirilanBrickList.getElement(i)!=null){
				if(((NormalBrick)MapGenerator.getInstance().kirilanBrickList.getElement(i)).kirilmaOn){
					if( ((NormalBrick)MapGenerator.getInstance().kirilanBrickList.getElement(i)).kirilma.getFrame()<6){
						((NormalBrick)MapGenerator.getInstance().kirilanBrickList.getElement(i)).kirilma.nextFrame();
					}
					if(((NormalBrick)MapGenerator.getInstance().kirilanBrickList.getElement(i)).kirilma.getFrame()==6){//at the end of animation
						((NormalBrick)MapGenerator.getInstance().kirilanBrickList.getElement(i)).kirilmaOn=false;
						((NormalBrick)MapGenerator.getInstance().kirilanBrickList.getElement(i)).kirilma.setVisible(false);
						((NormalBrick)MapGenerator.getInstance().kirilanBrickList.getElement(i)).kirilma.setFrame(0);
					}
				}

			}
		}
	}
	/**
	 * A fire sprite starts moving only once its animation reaches frame 8.
	 */
	public void animateFire(){
		for(int i=0; i<Move.getInstance().fireList.size(); i++){
			if(((Fire)Move.getInstance().fireList.elementAt(i)).sFire.getFrame()<8){
				((Fire)Move.getInstance().fireList.elementAt(i)).sFire.nextFrame();	
			}
			if(((Fire)Move.getInstance().fireList.elementAt(i)).sFire.getFrame()==8){
				((Fire)Move.getInstance().fireList.elementAt(i)).fireMove=true;
			}
		}
	}
	public void run(){
		while(GameMidlet.startApp){
			while (!moving && GameMidlet.startApp ){
				try{
					Thread.sleep(100); //0.1 second
				}catch(Exception e){}
			}
			if (moving){
				frameStart = System.currentTimeMillis();
				// Bricks, boru, explosions and breaking run on even passes only, about every 100
				// ms. The start sprite runs on every pass.
				if(threadRun%2==0){
					animateBrick();
					// && binds before ||, so this reads as (bonus pending and not
					// startingAnimation) or (erasing 9 while activeBonus is not 9 and the boru is
					// type 3).
					if(Move.getInstance().bonusToBeErased!=-1 && !Move.getInstance().startingAnimation || (Move.getInstance().bonusToBeErased==Bonus.FIRE && Move.getInstance().activeBonus!=Bonus.FIRE && MovingSprite.getBoruType()==3)){
						setBoruToNormal();
					}
					if(MovingSprite.animateBoru && !Move.getInstance().startingAnimation){						
					  animateBoru();
					}
					explosion();
					kirilma();
				}
				if(Move.getInstance().initial){
					animateStartSprite();
				}
				else if(!Move.getInstance().initial && !MainCanvas.gm.levelStart && !Move.getInstance().startingAnimation ){//if not in initial stage
					animateClosingSprite();
				}
				if(!Move.getInstance().fireList.isEmpty() && threadRun%2 ==0 ) //fire animation every second frame
					animateFire();
				try{
					// Subtracts the time already spent in this pass, so passes keep a steady 50 ms
					// rhythm.
					delay = DELAY_CONSTANT-System.currentTimeMillis()+frameStart;
					Thread.sleep(delay<0 ? 0 :delay);
				}catch(InterruptedException ie){}	
				threadRun++;
			}
		}
	}
}
