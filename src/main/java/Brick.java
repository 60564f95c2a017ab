/*
 * Grid brick: a sprite cut from ImageProcessor's block sheet, placed at column and row times the
 * tile size, whose frame is its type. eraseBrick hides it, counts it in Move.erasedBricks and adds
 * points that depend on its type and on whether a good or bad bonus is in force.
 */
import javax.microedition.lcdui.game.Sprite;

public class Brick {

    Sprite brick = null;
    int type = 0;
    int frame;
    int animationSeq[];
    int column;
    int row;
    
    int index;
    int brickTypeNo;

    boolean collision = false;
    boolean metalic;

    public Brick(int index, int brickNo, int type, int column, int row) {

        this.type = type;
        this.index = index;
        this.column = column;
        this.row = row;
		brickTypeNo = brickNo;
		
        // The frame size equals the tile size, so one frame fills one grid cell; with a tile width
        // of 16, column 3 starts at x 48.
        brick = new Sprite(ImageProcessor.getInstance().block, ImageProcessor.getInstance().tileWidth, ImageProcessor.getInstance().tileHeight);

        brick.setFrame(type);
        brick.setPosition(column * ImageProcessor.getInstance().tileWidth, row * ImageProcessor.getInstance().tileHeight);
        
        metalic = false;
    }

    public int getIndex()
    {
        return index;
    }
    
    public int getBrickTypeNo()
    {	
    	return brickTypeNo;
    }
    
    public int getColumn()
    {    	
    	return column;
    }
    
    public int getRow()
    {    	
    	return row;
    }
    
    /**
     * Moves only the sprite down one tile; column and row keep their values, so BrickList lookups
     * still use the original cell.
     */
    public void shiftRow()
    {
        brick.setPosition( brick.getX() , brick.getY() + ImageProcessor.getInstance().tileHeight);
    }

    public int getType() {
        return type;
    }

    public int getPositionX() {
        return brick.getX();
    }

    public int getPositionY() {
        return brick.getY();
    }

    public void setAnimationSeq(int seq[]) {
        animationSeq = seq;
        brick.setFrameSequence(seq);
    }

    public void setType(int type) {

        this.type = type;
        brick.setFrame( type );
    }

    public boolean collides() {
        return collision;
    }

    public void setCollision(boolean value) {
        this.collision = value;
    }
    
    /**
     * Types 0..15 score as normal bricks and type 16 as metal, each at one of three rates: no
     * active bonus (activeBonus -1), good bonus, or bad bonus. Other types add no points but are
     * still counted as erased.
     */
    public void eraseBrick()
    {   
    	this.brick.setVisible(false);
    	Move.getInstance().erasedBricks++;
        if( type >= 0 && type <= 15 ) // NORMAL 
        {	
             if(Move.getInstance().activeBonus == -1)
             {
            	 
                 Points.point += Points.BRICKPOINT;
                 Points.totalPoints += Points.BRICKPOINT;
             }
             else if(Move.getInstance().b.isGoodBonusActive())
             {
                 Points.point += Points.BRICKPOINT_GOODBONUS;
                 Points.totalPoints += Points.BRICKPOINT_GOODBONUS;		
             }
             else if(!Move.getInstance().b.isGoodBonusActive())
             {
                 Points.point += Points.BRICKPOINT_BADBONUS;
                 Points.totalPoints += Points.BRICKPOINT_BADBONUS;      
             }
        }
        else if( type == 16 ) // METALIC
        {	
             if(Move.getInstance().activeBonus == -1)
             {
                 Points.point += Points.METALPOINT;
                 Points.totalPoints += Points.METALPOINT;
             }
             else if(Move.getInstance().b.isGoodBonusActive())
             {
                 Points.point += Points.METALPOINT_GOODBONUS;
                 Points.totalPoints += Points.METALPOINT_GOODBONUS;		
             }
             else if(!Move.getInstance().b.isGoodBonusActive())
             {
                 Points.point += Points.METALPOINT_BADBONUS;
                 Points.totalPoints += Points.METALPOINT_BADBONUS;      
             }
        }    	
    }        
}
