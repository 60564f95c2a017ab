import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps position in doubles so small velocity steps add up. The sprite position is the truncated
 * int copy.
 */
public class Ball extends Sprite{
    private double m_x; // x coordinate of the ball

    private double m_y; // y coordinate of the ball
  
    private double m_velocityX; //  X velocity of the ball
	
    private double m_velocityY; // Y velocity of the ball
    
    double velocityConstant;

    int diameter;
    int ballType=0;
    private int counterDegree;
    int ballNo;
    int ballLowerBoundy;
    int ballRightBoundx;
    int ballLowerBoundx;
    int ballLeftBoundx;
    int centerX;
    int centerY;
    Image ball;
    Image bigBall;
    Image smallBall;
    boolean fireBallSetter=false; //if it is Lm Fireball
    Vector ghostBalls=new Vector();
    Vector ftPrint=new Vector(); // this ball's last positions, which place its ghosts
    boolean reflect=false;
    boolean isStoped=false;
    boolean alive;
    
    
    /**
     * Ball 0 starts hidden. Each Ball adds four ghost sprites to its own list and to
     * ImageProcessor's lmGhostBalls, so every new ball grows that shared list by four.
     */
    public Ball(double x, double y, int no)  {
        super(MapGenerator.getInstance().ball);
        if (no==0)
            setVisible(false);
        m_x=x;
        m_y=y;
        ballNo = no;
        alive=true;
        velocityConstant=Move.velocity;
        System.out.println("velocity "+Move.velocity);
        diameter=MapGenerator.getInstance().ball.getWidth();
        for(int i=0;i<4;i++){
        	Sprite ghostBall=new Sprite(MapGenerator.getInstance().ball);
        	ImageProcessor.getInstance().lmGhostBalls.append(ghostBall);
        	ghostBall.setPosition((int)m_x,(int)m_y);
        	ghostBalls.addElement(ghostBall);
        }
    }
    /**
     * Reloads the image on every call. The big ball uses its width for both frame sides, so a
     * square image is expected. ballType becomes 1 for big and 2 for small.
     */
    public void setBallSize(boolean big){
    	if(big){
    		try {
    			MapGenerator.getInstance().bigBall=Image.createImage("/sprites/bigball.png");
    	    } catch (IOException ex) {
    	    }   		
    		this.setImage(MapGenerator.getInstance().bigBall, MapGenerator.getInstance().bigBall.getWidth(),MapGenerator.getInstance().bigBall.getWidth());
    		ballType=1;	
    		diameter=MapGenerator.getInstance().bigBall.getWidth();
    		System.out.println("ball type x: y: "+this.getX()+" - "+this.getY());
    	}
    	else{
    		try {
    			MapGenerator.getInstance().smallBall=Image.createImage("/sprites/smallball.png");
    	    } catch (IOException ex) {
    	    }
    		this.setImage(MapGenerator.getInstance().smallBall, MapGenerator.getInstance().smallBall.getWidth(),MapGenerator.getInstance().smallBall.getHeight());
    		diameter=MapGenerator.getInstance().smallBall.getWidth();
    		ballType=2;
    	}
    }
    /**
     * Does nothing for a type 0 ball. Otherwise it restores the normal image, diameter and
     * velocity and clears the fire flag.
     */
    public void setBallToNormal(){
    	if(ballType!=0){
    		fireBallSetter=false;
    		ballType=0;
        	this.setImage(MapGenerator.getInstance().ball, MapGenerator.getInstance().ball.getWidth(),MapGenerator.getInstance().ball.getWidth());
        	diameter=MapGenerator.getInstance().ball.getWidth();
    		velocityConstant=Move.velocity;

        }
    }
    public int getBallType(){
    	return ballType;
    }
    public void setFireBall(boolean fireBall){
    	fireBallSetter=fireBall;
    }
    public void setBallInitials(boolean resume){
    	m_x = MainCanvas.gm.getStartX(); 
    	m_y = MainCanvas.gm.getStartY()-20;
    	// Applies to the first ball in Move.balls only once sBlock has a nonzero position. If that
    	// ball is this one, the setPosition below uses the updated m_x and m_y.
    	if(MovingSprite.sBlock!=null && MovingSprite.sBlock.getX()!=0 && MovingSprite.sBlock.getY()!=0 ){
    		((Ball)Move.getInstance().balls.firstElement()).setX(MovingSprite.sBlock.getX()+MovingSprite.sBlock.getWidth()/2);
    		((Ball)Move.getInstance().balls.firstElement()).setY(MovingSprite.sBlock.getY()+5);
    	}
    	System.out.println("Ball initials: "+m_x+" - "+m_y);
        this.setPosition((int)m_x, (int)m_y);
        setVelocityHyp(this.getCounterDegree());
        setBallToNormal();
    }
    
    public double getBallX( )  // returns x coordinate of the ball
    {
        return m_x;
    }

    public double getBallY( )  // returns y coordinate of the ball
    {
        return m_y;
    }
    
    public double getVelocityX( )  // returns X velocity of the ball
    {
        return m_velocityX;
    }

    public double getVelocityY( ) // returns Y velocity of the ball
    {
        return m_velocityY;
    }
    
    public double setVelocityX(double velocityX)
    {
       this.m_velocityX=velocityX;
       return m_velocityX;
    }
    
    public double setVelocityY(double velocityY)
    {
       this.m_velocityY=velocityY;
       return m_velocityY;
    } 
    /**
     * Moves the sprite in x only, truncating the double toward zero.
     */
    public void setX(double x){
    	m_x=x;
    	setPosition((int)x, this.getY());
    }
    
    public void setY(double y){
    	m_y=y;
    	setPosition(this.getX(), (int)y);
    }

    public int getCounterDegree(){
    	return counterDegree;
    }
       
    public int setCounterDegree(int count){
	  	counterDegree=count;
	  	return counterDegree;
    }
    // maps a direction step (-10..10) to unit x/y factors scaled by velocityConstant
    public void setVelocityHyp(int count){
    	double degreeValueX=0;
    	double degreeValueY=0;
    	// Only count 0 gives a negative y factor.
    	if (count==0){ //special case
      		this.setVelocityX(velocityConstant*( -0.17));
      		this.setVelocityY(-0.98*velocityConstant);
    	}
      	else if ((count>=1 && count<=10) || (count<=-1 && count>=-10)){
	      		if((count==1 || count==-1)){
		      		degreeValueX=0.22;
		      		if (count==-1){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.97;
	      		}

	      		else if (count==3 || count==-3){
		      		degreeValueX=0.34;   
		      		if (count==-3){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.94;
	      		}

	      		else if (count==5 || count==-5){
	      			degreeValueX=0.5;
		      		if (count==-5){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.87;
	      		}

      			else if (count==7 || count==-7){
      				degreeValueX=0.64;
		      		if (count==-7){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.77;
      			}

      			else if ( count==9 || count==-9){
	      			degreeValueX=0.77;
		      		if (count==-9){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.64;
      			}

      			else if (count==2 || count==-2){
      				degreeValueX=0.28;
		      		if (count==-2){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.93;
      			}

      			else if ( count==4 || count==-4 ){
      				degreeValueX=0.42;
		      		if (count==-4){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.9;
      			}

      			else if ( count==6 || count==-6 ) {
      				degreeValueX=0.57;
		      		if (count==-6){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.82;
      			}

      			else if ( count==8 || count==-8){
      				degreeValueX=0.71;
		      		if (count==-8){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.71;
      			}
      		    // A plain if rather than else-if is enough, because no earlier branch matches ±10.
      		    if(count==10 || count==-10 ){
      			  degreeValueX=0.8;
		      		if (count==-10){
		      			degreeValueX=-degreeValueX;  //minus one is for changing side
		      		}
		      		degreeValueY=0.61;		      			
      		     }
      		this.setVelocityX(velocityConstant*degreeValueX);
      		this.setVelocityY(velocityConstant*degreeValueY);

      	}
	}
}
