package com.zalravik.MonkeyMoney2;

import android.content.Context;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame {
	CSEFont VerdanaMed;

	// These are the main objects used to display the game graphics, reels and dialogs for menus etc
	CSELabel versionLabel = null;			// Displays the current version of the game
	CSEReelSet reelSet = null;				// An instance of the slot reel set
	CSEImage MenuFrame = null;				// The background image of the menu.

	CSEDialog MenuLogoRays = null;			// These are for the logo sparkle that appears on the main menu
	CSEImage MenuMonkey = null;				// Pop-out monkey head on the main menu
	CSEImage MenuHippo = null;			
	CSEImage MenuRabbit = null;			

	CSEDialog MenuButtons = null;			// A CSEDialog that contains the menu buttons
	
	CSEButton playButton = null;			// Play Button on the main menu
	CSEButton optionsButton = null;			// Options button on the main menu

	CSEButton highScoresButton = null;		// High Scores button on the main menu
	CSEButton helpButton = null;			// Help button on the main menu
	CSEButton paytableButton = null;		// Paytable button on the main menu

	// Window objects
	CSEDialog RouletteDialog = null;		// Roulette minigame dialog
	CSEDialog DoubleUpDialog = null;		// Double-Up game dialog
	CSEDialog BlackjackDialog = null;		// Blackjack minigame dialog

	CSEDialog OptionsScreen = null;			// This dialog appears when you click the "Options" button on the Main Menu
	CSEDialog PaytableDialog = null;

	CSETimer MainMenuTimer = null;			// A timer that keeps the main menu active

	CSESlider MusicVolume = null;			// These CSESliders control the sound and music volume
	CSESlider SoundVolume = null;

	// These CSECheckBox objects control the options for payout levels, max-cash on/off, display of the win counter, and the number of reels.
	CSECheckBox LowPayout = null;			// Checkbox to turn on low payouts
	CSECheckBox MediumPayout = null;		// Checkbox to turn on med payouts
	CSECheckBox DreamPayout = null;			// Checkbox to turn on dream payouts
	CSECheckBox PlayMaxicash = null;		// Checkbox to turn max-cash on or off. 
	CSECheckBox WinCounterOn = null;		// Checkbox to turn the win counter on or off
	CSECheckBox Play5Reel = null;			// Should we play the 5 Reel version of the game
	CSECheckBox Play6Reel = null;			// Should we play the 6 Reel version of the game
	CSECheckBox Play6x4 = null;				// Should we play the 6 x 4 version of the game
	CSEImage Play6x4Locked = null;			// This image will be disabled once you earn 10 or more achievements
	CSEImage DreamPayoutLocked = null;		// This image will be disabled once you earn 5 or more achievements

	// For saving and loading this information from the player's storage, we have one of each field.
	// this gives us 10 different named user slots. If the data file doesn't exist we assume all of them are set to defaults.
	int CurrentPlayerID = 0;
	boolean[] fullScreen = FULL_TRUE();
	boolean[] ultraFastMode = FULL_FALSE();
	boolean[] playGeneralSounds = FULL_TRUE();
	boolean[] playWinMusic = FULL_TRUE();
	boolean[] playFeatureMusic = FULL_TRUE();
	boolean[] playVoiceovers = FULL_TRUE();
	boolean[] playScatterLand = FULL_TRUE();
	boolean[] winCounterOn = FULL_TRUE();
	boolean[] autoplayOffAfterFeature = FULL_TRUE();
	/**
	 * One slot per player, indexed by CurrentPlayerID, which must stay within 0 to 9. A value of 5
	 * or 6 selects that many reels and 7 selects the 6 x 4 layout, as SetOptionScreenValues reads
	 * it.
	 */
	int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	int[] soundVolume = { 75, 75, 75, 75, 75, 75, 75, 75, 75, 75 };
	int[] musicVolume = { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55 };
	int[] FeatureTimerInterval = { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60 };
	String[] PlayerName = new String[10];
	int[] ActivePaylines = { 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };
	boolean[] playMaxiCash = FULL_TRUE();
	boolean[] playMaxiCashOnline = FULL_FALSE();
	long[] achievedState = FULL_ZERO_LONG();

	float[] BetAmount = FULL_ZERO();

	boolean FeatureActive = false;				// keeps track of whether or not the feature is active.
	boolean ActivateShellGame = false;
	
	/**
	 * Registered in AddMenuRocks as a repeating per-frame global event, so Process runs once every
	 * SECore.FRAME_DELAY while registered.
	 */
	public static class AddTextSparkle extends SECore.CSEEvent {
		public void Process() {
			m.mAddTextSparkle();
		}
	};

	/**
	 * Caps the current bet at the new pay level's maximum, then reapplies reel limits. The reel
	 * limits are only touched when the main menu timer is not adopted and no feature is running.
	 */
	void UpdatePayoutSettings() {
		BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
		if (!SECore.IsChild(MainMenuTimer)) {
			BetChangeCheck();
			if (!FeatureActive) {
				// One trailing limit per reel: five values for a five-reel set, six for any other
				// count.
				if (reelSet.GetReelCount() == 5) {
					reelSet.SetSymbolMaxShowsOnReels(5, 5, ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], 1, 1);
				} else {
					reelSet.SetSymbolMaxShowsOnReels(5, 6, ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], 1, 1, 1);
				}
				reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
			}
		}
	}

	void LowPayoutOnClick() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ItemSize.PayLevel = 0;
		LowPayout.SetChecked(true);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		UpdatePayoutSettings();
	}
	
	void MediumPayoutOnClick() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ItemSize.PayLevel = 1;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(true);
		DreamPayout.SetChecked(false);
		UpdatePayoutSettings();
	}


	/**
	 * Does nothing below 5 achievements, the same threshold that disables DreamPayoutLocked.
	 */
	void DreamPayoutOnClick() {
		if (CSEAchievements.GetAchievementsWon() >= 5) {
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ItemSize.PayLevel = 2;
			LowPayout.SetChecked(false);
			MediumPayout.SetChecked(false);
			DreamPayout.SetChecked(true);
			UpdatePayoutSettings();
		}
	}
	
	/**
	 * Both overlays share one texture and are adopted after the options controls, so they draw
	 * over the checkboxes. The achievement thresholds are only checked here, so later achievements
	 * do not unlock an overlay until this runs again.
	 */
	void InitLockedOptions() {
		CSETexture locked = CSETexture.Get("graphics/options-item-locked.png");
		Play6x4Locked = new CSEImage(locked);
		Play6x4Locked.SetBounds(562, 272, 193, 73);
		DreamPayoutLocked = new CSEImage(locked);
		DreamPayoutLocked.SetBounds(562, 177, 193, 73);
		OptionsScreen.AdoptChild(Play6x4Locked);
		OptionsScreen.AdoptChild(DreamPayoutLocked);
		
		if (CSEAchievements.GetAchievementsWon() >= 5) {
			DreamPayoutLocked.Disable();
		}
		
		if (CSEAchievements.GetAchievementsWon() >= 10) {
			Play6x4Locked.Disable();
		}
		
	}

	void SetOptionScreenValues() {
		WinCounterOn.SetChecked(winCounterOn[CurrentPlayerID]);
		Play5Reel.SetChecked(reelCount[CurrentPlayerID] == 5);
		Play6Reel.SetChecked(reelCount[CurrentPlayerID] == 6);
		Play6x4.SetChecked(reelCount[CurrentPlayerID] == 7);
		PlayMaxicash.SetChecked(playMaxiCash[CurrentPlayerID]);

		if (FeatureActive) {
			Play5Reel.Disable();
			Play6Reel.Disable();
		} else {
			Play5Reel.Enable();
			Play6Reel.Enable();
		}

		MusicVolume.SetPosition(musicVolume[CurrentPlayerID]);
		SoundVolume.SetPosition(soundVolume[CurrentPlayerID]);
		// All three are cleared first, so a PayLevel outside 0 to 2 leaves none checked.
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		switch (ItemSize.PayLevel) {
			case 0: LowPayout.SetChecked(true); break;
			case 1: MediumPayout.SetChecked(true); break;
			case 2: DreamPayout.SetChecked(true); break;
			default:
				break;
		}
	}
	
	// Load the options data from the filesystem. If no file can be found, the defaults are kept.
	void LoadOptionsData()
	{
		// Names are reset even when no file exists, so every slot always has a name before saving.
		for (int k = 0; k < 10; k++) {
			PlayerName[k] = "Player";
		}

		TXmlNode root = new TXmlNode();
		if (root.ParseGameFile("mm2b-options.xml") == true) {
			TXmlNode options = root.GetChild("xml");
			if (options != null) {
				options.ResetChildren();
				int playerID = 0;
				// At most 10 player entries are read. Children with other names are skipped
				// without using a slot, and missing entries keep their defaults.
				while (playerID < 10) {
					TXmlNode child = options.GetNextChild();
					if (child == null) break;
					if (child.GetName() == "player") {
						PlayerName[playerID] = child.GetAttribute("name");
						// Every attribute must be present and numeric. Integer.valueOf throws
						// NumberFormatException otherwise, which leaves earlier slots updated and
						// later ones at their defaults.
						reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
						soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
						musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
						FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));
						fullScreen[playerID] = Integer.valueOf(child.GetAttribute("fullScreen")) == 1;
						ultraFastMode[playerID] = Integer.valueOf(child.GetAttribute("ultraFast")) == 1;
						playGeneralSounds[playerID] = Integer.valueOf(child.GetAttribute("generalSounds")) == 1;
						playWinMusic[playerID] = Integer.valueOf(child.GetAttribute("winMusic")) == 1;
						playFeatureMusic[playerID] = Integer.valueOf(child.GetAttribute("featureMusic")) == 1;
						playVoiceovers[playerID] = Integer.valueOf(child.GetAttribute("voiceovers")) == 1;
						playScatterLand[playerID] = Integer.valueOf(child.GetAttribute("scatterLand")) == 1;
						winCounterOn[playerID] = Integer.valueOf(child.GetAttribute("winCounter")) == 1;
						autoplayOffAfterFeature[playerID] = Integer.valueOf(child.GetAttribute("autoplayAfterFeature")) == 1;
						// PayLevel is a single shared value, so the last player entry read decides
						// it for everyone.
						ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
						ActivePaylines[playerID] = Integer.valueOf(child.GetAttribute("activePaylines"));
						playMaxiCash[playerID] = Integer.valueOf(child.GetAttribute("maxiCash")) == 1;
						playMaxiCashOnline[playerID] = Integer.valueOf(child.GetAttribute("maxiCashOnline")) == 1;
						achievedState[playerID] = Long.valueOf(child.GetAttribute("achieved"));
						playerID++;
					}
				}
				// Sound and music are enabled only when the file parsed and had an xml node.
				SESound.EnableSounds(true);
				SESound.EnableMusic(true);
				return;
			}
		}
	}

	// Save the options data to the filesystem. For each player, the name, sound/music volumes, # of reels, feature timer interval and the other settings are saved.
	void SaveOptionsData() {
		TXmlNode options = new TXmlNode();
		// Only the current player's achievements are refreshed from CSEAchievements. The other
		// slots write back what was loaded.
		achievedState[CurrentPlayerID] = CSEAchievements.GetAchievementsState();
		for (int playerID = 0; playerID < 10; playerID++) {
			TXmlNode child = options.CreateChild("player");
			child.SetAttribute("name", PlayerName[playerID]);
			child.SetAttribute("reels", String.valueOf(reelCount[playerID]));
			child.SetAttribute("sound", String.valueOf(soundVolume[playerID]));
			child.SetAttribute("music", String.valueOf(musicVolume[playerID]));
			child.SetAttribute("autoplayTimer", String.valueOf(FeatureTimerInterval[playerID]));
			child.SetAttribute("fullScreen", fullScreen[playerID] ? "1" : "0");
			child.SetAttribute("ultraFast", ultraFastMode[playerID] ? "1" : "0");
			child.SetAttribute("generalSounds", playGeneralSounds[playerID] ? "1" : "0");
			child.SetAttribute("winMusic", playWinMusic[playerID] ? "1" : "0");
			child.SetAttribute("featureMusic", playFeatureMusic[playerID] ? "1" : "0");
			child.SetAttribute("voiceovers", playVoiceovers[playerID] ? "1" : "0");
			child.SetAttribute("scatterLand", playScatterLand[playerID] ? "1" : "0");
			child.SetAttribute("winCounter", winCounterOn[playerID] ? "1" : "0");
			child.SetAttribute("autoplayAfterFeature", autoplayOffAfterFeature[playerID] ? "1" : "0");
			// The same shared PayLevel is written into every player entry.
			child.SetAttribute("payLevel", String.valueOf(ItemSize.PayLevel));
			child.SetAttribute("activePaylines", String.valueOf(ActivePaylines[playerID]));
			child.SetAttribute("maxiCash", playMaxiCash[playerID] ? "1" : "0");
			child.SetAttribute("maxiCashOnline", playMaxiCashOnline[playerID] ? "1" : "0");
			child.SetAttribute("achieved", String.valueOf(achievedState[playerID]));
		}

		// Writes to the same file name that LoadOptionsData parses. On any exception the error is
		// logged and the file may be partly written or missing.
		try {
			FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput("mm2b-options.xml", Context.MODE_PRIVATE);
			PrintWriter f = new PrintWriter(stream);
			f.write(options.AsString());
			f.close();
			stream.close();
		} catch (Exception e) {
			AppDelegate.LogMessage("Couldn't save options data");
			AppDelegate.LogError(e.getMessage());
		}
	}

	void TriggerFeature() {
		ActivateShellGame = true;
	}

	// Close the activity and leave the game
	void ExitGame() {
		AppDelegate.GetInstance().finish();
	}

	
	// Destroys the given window unless it is one of the windows that stay in memory.
	void RemoveWindow(TWindow window, Object screen) {
		// Each listed window is kept only while it is currently adopted. Once removed from SECore
		// it falls through and is destroyed.
		if (SECore.IsChild(RouletteDialog) && RouletteDialog.Equals(window)) {
			// Keep the roulette dialog in memory if it is the window we're trying to remove
		} else if (SECore.IsChild(DoubleUpDialog) && DoubleUpDialog.Equals(window)) {
			// Keep the double-up dialog in memory if it is the current window we're trying to remove
		} else if (SECore.IsChild(BlackjackDialog) && BlackjackDialog.Equals(window)) {
			// Keep the blackjack dialog in memory if it is the current window we're trying to remove

		} else if (SECore.IsChild(PaytableDialog) && PaytableDialog.Equals(window)) {
			// Keep the paytable dialog in memory if it is the current window we're trying to remove
		} else if (SECore.IsChild(reelSet) && reelSet.Equals(window)) {
			// Keep the reel set in memory if it is the current window we're trying to remove
		} else if (SECore.GlobalTimer.Equals(window)) {
			// Keep the global timer in memory if it is the current window we're trying to remove.
		} else {
			SECore.DestroyGameWindow(window);
		}
	}

	void AddMenuButtons() {
		playButton = new CSEButton();
		playButton.SetBounds(523, 247, 151, 46);
		playButton.SetonClick(new SECore.CSEEvent() { @Override
															public void Process() {
			SlotsGame.this.PlayClick();
		}
	});
		optionsButton = new CSEButton();
		optionsButton.SetBounds(514, 315, 171, 44);
		optionsButton.SetonClick(new SECore.CSEEvent() {	@Override
															public void Process() {
			SlotsGame.this.OptionsClick();
		}
	});
		highScoresButton = new CSEButton();
		highScoresButton.SetBounds(495, 368, 217, 43);
		highScoresButton.SetonClick(new SECore.CSEEvent() {	@Override
															public void Process() {
			SlotsGame.this.HighScoresClick();
		}
	});
		paytableButton = new CSEButton();
		paytableButton.SetBounds(488, 426, 224, 48);
		// Clicking this button runs TriggerAchievements.
		paytableButton.SetonClick(new SECore.CSEEvent() {	@Override
															public void Process() {
			SlotsGame.this.TriggerAchievements();
		}
	});

		helpButton = new CSEButton();
		helpButton.SetBounds(502, 487, 196, 46);
		helpButton.SetonClick(new SECore.CSEEvent() {	@Override
														public void Process() {
			SlotsGame.this.HelpClick();
		}
	});

		// If creating the label throws an Error, the menu still builds without a version label.
		try {
			versionLabel = new CSELabel("");
			versionLabel.SetFont(VerdanaMed, 26);
			versionLabel.SetBounds(20.0f, SECoreRendering.GetScreenWidth() - 40.0f, 100.0f, 32.0f);
			versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
			versionLabel.SetCaption("9.94");
			SECore.AdoptChild(versionLabel);
		} catch (Error e) {
			versionLabel = null;
		}

		SECore.AdoptChild(playButton, true);
		SECore.AdoptChild(optionsButton, true);
		SECore.AdoptChild(highScoresButton, true);
		SECore.AdoptChild(helpButton, true);
		SECore.AdoptChild(paytableButton, true);
	}
	
	// Plays the hippo animation backwards to close its mouth
	void ReverseHippoAnim() {
		if (playGeneralSounds[CurrentPlayerID]) {
			SESound.PlaySoundFX("sounds/hippoclosemouth.ogg");
		}
		// Negating the speed plays the same frames backwards. mAddTextSparkle sets it back to a
		// positive 0.125 before the next open, so the sign never accumulates.
		MenuHippo.SetAnimationSpeed(-MenuHippo.GetAnimationSpeed());
		MenuHippo.SetAnimation(true, false, false);
		// Clearing the handler stops the closing animation from reopening the mouth.
		MenuHippo.SetOnAnimationEnd(null);
	}

	void RemoveMenuRabbit() {
		SECore.DestroyGameWindow(MenuRabbit);
		MenuRabbit = null;
	}

	/**
	 * After the reversed animation ends, the rabbit is destroyed and nulled, which lets
	 * AddMenuRabbit create a new one.
	 */
	void ReverseMenuRabbit() {
		MenuRabbit.SetAnimationSpeed(-MenuRabbit.GetAnimationSpeed());
		MenuRabbit.SetOnAnimationEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.RemoveMenuRabbit();
			}
		});
		MenuRabbit.SetAnimation(true, false, false);
	}

	void AddMenuRabbit() {
		// Does nothing while a rabbit already exists, so at most one is on screen.
		if (MenuRabbit == null) {
			MenuRabbit = new CSEImage(CSETexture.Get("graphics/menurabbit.png"), 95, 151);
			MenuRabbit.SetBounds(306, 309, 159, 284);
			SECore.AdoptChild(MenuRabbit);
			MenuButtons.AdoptChild(MenuRabbit);
			MenuRabbit.SetAnimation(true, false);
			MenuRabbit.SetOnAnimationEnd(new SECore.CSEEvent() {
				@Override
				public void Process() {
					SlotsGame.this.ReverseMenuRabbit();
				}
			});
			MenuRabbit.SetAnimationSpeed(0.17f);
		}
	}
	
	// Called every frame on the main menu; randomly starts the logo sparkle and the menu animations
	void mAddTextSparkle() {
		// Each effect has a 1 in 1000 chance per call. At 60 calls a second, that averages one
		// start about every 1000 / 60 ≈ 17 seconds.
		if (SECore.RANDOM(1000.0f) < 1.0f) {
			// The sparkle restarts only when fully faded out. This relies on HideTextSparkle
			// fading to exactly 0.01f, so the two values must stay equal.
			if (MenuLogoRays.GetAlpha() == 0.01f) {
				MenuLogoRays.FadeIn(0.99f);
				MenuLogoRays.SetOnFadeEnd(new SECore.CSEEvent() {
					@Override
					public void Process() {
						SlotsGame.this.HideTextSparkle();
					}
				});
			}
		}

		if (SECore.RANDOM(1000.0f) < 1.0f) {
			// Skips the start while an animation is running, so it is never restarted mid-play.
			if (!MenuMonkey.IsAnimated()) {
				MenuMonkey.SetAnimation(true, false);
			}
		}
		if (SECore.RANDOM(1000.0f) < 1.0f) {
			if (!MenuHippo.IsAnimated()) {
				if (playGeneralSounds[CurrentPlayerID]) {
					SESound.PlaySoundFX("sounds/hippoopenmouth.ogg");
				}
				MenuHippo.SetAnimationSpeed(0.125f);
				MenuHippo.SetOnAnimationEnd(new SECore.CSEEvent() {
					@Override
					public void Process() {
						SlotsGame.this.ReverseHippoAnim();
					}
				});
	
				MenuHippo.SetAnimation(true, false, false);
			}
		}
		
		if (SECore.RANDOM(1000.0f) < 1.0f) {
			AddMenuRabbit();
		}

	}

	void HideTextSparkle() {
		MenuLogoRays.FadeOut(0.01f);
		// Cleared so the end of the fade-out does not call this method again.
		MenuLogoRays.SetOnFadeEnd(null);
	}
	
	CSEImage splash2;
	void CloseSplash2() {
		// The opacity is cleared before destruction, and the main menu timer resumes now that the
		// splash is gone.
		splash2.SetOpaque(false);
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}

	void ShowSplash2() {
		splash2 = SECore.CREATE_GAME_WINDOW("splash2", new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")), true);
		splash2.SetBounds(0, 0, 800, 600);
		splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.CloseSplash2();
			}
		});
		splash2.SetOpaque(true);
		// The main menu timer stays paused until the hotspot in ItemSize.splash2Rect closes the
		// splash.
		MainMenuTimer.Disable();
	}

	void AddMenuRocks() {
		MenuButtons = new CSEDialog();
		SECore.AdoptChild(MenuButtons);
		CSEImage MenuButtonsImg = new CSEImage(CSETexture.Get("graphics/menubuttons.png"));
		MenuButtonsImg.SetBounds(415, 178, 372, 423);
		MenuButtons.AdoptChild(MenuButtonsImg);
		MenuButtons.FadeIn();
		MenuButtons.SetFadeSpeed(0.02f);
		
		 // Brought to front after the rocks dialog is adopted, so the frame draws above it.
		 MenuFrame.BringToFront();
		 AddMenuButtons();
		 MenuLogoRays.SetFadeSpeed(0.02f);
		 MenuLogoRays.FadeIn();
		 MenuLogoRays.SetOnFadeEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.HideTextSparkle();
			}
		});
		 
		MenuMonkey.SetAnimationSpeed(0.15f);
		MenuMonkey.SetAnimation(true, false);
		AddMenuRabbit();
		// Registered with repeat on, so mAddTextSparkle keeps firing every frame from now on.
		SECore.RegisterGlobalEvent(new SECore.FncPointer<AddTextSparkle>() {}.GetInstance(), SECore.FRAME_DELAY, true);
	}
}
