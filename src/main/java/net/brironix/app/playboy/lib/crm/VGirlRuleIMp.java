/*
 * Rules that pick an item and report a count from a VGirlManager.
 */
package net.brironix.app.playboy.lib.crm;

public interface VGirlRuleIMp {
	public int getCount(VGirlManager vGirlManager);
	public Item getItem(VGirlManager vGirlManager);
}
