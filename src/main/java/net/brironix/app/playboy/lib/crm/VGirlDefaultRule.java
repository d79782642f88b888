/*
 * Fallback rule that reports a count of zero and returns the manager's first item.
 */
package net.brironix.app.playboy.lib.crm;

public class VGirlDefaultRule implements VGirlRuleIMp {

	@Override
	public int getCount(VGirlManager vGirlManager) {
		return 0;
	}

	@Override
	public Item getItem(VGirlManager vGirlManager) {
		return vGirlManager.getItem(0);
	}

}
