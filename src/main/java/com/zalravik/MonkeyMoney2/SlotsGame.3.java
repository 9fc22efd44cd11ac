package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;

/*
 * Flying toucan bonus, reel set setup with its symbol callbacks, and the
 * achievement unlock dialogs.
 */
public class SlotsGame 
{
	int oldUnlocked;
	CSEDialog unlockedDialog;
	
	CSEReelSet reelSet = null;
	CSETimer GameTimer = null;
	int CurrentPlayerID = 0;
	
	/**
	 * Indexed by CurrentPlayerID, like the two arrays below, which hold 10 entries, so IDs 0 to 9.
	 */
	boolean[] playGeneralSounds = FULL_TRUE();
	
	int[] reelCount = {5,5,5,5,5,5,5,5,5,5};
	int[] ActivePaylines = {25,25,25,25,25,25,25,25,25,25};
	
	boolean FeatureActive = false;
	CSEImage FlyingToucan;
	
	public static class NewToucanDirection extends SECore.CSEEvent
	{
		public void Process() {
			m.mNewToucanDirection();
		}
	}
	
	void HideToucan()
	{
		FlyingToucan.Disable();
	}
	
	void PlayHammerHit()
	{
		if ((int) FlyingToucan.GetCurrentFrame() >= 1 && this.playGeneralSounds[this.CurrentPlayerID])
		{
			SESound.PlaySoundFX("sounds/hammer_hits_toucan.ogg");
			FlyingToucan.SetOnPaint(null);
		}
	}
	
	void SmashToucan()
	{	
		//make it fall
		SECore.UnregisterGlobalEvent(new SECore.FncPointer<SlotsGame.NewToucanDirection>(){}.GetInstance());
		// Removing the hotspot prevents a second tap from restarting the smash.
		FlyingToucan.RemoveHotspot(0);
		// PlayHammerHit clears this handler after its first play, so the hit sound fires once.
		FlyingToucan.SetOnPaint(new SECore.CSEEvent()
		{
			public void Process() {
				PlayHammerHit();
			}
		});
		if (this.playGeneralSounds[this.CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucan_squawking.ogg");
		FlyingToucan.SetGraphic(CSETexture.Get("graphics/toucan_smash.png"), 75, 50);
		FlyingToucan.SetAnimation(true,false);
		// The toucan is disabled only after the smash animation ends, so the whole smash stays
		// visible.
		FlyingToucan.SetOnAnimationEnd(new SECore.CSEEvent()
		{
			public void Process() {
				HideToucan();
			}
		});
		// Detaches ChangeToucanDirection for the rest of the fall.
		FlyingToucan.SetOnTrajectoryStep(null);
		FlyingToucan.SetAnimationSpeed(0.35f);
		
		int l = FlyingToucan.GetWindowPos().x,
		t = FlyingToucan.GetWindowPos().y,
		w = FlyingToucan.GetWindowWidth(),
		h = FlyingToucan.GetWindowHeight();
		// The smash graphic is trimmed by 5 in width and 9 in height and shifted to the side the
		// bird faces. For the start box 100,415,156,94 with no flip, the result is 108,421,151,85.
		if (FlyingToucan.IsXFlipped())
			FlyingToucan.SetBounds(l - 3, t + 6, w - 5, h - 9);
		else
			FlyingToucan.SetBounds(l + 8, t + 6, w - 5, h - 9);
	}
	
	void InitToucan()
	{
		if (this.playGeneralSounds[this.CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucantakeoff.ogg");
		
		FlyingToucan = SECore.CREATE_GAME_WINDOW("FlyingToucan", new CSEImage(CSETexture.Get("graphics/toucan_flying.png"),94,51,true),true);
		FlyingToucan.SetBounds(100,415,156,94);
		FlyingToucan.SetAnimation(true, true);
		
		// The feature flag is cleared each time a new toucan is launched.
		FeatureActive = false;
		
		CSEShape trajectory = new CSEShape();
		SECore.fSegment segment = new SECore.fSegment();
		
		// The bird flies from y 550 up to y 242. The start x is 125 plus a random offset scaled by
		// 450, and the end x is 540 plus one scaled by 150.
		segment.Start.x = 125 + SECore.RANDOM(450.0f);
		segment.Start.y = 550;
		segment.End.x = 540 + SECore.RANDOM(150.0f);
		segment.End.y = 242; 
		
		// Flipped only when travelling rightward. A straight up or leftward flight keeps the
		// sprite unflipped.
		if (segment.Start.x < segment.End.x)
			FlyingToucan.Flip_X();
		
		trajectory.AddSegment(segment);
		
		FlyingToucan.SetTrajectory(trajectory,false);
		FlyingToucan.SetAnimationSpeed(0.2f);
		FlyingToucan.SetAnimation(true,true,false);
		FlyingToucan.SetTrajectorySpeed(0.004f);
		
		this.FlyingToucan.SetOnTrajectoryStep(new SECore.CSEEvent()
		{
			public void Process() {
				ChangeToucanDirection();
			}
		});
		
		// The hotspot covers the whole 156x94 window set above, so a tap anywhere on it smashes
		// the toucan.
		this.FlyingToucan.AddHotspot(new TRect(0,0,156,94), new SECore.CSEEvent() { public void Process() { SmashToucan(); } });
	}
	
	void InitializeReelSet()
	{
		//Recreate the reel set from scratch
		SECore.DestroyGameWindow(reelSet);
		reelSet = null; 
		reelSet = SECore.CREATE_GAME_WINDOW("reelSet", new CSEReelSet(),true);
			
		//All Symbols are 82*69 pixels
		
		CSETexture reelItems = CSETexture.Get("graphics/reelitems.png");
		
		reelSet.AddSymbol(reelItems, 0, 0, 
			6, new SECore.CSESymbolEvent()
			{
				public boolean Process(int apparitions, SECore.FloatPtr winnings) 
				{ 
					return Symbol1Callback(apparitions,winnings); 
				}
			});

		reelSet.AddSymbol(reelItems, 0, 0,
				6, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) 
			{  
				return Symbol2Callback(apparitions,winnings); 
			}
		});
		
		reelSet.AddSymbol(reelItems, 0, 0,
				5, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol3Callback(apparitions,winnings); }
		});

		reelSet.AddSymbol(reelItems, 0, 0,
				5, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol4Callback(apparitions,winnings); }
		});

		reelSet.AddSymbol(reelItems, 0, 0,
				4, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol5Callback(apparitions,winnings); }
		});
		
		//Scatter
		
		reelSet.AddSymbol(CSETexture.Get("graphics/scatter.jpg"), 82, 69, 
				ItemSize.MaxScatters[ItemSize.PayLevel],  new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol6Callback(apparitions,winnings); }
		}, 
		new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol6FeatureCallback(apparitions,winnings); }
		},true);
		
		reelSet.AddSymbol(reelItems, 0, 0,
				4, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol7Callback(apparitions,winnings); }
		});
		
		reelSet.AddSymbol(reelItems, 0, 0,
				4, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol8Callback(apparitions,winnings); }
		});
		
		//Wild Card

		reelSet.AddSymbol(CSETexture.Get("graphics/wildcard.png"), 82, 69, 
				ItemSize.MaxWildcards[ItemSize.PayLevel],  new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol9Callback(apparitions,winnings); }
		}, null,false,true, 1,null,0.125f,true);
		
		reelSet.AddSymbol(reelItems, 0, 0,
				3, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol10Callback(apparitions,winnings); }
		});

		reelSet.AddSymbol(reelItems, 0, 0,
				3, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol11Callback(apparitions,winnings); }
		});

		reelSet.AddSymbol(reelItems, 0, 0,
				3, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol12Callback(apparitions,winnings); }
		});
		
		//Hippo
		reelSet.AddSymbol(CSETexture.Get("graphics/hippo.png"), 0, 0, 0, null, null, false);
		//Empty hippo backing
		reelSet.AddSymbol(CSETexture.Get("graphics/hippo-empty.png"), 0, 0, 0, null, null, false);
		
		reelSet.AddSymbol(CSETexture.Get("graphics/hippo_wildcard.jpg"), 82, 69, 
				0, null, null,false, true);
		
		reelSet.AddSymbol(reelItems, 0, 0,
				3, new SECore.CSESymbolEvent()
		{
			public boolean Process(int apparitions, SECore.FloatPtr winnings) { return Symbol13Callback(apparitions,winnings); }
		});
		
		//Hat
		
		reelSet.AddSymbol(CSETexture.Get("graphics/hat.png"), 0, 0, 0);
		
		reelSet.AddSymbol(reelItems, 0, 0, 0);
		
		//Jackpot symbol
		reelSet.AddSymbol(CSETexture.Get("graphics/jackpotsymbol.png"),
				0,0,0, null, null,true);
		
		reelSet.AddSymbol(reelItems, 0, 0, 0);
		reelSet.AddSymbol(reelItems, 0, 0, 0);
		
		//Hat
		
		reelSet.AddSymbol(CSETexture.Get("graphics/hat.png"), 0, 0, 0);
		
		//Source rectangles inside the reel items sheet
		reelSet.SetSymbolBounds(0,0,0,82,69);
		// The first argument is the symbol's position in AddSymbol order, so adding or removing a
		// symbol above shifts every later index. The source is column * 82, row * 69 in the sheet,
		// e.g. index 10 is column 2, row 2 at 164,138.
		reelSet.SetSymbolBounds(1,82,0,82,69);
		reelSet.SetSymbolBounds(2,82*2,0,82,69);
		
		reelSet.SetSymbolBounds(3,0,69,82,69);
		reelSet.SetSymbolBounds(4,82,69,82,69);
		
		reelSet.SetSymbolBounds(6,82*2,69,82,69);
		reelSet.SetSymbolBounds(7,0,69*2,82,69);
		
		reelSet.SetSymbolBounds(9,82,69*2,82,69);
		reelSet.SetSymbolBounds(10,82*2,69*2,82,69);
		
		reelSet.SetSymbolBounds(11, 0, 69*3, 82, 69);
		
		reelSet.SetSymbolBounds(15,82*2,69*3,82,69);
		
		reelSet.SetReelMask(null);
		reelSet.SetReelSeparatorSize(5.0f);
		
		// Uses the sheet cell at column 1, row 3.
		reelSet.SetFlasher(reelItems, 82, 69*3, 82, 69);
		
		reelSet.SetBouncebackSpeed(3.0f);
		// Any payline count other than 25 selects the 50-line updater.
		if(ActivePaylines[CurrentPlayerID]==25)
		{
			reelSet.SetPaylineUpdater(new SECore.CSEEvent() {
				public void Process() {
					PaylineUpdater();
					}
				}
			);
		}
		else
		{
			reelSet.SetPaylineUpdater(new SECore.CSEEvent() {
				public void Process() {
					PaylineUpdater50();
					}
				}
			);
		}
		// Up to 6 reels are used as set with 3 rows each. A count of 7 or more is capped to 6
		// reels with 4 rows.
		if(reelCount[CurrentPlayerID]<7)
		{
			reelSet.SetReelCount(reelCount[CurrentPlayerID]);
			reelSet.SetVisibleSymbols(3);
		}
		else
		{
			reelSet.SetReelCount(6);
			reelSet.SetVisibleSymbols(4);
		}
		this.reelSet.SetReelHeight(42);

		reelSet.SetMaxBend(0);
		reelSet.SetSymbolDetail(1);
		reelSet.SetOnSpinEnd(new SECore.CSEEvent() {
			public void Process() {
				PaylineCheck();
				}
			}
		);
		reelSet.SetOnReelLand(new SECore.CSEReelEvent() {
			public void Process(int reelID) {
				OnReelLand(reelID);
				}
			}
		);
		reelSet.SetMinSize(1);
		reelSet.BringToFront();
		reelSet.RandomizeReels();
		
		// Must follow the re-creation, because the previous reel set was destroyed above.
		CSEAchievements.SetReelset(reelSet);
		
		Set2DMode();
	}
	
	void HideUnlockedDialog()
	{
		unlockedDialog.FadeBackground(0.5f,1.0f);
		unlockedDialog.SetAutoDelete();
		unlockedDialog.SetOnRelease(new SECore.CSEEvent() {
			public void Process()
			{
				ShowUnlockedStatus();
			}
		});
	}
	
	void HideUnlockedDialogEnable()
	{
		unlockedDialog.FadeBackground(0.5f,1.0f);
		unlockedDialog.SetAutoDelete();
		unlockedDialog.SetOnRelease(new SECore.CSEEvent() {
			public void Process()
			{
				ShowUnlockedStatusEnable();
			}
		});
	}
	
	void ShowUnlockedStatusEnable()
	{
		// The timer must be re-enabled before the re-check, so a chained dialog again sees it
		// running, pauses it, and restores it on its own expiry.
		this.GameTimer.Enable();
		this.ShowUnlockedStatus();
	}
	
	/**
	 * Tiers are checked lowest first and each branch raises oldUnlocked only to its own tier, so a
	 * jump from 3 to 12 wins shows the 5 dialog now and the 10 dialog when that dialog is released
	 * and this runs again. Dialogs therefore chain one tier per call.
	 */
	void ShowUnlockedStatus()
	{
		if (CSEAchievements.GetAchievementsWon() >= 5 && this.oldUnlocked < 5)
		{
			if (this.playGeneralSounds[this.CurrentPlayerID])
				SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			this.oldUnlocked = 5;
		
			unlockedDialog = new CSEDialog(true);
			// Starts one screen height above an 800x600 view and slides down to y 0.
			unlockedDialog.SetBounds(0, -600, 800, 600);
			unlockedDialog.SetTargetCoordinate(0);
			unlockedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			unlockedDialog.SetModal(true);
			SECore.AdoptChild(unlockedDialog);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/achievements-5.png"),0,0,false);
			
			// Centred: 178 + 444 + 178 = 800 and 207 + 186 + 207 = 600.
			back.SetBounds(178, 207, 444, 186);
			unlockedDialog.AdoptChild(back);
			
			unlockedDialog.PopIn();
			unlockedDialog.FadeBackground();

			unlockedDialog.SetAutoExpireInterval(4000);
			
			// A running game timer is paused for the dialog. Only in that case does the expiry
			// path re-enable it, so a timer that was already off stays off.
			if (this.GameTimer.IsEnabled())
			{
				this.GameTimer.Disable();
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialogEnable();
					}
				});
			}
			else
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialog();
					}
				});
		}
		else if (CSEAchievements.GetAchievementsWon() >= 10 && this.oldUnlocked < 10)
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			this.oldUnlocked = 10;
			
			unlockedDialog = new CSEDialog(true);
			unlockedDialog.SetBounds(0, -600, 800, 600);
			unlockedDialog.SetTargetCoordinate(0);
			unlockedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			unlockedDialog.SetModal(true);
			SECore.AdoptChild(unlockedDialog);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/achievements-10.png"),0,0,false);

			back.SetBounds(178, 207, 444, 186);
			unlockedDialog.AdoptChild(back);
			
			unlockedDialog.PopIn();
			unlockedDialog.FadeBackground();

			unlockedDialog.SetAutoExpireInterval(4000);
			
			if (this.GameTimer.IsEnabled())
			{
				this.GameTimer.Disable();
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialogEnable();
					}
				});
			}
			else
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialog();
					}
				});
		}
		else if (CSEAchievements.GetAchievementsWon() >= 20 && this.oldUnlocked < 20)
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			this.oldUnlocked = 20;
			
			unlockedDialog = new CSEDialog(true);
			unlockedDialog.SetBounds(0, -600, 800, 600);
			unlockedDialog.SetTargetCoordinate(0);
			unlockedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			unlockedDialog.SetModal(true);
			SECore.AdoptChild(unlockedDialog);

			CSEImage back = new CSEImage(CSETexture.Get("graphics/achievements-20.png"),0,0,false);
			
			back.SetBounds(178, 207, 444, 186);
			unlockedDialog.AdoptChild(back);
			
			unlockedDialog.PopIn();
			unlockedDialog.FadeBackground();

			unlockedDialog.SetAutoExpireInterval(4000);
			
			if (this.GameTimer.IsEnabled())
			{
				this.GameTimer.Disable();
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialogEnable();
					}
				});
			}
			else
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialog();
					}
				});
		}
		else if (CSEAchievements.GetAchievementsWon() >= 30 && this.oldUnlocked < 30)
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			this.oldUnlocked = 30;
			
			unlockedDialog = new CSEDialog(true);
			unlockedDialog.SetBounds(0, -600, 800, 600);
			unlockedDialog.SetTargetCoordinate(0);
			unlockedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			unlockedDialog.SetModal(true);
			SECore.AdoptChild(unlockedDialog);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/achievements-30.png"),0,0,false);

			back.SetBounds(178, 207, 444, 186);
			unlockedDialog.AdoptChild(back);
			
			unlockedDialog.PopIn();
			unlockedDialog.FadeBackground();

			unlockedDialog.SetAutoExpireInterval(4000);
			
			if (this.GameTimer.IsEnabled())
			{
				this.GameTimer.Disable();
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialogEnable();
					}
				});
			}
			else
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialog();
					}
				});
		}
		else if (CSEAchievements.GetAchievementsWon() == CSEAchievements.GetAchievementCount() && this.oldUnlocked < CSEAchievements.GetAchievementCount())
		{
			SESound.PlaySoundFX("sounds/game-mode-unlocked.ogg");
			
			unlockedDialog = new CSEDialog(true);
			unlockedDialog.SetBounds(0, 0, 800, 600);
			SECore.AdoptChild(unlockedDialog);
			
			CSEImage back = new CSEImage(CSETexture.Get("graphics/achievements-all-won.png"),0,0,false);
			
			// An 80x60 box centred at 400,300 (360 + 40, 270 + 30) that scales up to fill the
			// 800x600 screen.
			back.SetBounds(360, 270, 80, 60);
			back.SetScaling(new TRect(360,270,80,60), new TRect(0,0,800,600), 50);
			unlockedDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			unlockedDialog.AdoptChild(back);
			
			unlockedDialog.FadeBackground();

			unlockedDialog.SetAutoExpireInterval(4000);
			if (this.GameTimer.IsEnabled())
			{
				this.GameTimer.Disable();
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialogEnable();
					}
				});
			}
			else
				unlockedDialog.SetOnTimerExpire(new SECore.CSEEvent() {
					public void Process()
					{
						HideUnlockedDialog();
					}
				});
			
			// Stored after the dialog is set up and equal to the total, so this branch cannot fire
			// again.
			this.oldUnlocked = CSEAchievements.GetAchievementsWon();
		}
		else 
			this.oldUnlocked = CSEAchievements.GetAchievementsWon();
	}
	
	void TriggerUnlockedDialog()
	{
		// Pretends tiers 5 and 10 are already shown, so only the 20, 30 or all-won dialog can
		// appear. Otherwise the real count is stored.
		this.oldUnlocked = 10;
		ShowUnlockedStatus();
	}
}
