/*
 * Holds one shared string constant, a folder-style prefix ending in a slash.
 */
package net.brironix.app.playboy.screensaver;

public class FeatureAttribute
{
	public static final String TYPEFACE_PRE = "fonts/";

}
