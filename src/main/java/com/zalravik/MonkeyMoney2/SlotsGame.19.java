package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import java.util.Vector;

public class SlotsGame {

	/**
	 * Mode of the current spin, checked by PaylineCheck for the parachute stage.
	 */
	public enum TGameType {
		kRegularGames,
		kFreeGames,
		kToucanFeature,	
	};

	// ELEMENTS
	CSEReelSet reelSet = null; 							// current reel set
	CSEButton gambleButton = null; 						// gamble button
	CSEButton rouletteButton = null; 					// roulette button
	CSEButton blackjackButton = null; 					// blackjack button
	CSECounter WinningsCounter = null; 					// winnings
	CSELabel FreeGamesLabel = null; 					// free games count
	CSETimer GameTimer = null; 							// game timer

	int CurrentPlayerID = 0; 						// player index
	boolean[] ultraFastMode = FULL_FALSE(); 			// ultra fast mode on?
	boolean[] playGeneralSounds = FULL_TRUE();				// play sound fx?
	boolean[] playWinMusic = FULL_TRUE();					// play win music?
	boolean[] winCounterOn = FULL_TRUE();					// play win counter animation?
	/**
	 * Per-player settings are indexed by CurrentPlayerID. These literal arrays hold ten players.
	 */
	int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5}; 				// reel count per player
	int[] ActivePaylines = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25}; 	// active paylines per player

	long[] GamesPlayed = FULL_ZERO_LONG(); 				// total number of games played.
	float[] LargestWin = FULL_ZERO(); 					// largest regular win
	float[] LargestFeatureWin = FULL_ZERO(); 			// largest bonus win
	float[] BetAmount = FULL_ZERO(); 					// bet amount

	boolean AutoPlay = false; 							// enable auto plays?

	boolean FeatureActive = false; 						// feature is active?
	boolean CanEnable = false;
	boolean ActivateShellGame = false; 					// shell game to activate

	boolean parachuteMonkey = false; 					// parachute monkey bonus?
	boolean playParachuteSound = false; 				// play parachute sound?

	TGameType GameType = TGameType.kRegularGames; 		// current game type
	float RemainingSpins = 0.0f; 						// remaining free games
	int TargetSpins = -1; 								// target number of free game spins
	boolean hatRespin = false; 							// hat respin active?
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f); // winnings amount
	float WinMultiplier = 1.0f; 						// multiplier for current wins
	Vector<Integer> validPaylines;
	int currentPayline; 								// index of the flashing payline
	long paylineFlashTime; 								// timer for payline flash
	String[] WinMusic;

	float JungleJackpot;								// jackpot amount
	CSEImage[] PaylineButtons;
	CSEImage[] PaylineButtons50;

	int[] monkeyJumpReel;
	CSEImage[] jumpingMonkey;
	boolean[] monkeyJumped;
	CSEImage monkey;
	CSEFont VerdanaMed;

	CSEAnimation jackpotOverlay;
	CSEAnimation catapultX2;
	CSEAnimation monkeyOverlay;
	CSEAnimation coinOverlay2;
	CSEAnimation coinOverlay3;

	int visibleCoins;
	int visibleCatapults;
	int visibleHats;

	void AwardHatBonus(int overlayID) {
		TPoint pos = new TPoint();
		TVec2 center = new TVec2();

		reelSet.GetOverlayLocation(overlayID, pos);
		reelSet.GetSymbolCenter(pos.x, pos.y, center);

		reelSet.SetOnOverlayAnimationEnd(overlayID, null);

		CSELabel label = new CSELabel();
		label.SetFont(VerdanaMed, 32);
		label.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		label.SetCaptionAutoFormat();
		label.SetBounds(center.x - ItemSize.ReelsetRect.x1 - 100, center.y - ItemSize.ReelsetRect.y1 - 100, 200, 200);

		// bonus in steps of half the bet
		float bonusValue = ((int) (1 + SECore.RANDOM((int) (ItemSize.MaxHatBonus[ItemSize.PayLevel] / 0.5f) - 1)) * 0.5f) * BetAmount[CurrentPlayerID];

		label.SetDigitCount(0);
		label.SetCaption(bonusValue);

		// Each hat adds to the total on its own, before the count check below.
		Winnings.value += bonusValue;
		reelSet.AdoptChild(label);

		// Only the last hat to finish plays the sound and schedules ReverseHatBonuses. During a
		// hat respin it waits 2000ms instead of 500ms.
		visibleHats--;
		if (visibleHats == 0) {
			if (playGeneralSounds[CurrentPlayerID]) {
				SESound.PlaySoundFX("sounds/hatbonus.ogg");
			}

			if (hatRespin) {
				//delay for 2000ms
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

					@Override
					public void Process() {
						ReverseHatBonuses();
					}
				}, 2000, false);

			} else {
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

					@Override
					public void Process() {
						ReverseHatBonuses();
					}
				}, 500, false);
			}

		}
	}

	/**
	 * Every jackpot overlay re-enables the timer that PaylineCheck disabled when it added them.
	 */
	void TriggerJackpot(int overlayID) {
		reelSet.SetOnOverlayAnimationEnd(overlayID, null);
		GameTimer.Enable();
	};

	/**
	 * Multipliers add up: two catapults give 1 + 2 + 2 = 5. The last catapult to finish re-enables
	 * the timer and runs PaylineCheck again.
	 */
	void AwardCatapultX2(int overlayID) {
		TPoint pos = new TPoint();

		reelSet.GetOverlayLocation(overlayID, pos);

		// The cell becomes item 20 and the overlay loops, so the catapult stays shown after its
		// award.
		reelSet.SetReelItem(pos.x, pos.y, 20);
		reelSet.SetOverlayAnimationLoop(overlayID, true);
		reelSet.SetOverlayAnimationSpeed(overlayID, 0.075f);
		reelSet.SetOnOverlayAnimationEnd(overlayID, null);

		WinMultiplier += 2.0f;

		visibleCatapults--;
		if (visibleCatapults == 0) {
			GameTimer.Enable();
			reelSet.CheckValidPaylines();

			PaylineCheck();
		}
	}

	/**
	 * Swaps the existing overlay for the catapult animation at the same cell. AwardCatapultX2 runs
	 * when that animation ends.
	 */
	void SelectCatapultBonus(int overlayID) {

		TPoint pos = new TPoint();
		reelSet.GetOverlayLocation(overlayID, pos);
		reelSet.DeleteOverlay(overlayID);

		TRect catapultCenter = new TRect(31, 56, 195, 194);

		reelSet.AddOverlay(pos.x, pos.y, catapultX2, catapultCenter, 0.2f, false, new SECore.CSEOverlayEvent() {

			@Override
			public void Process(int overlayID) {
				AwardCatapultX2(overlayID);
			}
		}, false);
	}

	/**
	 * Runs in stages, and the coin stage and the parachute stage can each return early. The
	 * jackpot and payline stages run only on a call where neither of those returned first.
	 */
	void PaylineCheck() {
		if (reelSet.GetOverlayCount() != 0) {
			//check for reel coins
			boolean coins = false;
			visibleCoins = 0;

			for (int i = 0; i < reelSet.GetOverlayCount(); i++) {
				TPoint pos = new TPoint();
				pos.x = -1;
				reelSet.GetOverlayLocation(i, pos);
				if (reelSet.GetSymbolID((int) pos.x, (int) pos.y) == 5) {
					// Coin overlays in rows 0 up to GetVisibleSymbols()-1 are counted and removed
					// when their animation ends. The row at GetVisibleSymbols() and the last reel
					// row only switch to coinOverlay3 and are never counted.
					if (pos.y <= reelSet.GetVisibleSymbols() || pos.y == reelSet.GetReelHeight() - 1) {
						if ((pos.y != reelSet.GetVisibleSymbols()) && (pos.y != reelSet.GetReelHeight() - 1)) {
							coins = true;
							visibleCoins++;

							reelSet.SetOverlayAnimationSpeed(i, 0.25f);
							reelSet.SetOnOverlayAnimationEnd(i, new SECore.CSEOverlayEvent() {

								@Override
								public void Process(int overlayID) {
									RemoveCoinOverlay(overlayID);
								}
							});
						} else {
							reelSet.SetOverlay(i, coinOverlay3);
							reelSet.SetOverlayAnimationSpeed(i, 0.25f);
						}
					}
				}
			}

			// Any counted coin stops the game timer and ends this call before the payline stage.
			if (coins) {
				GameTimer.Disable();
				return;
			}
		}

		// parachuting monkeys during free games
		if (FeatureActive && GameType == TGameType.kFreeGames && parachuteMonkey) {
			playParachuteSound = true;
			parachuteMonkey = false;

			// create up to four monkeys
			jumpingMonkey[0] = jumpingMonkey[1] = jumpingMonkey[2] = jumpingMonkey[3] = null;

			int id = 0;

			boolean monkey = false;
			for (int i = 0; i < reelSet.GetReelCount(); i++) {
				// Reel 2 never gets a monkey, and on six-reel sets reel 3 doesn't either. On five
				// reels this leaves reels 0, 1, 3 and 4.
				if (i != 2) {
					if (i != 3 || reelSet.GetReelCount() != 6) {
						if (SECore.RANDOM(100.0f) < ItemSize.monkeyAppearsOdds[ItemSize.PayLevel]) {
							monkeyJumpReel[id] = i;
							monkeyJumped[id] = false;
							jumpingMonkey[id] = new CSEImage(CSETexture.Get("graphics/monkey_appears.png"), 60, 53, false);
							SECore.AdoptChild(jumpingMonkey[id]);

							// With a reel set 1000 wide and 5 reels, reelWidth is 200. The
							// 100-wide monkey is then offset by 50 to centre it, and sits 94 above
							// the reel set.
							int reelWidth = ((ItemSize.ReelsetRect.x2 - ItemSize.ReelsetRect.x1) / reelSet.GetReelCount());

							jumpingMonkey[id].SetBounds((ItemSize.ReelsetRect.x1 + i * reelWidth + (reelWidth - 100) / 2), ItemSize.ReelsetRect.y1 - 94, 100, 100);
							jumpingMonkey[id].SetAnimation(true, false);
							jumpingMonkey[id].SetAnimationSpeed(ultraFastMode[CurrentPlayerID] ? 1.0f : 0.2f);
							id++;
							monkey = true;
						}
					}
				}
			}

			// Each slot is wired with a fixed index so that its callbacks act on that monkey only.
			if (jumpingMonkey[0] != null) {
				jumpingMonkey[0].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(0, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(0);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(0);
							}
						});
					}
				});
			}
			if (jumpingMonkey[1] != null) {
				jumpingMonkey[1].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(1, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(1);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(1);
							}
						});
					}
				});
			}
			if (jumpingMonkey[2] != null) {
				jumpingMonkey[2].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(2, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(2);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(2);
							}
						});
					}
				});
			}
			if (jumpingMonkey[3] != null) {
				jumpingMonkey[3].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(3, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(3);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(3);
							}
						});
					}
				});
			}

			if (monkey) {
				return;
			}
		}

		// check for jackpot symbols
		if (FeatureActive) {
			int jackCount = 0;
			for (int i = 0; i < reelSet.GetReelCount(); i++) {
				for (int j = 0; j < reelSet.GetVisibleSymbols(); j++) {
					if (reelSet.GetSymbolID(i, j) == 18) {
						jackCount++;
					}
				}
			}

			// Needs 4 jackpot symbols on 7-reel sets, otherwise 3.
			if (jackCount >= (reelCount[CurrentPlayerID] == 7 ? 4 : 3)) {
				//add jackpot triggers
				TRect jackpotCenter = new TRect(37, 37, 202, 176);
				for (int i = 0; i < reelSet.GetReelCount(); i++) {
					for (int j = 0; j < reelSet.GetVisibleSymbols(); j++) {
						if (reelSet.GetSymbolID(i, j) == 18) {
							reelSet.AddOverlay(i, j, jackpotOverlay, jackpotCenter, 0.25f, false, new SECore.CSEOverlayEvent() {

								@Override
								public void Process(int overlayID) {
									TriggerJackpot(overlayID);
								}
							}, false);
							ActivateShellGame = true;
						}
					}
				}

				//Stop timer until jackpot overlays are activated
				GameTimer.Disable();
			}
		}

		//now go through paylines and check for matches
		float CurrentWinnings = 0.0f;

		CanEnable = true;

		validPaylines.clear();

		for (int i = 0; i < reelSet.GetPaylineCount(); i++) {
			CSEReelSet.PaylineInfo info = reelSet.GetPaylineInfo(i);
			// The first null ends the scan, so later paylines are not counted.
			if (info == null) {
				break;
			}

			float f = info.PayAmount;
			// A line with any wildcard pays double, e.g. PayAmount 10 adds 20.
			CurrentWinnings += (((info.Wildcards > 0 ? 1 : 0) * 1) + 1) * f;

			if (info.PayAmount > 0) {
				validPaylines.add(i);
			}
		}

		//check non-payline winnings (for COINS)
		CurrentWinnings += reelSet.GetSymbolPayInfo(5);

		//add overlays for coins that are eligible for payout
		int coinCount = 0;

		for (int i = 0; i < reelSet.GetReelCount(); i++) {
			for (int j = 0; j < reelSet.GetVisibleSymbols(i); j++) {
				if (reelSet.GetSymbolID(i, j) == 5) {
					if (reelSet.IsReelItemAnimated(i, j)) {
						TRect coinCenter = new TRect(38, 36, 120, 105);
						reelSet.AddOverlay(i, j, coinOverlay2, coinCenter, 0.12f);
						coinCount++;
					}
				}
			}
		}

		// Needs 3 or more coins, or 4 or more on 7 reels. scatterBonus is indexed from 3 coins, so
		// 3 coins use index 0 and 4 use index 1.
		if (coinCount > (reelCount[CurrentPlayerID] == 7 ? 3 : 2) && FeatureActive) {
			TargetSpins = (int) (RemainingSpins + ItemSize.scatterBonus[ItemSize.PayLevel][coinCount - 3]);
			CSEAchievements.QueueAchievement(34);

			// The label shows RemainingSpins, not the new TargetSpins.
			FreeGamesLabel.SetCaption((float) ((float) RemainingSpins) + SECore.GET_STRING("freeGames"));
		}

		if (FeatureActive) {
			// The jackpot grows by a share of this spin's winnings and never passes MaxJackpot.
			JungleJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * CurrentWinnings;
			JungleJackpot = Math.min(ItemSize.MaxJackpot, JungleJackpot);

			Winnings.value += CurrentWinnings;
			// Records the running Winnings total, not only this spin's amount.
			LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID], Winnings.value);

		} else {
			Winnings.value += CurrentWinnings;
			LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID], Winnings.value);
		}

		CSEAchievements.CheckAchievements();

		// big win achievements
		if (Winnings.value >= 50000.0f) {
			CSEAchievements.QueueAchievement(27);
		}

		if (Winnings.value >= 250000.0f) {
			CSEAchievements.QueueAchievement(28);
		}

		if (Winnings.value >= 500000.0f) {
			CSEAchievements.QueueAchievement(29);
		}

		// games played achievements
		if (GamesPlayed[CurrentPlayerID] >= 1000) {
			CSEAchievements.QueueAchievement(31);
		}

		if (GamesPlayed[CurrentPlayerID] >= 5000) {
			CSEAchievements.QueueAchievement(32);
		}

		// Each threshold is checked on its own, so order does not matter. Every reached one is
		// queued again on each call.
		if (GamesPlayed[CurrentPlayerID] >= 2500) {
			CSEAchievements.QueueAchievement(33);
		}

		if (GamesPlayed[CurrentPlayerID] >= 20000) {
			CSEAchievements.QueueAchievement(26);
		}


		//change value on winnings counter
		if (winCounterOn[CurrentPlayerID]) {
			WinningsCounter.SetTargetValue(Winnings.value);
		} else {
			WinningsCounter.SetCurrentValue(Winnings.value);
		}

		// Gamble, roulette and blackjack are offered only outside the feature.
		if (Winnings.value > 0.0f && !FeatureActive) { //activate bonus buttons
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
			HighlightGamble();
			HighlightRoulette();
			HighlightBlackjack();
		}

		//check for special animations on valid reels
		if (validPaylines.size() != 0) {
			paylineFlashTime = TPlatform.GetInstance().Timer();
			currentPayline = 0;

			reelSet.AnimatePayline(validPaylines.get(0));

			// Payline buttons are indexed by payline number. The 25-line set is used when 25 lines
			// are active and the other set otherwise.
			if (ActivePaylines[CurrentPlayerID] == 25) {
				PaylineButtons[validPaylines.get(0)].SetFlashing(true);
			} else {
				PaylineButtons50[validPaylines.get(0)].SetFlashing(true);
			}

			//activate monkeys
			TRect monkeyCenter = new TRect(19, 16, 101, 84);

			for (int reelID = 0; reelID < reelSet.GetReelCount(); reelID++) {
				for (int i = 0; i < reelSet.GetVisibleSymbols(); i++) {
					// Animated monkey symbols (id 8) stop their own animation and get an overlay
					// instead.
					if (reelSet.GetSymbolID(reelID, i) == 8) {
						if (reelSet.IsReelItemAnimated(reelID, i)) {
							reelSet.SetReelItemAnimation(reelID, i, false);
							reelSet.AddOverlay(reelID, i, monkeyOverlay, monkeyCenter, 0.18f, false, null, true, 0, null);
						}
					}
				}
			}
		}

		boolean somethingChanged = false;

		for (int i = 0; i < reelSet.GetReelCount(); i++) {
			for (int j = 0; j < reelSet.GetVisibleSymbols(i); j++) {
				switch (reelSet.GetSymbolID(i, j)) {
					case 5:
						if (reelSet.IsReelItemAnimated(i, j)) {
							reelSet.HighlightSymbol(i, j);
							somethingChanged = true;
						}

						if (!ultraFastMode[CurrentPlayerID]) {
							if (AutoPlay) {
								reelSet.SetAnimationLoop(i, j, false);
							}
						}
						break;

					default:
						break;
				}
			}
		}

		// Full highlight only when no coin was highlighted and no payline paid.
		if (!somethingChanged) {
			if (validPaylines.size() == 0) {
				reelSet.FullHighlight();
			}
		}

		//play victory music here...
		if (!FeatureActive) {
			if (playWinMusic[CurrentPlayerID] && Winnings.value > 0.0f) {
				// The cast truncates the random value, so WinMusic needs an entry for each whole
				// number it can give.
				SESound.PlayMusic(WinMusic[(int) SECore.RANDOM(7.0f)]);
			}
		}

	}

}
