package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEBlackjack;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSESwipe;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Holds the widgets, timers, settings and per-player records of the game as package-visible
 * fields. The per-player arrays have one slot for each of the MAX_PLAYERS players.
 */
public class SlotsGame
{
    /**
     * The per-player arrays below that are written as literals each list exactly ten values by
     * hand. Changing this constant also means editing every one of those literals; among them only
     * PlayerName is sized from it.
     */
    public static final int MAX_PLAYERS = 10;
    /**
     * Static reference to a SlotsGame instance. It stays null until something assigns it.
     */
    static SlotsGame m = null;

    /**
     * As a static final boolean this is a compile-time constant, so tests on it are resolved when
     * compiling. Other classes that read it must be recompiled after it changes.
     */
    public static final boolean LITE_VERSION = false;

    //version label
    CSELabel versionLabel = null;

    //reelset
    CSEReelSet reelSet = null;	
    
    //fonts
    CSEFont ArialBig, ArialMed, ArialSmall;
    CSEFont VerdanaBig, VerdanaMed, VerdanaSmall;
    CSEFont OptionsFont;
    
    //main menu images
    CSEImage background = null;
    CSEImage HighScoresBack = null;
    CSEImage SlicedDialogBack = null;//dialog background
    CSEImage MenuTrees = null, MenuFrame = null, MenuWater = null;
    TSound MenuWaterLoop = null;
    CSEImage MenuLogo = null;
    CSEDialog MenuLogoRays = null;
    CSEImage MenuMonkey = null,MenuHippo = null,MenuRabbit = null;
    CSEDialog MenuButtons = null;
    CSEImage ButtonsImage = null;
    String MenuClickSound;
    CSEButton optionsButton=null, highScoresButton=null;
    CSEButton paysButton = null,blackjackButton = null,optsButton = null,helpCornerButton = null;
    CSEButton playButton=null, spinButton=null, betUpButton=null,betDownButton=null;
    CSEButton paytableButton=null, gambleButton=null, rouletteButton=null, autoplayButton=null;
    CSEButton menuButton=null, helpButton=null;
    boolean AutoplayWasDown;

    CSEScreenFade fadeEffect = null;
    
    //particles
    CSEFireworks gambleFireworks = null;
    CSEFireworks rouletteFireworks = null;
    CSEFireworks blackjackFireworks = null;
    CSEFireworks fire = null;
    CSEFireworks sandstorm = null;
    CSEFireworks scoreRevealer = null;
    CSEEmitter revealerEmitter = null;
    CSETexture particleGraphic;
    CSETexture sparksGraphic;
    CSETexture brightStar;
    
    //dialogs
    CSELabel ScoreLabels[] = new CSELabel[20];
    CSESlicedDialog SlicedDialog = null;
    CSETileDialog TileDialog = null;
    CSEDialog HighScores = null;
    CSESlicedDialog RulesDialog = null;
    CSEDialog RouletteDialog = null;
    CSEDialog DoubleUpDialog = null;
    CSEDialog BlackjackDialog = null;
    CSEDialog ExitGameDialog = null;
    CSEDialog NewHighScoreDialog = null;
    CSETileDialog cheatScreen;
    CSEDialog clearDialog;
    CSEImage clearBack;
    
    //options
    CSEDialog OptionsScreen = null;
    CSEImage OptionsBackground = null;
    int currentOptionsSlice;
    
    //credits
    CSESlicedDialog CreditsScreen = null;
    CSEImage CreditsBackground = null;
    CSELabel CreditsNamesLabels[] = new CSELabel[16];
    int currentCreditsSlice;
    CSEEmitter CreditsEmitter;
    CSEFireworks CreditsFireworks;
    
    CSEDialog StatsScreen = null;
    CSEDialog ShortcutsScreen = null;
    
    CSELabel BetLabel = null;
    CSELabel ScoreLabel = null;
    CSECounter WinningsCounter = null;
    CSELabel infoLabel;
    
    CSEDialog PauseDialog = null;
    CSELabel PauseLabel = null;
    CSELabel PauseText = null;
    CSEImage PauseBack = null;
    
    CSEPaytable Paytable = null;
    CSEDialog PaytableDialog = null;

    CSEDialog featureAwardedDialog = null;
    CSEDialog featureAwardedTop = null;
   
    //loading images & stuff
    CSEImage GameLogo = null;

	CSEImage LoadingBar = null, topLeftImage = null, topRightImage = null;
	CSEFireworks LoadingFireworks = null;
	CSEEmitter LoadingEmitter = null;
   
	//gamble feature elements
    CSEDouble DoubleUp = null;
    CSERealRoulette Roulette = null; 	
    CSEBlackjack Blackjack = null; 	
   
	//labels & counters
	CSELabel FreeGamesLabel = null;	
	CSELabel MultiplierLabel = null;
	CSECounter JackpotLabel = null;
	
	//new big counter
	CSEImage jackpotCounterBack = null;
	CSECounter j1Counter = null;
	CSECounter j2Counter = null;
	CSECounter j3Counter = null;
	CSECounter j4Counter = null;
    
    //timers
    CSETimer GameTimer = null;//game execution
    CSETimer MainMenuTimer = null;//main menu effects execution
    
    //fireworks
    CSEFireworks terminateGameFireworks = null;
    CSEFireworks quitToMenuFireworks = null;   
    CSEFireworks continueGameFireworks = null;
    
    //options elements
    CSEButton CountWins = null;
    CSESlider MusicVolume = null;
    CSESlider SoundVolume = null;
    CSECheckBox LowPayout = null;
    CSECheckBox MediumPayout = null;
    CSECheckBox DreamPayout = null;
    CSECheckBox PlayMaxicash = null;
    CSEButton ViewStats = null;
    CSEButton ResetStats = null;
    CSEButton ResetBank = null;
    CSEButton SendScore = null;
    CSECheckBox WinCounterOn = null;
    CSECheckBox Play5Reel = null;
    CSECheckBox Play6Reel = null;
    CSECheckBox Play6x4 = null;
    CSEImage Play6x4Locked = null;
    CSEImage DreamPayoutLocked = null;
 	
	//options elements
 	CSEButton CloseOptions = null;
    
    //player ID
    int CurrentPlayerID = 0;
    
    //save-game variables 
    SECore.FloatPtr[] Score = { new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000),
            new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000)};
    /**
     * Every player's bank starts at -1000, the negative of the 1000 that each Score entry starts
     * with.
     */
    float[] BankBalance = { -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000 };
    boolean firstRun = false;

    //settings
    boolean[] fullScreen = FULL_TRUE();
    boolean[] ultraFastMode = FULL_FALSE();
    boolean[] playGeneralSounds = FULL_TRUE();
    boolean[] playWinMusic = FULL_TRUE();
    boolean[] playFeatureMusic = FULL_TRUE();
    boolean[] playVoiceovers = FULL_TRUE();
    boolean[] playScatterLand = FULL_TRUE();
    boolean[] winCounterOn = FULL_TRUE();
    boolean[] autoplayOffAfterFeature = FULL_TRUE();
    
    /**
     * Each player slot defaults to five reels.
     */
    int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
    int[] soundVolume = { 75, 75, 75, 75, 75, 75, 75, 75, 75, 75 };
    int[] musicVolume = { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55 };
    int[] FeatureTimerInterval = { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60 };
    String[] PlayerName = new String[MAX_PLAYERS];
    
    // paylines per game version
    int[] ActivePaylines = { 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };
    boolean[] playMaxiCash = FULL_TRUE();
    boolean[] playMaxiCashOnline = FULL_FALSE();

    long[] achievedState = FULL_ZERO_LONG();
    float[] SessionSpendings = FULL_ZERO();
    float[] SessionWins = FULL_ZERO();
    long[] SessionStartTime = FULL_ZERO_LONG();
    long[] SessionRunningTime = FULL_ZERO_LONG();
    long[] GamesPlayed = FULL_ZERO_LONG();
    long[] FeaturesPlayed = FULL_ZERO_LONG();
    long[] AverageFeatureSpins = FULL_ZERO_LONG();
    long[] LastFeatureSpins = FULL_ZERO_LONG();
    float[] HistoricalWin = FULL_ZERO();
    SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
    SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
    float[] LargestWin = FULL_ZERO();
    float[] LargestFeatureWin = FULL_ZERO();
    float[] BetAmount = FULL_ZERO();

    boolean AutoplayFeature = true;
    
    //booleans local to a running instance
    boolean AutoPlay = false;
    boolean AutoClick = false;
    long AutoClickStart = 0;
    
    //local only
    boolean ActivateFeature = false;
    boolean ActivateScratchFeature = false;
    boolean FeatureActive=false;
    boolean NewScore = false;
    boolean CanEnable = false;
    boolean ActivateShellGame = false;
    boolean ActivateMonkeno = false;     
    boolean parachuteMonkey = false;
    boolean playParachuteSound = false;

    boolean manualHighScores = false;
    boolean canShowHighscores = true;

    float CreditsSpent = 0;

    CSECounter WonAmount = null;
    
    //game types
	public enum TGameType
	{
		kRegularGames,
		kFreeGames,
        kToucanFeature
	}
    
    /**
     * A new game starts in regular games, not in free games or the toucan feature.
     */
    TGameType GameType = TGameType.kRegularGames;
    
    int FeatureStopped = 0;
    float RemainingSpins = 0.0f;
    int TargetSpins = -1;
    boolean hatRespin = false;
    int oldHats = 0;

    boolean PlayBell = true;

    int bananasFound = 0;
    
    //animation variables    
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0);    
    float PrevWinnings =0;
    float WinMultiplier = 1.0f;
    int oldWin;
    float oldWins;
    	
    //high scores variables
    int Rank = 20;
    float [][] PlayerHighScores;
    float [] CurrentHighScore, PlayerHighScoreBet;
    int ValidScores;
    boolean newHighScore;
    CSESwipe hsSwipe;

    int visibleCoins, visibleCatapults, visibleHats;

    int winJackpot, itemsAwarded, oldUnlocked;

    CSETimer CreditsTimer;
    
    /**
     * Holds boxed Integers, so remove(int) drops an element by position while remove(Integer)
     * drops it by value. Mixing the two removes the wrong payline.
     */
    Vector<Integer> validPaylines;
    int currentPayline;
    
    long paylineFlashTime;
    
    float loadingStep;
    
    String CreditsNames[][];
    int NamesCount[], NamesCapacity[];
    int CategoryCount, CategoryCapacity, CurrentCategory, CurrentName;

    /**
     * The X and Y patterns are parallel arrays of nine entries each. Entry i of one pairs with
     * entry i of the other, so both must keep the same length.
     */
    private static int[] confettiPatternsX = {35,19,28,24,24,14,19,27,28};
    private static int[] confettiPatternsY = {50,25,19,16,21,13,17,38,16};
    
    /**
     * Not final, so any code in the package can change this pick count at run time.
     */
    static int MONKENO_PICKS = 20;

    //feature counter
    long CurrentFeatureSpins;

    String[] WinMusic;

    CSEImage FlyingToucan;
    float JungleJackpot;
    int GAME_PIN;
    int CurrentReelMode;

    boolean StartupSlices;
    
	   int lastStep;
	   CSEImage splash1, rulesBackground;
	   CSEDialog rulesTransition;
	   CSEButton nextHelpPage, prevHelpPage;
	   boolean enableButtons;

	   int helpPageID, hippoSpins;

	   CSEImage splash2;      
	   CSEButton splashBtn;

    boolean InitialLoad;
    DataInputStream scoreFile;
    
	CSEButton closeGamble;
	CSEButton keepWinBtn;
	CSEButton returnToGameBtn;

	TPoint[] PaylineButtonsArea;
	int [] Paylines;
	CSEImage[] PaylineButtons;
	
	TPoint [] PaylineButtonsArea50;
	CSEImage[] PaylineButtons50;
    
    //achievements
    CSETileDialog achievementsDialog;
    CSEDialog achievedContainer;
    int offset;
    CSEButton nextPage;
    CSEButton prevPage;
    CSEButton resetAch;
    boolean canScratch;

    CSELabel achWonLabel; // label showing number of achievements won

    CSETileDialog monkenoFeatureDialog;
    
    CSELabel[] monkenoWins;
    CSEImage[] monkenoSelection;
    CSEImage[] monkenoPickImages;
    CSEImage monkenoWinTick;
    
    //monkeno number picking
    boolean canSelectNumber;
    /**
     * Held as bytes, these values range from -128 to 127 and wrap to -128 when incremented past
     * 127.
     */
    byte monkenoRound;
    byte selectionID;
    
    CSEImage monkenoBackground, monkenoMonkey, monkenoHolder, monkenoBall, monkenoHolderAnim;
    CSEDialog monkenoHelpDialog, monkenoPickDialog;
    CSEButton monkenoHelp;
    CSELabel monkenoInfo;
    CSEButton monkenoClear, monkenoRandom, monkenoRebet, monkenoPlay;
    
    //monkeno rebet
    Vector<Integer> oldBets;
    /**
     * The same boxing rule as for validPaylines applies here. A bet value passed as a plain int is
     * taken as an index, not as the value to remove.
     */
    Vector<Integer> currentBets;
    Vector<Integer> monkenoPicks;
    
    CSECounter monkenoWon;
    int roundTotal;
    CSEDialog monkenoReplay;
    
    //start monkeno info
    CSEDialog oldRoundDialog;
    CSEDialog unlockedDialog;
    CSEDialog jackpotReplay;
    CSEDialog newRoundDialog;
    CSELabel monkenoRoundLabel;
    
    CSEImage monkey;
    
    //images used for replay joke
    CSEImage monkeyMove;
    CSEImage jackpotMonkey;
    
    CSEAnimation monkeyOverlay;
    CSEAnimation hatOverlay;

    CSETileDialog scratchFeatureDialog;        
    int[] scratchBonuses;
    CSEImage[] scratchImages;
    CSEDialog scratchAwardedDialog;
    CSEDialog scratchAwardedTop;
    int item1, item2;
    int lastBonus;
    
    //used to tell whether a bonus has been awarded already
    boolean[] bonusAwarded;
    
    TSound coinsSound;

    //shell game
    CSETileDialog ShellGameDialog;
    CSEImage shellback;
    CSEButton startShuffleBtn;
    int selectedShell;
    boolean slowdown;
    CSEImage[] Shells;
    int shuffleRef;
    int currentRound;
    CSEDialog coconutRays;
    CSEButton leftButtons, rightButtons;
    CSEButton leftButtons50, rightButtons50;

    float shellSpeed; //how fast a path is traversed
    CSESwipe text;
    CSETexture textImage;
    CSETexture surface;

    int goldenShell; // keeps track of the golden shell location
    
    //coordinate references holder
    static class TVec2v {
    /**
     * Public so code outside the wrapper can add to and walk the path directly.
     */
    public Vector<TVec2> m;

        /**
         * The vector is created here, so m is never null in a constructed wrapper and a new path
         * starts empty.
         */
        public TVec2v() {
            m = new Vector<TVec2> ();
        }
    }
    
    /**
     * Each cell holds a TVec2v wrapper because Java cannot create an array of the generic type
     * Vector<TVec2> directly. The wrapper lets Paths be a plain two-dimensional array.
     */
    TVec2v[][] Paths;
    int[] ShellPositions;
    TVec2 shellPos[];

    TVec2[] particlePoints;

    CSETileDialog maxiCashDialog;
    CSECounter jackpot1, jackpot2, jackpot3, jackpot4;
    CSEImage maxiCashLights;

    CSEButton maxiCashButtons[];
    int firstCoinReel; // contains reel ID of first leftmost coin symbol found

    /**
     * Sized and filled elsewhere. It stays null until then.
     */
    boolean reelStopped[]; // contains whether the main game reels are already stopped or not
    CSEReelSet maxiCashReelset; // separate reelset for the maxiCash game
    int maxiCashReelID;

    SECore.CSEEvent [] STOP_MAXICASH;
    
    CSEAnimation catapultOverlay,coinOverlay1,coinOverlay2,coinOverlay3,jackpotOverlay,catapultX2;
    
    CSEFireworks jackpotParticles; // particles triggered when jackpot win occurs in reelsets interface
    
    CSEImage hsMonkey;
    
    float maxExplosionLifetime;
    
    CSEImage[][] toucanBonuses;
    int[] toucanPosX;
    int[] toucanPosY;

    CSEDialog toucanGlow;
    CSECounter toucanWins;
    int doubleUpWon;
    CSETileDialog toucanDoubleDialog;
    CSETexture coinImg;
    CSETexture starGraphic;
    int consecutiveToucans;
    boolean canSelectToucan;
    
    CSEImage menuBackBuffer,menuFrontBuffer;
    
    int[] monkeyJumpReel;
    boolean[] monkeyJumped;
    CSEImage[] jumpingMonkey;
    CSETexture monkeyJumpAnim;
    
    //destroys each bonus window it visits
    static class RemoveBonusSpider extends TWindowSpider {

    /**
     * Destroys every window handed to it and returns true for each, so it does no filtering of its
     * own.
     */
    @Override
    public boolean Process(TWindow child) {
        SECore.DestroyGameWindow(child);
        return true;
        }
    }

    RemoveBonusSpider bonusSpider;
}
