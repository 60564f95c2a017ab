/*
 * Runs a falling bonus. The constructor draws a random bonus type, writes it to the shared Move
 * singleton and shows it as the sprite frame. bonusHandler drops the sprite until it leaves the
 * screen. bonusCollision tests it against MovingSprite.sBlock and, on contact, bonusProperties
 * applies the effect and starts MainCanvas.gm.gameTimer's bonus timer. The type is kept in
 * Move.bonusType, not in this object, so getBonusType reports the latest selection made by any
 * Bonus.
 */
import com.rennolix.jbf.JBManager;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Bonus
{
	/**
	 * Sheet of 15x15 frames; the current frame shows the selected type, and the position is where
	 * the bonus is falling.
	 */
	Sprite bonus = null;
	
	//Dusen Bonusun sepete carpip carpmadigi
	boolean bonusCollide = false; 
	static int shieldFrameCount = -1;
	
	/**
	 * Each constant is both the ID stored in Move.bonusType and the frame index passed to
	 * bonus.setFrame, so the sheet's frame order must match these values.
	 */
	static final int SMALLBORU = 0;
	static final int LARGEBORU = 5;
	static final int SMALLBALL = 1;
	static final int LARGEBALL = 6;
	static final int SLOWBALL = 7;
	static final int STICKYBALL = 8;
	static final int TILEDOWN = 2; 
	static final int FASTBALL = 3;
	static final int KILLER = 4;
	static final int FIRE = 9;
	static final int FIREBALL = 10;
	static final int BALLTWICE = 11;
	static final int INCREASEHEALTH = 12;
	static final int SHIELD = 13;
	
	static final int GOOD_BONUS = 0;
	static final int BAD_BONUS = 1;
	
	/**
	 * Set by bonusTypeSelector; Brick.eraseBrick reads it through isGoodBonusActive to pick the
	 * good-bonus or bad-bonus brick score.
	 */
	private boolean goodBonus = true; 
	
	/**
	 * Weights that set the band edges in bonusSelector. With 4, 12 and 16, the good bands cover
	 * 1..100 and the bad bands cover 1..68, so changing any weight moves every boundary.
	 */
	int healthBonusPercantage = 4;
	int goodBonusPercantage = 12;
	int badBonusPercantage = 16;
	
	// iyi bonus secilme olasiligi (yuzde)
	static int bonusTypePercantage = 67;
	// One generator for every roll, so rolls made within the same millisecond still differ.
	static final Random random = new Random();
	Thread t ;
	int threadCount = 0;
	
	/**
	 * The sprite must exist before bonusSelector runs, because bonusSelector sets its frame; the
	 * two Move flags mark a bonus as in play.
	 */
	public Bonus(int x, int y)
	{
		bonus = new Sprite(ImageProcessor.getInstance().bonus, 15, 15);
		Move.getInstance().bonusController = true;
		Move.getInstance().bonus = true;
		bonusSelector(false);
		bonus.setPosition(x,y);
		
	}

	public boolean isGoodBonusActive(){
		return goodBonus;
	}
	/**
	 * Rolls 1..100 and sets goodBonus to true when the roll is at most oran; with oran 67, a roll
	 * of 40 gives good and a roll of 80 gives bad. When change is set, goodBonus is simply
	 * inverted and the roll is only returned.
	 */
	public int bonusTypeSelector(double oran, boolean change){
		
		// nextInt() % 100 lies in -99..99, and adding 100 to -99..0 maps the result into 1..100:
		// -37 becomes 63, and 0 becomes 100.
		int gen = random.nextInt() % 100;
		if (gen <= 0 && gen >= -99){
			gen+=100;
		}
		if (change)
		{
			System.out.println("bonus degistir!!!");
			
			// nextInt(101) gives 0..100; raising 0 to 1 keeps the same 1..100 range as the normal
			// roll.
			gen = random.nextInt(101);
			if (gen == 0)
				gen++;
			//degistir
		    goodBonus=!(goodBonus);
		    return gen;
		}
		
		System.out.println("bonus type selector  "+ gen);
		if (oran-gen >= 0)
			goodBonus = true;
		else
			goodBonus = false;
		
		return gen;
	}
	
	/**
	 * Chooses good or bad first, then uses a second 1..100 roll to pick a type from the bands
	 * below; the result goes to Move.bonusType and to the sprite frame.
	 */
	public void bonusSelector(boolean change)	// oncelikle bonus turunu secicek
	{
		// Saves the previous type for the repeat check at the end; this is skipped before the
		// first selection.
		if (Move.getInstance().bonusSelectionCount > 0){
			Move.getInstance().lastBonus = Move.getInstance().bonusType;
		
		}
		
		
		bonusTypeSelector(bonusTypePercantage,change);
		// Same normalisation as in bonusTypeSelector. The call above is used only for its effect
		// on goodBonus; its return value is ignored.
		int randomValue = random.nextInt() % 100 ;
		if (randomValue <= 0 && randomValue >= -99){
			 randomValue += 100;
		}
		System.out.println("bonus selector  "+randomValue);
		if(goodBonus)
		{
			// Good bands with the current weights: 1..8 health, 9..18 large boru, 19..26 large
			// ball, 27..36 slow, 37..48 sticky, 49..62 fire, 63..74 fireball, 75..88 ball twice,
			// 89..100 shield. For example, a roll of 50 selects FIRE.
			if(0 < randomValue && randomValue <= (healthBonusPercantage+4) )
			{
				bonus.setFrame(INCREASEHEALTH);
				Move.getInstance().bonusType = INCREASEHEALTH;
			}
			else if(randomValue <= (healthBonusPercantage+2+goodBonusPercantage) && randomValue > (healthBonusPercantage+4))
			{
				bonus.setFrame(LARGEBORU);
				Move.getInstance().bonusType = LARGEBORU;	
			}									
			else if(randomValue <= (healthBonusPercantage-2+2*goodBonusPercantage) && randomValue > (healthBonusPercantage+2+goodBonusPercantage))
			{
				bonus.setFrame(LARGEBALL);
	    		Move.getInstance().bonusType = LARGEBALL;
			}
			else if(randomValue <= (healthBonusPercantage-4+3*goodBonusPercantage) && randomValue > (healthBonusPercantage-2+2*goodBonusPercantage))
			{
				
				bonus.setFrame(SLOWBALL);
				Move.getInstance().bonusType = SLOWBALL;
			}
			else if(randomValue <= (healthBonusPercantage-4+4*goodBonusPercantage) && randomValue > (healthBonusPercantage-4+3*goodBonusPercantage) )
			{
				bonus.setFrame(STICKYBALL);
				Move.getInstance().bonusType = STICKYBALL;
			}
			else if(randomValue <= healthBonusPercantage-2+5*goodBonusPercantage && randomValue > (healthBonusPercantage-4+4*goodBonusPercantage))
		    {
            	bonus.setFrame(FIRE);	//FIRE
            	Move.getInstance().bonusType = FIRE;
		    }
		    else if(randomValue <= (healthBonusPercantage-2+6*goodBonusPercantage) && randomValue > (healthBonusPercantage-2+5*goodBonusPercantage))
            {
            	bonus.setFrame(FIREBALL);		//FIREBALL
            	Move.getInstance().bonusType = FIREBALL;
            }
            else if(randomValue <= (healthBonusPercantage+7*goodBonusPercantage) && randomValue > (healthBonusPercantage-2+6*goodBonusPercantage))
            {
    			bonus.setFrame(BALLTWICE);		//TWICE
    			Move.getInstance().bonusType = BALLTWICE;
            }  
		    else if(randomValue <= (healthBonusPercantage+8*goodBonusPercantage) && randomValue > (healthBonusPercantage+7*goodBonusPercantage))
            {
    			bonus.setFrame(SHIELD);		//SHIELD
    			Move.getInstance().bonusType = SHIELD;  
            }  

		} 
		else
		{
			// Bad bands: 1..4 killer, 5..20 small boru, 21..36 small ball, 37..52 tile down,
			// 53..68 fast ball. A roll of 69..100 matches no branch, so bonusType and the frame
			// stay as they were.
			if(0 < randomValue && randomValue <= healthBonusPercantage)
			{
				bonus.setFrame(KILLER);
				Move.getInstance().bonusType = KILLER;
			}
			else if(randomValue <= (healthBonusPercantage+badBonusPercantage) && randomValue > healthBonusPercantage)
	       	{
	       		bonus.setFrame(SMALLBORU);
	       		Move.getInstance().bonusType = SMALLBORU;
	       	}
			else if(randomValue <= (healthBonusPercantage+2*badBonusPercantage) && randomValue > (healthBonusPercantage+badBonusPercantage))
	       	{
	       		bonus.setFrame(SMALLBALL);
	       		Move.getInstance().bonusType = SMALLBALL;
	       	}
			else if(randomValue <= (healthBonusPercantage+3*badBonusPercantage) && randomValue > (healthBonusPercantage+2*badBonusPercantage))
	       	{
	       		bonus.setFrame(TILEDOWN);
	       		Move.getInstance().bonusType = TILEDOWN;
	       	}
			else if(randomValue <= (healthBonusPercantage+4*badBonusPercantage) && randomValue > (healthBonusPercantage+3*badBonusPercantage))
	       	{
	       		bonus.setFrame(FASTBALL);
	       		Move.getInstance().bonusType = FASTBALL;	      
	       	}
		}
		// Rejects the same type twice in a row, and the LARGEBORU/FIRE pair in either order, by
		// recursing with change set; that flips good and bad before the new roll. An unmatched bad
		// roll also reaches this point when the unchanged type equals lastBonus. Each nested call
		// increments the count as well.
		if (  Move.getInstance().lastBonus == Move.getInstance().bonusType || (Move.getInstance().lastBonus == LARGEBORU && Move.getInstance().bonusType == FIRE) || 
				(Move.getInstance().lastBonus == FIRE && Move.getInstance().bonusType == LARGEBORU) ) // ayni bonus ard arda gelirse yeniden sec
			bonusSelector(true);		
								
		Move.getInstance().bonusSelectionCount++;
	}
		
	/**
	 * Applies the effect of Move.bonusType, records it in Move.activeBonus and sets the bonus
	 * timer; instant effects such as KILLER and INCREASEHEALTH set the timer to 0.
	 */
	public void bonusProperties()
	{
			
		if( getBonusType() == SMALLBORU) // SMALL BORU
		{
            // Loads the shrinking animation only once; if loading throws, the field stays null and
            // the size change still applies.
            try 
            {
                if( MainCanvas.gm.ms.boruKuculmeAnimation == null)
                    MainCanvas.gm.ms.boruKuculmeAnimation = Image.createImage("/sprites/borukuculme.png");
            }
            catch(IOException e){}    		
            
			// Boru type transitions: 0 or 3 become 1; 2 returns to 0 and raises the
			// large-to-normal animation flag; 1 stays 1.
			if( MovingSprite.getBoruType() != 0 && MovingSprite.getBoruType() != 3 )
			{
				if(MovingSprite.getBoruType() == 2)			
				{
					 MovingSprite.setBoruType(0);
					 AnimationHandler.largeToNormal = true;
				}
			}
			else
			{
				 MovingSprite.setBoruType(1);
				 System.out.println("NORMALDEN KUCUGE");
			}	
			
            MainCanvas.gm.gameTimer.setBonusTimer(20); 
            Move.getInstance().activeBonus = SMALLBORU;
            
		}
		else if( getBonusType() == LARGEBORU) // LARGE BORU
		{
            try 
            {
                if( MainCanvas.gm.ms.boruBuyumeAnimation == null)
                    MainCanvas.gm.ms.boruBuyumeAnimation = Image.createImage("/sprites/borubuyume.png");
            }
            catch(IOException e){}    		
            
            // Mirror of the small case: 0 or 3 become 2; 1 returns to 0 and raises the
            // small-to-normal flag; 2 stays 2.
            if( MovingSprite.getBoruType() == 0 || MovingSprite.getBoruType() == 3 )
            {
            	MovingSprite.setBoruType(2);
            	System.out.println("normal buyume");
            }	                                                   
            else if ( MovingSprite.getBoruType() == 1  )
            {
            	MovingSprite.setBoruType(0);	
				AnimationHandler.smallToNormal = true;	
            }
            
            MainCanvas.gm.gameTimer.setBonusTimer(15);
            Move.getInstance().activeBonus = LARGEBORU;
		}
		else if( getBonusType() == SMALLBALL)//Small Ball
		{
			for ( int i = 0 ; i < Move.getInstance().balls.size() ; i++)
			{
				(  (Ball) Move.getInstance().balls.elementAt(i) ).setBallSize(false);
			}
			// Adds 0.5 to each ball's velocity constant, so small balls also move faster; the
			// large-ball case below subtracts 0.5.
			ballVelocityHandler(false,0.5);
			MainCanvas.gm.gameTimer.setBonusTimer(20);	
            Move.getInstance().activeBonus = SMALLBALL;
            System.out.println("Bonus 2 : small ball ");
		}
		else if( getBonusType() == LARGEBALL) // Large Ball
		{	
			for ( int i = 0 ; i < Move.getInstance().balls.size() ; i++)
			{
				(  (Ball) Move.getInstance().balls.elementAt(i) ).setBallSize(true);
			}
			ballVelocityHandler(true,0.5);
			MainCanvas.gm.gameTimer.setBonusTimer(15);
            Move.getInstance().activeBonus = LARGEBALL;
			System.out.println("Bonus 3: large ball");
		}
		else if( getBonusType() == SLOWBALL)//Slow Ball
		{
			// Lowers each ball's velocity constant by 1.0; FASTBALL raises it by the same amount.
			ballVelocityHandler(true,1.0);
			MainCanvas.gm.gameTimer.setBonusTimer(15);			
            Move.getInstance().activeBonus = SLOWBALL;
			System.out.println("Bonus 4: slow ball ");
		}
		else if( getBonusType() == STICKYBALL) // Sticky Ball
		{
			System.out.println("Bonus 5: STICKY");
			Move.getInstance().stickyBall = true;
			MainCanvas.gm.gameTimer.setBonusTimer(20);
			Move.getInstance().activeBonus = STICKYBALL;
		} 
		else if( getBonusType() == TILEDOWN) // Tile Down Bonusu
		{
			System.out.println("Bonus 6: Tile Down");
			MainCanvas.gm.gameTimer.setBonusTimer(20);
            Move.getInstance().activeBonus = TILEDOWN;
		}
		else if( getBonusType() == FASTBALL)  // Fast Ball
		{ 
			ballVelocityHandler(false,1.0);
			MainCanvas.gm.gameTimer.setBonusTimer(20);
            Move.getInstance().activeBonus = FASTBALL;
			System.out.println("Bonus 7: fast ball");
		}
		else if( getBonusType() == KILLER) // KILLER
		{  
			System.out.println("Bonus 8: ");
			MainCanvas.gm.gameTimer.setBonusTimer(0);
            Move.getInstance().activeBonus = KILLER;
		}
		else if (getBonusType() == FIRE) // FIRE
		{
			System.out.println("Bonus 9: FIRE");
            
            // Loads the projectile image and the firing-boru image once, before the boru switches
            // to type 3.
            try // firesprite
            {
                if( MainCanvas.gm.ms.fire == null)
                    MainCanvas.gm.ms.fire = Image.createImage("/sprites/fire.png");

                if( MainCanvas.gm.ms.boruAtesAnimation == null)
                    MainCanvas.gm.ms.boruAtesAnimation = Image.createImage("/sprites/boruateseden.png");    		
            }
            catch(IOException e){}    		


            MovingSprite.setBoruType(3);
			MainCanvas.gm.gameTimer.setBonusTimer(10);
            Move.getInstance().activeBonus = FIRE;

		}
		else if (getBonusType() == FIREBALL)
		{
			System.out.println("Bonus FireBall: ");
            
            try // firesprite
            {
            	// Unlike the other images, this one is reloaded on every pickup.
            	MapGenerator.getInstance().fireBall = Image.createImage("/sprites/fireball.png");
            }
            catch(IOException e){}    		
  
			
			for ( int i = 0 ; i < Move.getInstance().balls.size() ; i++)
			{
				(  (Ball) Move.getInstance().balls.elementAt(i) ).setFireBall(true);
			}

			MainCanvas.gm.gameTimer.setBonusTimer(12);
			Move.getInstance().activeBonus = FIREBALL;
		}
		else if (getBonusType() == BALLTWICE)
		{		
			// With more than one ball, nothing happens, so activeBonus and the timer keep their
			// earlier values.
			if(Move.getInstance().ballCount == 1) // Sadece tek top varken aktif olsun
			{
				MainCanvas.gm.gameTimer.setBonusTimer(20);
				Move.getInstance().activeBonus = BALLTWICE;
				Move.getInstance().ballTwice = true;
			}
		}  								
		else if (getBonusType() == INCREASEHEALTH)
		{
			MainCanvas.gm.gameTimer.setBonusTimer(0);
			Move.getInstance().activeBonus = INCREASEHEALTH;
		}
		else if(getBonusType() == SHIELD)
		{
			MainCanvas.gm.gameTimer.setBonusTimer(30);
			Move.getInstance().activeBonus = SHIELD;
			MainCanvas.gm.ms.createShield();
		}
		Move.getInstance().bonus = true;
	}
	public void bonusSetPlace( int x, int y )
	{
		bonus.setPosition(x,y);
	}
	public int getBonusPlaceX()
	{
		return bonus.getX();
	}
	public int getBonusPlaceY()
	{
		return bonus.getY();
	}
	public int getBonusType()
	{
		return Move.getInstance().bonusType;
		
	}
	/**
	 * Rescales each ball's speed but keeps its direction: the velocity is divided by the old
	 * constant, the constant is shifted by value (negated when slow), and the velocity is
	 * multiplied back. Example: vx 6, vy -3 and constant 3, slowed by 1.0, give 2 and -1, then
	 * constant 2, so vx 4 and vy -2.
	 */
	public void ballVelocityHandler(boolean slow,double value)
    {
        double v = value;
        if(slow)
            v = -value;
    	for ( int i = 0 ; i < Move.getInstance().balls.size() ; i++)
    	{
    		double tmpx=   ( ( (Ball) Move.getInstance().balls.elementAt(i) ).getVelocityX() / ( (Ball) Move.getInstance().balls.elementAt(i) ).velocityConstant);    
    		double tmpy =  ( ( (Ball) Move.getInstance().balls.elementAt(i) ).getVelocityY() / ( (Ball) Move.getInstance().balls.elementAt(i) ).velocityConstant);	
    		((Ball) Move.getInstance().balls.elementAt(i) ).velocityConstant += v ;
    		((Ball) Move.getInstance().balls.elementAt(i) ).setVelocityX(tmpx*( (Ball) Move.getInstance().balls.elementAt(i) ).velocityConstant);
    		((Ball) Move.getInstance().balls.elementAt(i) ).setVelocityY(tmpy*( (Ball) Move.getInstance().balls.elementAt(i) ).velocityConstant);
    	}
    }
	
	/**
	 * Moves the bonus down 4 pixels per call while its top is within the screen height. Once it is
	 * below the screen, the sprite is hidden and both Move flags are cleared, so it can no longer
	 * be caught.
	 */
	public void bonusHandler()
	{
		if( (bonus != null) && (getBonusPlaceY() <= MainCanvas.height ) )
            bonusSetPlace( getBonusPlaceX() , getBonusPlaceY() + 4 );
		
		if ( getBonusPlaceY() > MainCanvas.height )
        {
        	bonus.setVisible(false);
            Move.getInstance().bonusController = false;
        	Move.getInstance().bonus = false;        	
        }	
	}
	
	/**
	 * Trims the block's box by 5 pixels at top and bottom and extends the bonus's box 10 pixels up
	 * and 5 down. Example: a block at y 200 with height 20 spans 205..215; a 15-pixel bonus at y
	 * 185 spans 175..205, which only touches it and does not count.
	 */
	public boolean checkCollision(Sprite s) 	//s = sBlock
    {
			int r1x1 = s.getX();	// BLOCK'S X
	        int r1y1 = s.getY() + 5;	// BLOCK'S Y
	        int r1x2 = s.getX() + s.getWidth();	// BLOCKS FULL WIDTH
	        int r1y2 = s.getY() + s.getHeight() - 5 ;	//BLOCK'S FULL HEIGHT
	        
	        int r2x1 = bonus.getX();	//BONUS X           
	        int r2y1 = bonus.getY() - 10; 	//BONUS Y
	        int r2x2 = bonus.getX() + bonus.getWidth();	// BONUS'S FULL WIDTH
	        int r2y2 = bonus.getY() + bonus.getHeight() + 5;	// BONUS'S FULL HEIGHT

	        if ( intersectRect( r1x1, r1y1, r1x2, r1y2, r2x1, r2y1, r2x2, r2y2 ) )  
	        {
	            return true;
	        } 
	        return false;
	 }   
	    
	/**
	 * Rectangles are given as corner pairs; the strict comparisons mean boxes that share only an
	 * edge do not intersect.
	 */
	public static boolean intersectRect(int r1x1, int r1y1, int r1x2, int r1y2,
			int r2x1, int r2y1, int r2x2, int r2y2) 
	{
		if ( r2x1 < r1x2 && r2y1 < r1y2
				&& r2x2 > r1x1 && r2y2 > r1y1)	
		{  	
			return true;
		}
		return false;
	}
	
	public void bonusCollision()
	{
		if( checkCollision(MovingSprite.sBlock) )  
        {    
            //Aktif bonus varsa geri alinacak bonus olarak isaretle.
            if(Move.getInstance().activeBonus != -1)
            {
                // Saved before bonusProperties overwrites activeBonus, so the replaced effect can
                // be undone later; a pending ball-twice is cancelled at once.
                Move.getInstance().bonusToBeErased = Move.getInstance().activeBonus;
                System.out.println("Bonus to be erased : " + Move.getInstance().bonusToBeErased);    
                if(Move.getInstance().bonusToBeErased == BALLTWICE)
                    Move.getInstance().ballTwice = false;
            }
			System.out.println("BONUSSSSSSSSSSS"); 

			bonusProperties();  // bonusun ozelliklerine gore yapmasi gerekenleri yap.
			
        	bonusCollide = true;  // bonus carpti
        	// Vibrates for 150 ms only when the menu setting is exactly ON.
        	if (JBManager.getInstance().menuSettings.get("M2-vibration").equals("ON"))  // titremenin acik olup olmamasi durumunu handle et.
                MainCanvas.gm.display.vibrate(150);	// bonusun carpismasi, ve carpmadan dolayi sepeti titretmesi
        	bonus.setVisible(false);	//bonus carpti gorunmesine gerek yok, bonus gorunmuyor
        	Move.getInstance().bonus = true;
        	Move.getInstance().bonusController = false; // ayni bonus bir daha alinamaz.
           
        }
		
        // After a catch the sprite is already hidden, so this block also runs in the same call,
        // and bonusCollide and Move.bonus are false on return.
        if ( !bonus.isVisible() )  // bonus görünür değilse zaten carpisma da olmuyor yani 
        {
        	bonusCollide = false;   
        	Move.getInstance().bonus = false;        	
        }	
	}
}
