package com.zalravik.MonkeyMoney2;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

import java.io.DataInputStream;
import java.util.Vector;

public class SlotsGame {
   static SlotsGame m=null;

   /**
    * This value sizes monkenoPickImages when the game is constructed.
    */
   static int		   MONKENO_PICKS=20;

   static class TVec2v
   {public Vector<TVec2> m=new Vector<TVec2>();}

   static class RemoveBonusSpider extends TWindowSpider
   {public boolean Process(TWindow child)
    {
     SECore.DestroyGameWindow(child);
     return true;
    }
   }

   CSEAnimation		   coinOverlay1;
   CSEReelSet		   reelSet=null;
   int				   visibleCoins;
   int				   firstCoinReel;
   CSETimer			   GameTimer=null;
   int				   CurrentPlayerID=0;
   /**
    * This holds 10 entries indexed by CurrentPlayerID, so player IDs must stay between 0 and 9.
    */
   boolean[]		   playGeneralSounds=FULL_TRUE();
   boolean			   FeatureActive=false;
   int				   bananasFound=0;
   float[][]		   PlayerHighScores=new float[3][20];
   float[]			   CurrentHighScore={0,0,0};
   float[]			   PlayerHighScoreBet={0,0,0};

   int				   ValidScores=0;
   boolean			   newHighScore=true;

   CSETimer			   CreditsTimer=null;
   Vector<java.lang.Integer> validPaylines = new Vector<java.lang.Integer>();
   int				   currentPayline=0;
   long				   paylineFlashTime=0;
   float			   loadingStep=0;
   String[][]		   CreditsNames=null;
   int[]			   NamesCount=null;
   int[]			   NamesCapacity=null;
   int				   CategoryCount=0;
   int				   CategoryCapacity=0;
   int				   CurrentCategory=0;
   int				   CurrentName=0;
   String[]			   WinMusic=new String[7];
   CSEImage			   FlyingToucan=null;
   float			   JungleJackpot=2000;
   int				   GAME_PIN=0;
   int				   CurrentReelMode=0;
   boolean			   StartupSlices=true;
   int				   lastStep=0;
   CSEImage			   splash1=null;
   CSEImage			   rulesBackground=null;
   CSEDialog		   rulesTransition=null;
   CSEButton		   prevHelpPage=null;
   CSEButton		   nextHelpPage=null;
   boolean			   enableButtons=true;
   CSEImage			   splash2=null;
   CSEButton		   splashBtn=null;
   boolean			   InitialLoad=true;
   DataInputStream	   scoreFile=null;
   CSEButton           closeGamble=null;

   /**
    * These are 26 button spots, 13 on the left edge and 13 on the right. Index i pairs with
    * Paylines[i] and PaylineButtons[i].
    */
   TPoint[]			   PaylineButtonsArea={new TPoint(2, 303), new TPoint(2, 129), new TPoint(2, 477),
                          new TPoint(2, 245), new TPoint(2, 361), new TPoint(2, 158), new TPoint(2, 187), new TPoint(2, 448),
                          new TPoint(2, 390), new TPoint(2, 419), new TPoint(2, 216), new TPoint(2, 332), new TPoint(2, 274),
                          new TPoint(762, 216), new TPoint(762, 448), new TPoint(762, 158), new TPoint(762, 187),
                          new TPoint(762, 419), new TPoint(762, 332), new TPoint(762, 129), new TPoint(762, 274),
                          new TPoint(762, 361), new TPoint(762, 245), new TPoint(762, 390), new TPoint(762, 477),
                          new TPoint(762, 303)};
   /**
    * The last button maps back to payline 0.
    */
   int[]			   Paylines={0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0};
   CSEImage[]		   PaylineButtons=new CSEImage[26];
   /**
    * This holds 50 spots, 25 per side, matching PaylineButtons50.
    */
   TPoint[]			   PaylineButtonsArea50={new TPoint(0, 139), new TPoint(0, 154), new TPoint(0, 169),
                          new TPoint(0, 184), new TPoint(0, 198), new TPoint(0, 213), new TPoint(0, 228), new TPoint(0, 243),
                          new TPoint(0, 258), new TPoint(0, 272), new TPoint(0, 287), new TPoint(0, 302), new TPoint(0, 317),
                          new TPoint(0, 332), new TPoint(0, 346), new TPoint(0, 361), new TPoint(0, 376), new TPoint(0, 390),
                          new TPoint(0, 405), new TPoint(0, 420), new TPoint(0, 435), new TPoint(0, 450), new TPoint(0, 464),
                          new TPoint(0, 479), new TPoint(0, 494), new TPoint(762, 139), new TPoint(762, 154),
                          new TPoint(762, 169), new TPoint(762, 184), new TPoint(762, 198), new TPoint(762, 213),
                          new TPoint(762, 228), new TPoint(762, 243), new TPoint(762, 258), new TPoint(762, 272),
                          new TPoint(762, 287), new TPoint(762, 302), new TPoint(762, 317), new TPoint(762, 332),
                          new TPoint(762, 346), new TPoint(762, 361), new TPoint(762, 376), new TPoint(762, 390),
                          new TPoint(762, 405), new TPoint(762, 420), new TPoint(762, 435), new TPoint(762, 450),
                          new TPoint(762, 464), new TPoint(762, 479), new TPoint(762, 494)};
   CSEImage[]		   PaylineButtons50=new CSEImage[50];
   CSETileDialog	   achievementsDialog=null;
   CSEDialog		   achievedContainer=null;
   int				   offset=0;
   CSEButton		   prevPage=null;
   CSEButton		   nextPage=null;
   CSEButton		   resetAch=null;
   CSELabel			   achWonLabel=null;
   CSETileDialog	   monkenoFeatureDialog=null;
   CSELabel[]		   monkenoWins=new CSELabel[8];
   CSEImage[]		   monkenoSelection=new CSEImage[10];
   CSEImage[]		   monkenoPickImages=new CSEImage[MONKENO_PICKS];
   CSEImage			   monkenoWinTick=null;
   Vector<java.lang.Integer> oldBets=new Vector<java.lang.Integer>();
   Vector<java.lang.Integer> currentBets=new Vector<java.lang.Integer>();
   Vector<java.lang.Integer> monkenoPicks=new Vector<java.lang.Integer>();
   CSETileDialog	   scratchFeatureDialog=null;
   int[]			   scratchBonuses=new int[9];
   boolean[]		   bonusAwarded=new boolean[9];
   CSEImage[]		   scratchImages=new CSEImage[9];
   CSEDialog		   scratchAwardedDialog=null;
   CSEDialog		   scratchAwardedTop=null;
   TSound			   coinsSound=null;
   CSEImage[]		   Shells=new CSEImage[4];
   CSEDialog		   coconutRays=null;
   TVec2v[][]		   Paths=new TVec2v[4][4];
   int[]			   ShellPositions=new int[4];
   TVec2[]			   shellPos={new TVec2(233f, 393f), new TVec2(350f, 393f), new TVec2(467f, 393f), new TVec2(584f, 393f)};
   TVec2[]			   particlePoints={new TVec2(20f, 145f), new TVec2(98f, 209f), new TVec2(157f, 157f),
                          new TVec2(134f, 85f), new TVec2(72f, 80f), new TVec2(40f, 102f)};
   CSETileDialog	   maxiCashDialog=null;
   CSECounter		   jackpot1=null;
   CSECounter		   jackpot2=null;
   CSECounter		   jackpot3=null;
   CSECounter		   jackpot4=null;
   CSEImage			   maxiCashLights=null;
   CSEButton[]		   maxiCashButtons=new CSEButton[6];
   boolean[]		   reelStopped=new boolean[6];
   CSEReelSet		   maxiCashReelset=null;
   int				   maxiCashReelID=0;
   /**
    * There is one stop event per maxi-cash reel. The index matches maxiCashButtons and
    * reelStopped.
    */
   SECore.CSEEvent[]   STOP_MAXICASH={
      new SECore.CSEEvent() {public void Process() {StopMaxicashReel(0);}},
      new SECore.CSEEvent() {public void Process() {StopMaxicashReel(1);}},
      new SECore.CSEEvent() {public void Process() {StopMaxicashReel(2);}},
      new SECore.CSEEvent() {public void Process() {StopMaxicashReel(3);}},
      new SECore.CSEEvent() {public void Process() {StopMaxicashReel(4);}},
      new SECore.CSEEvent() {public void Process() {StopMaxicashReel(5);}}
   };
   CSEImage[][]		   toucanBonuses=new CSEImage[3][4];
   int[]			   toucanPosX={98, 241, 384, 527};
   int[]			   toucanPosY={86, 223, 361};
   boolean			   canSelectToucan=false;
   int				   consecutiveToucans=0;
   CSEImage			   menuBackBuffer=null;
   CSEImage			   menuFrontBuffer=null;
   int[]			   monkeyJumpReel=new int[4];
   CSEImage[]		   jumpingMonkey=new CSEImage[4];
   boolean[]		   monkeyJumped=new boolean[4];
   RemoveBonusSpider   bonusSpider=new RemoveBonusSpider();

   /**
    * The static m and JackpotWeb.m point at the most recently constructed game.
    */
   public SlotsGame()
   {m=this;
    JackpotWeb.m=this;
   }

   public String GAME_FILE(String x)
   {return("local:/"+x);
   }

   public void INIT_OPTIONS_BUTTON(CSEButton x, int patternHeight)
   {x.GetImageSet().SetPatternHeight(patternHeight);
    // Only the mouse-down state shows pattern 1; every other state shows pattern 0.
    x.SetNormalID(0); x.SetDisabledID(0); x.SetMouseoverID(0); x.SetMousedownID(1);
   }

   public boolean[] FULL_TRUE()
   {boolean[] r={true, true, true, true, true, true, true, true, true, true};
    return r;
   }

   public boolean[] FULL_FALSE()
   {boolean[] r={false, false, false, false, false, false, false, false, false, false};
    return r;
   }

   public float[] FULL_ZERO()
   {
    float[] r={0,0,0,0,0,0,0,0,0,0};
    return r;
   }

   public long[] FULL_ZERO_LONG()
   {long[] r={0,0,0,0,0,0,0,0,0,0};
    return r;
   }

   public SECore.LongPtr[] FULL_ZERO_LONGPTR()
   {SECore.LongPtr[] r={new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr()};
    return r;
   }

   boolean CodeIsProtected()
   {return true;
   }	

   void RemoveCoinOverlay(int overlayID)
   {reelSet.DeleteOverlay(overlayID);
    // The decrement happens before the test, so only removing the last visible coin re-enables the
    // game timer and runs the payline check.
    if(--visibleCoins==0)
    {GameTimer.Enable();
     PaylineCheck();
    };
   }

   void RemoveCoinOverlayNoActivate(int overlayID)
   {reelSet.DeleteOverlay(overlayID);
   }


   void RemoveAllCoinOverlays()
   {TPoint pos=new TPoint();
    int i;

    // Only overlays sitting on symbol 5 are deleted; other overlays stay in place.
    for(i=0;i<reelSet.GetOverlayCount();i++)
    {
     reelSet.GetOverlayLocation(i, pos);
     if(reelSet.GetSymbolID(pos.x, pos.y)==5)
     {reelSet.DeleteOverlay(i);
     }
    }
   }

   void RemoveAllWildcardOverlays()
   {TPoint pos=new TPoint();
    int i;

    for(i=0;i<reelSet.GetOverlayCount();i++)
    {
     reelSet.GetOverlayLocation(i, pos);
     // Only overlays sitting on symbol 8 are deleted.
     if(reelSet.GetSymbolID(pos.x, pos.y)==8)
     {reelSet.DeleteOverlay(i);
     }
    }
   }

   void OnReelLand(int reelID)
   {int i, j;

    SESound.PlaySoundFX("sounds/reelsland.ogg");

    boolean scatterOnReel=false;
    // Only the visible rows of the landed reel are counted. bananasFound keeps adding up as each
    // reel lands.
    for(j=0;j<reelSet.GetVisibleSymbols(reelID);j++)
    {if(reelSet.GetSymbolID(reelID, j)==5)
     {bananasFound++;
      scatterOnReel=true;
     }
    }

    int scatterNeeded;
    // Five-reel sets need 3 scatters and any other reel count needs 4.
    if(reelSet.GetReelCount()==5) scatterNeeded=3;
    else scatterNeeded=4;

    // The sound plays only if the remaining reels could still complete the count. Example: with 5
    // reels, 1 found and reelID 3, the test is 3-1=2 <= 5-3=2, so it plays. At reelID 4 the test
    // is 2 <= 1, so it does not.
    if(scatterOnReel && scatterNeeded-bananasFound<=reelSet.GetReelCount()-reelID)
    {if(bananasFound>3 && !FeatureActive) SESound.PlaySoundFX("sounds/bonusthunderous.ogg");
     else SESound.PlaySoundFX("sounds/s"+Math.min(5, bananasFound)+".ogg");
    };

    // The last reel is excluded. Coin overlays on earlier reels slow down and are removed when
    // their animation ends, without re-enabling the timer.
    if(scatterOnReel && reelID!=reelSet.GetReelCount()-1)
    {
	 for(i=0;i<reelSet.GetOverlayCount();i++)
     {
      TPoint pos=new TPoint();
      reelSet.GetOverlayLocation(i, pos);

      // pos.y is limited to the visible rows so that overlays on off-screen strip positions are
      // left alone.
      if(reelSet.GetSymbolID(pos.x, pos.y)==5 && pos.y<reelSet.GetVisibleSymbols() && pos.x==reelID)
      {reelSet.SetOverlayAnimationSpeed(i, 0.25f);
       reelSet.SetOnOverlayAnimationEnd(i, new SECore.CSEOverlayEvent()
       {public void Process(int overlayID)
        {RemoveCoinOverlayNoActivate(overlayID);
        }
       });
      }
     }
    }

    boolean shouldPlaySound=false;

    // With two or more scatters, every later reel gets 10 more spin, except reels whose row 0
    // holds symbol 14.
    if(bananasFound>=2 && reelID<reelSet.GetReelCount()-1)
    {for(i=reelID+1;i<reelSet.GetReelCount();i++)
     {if(reelSet.GetSymbolID(i, 0)==14) continue;
      reelSet.Spin(i, 10);
      shouldPlaySound=true;
     }
    }

    // firstCoinReel must be negative before the spin so that it records the first reel where the
    // limit was reached.
    if(bananasFound>=ItemSize.ExtraScatterLimit[ItemSize.PayLevel] && !FeatureActive)
    {if(firstCoinReel<0) firstCoinReel=reelID;

     reelSet.NoHighlights();

     // When the last reel lands, the whole set is highlighted. Before that, only reels up to
     // firstCoinReel are highlighted.
     if(reelID==reelSet.GetReelCount()-1) 
     {for(i=0;i<reelSet.GetReelCount();i++)
      {for(j=0;j<reelSet.GetReelHeight();j++) reelSet.HighlightSymbol(i, j);
      }
     }
     else for(i=0;i<=firstCoinReel;i++)
     {for(j=0;j<reelSet.GetReelHeight();j++) reelSet.HighlightSymbol(i, j);
     }

     // sometimes slip an extra scatter onto the last reel while it is still spinning
     if(bananasFound>=ItemSize.ExtraScatterLimit[ItemSize.PayLevel] && reelID==3)
     {if(SECore.RANDOM(100f)<ItemSize.ExtraScatterOdds[ItemSize.PayLevel])
      {int remaining=(int)(reelSet.GetRemainingSpin(4)/reelSet.GetSymbolHeight());
       boolean alreadyThere=false;

       for(i=0;i<reelSet.GetVisibleSymbols();i++)
       {if(reelSet.GetSymbolID(4, remaining+i+1)==5)
        {alreadyThere=true;
         break;
        }
       }

       if(!alreadyThere)
       {int pos=remaining+2;

        reelSet.SetReelItem(4, pos, 5);
        TRect coinCenter=new TRect(38, 36, 120, 105);
        pos=(reelSet.GetStartSymbol(reelID)+pos)%reelSet.GetReelHeight();
        reelSet.AddOverlay(4, pos, coinOverlay1, coinCenter, 0.f, true, null, false, -1, null, 0.f, true, true);
       }
      }
     }
     else for(i=firstCoinReel+1;i<reelSet.GetReelCount();i++)
     {for(j=0;j<reelSet.GetReelHeight();j++)
      {if(reelSet.GetSymbolID(i, j)==5)
       {reelSet.HighlightSymbol(i, j);
       }
      }
     }
    }

    // The whirl sound plays once, however many reels were re-spun.
    if(shouldPlaySound) SESound.PlaySoundFX("sounds/reelwhirl.ogg");
   }

   /**
    * This class reaches the game through the static m, so a SlotsGame must be constructed first.
    */
   public static class NewToucanDirection extends SECore.CSEEvent
   {public void Process()
    {m.mNewToucanDirection();
    }
   }

   void mNewToucanDirection() 
   {if(SECore.RANDOM(20f)<1 && playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/toucantakeoff.ogg");
    CSEShape trajectory=new CSEShape();
    SECore.fSegment segment=new SECore.fSegment();
    // The new flight starts where the last segment ended, with x truncated to a whole number.
    segment.Start=FlyingToucan.GetTrajectory().GetSegment(0).End;

    segment.Start.x=(int)segment.Start.x;
    // Half the time the toucan dives to y=550 somewhere in x 125 to 575. Otherwise it flies to x
    // 540 to 690 at the top of the reel set.
    if((int)SECore.mRANDOM()%2!=0)
    {segment.End.x=125+SECore.RANDOM(450f);
     segment.End.y=550f;
    }
    else
    {segment.End.x=540+SECore.RANDOM(150f);
     segment.End.y=ItemSize.ReelsetRect.y1;
    };

    // The sprite is kept flipped while moving right and unflipped while moving left.
    if(segment.Start.x<segment.End.x)
    {if(!FlyingToucan.IsXFlipped()) FlyingToucan.Flip_X();
    }
    else
    {if(FlyingToucan.IsXFlipped()) FlyingToucan.Flip_X();
    }

    trajectory.AddSegment(segment);
    FlyingToucan.SetTrajectory(trajectory, false);
    FlyingToucan.SetTrajectorySpeed(0.004f);
    FlyingToucan.SetAnimationSpeed(0.2f);
    FlyingToucan.SetAnimation(true, true, false);
    // Each flight hands control to ChangeToucanDirection at its next trajectory step.
    FlyingToucan.SetOnTrajectoryStep(new SECore.CSEEvent()
    {public void Process()
     {ChangeToucanDirection();
     }
    });	   
   }

   void ChangeToucanDirection()
   {CSEShape trajectory=new CSEShape();
    SECore.fSegment segment=new SECore.fSegment();

    // A zero-length segment keeps the toucan hovering in place.
    segment.Start=FlyingToucan.GetTrajectory().GetSegment(0).End;
    segment.End=segment.Start;
    trajectory.AddSegment(segment);

    FlyingToucan.SetTrajectory(trajectory, false);
    FlyingToucan.SetTrajectorySpeed(0.004f);
    // The step callback is cleared so that this runs once per flight.
    FlyingToucan.SetOnTrajectoryStep(null);

    // The next flight is scheduled after a random delay below 5000.
    SECore.RegisterGlobalEvent(new SECore.FncPointer<NewToucanDirection>(){}.GetInstance(), (int)SECore.RANDOM(5000f), false);    
   }
}
