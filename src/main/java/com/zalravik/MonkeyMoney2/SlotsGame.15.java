package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;

public class SlotsGame {



	// Engine related elements
	CSEFont VerdanaMed;


	// Main menu elements
	CSEReelSet reelSet = null;

	CSEImage MenuWater = null;
	CSEImage MenuLogo = null;
	CSEImage MenuHippo = null;

	CSEButton spinButton = null;

	CSEDialog HighScores = null;

	CSESlicedDialog RulesDialog = null;
	CSEDialog RouletteDialog = null;

	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEDialog OptionsScreen = null;
	CSESlicedDialog CreditsScreen = null;
	CSEDialog StatsScreen = null;

	// Stats elements
	CSELabel BetLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSECounter JackpotLabel = null;

	CSETimer GameTimer = null;

	// Options
	int CurrentPlayerID = 0;

	boolean []ultraFastMode = FULL_FALSE();
	boolean []playGeneralSounds = FULL_TRUE();
	boolean []winCounterOn = FULL_TRUE();
	/**
	 * Indexed by CurrentPlayerID, like the option arrays above.
	 */
	float []BetAmount = FULL_ZERO(); // so we can have different bet amounts for every user
	boolean AutoPlay = false;

	boolean AutoClick = false;
	long AutoClickStart = 0;

	boolean ActivateFeature = false;
	boolean ActivateScratchFeature = false;
	boolean FeatureActive = false;
	boolean NewScore = false;
	boolean CanEnable = false;

	// BEGIN FIND MONKEYS gameplay

	boolean ActivateShellGame = false;

	// END FIND MONKEYS gameplay


	// BEGIN MONKENO gameplay

	boolean ActivateMonkeno = false;

	// END MONKENO gameplay


	boolean manualHighScores = false;
	boolean canShowHighscores = true;


	public enum TGameType
	{
		kRegularGames,
		kFreeGames,
		kToucanFeature
	}
	TGameType GameType = TGameType.kRegularGames;

	float RemainingSpins = 0;
	/**
	 * -1 means no free spins are waiting to be counted up.
	 */
	int TargetSpins = -1;

	boolean PlayBell = true;


	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
	float PrevWinnings = 0;
	float WinMultiplier = 1.0f;




	CSETimer CreditsTimer;


	int NamesCount[];
	int CategoryCount;
	int CurrentCategory;
	int CurrentName;

	float JungleJackpot;





	/**==============================================================================
	 * F R E E   G A M E S
	 * ============================================================================*/


	CSEImage toucanBonuses[][];
	int toucanPosX[];
	int toucanPosY[];
	boolean canSelectToucan;
	int consecutiveToucans;
	CSEButton keepWinBtn;
	CSETileDialog toucanDoubleDialog;
	CSEDialog toucanGlow;
	CSECounter toucanWins;
	void SelectToucan(final int IDx,final int IDy)
	{
		// Cleared at once so only one toucan can be picked per round, even though every toucan
		// still has a hotspot.
		if (canSelectToucan)
		{
			keepWinBtn.SetActive(false);
			canSelectToucan = false;

			toucanBonuses[IDx][IDy].ClearHotspots();
			toucanBonuses[IDx][IDy].SetAnimation(true,false);
			toucanBonuses[IDx][IDy].SetAnimationSpeed(0.25f);

			toucanBonuses[IDx][IDy].GetAnimation().SetFrameBlending(false);

			// Initial sequence
			if (playGeneralSounds[CurrentPlayerID])
			{
				SESound.PlaySoundFX("sounds/toucanclick.ogg");
			}


			// A roll above the PayLevel's toucanDoubleOdds loses, so a higher odds value means
			// more doubles. The result only takes effect when this toucan's animation ends.
			if (SECore.RANDOM(100.0f) > ItemSize.toucanDoubleOdds[ItemSize.PayLevel])
			{
				toucanBonuses[IDx][IDy].SetGraphic(CSETexture.Get("graphics/bird-complete.png"),120,106);
				toucanBonuses[IDx][IDy].SetOnAnimationEnd(new SECore.CSEEvent()
				{
					@Override
					public void Process()
					{

						ToucanDoubleLost();
					}
				});
				toucanBonuses[IDx][IDy].BringToFront();
			}
			else
			{
				// Set to winning toucan
				toucanBonuses[IDx][IDy].SetOnAnimationEnd(new SECore.CSEEvent()
				{
					@Override
					public void Process()
					{

						AwardToucanDouble();

					}
				});
			}
		}
	}
	void DarkenToucanGlow()
	{
		toucanGlow.FadeOut(0);
	}
	void ActivateToucanHotspots()
	{

		// The keep-winnings button stays inactive until the toucans can be clicked.
		keepWinBtn.SetActive();

		// Same rectangle for every toucan, in the image's own coordinates.
		TRect toucanCenter = new TRect(31,35,169,166);

		toucanBonuses[0][0].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 0);
			}
		});

		toucanBonuses[0][1].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 1);
			}
		});

		toucanBonuses[0][2].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 2);
			}
		});

		toucanBonuses[0][3].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 3);
			}
		});

		toucanBonuses[1][0].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 0);
			}
		});

		toucanBonuses[1][1].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 1);
			}
		});

		toucanBonuses[1][2].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 2);
			}
		});

		toucanBonuses[1][3].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 3);
			}
		});

		toucanBonuses[2][0].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 0);
			}
		});

		toucanBonuses[2][1].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 1);
			}
		});

		toucanBonuses[2][2].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 2);
			}
		});

		toucanBonuses[2][3].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 3);
			}
		});

		consecutiveToucans = 0;

	}
	void AnimateToucans()
	{
		// Cleared so later transitions of the dialog don't restart the animation.
		toucanDoubleDialog.SetOnTransitionEnd(null);

		for (int i=0;i<3;++i)
		{
			for (int j=0;j<4;++j)
			{
				// A negative speed runs the animation backwards from the frame set in
				// StartToucanDoubleFeature.
				toucanBonuses[i][j].SetAnimationSpeed(-0.1f);
				toucanBonuses[i][j].SetAnimation(true, false, false);
				toucanBonuses[i][j].GetAnimation().SetFrameBlending(true, false);
			}
		}

		// All toucans share the same start frame and speed, so the end of [0][0] stands for the
		// whole grid.
		toucanBonuses[0][0].SetOnAnimationEnd(new SECore.CSEEvent()
		{	@Override
		public void Process()
		{
			ActivateToucanHotspots();
		}
		});

		// Darken the title glow after a short delay
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				DarkenToucanGlow();
			}
		}, 500,false);

		canSelectToucan = true;


	}
	void StartToucanDoubleFeature()
	{
		// Stops GameTimerTick while the toucan screen owns the play.
		GameTimer.Disable();

		reelSet.FullHighlight();
		reelSet.DeleteAllOverlays();

		toucanDoubleDialog = SECore.CREATE_GAME_WINDOW("toucanDoubleDialog",new CSETileDialog(),true);
		toucanDoubleDialog.SetBounds(0,0,800,600);


		CSEImage back = new CSEImage(CSETexture.Get("graphics/toucan-bg.jpg"),0,0,false);
		back.SetBounds(0, 0, 800, 600);

		keepWinBtn = new CSEButton(CSETexture.Get("graphics/button-keep-winnings.png"));
		keepWinBtn.GetImageSet().SetPatternHeight(24);
		keepWinBtn.SetDisabledID(2);
		keepWinBtn.SetNormalID(0);
		keepWinBtn.SetMouseoverID(0);
		keepWinBtn.SetMousedownID(1);
		keepWinBtn.SetActive(false);
		keepWinBtn.SetonClick(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				HideToucanDouble();
			}
		});
		keepWinBtn.SetBounds(653,77,122,44);


		toucanDoubleDialog.AdoptChild(back);


		// Glow image
		toucanGlow = new CSEDialog();
		toucanGlow.SetBounds(44,1,734,151);
		toucanDoubleDialog.AdoptChild(toucanGlow);

		CSEImage glowBack = new CSEImage(CSETexture.Get("graphics/toucanbg-titlegold.png"),0,0,false);
		glowBack.SetBounds(0,0,734,151);
		toucanGlow.AdoptChild(glowBack);
		toucanGlow.SetAutoDelete(false);
		toucanGlow.SetAlpha(0.1f);
		toucanGlow.SetFadeSpeed(ItemSize.Dialog_FadeSpeed);
		toucanGlow.FadeIn();


		CSETexture toucanWon = CSETexture.Get("graphics/bird-won.png");
		for (int i=0;i<3;++i)
		{
			for (int j=0;j<4;++j)
			{
				toucanBonuses[i][j] = new CSEImage(toucanWon,120,106,true);
				toucanDoubleDialog.AdoptChild(toucanBonuses[i][j]);
				// toucanPosX is indexed by column (4 entries) and toucanPosY by row (3 entries).
				// toucanBonuses must already be a 3x4 array.
				toucanBonuses[i][j].SetBounds(toucanPosX[j], toucanPosY[i], 200, 200);
				// Start on frame 5; AnimateToucans then plays the frames backwards.
				toucanBonuses[i][j].SetCurrentFrame(5);
			}
		}

		// Re-adopts the rows from the bottom row up so that, where their 200x200 bounds overlap,
		// the rows stack in this order.
		for (int i=2;i>=0;--i)
		{
			for (int j=0;j<4;++j)
			{
				toucanDoubleDialog.AdoptChild(toucanBonuses[i][j]);
			}
		}

		//add the Counter
		toucanWins = new CSECounter(true);
		toucanWins.SetBoundsRect(634, 27, 786, 71);
		toucanWins.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		toucanWins.SetFont(VerdanaMed);
		toucanWins.SetFontSize(24);
		// The counter starts at the winnings being gambled.
		toucanWins.SetCurrentValue(Winnings.value);
		toucanDoubleDialog.AdoptChild(toucanWins);


		toucanDoubleDialog.AdoptChild(keepWinBtn);
		toucanDoubleDialog.PopIn();
		toucanDoubleDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				AnimateToucans();
			}
		});
	}


	/**==============================================================================
	 * G A M E   L O G I C
	 * ============================================================================*/

	// When the game timer elapses
	void GameTimerTick()
	{
		if (GameTimer != null)
		{
			if (!reelSet.Running())
			{
				// Only one event is started per tick: jackpot first, then the features in this
				// order. Each flag is cleared before its start so it fires once.
				if (!FeatureActive && JackpotWeb.JackpotAwarded() >= 0)
				{
					TriggerMaxiCash();
					return;
				}

				if (ActivateFeature)
				{
					ActivateFeature = false;
					InitializeFeature();
					return;
				}
				if (ActivateScratchFeature)
				{
					ActivateScratchFeature = false;
					TriggerScratchFeature();
					return;
				}

				// BEGIN FIND MONKEYS gameplay
				if (ActivateShellGame)
				{
					ActivateShellGame = false;
					InitializeShellGame();
					return;
				}
				// END FIND MONKEYS gameplay


				// BEGIN MONKENO...!!! gameplay
				if (ActivateMonkeno)
				{
					ActivateMonkeno = false;
					TriggerMonkenoFeature();
					return;
				}
				// END MONKENO...!!! gameplay

				if (!FeatureActive && NewScore && !DoubleUpDialog.IsEnabled() && !RouletteDialog.IsEnabled() && !BlackjackDialog.IsEnabled())
				{
					NewScore = false;
					UpdateHighScores();
				}
			}


			// TargetSpins is -1 when no free spins are being added. Otherwise the count rises by
			// 0.01 per tick. For example, 0 to 10 spins takes about 1000 ticks, and the bell plays
			// once per count-up.
			if (FeatureActive && RemainingSpins < TargetSpins)
			{
				if (PlayBell)
				{
					PlayBell = false;

					SESound.PlaySoundFX("sounds/bell.ogg");
				}
				RemainingSpins += 0.01f;
				FreeGamesLabel.SetCaption(RemainingSpins+SECore.GET_STRING("freeGames"));
				if (RemainingSpins >= TargetSpins)
				{
					TargetSpins = -1;
					PlayBell = true;
				}
			}
			else
			{
				UpdateStats();

				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);


				// Only after all free spins are used and the reels have stopped. Free games lead
				// into the toucan double and skip the rest of this tick. The toucan feature ends
				// the feature.
				if (FeatureActive && (int)RemainingSpins <= 0 && !reelSet.Running())
				{
					if (CanEnable == true)
					{
						if (GameType == TGameType.kFreeGames)
						{
							StartToucanDoubleFeature();
							return;
						}
						else if (GameType == TGameType.kToucanFeature)
						{
							DeactivateFeature();
						}
					}
				}

				if (FeatureActive)
				{
					String caption = "";
					switch(GameType)
					{

					case kFreeGames:
						caption = ((int)RemainingSpins)+" "+SECore.GET_STRING("freeGames");
						break;
					default:
						break;
					}

					FreeGamesLabel.SetCaption(caption);
					MultiplierLabel.SetCaption(SECore.GET_STRING("wins")+" "+((int)(WinMultiplier)));

					if ((int)JungleJackpot != (int)JackpotLabel.GetTargetValue()) // need to animate?
					{
						// If the jackpot dropped, the counter restarts 100 below the new value,
						// floored at 0.
						if ((int)JungleJackpot < (int)JackpotLabel.GetTargetValue())
						{
							JackpotLabel.SetCurrentValue(Math.max(0, JungleJackpot - 100));
							JackpotLabel.SetTargetValue(JungleJackpot, 0.2f);
							JackpotLabel.SetAdaptive(false);
						}
						else
						{
							// The rate scales with the gap, so a gap of 200 gives 2.
							JackpotLabel.SetTargetValue(JungleJackpot, (JungleJackpot - JackpotLabel.GetCurrentValue())/100);
							JackpotLabel.SetAdaptive(false);
						}
					}
					// Adaptive mode returns once the counter has reached its target.
					if ((int)JackpotLabel.GetTargetValue() == (int)JackpotLabel.GetCurrentValue())
						JackpotLabel.SetAdaptive(true);
				}

				PrevWinnings = Winnings.value;

				// A zero win is set directly rather than animated.
				if (winCounterOn[CurrentPlayerID] && Winnings.value!=0)
				{
					WinningsCounter.SetTargetValue(Winnings.value,0.3f);
				}
				else
				{
					WinningsCounter.SetCurrentValue(Winnings.value);
				}

				AnimateNextPayline();

				if (CanEnable)
				{
					if (!spinButton.IsActive() && !reelSet.Running())
					{
						if (AutoPlay) // if auto-play is enabled
						{
							if (AutoClick) // if the auto-click is set
							{
								// The delay is compared against Timer() minus AutoClickStart.
								// 100000 keeps the spin waiting while the win counter is still
								// running. Once it settles, a later tick uses 500.
								long delay = 0;

								if (ultraFastMode[CurrentPlayerID])
								{
									delay = 200;
								}
								else if (winCounterOn[CurrentPlayerID])
								{
									if (WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue())
										delay = 100000;
									else
										delay = 500;
								}
								else
								{
									delay = 500;
								}

								if (TPlatform.GetInstance().Timer() - AutoClickStart > delay) // after some delay (which depends on whether we have win counter waits or not)
								{
									EnableButtons();
									SpinClick();
								}
							}
							else // if it isn't, set it
							{
								// The first idle tick only records the start time; a later tick
								// spins.
								AutoClick = true;
								AutoClickStart = TPlatform.GetInstance().Timer();
							}

						}
						else
						{
							// Manual play: the buttons are enabled once, then CanEnable is
							// cleared.
							EnableButtons();
							CanEnable = false;
						}
					}
				}

			}
		}
	}

	/**==============================================================================
	 * M A I N   M E N U
	 * ============================================================================*/

	CSEImage menuBackBuffer;
	CSEImage menuFrontBuffer;

	// Hide the credits screen
	void HideCreditsScreen()
	{

		// Reset first so the autoremove check in MainMenuTimerTick cannot fire again on the next
		// tick.
		CurrentCategory = 0;
		CurrentName = 0;

		CreditsScreen.PopOut();
		CreditsScreen.FadeBackground(0.5f,1);

		CreditsScreen = null;

		SECore.DestroyGameWindow(CreditsTimer);
		CreditsTimer = null;

		SECore.ResetActivityTimer();
	}
	void CloseCreditsClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		HideCreditsScreen();
	}
	// Screensaver
	void MainMenuTimerTick()
	{
		UpdateStats();

		// 60 seconds of inactivity
		if (SECore.GetTimeSinceLastActivity() >= 60000.f && !manualHighScores)
		{

			// Highscores alone turn into the credits. Finished credits just restart the inactivity
			// wait. With no dialog open, the highscores are shown.
			if (SECore.IsChild(HighScores) || SECore.IsChild(CreditsScreen) || SECore.IsChild(OptionsScreen) || SECore.IsChild(RulesDialog) || SECore.IsChild(StatsScreen))
			{
				// If there is some dialog
				if (!SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen))
				{

					HideHighScores();

					CreditsClick();

					SECore.ResetActivityTimer();

					return;
				}

				// The credits have reached the last name of the last category.
				if (CurrentCategory == CategoryCount-1 && CurrentName == NamesCount[CurrentCategory])
				{
					SECore.ResetActivityTimer();
					return;
				}

			}
			else
			{

				// Main menu (no dialog visible): show the highscores
				ShowHighScores();

				SECore.ResetActivityTimer();
				return;
			}



		}

		// Autoremove credits screens after the credits finish automatically
		if (CurrentCategory == CategoryCount-1 && CurrentName > 0 && CurrentName % 15 == 0)
		{
			if (SECore.GetTimeSinceLastActivity() >= 1000.0f)
				HideCreditsScreen();
		}





	}
	void HideMenuTransition()
	{
		SECore.DestroyGameWindow(menuBackBuffer);
		menuBackBuffer = null;

		SECore.DestroyGameWindow(menuFrontBuffer);
		menuFrontBuffer = null;

		// Highscores may be shown again once the transition buffers are gone.
		canShowHighscores = true;
	}
	void FadeToGameScreen()
	{
		// Snapshot the main menu, build the game screen and scale it in over the snapshot
		if (MenuLogo.GetCurrentTrajectoryStep()==0)
		{

			// The menu is captured before ShowGameScreen and the game screen after it. The two
			// snapshots then stand in for both screens during the transition.
			menuBackBuffer = new CSEImage(CSETexture.CreateBuffer());
			menuBackBuffer.CaptureScreen();

			ShowGameScreen();

			menuFrontBuffer = new CSEImage(CSETexture.CreateBuffer());
			menuFrontBuffer.CaptureScreen();


			// The menu images can go once they are in the snapshot.
			SECore.DestroyGameWindow(MenuHippo);
			MenuHippo = null;

			SECore.DestroyGameWindow(MenuWater);
			MenuWater = null;

			SECore.AdoptChild(menuBackBuffer);
			SECore.AdoptChild(menuFrontBuffer);

			menuBackBuffer.SetBounds(0, 0, 800, 600);
			// Grows from an 80x60 rect centred on the 800x600 screen (360+40=400, 270+30=300) to
			// full size, keeping the 4:3 shape.
			menuFrontBuffer.SetScaling(new TRect(360, 270, 80, 60), new TRect(0, 0, 800, 600), 40);
			menuFrontBuffer.SetOnTransformationEnd(new SECore.CSEEvent()
			{


				@Override
				public void Process()
				{
					HideMenuTransition();

				}
			});
			menuFrontBuffer.FadeIn();


		}
	}

}
