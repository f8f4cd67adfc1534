/*
 * Declares one no-argument method, updateTheme, for implementing types.
 */
package hp.grakk.yatzy.theme;

public interface ThemeSupport {

	public void updateTheme();
	
}
