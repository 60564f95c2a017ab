/*
 * Projectile built as a 10x40 sprite from MainCanvas.gm.ms.fire, the image that the FIRE bonus
 * loads, so that image must exist before construction; each projectile keeps the number it was
 * created with.
 */
import javax.microedition.lcdui.game.Sprite;

//sepetten atilan ates
public class Fire 
{
    Sprite sFire;
    int x,y,indexNo; 
    boolean fired=true,collided=false,fireMove=false;
    int column,row;

    public Fire(int x,int y,int no)	
    {
        sFire = new Sprite(MainCanvas.gm.ms.fire, 10 , 40 );
        indexNo = no;
        sFire.setPosition(x,y - 31);   // atesi verilen noktanin ustune yerlestir
    }
    public void fireSetPlace( int x, int y ){
		sFire.setPosition(x,y);
	}

   	public int getFirePlaceX()
    {
		return sFire.getX();
	}
    
    public int getFirePlaceY()
    {
		return sFire.getY();
	}
    
    public boolean isFired() 
    {
        return fired;
    }
}
