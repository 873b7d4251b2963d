package pcode;

public interface ScreenChangeListener {
	public void screenSizeChanged(int x,int y);
	/**
	 * テキストエリアのリセット
	 * @param x 文字列をはじめるx座標
	 * @param y 文字列をはじめるy座標
	 * @param width
	 */
	public void textAreaChanged(int x,int y,int width);
	/**
	 * フォントサイズ変更
	 * @param large
	 * @param middle
	 * @param small
	 */
	public void fontSizeChanged(int large,int middle, int small);
	
	/**
	 * Receives the line spacing, which is each font size times 1.2, truncated.
	 */
	public void fontMarginChanged(int large,int middle, int small);
}
