/*
 * Vector-backed list of bricks, with accessors that cast on read and a linear lookup by grid cell.
 */
import java.util.Vector;

public class BrickList {

    /**
     * Starts with room for 256 bricks and then grows one slot at a time.
     */
    Vector items = new Vector(256, 1 );

    public int getSize() {
        return items.size();
    }
    
    public Brick getElement( int index ) {
        return (Brick) items.elementAt( index );
    }	

    /**
     * Casts to ExplodingBrick; an element of any other class makes the cast throw
     * ClassCastException.
     */
    public ExplodingBrick getExpElement( int index ) {
        return (ExplodingBrick) items.elementAt( index );
    }	

    public void addElement( Brick brick ) {
        items.addElement( brick );
    }

    public void addElementAt( Brick brick, int index ) {
        items.insertElementAt( brick, index );
    }

    public void removeElement( Brick brick ) {
        items.removeElement( brick );
    }

    public void removeElementAt( int index ) {
        items.removeElementAt( index );
    }

    public void removeAll() {
        items.removeAllElements();
    }
    
    /**
     * Vector.indexOf matches by equals and returns -1 when the brick is absent.
     */
    public int getIndex(Brick brick)
    {
        return items.indexOf( brick );
    }
    
    /**
     * Returns the first match or -1.
     */
    public int getElementIndexWithColRow(int column, int row)
    {
		int result = -1;

		// Scans from index 0, so the cost grows with the list size.
		for(int i=0;i < getSize(); i++)
		{
			if( getElement(i).getColumn() == column && getElement(i).getRow() == row )
			{
				result = i;
				break;
			}
		}
		
		return result;
    }
    
    /**
     * Returns the first match or null.
     */
    public Brick getElementWithColRow(int column, int row)
    {
		int result = getElementIndexWithColRow(column, row);
		return result == -1 ? null : getElement(result);
    }
    
    
}
