package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import java.util.Vector;

public class SlotsGame {
	
	CSEFont VerdanaBig;
	CSEFont VerdanaMed;


	static int MONKENO_PICKS = 20;

	//monkeno bonus mechanic
	CSEDialog monkenoPickDialog;
	CSEImage monkenoMonkey;
	CSEImage monkenoBall;
	CSEImage monkenoHolder;
	CSEImage monkenoHolderAnim;
	CSEButton monkenoHelp;
	CSEButton monkenoClear;
	CSEButton monkenoRandom;
	CSEButton monkenoRebet;
	CSEButton monkenoPlay;
	CSELabel monkenoInfo;
	CSECounter monkenoWon;
	int oldWin;
	CSELabel monkenoWins[];
	CSELabel monkenoRoundLabel;
	CSEImage monkenoSelection[];
	CSEImage monkenoPickImages[];
	CSEImage monkenoWinTick;
	CSEDialog monkenoHelpDialog;
	byte monkenoRound;
	CSEDialog monkenoReplay;
	int roundTotal;
	CSEImage monkenoBackground;
	CSECounter WinningsCounter = null;
	CSETimer GameTimer = null;
	int CurrentPlayerID = 0;
	boolean playGeneralSounds[] = FULL_TRUE();
	Vector<Integer> oldBets;
	Vector<Integer> currentBets;
	Vector<Integer> monkenoPicks;
	byte selectionID;
	boolean canSelectNumber;
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0F);
	CSETileDialog monkenoFeatureDialog;

	//GAME BUTTON AND WINDOW MANAGEMENT

		/*
		 * Ball landing
		 */
		void LandMonkenoBall() {
			// Picks are stored 0-based (0..79). Each grid has 10 columns, and numbers 40 and up go
			// to the lower grid at y=316. For example, num 57 gives x = 27 + 7*51.5 = 387.5 and y
			// = 316 + 1*51 = 367.
			int num = this.monkenoPicks.get(this.monkenoPicks.size() - 1);
			//FIRST LINE: +27
			//SECOND LINE: +316
			TRect end;
			if (num < 40)
                                end = new TRect(27 + ((num % 10) * 51.5F), 90 + ((num / 10) * 51), 47, 46);
			else
                                end = new TRect(27 + ((num % 10) * 51.5F), 316 + (((num - 40) / 10) * 51), 47, 46);

                        // Shrinks the ball from the centre rect used while the number is shown
                        // down to the 47x46 cell of the drawn number.
                        this.monkenoBall.SetScaling(new TRect(214, 226, 141, 148), end, ItemSize.monkenoBallLandSpeed);
			this.monkenoBall.SetOnTransformationEnd(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					FinalizePick();
				}
			});
		}
		
		/*
		 * Fade out large ball label
		 */
		void FadeOutMonkenoPick() {
			this.monkenoPickDialog.FadeOut();
			this.monkenoPickDialog.SetOnFadeEnd(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					LandMonkenoBall();
				}
			});
		}
		
		/*
		 * Show large floating ball
		 */
		void ShowMonkenoPick() {
			int lastPick;
			boolean isUnique;
			// Draws until the value is not already in monkenoPicks, so each round never repeats a
			// number. This only ends while fewer than 80 numbers have been drawn.
			do {
				isUnique = true;
                                lastPick = (int) SECore.RANDOM(80.0F);

				for (int i = 0; i < this.monkenoPicks.size(); i++) {
					if (this.monkenoPicks.get(i) == lastPick) {
						 isUnique = false;
						 break;
					}
				}
			} while(!isUnique);
			
			this.monkenoPicks.add(lastPick);
			
			this.monkenoPickDialog = new CSEDialog();
			this.monkenoPickDialog.SetBounds(0, 0, 141, 148);
			this.monkenoBall.AdoptChild(this.monkenoPickDialog);
			
			CSELabel picklabel = new CSELabel();
			picklabel.SetFont(this.VerdanaBig, 64);
			picklabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue() );
			picklabel.SetBounds(0, 0, 141, 148);
			// Stored value plus one, so the player sees 1..80.
			picklabel.SetCaption(this.monkenoPicks.get(this.monkenoPicks.size() - 1) + 1);
			this.monkenoPickDialog.AdoptChild(picklabel);
			
			this.monkenoPickDialog.SetAlpha(0.1F);
			this.monkenoPickDialog.FadeIn();
			// The number stays on screen for 800 ms before it fades, and the ball only lands once
			// the fade has finished.
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					FadeOutMonkenoPick();
				}
			}, 800, false);
		}
		
		/*
		 * Start floating ball
		 */
		void StartMonkenoBallFloat() {
			// Clears the handler first so the holder animation ending again cannot start a second
			// ball.
			this.monkenoHolderAnim.SetOnAnimationEnd(null);
			this.monkenoHolderAnim.Disable();
			this.monkenoHolder.Enable();
			// A new ball image is created for every pick. It starts over the holder and grows to
			// the centre rect that ShowMonkenoPick and LandMonkenoBall expect.
			this.monkenoBall = new CSEImage(CSETexture.Get("graphics/monkeno_ball.png"));
			this.monkenoFeatureDialog.AdoptChild(this.monkenoBall);
			this.monkenoBall.SetBounds(566, 4, 95, 100);
			this.monkenoBall.SetScaling(new TRect(566, 4, 95, 100), new TRect(214, 226, 141, 148), ItemSize.monkenoBallSpeed);
			this.monkenoBall.SetOnTransformationEnd(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					ShowMonkenoPick();
				}
			});
			UpdateMonkenoInfo();
		}
		
		/*
		 * Update label of winnings
		 */
		void UpdateMonkenoWins() {
			// The factor doubles every round: round 0 shows the base prizes, and round 2 shows
			// four times them.
			int factor = 1;
				
			//calculate bonus feature factor
			for (int i = 0; i < this.monkenoRound; i++)
				factor *= 2;
			
			//update labels and win factor
			for (int i = 0; i < 8; i++) {
                                this.monkenoWins[i].SetCaption(factor * ItemSize.monkenoPrizes[ItemSize.PayLevel][i]);
				this.monkenoWins[i].SetColor(1, 1, 1, 1);
			}
			
			// The green tick is only kept in the first round.
			if (this.monkenoRound > 0) {
				this.monkenoWinTick.Disable();
			}
			
			//update round label
			this.monkenoRoundLabel.SetCaption(SECore.GET_STRING("monkeno_round").replaceFirst("%d", String.valueOf(this.monkenoRound + 1)));
		}
		
		
		/*
		 * Start next round of game
		 */
		void SelectReplayMonkeno() {
                    if (this.playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			this.monkenoReplay.PopOut();
                        monkenoRound++;

			//reset play area
			selectionID = 0x00;
			currentBets.clear();
			
			// monkenoPicks still holds the previous round's draws here, since they are only
			// cleared in MonkenoPlayClick, so this loop frees exactly one image per drawn number.
			for (int i = 0; i < this.monkenoPicks.size(); i++) {
				SECore.DestroyGameWindow(this.monkenoPickImages[i]);
				this.monkenoPickImages[i] = null;
			}
			
			// All ten selection markers are freed. Each slot becomes null so nothing reuses a
			// destroyed window.
			for (int i = 0; i < 10; i++) {
				SECore.DestroyGameWindow(this.monkenoSelection[i]);
				this.monkenoSelection[i] = null;
			}
			
			//activate selection buttons
			this.monkenoHelp.SetActive();
			this.monkenoClear.SetActive();
			this.monkenoRandom.SetActive();
			this.monkenoRebet.SetActive();
			
			//deactivate play button
			this.monkenoPlay.SetActive(false);
			
			this.UpdateMonkenoWins();
			this.UpdateMonkenoInfo();
		}

		void SelectQuitMonkeno() {
                    if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			this.monkenoReplay.PopOut();
			this.monkenoFeatureDialog.SetAutoExpireInterval(1000);
			this.monkenoFeatureDialog.SetOnTimerExpire(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					FreeMonkenoFeature();
				}
			});
			
			//add winnings to credits
			Winnings.value += this.monkenoWon.GetCurrentValue();
			this.WinningsCounter.SetCurrentValue(Winnings.value);
		}

		void ShowMonkenoNextRound() {
                    if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/monkeno-win.ogg");
			this.monkenoReplay = new CSEDialog(true);
			// Starts one screen height above the view and slides down to y=0.
			this.monkenoReplay.SetBounds(0, -600, 800, 600);
			this.monkenoReplay.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			this.monkenoReplay.SetTargetCoordinate(0);
			this.monkenoReplay.SetPopupSpeed(30);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoReplay);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/monkeno_won.png"));
			back.SetBounds(72, 151, 655, 297);
			this.monkenoReplay.AdoptChild(back);
			
			CSELabel infolabel = new CSELabel();
			infolabel.SetFont(this.VerdanaMed, 24);
			infolabel.SetBounds(64, 72, 552, 154);
			infolabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());

			// Shows only this round's gain: the current total minus the total saved when Play was
			// clicked.
			String amount = SECore.FormatString(this.monkenoWon.GetCurrentValue() - this.oldWin, 2);
			infolabel.SetCaption(SECore.GET_STRING("monkeno_won").replaceFirst("%d", String.valueOf(this.roundTotal)).replaceFirst("%s", amount));
			
			back.AdoptChild(infolabel);
			
			//replay button
			back.AddHotspot(new TRect(233, 232, 332, 273), new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					SelectReplayMonkeno();
				}
			});
			
			//quit button
			back.AddHotspot(new TRect(354, 232, 450, 273), new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					SelectQuitMonkeno();
				}
			});
			
			this.monkenoReplay.FadeBackground();
			this.monkenoReplay.PopIn();
			this.monkenoReplay.SetAlpha(0.01F);
			this.monkenoReplay.FadeIn();
		}
		
		/*
		 * Animate holder
		 */
		void AnimateHolder() {
			// The round ends once MONKENO_PICKS numbers have been drawn. MonkenoPlayClick clears
			// the picks first, so a new round always starts in the else branch below.
			if (this.monkenoPicks.size() >= MONKENO_PICKS) {
				//count matched numbers
				roundTotal = 0;
				// Counts how many of the player's first ten bets appear among the drawn numbers.
				// currentBets must hold at least ten entries here.
				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < this.monkenoPicks.size(); j++) {
						if (currentBets.get(i) == this.monkenoPicks.get(j)) {
							roundTotal++;
							break;
						}
					}	
				}
				
				// One to three matches pays nothing and resets the whole accumulated win to zero,
				// not just this round's share. The feature then closes after 2000 ms.
				if (roundTotal != 0 && roundTotal <= 3) {
                                    if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/doubleuplost.ogg");

					//1 to 3 matches: no win
					this.monkenoWon.SetCurrentValue(0.0);
					
					//hide feature window
					this.monkenoFeatureDialog.SetAutoExpireInterval(2000);
					this.monkenoFeatureDialog.SetOnTimerExpire(new SECore.CSEEvent() {
						
						@Override
						public void Process() {
							FreeMonkenoFeature();
						}
					});
				} else {
					//add prize for matched numbers
					int id;
					// Maps a match count to a prize index. Zero matches uses index 0, and four to
					// ten matches use 1 to 7. For example, six matches gives id 3, which fits the
					// eight prize labels.
					if (roundTotal == 0) {
						id = 0;
					} else {
						id = roundTotal - 3;
					}

					this.monkenoWon.SetCurrentValue(this.monkenoWon.GetCurrentValue() + ItemSize.monkenoPrizes[ItemSize.PayLevel][id]);
					

					
					// Six or more matches waits 5000 ms before offering the next round, instead of
					// 1000 ms, and queues achievement 42.
					if (roundTotal >= 6) {
						//6 or more matches: longer delay and achievement
						SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
							
							@Override
							public void Process() {
								ShowMonkenoNextRound();
							}
						}, 5000, false);
						CSEAchievements.QueueAchievement(42);
					} else SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
						
						@Override
						public void Process() {
							ShowMonkenoNextRound();
						}
					}, 1000, false);
				}
			} else {
				//continue game
                            if (playGeneralSounds[CurrentPlayerID] && this.monkenoPicks.size() == 0) SESound.PlaySoundFX("sounds/particleglitter.ogg");
				this.monkenoMonkey.SetAnimation(true, false);
				this.monkenoMonkey.SetAnimationSpeed(0.2F);
				this.monkenoHolderAnim.SetAnimation(true, false);
				this.monkenoHolderAnim.SetAnimationSpeed(0.15F);
				this.monkenoHolderAnim.SetOnAnimationEnd(new SECore.CSEEvent() {

                                    @Override
                                    public void Process() {
                                        StartMonkenoBallFloat();
                                    }
				});
				this.monkenoHolderAnim.GetAnimation().SetFrameBlending(true, false);
			}
		}
		
		/*
		 * Click 'Play' for next round
		 */
		void MonkenoPlayClick() {
                    if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			//save last bets and win
			this.oldBets.clear();
			// Saves the total before this round so ShowMonkenoNextRound can show the difference.
			// The cast drops any fraction.
			this.oldWin = (int) this.monkenoWon.GetCurrentValue();
			// Copies the ten bets so they can be placed again.
			for (int i = 0; i < 10; i++) this.oldBets.add( this.currentBets.get(i));
			
			//lock user actions
			this.monkenoHelp.SetActive(false);
			this.monkenoClear.SetActive(false);
			this.monkenoRandom.SetActive(false);
			this.monkenoRebet.SetActive(false);
			this.monkenoPlay.SetActive(false);
			
			//clear old picks
			this.monkenoPicks.clear();
			//start animation
			AnimateHolder();
		}

		/*
		 * (Re-)create feature window
		 */
		void TriggerMonkenoFeature() {
			//stop game timer
			this.GameTimer.Disable();
				
			// Every control is built again on each trigger, so nothing from an earlier feature is
			// reused.
			this.monkenoFeatureDialog = SECore.CREATE_GAME_WINDOW("monkenoFeatureDialog", new CSETileDialog(), true);
			this.monkenoBackground = new CSEImage(CSETexture.Get("graphics/monkeno-bg.jpg"));
			this.monkenoBackground.SetBounds(0, 0, 800, 600);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoBackground);
			
			//(re-)create buttons
			this.monkenoHelp = new CSEButton();
			this.monkenoClear = new CSEButton();
			this.monkenoRandom = new CSEButton();
			this.monkenoRebet = new CSEButton();
			this.monkenoPlay = new CSEButton();
			
			this.InitializeGameButton(this.monkenoHelp, "graphics/button-help.png", 24);
			this.InitializeGameButton(this.monkenoClear, "graphics/monkeno-button-clear.png", 24);	
			this.InitializeGameButton(this.monkenoRandom, "graphics/monkeno-button-random.png", 24);
			this.InitializeGameButton(this.monkenoRebet, "graphics/monkeno-button-rebet.png", 24);
			this.InitializeGameButton(this.monkenoPlay, "graphics/monkeno-button-play.png", 24);

			this.monkenoHelp.SetBounds(60, 554, 45, 44);
			this.monkenoClear.SetBounds(113, 554, 97, 44);
			this.monkenoRandom.SetBounds(207, 554, 97, 44);
			this.monkenoRebet.SetBounds(302, 554, 97, 44);
			this.monkenoPlay.SetBounds(406, 554, 97, 44);
			
			this.monkenoFeatureDialog.AdoptChild(this.monkenoHelp);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoClear);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoRandom);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoRebet);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoPlay);
			
			// Rebet and Play stay off until there are bets to repeat or play.
			this.monkenoRebet.SetActive(false);
			this.monkenoPlay.SetActive(false);
			
			this.monkenoHelp.SetonClick(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					MonkenoHelpClick();
				}
			});
			
			this.monkenoClear.SetonClick(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					MonkenoClearClick();
				}
			});
			
			this.monkenoRandom.SetonClick(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					MonkenoRandomClick();
				}
			});
			
			this.monkenoRebet.SetonClick(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					MonkenoRebetClick();
				}
			});
			
			this.monkenoPlay.SetonClick(new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					MonkenoPlayClick();
				}
			});
			
			this.monkenoInfo = new CSELabel();
			this.monkenoInfo.SetFont(this.VerdanaMed, 20);
			this.monkenoInfo.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
			this.monkenoInfo.SetBounds(25, 525, 512, 29);
			this.monkenoInfo.SetCaption(SECore.GET_STRING("monkeno_info_start"));
			this.monkenoFeatureDialog.AdoptChild(this.monkenoInfo);
			
			this.monkenoWon = new CSECounter(true);
			this.monkenoWon.SetBounds(600, 525, 154, 36);
			this.monkenoWon.SetFont(this.VerdanaMed);
			this.monkenoWon.SetFontSize(20);
			this.monkenoWon.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
			this.monkenoFeatureDialog.AdoptChild(this.monkenoWon);
			
			// monkenoWins must already have room for eight labels. Label 0 sits lowest at y=436
			// and label 7 at y=240, 28 px apart.
			for (int i = 0; i < 8; i++) {
				this.monkenoWins[i] = new CSELabel();
				this.monkenoWins[i].SetFont(this.VerdanaMed, 18);
				this.monkenoWins[i].SetCaptionAutoFormat();
				this.monkenoWins[i].SetBounds(620, 436 - i * 28, 154, 23);
				this.monkenoFeatureDialog.AdoptChild(this.monkenoWins[i]);
			}
			
			this.monkenoRoundLabel = new CSELabel();
			this.monkenoRoundLabel.SetBounds(600, 565, 154, 36);
			this.monkenoRoundLabel.SetFont(this.VerdanaMed, 20);
			this.monkenoRoundLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
			this.monkenoFeatureDialog.AdoptChild(this.monkenoRoundLabel);
			
			this.monkenoWinTick = new CSEImage(CSETexture.Get("graphics/monkeno-check-green.png"), 0, 0, false);
			this.monkenoBackground.AdoptChild(this.monkenoWinTick);
			// Lines up with the bottom prize row.
			this.monkenoWinTick.SetBounds(595, 430, 28, 28);
			this.monkenoWinTick.Disable();
			
			// Resets all per-feature state before the first round's labels are drawn.
			this.monkenoRound = 0;
			this.oldBets.clear();
			this.currentBets.clear();
			this.monkenoPicks.clear();
			
			this.UpdateMonkenoWins();
			
			this.selectionID = 0x00;
			this.canSelectNumber = true;
			
			CSEButton select1to40 = new CSEButton();
			// Covers the upper grid of 40 numbers, ten columns of about 51.5 px by four rows of 51
			// px.
			select1to40.SetBounds(26, 88, 514, 204);
			select1to40.SetonMouseUp(new SECore.CSEMouseEvent() {
				
				@Override
				public void Process(TPoint p, boolean handled) {
					SelectNumber1To40(p, handled);
				}
			});
			this.monkenoBackground.AdoptChild(select1to40);
			
			CSEButton select41to80 = new CSEButton();
			select41to80.SetBounds(26, 312, 514, 204);
			select41to80.SetonMouseUp(new SECore.CSEMouseEvent() {
				
				@Override
				public void Process(TPoint p, boolean handled) {
					SelectNumber41To80(p, handled);
				}
			});
			this.monkenoBackground.AdoptChild(select41to80);
			
			this.monkenoHolder = new CSEImage(CSETexture.Get("graphics/monkeno_holder.png"), 0, 0, false);
			this.monkenoHolder.SetBounds(560, 101, 110, 93);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoHolder);
			this.monkenoHolder.Disable();
			
			this.monkenoHolderAnim = new CSEImage(CSETexture.Get("graphics/monkeno_holder_anim.png"), 68 ,0, false);
			this.monkenoHolderAnim.SetBounds(559, 3, 114, 191);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoHolderAnim);
			
			this.monkenoMonkey = new CSEImage(CSETexture.Get("graphics/monkeno_monkey.png"), 147, 132, false);
			this.monkenoMonkey.SetBounds(558, -5, 245, 246);
			this.monkenoFeatureDialog.AdoptChild(this.monkenoMonkey);
			
			this.monkenoHelpDialog = new CSEDialog();
			this.monkenoHelpDialog.SetTargetCoordinate(0);
			this.monkenoHelpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_RightToLeft);
			this.monkenoHelpDialog.SetPopupSpeed(50);
			// Starts one screen width to the right and slides in leftwards when shown.
			this.monkenoHelpDialog.SetBounds(800, 0, 800, 600);
			this.monkenoFeatureDialog.PopIn();
			this.monkenoFeatureDialog.AdoptChild(this.monkenoHelpDialog);
			
			CSEImage helpBack = new CSEImage(CSETexture.Get("graphics/howtoplay-page3.jpg"));
			helpBack.SetBounds(0, 0, 800, 600);
			this.monkenoHelpDialog.AdoptChild(helpBack);
			
			helpBack.AddHotspot(new TRect(0, 0, 800, 600), new SECore.CSEEvent() {
				
				@Override
				public void Process() {
					HideMonkenoHelp();
				}
			});
		}
		
			void mAddWandSparkle()
			{
                // scratchFeatureDialog must exist here, because every sparkle is attached to it.
                if ((int) SECore.RANDOM(100.0F) == 0) //one chance in 100 per call
				{
					CSEFireworks sparkle = new CSEFireworks();
					this.scratchFeatureDialog.AdoptChild(sparkle);
                                        // The sparkle appears at a random point in a 23 x 27 area
                                        // starting at (185, 419).
                                        CSEEmitter emitter = sparkle.GenerateStar(185.0F + SECore.RANDOM(23.0F), 
									419.0F + SECore.RANDOM(27.0F),
									15.0F,
									CSETexture.Get("graphics/star3.png"));
					emitter.SetParticleLifetime(1500);
					emitter.SetParticleLifetimeVariation(25.0F);
					emitter.SetParticleSizeIncrease(1.25F);
					emitter.SetParticleSpin(2.0F);
					emitter.SetSingleShot(true);
				}
			}
			
	//GAME BUTTON AND WINDOW MANAGEMENT END
	CSETileDialog scratchFeatureDialog;
}
