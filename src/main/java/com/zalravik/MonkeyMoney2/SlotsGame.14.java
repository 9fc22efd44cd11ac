package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import java.util.Vector;

public class SlotsGame {
	
    CSEFont VerdanaMed;
	
    CSEReelSet reelSet = null;
	
	// Main output device
	CSECounter WinningsCounter = null;
	
	// Functionality Timers
	CSETimer GameTimer = null;
	
	// Player identifier
	int CurrentPlayerID = 0;
	
	boolean playGeneralSounds[] = FULL_TRUE();
	
	/**
	 * One payline count per player, indexed by CurrentPlayerID, so the ID must stay below 10.
	 */
	int ActivePaylines[] = { 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };
	
	boolean playMaxiCash[] = FULL_TRUE();
	
	float CreditsSpent = 0.0f;

	public enum TGameType
	{
		kRegularGames,
		kFreeGames,
		kToucanFeature,
	}
	TGameType GameType = TGameType.kRegularGames;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	
	// MaxiCash bonus state
	int winJackpot;
	CSETileDialog maxiCashDialog;
	CSECounter jackpot1;
	CSECounter jackpot2;
	CSECounter jackpot3;
	CSECounter jackpot4;
	CSEImage maxiCashLights;
	CSEButton maxiCashButtons[];
	boolean reelStopped[];
	CSEReelSet maxiCashReelset;
	int maxiCashReelID;
	SECore.CSEEvent STOP_MAXICASH[];
	void ShowMaxicashWon()
    {
		// Play sound;
		SESound.PlaySoundFX("sounds/maxicash-jackpotwon.ogg");
		
		// Create the display object
		CSEDialog windialog = new CSEDialog();
		windialog.SetBounds(0, 0, 800, 600);
		CSEImage winBack = new CSEImage(CSETexture.Get("graphics/maxicash-won-" + winJackpot + ".png"));
		winBack.SetBounds(158, 142, 485, 279);
		
		// Add the background
		maxiCashDialog.AdoptChild(windialog);
		windialog.AdoptChild(winBack);
		
		// Add the text
		CSELabel wonamount = new CSELabel();
		wonamount.SetFont(VerdanaMed, 24);
		wonamount.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		wonamount.SetCaptionAutoFormat();
		wonamount.SetBounds(387, 308, 221, 41);
		
		// Set caption
		float buffer = 0.0f;
		// Only values 0..3 award anything; any other value leaves the caption at 0 and Winnings
		// unchanged. The colours match the ones given to each jackpot counter.
		switch (winJackpot)
		{
			case 0:
			{
				wonamount.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
				buffer = jackpot1.GetTargetValue();
				// The jackpot is added to Winnings only when MaxiCash play is on for the current
				// player, but the won screen is shown either way.
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot1.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;
				
			case 1:
			{
				wonamount.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
				buffer = jackpot2.GetTargetValue();
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot2.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;
				
			case 2:
			{
				wonamount.SetColor(1.0f, 0.0f, 1.0f, 1.0f);
				buffer = jackpot3.GetTargetValue();
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot3.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;
				
			case 3:
			{
				wonamount.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
				buffer = jackpot4.GetTargetValue();
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot4.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;
		}
		wonamount.SetCaption(buffer);
		
		// Add to the main dialog
		windialog.AdoptChild(wonamount);
		
		// Fade the background darker
		windialog.FadeBackground();
		
		// Cleanup
		maxiCashDialog = null;
	}
	void RespinMaxicash()
	{
		// Keep spinning any reel the player has not stopped
		boolean stillSpins = false;
		// Fixed at 6 to match SetReelCount(6); reelStopped, maxiCashButtons and STOP_MAXICASH need
		// at least 6 entries.
		for (int i = 0; i < 6; i++)
			if (reelStopped[i] == false)
			{
				// Keep going
				stillSpins = true;
				
				// Restart the reel
				int remaining = (int)(maxiCashReelset.GetRemainingSpin(i) / maxiCashReelset.GetSymbolHeight());
				// Tops each free reel back up to 100 symbols of travel: with 30.7 symbol heights
				// still left, the cast gives 30 and the reel is spun for 70 more.
				maxiCashReelset.Spin(i, 100 - remaining);
			}
		
		// Are we done?
		if (stillSpins)
			SECore.RegisterGlobalEvent(new SECore.CSEEvent()
			{
				public void Process()
				{
					RespinMaxicash();
				}
			}, 1000, false);
		else
		{
			// Spin is finished. Auto-Exit the MaxiCash screen
			maxiCashDialog.SetAutoExpireInterval(8000);
			// Restarts the game timer that TriggerMaxiCash disabled, once the auto-expiring dialog
			// has closed.
			maxiCashDialog.SetOnTransitionEnd(new SECore.CSEEvent()
			{
				public void Process()
				{
					ActivateTimer();
				}
			});
			
			// Mark the jackpot as processed
			JackpotWeb.JackpotProcessed();
				
			// Display the jackpotwon
			if (winJackpot >= 0)
			{
				// A won jackpot resets the credits-spent tally.
				CreditsSpent = 0.0f;
				SECore.RegisterGlobalEvent(new SECore.CSEEvent()
				{
					public void Process()
					{
						ShowMaxicashWon();
					}
				}, 2000, false);
			}
			else
				maxiCashDialog = null;
		}
	}
	void SpinMaxiCash()
	{
		// Spin the current reel
		SESound.PlaySoundFX("sounds/maxicash-singlereelstart.ogg");
		maxiCashReelset.Spin(maxiCashReelID, 100);
		
		// Prepare the next one
		maxiCashReelID++;
		// Reels start 388 ms apart; the stop buttons are enabled only after the last one has
		// started.
		if (maxiCashReelID < maxiCashReelset.GetReelCount())
			SECore.RegisterGlobalEvent(new SECore.CSEEvent()
			{
				public void Process()
				{
					SpinMaxiCash();
				}
			}, 388, false);
		else
		{
			// Schedule the respin check
			SECore.RegisterGlobalEvent(new SECore.CSEEvent()
			{
				public void Process()
				{
					RespinMaxicash();
				}
			}, (int)(SECore.FRAME_DELAY * 20 * reelSet.GetSymbolHeight() / reelSet.GetSpinSpeed()), false);
			
			// Last reel started; activate buttons
			for (int i = 0; i < 6; i++)
				maxiCashButtons[i].SetActive(true);
		}
	}
	void MaxiCashReelLand(int reelID)
	{
		// Play sound
		SESound.PlaySoundFX("sounds/maxicash-singlereelstop.ogg");
		
		// Play the sound of the coin that landed in this reel
		int id = maxiCashReelset.GetSymbolID(reelID, 1);
		switch (id)
		{
			case 0: SESound.PlaySoundFX("sounds/maxicash-coin-landed-minor.ogg"); break;
			case 1: SESound.PlaySoundFX("sounds/maxicash-coin-landed-major.ogg"); break;
			case 2: SESound.PlaySoundFX("sounds/maxicash-coin-landed-maxi.ogg"); break;
			case 3: SESound.PlaySoundFX("sounds/maxicash-coin-landed-mega.ogg"); break;
		}
	}
	void MaxiCashReelStop(int reelID)
	{
		// Check the number of stopped reels and set appropriate background music
		int stopped = 0;
		for (int i = 0; i < 6; i++)
		{
			if (maxiCashReelset.GetRemainingSpin(i) == 0.0f)
				stopped++;
		}
		SESound.StopAllMusic();
		// Picks maxicash-loop0..loop5 by the number of reels already at rest; once all 6 stop, the
		// music stays off.
		if (stopped < 6)
			SESound.PlayMusic("sounds/maxicash-loop" + stopped + ".ogg");
	}
	void StartMaxiCash()
	{
		// Prepare the current jackpot state
		winJackpot = JackpotWeb.JackpotAwarded() - 1;
		itemsAwarded = 0;
		
		// Turn on the lights
		maxiCashLights.Enable();
		maxiCashLights.SetAnimation(true);
		maxiCashLights.SetAnimationSpeed(0.05f);
		
		// Prepare reels
		maxiCashReelset.SetSpinSpeed(10);
		maxiCashReelID = 0;
		for (int i = 0; i < 6; i++)
		{
			reelStopped[i] = false;
			maxiCashButtons[i].SetonClick(STOP_MAXICASH[i]);
		}
		maxiCashReelset.SetOnReelLand(new SECore.CSEReelEvent()
		{
			public void Process(int reelID)
			{
				MaxiCashReelLand(reelID);
			}
		});
		maxiCashReelset.SetOnReelSpinEnd(new SECore.CSEReelEvent()
		{
			public void Process(int reelID)
			{
				MaxiCashReelStop(reelID);
			}
		});
		
		// Play background music
		SESound.PlayMusic("sounds/maxicash-loop1.ogg");
		
		// Start spin
		SpinMaxiCash();
	}
	void TurnOnMaxiCash()
	{
		// Play sound
		SESound.PlaySoundFX("sounds/maxicash-lightson.ogg");
		
		// Start the bonus
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{
			public void Process()
			{
				StartMaxiCash();
			}
		}, 1000, false);
	}
	void StopJackpot1()
	{
		jackpot1.SetAdaptive(true);
	}
	void StopJackpot2()
	{
		jackpot2.SetAdaptive(true);
	}
	void StopJackpot3()
	{
		jackpot3.SetAdaptive(true);
	}
	void StopJackpot4()
	{
		jackpot4.SetAdaptive(true);
	}
	void TriggerMaxiCash()
	{
		// Already running; only stop the game timer
		if (maxiCashDialog != null)
		{
			GameTimer.Disable();
			return;
		}
		GameTimer.Disable();
		
		// Stop background music
		SESound.StopAllMusic();
		
		// Play sound
		SESound.PlaySoundFX("sounds/maxicash-triggered.ogg");
		
		// Remove ALL overlays
		RemoveAllCoinOverlays();
		RemoveAllWildcardOverlays();
		
		// Create the maxicash dialog
		maxiCashDialog = SECore.CREATE_GAME_WINDOW("maxiCashDialog", new CSETileDialog(), true);
		maxiCashDialog.SetBounds(0, 0, 800, 600);
		CSEImage back = new CSEImage(CSETexture.Get("graphics/maxicashbg.jpg"));
		back.SetBounds(0, 0, 800, 600);
		maxiCashDialog.AdoptChild(back);
		
		// Add the light-overlays
		maxiCashLights = new CSEImage(CSETexture.Get("graphics/maxicash-lights.png"), 0, 253, false);
		maxiCashLights.SetBounds(0, 6, 800, 474);
		maxiCashDialog.AdoptChild(maxiCashLights);
		// Kept hidden until StartMaxiCash enables and animates it.
		maxiCashLights.Disable();
		
		// Create the main reels
		maxiCashReelset = new CSEReelSet();
		maxiCashDialog.AdoptChild(maxiCashReelset);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-minor.png"), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-major.png"), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-maxi.png"), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-mega.png"), 0, 0, 20);
		maxiCashReelset.SetBouncebackSpeed(3); maxiCashReelset.SetReelCount(6);
		maxiCashReelset.SetVisibleSymbols(3); maxiCashReelset.SetReelHeight(20);
		maxiCashReelset.SetReelSeparatorSize(0.0f); maxiCashReelset.SetMaxBend(0.0f);
		maxiCashReelset.SetSymbolDetail(1); maxiCashReelset.SetMinSize(0.935f);
		maxiCashReelset.SetBorderSize(17.0f);
		
		// Position the reels
		maxiCashReelset.SetBounds(60, 116, 684, 341);
		maxiCashReelset.RandomizeReels();
		
		// Add top mask
		CSEImage topMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		// The two masks cover the top row (y 116..232) and bottom row (y 341..457) of the 116..457
		// reel area, leaving only the middle row visible, which is the row MaxiCashReelLand reads.
		topMask.SetBounds(61, 116, 679, 116);
		maxiCashDialog.AdoptChild(topMask);
		
		// Add bottom mask
		CSEImage bottomMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		bottomMask.SetBounds(61, 341, 679, 116);
		maxiCashDialog.AdoptChild(bottomMask);
		bottomMask.Flip_Y();
		
		// Create the jackpot displays
		jackpot1 = new CSECounter(false);
		jackpot2 = new CSECounter(false);
		jackpot3 = new CSECounter(false);
		jackpot4 = new CSECounter(false);
		
		// Set jackpot values
		jackpot1.SetFont(VerdanaMed); jackpot2.SetFont(VerdanaMed);
		jackpot1.SetFontSize(24); jackpot2.SetFontSize(24);
		jackpot1.SetBounds(54, 567, 150, 24); jackpot2.SetBounds(259, 567, 150, 24);
		jackpot1.SetCurrentValue(0.0); jackpot2.SetCurrentValue(0.0);
		jackpot1.SetAlignment(CSEFont.Text_AlignLeft); jackpot2.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot1.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
		
		// Set jackpot values
		jackpot3.SetFont(VerdanaMed); jackpot4.SetFont(VerdanaMed);
		jackpot3.SetFontSize(24); jackpot4.SetFontSize(24);
		jackpot3.SetBounds(448, 567, 150, 24); jackpot4.SetBounds(637, 567, 150, 24);
		jackpot3.SetCurrentValue(0.0); jackpot4.SetCurrentValue(0.0);
		jackpot3.SetAlignment(CSEFont.Text_AlignLeft); jackpot4.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot3.SetColor(1.0f, 0.0f, 1.0f, 1.0f); jackpot4.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
		
		// Add them to the screen
		maxiCashDialog.AdoptChild(jackpot1); maxiCashDialog.AdoptChild(jackpot2);
		maxiCashDialog.AdoptChild(jackpot3); maxiCashDialog.AdoptChild(jackpot4);
		
		// Register on target reached
		jackpot1.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot1();
			}
		});
		jackpot2.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot2();
			}
		});
		jackpot3.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot3();
			}
		});
		jackpot4.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot4();
			}
		});
		
		// Create the reel stops
		float buttonOffset = 114.166667f;
		for (int i = 0; i < 6; i++)
		{
			// Add buttons
			maxiCashButtons[i] = new CSEButton(CSETexture.Get("graphics/maxicash-button.png"));
			// The button texture is a strip of 56-pixel frames: 0 pressed, 1 normal and hover, 2
			// disabled.
			maxiCashButtons[i].GetImageSet().SetPatternWidth(56.0f);
			maxiCashButtons[i].SetNormalID(1); maxiCashButtons[i].SetMousedownID(0);
			maxiCashButtons[i].SetMouseoverID(1); maxiCashButtons[i].SetDisabledID(2);
			// Buttons stay inactive until SpinMaxiCash has started every reel.
			maxiCashButtons[i].SetActive(false);
			maxiCashButtons[i].SetBounds(75.0f + (i * buttonOffset), 474.0f, 94.0f, 89.0f);
			maxiCashDialog.AdoptChild(maxiCashButtons[i]);
		}
		
		// Pop in
		maxiCashDialog.PopIn();
		
		// Delay the spin
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{
			public void Process()
			{
				TurnOnMaxiCash();
			}
		}, 2000, false);
		
		UpdateOutput();
	}
	Vector<Integer> validPaylines;
	int currentPayline;
	long paylineFlashTime;
	CSEImage PaylineButtons[];
	CSEImage PaylineButtons50[];
	void AnimateNextPayline()
	{
		// With no winning paylines there is nothing to cycle, and get(currentPayline) would fail.
		if (validPaylines.size() == 0)
			return;

		// Check for the time to change paylines
		if (TPlatform.GetInstance().Timer() - paylineFlashTime > 3800 && validPaylines.size() > 1 && reelSet.PaylineAnimationCompleted(validPaylines.get(currentPayline)))
		{
			// Stop current animation
			reelSet.StopPaylineAnimation(validPaylines.get(currentPayline));
			// A player with 25 active paylines uses PaylineButtons; any other count uses
			// PaylineButtons50. The payline number indexes either array.
			if (ActivePaylines[CurrentPlayerID] == 25)
				PaylineButtons[validPaylines.get(currentPayline)].SetFlashing(false);
			else
				PaylineButtons50[validPaylines.get(currentPayline)].SetFlashing(false);
			
			// Next one to animate
			currentPayline = (currentPayline + 1) % validPaylines.size();
			reelSet.AnimatePayline(validPaylines.get(currentPayline));
			if (ActivePaylines[CurrentPlayerID] == 25)
				PaylineButtons[validPaylines.get(currentPayline)].SetFlashing(true);
			else
				PaylineButtons50[validPaylines.get(currentPayline)].SetFlashing(true);
			paylineFlashTime = TPlatform.GetInstance().Timer();
			
			// Remove any monkey-bonus overlays
			int i;
			for (i = 0; i < reelSet.GetOverlayCount(); i++)
			{
				TPoint pos = new TPoint();
				reelSet.GetOverlayLocation(i, pos);
				// Symbol 8 is the monkey; its overlay is replaced on every payline change.
				if (reelSet.GetSymbolID(pos.x, pos.y) == 8)
					reelSet.DeleteOverlay(pos.x, pos.y, true);
			}
			
			// Add the monkey-bonus animation to ALL monkeys
			TRect monkeyCenter = new TRect(19, 16, 101, 84);
			for (int reelID = 0; reelID < reelSet.GetReelCount(); reelID++)
				for (i = 0; i < reelSet.GetVisibleSymbols(); i++)
					if (reelSet.GetSymbolID(reelID, i) == 8 && reelSet.IsReelItemAnimated(reelID, i))
					{
						reelSet.SetReelItemAnimation(reelID, i, false);
						reelSet.AddOverlay(reelID, i, monkeyOverlay, monkeyCenter, 0.18f, false, null, true, 0);
					}
		}
	}
	int itemsAwarded;
	CSEButton keepWinBtn;
	CSETileDialog toucanDoubleDialog;
	CSEAnimation monkeyOverlay;
	CSEImage toucanBonuses[][];
	CSECounter toucanWins;
	boolean canSelectToucan;
	int consecutiveToucans;
	void DisableToucanDouble()
	{
		// Prevent double input
		canSelectToucan = false;
		
		// Record slotsgame type
		GameType = TGameType.kToucanFeature;
		
		// Dismiss the dialog in 1 second
		toucanDoubleDialog.SetAutoExpireInterval(1000);
		toucanDoubleDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{
			public void Process()
			{
				mActivateTheGameTimer();
			}
		});
	}
	void HideToucanDouble()
	{
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucanclick.ogg");
		
		// Prevent double input
		canSelectToucan = false;
		
		// Record slotsgame type
		GameType = TGameType.kToucanFeature;
		
		// Dismiss the dialog; we're done playing
		toucanDoubleDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{
			public void Process()
			{
				mActivateTheGameTimer();
			}
		});
		toucanDoubleDialog.PopOut();
	}
	void ToucanDoubleLost()
	{
		// Play SFX
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucanlost.ogg");
		
		// SPECIAL CASE: No winnings to report
		Winnings.value = 0.0f;
		WinningsCounter.SetCurrentValue(Winnings.value);
		toucanWins.SetCurrentValue(Winnings.value);
		
		// Dismiss the dialog after a bit
		DisableToucanDouble();
	}
	void AwardToucanDouble()
	{
		// Keep Winnings control active
		keepWinBtn.SetActive(true);
		
		// Play SFX
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucandouble.ogg");
		// Doubling is uncapped: 30000 becomes 60000 and passes the 50000 threshold below.
		Winnings.value *= 2.0f;
		WinningsCounter.SetCurrentValue(Winnings.value);
		toucanWins.SetCurrentValue(Winnings.value);
		
		// Allow another selection
		canSelectToucan = true;
		
		// Record the toucan counter
		consecutiveToucans++;
		
		// Check for all of the availible achievements
		if (Winnings.value >= 50000) CSEAchievements.QueueAchievement(27);
		if (Winnings.value >= 250000) CSEAchievements.QueueAchievement(28);
		if (Winnings.value >= 500000) CSEAchievements.QueueAchievement(29);
		if (Winnings.value >= 750000) CSEAchievements.QueueAchievement(41);
		if (Winnings.value >= 5000000) CSEAchievements.QueueAchievement(44);
		if (consecutiveToucans >= 3) CSEAchievements.QueueAchievement(36);
		if (consecutiveToucans >= 5) CSEAchievements.QueueAchievement(37);
		
		// See if there are any more doubles left
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 4; j++)
				if (toucanBonuses[i][j].GetHotspotCount() != 0)
					return;
		
		// Nope. No more doubles left to win
		DisableToucanDouble();
	}
}
