package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import java.util.Vector;

public class SlotsGame
{
	public enum TGameType
	{
		kRegularGames,
		kFreeGames,
		kToucanFeature
	};

	CSEReelSet				reelSet							= null;

	CSEButton				spinButton						= null;

	CSEButton				gambleButton					= null;

	CSEButton				rouletteButton					= null;

	CSEButton				autoplayButton					= null;

	CSEButton				blackjackButton					= null;

	CSEFireworks			gambleFireworks					= null;

	CSEFireworks			rouletteFireworks				= null;

	CSEFireworks			blackjackFireworks				= null;

	CSEDialog				RouletteDialog					= null;

	CSEDialog				DoubleUpDialog					= null;

	CSEDialog				BlackjackDialog					= null;

	CSEDialog				NewHighScoreDialog				= null;

	CSELabel				ScoreLabel						= null;

	CSECounter				WinningsCounter					= null;

	CSEDialog				PaytableDialog					= null;

	CSERealRoulette			Roulette						= null;

	CSEBlackjack			Blackjack						= null;

	CSELabel				FreeGamesLabel					= null;

	CSETimer				GameTimer						= null;

	int						CurrentPlayerID					= 0;

	float					BankBalance[]					= { -1000, -1000, -1000, -1000, -1000, -1000,
															-1000, -1000, -1000, -1000							};

	float					oldWins;

	boolean					ultraFastMode[]					= FULL_FALSE();

	boolean					playGeneralSounds[]				= FULL_TRUE();

	int						reelCount[]						= { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5		};

	int						ActivePaylines[]				= { 25, 25, 25, 25, 25, 25, 25, 25, 25,
															25									};

	boolean					playMaxiCash[]					= FULL_TRUE();

	boolean					playMaxiCashOnline[]			= FULL_FALSE();

	float					SessionSpendings[]				= FULL_ZERO();

	float					SessionWins[]					= FULL_ZERO();

	long					GamesPlayed[]					= FULL_ZERO_LONG();

	long					LastFeatureSpins[]				= FULL_ZERO_LONG();

	float					BetAmount[]						= FULL_ZERO();

	boolean					AutoPlay						= false;

	boolean					AutoplayWasDown;

	boolean					AutoClick						= false;

	long					AutoClickStart					= 0;

	boolean					ActivateFeature					= false;

	boolean					ActivateScratchFeature			= false;

	boolean					FeatureActive					= false;

	boolean					CanEnable						= false;

	boolean					parachuteMonkey					= false;

	boolean					playParachuteSound				= false;

	float					CreditsSpent					= 0;

	TGameType				GameType						= TGameType.kRegularGames;

	float					RemainingSpins					= 0;

	int						TargetSpins						= -1;

	boolean					hatRespin						= false;

	int						bananasFound					= 0;

	long					CurrentFeatureSpins;

	SECore.FloatPtr			Winnings						= new SECore.FloatPtr(0.0f);

	float					WinMultiplier					= 1;

	Vector<Integer>			validPaylines;

	String					WinMusic[];

	CSEImage				PaylineButtons[];

	CSEImage				PaylineButtons50[];

	int						firstCoinReel;

	CSEAnimation			coinOverlay1;

	CSETexture				monkeyJumpAnim;

	int						monkeyJumpReel[];

	CSEImage				jumpingMonkey[];

	boolean					monkeyJumped[];

	RemoveBonusSpider		bonusSpider;

	void RouletteClick()
	{

		if (AutoPlay)
			return;

		SESound.StopAllMusic();
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// The dialog starts one screen height above and slides down to y = 0.
		RouletteDialog.SetBounds(0, -600, 800, 600);
		RouletteDialog.SetTargetCoordinate(0);
		RouletteDialog.Enable();
		RouletteDialog.BringToFront();
		RouletteDialog.PopIn();
		RouletteDialog.FadeIn();
		RouletteDialog.SetModal(true);
		TTexture.Flush(0.0);
		oldWins = Winnings.value;
		// The counter is snapped to its target so the gamble starts from the settled win; oldWins
		// keeps the amount staked.
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
		Roulette.Gamble(Winnings);
		gambleButton.SetActive(false);
		rouletteButton.SetActive(false);
		blackjackButton.SetActive(false);
		GameTimer.Disable();
	}

	void BlackJackClick()
	{

		if (AutoPlay)
			return;

		SESound.StopAllMusic();
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		BlackjackDialog.SetBounds(0, -600, 800, 600);
		BlackjackDialog.SetTargetCoordinate(0);
		BlackjackDialog.Enable();
		BlackjackDialog.BringToFront();
		BlackjackDialog.PopIn();
		BlackjackDialog.FadeIn();
		BlackjackDialog.SetModal(true);
		TTexture.Flush(0.0);
		oldWins = Winnings.value;
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
		// Blackjack also gets the current score and its label.
		Blackjack.SetTotalBalance(Score[CurrentPlayerID], ScoreLabel);
		Blackjack.Gamble(Winnings);
		gambleButton.SetActive(false);
		rouletteButton.SetActive(false);
		blackjackButton.SetActive(false);
		GameTimer.Disable();
	}

	void AutoplayClick()
	{

		// During a feature only the remembered autoplay state and button look change; AutoPlay
		// stays untouched.
		if (FeatureActive)
		{
			AutoplayWasDown = !AutoplayWasDown;
			if (AutoplayWasDown)
			{
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
			}
			else
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
		else
		{
			// Turning autoplay on starts a spin at once if the spin button is active.
			AutoPlay = !AutoPlay;
			if (AutoPlay && spinButton.IsActive())
				SpinClick();
			if (AutoPlay)
			{
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
			}
			else
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
	}

	void PaysClick()
	{

		PaytableClick();
	}

	void SpinClick()
	{

		// A gamble dialog is open: retry the click a second later
		if (DoubleUpDialog.IsEnabled() || RouletteDialog.IsEnabled() || BlackjackDialog.IsEnabled())
		{
			AutoClickStart = TPlatform.GetInstance().Timer() + 1000;
			spinButton.SetActive(false);
			return;
		}

		// The gamble dialogs disable GameTimer, so spins are refused until it is enabled again.
		if (!GameTimer.IsEnabled() || PaytableDialog.IsEnabled())
			return;

		if (!spinButton.IsActive())
		{
			// Remembers a click made while the button was inactive.
			CanEnable = true;
			return;
		}

		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());

		// RemainingSpins is truncated, so a value such as 0.5 counts as none left.
		if (FeatureActive && (int) RemainingSpins <= 0)
		{
			spinButton.SetActive(false);
			return;
		}

		if (SECore.IsChild(NewHighScoreDialog))
		{
			NewHighScoreDialog.PopOut();
			NewHighScoreDialog.FadeBackground(0.5f, 1);
			NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_BottomToTop);
			NewHighScoreDialog.SetOnTransitionEnd(null);
			NewHighScoreDialog = null;
		}
		else
			NewHighScoreDialog = null;

		if (playGeneralSounds[CurrentPlayerID] && !FeatureActive)
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// WinMusic must hold at least 7 entries.
		for (int i = 0; i < 7; i++)
			SESound.StopMusic(WinMusic[i]);
		SECore.DestroyGameWindow(gambleFireworks);
		gambleFireworks = null;
		SECore.DestroyGameWindow(rouletteFireworks);
		rouletteFireworks = null;
		SECore.DestroyGameWindow(blackjackFireworks);
		blackjackFireworks = null;

		if (!FeatureActive)
		{
			FreeGamesLabel.SetCaption("");
			WinningsCounter.SetCurrentValue(0);
			WinningsCounter.SetTargetValue(0);
			// The previous win is added to the score and saved before the new bet is taken.
			Score[CurrentPlayerID].value += Winnings.value;
			SessionWins[CurrentPlayerID] += Winnings.value;
			Winnings.value = 0;
			SaveGameData(true, false);
		}
		else
		{
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			// A hat respin does not use up a free spin.
			if (!hatRespin)
				RemainingSpins--;
			String caption = "";
			switch (GameType)
			{
				case kFreeGames:
					caption = (int) RemainingSpins + " " + SECore.GET_STRING("freeGames");
					break;
				default:
					break;
			}
			FreeGamesLabel.SetCaption(caption);
		}

		int count = 0;
		// At most 10 stop attempts are made; the spin goes on even if the reels still report
		// running.
		while (count++ < 10 && reelSet.Running())
		{
			reelSet.Stop();
			reelSet.TerminateAnimations();
		}

		if (!FeatureActive)
		{
			Score[CurrentPlayerID].value -= BetAmount[CurrentPlayerID];
			// Borrow ten bets from the bank when the balance goes negative
			if (Score[CurrentPlayerID].value < 0)
			{
				if (playGeneralSounds[CurrentPlayerID])
					SESound.PlaySoundFX("sounds/borrowcash.ogg");
				Score[CurrentPlayerID].value += BetAmount[CurrentPlayerID] * 10;
				BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID] * 10;
			}

			SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];
			// CreditsSpent only grows while one of the two MaxiCash flags is set.
			if (playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID])
				CreditsSpent += BetAmount[CurrentPlayerID];
			ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
		}

		if (!FeatureActive || hatRespin)
			reelSet.RandomizeReelsBack();
		else
			reelSet.RandomizeReels();

		if (FeatureActive && GameType == TGameType.kFreeGames)
			parachuteMonkey = true;
		// A hat respin during the feature keeps the reels in place and spins nothing.
		if (!(hatRespin && FeatureActive))
		{
			for (int i = 0; i < reelSet.GetReelCount(); ++i)
				reelSet.Spin(i, 18 + i * 9);
		}

		// Paylines other than 25 use PaylineButtons50; both arrays need GetPaylineCount entries.
		if (ActivePaylines[CurrentPlayerID] == 25)
		{
			for (int i = 0; i < reelSet.GetPaylineCount(); i++)
				PaylineButtons[i].SetFlashing(false);
		}
		else
		{
			for (int i = 0; i < reelSet.GetPaylineCount(); i++)
				PaylineButtons50[i].SetFlashing(false);
		}
		if (!FeatureActive || !hatRespin)
			reelSet.FullHighlight();
		reelSet.DeleteAllOverlays();
		TRect coinCenter = new TRect(38, 36, 120, 105);
		if (!FeatureActive || !hatRespin)
		{
			for (int i = 0; i < reelSet.GetReelCount(); i++)
				for (int j = 0; j < reelSet.GetReelHeight(); j++)
				{
					// ID 5 is the symbol scored by the Symbol6 callbacks.
					if (reelSet.GetSymbolID(i, j) == 5)
						reelSet.AddOverlay(i, j, coinOverlay1, coinCenter, 0, true, null, false, -1, null, 0,
								true, true);
				}
		}

		firstCoinReel = -1;
		bananasFound = 0;

		AutoClick = false;
		validPaylines.clear();

		GamesPlayed[CurrentPlayerID]++;
		CanEnable = false;
		if (!FeatureActive)
			LastFeatureSpins[CurrentPlayerID]++;
		else
			CurrentFeatureSpins++;
		DisableButtons();
		gambleButton.SetActive(false);
		rouletteButton.SetActive(false);
		blackjackButton.SetActive(false);
		// Ultra fast mode ends the spin straight after starting it.
		if (ultraFastMode[CurrentPlayerID])
			reelSet.Terminate();
	}

	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings)
	{

		return GetSymbolPayout(symbolID, apparitions, winnings, true);
	}

	/**
	 * Payout is WinMultiplier × bet × table entry; divide splits the bet over the paylines. With
	 * bet 25, 25 paylines, multiplier 1 and entry 10, the win is 10. The table is read at
	 * apparitions - 1, so apparitions must be at least 1.
	 */
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings, boolean divide)
	{

		float tmpBet = BetAmount[CurrentPlayerID];
		if (divide)
			tmpBet /= reelSet.GetPaylineCount();
		winnings.value = WinMultiplier * tmpBet
				* ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions - 1];
		return winnings.value > 0;
	}

	boolean Symbol1Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(0, apparitions, winnings);
	}

	boolean Symbol2Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(1, apparitions, winnings);
	}

	boolean Symbol3Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(2, apparitions, winnings);
	}

	boolean Symbol4Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(3, apparitions, winnings);
	}

	boolean Symbol5Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(4, apparitions, winnings);
	}

	boolean Symbol6Callback(int apparitions, SECore.FloatPtr winnings)
	{
		// Outside the paytable this symbol pays against the whole bet, not a per-line share.
		return GetSymbolPayout(5, apparitions, winnings, PaytableDialog.IsEnabled());
	}

	boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{

		// In the paytable this only reports whether the count wins, without touching feature
		// state.
		if (PaytableDialog.IsEnabled())
			return (apparitions >= 3);
		else
		{
			// Enough feature symbols start the free games; more than that start the scratch feature instead
			if (apparitions >= (reelCount[CurrentPlayerID] == 7 ? 4 : 3))
			{
				if (FeatureActive)
					return false;
				else
				{
					ActivateFeature = true;
					RemainingSpins = 15;
				}
			}
			TargetSpins = -1;
			// Going above the threshold switches to the scratch feature and clears
			// ActivateFeature, but RemainingSpins keeps the 15 set above.
			if (apparitions > (reelCount[CurrentPlayerID] == 7 ? 4 : 3))
			{
				ActivateFeature = false;
				ActivateScratchFeature = true;
			}

			// Three symbols always report a win, so 3 on 7 reels wins without starting any
			// feature.
			return apparitions >= 3;
		}
	}

	boolean Symbol7Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(6, apparitions, winnings);
	}

	boolean Symbol8Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(7, apparitions, winnings);
	}

	boolean Symbol9Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(8, apparitions, winnings);
	}

	boolean Symbol10Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(9, apparitions, winnings);
	}

	boolean Symbol11Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(10, apparitions, winnings);
	}

	boolean Symbol12Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(11, apparitions, winnings);
	}

	boolean Symbol13Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(12, apparitions, winnings);
	}

	/**
	 * The payline check runs only once every monkey slot is empty, so the wilds from all jumps
	 * land before wins are counted. The arrays need at least 4 entries.
	 */
	void FreeParachutingMonkey(int x)
	{

		SECore.DestroyGameWindow(jumpingMonkey[x]);
		jumpingMonkey[x] = null;
		boolean canCheck = true;
		int i;
		for (i = 0; i < 4; i++)
			if (jumpingMonkey[i] != null)
			{
				canCheck = false;
				break;
			}
		if (canCheck)
		{
			boolean allJumped = true;
			for (i = 0; i < 4; i++)
				if (!monkeyJumped[i])
				{
					allJumped = false;
					break;
				}
			if (allJumped)
				CSEAchievements.QueueAchievement(40);
			for (i = 0; i < reelSet.GetReelCount(); i++)
			{
				for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
					if (reelSet.GetSymbolID(i, j) == 5)
						reelSet.SetReelItemAnimation(i, j, false);
			}
			reelSet.CheckValidPaylines();
			PaylineCheck();
		}
	}

	void AddMonkeyWildcard(int x)
	{

		// Steps above 1 map to rows from the bottom up: with 3 visible rows, steps 2, 3 and 4 set
		// rows 2, 1 and 0. Step 1 sets nothing, and step 0 releases the monkey.
		if (jumpingMonkey[x].GetCurrentTrajectoryStep() > 1)
		{
			int symbolID = reelSet.GetVisibleSymbols() + 1 - jumpingMonkey[x].GetCurrentTrajectoryStep();
			reelSet.SetReelItem(monkeyJumpReel[x], symbolID, 8);
		}
		else
			if (jumpingMonkey[x].GetCurrentTrajectoryStep() == 0)
				FreeParachutingMonkey(x);
	}

	void MonkeyDecideJump(int x, SECore.CSEEvent addWildcard, SECore.CSEEvent releaseMonkey)
	{

		// ItemSize.monkeyJumpsOdds is read as a percentage per pay level.
		if (SECore.RANDOM(100.0f) < ItemSize.monkeyJumpsOdds[ItemSize.PayLevel])
		{
			if (playParachuteSound)
			{
				playParachuteSound = false;
				if (playGeneralSounds[CurrentPlayerID])
					SESound.PlaySoundFX("sounds/parachuteopen.ogg");
			}
			monkeyJumped[x] = true;
			jumpingMonkey[x].SetGraphic(monkeyJumpAnim, 118, 139);
			TPoint pos = jumpingMonkey[x].GetWindowPos();
			pos.x -= 48;
			pos.y -= 130;
			jumpingMonkey[x].SetBounds(pos.x, pos.y, 196, 260);
			jumpingMonkey[x].SetAnimation(true, false);
			jumpingMonkey[x].SetOnAnimationEnd(null);
			TVec2 center;
			CSEShape trajectory = new CSEShape();
			SECore.fSegment segment = new SECore.fSegment();
			// The x + 98 matches the middle of the 196-wide bounds set above, and adding 130 to
			// each symbol center matches the 130-pixel upward shift.
			segment.Start.x = segment.End.x = pos.x + 98;
			segment.Start.y = pos.y + 260;
			segment.End.y = segment.Start.y - 50;
			trajectory.AddSegment(segment);

			// One segment per visible symbol, from the bottom row to the top
			for (int i = reelSet.GetVisibleSymbols() - 1; i >= 0; i--)
			{
				segment.Start.y = segment.End.y;
				center = new TVec2();
				reelSet.GetSymbolCenter(monkeyJumpReel[x], i, center);
				segment.End.y = 130 + center.y;
				trajectory.AddSegment(segment);
			}

			segment.Start.y = segment.End.y;
			// 860 is below the 600-pixel height the dialogs use, so the monkey leaves the screen.
			segment.End.y = 860;
			trajectory.AddSegment(segment);
			jumpingMonkey[x].SetTrajectory(trajectory);
			jumpingMonkey[x].SetOneShotTrajectory(true);
			// Ultra fast mode moves the monkey four times faster.
			jumpingMonkey[x].SetTrajectorySpeed(ultraFastMode[CurrentPlayerID] ? 0.06f : 0.015f);
			jumpingMonkey[x].SetOnTrajectoryStep(addWildcard);
			jumpingMonkey[x].SetCurrentFrame(ultraFastMode[CurrentPlayerID] ? 4 : 0);
		}
		else
		{
			// Without a jump, the animation plays backwards from frame 9 and releases the monkey
			// when it ends.
			jumpingMonkey[x].SetCurrentFrame(9.0f);
			jumpingMonkey[x].SetAnimationSpeed(-jumpingMonkey[x].GetAnimationSpeed());
			jumpingMonkey[x].SetAnimation(true, false, false);
			jumpingMonkey[x].SetOnAnimationEnd(releaseMonkey);
		}

		// Only the highest-indexed remaining monkey plays the group sound, and only when at least
		// two jumped.
		int lastID = 0;
		for (int i = 0; i < 4; i++)
			if (jumpingMonkey[i] != null)
				lastID = i;
		if (x == lastID)
		{
			lastID = 0;
			for (int i = 0; i < 4; i++)
				if (monkeyJumped[i] && jumpingMonkey[i] != null)
					lastID++;
			if (lastID >= 2 && playGeneralSounds[CurrentPlayerID])
				SESound.PlaySoundFX("sounds/monkey-jumps.ogg");
		}
	}

	void RemoveHatBonuses()
	{

		reelSet.ForEachChild(bonusSpider);
	}

	void RemoveHatOverlay(int overlayID)
	{

		reelSet.DeleteOverlay(overlayID);
	}

	void ReverseHatBonuses()
	{

		mActivateTheGameTimer();
		PaylineCheck();
	}
}
