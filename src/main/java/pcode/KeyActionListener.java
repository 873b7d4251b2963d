/*
 * Callbacks that Code forwards each key press and release to.
 */
package pcode;

public interface KeyActionListener {
	public void keyPressed(int keyCode, char key);

	public void keyReleased(int keyCode, char key);
}
