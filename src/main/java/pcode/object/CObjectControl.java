/*
 * Lists the operations other code uses to query and steer a keyword object: its word statistics,
 * hit points, activity, rank, color, position, size and effects.
 */
package pcode.object;

public interface CObjectControl {

	/* keyword
	 */
	public String getKeyword();
	public int    getWordLength();
	/**
	 * In CObject, this is hitPoint × keyword length divided by the character total passed to
	 * calcWordShare.
	 */
	public double getWordShare();

	/* hit point
	 */
	public void addHitPoint();
	/**
	 * In CObject, each hit also raises the color level and opacity.
	 */
	public int  getHitPoint();

	/* state
	 */
	public void setActive(boolean b);
	public boolean isActive();

	/* rank order
	 */
	public int getRankOrder();
	public void setRankOrder(int order);

	/* info
	 */
	public String info();

	/* color
	 */
	public void color(int r, int g, int b);
	public void red(float r);
	public void green(float g);
	public void blue(float b);
	public void alpha(float a);
	public void red(int r);
	public void green(int g);
	public void blue(int b);
	public void alpha(int a);
	public void randomColor();

	/* position
	 */
	public void randomPosition();
	public void pos(float x, float y);
	public void pos(float x, float y, float z);
	public void x(float x);
	public void y(float y);
	public void z(float z);

	public void pos(int x, int y);
	public void pos(int x, int y, int z);
	public void x(int x);
	public void y(int y);
	public void z(int z);

	/* size
	 */
	public void size(int size);
	public void size(int x, int y);

	public void large(int increase);
	public void small(int decrease);

	/* info
	 */
	public int getX();
	public int getY();
	public int getZ();
	public int getSize();

	/* other
	 */
	public void destroy();

	/**
	 * In CObject, lag also switches the tempo delay on or off for objects built by synth.
	 */
	public void lag(boolean enable);
	public void delay(boolean enable);

	/**
	 * In CObject, these values are only stored; the size takes effect at the next lag(true).
	 */
	public void setLag(int size, int duration, int depth);
	
	public void force(float power);
	public void fix(boolean fix);
	public void stop();

	public void resetZdirection();

	public void keyInput(int keyCode);


}
