package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

public class SlotsGame {
	/**
	 * Pixel width and height of each confetti image, in file order.
	 */
	private static int[] confettiPatternsX = {35, 19, 28, 24, 24, 14, 19, 27, 28};
	private static int[] confettiPatternsY = {50, 25, 19, 16, 21, 13, 17, 38, 16};
	
	// Individual dialogs used in the game:
														// Activated after each bet:
	CSEDialog NewHighScoreDialog = null; 				// - a new highscore has been achieved
	CSECounter WinningsCounter = null;					// Virtual counter counting up to winnings	
	CSETimer GameTimer = null;
	int CurrentPlayerID = 0;
	/**
	 * Per-player settings, indexed by CurrentPlayerID.
	 */
	boolean[] playGeneralSounds = FULL_TRUE();
	int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
	float[] BetAmount = FULL_ZERO();
	boolean FeatureActive = false;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0F);

	float[] PlayerHighScoreBet;
	boolean newHighScore;
	
	float JungleJackpot;

	CSEFont VerdanaBig;
	CSEImage monkey;
	CSELabel infoLabel;

	// Jackpot game (shell game)
	CSEImage jackpotMonkey;
	CSEFireworks jackpotParticles;
	CSEDialog jackpotReplay;
	CSETileDialog ShellGameDialog;
	CSETexture coinImg, surface, textImage;
	CSEImage shellback;
	CSEImage[] Shells;
	CSEDialog coconutRays;
	int currentRound;
	int[] ShellPositions;

	int item1, item2;
	int selectedShell;
	int goldenShell;
	// end of cocopot variables

	int oldUnlocked;

	void TriggerNewHighscoreDialog() {
		GameTimer.Disable();
		// reelCount entries start at 5, so 5 reels maps to index 0. A count below 5 would give a
		// negative index.
		PlayerHighScoreBet[reelCount[CurrentPlayerID] - 5] = BetAmount[CurrentPlayerID];
		newHighScore = true;
		// The previous dialog is destroyed first, so repeated highscores do not stack dialogs.
		SECore.DestroyGameWindow(NewHighScoreDialog);
		NewHighScoreDialog = null;
		NewHighScoreDialog = new CSEDialog(false);		
		NewHighScoreDialog.SetBounds(0,0,800,600);
		NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		NewHighScoreDialog.SetTargetCoordinate(0);
		NewHighScoreDialog.FadeBackground();
		NewHighScoreDialog.SetModal(true);
		SECore.AdoptChild(NewHighScoreDialog);

		surface = CSETexture.Get("graphics/surface.png");
		textImage = CSETexture.Get("graphics/text.png");
		coinImg = CSETexture.Get("graphics/coins.png");
		monkey = new CSEImage(CSETexture.Get("graphics/monkey_swing.png"), 412, 250);
		NewHighScoreDialog.AdoptChild(monkey);
		monkey.SetBounds(-343, -234, 343, 234);

		CSEShape path = new CSEShape();
		int steps = 450;
		// 180/2/450 gives 0.2 degrees per step, so the 449 segments sweep from 235 to about 324.8
		// degrees, roughly a quarter circle.
		float angle_step = (float)180.f/2/steps;
		float angle = 235;
		float radius = 1000;
		TVec2 center = new TVec2(400,-550);
		path.Allocate(steps);

		SECore.fSegment segment = new SECore.fSegment();
		// Y is subtracted because screen y grows downward. At 235 degrees with radius 1000 around
		// (400,-550) the start lands near (-174, 269).
		segment.Start.x = center.x + (float)Math.cos(angle * Math.PI/180) * radius;
		segment.Start.y = center.y - (float)Math.sin(angle * Math.PI/180) * radius;

		int i;

		for (i = 1; i < steps; i ++) {
			angle += angle_step;
			segment.End.x = center.x + (float)Math.cos(angle * Math.PI/180) * radius;
			segment.End.y = center.y - (float)Math.sin(angle * Math.PI/180) * radius;
			path.AddSegment(segment);
			segment.Start = segment.End;
		}

		monkey.SetTrajectory(path, true);
		monkey.SetTrajectorySpeed(4.5f);
		monkey.SetOneShotTrajectory(true);
		monkey.SetOnTrajectoryStep(new OnTrajectory());

		monkey.SetAnimation(true);

		CSEImage vine = new CSEImage(CSETexture.Get("graphics/vine.png"));
		NewHighScoreDialog.AdoptChild(vine);

		// Restart at the same angle so the vine follows the monkey's arc, trailing by the offset
		// set below.
		angle = 235;
		segment.Start.x = center.x + (float)Math.cos(angle * Math.PI/180) * radius;
		segment.Start.y = center.y - (float)Math.sin(angle * Math.PI/180) * radius;

		path = new CSEShape();
		path.Allocate(steps);
		
		for (i = 1; i < steps; i ++) {
			angle += angle_step;
			segment.End.x = center.x + (float)Math.cos(angle * Math.PI/180) * radius;
			segment.End.y = center.y - (float)Math.sin(angle * Math.PI/180) * radius;
			path.AddSegment(segment);
			segment.Start = segment.End;
		}

		vine.SetTrajectory(path, true);
		vine.SetTrajectorySpeed(4.5f);
		vine.SetOneShotTrajectory(true);
		vine.SetTrajectoryOffset(-160);
		
	}
	
	class OnTrajectory extends SECore.CSEEvent {
		@Override
		public void Process() {
			AddSwipe();
		}		
	}
	
	void TriggerAchievementDialog() {
		// When every achievement is won, the last one is cleared so it can be earned again. The
		// queued index is the count already won, which is the next one in order.
		if (CSEAchievements.GetAchievementsWon() == CSEAchievements.GetAchievementCount()) {
			oldUnlocked = 44;
	   		CSEAchievements.SetAchievementState(CSEAchievements.GetAchievementCount() - 1, false); // OMG, let us repeat!
		}
		CSEAchievements.QueueAchievement(CSEAchievements.GetAchievementsWon());
	}

	public static void TriggerConfettiEffect() {
		TriggerConfettiEffect(null);
	}
	
	public static void TriggerConfettiEffect(TWindow owner) {
		// i runs 1 to 9 to match confetti_1 to confetti_9 and the nine entries of each pattern
		// array (read at i - 1).
		for (int i = 1; i < 10; i++) {
			CSEMoney confetti = new CSEMoney();
			confetti.SetImage(CSETexture.Get("graphics/confetti_" + i + ".png"), confettiPatternsX[i - 1], confettiPatternsY[i - 1]);
			confetti.SetItemSize(confettiPatternsX[i - 1], confettiPatternsY[i - 1]);
			confetti.SetItemsCount(35);
			confetti.SetItemAcceleration(2);
			// This is integer division, so taller images restart fewer times: a height of 50 gives
			// 12 and a height of 13 gives 46.
			confetti.Reset(600 / confettiPatternsY[i - 1]);
			confetti.SetSingleShot(true);
			confetti.SetFlutter(true, 50);
			confetti.SetBoundary(-50, 1074);
			if (owner != null)
				owner.AdoptChild(confetti);
			else
				SECore.AdoptChild(confetti);
		}
	}
	
	// Shell Hotspots:
	void ReleaseShellGame() {
		// Music is left running while a feature is active.
		if (!FeatureActive)
			SESound.StopAllMusic();
		ShellGameDialog.PopOut();
		ShellGameDialog.SetOnTransitionEnd(new OnShellGameReleased());
	}

	class OnShellGameReleased extends SECore.CSEEvent {
		@Override
		public void Process() {
			mActivateTheGameTimer();
		}
	}
	
	void RegisterNewJackpotRound() {
		// The next round opens 500 ms later.
		SECore.RegisterGlobalEvent(new OnRegisteredJackpotRound(), 500, false);
	}
	
	class OnRegisteredJackpotRound extends SECore.CSEEvent {
		@Override
		public void Process() {
			ShowJackpotRoundDialog();
		}
	}
	
	void SelectReplayJackpot() {
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// Auto-delete is set before popping out, so the dialog is removed once its transition
		// ends.
		jackpotReplay.SetAutoDelete(true);
		jackpotReplay.PopOut();
		jackpotReplay.SetOnTransitionEnd(new OnReplayJackpot());
	}
	
	class OnReplayJackpot extends SECore.CSEEvent {
		@Override
		public void Process() {
			RegisterNewJackpotRound();
		}
	}
	
	void CheckJackpotAchievements() {
		if (!FeatureActive)
			SESound.StopAllMusic();
		mActivateTheGameTimer();
		if (currentRound == 2)
			CSEAchievements.QueueAchievement(38);
		if (currentRound == 3)
			CSEAchievements.QueueAchievement(39);
	}
	
	void AddCocopotWonText() {
		CSEDialog dialog = new CSEDialog();
		dialog.SetBounds(0,0,800,600);
		
		CSELabel label = new CSELabel();
		label.SetBoundsRect(253, 170, 526, 440);
		label.SetFont(VerdanaBig, 60);
		label.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		label.SetCaptionAutoFormat(true);
		// The payout doubles each round: 25%, 50%, 100% and 200% of the jackpot for rounds 0 to 3.
		// With 2000 in the jackpot, round 3 pays 4000.
		label.SetCaption(JungleJackpot * 0.25f * (float)Math.pow(2, currentRound));
		// Math.pow yields a double; the compound assignment narrows the sum back to float.
		Winnings.value += JungleJackpot * 0.25f * Math.pow(2, currentRound);

		WinningsCounter.SetCurrentValue(Winnings.value);				
		
		// After a full payout, the jackpot starts over at 2000.
		JungleJackpot = 2000.f; // Start over again
		
		ShellGameDialog.AdoptChild(dialog);
		dialog.AdoptChild(label);
		dialog.SetAlpha(0.01f);
		dialog.FadeIn();
		ShellGameDialog.SetAutoExpireInterval(5000);
		
		ShellGameDialog.SetOnRelease(new OnCocopotWonReleased());
	}
	
	class OnCocopotWonReleased extends SECore.CSEEvent {
		@Override
		public void Process() {
			CheckJackpotAchievements();
		}
	}
	
	void ShowCocopotWonDialog() {
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/jackpotfanfare.ogg");
		CSEImage cocopotWon = new CSEImage(CSETexture.Get("graphics/dialog-jackpot-won.png"));
		cocopotWon.SetBounds(372, 282, 55, 36);
		cocopotWon.SetScaling(new TRect(372, 282, 55, 36), new TRect(121, 118, 557, 363), 20);
		cocopotWon.SetBackgroundColor(0.5f);
		cocopotWon.FadeIn();
		cocopotWon.SetOnTransformationEnd(new OnCocopotTransformed());
		ShellGameDialog.AdoptChild(cocopotWon);
	}
	
	class OnCocopotTransformed extends SECore.CSEEvent {
		@Override
		public void Process() {
			AddCocopotWonText();
		}
	}
	
	void SelectQuitJackpot() {
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// From round 2 on, quitting goes through the won dialog, which pays out and resets the
		// jackpot to 2000. Earlier rounds pay directly here.
		if (currentRound >= 2) {
			jackpotReplay.SetAutoDelete(true);
			jackpotReplay.PopOut();
			jackpotReplay.SetOnTransitionEnd(new OnQuitJackpot());
		}
		else {
			Winnings.value += JungleJackpot * 0.25f * Math.pow(2, currentRound);
			WinningsCounter.SetCurrentValue(Winnings.value);				
			// Only the paid share leaves the jackpot. For example, round 1 with 2000 pays 1000 and
			// leaves 1000 for the next game.
			JungleJackpot -= JungleJackpot * 0.25f * Math.pow(2, currentRound);
			ReleaseShellGame();
		}
	}
	
	class OnQuitJackpot extends SECore.CSEEvent {
		@Override
		public void Process() {
			ShowCocopotWonDialog();
		}
	}
		
	void ShowJackpotReplayDialog() {
		// Round 3 is final, so no replay is offered.
		if (currentRound == 3)
			ShowCocopotWonDialog();
		else {
			jackpotReplay = new CSEDialog(true);
			jackpotReplay.SetBounds(0, -600,800,600);
			jackpotReplay.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			jackpotReplay.SetTargetCoordinate(0);
			jackpotReplay.SetPopupSpeed(30);
			ShellGameDialog.AdoptChild(jackpotReplay);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/dialog-jackpot-replay.png"));
			back.SetBounds(0,129,800,342);
			jackpotReplay.AdoptChild(back);
			
			back.AddHotspot(new TRect(355,237,454,275), new SelectReplayJackpotEvent());
			back.AddHotspot(new TRect(477,237,574,275), new SelectQuitJackpotEvent());
			
			jackpotReplay.FadeBackground();
			jackpotReplay.PopIn();
			jackpotReplay.SetAlpha(0.01f);
			jackpotReplay.FadeIn();
		}
	}
	
	class SelectReplayJackpotEvent extends SECore.CSEEvent {
		@Override
		public void Process() {
			SelectReplayJackpot();
		}
	}
	
	class SelectQuitJackpotEvent extends SECore.CSEEvent {
		@Override
		public void Process() {
			SelectQuitJackpot();
		}
	}
	
	void FadeOutCoconutRays() {
		coconutRays.FadeOut();
		// A non-negative round leads to the replay dialog; otherwise the next round dialog is
		// shown.
		coconutRays.SetOnFadeEnd((currentRound >= 0) ? new OnDialogFaded() : new OnRayFaded());
	}
	
	class OnDialogFaded extends SECore.CSEEvent {
		@Override
		public void Process() {
			ShowJackpotReplayDialog();
		}
	}
	
	class OnRayFaded extends SECore.CSEEvent {
		@Override
		public void Process() {
			ShowJackpotRoundDialog();
		}
	}
	
	void CheckJackpotWin() {
		// The reveal callback is dropped so later animations of this shell do not rerun the win
		// check.
		Shells[selectedShell].SetOnAnimationEnd(null);
		if (selectedShell == goldenShell) {
			if (playGeneralSounds[CurrentPlayerID])
				SESound.PlaySoundFX("sounds/shellwin.ogg");
			coconutRays = new CSEDialog();
			ShellGameDialog.AdoptChild(coconutRays);
			CSEImage rays = new CSEImage(CSETexture.Get("graphics/goldencoconut-rays.png"));
			coconutRays.AdoptChild(rays);
			coconutRays.SetBounds(Shells[selectedShell].GetWindowPos().x - 91, Shells[selectedShell].GetWindowPos().y - 75, 266, 272);
			rays.SetBounds(0,0,266,272);
			coconutRays.SetAlpha(0.01f);
			coconutRays.FadeIn();
			coconutRays.SetOnFadeEnd(new OnCoconutRaysFaded());
		}
		else {
			if (playGeneralSounds[CurrentPlayerID])
				SESound.PlaySoundFX("sounds/shelllose.ogg");
			// On a miss, the golden shell is opened to show where the prize was, and the game
			// closes after 2 seconds.
			Shells[goldenShell].SetAnimationSpeed(0.25f);
			Shells[goldenShell].SetAnimation(true, false);
			ShellGameDialog.SetAutoExpireInterval(2000);
			ShellGameDialog.SetOnTimerExpire(new OnShellGameOverReleased());
		}
	}
	
	class OnCoconutRaysFaded extends SECore.CSEEvent {
		@Override
		public void Process() {
			FadeOutCoconutRays();
		}
	}
	
	class OnShellGameOverReleased extends SECore.CSEEvent {
		@Override
		public void Process() {
			ReleaseShellGame();
		}
	}
		
	void DisableMonkeyFrameBlending() {
		jackpotMonkey.GetAnimation().SetFrameBlending(false);
	}
	
	void SetDefaultMonkey() {
		jackpotMonkey.GetAnimation().SetFrameBlending(false);
		jackpotMonkey.SetGraphic(CSETexture.Get("graphics/jackpot-hide.png"), 160, 126);
		jackpotMonkey.SetOnAnimationEnd(null);
		jackpotMonkey.SetBounds(253, 97, 266, 237);
	}
	
	void ShowCoconutContent() {
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/shellreveal.ogg");
		// Negative speed plays the reveal backward. SetDefaultMonkey runs when it finishes.
		jackpotMonkey.SetAnimationSpeed(-0.2f);
		jackpotMonkey.SetOnAnimationEnd(new OnMonkeyReverted());
		jackpotMonkey.SetAnimation(true, false, false);
		jackpotMonkey.GetAnimation().SetFrameBlending(true, false);

		Shells[selectedShell].SetAnimationSpeed(0.25f);
		Shells[selectedShell].SetAnimation(true, false);
		Shells[selectedShell].SetOnAnimationEnd(new OnShellRevealed());
	}
	
	class OnMonkeyReverted extends SECore.CSEEvent {
		@Override
		public void Process() {
			SetDefaultMonkey();
		}
	}
	
	class OnShellRevealed extends SECore.CSEEvent {
		@Override
		public void Process() {
			CheckJackpotWin();
		}
	}
	
	void SelectShell(int id) {
		int pos = 0;
		selectedShell = id;
		jackpotMonkey.SetCurrentFrame(0);
		jackpotMonkey.SetAnimationSpeed(0.2f);
		jackpotMonkey.SetOnAnimationEnd(new OnCoconutOpened());
		jackpotMonkey.SetAnimation(true, false);
		jackpotMonkey.GetAnimation().SetFrameBlending(true, false);
		// ShellPositions maps a slot to a shell id. The slot of the chosen shell picks the reveal
		// graphic and bounds. If the id is not found, slot 0 is used.
		for (int i = 0; i < 4; i ++)
			if (ShellPositions[i] == id) {
				pos = i;
				break;
			}
		switch (pos) {
			case 0: {
				jackpotMonkey.SetGraphic(CSETexture.Get("graphics/monkey-reveal0.png"), 178, 126);
				jackpotMonkey.SetBounds(213, 97, 297, 237);
			} break;
			case 1: {
				jackpotMonkey.SetGraphic(CSETexture.Get("graphics/monkey-reveal1.png"), 160, 131);
				jackpotMonkey.SetBounds(247, 97, 266, 246);
			} break;
			case 2: {
				jackpotMonkey.SetGraphic(CSETexture.Get("graphics/monkey-reveal2.png"), 160, 131);
				jackpotMonkey.SetBounds(262, 97, 257, 246);
			} break;
			case 3: {
				jackpotMonkey.SetGraphic(CSETexture.Get("graphics/monkey-reveal3.png"), 204, 132);
				jackpotMonkey.SetBounds(259, 97, 340, 248);
			} break;
		}
		
		// All hotspots are cleared so only one pick is possible per round.
		Shells[0].ClearHotspots();
		Shells[1].ClearHotspots();
		Shells[2].ClearHotspots();
		Shells[3].ClearHotspots();
	}
	
	class OnCoconutOpened extends SECore.CSEEvent {
		@Override
		public void Process() {
			ShowCoconutContent();
		}
	}
			
	void CheckShellMovement() {
		// A trajectory step of 0 is taken as the end of the current swap. Until then, both moving
		// shells are set to stop at the end of their path.
		if (Shells[ShellPositions[item1]].GetCurrentTrajectoryStep() == 0) {
			Shells[ShellPositions[item1]].SetOnTrajectoryStep(null);
			int g = ShellPositions[item1];
			// Swap the two slot entries so slot order matches where the shells now sit.
			ShellPositions[item1] = ShellPositions[item2];
			ShellPositions[item2] = g;
			// Restack the shells in slot order, with the shell in slot 0 placed against the back
			// image.
			Shells[ShellPositions[0]].SetWindowDepth(shellback);
			for (int i = 1; i < 4; i++)
				Shells[ShellPositions[i]].SetWindowDepth(Shells[ShellPositions[i-1]]);
			MoveShells();
		}
		else {
			Shells[ShellPositions[item1]].SetOneShotTrajectory(true);
			Shells[ShellPositions[item2]].SetOneShotTrajectory(true);
		}
	}
	
	void ActivateShellHotspots() {
		// Same swap completion as CheckShellMovement, but it ends the shuffle and enables picking
		// instead of starting another move.
		if (Shells[ShellPositions[item1]].GetCurrentTrajectoryStep() == 0) {
			infoLabel.SetCaption(SECore.GET_STRING("shellSelectInfo"));
			Shells[ShellPositions[item1]].SetOnTrajectoryStep(null);
			int g = ShellPositions[item1];
			ShellPositions[item1] = ShellPositions[item2];
			ShellPositions[item2] = g;
			Shells[ShellPositions[0]].SetWindowDepth(shellback);
			for (int i = 1; i < 4; i++)
				Shells[ShellPositions[i]].SetWindowDepth(Shells[ShellPositions[i-1]]);
			
			jackpotParticles.GetEmitter(0).SetSingleShot(true);
			jackpotParticles.GetEmitter(0).SetEmitterType(CSEEmitter.EmitterType.EmitterType_Random);
			jackpotParticles.GetEmitter(0).SetEmissionShape(null);
			jackpotMonkey.GetAnimation().SetFrameBlending(true, false);
			jackpotMonkey.SetAnimation(true, false);
			jackpotMonkey.SetGraphic(CSETexture.Get("graphics/jackpot-hide.png"), 160, 126);
			// Starting at frame 2 with negative speed plays the hide animation back to its first
			// frame.
			jackpotMonkey.SetCurrentFrame(2);
			jackpotMonkey.SetAnimationSpeed(-0.1f);
			jackpotMonkey.SetOnAnimationEnd(new OnShellGameReset());
			jackpotMonkey.SetBounds(253, 97, 266, 237);
			
			// Hotspots are attached by shell id, so each one travels with its shell whatever slot
			// it ends in.
			Shells[0].AddHotspot(new TRect(6,19,84,92), new SelectShell0Event());
			Shells[1].AddHotspot(new TRect(6,19,84,92), new SelectShell1Event());
			Shells[2].AddHotspot(new TRect(6,19,84,92), new SelectShell2Event());
			Shells[3].AddHotspot(new TRect(6,19,84,92), new SelectShell3Event());
			
		}
		else {
			Shells[ShellPositions[item1]].SetOneShotTrajectory(true);
			Shells[ShellPositions[item2]].SetOneShotTrajectory(true);
		}
	}
	
	class OnShellGameReset extends SECore.CSEEvent {
		@Override
		public void Process() {
			DisableMonkeyFrameBlending();
		}
	}
	
	class SelectShell0Event extends SECore.CSEEvent {
		@Override
		public void Process() {
			SelectShell(0);
		}		
	}

	class SelectShell1Event extends SECore.CSEEvent {
		@Override
		public void Process() {
			SelectShell(1);
		}		
	}

	class SelectShell2Event extends SECore.CSEEvent {
		@Override
		public void Process() {
			SelectShell(2);
		}		
	}

	class SelectShell3Event extends SECore.CSEEvent {
		@Override
		public void Process() {
			SelectShell(3);
		}		
	}
}
