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
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TTexture;
import java.util.Vector;

/**
 * Screen and feature state for the slot game; every array field holds one entry per player and is
 * read through CurrentPlayerID.
 */
public class SlotsGame {
	
	CSEFont VerdanaMed;

	CSELabel versionLabel = null;
	
	CSEReelSet reelSet = null;
	
	CSEImage background = null;
	
	CSEImage MenuTrees = null;
	CSEImage MenuFrame = null;
	CSEImage MenuLogo = null;

	
	CSEDialog MenuButtons = null;
	
	TSound MenuWaterLoop = null;
	
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton blackjackButton = null;

	CSECounter WinningsCounter = null;

	
	CSEDialog  featureAwardedDialog = null;
	CSEDialog  featureAwardedTop = null;
	
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSECounter JackpotLabel = null;
	CSEImage jackpotCounterBack = null;
	CSECounter j1Counter = null;
	CSECounter j2Counter = null;
	CSECounter j3Counter = null;
	CSECounter j4Counter = null;
	
	CSETimer GameTimer = null;
		
	CSEImage topLeftImage = null;
	CSEImage topRightImage = null;
	
	CSEAnimation monkeyOverlay;
	CSEAnimation coinOverlay1;
	CSEAnimation coinOverlay2;
	CSEAnimation coinOverlay3;
	CSEAnimation hatOverlay;
	CSEAnimation jackpotOverlay;
	CSEAnimation catapultOverlay;
	
	CSEAnimation catapultX2;
	
	CSETexture monkeyJumpAnim;
	
	int CurrentPlayerID = 0;
	
	/**
	 * Ten entries, so CurrentPlayerID must stay in 0..9 for this array.
	 */
	float[] BankBalance = {-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000};		
	
	boolean [] playGeneralSounds = FULL_TRUE();
	boolean [] playFeatureMusic = FULL_TRUE();
	int [] ActivePaylines = { 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };
	
	boolean [] playMaxiCash = FULL_TRUE();
	boolean [] playMaxiCashOnline = FULL_FALSE();
	
	long [] SessionStartTime = FULL_ZERO_LONG();
	long [] SessionRunningTime = FULL_ZERO_LONG();
	long [] FeaturesPlayed = FULL_ZERO_LONG();
	long [] LastFeatureSpins = FULL_ZERO_LONG();
	float [] BetAmount = FULL_ZERO();
	
	boolean AutoPlay = false;
	boolean ActivateFeature = false;
	boolean ActivateScratchFeature = false;
	boolean FeatureActive = false;
	boolean CanEnable = false;
	boolean ActivateShellGame = false;
	boolean ActivateMonkeno = false;
	
	/**
	 * ShowGameScreen resets GameType to kRegularGames and InitializeFeature switches it to
	 * kFreeGames.
	 */
	public static enum TGameType
	{
		kRegularGames,
		kFreeGames,
		kToucanFeature
	};
	
	float CreditsSpent = 0.0f;
	TGameType GameType = TGameType.kRegularGames;
	
	
	boolean AutoplayWasDown;
	long CurrentFeatureSpins;
	float RemainingSpins = 0.0f;
	/**
	 * Kept in a holder so the amount is read and written through .value rather than by reassigning
	 * the field.
	 */
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	float WinMultiplier = 1.0f;
	Vector<Integer> validPaylines;
	String [] WinMusic;
	float JungleJackpot;
	
	CSETileDialog achievementsDialog;
		
	/**
	 * Requires background, validPaylines, FreeGamesLabel and VerdanaMed to be set before the call,
	 * since all are dereferenced here.
	 */
	void ShowGameScreen()
	{
		
		TTexture.Flush(0.0);
		SESound.StopMusic("music/menumusic.ogg");
		
		// Nulled after Kill so a later call does not kill the same loop twice.
		if(MenuWaterLoop != null)
		{
			MenuWaterLoop.Kill();
			MenuWaterLoop = null;
		}
		
		
		monkeyOverlay = new CSEAnimation();
		monkeyOverlay.SetImage(CSETexture.Get("graphics/monkey_wildcard.png"));
		monkeyOverlay.SetPatternWidth(120.0f);
		monkeyOverlay.SetPatternHeight(101.0f);
		
		coinOverlay1 = new CSEAnimation();
		coinOverlay1.SetImage(CSETexture.Get("graphics/scatter.png"));
		coinOverlay1.SetPatternWidth(160.0f);
		coinOverlay1.SetPatternHeight(142.0f);
		
		coinOverlay2 = new CSEAnimation();
		coinOverlay2.SetImage(CSETexture.Get("graphics/scatter_overlay.png"));
		coinOverlay2.SetPatternWidth(160.0f);
		coinOverlay2.SetPatternHeight(142.0f);
		
		coinOverlay3 = new CSEAnimation();
		coinOverlay3.SetImage(CSETexture.Get("graphics/scatter.png"));
		coinOverlay3.SetPatternWidth(160.0f);
		coinOverlay3.SetPatternHeight(142.0f);
		coinOverlay3.SetUsedArea(0, 0, 480, 142);
		
		hatOverlay = new CSEAnimation();
		hatOverlay.SetImage(CSETexture.Get("graphics/hat_overlay.png"));
		hatOverlay.SetPatternWidth(120.0f);
		hatOverlay.SetPatternHeight(102.0f);
		
		jackpotOverlay = new CSEAnimation();
		jackpotOverlay.SetImage(CSETexture.Get("graphics/jackpot-overlay.png"));
		jackpotOverlay.SetPatternWidth(120.0f);
		jackpotOverlay.SetPatternHeight(107.0f);

		catapultOverlay = new CSEAnimation();
		catapultOverlay.SetImage(CSETexture.Get("graphics/catapult_common.png"));
		catapultOverlay.SetPatternWidth(143.0f);
		catapultOverlay.SetPatternHeight(153.0f);
		catapultX2 = new CSEAnimation();
		catapultX2.SetImage(CSETexture.Get("graphics/catapult_x2.png"));
		catapultX2.SetPatternWidth(112.0f);
		catapultX2.SetPatternHeight(121.0f);
		
		monkeyJumpAnim = CSETexture.Get("graphics/monkey_jumps.png");
		
		background.SetGraphic(CSETexture.Get("graphics/gamebg.jpg"));
		background.SetBounds(0, 0, 800, 600);

		// Full-screen parent for the jackpot strip and all four counters, so one Disable on it
		// hides them together.
		jackpotCounterBack = new CSEImage(null, 0, 0, false);
		jackpotCounterBack.SetBounds(0, 0, 800, 600);
		background.AdoptChild(jackpotCounterBack);		
		CSEImage jpBackImg = new CSEImage(CSETexture.Get("graphics/gamebg-jackpots.png"), 0, 0, false);
		jpBackImg.SetBounds(77, 87, 626, 50);
		jackpotCounterBack.AdoptChild(jpBackImg);
		
		
		// The menu windows are destroyed and their fields nulled so nothing keeps pointing at them
		// once the game screen is up.
		SECore.DestroyGameWindow(versionLabel);
		versionLabel = null;
		
			SECore.DestroyGameWindow(MenuTrees);
			MenuTrees = null;
			
			SECore.DestroyGameWindow(MenuFrame);
			MenuFrame = null;
			
			SECore.DestroyGameWindow(MenuLogo);
			MenuLogo = null;
			

			
			SECore.DestroyGameWindow(MenuButtons);
			MenuButtons = null;
		FeatureActive = false;
		ActivateFeature = false;
		ActivateScratchFeature = false;
		ActivateShellGame = false;
		ActivateMonkeno = false;
		
		AutoPlay = false;
		
		Winnings.value = 0.0f;
		
		// Winnings, paylines, multiplier and game type are reset before the screen is rebuilt, so
		// a new session never starts inside a feature.
		validPaylines.clear();
		
		CanEnable = false;
		GameType = TGameType.kRegularGames;
		
		WinMultiplier = 1.0f;
				
		GameTimer = new CSETimer();
		GameTimer.SetOnTickEvent(new SECore.CSEEvent ()
		{
			@Override
			public void Process()
			{				
				GameTimerTick();
			}
		});
		SECore.AdoptChild (GameTimer);
		
		JackpotWeb.JackpotProcessed();
		
		LoadGameScreen();
		InitializeGameLabels();
		InitializeGameMenu();
		InitializeReelSet();
		
		InitializePaytable();
		InitializePaylineButtons();
		InitializePaylineButtons50();
		
		// Both payline button sets are built first; any value other than 25 selects the 50-line
		// layout.
		if(ActivePaylines[CurrentPlayerID] == 25)
			Enable25Paylines();
		else
			Enable50Paylines();
		
		topLeftImage = new CSEImage(CSETexture.Get("graphics/topleftmonkey.png"), 71, 98, false);
		topLeftImage.SetBounds(0, 1, 117, 183);
		topLeftImage.SetAnimationSpeed(0.15f);
		background.AdoptChild(topLeftImage);
		
		topRightImage = new CSEImage(CSETexture.Get("graphics/logo-topright.png"), 
								     93, 82, false);
		topRightImage.SetBounds(663, 0, 155, 154);
		topRightImage.SetAnimationSpeed(0.15f);
		topRightImage.GetAnimation().SetFrameBlending(true, false); //use interpolation
		background.AdoptChild(topRightImage);
		// Raised after the top images are adopted so they are not drawn over it.
		FreeGamesLabel.BringToFront();
		
		// The third argument is true here, so AnimateImageTopLeft keeps firing every 1000 ms, and
		// each call to this method registers another one.
		SECore.RegisterGlobalEvent (new SECore.CSEEvent ()
		{
			@Override
			public void Process()
			{				
				AnimateImageTopLeft();
			}
		}, 1000, true);
		
		SECore.RegisterGlobalEvent (new SECore.CSEEvent ()
		{
			@Override
			public void Process()
			{				
				AnimateImageTopRight();
			}
		}, 1000, true);
		
		CreditsSpent = 0.0f;
		
		j1Counter = new CSECounter(false);
		j2Counter = new CSECounter(false);
		j3Counter = new CSECounter(false);
		j4Counter = new CSECounter(false);
		
		j1Counter.SetFont(VerdanaMed);
		j1Counter.SetFontSize(20);
		j1Counter.SetBounds(123, 102, 120, 25);
		j1Counter.SetCurrentValue(0.0);
		// Horizontal and vertical alignment flags are combined with a bitwise OR.
		j1Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		j1Counter.SetColor(1.0f, 0.0f, 1.0f, 0.3f );
		
		j2Counter.SetFont(VerdanaMed);
		j2Counter.SetFontSize(20);
		j2Counter.SetBounds(262, 102, 120, 25);
		j2Counter.SetCurrentValue(0.0);
		j2Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		
		j3Counter.SetFont(VerdanaMed);
		j3Counter.SetFontSize(20);
		j3Counter.SetBounds(423, 102, 120, 25);
		j3Counter.SetCurrentValue(0.0);
		j3Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		j3Counter.SetColor(1.0f, 0.0f, 1.0f, 1.0f );
		
		j4Counter.SetFont(VerdanaMed);
		j4Counter.SetFontSize(20);
		j4Counter.SetBounds(578, 102, 120, 25);
		j4Counter.SetCurrentValue(0.0);
		j4Counter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		j4Counter.SetColor(1.0f, 1.0f, 0.0f, 0.0f );
		
		jackpotCounterBack.AdoptChild(j1Counter);
		jackpotCounterBack.AdoptChild(j2Counter);
		jackpotCounterBack.AdoptChild(j3Counter);
		jackpotCounterBack.AdoptChild(j4Counter);
		
		j1Counter.SetOnTargetReached(new SECore.CSEEvent () { public void Process() { StopJackpotCounter1(); } });
		j2Counter.SetOnTargetReached(new SECore.CSEEvent () { public void Process() { StopJackpotCounter2(); } });
		j3Counter.SetOnTargetReached(new SECore.CSEEvent () { public void Process() { StopJackpotCounter3(); } });
		j4Counter.SetOnTargetReached(new SECore.CSEEvent () { public void Process() { StopJackpotCounter4(); } });
			
		// With either MaxiCash option on, the jackpot counters show and the free-games label is
		// hidden; otherwise the reverse.
		if(playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID])
		{
			FreeGamesLabel.Disable();
		}
		else
		{
			jackpotCounterBack.Disable();
			FreeGamesLabel.Enable();
		}
		
		JackpotWeb.RegisterUpdateEvent(new SECore.CSEEvent() { public void Process() {	UpdateJackpotCounters(); } } );		
		
		CSEAchievements.SetGameTimer (GameTimer);	
	}
	
	void ActivateTimer()
	{
		GameTimer.Enable();
	}
	
	
	
	/**
	 * The last step of the feature intro: the top layer fades and the dialog expires after 2000
	 * ms, which calls FeatureScreenClick.
	 */
	void DarkenFeatureText()
	{
		featureAwardedTop.FadeOut(ItemSize.Dialog_FadeFinal);
		featureAwardedDialog.SetAutoExpireInterval(2000);
		featureAwardedDialog.SetOnTimerExpire(new SECore.CSEEvent () { public void Process() { FeatureScreenClick(); } } );
	}
	
	/**
	 * Second step of the intro; schedules DarkenFeatureText once, after Dialog_DarkenDelay.
	 */
	void HighlightFeatureText()
	{
		featureAwardedTop.FadeIn();
		featureAwardedTop.SetFadeSpeed(ItemSize.Dialog_FadeSpeed);
		
		
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() { public void Process() { DarkenFeatureText(); } }, 
								   ItemSize.Dialog_DarkenDelay, false);
	}
	
	/**
	 * Starts free games, with the game timer off until something calls ActivateTimer again.
	 */
	void InitializeFeature()
	{
		GameTimer.Disable();
		
		jackpotCounterBack.Disable();
		FreeGamesLabel.Enable();
	
		LastFeatureSpins[CurrentPlayerID] = 0;
		CurrentFeatureSpins = 0;
		// Records whether autoplay was already on, because autoplay is forced on further down.
		AutoplayWasDown = AutoPlay;
		
		// ItemSize.PayLevel indexes JackpotFactor, MaxScattersFree and MaxJackpotSymbols, so it
		// must be valid for all three; e.g. a factor of 0.1 and winnings of 50 add 5, and the
		// total is capped at MaxJackpot.
		JungleJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * Winnings.value;		
		JungleJackpot = Math.min(ItemSize.MaxJackpot, JungleJackpot);
		
		// WinMusic must hold at least seven entries.
		for(int i = 0; i < 7; i++)
			SESound.StopMusic(WinMusic[i]);
		
		if(playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/bell.ogg");
		
		if(playFeatureMusic[CurrentPlayerID])
			SESound.PlayMusic("music/featuremusic.ogg");
		
		FeaturesPlayed[CurrentPlayerID] ++;
		
		//TODO: make it configurable
		WinMultiplier = 3.0f;
		
		MultiplierLabel = new CSELabel();
		// A float is appended, so the caption reads e.g. "wins 3.0".
		MultiplierLabel.SetCaption(SECore.GET_STRING("wins") + " " + WinMultiplier);
		
		MultiplierLabel.SetFont(VerdanaMed, 20);
		MultiplierLabel.SetBounds(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1 - 25, 200, 50);
		MultiplierLabel.SetAlignment(CSEFont.Text_AlignLeft);

		JackpotLabel = new CSECounter();
		JackpotLabel.SetFont(VerdanaMed);
		JackpotLabel.SetFontSize(24);
		JackpotLabel.SetBounds(ItemSize.JackpotRect.x1, ItemSize.JackpotRect.y1, ItemSize.JackpotRect.x2, ItemSize.JackpotRect.y2);
		JackpotLabel.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		
		SECore.AdoptChild(MultiplierLabel, false);
		background.AdoptChild(JackpotLabel, true);
	
		rouletteButton.SetActive(false);
		gambleButton.SetActive(false);
		blackjackButton.SetActive(false);
		
		// The cast drops any fraction: 7.9 remaining spins shows as 7.
		FreeGamesLabel.SetCaption((int) RemainingSpins + " " + SECore.GET_STRING("freeGames"));
		
		// The second argument and the number of trailing limits follow the reel count: five for
		// five reels, six otherwise.
		if(reelSet.GetReelCount() == 5)
		{
			reelSet.SetSymbolMaxShowsOnReels(5, 5, ItemSize.MaxScattersFree[ItemSize.PayLevel], ItemSize.MaxScattersFree[ItemSize.PayLevel], ItemSize.MaxScattersFree[ItemSize.PayLevel], 1, 1);
		}
		else
		{
			reelSet.SetSymbolMaxShowsOnReels(5, 6, ItemSize.MaxScattersFree[ItemSize.PayLevel], ItemSize.MaxScattersFree[ItemSize.PayLevel], 
					 ItemSize.MaxScattersFree[ItemSize.PayLevel], 1, 1, 1);
		}
				
		// Index 2 is not given a cap here.
		reelSet.SetSymbolMaxShows(18, 0, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(18, 1, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(18, 3, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		reelSet.SetSymbolMaxShows(18, 4, ItemSize.MaxJackpotSymbols[ItemSize.PayLevel]);
		
		// The counter starts 100 below the jackpot, never below 0, and counts up: 250 runs from
		// 150, while 60 runs from 0.
		JackpotLabel.SetCurrentValue (Math.max(0, JungleJackpot - 100));
		JackpotLabel.SetTargetValue (JungleJackpot, 0.2f);
		// Keeps the current target and only changes the second argument.
		WinningsCounter.SetTargetValue(WinningsCounter.GetTargetValue(), 25.0f);
		
		topRightImage.SetGraphic(CSETexture.Get("graphics/cocopot.png"));
		topRightImage.SetBounds(633, 0, 167, 119);
		topRightImage.SetCurrentFrame(0);
		
		if(!AutoPlay)
		{
			AutoplayClick();
			autoplayButton.SetNormalID(0);
			autoplayButton.SetMouseoverID(0);
		}
		
		FeatureActive = true;
		GameType = TGameType.kFreeGames;
		
		FreeGamesLabel.SetFont(VerdanaMed, 24);
		FreeGamesLabel.SetBounds(0, ItemSize.ReelsetRect.y1 - 50, 800, 50);
				
		//create featureAwardedDialog (initially hidden)
		featureAwardedDialog = SECore.CREATE_GAME_WINDOW("featureAwardedDialog", new CSEDialog(true), true);
		// Starts one screen height above the view and slides down.
		featureAwardedDialog.SetBounds(0, -600, 800, 600);
		featureAwardedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		
		CSEImage back = new CSEImage(CSETexture.Get("graphics/featuredialog-start.png"), 0, 0, false);
		back.SetBounds(37, 61, 680,  393);
		featureAwardedDialog.AdoptChild(back);
		
		featureAwardedTop = new CSEDialog(false);
		featureAwardedTop.SetBounds(0, 0, 800, 600);
		featureAwardedDialog.AdoptChild(featureAwardedTop);			
		
		CSEImage backFinal = new CSEImage(CSETexture.Get("graphics/featuredialog-final.png"), 0, 0, false);
		backFinal.SetBounds(37, 61, 763,  396);
		featureAwardedTop.AdoptChild(backFinal);
		// Nearly invisible until HighlightFeatureText fades it in.
		featureAwardedTop.SetAlpha( 0.01f );
		
		
		featureAwardedDialog.SetPopupSpeed(ItemSize.Dialog_PopupSpeed);
		featureAwardedDialog.FadeBackground();
		featureAwardedDialog.PopIn();		
		
		// First step of the intro chain, HighlightFeatureText, then DarkenFeatureText, then
		// FeatureScreenClick; false registers it to fire once.
		SECore.RegisterGlobalEvent (new SECore.CSEEvent ()
		{
			@Override
			public void Process()
			{				
				HighlightFeatureText();
			}
		}, ItemSize.Dialog_HighlightDelay, false);
	}
			
	void mActivateTheGameTimer()
	{
		ActivateTimer();
	}
	
	void ReelsetFullBright()
	{
		reelSet.FullHighlight();
	}
		
	void UpdateStats()
	{
		// Elapsed time since the session start, in the platform timer's units.
		SessionRunningTime[CurrentPlayerID] = TPlatform.GetInstance().Timer() - SessionStartTime[CurrentPlayerID];
		
		// out of credits: lend ten bets from the bank
		if(Score[CurrentPlayerID].value == 0.0f)
		{
			SESound.PlaySoundFX("sounds/borrowcash.ogg");
			Score[CurrentPlayerID].value = 10.0f * BetAmount[CurrentPlayerID];
			// The loan is charged to the bank: a bet of 0.5 lends 5 and lowers BankBalance by 5.
			BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID].value;
		}
	}
	
	/**
	 * achievementsDialog must be set before this is called.
	 */
	void FreeAchievements()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		achievementsDialog.PopOut();
	}

}
