package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Main game logic/framework for Monkey Money 2.
 * 
 */
public class SlotsGame {
	CSEReelSet reelSet = null;
	CSEImage background = null;
	CSEImage MenuTrees = null;
	CSEImage MenuFrame = null;
	CSEImage MenuWater = null;
	CSEImage MenuLogo = null;
	CSEDialog MenuLogoRays = null;
	CSEImage MenuMonkey = null;
	CSEImage MenuHippo = null;
	
	TSound MenuWaterLoop = null;
	
	CSESlicedDialog SlicedDialog = null;
	
	CSEDialog HighScores = null;
	CSEDialog RouletteDialog = null;
	CSEDialog DoubleUpDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEDialog StatsScreen = null;
	CSEDialog ShortcutsScreen = null;
	CSEDialog PauseDialog = null;
	CSELabel PauseLabel = null;
	CSELabel PauseText = null;
	CSEImage PauseBack = null;
	
	CSEPaytable Paytable = null;
	CSEDialog PaytableDialog = null;
	CSEImage GameLogo = null;
	CSEImage LoadingBar = null;
	CSEDouble DoubleUp = null;
	CSERealRoulette Roulette = null;
	CSEFont VerdanaMed;
	CSELabel MultiplierLabel = null;
	
	CSETimer GameTimer = null;
	CSETimer MainMenuTimer = null;
	
	// Variables for game bookkeeping
	int CurrentPlayerID = 0;
	/**
	 * Each per-player array is indexed by CurrentPlayerID.
	 */
	boolean[] playVoiceovers = FULL_TRUE();
	float[] SessionWins = FULL_ZERO();
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
	long CurrentFeatureSpins;
	boolean ActivateFeature = false;
	boolean ActivateScratchFeature = false;
	boolean FeatureActive = false;
	boolean ActivateShellGame = false;
	boolean ActivateMonkeno = false;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0);
	
	CSEAnimation monkeyOverlay;
	CSEAnimation coinOverlay1;
	CSEAnimation coinOverlay2;
	CSEAnimation coinOverlay3;
	CSEAnimation hatOverlay;
	CSEAnimation jackpotOverlay;
	CSEAnimation catapultOverlay;
	CSEAnimation catapultX2;
	CSETexture monkeyJumpAnim;
	
	/**
	 * This is the divisor in OnRouletteWin's win ratio.
	 */
	float oldWins;
	
	int doubleUpWon;
	
	Vector<Integer> validPaylines;
	
	boolean StartupSlices;
	boolean InitialLoad;
	
	DataInputStream scoreFile;
	
	/**
	 * Initializes the Menu Monkey Logo
	 */
	void AddMenuLogo() {
		MenuLogo = new CSEImage(CSETexture.Get("graphics/menulogo.png"));
		MenuLogoRays = new CSEDialog();
		CSEImage logoRays = new CSEImage(
				CSETexture.Get("graphics/menulogorays.png"), 0, 0, false);
		
		MenuMonkey = new CSEImage(
				CSETexture.Get("graphics/menumonkey.png"), 116, 103);
		MenuMonkey.SetBounds(72, -91, 195, 195);
		MenuHippo = new CSEImage(
				CSETexture.Get("graphics/menuhippo.png"), 115, 82, false);
		MenuHippo.SetBounds(102, 341, 191, 153);
		MenuHippo.SetAnimation(true, false);
		MenuHippo.SetOnAnimationEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ReverseHippoAnim();
			}
		});
		CSEShape path = new CSEShape();
		
		// Only the first menu entry drops the logo past its rest point and bounces it (446, 396,
		// 296, 376, 316) before it settles at y 346. Later entries slide straight from 0 to 346, a
		// little faster. Both end at the same place.
		if (InitialLoad) {
			path.AddSegment(new SECore.fSegment(new TVec2(287, -176), new TVec2(287,
					446)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 446), new TVec2(287,
					396)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 396), new TVec2(287,
					296)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 296), new TVec2(287,
					376)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 376), new TVec2(287,
					316)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 316), new TVec2(287,
					346)));
			
			InitialLoad = false;
			MenuLogo.SetTrajectorySpeed(.01f);
		} else {
			path.AddSegment(new SECore.fSegment(new TVec2(287, 0), new TVec2(287, 346)));
			MenuLogo.SetTrajectorySpeed(.015f);
		}
		
		MenuLogo.SetWindowSize(322, 176);
		MenuLogo.SetTrajectory(path);
		MenuLogo.SetOneShotTrajectory(true);
		
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				AddMenuRocks();
			}
		}, 1500, false);
		
		SECore.AdoptChild(MenuHippo);
		// background must already be set, so this runs only after InitializeMainMenu has created
		// it.
		MenuHippo.SetWindowDepth(background);
		SECore.AdoptChild(MenuLogo);
		MenuLogo.AdoptChild(MenuMonkey);
		MenuLogo.AdoptChild(MenuLogoRays);
		MenuLogoRays.SetBounds(-176, -133, 704, 400);
		logoRays.SetBounds(0, 0, 704, 400);
		MenuLogoRays.AdoptChild(logoRays);
		// The rays start almost fully transparent.
		MenuLogoRays.SetAlpha(.01f);
		
		// MenuFrame is created in InitializeMainMenu before this method is called. Keeping it in
		// front stops the hippo and logo drawing over the frame.
		MenuFrame.BringToFront();
	}
	
	/**
	 * Creates the main menu GUI
	 */
	void InitializeMainMenu() {
		SECore.ResetActivityTimer();
		// The loading-screen windows are destroyed and their references cleared once the menu
		// takes over.
		SECore.DestroyGameWindow(GameLogo);
		GameLogo = null;
		SECore.DestroyGameWindow(LoadingBar);
		LoadingBar = null;
		
		background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(
				CSETexture.Get("graphics/menuscreen.jpg")));
		background.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(background, true);
		
		MenuWater = new CSEImage(CSETexture.Get("graphics/menuwater.png"), 0,
				25);
		MenuWater.SetBounds(69, 429, 569, 46);
		MenuWater.SetAnimation(true);
		MenuWater.SetAnimationSpeed(0.05f);
		MenuWater.GetAnimation().SetFrameBlending();
		MenuWater.SetAlpha(.65f);
		
		MenuTrees = new CSEImage(CSETexture.Get("graphics/menutrees.png"), 0,
				0, false);
		// The trees and frame scale from an oversized rect down to the 800x600 screen, with 75 as
		// the scaling argument.
		MenuTrees.SetScaling(new TRect(-600, -450, 2000, 1500), new TRect(0, 0,
				800, 600), 75);
		MenuFrame = new CSEImage(CSETexture.Get("graphics/menuframe.png"), 0,
				0, false);
		MenuFrame.SetScaling(new TRect(-112, -84, 1024, 768), new TRect(0, 0,
				800, 600), 75);
		
		InitToucan();
		
		background.AdoptChild(MenuWater);
		SECore.AdoptChild(MenuTrees);
		SECore.AdoptChild(MenuFrame);
		AddMenuLogo();
		
		// Initialize pause box
		PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
		PauseDialog.SetBounds(200, 250, 400, 100);
		
		PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
		PauseBack.SetBounds(0, 0, 400, 100);
		PauseBack.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseBack.SetBackgroundRect(new TRect(200, 250, 600, 350));
		PauseBack.SetBackgroundColor(.6f, 0.0f, 0.0f, 0.0f);
		
		PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
		PauseLabel.SetFont(VerdanaMed, 48);
		PauseLabel.SetBounds(0, 0, 400, 60);
		PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue()
				| CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
		PauseLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseLabel.SetCaptionAutoFormat(false);
		
		PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
		PauseText.SetFont(VerdanaMed, 24);
		PauseText.SetBounds(0, 50, 400, 50);
		PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue()
				| CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseText.SetCaption(SECore.GET_STRING("pauseText"));
		PauseText.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseText.SetCaptionAutoFormat(false);
		
		PauseBack.AdoptChild(PauseLabel);
		PauseBack.AdoptChild(PauseText);
		
		PauseDialog.AdoptChild(PauseBack);
		// The pause box is built here but stays disabled until it is needed.
		PauseDialog.Disable();
		
		ShowMainMenu();
		
		// Make sure any remaining dialogs stay on top of main Menu elements
		if (SECore.IsChild(SlicedDialog))
			SlicedDialog.BringToFront();
	}
	
	/**
	 * Will return the game to the Main Menu screen
	 */

	void ReturnToMainMenu() {
		if (FeatureActive) {
			// Running mean of spins per feature, assuming FeaturesPlayed already counts the
			// feature now ending. With a mean of 10 over 3 earlier features, FeaturesPlayed 4 and
			// 14 spins this time, the result is (10*3+14)/4 = 11. Long division truncates, and
			// FeaturesPlayed of 0 throws ArithmeticException.
			AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID]
					* (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins)
					/ FeaturesPlayed[CurrentPlayerID];
		}
		// Winnings are folded into the score and session total, then zeroed, so a second call
		// cannot count them twice.
		Score[CurrentPlayerID].value += Winnings.value;
		SessionWins[CurrentPlayerID] += Winnings.value;
		Winnings.value = 0;
		
		// Saving happens after the fold so the stored score includes this round's winnings.
		SaveGameData(true, true);
		
		// Delayed events such as the 1500 ms rock drop or the roulette voice chain are cleared
		// first, so none fires after its windows are removed.
		SECore.EmptyGlobalEvents();
		SESound.StopAllMusic();
		SESound.StopAllSounds();
		RouletteDialog.Disable();
		DoubleUpDialog.Disable();
		BlackjackDialog.Disable();
		
		JackpotWeb.ClearUpdateEvents();

		// Every child of the screen window is passed to RemoveWindow, which decides what gets torn
		// down.
		CSEWindowSpider spider = new CSEWindowSpider();
		// Look for children specifically in the Window Screen
		spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();
		
		spider.OnProcess = new SECore.CSEWindowEvent() {
			@Override
			public void Process(TWindow target, Object caller) {
				RemoveWindow(target, caller);
			}
		};
		
		TPlatform.GetInstance().GetWindowManager().GetScreen()
				.ForEachChild(spider, false);
		// These overlays hung off removed windows, so the stale references are dropped.
		this.monkeyOverlay = null;
		this.coinOverlay1 = null;
		this.coinOverlay2 = null;
		this.coinOverlay3 = null;
		this.hatOverlay = null;
		this.jackpotOverlay = null;
		this.catapultOverlay = null;
		this.catapultX2 = null;
		this.monkeyJumpAnim = null;
		
		reelSet.Disable();
		FeatureActive = false;
		ActivateFeature = false;
		ActivateScratchFeature = false;
		ActivateShellGame = false;
		ActivateMonkeno = false;
		
		GameTimer = null;
		MultiplierLabel = null;
		
		// validPaylines must already exist here; a null list throws.
		validPaylines.clear();
		
		StatsScreen = null;
		ShortcutsScreen = null;
		HighScores = null;
		
		// Textures are flushed before InitializeMainMenu loads the menu's textures again through
		// CSETexture.Get.
		TTexture.Flush(0.0);
		// Call Custom Initialization
		InitializeMainMenu();
	}
	
	void ShowMainMenu() {
		SESound.StopMusic("music/featuremusic.ogg");
		
		String menuMusic = "music/menumusic.ogg";
		SESound.StopAllSounds();
		MenuWaterLoop = SESound.PlaySoundFX("sounds/menuwaterloop.ogg");
		SESound.PlayMusic(menuMusic, false);

		// A new menu timer is made on every call to ShowMainMenu.
		MainMenuTimer = new CSETimer();
		MainMenuTimer.SetOnTickEvent(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				MainMenuTimerTick();
			}
		});
		
		SECore.AdoptChild(MainMenuTimer);
		
		// This full-screen overlay fades over the menu and removes itself after 2000 ms.
		CSEDialog MenuFadeIn = new CSEDialog();
		MenuFadeIn.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(MenuFadeIn);
		MenuFadeIn.FadeBackground(.0f, 1.0f);
		MenuFadeIn.SetAutoExpireInterval(2000);
		
		StartupSlices = false;
	}
	
	void InitializePaytable() {
		// The old paytable window is destroyed first so repeated calls do not stack duplicates.
		SECore.DestroyGameWindow(PaytableDialog);
		PaytableDialog = null;
		
		Paytable = new CSEPaytable();
		Paytable.SetReelSet(reelSet);
		Paytable.SetBackgroundImage(CSETexture.Get("graphics/paytable.jpg"));
		Paytable.SetFont(VerdanaMed, 20.0f,
				new TColor32((byte) 255, (byte) 255, (byte) 255, (byte) 255));
		Paytable.SetSymbolSize(127, 119);
		Paytable.SetHotspot(321.0f, 542.0f, 472.0f, 593.0f);
		
		PaytableDialog = SECore.CREATE_GAME_WINDOW("PaytableDialog", new CSEDialog(),
				true);
		// The dialog starts one screen height above the view and slides from top to bottom.
		PaytableDialog.SetBounds(0, -600, 800, 600);
		PaytableDialog.SetPopupSpeed(35);
		PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		
		Paytable.SetSymbol(0, 559, 437, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(2, 298, 437, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(4, 16, 437, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(6, 560, 293, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(7, 16, 293, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(9, 309, 293, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(10, 535, 161, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(8, 31, 127, true, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(5, 292, 127, true, CSEFont.Text_AlignRight);
		
		PaytableDialog.AdoptChild(Paytable);
		
		CSEImage wildcard = new CSEImage(
				CSETexture.Get("graphics/monkey_wildcard.png"), 120, 101, false);
		wildcard.SetBounds(1, 98, 188, 177);
		wildcard.SetAnimation(true);
		
		PaytableDialog.AdoptChild(wildcard);
		
		CSEImage scatter = new CSEImage(
				CSETexture.Get("graphics/scatter_overlay.png"), 160, 142, false);
		scatter.SetBounds(231, 62, 245, 245);
		scatter.SetAnimation(true);
		PaytableDialog.AdoptChild(scatter);
		
		PaytableDialog.Disable();
		
		Paytable.SetOnClickEvent(new SECore.CSEEvent() {
			
			@Override
			public void Process() {
				RemovePaytable();
			}
		});
	}
	
	void CheckGamblesWon() {
		doubleUpWon++;
		// Every win from the fifth onward queues achievement 35 again, not just the fifth.
		if (doubleUpWon >= 5) {
			CSEAchievements.QueueAchievement(35);
		}
	}
	
	void InitializeDoubleUp() {
		DoubleUpDialog = new CSEDialog();
		DoubleUpDialog.SetBounds(0, -600, 800, 600);
		DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		DoubleUpDialog.SetPopupSpeed(35);
		DoubleUpDialog.Disable();
		
		DoubleUp = new CSEDouble();
		DoubleUp.SetBackgroundImage(
				CSETexture.Get("graphics/gamblebg.jpg"), 0, 0);
		DoubleUp.SetDisplayImage(
				CSETexture.Get("graphics/centremonkey.png"), 0, 0);
		DoubleUp.SetTurnHeartsImage(
				CSETexture.Get("graphics/turn_hearts.png"), 0, 0);
		DoubleUp.SetTurnDiamondsImage(
				CSETexture.Get("graphics/turn_diamonds.png"), 0, 0);
		DoubleUp.SetTurnClubsImage(
				CSETexture.Get("graphics/turn_clubs.png"), 0, 0);
		DoubleUp.SetTurnSpadesImage(
				CSETexture.Get("graphics/turn_spades.png"), 0, 0);
		DoubleUp.SetHistoryImage(
				CSETexture.Get("graphics/drb.png"), 25, 34);
		DoubleUp.SetNoHistoryImage(
				CSETexture.Get("graphics/card_small.png"));
		
		DoubleUp.SetDisplayRect(new TRect(280, 152, 499, 410));
		DoubleUp.SetTurnRect(new TRect(298, 141, 484, 391));
		
		DoubleUp.SetBlackRect(new TRect(645, 146, 728, 261));
		DoubleUp.SetRedRect(new TRect(61, 146, 184, 261));
		
		DoubleUp.SetSpadesRect(new TRect(606, 342, 670, 408));
		DoubleUp.SetClubsRect(new TRect(667, 389, 731, 455));
		DoubleUp.SetDiamondsRect(new TRect(134, 395, 168, 461));
		DoubleUp.SetHeartsRect(new TRect(72, 347, 136, 413));
		DoubleUp.SetExitRect(new TRect(664, 542, 797, 588));
		
		DoubleUp.SetColorWinPosition(new TPoint(16, 81));
		DoubleUp.SetSuitWinPosition(new TPoint(784, 81));
		DoubleUp.SetHistoryRect(new TRect(200, 540, 240, 594));
		DoubleUp.SetMaxHistory(10);

		DoubleUp.SetHistoryFade(.04f);
		
		DoubleUp.SetFont(VerdanaMed, 24.0f);
		
		DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				DisableDoubleUp();
			}
		});
		
		DoubleUp.SetOnGambleWon(new SECore.CSEEvent() {
			@Override
			public void Process() {
				CheckGamblesWon();
			}
		});
		
		// The counters are passed as LongPtr so CSEDouble updates this player's totals in place.
		// They stay bound to the player current at this point.
		DoubleUp.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID],
				DoubleupsLost[CurrentPlayerID]);
		
		DoubleUp.SetSounds("sounds/gamblescreenwin.ogg",
				"sounds/gamblescreenloss.ogg", "sounds/gamblescreenclick.ogg",
				"sounds/chip15.ogg");
		
		// Any failure to open or read the saved results, such as no file on the first run, is
		// swallowed. scoreFile is left null and no history is loaded.
		try {
			scoreFile = new DataInputStream(AppView.GetInstance().getContext()
					.openFileInput("mm2b-gamedata.dat"));
			DoubleUp.LoadResultsFromFile(scoreFile);
		} catch (Exception e) {
			scoreFile = null;
		}
		
		SECore.AdoptChild(DoubleUpDialog);
		DoubleUpDialog.AdoptChild(DoubleUp);
		DoubleUpDialog.Disable();
	}
	
	void PlayRouletteOddEven() {
		// Even numbers say "even" and odd numbers say "odd"; zero never reaches here.
		if (Roulette.GetLastNumber() % 2 == 0)
			SESound.PlaySoundFX("sounds/voice/even.ogg");
		else
			SESound.PlaySoundFX("sounds/voice/odd.ogg");
	}
	
	void PlayRouletteColor() {
		// Colour 0 is announced as red and any other value as black.
		if (Roulette.GetLastColor() == 0)
			SESound.PlaySoundFX("sounds/voice/red.ogg");
		else
			SESound.PlaySoundFX("sounds/voice/black.ogg");
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				PlayRouletteOddEven();
			}
			
		}, 1000, false);
	}
	
	void PlayRouletteSounds() {
		// The voice chain is the number, then the colour 1000 ms later, then odd/even another 1000
		// ms after that. For 0 only the number is spoken.
		if (playVoiceovers[CurrentPlayerID]) {
			SESound.PlaySoundFX("sounds/voice/"
					+ Roulette.GetLastNumber() + ".ogg");
			if (Roulette.GetLastNumber() > 0) {
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
					@Override
					public void Process() {
						PlayRouletteColor();
					}
				}, 1000, false);
			}
		}
	}
	
	void OnRouletteWin() {
		// This is a win-to-stake ratio: a stake of 10 returning 360 gives 36 and qualifies. With
		// oldWins at 0, float division gives Infinity for positive winnings, which qualifies, and
		// NaN for zero winnings, which does not.
		if (Winnings.value / oldWins >= 36) {
			CSEAchievements.QueueAchievement(30);
		}
	}
}
