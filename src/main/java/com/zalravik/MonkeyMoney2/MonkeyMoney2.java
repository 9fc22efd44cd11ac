/*
 * Starts the game by passing SECore a title, 480 by 320, a flag and two events, whose Process
 * methods create and load a SlotsGame, then unload and release it.
 */
package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TPlatform;

public class MonkeyMoney2 extends AppDelegate
{
	SlotsGame game = null;
	
	void LoadingProc()
	{
		game = new SlotsGame();
		game.LoadOptionsData();
		
		game.LoadingProc();
		
	}
	
	void UnloadingProc()
	{
		// Relies on LoadingProc having run first; otherwise game is still null here.
		game.UnloadingProc();
		
		game = null;
	}

	
	class load extends SECore.CSEEvent
	{
		public void Process()
		{
			LoadingProc();
		}
	}
	class unload extends SECore.CSEEvent
	{
		public void Process()
		{
			UnloadingProc();
		}
	}

	public void Main(TPlatform platform)
	{
		SECore.Initialize(platform, "Monkey Money 2 Slots", 480, 320, true, new load(), new unload());
	}

}
