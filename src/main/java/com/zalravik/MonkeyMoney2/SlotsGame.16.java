package com.zalravik.MonkeyMoney2;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

public class SlotsGame {

	String 	MenuClickSound;

	CSEReelSet 	reelSet = null;

	CSEImage 	MenuTrees = null;
	CSEImage 	MenuFrame = null;
	CSEImage 	MenuLogo = null;
	CSEDialog 	MenuButtons = null;
	
	CSEButton	playButton = null;
	CSEButton	optionsButton = null;
	CSEButton 	highScoresButton = null;
	CSEButton	helpButton = null;
	CSEButton	paytableButton = null;

	CSEDialog HighScores = null;
	CSEDialog ExitGameDialog = null;
	
	CSEDialog 			OptionsScreen = null;
	CSEImage 			OptionsBackground = null;
	CSESlicedDialog 	CreditsScreen = null;
	CSEImage 			CreditsBackground = null;
	CSELabel[]	CreditsNamesLabels = new CSELabel[15 + 1];
	
	CSEDialog StatsScreen = null;
	
	CSETimer 	MainMenuTimer = null;

	CSESlider MusicVolume = null;
	CSESlider SoundVolume = null;
	CSECheckBox LowPayout = null;
	CSECheckBox MediumPayout = null;
	CSECheckBox DreamPayout = null;
	CSECheckBox PlayMaxicash = null;
	CSEButton ViewStats = null;
	CSEButton ResetBank = null;

	CSECheckBox WinCounterOn = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSECheckBox Play6x4 = null;
	CSEButton CloseOptions = null;

	CSETimer CreditsTimer;
	
	String[][] CreditsNames;
	int[] NamesCount;
	int CategoryCount;
	int CurrentCategory, CurrentName;

	CSEFireworks CreditsFireworks;
	CSEEmitter CreditsEmitter;
	CSETexture sparksGraphic;
	CSEFont VerdanaMed;
	
	public static class AddTextSparkle extends SECore.CSEEvent
	{
		public void Process() 
		{
			m.mAddTextSparkle();
		}
	}
	
	
	void PlayClick()
	{
		SESound.PlaySoundFX(MenuClickSound);
		// This blocks HighScoresClick for the rest of the transition to the game.
		canShowHighscores = false;
		
		SECore.DestroyGameWindow(playButton);
		playButton = null;
		
		SECore.DestroyGameWindow(optionsButton);
		optionsButton = null;
		
		SECore.DestroyGameWindow(highScoresButton);
		highScoresButton = null;
		
		SECore.DestroyGameWindow(helpButton);
		helpButton = null;
		
		SECore.DestroyGameWindow(paytableButton);
		paytableButton = null;
		
		// ExitClick offers "quit to menu" only while MainMenuTimer is not a child, so removing it
		// changes that dialog.
		SECore.DestroyGameWindow(MainMenuTimer);
		MainMenuTimer = null;
		
		MenuButtons.FadeOut();
		MenuButtons.SetFadeSpeed(0.03f);
		
		// Both images zoom about the screen centre. The trees go from 800x600 to 2000x1500, offset
		// -(2000-800)/2 = -600. The frame goes to 1024x768, offset -112.
		MenuTrees.SetScaling(new TRect(0, 0, 800, 600), new TRect(-600, -450, 2000, 1500), 50);
		MenuFrame.SetScaling(new TRect(0, 0, 800, 600), new TRect(-112, -84, 1024, 768), 50);
		
		CSEShape path = new CSEShape();
		// The logo moves straight up from y 269 to y -176, which takes it off the top of the
		// screen.
		path.AddSegment(new SECore.fSegment(new TVec2(287, 269), new TVec2(287, -176)));
		MenuLogo.SetTrajectory(path);
		MenuLogo.SetTrajectorySpeed(.015f);
		MenuLogo.SetOneShotTrajectory(true);

		// The fade to the game screen is driven by the logo's one-shot trajectory, not by a timer.
		MenuLogo.SetOnTrajectoryStep(new SECore.CSEEvent() { public void Process() { FadeToGameScreen(); } } );
		
		SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddTextSparkle>() {}.GetInstance());
	}
	
	void ContinueGame()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		ExitGameDialog.FadeBackground(0.5f, 1);
		ExitGameDialog = null;
	}
	
	void QuitToMenu()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ExitGameDialog.FadeOut();
		ExitGameDialog.PopOut();
		// The callback is set before the reference is dropped, so ReturnToMainMenu runs once the
		// dialog has faded out.
		ExitGameDialog.SetOnTransitionEnd(new SECore.CSEEvent() { public void Process() { ReturnToMainMenu(); } });
		ExitGameDialog.SetFadeSpeed(0.02f);
		ExitGameDialog.FadeBackground(0.5f, 1);
		// The dialog auto-deletes. Dropping the reference lets the next ExitClick build a fresh
		// one.
		ExitGameDialog = null;
	}

	void ExitClick()
	{
		// This prevents stacking a second exit dialog.
		if (!SECore.IsChild(ExitGameDialog))
		{
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			
			ExitGameDialog = new CSEDialog(true);
			// The dialog starts fully off the left edge, since its width is 382 at x -382. It pops
			// in to x 209.
			ExitGameDialog.SetBounds(-382, 107, 382, 385);
			ExitGameDialog.SetBorder(10, 10);
			ExitGameDialog.SetModal(true);
			ExitGameDialog.SetAutoDelete();

			SECore.AdoptChild(ExitGameDialog);
			
			CSEImage dialogBack = new CSEImage(CSETexture.Get("graphics/quitscreen.png"));
			dialogBack.SetBounds(0, 0, 382, 385);
			dialogBack.SetShadow(true);
			
			CSEButton quitToMenu = null;
			// quitToMenu stays null on the main menu. The same check guards its adoption below, so
			// null is never adopted.
			if (!SECore.IsChild(MainMenuTimer))
			{
				quitToMenu = new CSEButton(CSETexture.Get("graphics/quittomenu.png"));
				quitToMenu.GetImageSet().SetPatternHeight(35);
				quitToMenu.SetNormalID(0);
				quitToMenu.SetDisabledID(0);
				quitToMenu.SetMouseoverID(0);
				quitToMenu.SetMousedownID(1);
				quitToMenu.SetBounds(70, 133, 250, 84);
				quitToMenu.SetonClick(new SECore.CSEEvent() { public void Process() { QuitToMenu(); } } );
			}
			
			CSEButton continueGame = new CSEButton(CSETexture.Get("graphics/continuegame.png"));
			continueGame.GetImageSet().SetPatternHeight(35);
			continueGame.SetNormalID(0);
			continueGame.SetDisabledID(0);
			continueGame.SetMouseoverID(0);
			continueGame.SetMousedownID(1);
			continueGame.SetBounds(70, 50, 250, 84);
			continueGame.SetonClick(new SECore.CSEEvent() { public void Process() { ContinueGame(); } } );
			
			CSEButton terminateGame = new CSEButton(CSETexture.Get("graphics/quitgame.png"));
			terminateGame.GetImageSet().SetPatternHeight(35);
			terminateGame.SetNormalID(0);
			terminateGame.SetMouseoverID(0);
			terminateGame.SetMousedownID(1);
			terminateGame.SetDisabledID(2);
			terminateGame.SetBounds(70, 215, 250, 84);
			terminateGame.SetonClick(new SECore.CSEEvent() { public void Process() { ExitGame(); } } );

			ExitGameDialog.AdoptChild(dialogBack);
			if (!SECore.IsChild(MainMenuTimer))
				ExitGameDialog.AdoptChild(quitToMenu);
			ExitGameDialog.AdoptChild(continueGame);
			ExitGameDialog.AdoptChild(terminateGame);

			ExitGameDialog.SetPopupSpeed(27);
			ExitGameDialog.SetTargetCoordinate(209);
			ExitGameDialog.FadeIn();
			ExitGameDialog.PopIn();
			ExitGameDialog.FadeBackground();
		}
	}
	
	void OptionsClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		
		OptionsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("OptionsBackground", new CSEImage(CSETexture.Get("graphics/options.png")));
		OptionsBackground.SetBounds(0, 0, 783, 600);
		OptionsBackground.SetShadow();
		
		WinCounterOn = new CSECheckBox();
		Play5Reel = new CSECheckBox();
		Play6Reel = new CSECheckBox();
		Play6x4 = new CSECheckBox();
		PlayMaxicash = new CSECheckBox();
		
		CSETexture checkBox = CSETexture.Get("graphics/optionscheckbox.png");
		WinCounterOn.SetCheckBoxImage(checkBox, 0, 0);
		Play5Reel.SetCheckBoxImage(checkBox, 0, 0);
		Play6Reel.SetCheckBoxImage(checkBox, 0, 0);
		Play6x4.SetCheckBoxImage(checkBox, 0, 0);
		PlayMaxicash.SetCheckBoxImage(checkBox, 0, 0);
		
		LowPayout = new CSECheckBox();
		LowPayout.SetCheckBoxImage(checkBox, 0, 0);
		LowPayout.SetOnClick(new SECore.CSEEvent() { public void Process() { LowPayoutOnClick(); } } );
		
		MediumPayout = new CSECheckBox();
		MediumPayout.SetCheckBoxImage(checkBox, 0, 0);
		MediumPayout.SetOnClick(new SECore.CSEEvent() { public void Process() { MediumPayoutOnClick(); } } );
		
		DreamPayout = new CSECheckBox();
		DreamPayout.SetCheckBoxImage(checkBox, 0, 0);
		DreamPayout.SetOnClick(new SECore.CSEEvent() { public void Process() { DreamPayoutOnClick(); } } );
		
		LowPayout.SetBounds(239, 184, 60, 60);
		MediumPayout.SetBounds(403, 184, 60, 60);
		DreamPayout.SetBounds(570, 184, 60, 60);
		
		Play5Reel.SetBounds(304, 278, 60, 60);
		Play6Reel.SetBounds(436, 278, 60, 60);
		Play6x4.SetBounds(568, 278, 60, 60);
		
		WinCounterOn.SetBounds(320, 367, 60, 60);
		PlayMaxicash.SetBounds(688, 367, 60, 60);
		
		WinCounterOn.SetOnClick(new SECore.CSEEvent() { public void Process() { WinCounterOnClick(); } } );
		
		Play5Reel.SetOnClick(new SECore.CSEEvent() { public void Process() { Play5ReelClick(); } } );
		Play6Reel.SetOnClick(new SECore.CSEEvent() { public void Process() { Play6ReelClick(); } } );
		Play6x4.SetOnClick(new SECore.CSEEvent() { public void Process() { Play6x4Click(); } } );
		
		PlayMaxicash.SetOnClick(new SECore.CSEEvent() { public void Process() { PlayMaxicashClick(); } } );
		
		
		// CLOSE/VIEW STATISTICS/RESET CASH BUTTONS
		CloseOptions = new CSEButton(null);
		ViewStats = new CSEButton(null);
		ResetBank = new CSEButton(null);
		
		ViewStats.SetBounds(269, 476, 240, 83);
		ResetBank.SetBounds(10, 476, 240, 83);
		CloseOptions.SetBounds(534, 476, 240, 83);
		
		CloseOptions.SetonClick(new SECore.CSEEvent() { public void Process() { HideOptionsScreen(); } } );
		ViewStats.SetonClick(new SECore.CSEEvent() { public void Process() { ShowStatsScreen(); } } );
		ResetBank.SetonClick(new SECore.CSEEvent() { public void Process() { ResetBankClick(); } } );
		
		// SLIDERS
		SoundVolume = new CSESlider();
		SoundVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		SoundVolume.SetMaxPosition(100);
		SoundVolume.SetBounds(265, 31, 419, 57);
		SoundVolume.SetOnClick(new SECore.CSEEvent() { public void Process() { SoundVolumeOnClick(); } } );
		
		MusicVolume = new CSESlider();
		MusicVolume.SetSliderImage(CSETexture.Get("graphics/optionsslider.png"));
		MusicVolume.SetMaxPosition(100);
		MusicVolume.SetBounds(265, 104, 419, 57);
		MusicVolume.SetOnClick(new SECore.CSEEvent() { public void Process() { MusicVolumeOnClick(); } } );
		
		
		OptionsScreen = new CSEDialog(true);
		OptionsScreen.SetModal(true);
		// The screen starts one full height above the top, at y -600, and slides down to y 0.
		OptionsScreen.SetBounds(9, -600, 783, 600);
		SECore.AdoptChild(OptionsScreen);

		OptionsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		OptionsScreen.SetTargetCoordinate(0);
		OptionsScreen.SetPopupSpeed(30);
		OptionsScreen.FadeBackground(1, 0.5f);

		OptionsScreen.AdoptChild(OptionsBackground);
		
		OptionsScreen.AdoptChild(Play5Reel);
		OptionsScreen.AdoptChild(Play6Reel);
		OptionsScreen.AdoptChild(Play6x4);

		OptionsScreen.AdoptChild(WinCounterOn);
		OptionsScreen.AdoptChild(PlayMaxicash);

		OptionsScreen.AdoptChild(MusicVolume);
		OptionsScreen.AdoptChild(SoundVolume);

		OptionsScreen.AdoptChild(LowPayout);
		OptionsScreen.AdoptChild(MediumPayout);
		OptionsScreen.AdoptChild(DreamPayout);
		
		OptionsScreen.AdoptChild(CloseOptions);
		OptionsScreen.AdoptChild(ViewStats);
		OptionsScreen.AdoptChild(ResetBank);
		
		// These run only after every control exists and has been adopted.
		SetOptionScreenValues();
		InitLockedOptions();
		
		OptionsScreen.PopIn();
	}
	
	void ShowCreditsName(CSEEmitter emitter)
	{
		// label 0 of each page of 15 shows the category title, the rest show names
		int labelID = CurrentName % (15);
		
		if (CurrentName < NamesCount[CurrentCategory] + NamesCount[CurrentCategory]/(15))
		{
			CreditsNamesLabels[labelID].Enable();
			if (labelID == 0)
			{
				CreditsNamesLabels[labelID].SetColor(1, 1, 0, 0);
				CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][0]);
			}
			else
			{
				// Drops the title slots counted so far. CurrentName 16 is label 1 of page two and
				// gives nameID 16 - 1 = 15, which follows name 14 shown at CurrentName 14. Index 0
				// of each category row holds the title.
				int nameID = CurrentName - CurrentName / (15); 
				CreditsNamesLabels[labelID].SetCaption(CreditsNames[CurrentCategory][nameID]);
			}
		}
		// This advances on every trajectory step, even past the last name, so the page still runs
		// to label 14 and ends.
		CurrentName++;
		// Label 14 is the last on a page. The pause before the next page grows to 3000 ms and the
		// emitter dies out. The tick stays blocked until the fireworks window leaves.
		if (labelID == 14)
		{
			SECore.ResetActivityTimer();
			CreditsTimer.SetInterval(3000);
			CreditsEmitter.KillSlowly();
		}
	}
	
	void OnCreditsTimerTick()
	{
		// Only one page of fireworks runs at a time. Ticks are ignored until the previous
		// fireworks window is gone.
		if (SECore.IsChild(CreditsFireworks))
			return;
		
		// Category wraps modulo CategoryCount. CreditsClick refuses to start when it is 0, so this
		// never divides by zero.
		if (CurrentName >= NamesCount[CurrentCategory])
		{
			CurrentName = 0;
			CurrentCategory = (CurrentCategory + 1) % CategoryCount;
		}
		// Every label is hidden before a new page starts, so names from the previous page never
		// linger.
		for (int i = 0; i < 15; i++)
			CreditsNamesLabels[i].Disable();
		
		CreditsFireworks = new CSEFireworks();
		CreditsScreen.AdoptChild(CreditsFireworks);
		
		TVec2 fireOrigin = new TVec2(206, 70);
		TVec2 fireLeft = new TVec2(-206, 0);
		TVec2 fireRight = new TVec2(300, 0);
		TVec2 fireTop = new TVec2(0, 0);
		TVec2 fireBottom = new TVec2(0, 320);

		CreditsEmitter = CreditsFireworks.GenerateFire(fireOrigin, fireLeft, fireRight, 50, sparksGraphic, fireTop, fireBottom, 15);
		// The long lifetime keeps the emitter alive until ShowCreditsName kills it at label 14.
		CreditsEmitter.SetLifetime(1000000);
		CreditsEmitter.SetParticleLifetime(250);		
		CreditsEmitter.SetMaxParticles(400);
		CreditsEmitter.SetBurstCount(20);
		CreditsEmitter.SetPathSpeed(0.2f);

		CreditsEmitter.SetOnTrajectoryStep(new SECore.CSEEmitterEvent() { public void Process(CSEEmitter emitter) { ShowCreditsName(emitter); } } );
	}
	
	void OnCreditsSliceLand(int sliceID)
	{
		// Credits only start once slice 4 has bounced back. The labels were created in
		// CreditsClick but are adopted only here.
		if (sliceID == 4)
		{
			CreditsScreen.FadeBackground();
			CreditsTimer = new CSETimer();
			CreditsScreen.AdoptChild(CreditsTimer);
			CreditsTimer.SetInterval(2000);
			CreditsTimer.SetOnTickEvent(new SECore.CSEEvent() { public void Process() { OnCreditsTimerTick(); } } );
			for (int i = 0; i < 15; i++)
				CreditsScreen.AdoptChild(CreditsNamesLabels[i]);
			CurrentCategory = 0;
			CurrentName = 0;
			// The first page starts at once instead of waiting for the first 2000 ms tick.
			OnCreditsTimerTick();
		}
	}
	
	int currentCreditsSlice;
	void CreditsClick()
	{
		// With no categories there is nothing to show, and OnCreditsTimerTick would take a modulo
		// by zero.
		if (CategoryCount == 0)
			return;
		// This guard stops a second credits dialog from opening while one is already shown.
		if (!SECore.IsChild(CreditsScreen))
		{
			CurrentCategory = 0;
			CurrentName = 0;
			
			CreditsScreen = new CSESlicedDialog();
			CreditsScreen.SetBounds(144, 86, 512, 427);
			CreditsScreen.SetOnSliceBouncedBack(new SECore.CSEReelEvent() { public void Process(int reelID) { OnCreditsSliceLand(reelID); } } );
			CreditsScreen.SetBorder(10, 10);
			SECore.AdoptChild(CreditsScreen);

			CreditsBackground = SECore.CREATE_ORPHAN_GAME_WINDOW("CreditsBackground", new CSEImage(CSETexture.Get("graphics/dialog.png")));
			CreditsBackground.SetBounds(0, 0, 512, 424);
			CreditsBackground.SetShadow(true, 0.75f, 0, 35);
			
			CSELabel title = new CSELabel();
			title.SetCaptionAutoFormat(false);
			title.SetCaption(SECore.GET_STRING("credits_title"));
			title.SetFont(VerdanaMed, 24);
			title.SetBounds(40, 0, 240, 28);

			// Only labels 0 to 14 are created and used. Each is 20 pixels below the previous,
			// starting at y 50.
			for (int i = 0; i < 15; i++)
			{
				CreditsNamesLabels[i] = new CSELabel("");
				CreditsNamesLabels[i].SetFont(VerdanaMed, 22);
				CreditsNamesLabels[i].SetBounds(50, i * 20 + 50, 300, 30);
			}

			CreditsScreen.AdoptChild(CreditsBackground);
			CreditsScreen.AdoptChild(title);
			
			CSEButton close = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
			INIT_OPTIONS_BUTTON(close, 25);
			close.SetonClick(new SECore.CSEEvent() { public void Process() { CloseCreditsClick(); } } );
			close.SetBounds(195, 365, 122, 44);
			
			CreditsScreen.AdoptChild(close);

			// The slice direction is picked at random on each opening.
			CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int)SECore.RANDOM(8)));
			CreditsScreen.PopIn();
			currentCreditsSlice = 0;
		}
	}
	
	
	
	
	
	
	boolean FeatureActive = false;
	
	void HighScoresClick()
	{
		// High scores can only open when no high scores dialog is up, the reels are not spinning,
		// no feature is active, and Play has not been pressed.
		if (!SECore.IsChild(HighScores) && 
			!(reelSet.IsEnabled() && reelSet.Running()) && !FeatureActive && canShowHighscores)
		{
			SESound.PlaySoundFX(MenuClickSound);
			ShowHighScores();
		}
	}
	
	boolean canShowHighscores = true;

	void HideStatsScreen()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		StatsScreen.PopOut();
		StatsScreen.FadeBackground(1, 1);
		// The reference is cleared so the screen can be rebuilt the next time it is shown.
		StatsScreen = null;
	}


}
