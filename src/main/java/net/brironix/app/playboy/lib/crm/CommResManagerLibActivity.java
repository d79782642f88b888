package net.brironix.app.playboy.lib.crm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty activity; only calls through to the base class.
 */
public class CommResManagerLibActivity extends Activity 
{
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
}
