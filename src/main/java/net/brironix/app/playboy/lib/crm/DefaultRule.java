/*
 * Applies no filtering: every item the manager holds is visible, in the manager's own order and
 * indexing.
 */
package net.brironix.app.playboy.lib.crm;

public class DefaultRule implements VisibleRuleIMP
{
	@Override
	public void init(String[] args) 
	{
	}

	@Override
	public int getCount(CommResManager mCommResManager) 
	{
		return mCommResManager.getCount();
	}

	@Override
	public ResItem getItem(CommResManager mCommResManager,int index) 
	{
		return mCommResManager.getItem(index);
	}

}
