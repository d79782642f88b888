/*
 * Contract for the rule VisibleRes uses to decide how many resources are visible and which ResItem
 * sits at each visible index of a CommResManager.
 */
package net.brironix.app.playboy.lib.crm;

public interface VisibleRuleIMP {
	void init(String[] args);
	
	int getCount(CommResManager commResManager);
	
	ResItem getItem(CommResManager commResManager, int index);
}
