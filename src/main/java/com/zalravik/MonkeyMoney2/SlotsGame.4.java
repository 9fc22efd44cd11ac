package com.zalravik.MonkeyMoney2;

import android.content.Context;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class SlotsGame {

    //fonts
    CSEFont ArialBig;
    CSEFont ArialMed;
    CSEFont ArialSmall;
    CSEFont OptionsFont;
    CSEFont VerdanaBig;
    CSEFont VerdanaMed;
    CSEFont VerdanaSmall;

    //particle and star textures
    CSETexture brightStar;
    CSETexture particleGraphic;
    CSETexture sparksGraphic;
    CSETexture starGraphic;

    int oldUnlocked;

    //all is dim'd to null
    CSEReelSet reelSet=null;
    CSESlicedDialog SlicedDialog=null;
    CSELabel
        BetLabel=null,ScoreLabel=null;

    CSECounter WinningsCounter=null;

    CSEImage GameLogo=null,LoadingBar=null;

    CSEDouble DoubleUp=null;
    CSERealRoulette Roulette=null;

    CSELabel FreeGamesLabel=null;
    
    //game vars
    String MenuClickSound;

    //index of the current player's save/load slot
    int CurrentPlayerID=0;

    //1st run?
    boolean firstRun=false;

    //per player settings and stats
    int soundVolume[]={75,75,75,75,75,75,75,75,75,75};
    int musicVolume[]={55,55,55,55,55,55,55,55,55,55};
    boolean playMaxiCash[]=FULL_TRUE();
    boolean playMaxiCashOnline[]=FULL_FALSE();
    long achievedState[]=FULL_ZERO_LONG();
    long SessionStartTime[]=FULL_ZERO_LONG();
    long SessionRunningTime[]=FULL_ZERO_LONG();
    long GamesPlayed[]=FULL_ZERO_LONG();
    long FeaturesPlayed[]=FULL_ZERO_LONG();
    long AverageFeatureSpins[]=FULL_ZERO_LONG();
    long LastFeatureSpins[]=FULL_ZERO_LONG();
    float HistoricalWin[]=FULL_ZERO();
    SECore.LongPtr DoubleupsWon[]=FULL_ZERO_LONGPTR();
    SECore.LongPtr DoubleupsLost[]=FULL_ZERO_LONGPTR();
    float LargestWin[]=FULL_ZERO();
    float LargestFeatureWin[]=FULL_ZERO();
    float BetAmount[]=FULL_ZERO();

    boolean FeatureActive=false;
    boolean NewScore=false;
    float CreditsSpent=0;
    SECore.FloatPtr Winnings=new SECore.FloatPtr(0);
    
    //vector of validPaylines
    Vector<Integer>validPaylines;
    
    //loading bar...
    float loadingStep;
    
    String WinMusic[];

    float JungleJackpot;
    //written at the end of the data file
    int GAME_PIN;
    
    boolean StartupSlices;

    CSEImage splash1;

    void UpdateWebData(SECore.DataEventInfo e){
        // CreditsSpent is reset at the end, so each report carries only the credits spent since
        // the previous call.
        e.betDelta=CreditsSpent;
        e.gamesPlayed=(int) GamesPlayed[CurrentPlayerID];
        e.reels=reelSet.GetReelCount();
        // Polling is allowed only outside a feature, with the reels enabled, and with at least one
        // of the two options on for this player.
        e.canPoll= !FeatureActive && reelSet.IsEnabled() && (playMaxiCashOnline[CurrentPlayerID] || playMaxiCash[CurrentPlayerID]);
        e.online=playMaxiCashOnline[CurrentPlayerID];
        CreditsSpent=0;
    }

    void LoadingProc(){
        // The fixed 800x600 bounds used throughout this class rely on this design size.
        SECoreRendering.SetScreenDesignSize(800,600);
        //grap some common graphics (loadingbar,bg) and fonts
        InitializeGraphics();

        CSEAchievements.LoadAchievementsFromFile("achievements.xml");
        CSEAchievements.SetOnScreenTime(4000);
        CSEAchievements.SetOnQueueProcessed(new SECore.CSEEvent(){
             @Override
             public void Process(){
                 ShowUnlockedStatus();
             }
         });
        // The achievement state is per player and has to be loaded before oldUnlocked is sampled,
        // so that value counts this player's wins.
        CSEAchievements.SetAchievementsState(achievedState[CurrentPlayerID],false);
        CSEAchievements.SetOnAchievementWon(new SECore.CSEEvent(){
             @Override
             public void Process(){ //autosave the score
                 // Every achievement won triggers a full save of scores and options.
                 SaveGameData(true,true);
            }
         });
        oldUnlocked=CSEAchievements.GetAchievementsWon();
        
        JackpotWeb.InitWebCode("");
        JackpotWeb.SetDataRetriever(new SECore.DataEvent(){
           @Override
           public void Process(SECore.DataEventInfo data){
                UpdateWebData(data);
            }
         });
    }
    
    void SaveGameData(boolean saveScores,boolean saveOptions){
        //also called from UnloadingProc
        try {
            // The write order below is the file layout; whatever reads this file must read the
            // same fields in the same order and with the same types (long or float), or every
            // later field is misread.
            FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput("mm2b-gamedata.dat",Context.MODE_PRIVATE);
            DataOutputStream f = new DataOutputStream(stream);
                DoubleUp.SaveResultsToFile(f);
                Roulette.SaveResultsToFile(f);

            int i;
            //save stats
            for (i=0;i<GamesPlayed.length;i++)
                f.writeLong(GamesPlayed[i]);
            for (i=0;i<FeaturesPlayed.length;i++)
                f.writeLong(FeaturesPlayed[i]);
            for (i=0;i<AverageFeatureSpins.length;i++)
                f.writeLong(AverageFeatureSpins[i]);
            for (i=0;i<LastFeatureSpins.length;i++)
                f.writeLong(LastFeatureSpins[i]); 
            for (i=0;i<HistoricalWin.length;i++)
                f.writeFloat(HistoricalWin[i]);
            for (i=0;i<DoubleupsWon.length;i++)
                f.writeLong(DoubleupsWon[i].value);
            for (i=0;i<DoubleupsLost.length;i++)
                f.writeLong(DoubleupsLost[i].value);
            for (i=0;i<LargestWin.length;i++)
                f.writeFloat(LargestWin[i]);
            for (i=0;i<LargestFeatureWin.length;i++)
                f.writeFloat(LargestFeatureWin[i]);

            for (i=0;i<BetAmount.length;i++)
                f.writeFloat(BetAmount[i]);
            
            f.writeFloat(JungleJackpot);
            f.writeInt(GAME_PIN);
            
            f.close();
            stream.close();
        } catch (Exception e){
            AppDelegate.LogError("SaveGameData failed");
        }
        // These run even when the game data write above failed, because the catch only logs.
        if (saveScores)
            SaveHighScores();
        if (saveOptions)
            SaveOptionsData();
    }
    
    void UnloadingProc(){
        // Pending winnings are folded into the player's score before saving, so they persist;
        // moving this after SaveGameData would lose them.
        Score[CurrentPlayerID].value +=Winnings.value;
        //fire up saving proc
         SaveGameData(true,true); 
        validPaylines=null;
        FreeResources();
    }

    void OnLoadingProgress(){
        // Each progress callback adds 25, capped at 500. Starting from 1, the bar reaches 26, 51
        // and so on, and caps after 20 calls. The texture pattern width is scaled by 1.28, so 500
        // gives 640.
        loadingStep+=25;
        loadingStep=Math.min(500,loadingStep);
        LoadingBar.GetAnimation().SetPatternWidth((int)loadingStep*1.28f);
        LoadingBar.SetWindowSize((int)loadingStep, 56);
        SECore.ForceDraw();
    }
    
    void HideTheStartSlices(){
        InitializeMainMenu();
        SlicedDialog.PopOut();
        // StartupSlices is set here and after the first main menu build.
        StartupSlices=true;
    }

    void ShowSplashScreen(){
        CSEImage SplashBack=new CSEImage(CSETexture.Get("graphics/splash.jpg"));
        CSESlicedDialog SplashSlices=new CSESlicedDialog();
        SplashBack.SetBounds(0, 0, (int) SECoreRendering.GetScreenWidth(), (int) SECoreRendering.GetScreenHeight());
        SplashSlices.SetBounds(0, 0, (int) SECoreRendering.GetScreenWidth(), (int) SECoreRendering.GetScreenHeight());
        SplashSlices.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
        SplashSlices.AdoptChild(SplashBack);
        SplashSlices.BringToFront();
        SplashSlices.SetNumberOfSlices(5);
        SplashSlices.PopIn();

        // After 1100 ms the splash expires and the main menu is built.
        SplashSlices.SetAutoExpireInterval(1100);
            SplashSlices.SetOnTimerExpire(new SECore.CSEEvent(){
                 @Override
                 public void Process(){
                     InitializeMainMenu();
                }
             });
    }

    void CloseSplash1(){
        // Clearing firstRun means this screen is treated as seen.
        firstRun=false;
        SECore.DestroyGameWindow(splash1);
        splash1=null;
        InitializeMainMenu();
    }
    
    void InitializeSplash1(){
        splash1=SECore.CREATE_GAME_WINDOW("splash1",new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")), true);
        splash1.SetBounds(0,0,800,600);
        // Tapping the hotspot is the only shown way to close this screen.
        splash1.AddHotspot(ItemSize.splash1Rect,new SECore.CSEEvent(){
             @Override
             public void Process(){
                 CloseSplash1();
            }
        });
    }
       
    void SaveAllData(){
        SaveGameData(true,true); //all data (sound vol..)
    }

    void InitializeGraphics(){
        GameLogo=SECore.CREATE_GAME_WINDOW("GameLogo",new CSEImage(), true);
        GameLogo.SetGraphic(CSETexture.Get("graphics/loadingscreen.jpg"));
        GameLogo.SetBounds(0,0,800,600);
        //draw the loading screen right away
        TRenderer.GetInstance().BeginDraw(false);
        TRenderer.GetInstance().Begin2d();
        GameLogo.Draw();
        SECoreRendering.Flush();
        SECoreRendering.ChangeTexture();
        SECoreRendering.ChangeBlendMode();
        TRenderer.GetInstance().End2d();
        TRenderer.GetInstance().EndDraw(true);
        
        // setup sounds and music
            //load sound and music and sfx settings
            SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);
            SESound.SetSoundVolume(soundVolume[CurrentPlayerID]);
            // A volume below 5 switches sounds off completely instead of playing them very
            // quietly.
            if (soundVolume[CurrentPlayerID]<5)
                SESound.EnableSounds(false);
            if (musicVolume[CurrentPlayerID]<5)
                SESound.EnableMusic(false);

           //init winmusic names
            WinMusic[0]="music/menumusic.ogg";
            WinMusic[1]="music/song1.ogg";
            WinMusic[2]="music/song2.ogg";
            WinMusic[3]="music/song3.ogg";
            WinMusic[4]="music/song4.ogg";
            WinMusic[5]="music/song5.ogg";
            WinMusic[6]="music/song5.ogg";            
            SESound.PlayMusic(WinMusic[0]);
            
            MenuClickSound="sounds/buttonpress.ogg";
            
        // The bar starts 1 px wide at x=163 and grows to at most 500 px, so its right edge ends at
        // 663.
        LoadingBar=new CSEImage(CSETexture.Get("graphics/loadingbar.png"),1); //loading bar
        SECore.AdoptChild(LoadingBar);
        LoadingBar.SetBounds(163,478,1,56);
        SECore.ForceDraw();
        // This must be reset before preloading starts, because OnLoadingProgress builds on it.
        loadingStep=1;

        //these only upon loading!
        CSETexture.PreloadAtlasContent(0.0125f, new SECore.CSEEvent(){
             @Override
             public void Process(){
                 OnLoadingProgress();
            }
        });
        //load them anyway
        particleGraphic=CSETexture.Get("graphics/particle.png");
        starGraphic=CSETexture.Get("graphics/star.png");
        sparksGraphic=CSETexture.Get("graphics/image15.png");
        brightStar=CSETexture.Get("graphics/star3.png");

        //0-load the highscore
        LoadHighScore();
        //1-load credits names
        LoadCreditsNames("credits.xml");
        
        //init fonts
        ArialBig=new CSEFont();
        ArialMed=new CSEFont();
        ArialSmall=new CSEFont();
        VerdanaBig=new CSEFont();
        VerdanaMed=new CSEFont();
        VerdanaSmall=new CSEFont();
        OptionsFont=new CSEFont();

        ArialBig.Create("fonts/arial_big.fnt");
        ArialMed.Create("fonts/arial_med.fnt");
        ArialSmall.Create("fonts/arial_small.fnt");
        VerdanaBig.Create("fonts/verdana_big.fnt");
        VerdanaMed.Create("fonts/verdana_med.fnt");
        VerdanaSmall.Create("fonts/verdana_small.fnt");
        OptionsFont.Create("fonts/options.fnt");
        CSEAchievements.SetFont(VerdanaMed);

        //initialize the double-up feature, roulette and blackjack
        InitializeDoubleUp();
        InitializeRoulette();
        InitializeBlackjack();
        //must be created even the first time!
        InitializeReelSet();
        //paytable must be created even the first time!
        InitializePaytable();
        //disable it first time (it's not even shown yet)
        reelSet.Disable();
        
        // A default bet applies only when the stored bet is zero or negative. For example, 25
        // paylines gives 25*8*0.01 = 2.00.
        if (BetAmount[CurrentPlayerID]<=0){
            BetAmount[CurrentPlayerID]=(reelSet.GetPaylineCount()*8)*0.01f;
        }
        // The session timer restarts on every load, so running time covers only this session.
        SessionStartTime[CurrentPlayerID]=TPlatform.GetInstance().Timer();
        SessionRunningTime[CurrentPlayerID]=0;

        //finally, show the main menu
        InitializeMainMenu();
        StartupSlices=true;

        //register proc to save data every time the app is minimized!
        AppDelegate.SetOnPauseEvent(new Runnable() {
            @Override
            public void run() {
                //fire up saving proc
                SaveAllData();
            }
         });
        //register the back key to run ExitClick
        AppDelegate.SetOnBackKeyEvent(new Runnable() {
           @Override
            public void run() {
                // ExitClick is queued as a global engine event after FRAME_DELAY instead of
                // running inside the key callback.
                SECore.RegisterGlobalEvent(new SECore.CSEEvent(){
                    @Override
                    public void Process(){
                        ExitClick();
                   }
                        //wait a bit
                 },SECore.FRAME_DELAY,false);
            }
        });
    }
    
    void UpdateNewHighscore(){
        NewScore=true;
    }
    
    void InitializeGameLabels(){
        BetLabel=SECore.CREATE_ORPHAN_GAME_WINDOW("BetLabel",new CSELabel());
        ScoreLabel=SECore.CREATE_ORPHAN_GAME_WINDOW("ScoreLabel",new CSELabel());
        WinningsCounter=SECore.CREATE_ORPHAN_GAME_WINDOW("WinningsCounter",new CSECounter(true));
        
        //set same font for all
        BetLabel.SetFont(ArialMed, 25);
        ScoreLabel.SetFont(ArialMed, 25);
        WinningsCounter.SetFont(ArialMed);
        WinningsCounter.SetFontSize(25);

        BetLabel.SetColor(1.0f,0.3725f,0.1607f,0.0117f);
        ScoreLabel.SetColor(1.0f,0.3725f,0.1607f,0.0117f);
        WinningsCounter.SetColor(1.0f,0.3725f,0.1607f,0.0117f);
        BetLabel.SetShadow(true,1.0f,0.5f);
        ScoreLabel.SetShadow(true,1.0f,0.5f);
        WinningsCounter.SetShadow(true,1.0f,0.5f);
                
        //and position them
        BetLabel.SetBoundsRect(ItemSize.BetRect.x1,ItemSize.BetRect.y1,ItemSize.BetRect.x2,ItemSize.BetRect.y2);
        WinningsCounter.SetBoundsRect(ItemSize.WinRect.x1,ItemSize.WinRect.y1,ItemSize.WinRect.x2,ItemSize.WinRect.y2);
        ScoreLabel.SetBoundsRect(ItemSize.BalanceRect.x1,ItemSize.BalanceRect.y1,ItemSize.BalanceRect.x2,ItemSize.BalanceRect.y2);
        
        BetLabel.SetCaptionAutoFormat();
        ScoreLabel.SetCaptionAutoFormat();
        WinningsCounter.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue()|CSEFont.TextAlignment.kVAlignTop.getValue());

        BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
        ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
        // Setting current and target to zero together keeps the counter from animating at startup.
        WinningsCounter.SetCurrentValue(0.0);
        WinningsCounter.SetTargetValue(0.0);
        
        // Any change of the target only raises NewScore; nothing else happens here.
        WinningsCounter.SetOnTargetChanged(new SECore.CSEEvent(){
             @Override
             public void Process(){
                 UpdateNewHighscore();
                }
        });

        FreeGamesLabel=new CSELabel();

        FreeGamesLabel.SetFont(VerdanaMed,24);
        FreeGamesLabel.SetColor(1.0f,1.0f,1.0f,1.0f);
        // This is a full-width strip, 50 px tall, sitting just above the reel area. Its caption
        // stays empty until text is set.
        FreeGamesLabel.SetBoundsRect(0,ItemSize.ReelsetRect.y1 -50,800,50);
        FreeGamesLabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue()|CSEFont.TextAlignment.kVAlignCenter.getValue());
        FreeGamesLabel.SetCaption("");
        // Unlike the orphan windows above, this label is attached to the engine directly.
        SECore.AdoptChild(FreeGamesLabel);
    }
    
    /**
     * The button image is a vertical strip of frames, each height pixels tall. Frame 0 serves
     * normal and hover, frame 1 pressed, and frame 2 disabled, so the image needs at least three
     * frames.
     */
    void InitializeGameButton(CSEButton button,String image,int height){
        button.SetGraphic(CSETexture.Get(image));
        button.GetImageSet().SetPatternHeight(height);
        button.SetNormalID(0);
        button.SetMouseoverID(0);
        button.SetMousedownID(1);
        button.SetDisabledID(2);        
    }
      
}
