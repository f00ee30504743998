package ca.welterix.RohloJr;

/**
 * State for one touch, read and written through public fields. The flags default to false and the
 * tick count to 0.
 */
public class TouchDetails {

	// No constructor needed - just public members
	public float currX;
	public float currY;
	public float screenX;
	public float screenY;
	public boolean isDown = false;
	public boolean lastStateDown = false;
	public boolean tapped = false;		// Tapped and released without dragging
	public float startX;
	public float startY;
	public int ticksDown = 0;
	public boolean inDrag = false;
	public int finger;
	
} // end TouchDetails
