package com.zalravik.MonkeyMoney2;

import android.content.Context;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESwipe;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindow;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class SlotsGame {
    CSEFont ArialMed, VerdanaMed;

    // Dialogs
		CSEImage                  hsMonkey;
		CSESwipe                  hsSwipe;

    // Fireworks
    float         maxExplosionLifetime;
    CSETexture    starGraphic, particleGraphic, sparksGraphic;
    CSEImage      monkeyMove;

    // Scores
		float PlayerHighScores[][], PlayerHighScoreBet[];
		
		/**
		 * 20 lies outside the table indexes 0 to 19, so no row starts highlighted.
		 */
		int Rank = 20;  
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
		int CurrentReelMode;
		
		int                       ValidScores;

    void Explode (int howmany) {
        Explode(howmany, null);
    }
		
    void Explode (int howmany, CSEWindow parent) {
        if (howmany != 0) {
            // This holds the longest lifetime among this call's emitters. A call with 0 keeps the
            // previous value.
            maxExplosionLifetime = 0;

            CSEFireworks fw = new CSEFireworks();
            if (parent != null)
                parent.AdoptChild(fw);
            else
                SECore.AdoptChild(fw);

            for (int c=0; c<howmany; c++) {
                TVec2 pos = new TVec2();
                pos.x = SECore.RANDOM(800);
                // Every rocket starts on the bottom edge of the 800 by 600 screen.
                pos.y = 600;

                SESound.PlaySoundFX("sounds/fireworks_start.ogg");
                CSEEmitter em = fw.GenerateFireworks(pos, starGraphic, particleGraphic, starGraphic, sparksGraphic, "sounds/fireworks_end.ogg");
                maxExplosionLifetime = Math.max(maxExplosionLifetime, em.GetLifetime());
            }
        }
    }

    // Like Explode, but silent and placed at the depth of the background
    void ExplodeInBack(int howmany) {
        for (int c=0; c<howmany; ++c) {
            CSEFireworks fw = new CSEFireworks();
            SECore.AdoptChild(fw);
            // Each background firework has its own container placed at the background's depth.
            fw.SetWindowDepth(background);

            TVec2 pos = new TVec2();
            pos.x = SECore.RANDOM(800);
            pos.y = 600;

            fw.GenerateFireworks(pos, starGraphic, particleGraphic, starGraphic, sparksGraphic);
        }
    }

    void TerminateSpin()
		{
			reelSet.Terminate();
		}

    void TerminateFreeSpins()
		{
			RemainingSpins = 0;
			// -1 is the same value the field starts with.
			TargetSpins = -1;
		}

    void ShowHighscoreLabels() {
        for (int c = 0; c < 20; ++c) {
            CSELabel newlbl = new CSELabel("");
						ScoreLabels[c] = newlbl;

            // There are two columns of ten rows. Entries 0 to 9 sit at x 215 and 10 to 19 at x
            // 525, each row 38.75 lower; entry 3 is at y 234.25.
            newlbl.SetBounds((c / 10) * 310 + 215, 118 + (38.75f * (c % 10)), 800, 50);

            newlbl.SetAlignment(CSEFont.Text_AlignLeft);
            newlbl.SetFont(ArialMed, 24);

						// Slots past ValidScores are zeroed so stale values show as 0.
						if(c >= ValidScores)
							PlayerHighScores[reelCount[CurrentPlayerID]-5][c] = 0;

            newlbl.SetCaption(SECore.FormatString(PlayerHighScores[reelCount[CurrentPlayerID]-5][c], 2));
            // Rank marks the player's own entry. Its initial value of 20 matches no row.
            if (c == Rank)
                newlbl.SetColor(1, 1, 0, 0);
            else
                newlbl.SetColor(1, 0.3725f, 0.1607f, 0.0117f);

            HighScores.AdoptChild(newlbl);
        }
    }

    void ReleaseHighScores() {
			HighScores = null;

			SECore.ResetActivityTimer();
			
			manualHighScores = false;
    }

    void HideHighScores() {
			// Without this guard, a second exit press would slice away a dialog that is no longer
			// shown.
			if (!SECore.IsChild(HighScores))
				return;
			
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			
			CSESlicedDialog slice = new CSESlicedDialog();
			SECore.AdoptChild(slice);
		
			slice.AdoptChild(HighScores);
			slice.SetModal(true);
			slice.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
			slice.PopOut();
			
			// HighScores is cleared only after the slice has finished, not when the exit is
			// pressed.
			slice.SetOnRelease(new SECore.CSEEvent() { public void Process() { ReleaseHighScores(); } } );
    }

    void ActivateHighscores() {
			monkeyMove.SetAnimation(true, false);
			monkeyMove.SetAnimationSpeed(0.15f);
			
			SECore.DestroyGameWindow(hsSwipe);
			hsSwipe = null;
		
			HighScores.Enable();
    }

    void AddHSSwipe() {
			// The swipe starts once the monkey passes step 20. Clearing the callback makes this
			// happen only once.
			if (hsMonkey.GetCurrentTrajectoryStep() > 20) {
				if (playGeneralSounds[CurrentPlayerID])
					SESound.PlaySoundFX("sounds/dialogboxmonkeyswing.ogg");
				
				hsSwipe.Swipe(11.25f);
				hsMonkey.SetOnTrajectoryStep(null);
			}
    }
		
    void ShowHighScores() {
			if (SECore.IsChild(HighScores))
				return;
			
			// This reads as (reels enabled and running) or a feature is active. Either one blocks
			// opening the table.
			if (reelSet.IsEnabled() && reelSet.Running() || FeatureActive)
				return;
			
			HighScores = new CSEDialog();
			HighScores.SetBounds(0, 0, 800, 600);

			
			hsMonkey = new CSEImage(CSETexture.Get("graphics/monkey_swing.png"), 206, 125);

			HighScoresBack = new CSEImage(CSETexture.Get("graphics/hsback.jpg"));
			HighScoresBack.SetBounds(0, 0, 800, 600);
			TRect rcExit = new TRect(320, 532, 470, 591);
			HighScoresBack.AddHotspot(rcExit, new SECore.CSEEvent() { public void Process() { HideHighScores(); } } );

			monkeyMove = new CSEImage(CSETexture.Get("graphics/hsmonkey.png"), 120, 170, false);
			monkeyMove.SetBounds(16, 159, 200, 318);

			SECore.AdoptChild(HighScores);
			
			CSELabel lblMode = new CSELabel();
			lblMode.SetCaptionAutoFormat(false);
			lblMode.SetBoundsRect(670, 8, 790, 33);
			lblMode.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
			lblMode.SetFont(VerdanaMed, 18);

			switch(reelCount[CurrentPlayerID])
			{
			case 5:lblMode.SetCaption(SECore.GET_STRING("mode5reel"));break;
			case 6:lblMode.SetCaption(SECore.GET_STRING("mode6reel"));break;
			case 7:lblMode.SetCaption(SECore.GET_STRING("modese"));break;
			}
			
			HighScores.AdoptChild(HighScoresBack);
			HighScores.AdoptChild(lblMode);
			HighScores.AdoptChild(monkeyMove);

			ShowHighscoreLabels();

			// the current screen is captured and swiped away to reveal the high scores
			CSEImage frontBuffer = new CSEImage(CSETexture.CreateBuffer());
			frontBuffer.CaptureScreen();
			
			// The dialog stays disabled until ActivateHighscores runs at the end of the swipe.
			HighScores.Disable();
			
			hsSwipe = SECore.CREATE_GAME_WINDOW("hsSwipe", new CSESwipe(frontBuffer.GetGraphic()), true);
			hsSwipe.SetSwipeDirection(CSESwipe.Swipe_Direction.Swipe_LeftToRight);
			hsSwipe.SetModal(true);
			hsSwipe.SetFadeSize(50);
			hsSwipe.SetOnSwipeEnd(new SECore.CSEEvent() { public void Process() { ActivateHighscores(); } });
			hsSwipe.AdoptChild(hsMonkey);
			hsMonkey.SetBounds(-343, -234, 343, 234);

			final int hsSplines = 450;
			
			// The arc has 450 points 0.2 degrees apart, running from 235 to about 324.8 degrees
			// around (400, -550) with radius 1000. It starts near (-174, 269), passes (400, 450)
			// at 270 degrees, and ends near (1217, 26).
			float deg = 90.0f/hsSplines, deltadeg = 235;
			float distance = 1000;
			
			TVec2 hsCenter = new TVec2(800/2, -550);
			
			CSEShape path = new CSEShape();
			int i;
			
			path.Allocate(hsSplines);

			// the monkey swings along an arc around hsCenter
			SECore.fSegment segment = new SECore.fSegment();
			segment.Start.x = (hsCenter.x + (float)Math.cos(deltadeg*Math.PI/180)*distance);
			// The y term is subtracted because screen y grows downward.
			segment.Start.y = (hsCenter.y - (float)Math.sin(deltadeg*Math.PI/180)*distance);
		
			for(i = 1;i < hsSplines;i++)
			{
				deltadeg += deg;
				
				segment.End.x = (hsCenter.x + (float)Math.cos(deltadeg*Math.PI/180)*distance);
				segment.End.y = (hsCenter.y - (float)Math.sin(deltadeg*Math.PI/180)*distance);
				
				path.AddSegment(segment);
				
				segment.Start = segment.End;
			}
			
			hsMonkey.SetTrajectory(path, true);
			hsMonkey.SetTrajectorySpeed(4.5f);
			hsMonkey.SetOneShotTrajectory(true);
			
			hsMonkey.SetOnTrajectoryStep(new SECore.CSEEvent() { public void Process() { AddHSSwipe(); } } );

			hsMonkey.SetAnimation(true);
			
			CSEImage hsVine = new CSEImage(CSETexture.Get("graphics/vine.png"));
			hsSwipe.AdoptChild(hsVine);
			
			// The vine follows the same arc, recomputed from the same starting angle.
			deltadeg = 235;
			
			segment.Start.x = (hsCenter.x + (float)Math.cos(deltadeg*Math.PI/180)*distance);
			segment.Start.y = (hsCenter.y - (float)Math.sin(deltadeg*Math.PI/180)*distance);
			
			path = new CSEShape();
			path.Allocate(hsSplines);
			
			for(i = 1;i < hsSplines;i++)
			{
				deltadeg += deg;
				
				segment.End.x = (hsCenter.x + (float)Math.cos(deltadeg*Math.PI/180)*distance);
				segment.End.y = (hsCenter.y - (float)Math.sin(deltadeg*Math.PI/180)*distance);
				
				path.AddSegment(segment);
				
				segment.Start = segment.End;
			}
			
			hsVine.SetTrajectory(path, true);
			hsVine.SetTrajectorySpeed(4.5f);
			hsVine.SetOneShotTrajectory(true);
			hsVine.SetTrajectoryOffset(-160);
    }

    void TogglePause() {
			SECore.Pause();
			if (PauseDialog.IsEnabled()) {
				PauseDialog.SetModal(false);
				PauseDialog.Disable();
			}
			else {
				PauseDialog.SetModal(true);
				PauseDialog.Enable();
				PauseDialog.BringToFront();

				SECore.ForceDraw();
			}
    }

    void LoadHighScore() {
        int plr = 0;
				ValidScores = 0;

        // Defaults are set before parsing, so a missing or unreadable file leaves them in place.
        // Initial ValidScores is 0.
        for (int c = 0; c < 10; ++c) {
            Score[c].value = 2000;
            BankBalance[c] = -5000;
        }

				TXmlNode root = new TXmlNode();
				
				if(!root.ParseGameFile("mm2b-scores.xml"))
					return;

				TXmlNode xmlScores;
				if ((xmlScores = root.GetChild("xml")) == null)
					return;

				xmlScores.ResetChildren();

				// Reading goes on while either the player table or the high score table has room,
				// and stops at the first missing child. Later children that fit neither table are
				// skipped.
				while (plr < 10 || ValidScores < 20) {
					TXmlNode child = xmlScores.GetNextChild();
					if (child == null)
						break;

					String name = child.GetName();

					if ("playerScore".equals(name) || "highScore".equals(name) || "highScoreBet".equals(name)) {
						child.SetAttribute("checksum", "");

						if ("highScoreBet".equals(name)) {
							// Float.parseFloat throws on a malformed value, and this method does
							// not catch it.
							PlayerHighScoreBet[0] = Float.parseFloat(child.GetAttribute("value0"));
							PlayerHighScoreBet[1] = Float.parseFloat(child.GetAttribute("value1"));
							PlayerHighScoreBet[2] = Float.parseFloat(child.GetAttribute("value2"));
						}

						if ("playerScore".equals(name) && plr < 10) {
							Score[plr].value = Float.valueOf(child.GetAttribute("score"));
							BankBalance[plr] = Float.valueOf(child.GetAttribute("bank"));
	
							// Negative scores are clamped to 0. The bank balance is stored as
							// read.
							if (Score[plr].value < 0)
								Score[plr].value = 0;

							++plr;
	
						}
						else if ("highScore".equals(name) && ValidScores < 20) {
							// Row 0, 1 and 2 hold the 5, 6 and 7 reel tables, indexed elsewhere as
							// reelCount minus 5.
							PlayerHighScores[0][ValidScores] = Float.parseFloat(child.GetAttribute("value0"));
							PlayerHighScores[1][ValidScores] = Float.parseFloat(child.GetAttribute("value1"));
							PlayerHighScores[2][ValidScores] = Float.parseFloat(child.GetAttribute("value2"));
	
							++ValidScores;
						}
					}
            
        }
    }
		
		public void ClearHighscores()
		{
		// ValidScores is left unchanged, so a later save still writes that many rows, now zero.
		PlayerHighScoreBet[0] = PlayerHighScoreBet[1] = PlayerHighScoreBet[2] = 0;
		
		// 5 * 4 is the 20 entries of each table.
		for (int c = 0; c < 5 * 4; ++c)
			PlayerHighScores[0][c] = PlayerHighScores[1][c] = PlayerHighScores[2][c] = 0;
		}

    void SaveHighScores() {
			TXmlNode root = new TXmlNode();
			TXmlNode xmlScores = root;
			
			TXmlNode child = xmlScores.CreateChild("highScoreBet");
			child.SetAttribute("value0", new StringBuilder().append(PlayerHighScoreBet[0]).toString());
			child.SetAttribute("value1", new StringBuilder().append(PlayerHighScoreBet[1]).toString());
			child.SetAttribute("value2", new StringBuilder().append(PlayerHighScoreBet[2]).toString());
			
			for (int c = 0; c < 10; ++c) {
				child = xmlScores.CreateChild("playerScore");
				child.SetAttribute("score", String.valueOf(Score[c].value));
				child.SetAttribute("bank", String.valueOf(BankBalance[c]));
			}

			// Only the first ValidScores high score rows are written.
			for(int c = 0;c < ValidScores;++c)
			{
				child = xmlScores.CreateChild("highScore");
				child.SetAttribute("value0", new StringBuilder().append(PlayerHighScores[0][c]).toString());
				child.SetAttribute("value1", new StringBuilder().append(PlayerHighScores[1][c]).toString());
				child.SetAttribute("value2", new StringBuilder().append(PlayerHighScores[2][c]).toString());
			}
			
			try
			{
			// MODE_PRIVATE replaces any earlier file of this name.
			FileOutputStream scores = AppView.GetInstance().getContext().openFileOutput("mm2b-scores.xml", Context.MODE_PRIVATE);

			PrintWriter f = new PrintWriter(scores);
			f.write(root.AsString());
			f.close();
			scores.close();
			}catch(Exception e)
			{
				AppDelegate.LogMessage("Couldn't save scores data");
				AppDelegate.LogError(e.getMessage());
			}
    }
		
		void  UpdateHighScores()
		{
		// Zero and negative winnings never reach the table.
		if (Winnings.value <= 0)
				return;
			
			for (int c = 0; c < 20; ++c) {
				// The table is sorted highest first, so the first entry the winnings beat is the
				// insert position. For example, with scores 500, 300, 100 and winnings 400, c is
				// 1: 300 and 100 move down and 400 takes slot 1.
				if (Winnings.value > PlayerHighScores[reelCount[CurrentPlayerID]-5][c]) {
					// A win equal to the entry above is dropped rather than stored twice. With
					// 500, 300, 100 and winnings 300, c is 2 and nothing is inserted.
					if (c > 0 && Winnings.value == PlayerHighScores[reelCount[CurrentPlayerID]-5][c - 1])
						break;

					// When the win lands on the row already marked as the player's own, that row
					// is overwritten in place and nothing shifts.
					if (c != Rank) {
						// Shifting starts at index 19 at most, so a full table loses its last
						// entry.
						for (int s = Math.min(19, ValidScores); s > c; --s)
							PlayerHighScores[reelCount[CurrentPlayerID]-5][s] = PlayerHighScores[reelCount[CurrentPlayerID]-5][s - 1];
					
						PlayerHighScores[reelCount[CurrentPlayerID]-5][c] = Winnings.value;

						// Rank only ever moves toward the top of the table.
						if (c < Rank)
							Rank = c;
					
						ValidScores = Math.max(c+1, ValidScores);
					}
					else
						PlayerHighScores[reelCount[CurrentPlayerID]-5][Rank] = Winnings.value;
					
					break;
				}
			}
			
			SaveGameData(true,false);
		}
		
		void Set2DMode()
		{
			CurrentReelMode = 1;

			reelSet.SetMaxBend(0.0f);
			reelSet.SetMinSize(1.0f);
			reelSet.SetBorderSize();
			reelSet.SetBoundsRect(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1, ItemSize.ReelsetRect.x2, ItemSize.ReelsetRect.y2);
			reelSet.SetReelMask(null);
			reelSet.SetSymbolDetail(1);

			if(SECore.IsChild(MultiplierLabel)) MultiplierLabel.SetBounds(ItemSize.ReelsetRect.x1, ItemSize.ReelsetRect.y1-25, 115, 38);
			
		}
    

    void UnloadGambles() {
			// The tile transition owned these dialogs, so they are handed back to the core window
			// before being disabled.
			SECore.AdoptChild(RouletteDialog);
			SECore.AdoptChild(DoubleUpDialog);
			SECore.AdoptChild(BlackjackDialog);

			// Clearing the callbacks stops a later transition from calling UnloadGambles again.
			DoubleUpDialog.SetOnTransitionEnd(null);
			RouletteDialog.SetOnTransitionEnd(null);
			BlackjackDialog.SetOnTransitionEnd(null);

			DoubleUpDialog.Disable();
			RouletteDialog.Disable();
			BlackjackDialog.Disable();

			Roulette.Disable();
			DoubleUp.Disable();
			Blackjack.Disable();

			GameTimer.Enable();
    }

    void DisableRoulette() {
        RemoveAllCoinOverlays();
        RemoveAllWildcardOverlays();

        RouletteDialog.SetModal(false);

        CSETileDialog tdlg = new CSETileDialog();

        SECore.AdoptChild(tdlg);
        tdlg.SetBounds(0, 0, 800, 600);
        // 20 by 15 tiles over 800 by 600 gives 40 pixel square tiles.
        tdlg.SetNumberOfTiles(20, 15);
        tdlg.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8)));

        tdlg.AdoptChild(RouletteDialog);

        tdlg.SetOnTransitionEnd(new SECore.CSEEvent() { public void Process() { UnloadGambles(); } });
        tdlg.PopOut();

        // The counter is set straight to the current winnings when leaving the gamble.
        WinningsCounter.SetCurrentValue(Winnings.value);
    }

    void DisableDoubleUp() {
        DoubleUpDialog.SetModal(false);

        RemoveAllCoinOverlays();
        RemoveAllWildcardOverlays();
			
        CSETileDialog tdlg = new CSETileDialog();

        SECore.AdoptChild(tdlg);
        tdlg.SetBounds(0, 0, 800, 600);
        tdlg.SetNumberOfTiles(20, 15);
        tdlg.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8)));

        tdlg.AdoptChild(DoubleUpDialog);

        tdlg.SetOnTransitionEnd(new SECore.CSEEvent() { public void Process() { UnloadGambles(); } });
        tdlg.PopOut();

        WinningsCounter.SetCurrentValue(Winnings.value);
    }
		
		int                       CurrentPlayerID;

		/**
		 * There is one bank balance per player, for 10 players.
		 */
		float[]                   BankBalance = {-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f};

		boolean[]                 playGeneralSounds = FULL_TRUE();
		int reelCount[] = {5,5,5,5,5,5,5,5,5,5};
		boolean FeatureActive;
		boolean manualHighScores;
		float RemainingSpins;
		int TargetSpins = -1;
		
		CSEReelSet                reelSet = null;

		CSEImage                  background = null;
		
		CSEImage                  HighScoresBack = null;
		CSELabel                  ScoreLabels[] = new CSELabel[20];

		CSEDialog                 HighScores = null;

		CSEDialog                 RouletteDialog = null;
		CSEDialog                 DoubleUpDialog = null;
		CSEDialog                 BlackjackDialog = null;

		CSECounter                WinningsCounter = null;

		CSEDialog                 PauseDialog = null;

		CSEDouble DoubleUp = null;
		CSERealRoulette Roulette = null;
		CSEBlackjack    				  Blackjack = null;

		CSELabel 								  MultiplierLabel = null;

		CSETimer GameTimer = null;
}
