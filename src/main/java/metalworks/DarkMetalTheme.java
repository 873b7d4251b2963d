/*
 * Replaces the default Metal palette with six fixed gray tones and swaps the theme's black and
 * white, so parts Metal draws in those two roles come out inverted.
 */
package metalworks;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme with a dark palette, set by Code.setUI().
 */
public class DarkMetalTheme extends DefaultMetalTheme {

	/**
	 * Each primary tone is an RGB gray leaning slightly toward blue, from lightest (1) to darkest
	 * (3).
	 */
	private final ColorUIResource primary1 = new ColorUIResource(160, 160, 170);
	private final ColorUIResource primary2 = new ColorUIResource(90, 90, 100);
	private final ColorUIResource primary3 = new ColorUIResource(60, 60, 70);

	private final ColorUIResource secondary1 = new ColorUIResource(110, 110, 110);
	private final ColorUIResource secondary2 = new ColorUIResource(70, 70, 70);
	private final ColorUIResource secondary3 = new ColorUIResource(40, 40, 40);

	public String getName() {
		return "Dark";
	}

	protected ColorUIResource getPrimary1() {
		return primary1;
	}

	protected ColorUIResource getPrimary2() {
		return primary2;
	}

	protected ColorUIResource getPrimary3() {
		return primary3;
	}

	protected ColorUIResource getSecondary1() {
		return secondary1;
	}

	protected ColorUIResource getSecondary2() {
		return secondary2;
	}

	protected ColorUIResource getSecondary3() {
		return secondary3;
	}

	/**
	 * Black and white are swapped: Metal's black comes out as the lightest secondary gray and its
	 * white as the darkest.
	 */
	protected ColorUIResource getBlack() {
		return secondary1;
	}

	protected ColorUIResource getWhite() {
		return secondary3;
	}
}
