package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

import java.io.DataInputStream;

public class SlotsGame 
{
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;
	
	CSEButton leftButtons;
	CSEButton leftButtons50;
	CSEButton rightButtons;
	CSEButton rightButtons50;
	CSEReelSet reelSet=null;
	CSEButton spinButton=null;
	CSEScreenFade fadeEffect=null;
	CSEDialog RouletteDialog=null;
	CSEDialog BlackjackDialog=null;
	CSERealRoulette Roulette=null;
	CSEBlackjack Blackjack=null;
	
	CSETileDialog cheatScreen;
	
	CSECounter j1Counter = null;
	CSECounter j2Counter = null;
	CSECounter j3Counter = null;
	CSECounter j4Counter = null;
	CSEImage topLeftImage = null;
    CSEImage topRightImage = null;
	
	int CurrentPlayerID = 0;
	
	boolean				[]playGeneralSounds = FULL_TRUE();
	boolean				[]playVoiceovers = FULL_TRUE();
	long				[]GamesPlayed = FULL_ZERO_LONG();
	long				[]FeaturesPlayed = FULL_ZERO_LONG();
	long				[]AverageFeatureSpins = FULL_ZERO_LONG();
	long				[]LastFeatureSpins = FULL_ZERO_LONG();
	float				[]HistoricalWin = FULL_ZERO();
	SECore.LongPtr		[]DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr		[]DoubleupsLost = FULL_ZERO_LONGPTR();
	float				[]LargestWin = FULL_ZERO();
	float				[]LargestFeatureWin = FULL_ZERO();
	float				[]BetAmount = FULL_ZERO();
	
	boolean				ActivateFeature=false;
	boolean				FeatureActive=false;
	boolean				ActivateShellGame=false;
	float				RemainingSpins=0;
	
	float				JungleJackpot;
	int					GAME_PIN;
	
	DataInputStream scoreFile = null;
	
	TPoint				[]PaylineButtonsArea;
	int					[]Paylines;
	CSEImage			[]PaylineButtons;
	TPoint				[]PaylineButtonsArea50;
	CSEImage			[]PaylineButtons50;

	void InitializeRoulette()
	{
		Roulette = new CSERealRoulette(true,0.5f);
		Roulette.SetBounds(0,0,800,600);	
		Roulette.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() { PlayRouletteSounds(); } });
		Roulette.SetFont(VerdanaMed);
		Roulette.SetBigFont(VerdanaBig);
		Roulette.SetOnDisableEvent(new SECore.CSEEvent() { public void Process() { DisableRoulette(); } });
		Roulette.SetOnWinEvent(new SECore.CSEEvent() { public void Process() { OnRouletteWin(); } });
		// The roulette updates the current player's double-up counters through these shared
		// LongPtr objects.
		Roulette.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID],DoubleupsLost[CurrentPlayerID]);
		
		if (scoreFile!=null)
		{
			try
			{ 
				// the saved player statistics follow the roulette results in the score file
				if (Roulette.LoadResultsFromFile(scoreFile)==true)
				{
					// Read order must match the order the fields were written, since the file has
					// no field markers; the player statistics are read only when the roulette
					// results loaded.
					for (int i=0;i<GamesPlayed.length;i++) GamesPlayed[i]=scoreFile.readLong();
					for (int i=0;i<FeaturesPlayed.length;i++) FeaturesPlayed[i]=scoreFile.readLong();
					for (int i=0;i<AverageFeatureSpins.length;i++) AverageFeatureSpins[i]=scoreFile.readLong();
					for (int i=0;i<LastFeatureSpins.length;i++) LastFeatureSpins[i]=scoreFile.readLong();
					for (int i=0;i<HistoricalWin.length;i++) HistoricalWin[i]=scoreFile.readFloat();
					// Assign .value rather than replacing the LongPtr, so the objects already
					// handed to the roulette in SetWinTrackingVariables see the loaded counts.
					for (int i=0;i<DoubleupsWon.length;i++) DoubleupsWon[i].value=scoreFile.readLong();
					for (int i=0;i<DoubleupsLost.length;i++) DoubleupsLost[i].value=scoreFile.readLong();
					for (int i=0;i<LargestWin.length;i++) LargestWin[i]=scoreFile.readFloat();
					for (int i=0;i<LargestFeatureWin.length;i++) LargestFeatureWin[i]=scoreFile.readFloat();
					for (int i=0;i<BetAmount.length;i++) BetAmount[i]=scoreFile.readFloat();
					JungleJackpot=scoreFile.readFloat();
					GAME_PIN=scoreFile.readInt();
				}
				// Any read failure lands in the empty catch: arrays read so far keep their loaded
				// values and the rest keep their defaults.
				scoreFile.close();
			}
			catch (Exception e) { }
		}
		
		RouletteDialog = new CSEDialog();
		// Starts one screen height above the view and slides down on popup.
		RouletteDialog.SetBounds(0,-600,800,600);
		RouletteDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		RouletteDialog.SetPopupSpeed(35);
		SECore.AdoptChild(RouletteDialog);
		RouletteDialog.AdoptChild(Roulette);
		RouletteDialog.Disable();	
	}
	
	void OnBlackjackWin()
	{
		// Achievement 43 needs 21 made with exactly two cards.
		if (Blackjack.GetPlayerTotal()==21 && Blackjack.GetPlayerCards()==2)
			CSEAchievements.QueueAchievement(43);
	}
	
	void InitializeBlackjack()
	{
		Blackjack = new CSEBlackjack(true,0.5f);
		Blackjack.SetBounds(0,0,800,600);
		Blackjack.SetFont(VerdanaMed, VerdanaMed, 24);
		Blackjack.SetOnDisableEvent(new SECore.CSEEvent() { public void Process() { DisableBlackjack(); } });
		Blackjack.SetOnWinEvent(new SECore.CSEEvent() { public void Process() { OnBlackjackWin(); } });
		Blackjack.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID],DoubleupsLost[CurrentPlayerID]);
		Blackjack.SetPlaySounds(playGeneralSounds[CurrentPlayerID]);
		Blackjack.SetPlayVoiceovers(playVoiceovers[CurrentPlayerID]);
		// Both the game and its dialog start disabled.
		Blackjack.Disable();
		
		BlackjackDialog = new CSEDialog();
		BlackjackDialog.SetBounds(0,-600,800,600);
		BlackjackDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		BlackjackDialog.SetPopupSpeed(35);
		SECore.AdoptChild(BlackjackDialog);
		BlackjackDialog.AdoptChild(Blackjack);
		BlackjackDialog.Disable();
	}
	
	void ActivateFade()
	{
		fadeEffect = new CSEScreenFade();
		SECore.AdoptChild(fadeEffect);
	}
	
	void CheckLeftPaylineButtons(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;
		
		// Left strip holds buttons 0 to 12; the right strip holds 13 to 25.
		for (int i=0;i<13;i++)
		{
			// Built as x, y, width, height, then turned into corners below. 129 matches the
			// strip's top edge, e.g. area y=200 gives a hit box from y=71 to y=100.
			TRect rc = new TRect(0,PaylineButtonsArea[i].y-129,37,29);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				// Buttons map to payline numbers through Paylines, unlike the 50-line strip, which
				// uses the index itself.
				reelSet.HighlightPayline(Paylines[i]);
				return;
			}
		}
	}
	
	void CheckRightPaylineButtons(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;
		
		for (int i=13;i<26;i++)
		{
			TRect rc = new TRect(0,PaylineButtonsArea[i].y-129,37,29);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(Paylines[i]);
				return;
			}
		}
	}
	
	void InitializePaylineButtons()
	{
		CSETexture buttons = CSETexture.Get("graphics/25paylines.png");
		
		for (int i=0;i<13;i++)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(-5,PaylineButtonsArea[i].y+15,45,29);
			PaylineButtons[i].SetSubRect(true,0,PaylineButtonsArea[i].y-123,49,PaylineButtonsArea[i].y-94);
		}
		// These overrides must follow the loop, which would otherwise overwrite them; these
		// buttons are 36 high instead of 29, with fixed texture areas, and button 1 sits 7 pixels
		// higher.
		PaylineButtons[1].SetBounds(-5,PaylineButtonsArea[1].y-7+15,45,36); PaylineButtons[1].SetSubRect(true,0,0,49,36);
		PaylineButtons[2].SetBounds(-5,PaylineButtonsArea[2].y+15,45,36); PaylineButtons[2].SetSubRect(true,0,354,49,390);
		
		for (int i=13;i<26;i++)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(760,PaylineButtonsArea[i].y+15,45,29);
			PaylineButtons[i].SetSubRect(true,49,PaylineButtonsArea[i].y-123,98,PaylineButtonsArea[i].y-94);
		}
		PaylineButtons[19].SetBounds(760,PaylineButtonsArea[19].y-7+15,45,36); PaylineButtons[19].SetSubRect(true,49,0,98,36);
		PaylineButtons[24].SetBounds(760,PaylineButtonsArea[24].y+15,45,36); PaylineButtons[24].SetSubRect(true,49,354,98,390);
		
		leftButtons = new CSEButton();
		leftButtons.SetBounds(2,129,37,377);
		leftButtons.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckLeftPaylineButtons(p,handled); } });
		
		rightButtons = new CSEButton();
		rightButtons.SetBounds(762,129,37,377);
		rightButtons.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckRightPaylineButtons(p,handled); } });
		
		SECore.AdoptChild(leftButtons);
		SECore.AdoptChild(rightButtons);
		
		// Keeps the reels drawn above the strips adopted just before.
		reelSet.BringToFront();
	}
	
	void CheckLeftPaylineButtons50(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;
		
		for (int i=0;i<25;i++)
		{
			// 139 matches the top of the 50-line strip; each button is 15 high, so area y=154 hits
			// y=15 to y=30.
			TRect rc = new TRect(0,PaylineButtonsArea50[i].y-139,36,15);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(i);
				return;
			}
		}
	}
	
	void CheckRightPaylineButtons50(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;
		
		for (int i=25;i<50;i++)
		{
			TRect rc = new TRect(0,PaylineButtonsArea50[i].y-139,36,15);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(i);
				return;
			}
		}
	}
	
	void InitializePaylineButtons50()
	{
		CSETexture buttons = CSETexture.Get("graphics/50paylines.png");

		for (int i=0;i<25;i++)
		{
			PaylineButtons50[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons50["+i+"]",new CSEImage(buttons),true);
			PaylineButtons50[i].SetBounds(-4,PaylineButtonsArea50[i].y,43,15);
			PaylineButtons50[i].SetSubRect(true,0,PaylineButtonsArea50[i].y-139,43,PaylineButtonsArea50[i].y-124);
		}
		for (int i=25;i<50;i++)
		{
			PaylineButtons50[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons50["+i+"]",new CSEImage(buttons),true);
			PaylineButtons50[i].SetBounds(761,PaylineButtonsArea50[i].y,43,15);
			PaylineButtons50[i].SetSubRect(true,43,PaylineButtonsArea50[i].y-139,86,PaylineButtonsArea50[i].y-124);
		}
		
		leftButtons50 = new CSEButton();
		leftButtons50.SetBounds(-4,139,43,372);
		leftButtons50.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckLeftPaylineButtons50(p,handled); } });
		
		rightButtons50 = new CSEButton();
		rightButtons50.SetBounds(761,139,43,372);
		rightButtons50.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckRightPaylineButtons50(p,handled); } });
		
		SECore.AdoptChild(leftButtons50);
		SECore.AdoptChild(rightButtons50);
		
		reelSet.BringToFront();
	}
	
	void Enable25Paylines()
	{
		// Both button sets must already be built, because both arrays are walked in full. Nothing
		// changes while the reels are disabled.
		if (reelSet.IsEnabled()==true)
		{
			for (int i=0;i<26;i++) 
				PaylineButtons[i].Enable(); 
			leftButtons.Enable();
			rightButtons.Enable();
	
			for (int i=0;i<50;i++) 
				PaylineButtons50[i].Disable();
			leftButtons50.Disable();
			rightButtons50.Disable();
			
			// Highlights from the other payline mode are dropped before the updater is swapped.
			reelSet.ClearPaylines();
			
			reelSet.SetPaylineUpdater(new SECore.CSEEvent() { public void Process() { PaylineUpdater(); } });
		}
	}
	
	void Enable50Paylines()
	{
		if (reelSet.IsEnabled()==true)
		{
			for (int i=0;i<26;i++) 
				PaylineButtons[i].Disable(); 
			leftButtons.Disable();
			rightButtons.Disable();
			
			for (int i=0;i<50;i++) 
				PaylineButtons50[i].Enable();
			leftButtons50.Enable();
			rightButtons50.Enable();
			
			reelSet.ClearPaylines();
			
			reelSet.SetPaylineUpdater(new SECore.CSEEvent() { public void Process() { PaylineUpdater50(); } });
		}
	}

	void SelectScratchFeature()
	{
		cheatScreen.PopOut();
		TriggerScratchFeature();
	}
	
	void SelectMonkenoFeature()
	{
		cheatScreen.PopOut();
		TriggerMonkenoFeature();
	}
	
	void SelectShellgameFeature()
	{
		ActivateShellGame=true;
		cheatScreen.PopOut();
	}
	
	void SelectAchievements()
	{
		cheatScreen.PopOut();
		TriggerAchievements();
	}
	
	void TriggerFreeGames()
	{
		ActivateFeature=true;
		// Only arms the free-games flag with 15 spins.
		RemainingSpins=15;
		cheatScreen.PopOut();
	}
	
	void CloseCheatScreen()
	{
		cheatScreen.PopOut();
	}
	
	void CheatScreenClick()
	{
		// A new modal dialog is built on every click.
		cheatScreen = SECore.CREATE_GAME_WINDOW("cheatScreen",new CSETileDialog(),true);
		cheatScreen.SetModal(true);
		
		CSEImage back = new CSEImage(CSETexture.Get("graphics/cheatscreen.png"));
		back.SetBounds(0,0,800,600);
		cheatScreen.AdoptChild(back);
		
		back.AddHotspot(new TRect(275,85,525,270),new SECore.CSEEvent() { public void Process() { SelectScratchFeature(); } });
		back.AddHotspot(new TRect(10,285,250,470),new SECore.CSEEvent() { public void Process() { SelectMonkenoFeature(); } });
		back.AddHotspot(new TRect(275,285,525,470),new SECore.CSEEvent() { public void Process() { SelectShellgameFeature(); } });
		back.AddHotspot(new TRect(540,285,790,470),new SECore.CSEEvent() { public void Process() { SelectAchievements(); } });
		back.AddHotspot(new TRect(128,510,250,570),new SECore.CSEEvent() { public void Process() { TriggerFreeGames(); } });
		back.AddHotspot(new TRect(338,530,483,588),new SECore.CSEEvent() { public void Process() { CloseCheatScreen(); } });
		
		cheatScreen.PopIn();
	}
	
	void ResetTopLeftImage() 
    {
        topLeftImage.SetOnAnimationEnd(null);
        topLeftImage.SetAnimation(false);
        topLeftImage.SetCurrentFrame(0);
    }
	
	void AnimateImageTopLeft() 
	{
		// Roughly a 4% chance on each call, and only when not already animating.
		if (SECore.RANDOM(100.0f)<4)
			if (topLeftImage.IsAnimated() == false) 
            {
                topLeftImage.SetAnimation(true, false);
                topLeftImage.SetOnPaint(null);
                // Reset runs once at animation end, clears itself and returns to frame 0 so the
                // next trigger starts cleanly.
                topLeftImage.SetOnAnimationEnd(new SECore.CSEEvent() { public void Process() { ResetTopLeftImage(); } });
            }
	}
	
	void AnimateImageTopRight() 
	{
        if (SECore.RANDOM(100.0f)<4)
            if (topRightImage.IsAnimated()==false) 
                topRightImage.SetAnimation(true,false);
	}
	
	void UpdateJackpotCounter(float JackpotAmount, CSECounter jCounter, float jspeed)
	{
		// A zero amount leaves the counter as it is.
		if (JackpotAmount==0) return;

		// A zero counter means nothing shown yet; a counter above the amount means the jackpot
		// fell, so it jumps straight to the new value.
		if (jCounter.GetCurrentValue()==0 || (jCounter.GetCurrentValue()>JackpotAmount))
		{
			if (jCounter.GetCurrentValue()==0)
			{
				jCounter.SetAdaptive(false);
				// On first display the counter starts one poll interval's worth of steps below the
				// amount and rolls up. With jspeed 0.5 and a 10000 ms poll, it starts 300 below,
				// clamped at 0.
				jCounter.SetCurrentValue(Math.max(0.0f,JackpotAmount-60*jspeed*JackpotWeb.PollTime()/1000.0f));
				jCounter.SetTargetValue(JackpotAmount,jspeed);
			}
			else
			{
				jCounter.SetAdaptive(true);
				jCounter.SetCurrentValue(JackpotAmount);
			}
		}
		else
		{	
			if (JackpotAmount!=jCounter.GetCurrentValue())
			{
				jCounter.SetAdaptive(false);
				// Speed is chosen so the counter reaches the new amount in one poll interval at 60
				// steps a second. A gap of 30 with a 5000 ms poll gives 300 steps of 0.1.
				jCounter.SetTargetValue(JackpotAmount,(JackpotAmount-jCounter.GetCurrentValue())/(JackpotWeb.PollTime()*60.0f/1000.0f));
			}
			else
				jCounter.SetAdaptive(true);
		}		
	}
	
	void UpdateJackpotCounters() 
	{
		UpdateJackpotCounter(JackpotWeb.Jackpot1Amount(),j1Counter,ItemSize.j1speed);
		UpdateJackpotCounter(JackpotWeb.Jackpot2Amount(),j2Counter,ItemSize.j2speed);
		UpdateJackpotCounter(JackpotWeb.Jackpot3Amount(),j3Counter,ItemSize.j3speed);
		UpdateJackpotCounter(JackpotWeb.Jackpot4Amount(),j4Counter,ItemSize.j4speed);
	}
	
	void StopJackpotCounter1()
	{
		j1Counter.SetAdaptive(true);
	}
	
	void StopJackpotCounter2()
	{
		j2Counter.SetAdaptive(true);
	}
	
	void StopJackpotCounter3()
	{
		j3Counter.SetAdaptive(true);
	}
	
	void StopJackpotCounter4()
	{
		j4Counter.SetAdaptive(true);
	}
	
}
