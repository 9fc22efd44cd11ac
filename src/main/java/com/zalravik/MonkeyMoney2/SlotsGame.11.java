package com.zalravik.MonkeyMoney2;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESwipe;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;

public class SlotsGame  {
    
    //scratch feature
    int lastBonus;
    CSETileDialog scratchFeatureDialog;
    int[] scratchBonuses;
    boolean[] bonusAwarded;
    CSEImage[] scratchImages;
    CSEDialog scratchAwardedDialog;
    CSEDialog scratchAwardedTop;
   
    //scratch end
    
    //swipe feature
    CSEFont VerdanaBig;
    CSESwipe text;
	CSETexture textImage;
	CSEImage monkey;
    CSETexture particleGraphic;
    CSETexture coinImg;
    CSETexture surface;
    CSETimer GameTimer = null;
    TSound coinsSound;
    //swipe end
    
    int CurrentPlayerID = 0;
    boolean[] playGeneralSounds = FULL_TRUE();
    boolean[] playFeatureMusic = FULL_TRUE();
    float[] BetAmount = FULL_ZERO();
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0F);
    
    void AddScratchParticles(int bonus) {
        CSEFireworks particles = new CSEFireworks();
        scratchFeatureDialog.AdoptChild(particles);
        SECore.fSegment segment = new SECore.fSegment();
        CSEShape path = new CSEShape();
        
        // Traces a rectangle inset 5 px inside the tile, clockwise from the top-left: top, right,
        // bottom, left. A tile at (348, 109) sized 122x121 gives corners (353, 114), (465, 114),
        // (465, 225) and (353, 225).
        segment.Start.x = scratchImages[bonus].GetWindowPos().x + 5;
        segment.Start.y = scratchImages[bonus].GetWindowPos().y + 5;
        segment.End.x = segment.Start.x + (float)scratchImages[bonus].GetWindowWidth() - 10 ;
        segment.End.y = segment.Start.y;
        
        path.AddSegment(segment);
        
        segment.Start.assign(segment.End);
        segment.End.y += (float)(scratchImages[bonus].GetWindowHeight() - 10);
        
        path.AddSegment(segment);
        
        segment.Start.assign(segment.End);
        segment.End.x -= (float)(scratchImages[bonus].GetWindowWidth() - 10);
        
        path.AddSegment(segment);
        
        segment.Start.assign(segment.End);
        segment.End.y -= (float)(scratchImages[bonus].GetWindowHeight() - 10);
        
        path.AddSegment(segment);
        
        particles.GeneratePathFollower(new TVec2(), 32, particleGraphic, path, new TColor(0.42f, 0.65f, 0.95f, 1));
    }
    
    void AddScratchParticlePaths() {
        for (int i = 0; i < 9; ++i) {
            // Finds the other revealed tile holding the same bonus as the last scratch and
            // outlines both. The break keeps it to one pair.
            if (i != lastBonus && bonusAwarded[i] == true && scratchBonuses[i] == scratchBonuses[lastBonus]) {
                AddScratchParticles(i);
                AddScratchParticles(lastBonus);
                break;
            }
        }
    }
    
    boolean ActivateShellGame = false;
    boolean ActivateMonkeno = false;
    
    void HideScratchFeature() {
        // Feature music keeps playing when the shell game or Monkeno follows on.
        if (!ActivateShellGame && !ActivateMonkeno) {
            SESound.StopAllMusic();
        }
        mActivateTheGameTimer();
    }
    
    void CheckScratchBonusAwarded() {
        // Scratching is re-enabled first and only switched off again below when a pair is found,
        // so the player keeps scratching until two tiles match.
        canScratch = true;
        
        if (playGeneralSounds[CurrentPlayerID]) {
            SESound.PlaySoundFX("sounds/scratchreveal.ogg");
        }
        
        //Check if there are two same bonuses available
        for (int i = 0; i < 9; ++i) {
            if (i == lastBonus) {
                continue;
            }
            
            // Only pairs that include the tile just scratched are checked. Any earlier pair would
            // already have ended scratching, so at most one match can exist.
            if (bonusAwarded[i] == true && scratchBonuses[i] == scratchBonuses[lastBonus]) {
                int winner = scratchBonuses[i];
                
                //Add the winnings and activate the right feature
                switch (winner) {
                    case 0:
                        // A pair of feature 0 adds 50 times the current player's bet, so a bet of
                        // 2 adds 100. Features 2 and 3 have no case here and only end the
                        // scratching.
                        Winnings.value += 50 * BetAmount[CurrentPlayerID];
                        WinningsCounter.SetCurrentValue(Winnings.value);
                        break;
                    case 1:
                        Winnings.value += 100 * BetAmount[CurrentPlayerID];
                        WinningsCounter.SetCurrentValue(Winnings.value);
                        break;
                    case 4:
                        ActivateShellGame = true;
                        break;
                    case 5:
                        ActivateMonkeno = true;
                        break;
                }
                
                //Disable scratching
                canScratch = false;
                
                // This is the per-frame registration from AddScratchHotspots. Both sides go
                // through FncPointer<AddWandSparkle>.GetInstance(), so they must keep naming the
                // same class.
                SECore.UnregisterGlobalEvent(new SECore.FncPointer<AddWandSparkle>(){}.GetInstance());
                
                //Add overlay and deactivate scratch
                scratchFeatureDialog.SetAutoExpireInterval(4000);
                scratchFeatureDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
                    public void Process() {
                        HideScratchFeature();
                    }
                });
                
                boolean delay = false;
                for (int j = 0; j < 9; ++j) {
                    // Dims every revealed tile that is not part of the winning pair, copying its
                    // bounds and current frame so the mask sits exactly over it.
                    if (bonusAwarded[j] == true && scratchBonuses[j] != winner) {
                        delay = true;
                        
                        CSEImage mask = new CSEImage(scratchImages[j].GetGraphic(), 144, 128);
                        scratchFeatureDialog.AdoptChild(mask);
                        mask.SetBounds(scratchImages[j].GetWindowPos().x, 
                                scratchImages[j].GetWindowPos().y,
                                scratchImages[j].GetWindowWidth(),
                                scratchImages[j].GetWindowHeight());
                        
                        mask.SetCurrentFrame(scratchImages[j].GetCurrentFrame());
                        mask.SetColor(0, 0.5f, 0.5f, 0.5f);
                        
                        mask.FadeIn(0.05f);
                    }
                }
                
                // The particle paths wait 500 ms only when dimming masks were added, so they start
                // after the masks begin fading in.
                if (delay == true) {
                    SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
                        @Override
                        public void Process() {
                            AddScratchParticlePaths();
                        }
                    }, 500, false);
                }
                else {
                    AddScratchParticlePaths();
                }
                
                break;
            }
        }
    }
    
    void ScratchClick(int x) {
        if (canScratch && !bonusAwarded[x]) {
            if (playGeneralSounds[CurrentPlayerID]) {
                SESound.PlaySoundFX("sounds/scratchcoin.ogg");
            }

            lastBonus = x;
            bonusAwarded[x] = true;
            // Blocks further scratches until the reveal animation ends and
            // CheckScratchBonusAwarded runs. bonusAwarded stops the same tile being scratched
            // twice.
            canScratch = false;
            
            scratchImages[x].SetAnimation(true, false);
            scratchImages[x].SetAnimationSpeed(ItemSize.ScratchAnimSpeed);
            scratchImages[x].SetOnAnimationEnd(new SECore.CSEEvent() {
                public void Process() {
                    CheckScratchBonusAwarded();
                }
            });
        }
    }
    
    void AddScratchHotspots() {
        
        
        int maxOdds = 0;
        
        for (int i = 0; i < 6; ++i) {
            maxOdds += ItemSize.ScratchOdds[i];
        }
        
        //Generate random bonuses
        for (int i = 0; i < 9; ++i) {
            int bonus = (int)SECore.RANDOM(maxOdds);
            
            //Convert bonus to feature
            int odds = 0;
            for (int j = 0; j < 6; ++j) {
                odds += ItemSize.ScratchOdds[j];
                // Picks a feature by weighted odds: the first running total that reaches bonus
                // wins. With odds 10 and 20, bonus 0 to 10 gives feature 0 and 11 to 30 gives
                // feature 1. If bonus is above every running total, scratchBonuses[i] keeps its
                // previous value.
                if (bonus <= odds) {
                    //This is the feature
                    scratchBonuses[i] = j;
                    break;
                }
            }
            
            CSETexture anim = null;
            
            switch (scratchBonuses[i]) {
                case 0: //50x
                    anim = CSETexture.Get("graphics/50betanim.png");
                break;
                case 1: //100x
                    anim = CSETexture.Get("graphics/100betanim.png");
                break;
                case 2: //banana
                    anim = CSETexture.Get("graphics/bannanafeatureanim.png");
                break;
                case 3: //hippo
                    anim = CSETexture.Get("graphics/hippofeatureanim.png");
                break;
                case 4: //jackpot play
                    anim = CSETexture.Get("graphics/jackpotplayanim.png");
                break;
                case 5: //monkeno
                    anim = CSETexture.Get("graphics/monkenoanim.png");
                break;
            }

            scratchImages[i] = new CSEImage(anim, 72, 64);
            // 3x3 grid, column i % 3 and row i / 3, on a 130 px pitch, so tile 4 sits at (478,
            // 239). The 122x121 size leaves a gap of 8 to 9 px between tiles.
            scratchImages[i].SetBounds(((i % 3) * 130) + 348, ((i / 3) * 130) + 109, 122, 121);
            bonusAwarded[i] = false;
            
            scratchFeatureDialog.AdoptChild(scratchImages[i]);
        }
        
        // The hotspot covers the whole 122x121 tile in its own coordinates.
        scratchImages[0].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(0);
           }
        });
        
        scratchImages[1].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(1);
           }
        });
        
        scratchImages[2].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(2);
           }
        });
        
        scratchImages[3].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(3);
           }
        });
        
        scratchImages[4].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(4);
           }
        });
        
        scratchImages[5].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(5);
           }
        });
        
        scratchImages[6].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(6);
           }
        });
        
        scratchImages[7].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(7);
           }
        });
        
        scratchImages[8].AddHotspot(new TRect(0, 0, 122, 121), new SECore.CSEEvent() {
           public void Process() {
                ScratchClick(8);
           }
        });

        canScratch = true;
        // Repeats every frame until a matching pair unregisters it in CheckScratchBonusAwarded.
        SECore.RegisterGlobalEvent(new SECore.FncPointer<AddWandSparkle>(){}.GetInstance(), SECore.FRAME_DELAY, true);
    }
    
    boolean canScratch;
    
    void InitScratchFeature() {
        RemoveAllCoinOverlays();
        RemoveAllWildcardOverlays();
        
        //Dialog that "tiles" from the bottom to the top
        SECore.DestroyGameWindow(scratchFeatureDialog);
        scratchFeatureDialog = null;
        scratchFeatureDialog = SECore.CREATE_GAME_WINDOW("scratchFeatureDialog", new CSETileDialog(), true);
        scratchFeatureDialog.SetTileDirection(CSETileDialog.TileDirection.Tile_BottomToTop);
        
        //Scratchcard background
        CSEImage back = new CSEImage(CSETexture.Get("graphics/scratch-feature-bg.jpg"), 0, 0, true);
        back.SetBounds(0, 0, 800, 600);
        scratchFeatureDialog.AdoptChild(back);
        
        scratchFeatureDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
           public void Process() {
                // Hotspots and scratching only become active once the tiling-in transition has
                // finished.
                AddScratchHotspots();
           }
        });
        
        scratchFeatureDialog.PopIn();
    }
    
    void DarkenScratchText() {
        //Darken text
        scratchAwardedTop.FadeOut(ItemSize.Dialog_FadeFinal);
        
        //Continue to scratch after dialog disappears
        scratchAwardedDialog.SetAutoExpireInterval(2000);
        scratchAwardedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
           public void Process() {
                InitScratchFeature();
           }
        });
    }
    
    void HighlightScratchText() {
        //Shine scratch
        scratchAwardedTop.FadeIn();
        scratchAwardedTop.SetFadeSpeed(ItemSize.Dialog_FadeSpeed);
        SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
           public void Process() {
                DarkenScratchText();
           }
        }, ItemSize.Dialog_DarkenDelay, false);
    }
    
    void TriggerScratchFeature() {
        SESound.StopAllMusic();
        if (playFeatureMusic[CurrentPlayerID]) {
            SESound.PlayMusic("music/featuremusic.ogg");
        }
        
        //Pause the main game timer
        GameTimer.Disable();
        
        //Create a dialog
        scratchAwardedDialog = SECore.CREATE_GAME_WINDOW("scratchAwardedDialog", new CSEDialog(true), true);
        scratchAwardedDialog.SetBounds(0, -600, 800, 600);
        scratchAwardedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        
        //Initial background
        CSEImage back = new CSEImage(CSETexture.Get("graphics/scratchdialog-start.png"), 0, 0, false);
        back.SetBounds(82, 5, 672, 401);
        scratchAwardedDialog.AdoptChild(back);
        
        scratchAwardedTop = new CSEDialog(false);
        scratchAwardedTop.SetBounds(0, 0, 800, 600);
        scratchAwardedDialog.AdoptChild(scratchAwardedTop);
        
        //Final background
        CSEImage backFinal = new CSEImage(CSETexture.Get("graphics/scratchdialog-final.png"), 0, 0, false);
        backFinal.SetBounds(0, 5, 754, 401);
        scratchAwardedTop.AdoptChild(backFinal);
        // Starts almost transparent so the later FadeIn shows the final background over the
        // initial one.
        scratchAwardedTop.SetAlpha(0.01f);
        
        scratchAwardedDialog.SetPopupSpeed(ItemSize.Dialog_PopupSpeed);
        scratchAwardedDialog.FadeBackground();
        scratchAwardedDialog.PopIn();
        
        //Scratch shine
        SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
           public void Process() {
                HighlightScratchText();
           }
        }, ItemSize.Dialog_HighlightDelay, false);
    }
    
    CSEDialog NewHighScoreDialog = null;
    CSECounter WinningsCounter = null;
    
    void HideNewHighscore() {
        //stop the coins sound
        if (coinsSound != null) {
            coinsSound.Kill();
            coinsSound = null;
        }
        
        NewHighScoreDialog.FadeBackground(0.5f, 1f);
        NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
        // The game timer resumes only after the dialog has finished moving out.
        NewHighScoreDialog.SetOnTransitionEnd(new SECore.CSEEvent() {
            public void Process() {
                mActivateTheGameTimer();
            }
        });
        NewHighScoreDialog.PopOut();
    }
    
    void HideText() {
		text.SetAnimation(false);
		text.FadeOut(0.015f, false);
	}
    
     void AddCoins() {
		//wait until the monkey has travelled far enough
		if (monkey.GetCurrentTrajectoryStep() > 350) {
            CSEMoney coins = new CSEMoney();
			coins.SetImage(coinImg, 117, 104);
			coins.SetItemsCount(70);
			coins.SetItemSize(98f, 98f);
			coins.SetItemAcceleration(3f);
			coins.SetAnimationSpeed(0.125f);
			coins.SetSingleShot(true);
			coins.SetFlutter(false);
			coins.SetBoundary(-100f, 1124f);
            NewHighScoreDialog.AdoptChild(coins);
			coins.Reset(4);
			// Keeps the coins behind the monkey and the text.
			coins.SendToBack();
			
			//prevent calling adding coins again
			monkey.SetOnTrajectoryStep(null);
			
			// hide dialog after 5 seconds
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
                public void Process() {
                    HideNewHighscore();
                }
			}, 5000, false);
		}
	}
    
    void AnimateText() {
        //animate the text only once the monkey has travelled far enough
		if (monkey.GetCurrentTrajectoryStep() > 120) {
            //switch on animation mode
			text.SetFrameBlending(true);
			text.FadeIn(0.035f);
			text.SetAnimation(true, 0.05f, true, true);
			
			//add coins on later trajectory steps
			monkey.SetOnTrajectoryStep(new SECore.CSEEvent() {
                public void Process() {
                    AddCoins();
                }
			});
			
			//hide text after 0.8 seconds
			SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
                public void Process() {
                    HideText();
                }
			}, 800, false);
		}
	}
    
    void AddScoreAmmount() {
        //create the label
        CSELabel label = new CSELabel();
        label.SetFont(VerdanaBig, 64);
		label.SetCaptionAutoFormat(true);
		label.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		label.SetBounds(0, 0, 725, 165);
        
        //add the drawing dialog
        CSEDialog parent = new CSEDialog();
		parent.SetBounds(37, 240, 725, 165);
		
		label.SetCaption(Winnings.value);
		
        //set fade style
		NewHighScoreDialog.AdoptChild(parent);
		parent.AdoptChild(label);
		// Starts almost transparent so FadeIn brings the amount up gradually.
		parent.SetAlpha(0.01f);
		parent.FadeIn();
    }
    
    void AddSwipe() {
		// First stage of the high-score sequence, driven by the monkey's trajectory. Each stage
		// replaces the trajectory handler, so each runs once: swipe after step 60, text after step
		// 120, coins after step 350.
		if (monkey.GetCurrentTrajectoryStep() <= 60) {
            return;
        }
        if (playGeneralSounds[CurrentPlayerID]) {
            SESound.PlaySoundFX("sounds/dialogboxmonkeyswing.ogg");
        }
        //first add the background
		CSESwipe swipe = new CSESwipe(surface, 0, 0);
        swipe.SetBounds(37, 176, 725, 248);
		swipe.SetFadeSize(25);
		swipe.SetSwipeDirection(CSESwipe.Swipe_Direction.Swipe_LeftToRight);
		swipe.Swipe(13.5f);
		//add the text label to the surface
		text = new CSESwipe(textImage, 0, 142);
        text.SetBounds(37, 162, 725, 131);
		text.SetFadeSize(25);
		text.SetSwipeDirection(CSESwipe.Swipe_Direction.Swipe_LeftToRight);
		text.Swipe(13.5f);
		// Kept invisible until AnimateText fades it in.
		text.SetAlpha(0);
		text.SetOnSwipeEnd(new SECore.CSEEvent() {
            public void Process() {
                AddScoreAmmount();
            }
        });
		
		NewHighScoreDialog.AdoptChild(swipe);
		NewHighScoreDialog.AdoptChild(text);
		
		//make sure monkey is brought to front
		monkey.BringToFront();
		
		//add the text animations afterwards
		monkey.SetOnTrajectoryStep(new SECore.CSEEvent() {
           public void Process() {
                AnimateText();
           }
        });
	}
    
    public static class AddWandSparkle extends SECore.CSEEvent {
        @Override
        public void Process() {
            SlotsGame.m.mAddWandSparkle();
        }
    }
}
