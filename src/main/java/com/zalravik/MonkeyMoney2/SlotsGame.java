package com.zalravik.MonkeyMoney2;

import android.content.Context;

import com.zalravik.SpinEngine.CSEAchievements;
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
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEPaytable;
import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEReelSet.PaylineOrder;
import com.zalravik.SpinEngine.CSEScreenFade;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSESwipe;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindow;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;
import com.zalravik.iEngine.TXmlNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Main game logic/framework for Monkey Money 2.
 *
 * Holds the widgets, timers, settings and per-player records of the game as package-visible
 * fields. The per-player arrays have one slot for each of the MAX_PLAYERS players.
 *
 * Flying toucan bonus, reel set setup with its symbol callbacks, and the
 * achievement unlock dialogs.
 *
 * Builds the game screen buttons and the help pages, and handles the option controls. Settings and
 * stats are kept separately for each player.
 *
 * Screen and feature state for the slot game; every array field holds one entry per player and is
 * read through CurrentPlayerID.
 *
 * Holds each player's reel count and the reel set that PaylineUpdater50 registers payline
 * definitions on.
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
    // These are the main objects used to display the game graphics, reels and dialogs for menus etc
    // Displays the current version of the game
    CSELabel versionLabel = null;

    //reelset
    //all is dim'd to null
    // An instance of the slot reel set
    // Main menu elements
    // ELEMENTS
    // current reel set
    CSEReelSet reelSet = null;	

    //fonts
    CSEFont ArialBig, ArialMed, ArialSmall;
    //scratch end
    //swipe feature
    // Engine related elements
    CSEFont VerdanaBig, VerdanaMed, VerdanaSmall;
    CSEFont OptionsFont;

    //main menu images
    CSEImage background = null;
    CSEImage HighScoresBack = null;
    CSEImage SlicedDialogBack = null;//dialog background
    // The background image of the menu.
    CSEImage MenuTrees = null, MenuFrame = null, MenuWater = null;
    TSound MenuWaterLoop = null;
    CSEImage MenuLogo = null;
    // These are for the logo sparkle that appears on the main menu
    CSEDialog MenuLogoRays = null;
    // Pop-out monkey head on the main menu
    CSEImage MenuMonkey = null,MenuHippo = null,MenuRabbit = null;
    // A CSEDialog that contains the menu buttons
    CSEDialog MenuButtons = null;
    //#### MENU ITEMS ####
    //Buttons
    CSEImage ButtonsImage = null;
    //game vars
    String MenuClickSound;
    // Options button on the main menu
    // High Scores button on the main menu
    CSEButton optionsButton=null, highScoresButton=null;
    // blackjack button
    CSEButton paysButton = null,blackjackButton = null,optsButton = null,helpCornerButton = null;
    // Play Button on the main menu
    CSEButton playButton=null, spinButton=null, betUpButton=null,betDownButton=null;
    // Achievements button on the main menu
    // gamble button
    // roulette button
    CSEButton achievementsButton=null, gambleButton=null, rouletteButton=null, autoplayButton=null;
    // Help button on the main menu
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
    //particle and star textures
    CSETexture brightStar;

    //dialogs
    CSELabel ScoreLabels[] = new CSELabel[20];
    CSESlicedDialog SlicedDialog = null;
    CSETileDialog TileDialog = null;
    CSEDialog HighScores = null;
    CSESlicedDialog RulesDialog = null;
    // Window objects
    // Roulette minigame dialog
    CSEDialog RouletteDialog = null;
    // Double-Up game dialog
    CSEDialog DoubleUpDialog = null;
    // Blackjack minigame dialog
    CSEDialog BlackjackDialog = null;
    CSEDialog ExitGameDialog = null;
    // Individual dialogs used in the game:
    // Activated after each bet:
    // - a new highscore has been achieved
    CSEDialog NewHighScoreDialog = null;
    CSETileDialog cheatScreen;
    CSEDialog clearDialog;
    CSEImage clearBack;

    //options
    // This dialog appears when you click the "Options" button on the Main Menu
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

    // Stats elements
    CSELabel BetLabel = null;
    CSELabel ScoreLabel = null;
    // Virtual counter counting up to winnings	
    // Main output device
    // winnings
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
	// free games count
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
    // Functionality Timers
    // game timer
    CSETimer GameTimer = null;//game execution
    // A timer that keeps the main menu active
    CSETimer MainMenuTimer = null;//main menu effects execution

    //fireworks
    CSEFireworks terminateGameFireworks = null;
    CSEFireworks quitToMenuFireworks = null;   
    CSEFireworks continueGameFireworks = null;

    //options elements
    CSEButton CountWins = null;
    //#### GAME STATS & OPTIONS BY PLAYER #########################
    // These CSESliders control the sound and music volume
    CSESlider MusicVolume = null;
    CSESlider SoundVolume = null;
    // These CSECheckBox objects control the options for payout levels, max-cash on/off, display of the win counter, and the number of reels.
    // Checkbox to turn on low payouts
    CSECheckBox LowPayout = null;
    // Checkbox to turn on med payouts
    CSECheckBox MediumPayout = null;
    // Checkbox to turn on dream payouts
    CSECheckBox DreamPayout = null;
    // Checkbox to turn max-cash on or off. 
    CSECheckBox PlayMaxicash = null;
    CSEButton ViewStats = null;
    CSEButton ResetStats = null;
    CSEButton ResetBank = null;
    CSEButton SendScore = null;
    // Checkbox to turn the win counter on or off
    CSECheckBox WinCounterOn = null;
    // Should we play the 5 Reel version of the game
    CSECheckBox Play5Reel = null;
    // Should we play the 6 Reel version of the game
    CSECheckBox Play6Reel = null;
    // Should we play the 6 x 4 version of the game
    CSECheckBox Play6x4 = null;
    // This image will be disabled once you earn 10 or more achievements
    CSEImage Play6x4Locked = null;
    // This image will be disabled once you earn 5 or more achievements
    CSEImage DreamPayoutLocked = null;

	//options elements
 	CSEButton CloseOptions = null;

    //player ID
    //index of the current player's save/load slot
    // For saving and loading this information from the player's storage, we have one of each field.
    // this gives us 10 different named user slots. If the data file doesn't exist we assume all of them are set to defaults.
    // Variables for game bookkeeping
    //swipe end
    //  Active ID of player.
    // Player identifier
    // Options
    // player index
    int CurrentPlayerID = 0;

    //save-game variables 
    SECore.FloatPtr[] Score = { new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000),
            new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000), new SECore.FloatPtr(1000)};
    /**
     * Every player's bank starts at -1000, the negative of the 1000 that each Score entry starts
     * with.
     */
    /**
     * Every per-player array has ten slots indexed by CurrentPlayerID, so that ID must stay within 0
     * to 9.
     */
    /**
     * Ten entries, so CurrentPlayerID must stay in 0..9 for this array.
     */
    /**
     * Every per-player array holds 10 entries indexed by CurrentPlayerID, which must therefore
     * stay in 0–9.
     */
    /**
     * There is one bank balance per player, for 10 players.
     */
    float[] BankBalance = { -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000 };
    //1st run?
    boolean firstRun = false;

    //settings
    boolean[] fullScreen = FULL_TRUE();
    // ultra fast mode on?
    boolean[] ultraFastMode = FULL_FALSE();
    /**
     * This holds 10 entries indexed by CurrentPlayerID, so player IDs must stay between 0 and 9.
     */
    /**
     * Indexed by CurrentPlayerID, like the two arrays below, which hold 10 entries, so IDs 0 to 9.
     */
    /**
     * Per-player settings, indexed by CurrentPlayerID.
     */
    // play sound fx?
    boolean[] playGeneralSounds = FULL_TRUE();
    // play win music?
    boolean[] playWinMusic = FULL_TRUE();
    boolean[] playFeatureMusic = FULL_TRUE();
    /**
     * Each per-player array is indexed by CurrentPlayerID.
     */
    boolean[] playVoiceovers = FULL_TRUE();
    boolean[] playScatterLand = FULL_TRUE();
    // play win counter animation?
    boolean[] winCounterOn = FULL_TRUE();
    boolean[] autoplayOffAfterFeature = FULL_TRUE();

    /**
     * Each player slot defaults to five reels.
     */
    /**
     * One slot per player, indexed by CurrentPlayerID, which must stay within 0 to 9. A value of 5
     * or 6 selects that many reels and 7 selects the 6 x 4 layout, as SetOptionScreenValues reads
     * it.
     */
    /**
     * The reel count per player feeds the high-score row index (reelCount - 5) in ShowStatsScreen.
     */
    /**
     * Per-player settings are indexed by CurrentPlayerID. These literal arrays hold ten players.
     */
    // reel count per player
    /**
     * There is one entry per player index. Every entry starts at 5, which selects the 25
     * five-position lines.
     */
    /**
     * One reel count per player slot, indexed by CurrentPlayerID, so valid IDs are 0 to 9. All ten
     * start at 5, which selects the fifty five-position lines.
     */
    int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
    //per player settings and stats
    int[] soundVolume = { 75, 75, 75, 75, 75, 75, 75, 75, 75, 75 };
    int[] musicVolume = { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55 };
    int[] FeatureTimerInterval = { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60 };
    String[] PlayerName = new String[MAX_PLAYERS];

    // paylines per game version
    /**
     * One payline count per player, indexed by CurrentPlayerID, so the ID must stay below 10.
     */
    // active paylines per player
    int[] ActivePaylines = { 25, 25, 25, 25, 25, 25, 25, 25, 25, 25 };
    boolean[] playMaxiCash = FULL_TRUE();
    boolean[] playMaxiCashOnline = FULL_FALSE();

    long[] achievedState = FULL_ZERO_LONG();
    float[] SessionSpendings = FULL_ZERO();
    float[] SessionWins = FULL_ZERO();
    long[] SessionStartTime = FULL_ZERO_LONG();
    long[] SessionRunningTime = FULL_ZERO_LONG();
    // total number of games played.
    long[] GamesPlayed = FULL_ZERO_LONG();
    long[] FeaturesPlayed = FULL_ZERO_LONG();
    long[] AverageFeatureSpins = FULL_ZERO_LONG();
    long[] LastFeatureSpins = FULL_ZERO_LONG();
    float[] HistoricalWin = FULL_ZERO();
    SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
    SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
    //Individual Victory Stats
    // largest regular win
    float[] LargestWin = FULL_ZERO();
    // largest bonus win
    float[] LargestFeatureWin = FULL_ZERO();
    /**
     * Indexed by CurrentPlayerID, like the option arrays above.
     */
    // so we can have different bet amounts for every user
    // bet amount
    float[] BetAmount = FULL_ZERO();

    boolean AutoplayFeature = true;

    //booleans local to a running instance
    // enable auto plays?
    boolean AutoPlay = false;
    boolean AutoClick = false;
    long AutoClickStart = 0;

    //local only
    boolean ActivateFeature = false;
    boolean ActivateScratchFeature = false;
    // keeps track of whether or not the feature is active.
    // feature is active?
    boolean FeatureActive=false;
    boolean NewScore = false;
    boolean CanEnable = false;
    // BEGIN FIND MONKEYS gameplay
    // shell game to activate
    boolean ActivateShellGame = false;
    // END FIND MONKEYS gameplay
    // BEGIN MONKENO gameplay
    boolean ActivateMonkeno = false;     
    // parachute monkey bonus?
    boolean parachuteMonkey = false;
    // play parachute sound?
    boolean playParachuteSound = false;

    // END MONKENO gameplay
    boolean manualHighScores = false;
    boolean canShowHighscores = true;

    float CreditsSpent = 0;

    CSECounter WonAmount = null;

    //game types
	/**
	 * ShowGameScreen resets GameType to kRegularGames and InitializeFeature switches it to
	 * kFreeGames.
	 */
	/**
	 * Mode of the current spin, checked by PaylineCheck for the parachute stage.
	 */
	public enum TGameType
	{
		kRegularGames,
		kFreeGames,
        kToucanFeature
	}

    /**
     * A new game starts in regular games, not in free games or the toucan feature.
     */
    // current game type
    TGameType GameType = TGameType.kRegularGames;

    int FeatureStopped = 0;
    // remaining free games
    float RemainingSpins = 0.0f;
    /**
     * -1 means no free spins are waiting to be counted up.
     */
    // target number of free game spins
    int TargetSpins = -1;
    // hat respin active?
    boolean hatRespin = false;
    int oldHats = 0;

    boolean PlayBell = true;

    int bananasFound = 0;

    //animation variables    
    /**
     * Kept in a holder so the amount is read and written through .value rather than by reassigning
     * the field.
     */
    /**
     * Winnings is held in a FloatPtr so that the same holder object can be handed to the double-up
     * game.
     */
    // winnings amount
    SECore.FloatPtr Winnings = new SECore.FloatPtr(0);    
    float PrevWinnings =0;
    // multiplier for current wins
    float WinMultiplier = 1.0f;
    int oldWin;
    /**
     * This is the divisor in OnRouletteWin's win ratio.
     */
    float oldWins;

    //high scores variables
    /**
     * 20 lies outside the table indexes 0 to 19, so no row starts highlighted.
     */
    int Rank = 20;
    // Scores
    float[][]		   PlayerHighScores=new float[3][20];
    float[]			   CurrentHighScore={0,0,0};
    float[]			   PlayerHighScoreBet={0,0,0};
    int ValidScores;
    boolean			   newHighScore=true;
    CSESwipe hsSwipe;

    int visibleCoins, visibleCatapults, visibleHats;

    // end of cocopot variables
    // MaxiCash bonus state
    int winJackpot, itemsAwarded, oldUnlocked;

    CSETimer CreditsTimer;

    /**
     * Holds boxed Integers, so remove(int) drops an element by position while remove(Integer)
     * drops it by value. Mixing the two removes the wrong payline.
     */
    //vector of validPaylines
    Vector<Integer> validPaylines = new Vector<Integer>();
    // index of the flashing payline
    /**
     * Index into the payline sequence. PaylineUpdater50 sets it back to 0 each time it runs.
     */
    int currentPayline;

    // timer for payline flash
    long paylineFlashTime;

    //loading bar...
    float loadingStep;

    String CreditsNames[][];
    int NamesCount[], NamesCapacity[];
    int CategoryCount, CategoryCapacity, CurrentCategory, CurrentName;

    /**
     * The X and Y patterns are parallel arrays of nine entries each. Entry i of one pairs with
     * entry i of the other, so both must keep the same length.
     */
    /**
     * Pixel width and height of each confetti image, in file order.
     */
    private static int[] confettiPatternsX = {35,19,28,24,24,14,19,27,28};
    private static int[] confettiPatternsY = {50,25,19,16,21,13,17,38,16};

    /**
     * Not final, so any code in the package can change this pick count at run time.
     */
    /**
     * This value sizes monkenoPickImages when the game is constructed.
     */
    static int MONKENO_PICKS = 20;

    //feature counter
    long CurrentFeatureSpins;

    String[]			   WinMusic=new String[ItemSize.WIN_MUSIC_COUNT];

    CSEImage FlyingToucan;
    // jackpot amount
    float			   JungleJackpot=2000;
    //written at the end of the data file
    int GAME_PIN;
    int CurrentReelMode;

    boolean			   StartupSlices=true;

	   int lastStep;
	   //Help pages
	   CSEImage splash1, rulesBackground;
	   CSEDialog rulesTransition;
	   CSEButton nextHelpPage, prevHelpPage;
	   boolean			   enableButtons=true;

	   int helpPageID, hippoSpins;

	   CSEImage splash2;      
	   CSEButton splashBtn;

    boolean			   InitialLoad=true;
    DataInputStream scoreFile;

	CSEButton closeGamble;
	CSEButton keepWinBtn;
	CSEButton returnToGameBtn;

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

    CSELabel[]		   monkenoWins=new CSELabel[8];
    CSEImage[]		   monkenoSelection=new CSEImage[10];
    CSEImage[]		   monkenoPickImages=new CSEImage[MONKENO_PICKS];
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
    //monkeno bonus mechanic
    CSEDialog monkenoHelpDialog, monkenoPickDialog;
    CSEButton monkenoHelp;
    CSELabel monkenoInfo;
    CSEButton monkenoClear, monkenoRandom, monkenoRebet, monkenoPlay;

    //monkeno rebet
    Vector<Integer> oldBets=new Vector<Integer>();
    /**
     * The same boxing rule as for validPaylines applies here. A bet value passed as a plain int is
     * taken as an index, not as the value to remove.
     */
    Vector<Integer> currentBets=new Vector<Integer>();
    Vector<Integer> monkenoPicks=new Vector<Integer>();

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
    // Jackpot game (shell game)
    CSEImage jackpotMonkey;

    CSEAnimation monkeyOverlay;
    CSEAnimation hatOverlay;

    //GAME BUTTON AND WINDOW MANAGEMENT END
    CSETileDialog scratchFeatureDialog;        
    int[]			   scratchBonuses=new int[9];
    CSEImage[]		   scratchImages=new CSEImage[9];
    CSEDialog scratchAwardedDialog;
    CSEDialog scratchAwardedTop;
    int item1, item2;
    //scratch feature
    int lastBonus;

    //used to tell whether a bonus has been awarded already
    boolean[]		   bonusAwarded=new boolean[9];

    TSound coinsSound;

    //shell game
    CSETileDialog ShellGameDialog;
    CSEImage shellback;
    CSEButton startShuffleBtn;
    int selectedShell;
    boolean slowdown;
    CSEImage[]		   Shells=new CSEImage[4];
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
    TVec2v[][]		   Paths=new TVec2v[4][4];
    int[]			   ShellPositions=new int[4];
    TVec2[]			   shellPos={new TVec2(233f, 393f), new TVec2(350f, 393f), new TVec2(467f, 393f), new TVec2(584f, 393f)};

    TVec2[]			   particlePoints={new TVec2(20f, 145f), new TVec2(98f, 209f), new TVec2(157f, 157f),
                          new TVec2(134f, 85f), new TVec2(72f, 80f), new TVec2(40f, 102f)};

    CSETileDialog maxiCashDialog;
    CSECounter jackpot1, jackpot2, jackpot3, jackpot4;
    CSEImage maxiCashLights;

    CSEButton[]		   maxiCashButtons=new CSEButton[ItemSize.MAXICASH_REELS];
    int firstCoinReel; // contains reel ID of first leftmost coin symbol found

    /**
     * Sized and filled elsewhere. It stays null until then.
     */
    // contains whether the main game reels are already stopped or not
    boolean[]		   reelStopped=new boolean[ItemSize.MAXICASH_REELS];
    CSEReelSet maxiCashReelset; // separate reelset for the maxiCash game
    int maxiCashReelID;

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

    CSEAnimation catapultOverlay,coinOverlay1,coinOverlay2,coinOverlay3,jackpotOverlay,catapultX2;

    CSEFireworks jackpotParticles; // particles triggered when jackpot win occurs in reelsets interface

    // Dialogs
    CSEImage hsMonkey;

    // Fireworks
    float maxExplosionLifetime;

    /**==============================================================================
     * F R E E   G A M E S
     * ============================================================================*/
    CSEImage[][]		   toucanBonuses=new CSEImage[3][4];
    int[]			   toucanPosX={98, 241, 384, 527};
    int[]			   toucanPosY={86, 223, 361};

    CSEDialog toucanGlow;
    CSECounter toucanWins;
    int doubleUpWon;
    CSETileDialog toucanDoubleDialog;
    CSETexture coinImg;
    CSETexture starGraphic;
    int consecutiveToucans;
    boolean canSelectToucan;

    /**==============================================================================
     * M A I N   M E N U
     * ============================================================================*/
    CSEImage menuBackBuffer,menuFrontBuffer;

    int[]			   monkeyJumpReel=new int[4];
    boolean[]		   monkeyJumped=new boolean[4];
    CSEImage[]		   jumpingMonkey=new CSEImage[4];
    CSETexture monkeyJumpAnim;

    //destroys each bonus window it visits
    /**
     * Destroys every window it is applied to.
     */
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

    RemoveBonusSpider   bonusSpider=new RemoveBonusSpider();

   /**
    * The static m and JackpotWeb.m point at the most recently constructed game.
    */
   public SlotsGame()
   {m=this;
    JackpotWeb.m=this;
   }

   public String GAME_FILE(String fileName)
   {return("local:/"+fileName);
   }

   public void INIT_OPTIONS_BUTTON(CSEButton button, int patternHeight)
   {button.GetImageSet().SetPatternHeight(patternHeight);
    // Only the mouse-down state shows pattern 1; every other state shows pattern 0.
    button.SetNormalID(0); button.SetDisabledID(0); button.SetMouseoverID(0); button.SetMousedownID(1);
   }

   public boolean[] FULL_TRUE()
   {return new boolean[]{true, true, true, true, true, true, true, true, true, true};
   }

   public boolean[] FULL_FALSE()
   {return new boolean[]{false, false, false, false, false, false, false, false, false, false};
   }

   public float[] FULL_ZERO()
   {
    return new float[]{0,0,0,0,0,0,0,0,0,0};
   }

   public long[] FULL_ZERO_LONG()
   {return new long[]{0,0,0,0,0,0,0,0,0,0};
   }

   public SECore.LongPtr[] FULL_ZERO_LONGPTR()
   {return new SECore.LongPtr[]{new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr(), new SECore.LongPtr()};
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
    if(SECore.mRANDOM()%2!=0)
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
    FlyingToucan.SetTrajectorySpeed(ItemSize.TOUCAN_FLYING_SPEED);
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
    FlyingToucan.SetTrajectorySpeed(ItemSize.TOUCAN_FLYING_SPEED);
    // The step callback is cleared so that this runs once per flight.
    FlyingToucan.SetOnTrajectoryStep(null);

    // The next flight is scheduled after a random delay below 5000.
    SECore.RegisterGlobalEvent(new SECore.FncPointer<NewToucanDirection>(){}.GetInstance(), (int)SECore.RANDOM(5000f), false);    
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
		FlyingToucan.SetTrajectorySpeed(ItemSize.TOUCAN_FLYING_SPEED);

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
		reelSet.SetReelSeparatorSize(ItemSize.REEL_GAP);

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
			if (this.playGeneralSounds[this.CurrentPlayerID])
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
			if (this.playGeneralSounds[this.CurrentPlayerID])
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
			if (this.playGeneralSounds[this.CurrentPlayerID])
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
			if (this.playGeneralSounds[this.CurrentPlayerID])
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
        CSEAchievements.SetOnScreenTime(ItemSize.ACHIEVEMENTS_DELAY);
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
        try (FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput(ItemSize.DATA_FILE,Context.MODE_PRIVATE)) {
            // The write order below is the file layout; whatever reads this file must read the
            // same fields in the same order and with the same types (long or float), or every
            // later field is misread. A failed write still closes the stream on leaving the try.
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
        SplashBack.SetBounds(0, 0, SECoreRendering.GetScreenWidth(), SECoreRendering.GetScreenHeight());
        SplashSlices.SetBounds(0, 0, SECoreRendering.GetScreenWidth(), SECoreRendering.GetScreenHeight());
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
        FreeGamesLabel.SetBounds(0,ItemSize.ReelsetRect.y1 -50,800,50);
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

 void LoadGameScreen()
 { 
   {
     helpCornerButton = new CSEButton();
     InitializeGameButton(helpCornerButton, "graphics/button-help.png", 24);
     helpCornerButton.SetBounds(756, 3, 45, 44);
     helpCornerButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { HelpClick(); } } );
   }

   ButtonsImage = new CSEImage(CSETexture.Get("graphics/buttons-back.png"), 0, 0);
   ButtonsImage.SetBounds(0, 523, 800, 77);

   {
     betUpButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betUpButton", new CSEButton() );
     betUpButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { BetUpClick(); } } );
     InitializeGameButton(betUpButton, "graphics/buttons-betup.png", 36);
   }

   {
     betDownButton = SECore.CREATE_ORPHAN_GAME_WINDOW("betDownButton", new CSEButton() );
     betDownButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { BetDownClick(); } } );
     InitializeGameButton(betDownButton, "graphics/buttons-betdown.png", 36);
   } 

   BetChangeCheck();

   {
     CountWins = SECore.CREATE_ORPHAN_GAME_WINDOW("CountWins", new CSEButton() );
     CountWins.SetonClick(new SECore.CSEEvent() { @Override public void Process() { InstaCountWins(); } } );
   }

   { //gambleButton
     gambleButton = SECore.CREATE_ORPHAN_GAME_WINDOW("gambleButton", new CSEButton() );
     gambleButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { GambleClick(); } } );
     InitializeGameButton(gambleButton, "graphics/buttons-gamble.png", 36);
     // Gamble, blackjack and roulette start inactive; ActivateScoreButton turns them on.
     gambleButton.SetActive(false);
   }

   { //blackjackButton
     blackjackButton = new CSEButton();
     blackjackButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { BlackJackClick(); } } );
     InitializeGameButton(blackjackButton, "graphics/buttons-blackjack.png", 36);
     blackjackButton.SetActive(false);
   }

   { //rouletteButton
     rouletteButton = SECore.CREATE_ORPHAN_GAME_WINDOW("rouletteButton", new CSEButton() );
     rouletteButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { RouletteClick(); } } );
     InitializeGameButton(rouletteButton, "graphics/buttons-roulette.png", 36);
     rouletteButton.SetActive(false);
   }

   { //autoplayButton
     autoplayButton = SECore.CREATE_ORPHAN_GAME_WINDOW("autoplayButton", new CSEButton() );
     autoplayButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { AutoplayClick(); } } );
     InitializeGameButton(autoplayButton, "graphics/buttons-autoplay.png", 36);
   }

   { //spinButton
     spinButton = SECore.CREATE_ORPHAN_GAME_WINDOW("spinButton", new CSEButton() );
     spinButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { SpinClick(); } } );
     InitializeGameButton(spinButton, "graphics/buttons-spin.png", 43);
   }

   { //menuButton
     // Registered under the name "quitButton", so lookups by name must use that rather than the
     // field name.
     menuButton = SECore.CREATE_ORPHAN_GAME_WINDOW("quitButton", new CSEButton() );
     menuButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { ExitClick(); } } );
     InitializeGameButton(menuButton, "graphics/buttons-menu.png", 44);
   }

   { //paysButton
     paysButton = new CSEButton();
     paysButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { PaysClick(); } } );
     InitializeGameButton(paysButton, "graphics/buttons-pays.png", 44);
   } 

   { //optsButton
     optsButton = new CSEButton();
     optsButton.SetonClick(new SECore.CSEEvent() { @Override public void Process() { OptionsClick(); } } );
     InitializeGameButton(optsButton, "graphics/buttons-opts.png", 44);
   } 

   gambleButton.SetBounds(117, 531, 126, 70);
   blackjackButton.SetBounds(227, 531, 126, 70);
   rouletteButton.SetBounds(337, 531, 126, 70);
   autoplayButton.SetBounds(447, 531, 126, 70);
   betUpButton.SetBounds(624, 531, 68, 70);
   betDownButton.SetBounds(563, 531, 68, 70);
   // Spin overlaps bet up by 12 px (624 + 68 = 692 > 680), and bet up overlaps bet down by 7 px.
   spinButton.SetBounds(680, 526, 130, 80);
   menuButton.SetBounds(-5, 525, 49, 81);
   paysButton.SetBounds(37, 525, 49, 81);
   optsButton.SetBounds(78, 525, 49, 81);
   // CountWins has no graphic of its own. It covers ItemSize.WinRect, so tapping the win display
   // finishes the count at once.
   CountWins.SetBoundsRect(ItemSize.WinRect.x1, ItemSize.WinRect.y1, ItemSize.WinRect.x2, ItemSize.WinRect.y2);
   // reelSet must exist before this runs; it is dereferenced here without a null check.
   reelSet.Enable();
   reelSet.BringToFront();
 }

 void HideGameRules()
 {
   SESound.PlaySoundFX("sounds/buttonpress.ogg");
   RulesDialog.PopOut();
 }

 // Called when a page slide finishes: shows the new page and drops the sliding overlay
 void UpdateHelpPage()
 {
   prevHelpPage.Enable();
   nextHelpPage.Enable();
   // The background switches to the page that just slid in before the overlay is destroyed, so the
   // page stays on screen.
   rulesBackground.SetGraphic(CSETexture.Get("graphics/howtoplay-page" + helpPageID + ".jpg"));
   // Help pages run from 1 to 5. Previous is offered only above page 1, and next only below page
   // 5.
   prevHelpPage.SetActive(helpPageID > 1);
   nextHelpPage.SetActive(helpPageID < 5);
   SECore.DestroyGameWindow(rulesTransition);
   rulesTransition = null;
 }

 void ShowNextHelpPage()
 {
   SESound.PlaySoundFX("sounds/buttonpress.ogg");
   helpPageID++;
   // Both page buttons stay inactive during a slide, so another click can't start a second slide
   // while rulesTransition still refers to this one. UpdateHelpPage re-activates them.
   prevHelpPage.SetActive(false);
   nextHelpPage.SetActive(false);

   rulesTransition = new CSEDialog();
   rulesTransition.SetMovingDirection(CSEDialog.DialogDirection.Dialog_RightToLeft);
   // Starts just off the right edge of the 800-wide screen and slides left to x = 0.
   rulesTransition.SetBounds(800, 0, 800, 600);
   rulesTransition.SetTargetCoordinate(0.0f);
   rulesTransition.SetPopupSpeed(30);
   RulesDialog.AdoptChild(rulesTransition);

   CSEImage back = new CSEImage(CSETexture.Get("graphics/howtoplay-page" + helpPageID + ".jpg"), 0, 0, false);
   back.SetBounds(0, 0, 800, 600);
   rulesTransition.AdoptChild(back);
   rulesTransition.SetOnTransitionEnd(new SECore.CSEEvent() { @Override public void Process() { UpdateHelpPage(); } } );
   rulesTransition.PopIn();
 }

 void ShowPrevHelpPage()
 {
   SESound.PlaySoundFX("sounds/buttonpress.ogg");
   helpPageID--;
   prevHelpPage.SetActive(false);
   nextHelpPage.SetActive(false);

   rulesTransition = new CSEDialog();
   rulesTransition.SetMovingDirection(CSEDialog.DialogDirection.Dialog_LeftToRight);
   // Mirror of the next-page slide: starts at x = -800 and slides right to 0.
   rulesTransition.SetBounds(-800, 0, 800, 600);
   rulesTransition.SetTargetCoordinate(0.0f);
   rulesTransition.SetPopupSpeed(30);
   RulesDialog.AdoptChild(rulesTransition);

   CSEImage back = new CSEImage(CSETexture.Get("graphics/howtoplay-page" + helpPageID + ".jpg"), 0, 0, false);
   back.SetBounds(0, 0, 800, 600);
   rulesTransition.AdoptChild(back);
   rulesTransition.SetOnTransitionEnd(new SECore.CSEEvent() { @Override public void Process() { UpdateHelpPage(); } } );
   rulesTransition.PopIn();
 }

 void HelpClick()
 {
   // Ignores the click while the rules dialog is already open.
   if ( SECore.IsChild(RulesDialog) ) return;

   // Starts at 0 because ShowNextHelpPage increments before loading, so the first slide shows page
   // 1.
   helpPageID = 0;
   RulesDialog = SECore.CREATE_GAME_WINDOW("RulesDialog", new CSESlicedDialog(), true);

   rulesBackground = new CSEImage();
   rulesBackground.SetBounds(0, 0, 800, 600);
   // Clicking this area of the rules page closes the dialog.
   TRect hotspot = new TRect(320, 532, 470, 591);
   rulesBackground.AddHotspot(hotspot, new SECore.CSEEvent() { @Override public void Process() { HideGameRules(); } } );

   RulesDialog.SetSliceDirection(CSESlicedDialog.SliceDirection.Slice_TopToBottomFromLeft);
   RulesDialog.SetBounds(0, 0, 800, 600);
   RulesDialog.AdoptChild(rulesBackground);

   prevHelpPage = new CSEButton(CSETexture.Get("graphics/button-previouspage.png"));
   prevHelpPage.GetImageSet().SetPatternHeight(24.0f);
   prevHelpPage.SetDisabledID(2);
   prevHelpPage.SetNormalID(0);
   prevHelpPage.SetMouseoverID(0);
   prevHelpPage.SetMousedownID(1);
   prevHelpPage.SetBounds(91, 546, 122, 44);
   prevHelpPage.SetonClick(new SECore.CSEEvent() { @Override public void Process() { ShowPrevHelpPage(); } } );
   RulesDialog.AdoptChild(prevHelpPage);

   nextHelpPage = new CSEButton(CSETexture.Get("graphics/button-nextpage.png"));
   nextHelpPage.GetImageSet().SetPatternHeight(24.0f);
   nextHelpPage.SetDisabledID(2);
   nextHelpPage.SetNormalID(0);
   nextHelpPage.SetMouseoverID(0);
   nextHelpPage.SetMousedownID(1);
   nextHelpPage.SetBounds(214, 546, 122, 44);
   nextHelpPage.SetonClick(new SECore.CSEEvent() { @Override public void Process() { ShowNextHelpPage(); } } );
   RulesDialog.AdoptChild(nextHelpPage);

   // Both buttons stay disabled until the first slide finishes and UpdateHelpPage enables them.
   prevHelpPage.SetActive(false);
   prevHelpPage.Disable();
   nextHelpPage.Disable();

   // Slides in the first page
   ShowNextHelpPage();
 }

 void InitializeGameMenu()
 {
   SECore.AdoptChild(ButtonsImage);
   SECore.AdoptChild(betUpButton);
   SECore.AdoptChild(betDownButton);
   SECore.AdoptChild(CountWins);
   SECore.AdoptChild(gambleButton);
   SECore.AdoptChild(blackjackButton);
   SECore.AdoptChild(rouletteButton);
   SECore.AdoptChild(autoplayButton);
   SECore.AdoptChild(spinButton);
   SECore.AdoptChild(menuButton);
   SECore.AdoptChild(paysButton);
   SECore.AdoptChild(optsButton);

   background.AdoptChild(BetLabel);
   background.AdoptChild(WinningsCounter);
   background.AdoptChild(ScoreLabel);
   background.AdoptChild(FreeGamesLabel);
   background.AdoptChild(helpCornerButton);
 }

 void HideOptionsScreen()
 {
   SESound.PlaySoundFX("sounds/buttonpress.ogg");
   // Settings are saved before the dialog leaves. The field is cleared, and auto-delete lets the
   // dialog free itself after popping out.
   SaveGameData(false, true);

   OptionsScreen.PopOut();
   OptionsScreen.FadeBackground(0.85f, 1.0f);
   OptionsScreen.SetAutoDelete(true);
   OptionsScreen.SetModal(true);
   OptionsScreen = null;
 }

  void WinCounterOnClick()
  {
    SESound.PlaySoundFX("sounds/buttonpress.ogg");
    winCounterOn[CurrentPlayerID] = WinCounterOn.GetChecked();
  }

  void Play5ReelClick()
  {
    // Layout changes are ignored while enabled reels are spinning.
    if ( reelSet.IsEnabled() && reelSet.Running() ) return;
    SESound.PlaySoundFX("sounds/buttonpress.ogg");

    if ( Play5Reel.GetChecked() )
    {
      Set5Reels();
      reelCount[CurrentPlayerID] = 5;
      Play6Reel.SetChecked(false);
      Play6x4.SetChecked(false);
    }
    else
    {
      // Unchecking 5 reels falls through to 6 reels. Play6ReelClick then sees 6 checked and stops
      // there, so the two handlers do not recurse forever. The button sound plays twice on this
      // path.
      Play6Reel.SetChecked(true);
      Play6x4.SetChecked(false);
      Play6ReelClick();
    }
  }

  void Play6ReelClick()
  {
    if ( reelSet.IsEnabled() && reelSet.Running() ) return;
    SESound.PlaySoundFX("sounds/buttonpress.ogg");

    if ( Play6Reel.GetChecked() )
    {
      Set6Reels();
      reelCount[CurrentPlayerID] = 6;
      Play5Reel.SetChecked(false);
      Play6x4.SetChecked(false);
    }
    else
    {
      // Unchecking 6 reels falls back to 5 reels via Play5ReelClick, which sees 5 checked and
      // stops.
      Play5Reel.SetChecked(true);
      Play6x4.SetChecked(false);
      Play5ReelClick();
    }
  }

  void Play6x4Click()
  {
    // 6x4 stays locked until ten achievements are won. It returns before the click sound, so a
    // locked click makes no sound.
    if ( CSEAchievements.GetAchievementsWon() < 10 ) return;

    if ( reelSet.IsEnabled() && reelSet.Running() ) return;
    SESound.PlaySoundFX("sounds/buttonpress.ogg");

    if ( Play6x4.GetChecked() )
    {
      Set6x4();
      // 7 marks the 6x4 layout
      reelCount[CurrentPlayerID] = 7;
      Play5Reel.SetChecked(false);
      Play6Reel.SetChecked(false);
    }
    else
    {
      Play5Reel.SetChecked(true);
      Play6Reel.SetChecked(false);
      Play5ReelClick();
    }
  }

  void UpdateActivePaylines()
  {
    // Always enables 25 paylines, whatever the reel layout.
    Enable25Paylines();
  }

  void PlayMaxicashClick()
  {
    SESound.PlaySoundFX("sounds/buttonpress.ogg");
    playMaxiCash[CurrentPlayerID] = PlayMaxicash.GetChecked();
    // MaxiCash and online MaxiCash are never left on together by this handler; turning MaxiCash on
    // clears the online flag.
    if ( playMaxiCash[CurrentPlayerID] ) playMaxiCashOnline[CurrentPlayerID] = false;

    if ( reelSet.IsEnabled() )
    {
      // Both branches disable FreeGamesLabel. The jackpot background shows only when a MaxiCash
      // mode is on and no feature is running.
      if ( ( !playMaxiCash[CurrentPlayerID] && !playMaxiCashOnline[CurrentPlayerID] ) || FeatureActive )
      {
        FreeGamesLabel.Disable();
        jackpotCounterBack.Disable();
      }
      else
      {
        FreeGamesLabel.Disable();
        jackpotCounterBack.Enable();
      }
    }
  }

  void InstaCountWins()
  {
    // Skips the count-up animation by jumping straight to the final amount.
    WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
  }

  void ResetStatsClick()
  {
    SESound.PlaySoundFX("sounds/buttonpress.ogg");
    SessionSpendings[CurrentPlayerID] = 0;
    SessionWins[CurrentPlayerID] = 0;
    FeaturesPlayed[CurrentPlayerID] = 0;
    LastFeatureSpins[CurrentPlayerID] = 0;

    // Clears all three high-score rows and their bets for every player, not just CurrentPlayerID.
    // PlayerHighScores needs at least 3 rows of 20 entries, and PlayerHighScoreBet needs at least
    // 3 entries.
    for ( int x=0; x<20; ++x ) { PlayerHighScores[0][x] = PlayerHighScores[1][x] = PlayerHighScores[2][x] = 0f; }
    DoubleupsWon[CurrentPlayerID].value = 0;
    DoubleupsLost[CurrentPlayerID].value = 0;

    LargestWin[CurrentPlayerID] = 0;
    LargestFeatureWin[CurrentPlayerID] = 0;
    AverageFeatureSpins[CurrentPlayerID] = 0;
    PlayerHighScoreBet[0] = PlayerHighScoreBet[1] = PlayerHighScoreBet[2] = 0;

    if ( !SECore.IsChild(MainMenuTimer) ) ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
  }

  /**
   * Moves the whole current score back into the bank, then lends a fresh 2000 from it. For
   * example, with score 350 and bank -1000 the bank becomes -650 and then -2650, so the bank
   * always changes by the old score minus 2000.
   */
  void ResetBankClick()
  {
    BankBalance[CurrentPlayerID] += Score[CurrentPlayerID].value;
    Score[CurrentPlayerID].value = 2000f;
    BankBalance[CurrentPlayerID] -= Score[CurrentPlayerID].value;

    if ( !SECore.IsChild(MainMenuTimer) ) ScoreLabel.SetCaption(Score[CurrentPlayerID].value);

    SESound.PlaySoundFX("sounds/buttonpress.ogg");
    SESound.PlaySoundFX("sounds/borrowcash.ogg");
  }

  void ActivateScoreButton()
  {
    // The side games are offered only while the reels are enabled and enableButtons is set.
    if ( reelSet.IsEnabled() && enableButtons )
    {
      rouletteButton.SetActive();
      gambleButton.SetActive();
      blackjackButton.SetActive();
    }
  }

  void MusicVolumeOnClick()
  {
    musicVolume[CurrentPlayerID] = MusicVolume.GetPosition();

    SESound.SetMusicVolume(musicVolume[CurrentPlayerID]);

    // Positions below 5 switch music off entirely. If the menu and a feature both apply, the
    // feature music starts last and wins.
    if ( musicVolume[CurrentPlayerID] < 5 )
    {
      SESound.EnableMusic(false);
    }
    else
    {
      SESound.EnableMusic(true);
      if ( SECore.IsChild(MainMenuTimer) ) SESound.PlayMusic("music/menumusic.ogg");
      if ( FeatureActive ) SESound.PlayMusic("music/featuremusic.ogg");
    }
  }

  void SoundVolumeOnClick()
  {
    soundVolume[CurrentPlayerID] = SoundVolume.GetPosition();

    SESound.SetSoundVolume( soundVolume[CurrentPlayerID] );

    // As with music, positions below 5 switch sound effects off.
    if ( soundVolume[CurrentPlayerID] < 5 )
    {
      SESound.EnableSounds(false);
    }
    else
    {
      SESound.EnableSounds(true);
    }
  }

	/**
	 * Registered in AddMenuRocks as a repeating per-frame global event, so Process runs once every
	 * SECore.FRAME_DELAY while registered.
	 */
	public static class AddTextSparkle extends SECore.CSEEvent {
		public void Process() {
			m.mAddTextSparkle();
		}
	};

	/**
	 * Caps the current bet at the new pay level's maximum, then reapplies reel limits. The reel
	 * limits are only touched when the main menu timer is not adopted and no feature is running.
	 */
	void UpdatePayoutSettings() {
		BetAmount[CurrentPlayerID] = Math.min(BetAmount[CurrentPlayerID], ItemSize.MaxBet[ItemSize.PayLevel]);
		if (!SECore.IsChild(MainMenuTimer)) {
			BetChangeCheck();
			if (!FeatureActive) {
				// One trailing limit per reel: five values for a five-reel set, six for any other
				// count.
				if (reelSet.GetReelCount() == 5) {
					reelSet.SetSymbolMaxShowsOnReels(5, 5, ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], 1, 1);
				} else {
					reelSet.SetSymbolMaxShowsOnReels(5, 6, ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], 1, 1, 1);
				}
				reelSet.SetSymbolMaxShows(8, ItemSize.MaxWildcards[ItemSize.PayLevel]);
			}
		}
	}

	void LowPayoutOnClick() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ItemSize.PayLevel = 0;
		LowPayout.SetChecked(true);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		UpdatePayoutSettings();
	}

	void MediumPayoutOnClick() {
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		ItemSize.PayLevel = 1;
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(true);
		DreamPayout.SetChecked(false);
		UpdatePayoutSettings();
	}

	/**
	 * Does nothing below 5 achievements, the same threshold that disables DreamPayoutLocked.
	 */
	void DreamPayoutOnClick() {
		if (CSEAchievements.GetAchievementsWon() >= 5) {
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ItemSize.PayLevel = 2;
			LowPayout.SetChecked(false);
			MediumPayout.SetChecked(false);
			DreamPayout.SetChecked(true);
			UpdatePayoutSettings();
		}
	}

	/**
	 * Both overlays share one texture and are adopted after the options controls, so they draw
	 * over the checkboxes. The achievement thresholds are only checked here, so later achievements
	 * do not unlock an overlay until this runs again.
	 */
	void InitLockedOptions() {
		CSETexture locked = CSETexture.Get("graphics/options-item-locked.png");
		Play6x4Locked = new CSEImage(locked);
		Play6x4Locked.SetBounds(562, 272, 193, 73);
		DreamPayoutLocked = new CSEImage(locked);
		DreamPayoutLocked.SetBounds(562, 177, 193, 73);
		OptionsScreen.AdoptChild(Play6x4Locked);
		OptionsScreen.AdoptChild(DreamPayoutLocked);

		if (CSEAchievements.GetAchievementsWon() >= 5) {
			DreamPayoutLocked.Disable();
		}

		if (CSEAchievements.GetAchievementsWon() >= 10) {
			Play6x4Locked.Disable();
		}

	}

	void SetOptionScreenValues() {
		WinCounterOn.SetChecked(winCounterOn[CurrentPlayerID]);
		Play5Reel.SetChecked(reelCount[CurrentPlayerID] == 5);
		Play6Reel.SetChecked(reelCount[CurrentPlayerID] == 6);
		Play6x4.SetChecked(reelCount[CurrentPlayerID] == 7);
		PlayMaxicash.SetChecked(playMaxiCash[CurrentPlayerID]);

		if (FeatureActive) {
			Play5Reel.Disable();
			Play6Reel.Disable();
		} else {
			Play5Reel.Enable();
			Play6Reel.Enable();
		}

		MusicVolume.SetPosition(musicVolume[CurrentPlayerID]);
		SoundVolume.SetPosition(soundVolume[CurrentPlayerID]);
		// All three are cleared first, so a PayLevel outside 0 to 2 leaves none checked.
		LowPayout.SetChecked(false);
		MediumPayout.SetChecked(false);
		DreamPayout.SetChecked(false);
		switch (ItemSize.PayLevel) {
			case 0: LowPayout.SetChecked(true); break;
			case 1: MediumPayout.SetChecked(true); break;
			case 2: DreamPayout.SetChecked(true); break;
			default:
				break;
		}
	}

	// Load the options data from the filesystem. If no file can be found, the defaults are kept.
	void LoadOptionsData()
	{
		// Names are reset even when no file exists, so every slot always has a name before saving.
		for (int k = 0; k < MAX_PLAYERS; k++) {
			PlayerName[k] = "Player";
		}

		TXmlNode root = new TXmlNode();
		if (root.ParseGameFile(ItemSize.OPTIONS_FILE)) {
			TXmlNode options = root.GetChild("xml");
			if (options != null) {
				options.ResetChildren();
				int playerID = 0;
				// At most 10 player entries are read. Children with other names are skipped
				// without using a slot, and missing entries keep their defaults.
				while (playerID < MAX_PLAYERS) {
					TXmlNode child = options.GetNextChild();
					if (child == null) break;
					if (child.GetName().equals("player")) {
						PlayerName[playerID] = child.GetAttribute("name");
						// Every attribute must be present and numeric. Integer.valueOf throws
						// NumberFormatException otherwise, which leaves earlier slots updated and
						// later ones at their defaults.
						reelCount[playerID] = Integer.valueOf(child.GetAttribute("reels"));
						soundVolume[playerID] = Integer.valueOf(child.GetAttribute("sound"));
						musicVolume[playerID] = Integer.valueOf(child.GetAttribute("music"));
						FeatureTimerInterval[playerID] = Integer.valueOf(child.GetAttribute("autoplayTimer"));
						fullScreen[playerID] = Integer.valueOf(child.GetAttribute("fullScreen")) == 1;
						ultraFastMode[playerID] = Integer.valueOf(child.GetAttribute("ultraFast")) == 1;
						playGeneralSounds[playerID] = Integer.valueOf(child.GetAttribute("generalSounds")) == 1;
						playWinMusic[playerID] = Integer.valueOf(child.GetAttribute("winMusic")) == 1;
						playFeatureMusic[playerID] = Integer.valueOf(child.GetAttribute("featureMusic")) == 1;
						playVoiceovers[playerID] = Integer.valueOf(child.GetAttribute("voiceovers")) == 1;
						playScatterLand[playerID] = Integer.valueOf(child.GetAttribute("scatterLand")) == 1;
						winCounterOn[playerID] = Integer.valueOf(child.GetAttribute("winCounter")) == 1;
						autoplayOffAfterFeature[playerID] = Integer.valueOf(child.GetAttribute("autoplayAfterFeature")) == 1;
						// PayLevel is a single shared value, so the last player entry read decides
						// it for everyone.
						ItemSize.PayLevel = Integer.valueOf(child.GetAttribute("payLevel"));
						ActivePaylines[playerID] = Integer.valueOf(child.GetAttribute("activePaylines"));
						playMaxiCash[playerID] = Integer.valueOf(child.GetAttribute("maxiCash")) == 1;
						playMaxiCashOnline[playerID] = Integer.valueOf(child.GetAttribute("maxiCashOnline")) == 1;
						achievedState[playerID] = Long.valueOf(child.GetAttribute("achieved"));
						playerID++;
					}
				}
				// Sound and music are enabled only when the file parsed and had an xml node.
				SESound.EnableSounds(true);
				SESound.EnableMusic(true);
				return;
			}
		}
	}

	// Save the options data to the filesystem. For each player, the name, sound/music volumes, # of reels, feature timer interval and the other settings are saved.
	void SaveOptionsData() {
		TXmlNode options = new TXmlNode();
		// Only the current player's achievements are refreshed from CSEAchievements. The other
		// slots write back what was loaded.
		achievedState[CurrentPlayerID] = CSEAchievements.GetAchievementsState();
		for (int playerID = 0; playerID < MAX_PLAYERS; playerID++) {
			TXmlNode child = options.CreateChild("player");
			child.SetAttribute("name", PlayerName[playerID]);
			child.SetAttribute("reels", String.valueOf(reelCount[playerID]));
			child.SetAttribute("sound", String.valueOf(soundVolume[playerID]));
			child.SetAttribute("music", String.valueOf(musicVolume[playerID]));
			child.SetAttribute("autoplayTimer", String.valueOf(FeatureTimerInterval[playerID]));
			child.SetAttribute("fullScreen", fullScreen[playerID] ? "1" : "0");
			child.SetAttribute("ultraFast", ultraFastMode[playerID] ? "1" : "0");
			child.SetAttribute("generalSounds", playGeneralSounds[playerID] ? "1" : "0");
			child.SetAttribute("winMusic", playWinMusic[playerID] ? "1" : "0");
			child.SetAttribute("featureMusic", playFeatureMusic[playerID] ? "1" : "0");
			child.SetAttribute("voiceovers", playVoiceovers[playerID] ? "1" : "0");
			child.SetAttribute("scatterLand", playScatterLand[playerID] ? "1" : "0");
			child.SetAttribute("winCounter", winCounterOn[playerID] ? "1" : "0");
			child.SetAttribute("autoplayAfterFeature", autoplayOffAfterFeature[playerID] ? "1" : "0");
			// The same shared PayLevel is written into every player entry.
			child.SetAttribute("payLevel", String.valueOf(ItemSize.PayLevel));
			child.SetAttribute("activePaylines", String.valueOf(ActivePaylines[playerID]));
			child.SetAttribute("maxiCash", playMaxiCash[playerID] ? "1" : "0");
			child.SetAttribute("maxiCashOnline", playMaxiCashOnline[playerID] ? "1" : "0");
			child.SetAttribute("achieved", String.valueOf(achievedState[playerID]));
		}

		// Writes to the same file name that LoadOptionsData parses. On any exception the error is
		// logged and the file may be partly written or missing.
		try {
			FileOutputStream stream = AppView.GetInstance().getContext().openFileOutput(ItemSize.OPTIONS_FILE, Context.MODE_PRIVATE);
			PrintWriter f = new PrintWriter(stream);
			f.write(options.AsString());
			f.close();
			stream.close();
		} catch (Exception e) {
			AppDelegate.LogMessage("Couldn't save options data");
			AppDelegate.LogError(e.getMessage());
		}
	}

	void TriggerFeature() {
		ActivateShellGame = true;
	}

	// Close the activity and leave the game
	void ExitGame() {
		AppDelegate.GetInstance().finish();
	}

	// Destroys the given window unless it is one of the windows that stay in memory.
	void RemoveWindow(TWindow window, Object screen) {
		// Each listed window is kept only while it is currently adopted. Once removed from SECore
		// it falls through and is destroyed.
		if (SECore.IsChild(RouletteDialog) && RouletteDialog.Equals(window)) {
			// Keep the roulette dialog in memory if it is the window we're trying to remove
		} else if (SECore.IsChild(DoubleUpDialog) && DoubleUpDialog.Equals(window)) {
			// Keep the double-up dialog in memory if it is the current window we're trying to remove
		} else if (SECore.IsChild(BlackjackDialog) && BlackjackDialog.Equals(window)) {
			// Keep the blackjack dialog in memory if it is the current window we're trying to remove

		} else if (SECore.IsChild(PaytableDialog) && PaytableDialog.Equals(window)) {
			// Keep the paytable dialog in memory if it is the current window we're trying to remove
		} else if (SECore.IsChild(reelSet) && reelSet.Equals(window)) {
			// Keep the reel set in memory if it is the current window we're trying to remove
		} else if (SECore.GlobalTimer.Equals(window)) {
			// Keep the global timer in memory if it is the current window we're trying to remove.
		} else {
			SECore.DestroyGameWindow(window);
		}
	}

	void AddMenuButtons() {
		playButton = new CSEButton();
		playButton.SetBounds(523, 247, 151, 46);
		playButton.SetonClick(new SECore.CSEEvent() { @Override
															public void Process() {
			SlotsGame.this.PlayClick();
		}
	});
		optionsButton = new CSEButton();
		optionsButton.SetBounds(514, 315, 171, 44);
		optionsButton.SetonClick(new SECore.CSEEvent() {	@Override
															public void Process() {
			SlotsGame.this.OptionsClick();
		}
	});
		highScoresButton = new CSEButton();
		highScoresButton.SetBounds(495, 368, 217, 43);
		highScoresButton.SetonClick(new SECore.CSEEvent() {	@Override
															public void Process() {
			SlotsGame.this.HighScoresClick();
		}
	});
		achievementsButton = new CSEButton();
		achievementsButton.SetBounds(488, 426, 224, 48);
		// Clicking this button runs TriggerAchievements.
		achievementsButton.SetonClick(new SECore.CSEEvent() {	@Override
															public void Process() {
			SlotsGame.this.TriggerAchievements();
		}
	});

		helpButton = new CSEButton();
		helpButton.SetBounds(502, 487, 196, 46);
		helpButton.SetonClick(new SECore.CSEEvent() {	@Override
														public void Process() {
			SlotsGame.this.HelpClick();
		}
	});

		// If creating the label throws an Error, the menu still builds without a version label.
		try {
			versionLabel = new CSELabel("");
			versionLabel.SetFont(VerdanaMed, 26);
			versionLabel.SetBounds(20.0f, SECoreRendering.GetScreenHeight() - 40.0f, 100.0f, 32.0f);
			versionLabel.SetAlignment(CSEFont.Text_AlignLeft);
			versionLabel.SetCaption(ItemSize.GAME_VERSION);
			SECore.AdoptChild(versionLabel);
		} catch (Error e) {
			versionLabel = null;
		}

		SECore.AdoptChild(playButton, true);
		SECore.AdoptChild(optionsButton, true);
		SECore.AdoptChild(highScoresButton, true);
		SECore.AdoptChild(helpButton, true);
		SECore.AdoptChild(achievementsButton, true);
	}

	// Plays the hippo animation backwards to close its mouth
	void ReverseHippoAnim() {
		if (playGeneralSounds[CurrentPlayerID]) {
			SESound.PlaySoundFX("sounds/hippoclosemouth.ogg");
		}
		// Negating the speed plays the same frames backwards. mAddTextSparkle sets it back to a
		// positive 0.125 before the next open, so the sign never accumulates.
		MenuHippo.SetAnimationSpeed(-MenuHippo.GetAnimationSpeed());
		MenuHippo.SetAnimation(true, false, false);
		// Clearing the handler stops the closing animation from reopening the mouth.
		MenuHippo.SetOnAnimationEnd(null);
	}

	void RemoveMenuRabbit() {
		SECore.DestroyGameWindow(MenuRabbit);
		MenuRabbit = null;
	}

	/**
	 * After the reversed animation ends, the rabbit is destroyed and nulled, which lets
	 * AddMenuRabbit create a new one.
	 */
	void ReverseMenuRabbit() {
		MenuRabbit.SetAnimationSpeed(-MenuRabbit.GetAnimationSpeed());
		MenuRabbit.SetOnAnimationEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.RemoveMenuRabbit();
			}
		});
		MenuRabbit.SetAnimation(true, false, false);
	}

	void AddMenuRabbit() {
		// Does nothing while a rabbit already exists, so at most one is on screen.
		if (MenuRabbit == null) {
			MenuRabbit = new CSEImage(CSETexture.Get("graphics/menurabbit.png"), 95, 151);
			MenuRabbit.SetBounds(306, 309, 159, 284);
			SECore.AdoptChild(MenuRabbit);
			MenuButtons.AdoptChild(MenuRabbit);
			MenuRabbit.SetAnimation(true, false);
			MenuRabbit.SetOnAnimationEnd(new SECore.CSEEvent() {
				@Override
				public void Process() {
					SlotsGame.this.ReverseMenuRabbit();
				}
			});
			MenuRabbit.SetAnimationSpeed(0.17f);
		}
	}

	// Called every frame on the main menu; randomly starts the logo sparkle and the menu animations
	void mAddTextSparkle() {
		// Each effect has a 1 in 1000 chance per call. At 60 calls a second, that averages one
		// start about every 1000 / 60 ≈ 17 seconds.
		if (SECore.RANDOM(1000.0f) < 1.0f) {
			// The sparkle restarts only when fully faded out. This relies on HideTextSparkle
			// fading to exactly 0.01f, so the two values must stay equal.
			if (MenuLogoRays.GetAlpha() == 0.01f) {
				MenuLogoRays.FadeIn(0.99f);
				MenuLogoRays.SetOnFadeEnd(new SECore.CSEEvent() {
					@Override
					public void Process() {
						SlotsGame.this.HideTextSparkle();
					}
				});
			}
		}

		if (SECore.RANDOM(1000.0f) < 1.0f) {
			// Skips the start while an animation is running, so it is never restarted mid-play.
			if (!MenuMonkey.IsAnimated()) {
				MenuMonkey.SetAnimation(true, false);
			}
		}
		if (SECore.RANDOM(1000.0f) < 1.0f) {
			if (!MenuHippo.IsAnimated()) {
				if (playGeneralSounds[CurrentPlayerID]) {
					SESound.PlaySoundFX("sounds/hippoopenmouth.ogg");
				}
				MenuHippo.SetAnimationSpeed(0.125f);
				MenuHippo.SetOnAnimationEnd(new SECore.CSEEvent() {
					@Override
					public void Process() {
						SlotsGame.this.ReverseHippoAnim();
					}
				});

				MenuHippo.SetAnimation(true, false, false);
			}
		}

		if (SECore.RANDOM(1000.0f) < 1.0f) {
			AddMenuRabbit();
		}

	}

	void HideTextSparkle() {
		MenuLogoRays.FadeOut(0.01f);
		// Cleared so the end of the fade-out does not call this method again.
		MenuLogoRays.SetOnFadeEnd(null);
	}

	void CloseSplash2() {
		// The opacity is cleared before destruction, and the main menu timer resumes now that the
		// splash is gone.
		splash2.SetOpaque(false);
		MainMenuTimer.Enable();
		SECore.DestroyGameWindow(splash2);
		splash2 = null;
	}

	void ShowSplash2() {
		splash2 = SECore.CREATE_GAME_WINDOW("splash2", new CSEImage(CSETexture.Get("graphics/gamewarningscreen.jpg")), true);
		splash2.SetBounds(0, 0, 800, 600);
		splash2.AddHotspot(ItemSize.splash2Rect, new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.CloseSplash2();
			}
		});
		splash2.SetOpaque(true);
		// The main menu timer stays paused until the hotspot in ItemSize.splash2Rect closes the
		// splash.
		MainMenuTimer.Disable();
	}

	void AddMenuRocks() {
		MenuButtons = new CSEDialog();
		SECore.AdoptChild(MenuButtons);
		CSEImage MenuButtonsImg = new CSEImage(CSETexture.Get("graphics/menubuttons.png"));
		MenuButtonsImg.SetBounds(415, 178, 372, 423);
		MenuButtons.AdoptChild(MenuButtonsImg);
		MenuButtons.FadeIn();
		MenuButtons.SetFadeSpeed(0.02f);

		 // Brought to front after the rocks dialog is adopted, so the frame draws above it.
		 MenuFrame.BringToFront();
		 AddMenuButtons();
		 MenuLogoRays.SetFadeSpeed(0.02f);
		 MenuLogoRays.FadeIn();
		 MenuLogoRays.SetOnFadeEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				SlotsGame.this.HideTextSparkle();
			}
		});

		MenuMonkey.SetAnimationSpeed(0.15f);
		MenuMonkey.SetAnimation(true, false);
		AddMenuRabbit();
		// Registered with repeat on, so mAddTextSparkle keeps firing every frame from now on.
		SECore.RegisterGlobalEvent(new SECore.FncPointer<AddTextSparkle>() {}.GetInstance(), SECore.FRAME_DELAY, true);
	}

	/**
	 * Initializes the Menu Monkey Logo
	 */
	void AddMenuLogo() {
		MenuLogo = new CSEImage(CSETexture.Get("graphics/menulogo.png"));
		MenuLogoRays = new CSEDialog();
		CSEImage logoRays = new CSEImage(
				CSETexture.Get("graphics/menulogorays.png"), 0, 0, false);

		MenuMonkey = new CSEImage(
				CSETexture.Get("graphics/menumonkey.png"), 116, 103);
		MenuMonkey.SetBounds(72, -91, 195, 195);
		MenuHippo = new CSEImage(
				CSETexture.Get("graphics/menuhippo.png"), 115, 82, false);
		MenuHippo.SetBounds(102, 341, 191, 153);
		MenuHippo.SetAnimation(true, false);
		MenuHippo.SetOnAnimationEnd(new SECore.CSEEvent() {
			@Override
			public void Process() {
				ReverseHippoAnim();
			}
		});
		CSEShape path = new CSEShape();

		// Only the first menu entry drops the logo past its rest point and bounces it (446, 396,
		// 296, 376, 316) before it settles at y 346. Later entries slide straight from 0 to 346, a
		// little faster. Both end at the same place.
		if (InitialLoad) {
			path.AddSegment(new SECore.fSegment(new TVec2(287, -176), new TVec2(287,
					446)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 446), new TVec2(287,
					396)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 396), new TVec2(287,
					296)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 296), new TVec2(287,
					376)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 376), new TVec2(287,
					316)));
			path.AddSegment(new SECore.fSegment(new TVec2(287, 316), new TVec2(287,
					346)));

			InitialLoad = false;
			MenuLogo.SetTrajectorySpeed(.01f);
		} else {
			path.AddSegment(new SECore.fSegment(new TVec2(287, 0), new TVec2(287, 346)));
			MenuLogo.SetTrajectorySpeed(.015f);
		}

		MenuLogo.SetWindowSize(322, 176);
		MenuLogo.SetTrajectory(path);
		MenuLogo.SetOneShotTrajectory(true);

		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				AddMenuRocks();
			}
		}, 1500, false);

		SECore.AdoptChild(MenuHippo);
		// background must already be set, so this runs only after InitializeMainMenu has created
		// it.
		MenuHippo.SetWindowDepth(background);
		SECore.AdoptChild(MenuLogo);
		MenuLogo.AdoptChild(MenuMonkey);
		MenuLogo.AdoptChild(MenuLogoRays);
		MenuLogoRays.SetBounds(-176, -133, 704, 400);
		logoRays.SetBounds(0, 0, 704, 400);
		MenuLogoRays.AdoptChild(logoRays);
		// The rays start almost fully transparent.
		MenuLogoRays.SetAlpha(.01f);

		// MenuFrame is created in InitializeMainMenu before this method is called. Keeping it in
		// front stops the hippo and logo drawing over the frame.
		MenuFrame.BringToFront();
	}

	/**
	 * Creates the main menu GUI
	 */
	void InitializeMainMenu() {
		SECore.ResetActivityTimer();
		// The loading-screen windows are destroyed and their references cleared once the menu
		// takes over.
		SECore.DestroyGameWindow(GameLogo);
		GameLogo = null;
		SECore.DestroyGameWindow(LoadingBar);
		LoadingBar = null;

		background = SECore.CREATE_ORPHAN_GAME_WINDOW("background", new CSEImage(
				CSETexture.Get("graphics/menuscreen.jpg")));
		background.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(background, true);

		MenuWater = new CSEImage(CSETexture.Get("graphics/menuwater.png"), 0,
				25);
		MenuWater.SetBounds(69, 429, 569, 46);
		MenuWater.SetAnimation(true);
		MenuWater.SetAnimationSpeed(0.05f);
		MenuWater.GetAnimation().SetFrameBlending();
		MenuWater.SetAlpha(.65f);

		MenuTrees = new CSEImage(CSETexture.Get("graphics/menutrees.png"), 0,
				0, false);
		// The trees and frame scale from an oversized rect down to the 800x600 screen, with 75 as
		// the scaling argument.
		MenuTrees.SetScaling(new TRect(-600, -450, 2000, 1500), new TRect(0, 0,
				800, 600), 75);
		MenuFrame = new CSEImage(CSETexture.Get("graphics/menuframe.png"), 0,
				0, false);
		MenuFrame.SetScaling(new TRect(-112, -84, 1024, 768), new TRect(0, 0,
				800, 600), 75);

		InitToucan();

		background.AdoptChild(MenuWater);
		SECore.AdoptChild(MenuTrees);
		SECore.AdoptChild(MenuFrame);
		AddMenuLogo();

		// Initialize pause box
		PauseDialog = SECore.CREATE_GAME_WINDOW("PauseDialog", new CSEDialog(), true);
		PauseDialog.SetBounds(200, 250, 400, 100);

		PauseBack = SECore.CREATE_GAME_WINDOW("PauseBack", new CSEImage(), true);
		PauseBack.SetBounds(0, 0, 400, 100);
		PauseBack.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseBack.SetBackgroundRect(new TRect(200, 250, 600, 350));
		PauseBack.SetBackgroundColor(.6f, 0.0f, 0.0f, 0.0f);

		PauseLabel = SECore.CREATE_GAME_WINDOW("PauseLabel", new CSELabel(), true);
		PauseLabel.SetFont(VerdanaMed, 48);
		PauseLabel.SetBounds(0, 0, 400, 60);
		PauseLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue()
				| CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseLabel.SetCaption(SECore.GET_STRING("pauseTitle"));
		PauseLabel.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseLabel.SetCaptionAutoFormat(false);

		PauseText = SECore.CREATE_GAME_WINDOW("PauseText", new CSELabel(), true);
		PauseText.SetFont(VerdanaMed, 24);
		PauseText.SetBounds(0, 50, 400, 50);
		PauseText.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue()
				| CSEFont.TextAlignment.kHAlignCenter.getValue());
		PauseText.SetCaption(SECore.GET_STRING("pauseText"));
		PauseText.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
		PauseText.SetCaptionAutoFormat(false);

		PauseBack.AdoptChild(PauseLabel);
		PauseBack.AdoptChild(PauseText);

		PauseDialog.AdoptChild(PauseBack);
		// The pause box is built here but stays disabled until it is needed.
		PauseDialog.Disable();

		ShowMainMenu();

		// Make sure any remaining dialogs stay on top of main Menu elements
		if (SECore.IsChild(SlicedDialog))
			SlicedDialog.BringToFront();
	}

	/**
	 * Will return the game to the Main Menu screen
	 */
	void ReturnToMainMenu() {
		if (FeatureActive) {
			// Running mean of spins per feature, assuming FeaturesPlayed already counts the
			// feature now ending. With a mean of 10 over 3 earlier features, FeaturesPlayed 4 and
			// 14 spins this time, the result is (10*3+14)/4 = 11. Long division truncates, and
			// FeaturesPlayed of 0 throws ArithmeticException.
			AverageFeatureSpins[CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID]
					* (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins)
					/ FeaturesPlayed[CurrentPlayerID];
		}
		// Winnings are folded into the score and session total, then zeroed, so a second call
		// cannot count them twice.
		Score[CurrentPlayerID].value += Winnings.value;
		SessionWins[CurrentPlayerID] += Winnings.value;
		Winnings.value = 0;

		// Saving happens after the fold so the stored score includes this round's winnings.
		SaveGameData(true, true);

		// Delayed events such as the 1500 ms rock drop or the roulette voice chain are cleared
		// first, so none fires after its windows are removed.
		SECore.EmptyGlobalEvents();
		SESound.StopAllMusic();
		SESound.StopAllSounds();
		RouletteDialog.Disable();
		DoubleUpDialog.Disable();
		BlackjackDialog.Disable();

		JackpotWeb.ClearUpdateEvents();

		// Every child of the screen window is passed to RemoveWindow, which decides what gets torn
		// down.
		CSEWindowSpider spider = new CSEWindowSpider();
		// Look for children specifically in the Window Screen
		spider.Caller = TPlatform.GetInstance().GetWindowManager().GetScreen();

		spider.OnProcess = new SECore.CSEWindowEvent() {
			@Override
			public void Process(TWindow target, Object caller) {
				RemoveWindow(target, caller);
			}
		};

		TPlatform.GetInstance().GetWindowManager().GetScreen()
				.ForEachChild(spider, false);
		// These overlays hung off removed windows, so the stale references are dropped.
		this.monkeyOverlay = null;
		this.coinOverlay1 = null;
		this.coinOverlay2 = null;
		this.coinOverlay3 = null;
		this.hatOverlay = null;
		this.jackpotOverlay = null;
		this.catapultOverlay = null;
		this.catapultX2 = null;
		this.monkeyJumpAnim = null;

		reelSet.Disable();
		FeatureActive = false;
		ActivateFeature = false;
		ActivateScratchFeature = false;
		ActivateShellGame = false;
		ActivateMonkeno = false;

		GameTimer = null;
		MultiplierLabel = null;

		// validPaylines must already exist here; a null list throws.
		validPaylines.clear();

		StatsScreen = null;
		ShortcutsScreen = null;
		HighScores = null;

		// Textures are flushed before InitializeMainMenu loads the menu's textures again through
		// CSETexture.Get.
		TTexture.Flush(0.0);
		// Call Custom Initialization
		InitializeMainMenu();
	}

	void ShowMainMenu() {
		SESound.StopMusic("music/featuremusic.ogg");

		String menuMusic = "music/menumusic.ogg";
		SESound.StopAllSounds();
		MenuWaterLoop = SESound.PlaySoundFX("sounds/menuwaterloop.ogg");
		SESound.PlayMusic(menuMusic, false);

		// A new menu timer is made on every call to ShowMainMenu.
		MainMenuTimer = new CSETimer();
		MainMenuTimer.SetOnTickEvent(new SECore.CSEEvent() {

			@Override
			public void Process() {
				MainMenuTimerTick();
			}
		});

		SECore.AdoptChild(MainMenuTimer);

		// This full-screen overlay fades over the menu and removes itself after 2000 ms.
		CSEDialog MenuFadeIn = new CSEDialog();
		MenuFadeIn.SetBounds(0, 0, 800, 600);
		SECore.AdoptChild(MenuFadeIn);
		MenuFadeIn.FadeBackground(.0f, 1.0f);
		MenuFadeIn.SetAutoExpireInterval(2000);

		StartupSlices = false;
	}

	void InitializePaytable() {
		// The old paytable window is destroyed first so repeated calls do not stack duplicates.
		SECore.DestroyGameWindow(PaytableDialog);
		PaytableDialog = null;

		Paytable = new CSEPaytable();
		Paytable.SetReelSet(reelSet);
		Paytable.SetBackgroundImage(CSETexture.Get("graphics/paytable.jpg"));
		Paytable.SetFont(VerdanaMed, 20.0f,
				new TColor32((byte) 255, (byte) 255, (byte) 255, (byte) 255));
		Paytable.SetSymbolSize(127, 119);
		Paytable.SetHotspot(321.0f, 542.0f, 472.0f, 593.0f);

		PaytableDialog = SECore.CREATE_GAME_WINDOW("PaytableDialog", new CSEDialog(),
				true);
		// The dialog starts one screen height above the view and slides from top to bottom.
		PaytableDialog.SetBounds(0, -600, 800, 600);
		PaytableDialog.SetPopupSpeed(35);
		PaytableDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);

		Paytable.SetSymbol(0, 559, 437, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(2, 298, 437, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(4, 16, 437, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(6, 560, 293, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(7, 16, 293, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(9, 309, 293, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(10, 535, 161, false, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(8, 31, 127, true, CSEFont.Text_AlignRight);
		Paytable.SetSymbol(5, 292, 127, true, CSEFont.Text_AlignRight);

		PaytableDialog.AdoptChild(Paytable);

		CSEImage wildcard = new CSEImage(
				CSETexture.Get("graphics/monkey_wildcard.png"), 120, 101, false);
		wildcard.SetBounds(1, 98, 188, 177);
		wildcard.SetAnimation(true);

		PaytableDialog.AdoptChild(wildcard);

		CSEImage scatter = new CSEImage(
				CSETexture.Get("graphics/scatter_overlay.png"), 160, 142, false);
		scatter.SetBounds(231, 62, 245, 245);
		scatter.SetAnimation(true);
		PaytableDialog.AdoptChild(scatter);

		PaytableDialog.Disable();

		Paytable.SetOnClickEvent(new SECore.CSEEvent() {

			@Override
			public void Process() {
				RemovePaytable();
			}
		});
	}

	void CheckGamblesWon() {
		doubleUpWon++;
		// Every win from the fifth onward queues achievement 35 again, not just the fifth.
		if (doubleUpWon >= 5) {
			CSEAchievements.QueueAchievement(35);
		}
	}

	void InitializeDoubleUp() {
		DoubleUpDialog = new CSEDialog();
		DoubleUpDialog.SetBounds(0, -600, 800, 600);
		DoubleUpDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		DoubleUpDialog.SetPopupSpeed(35);
		DoubleUpDialog.Disable();

		DoubleUp = new CSEDouble();
		DoubleUp.SetBackgroundImage(
				CSETexture.Get("graphics/gamblebg.jpg"), 0, 0);
		DoubleUp.SetDisplayImage(
				CSETexture.Get("graphics/centremonkey.png"), 0, 0);
		DoubleUp.SetTurnHeartsImage(
				CSETexture.Get("graphics/turn_hearts.png"), 0, 0);
		DoubleUp.SetTurnDiamondsImage(
				CSETexture.Get("graphics/turn_diamonds.png"), 0, 0);
		DoubleUp.SetTurnClubsImage(
				CSETexture.Get("graphics/turn_clubs.png"), 0, 0);
		DoubleUp.SetTurnSpadesImage(
				CSETexture.Get("graphics/turn_spades.png"), 0, 0);
		DoubleUp.SetHistoryImage(
				CSETexture.Get("graphics/drb.png"), ItemSize.DOUBLEUP_HISTORY_WIDTH, ItemSize.DOUBLEUP_HISTORY_HEIGHT);
		DoubleUp.SetNoHistoryImage(
				CSETexture.Get("graphics/card_small.png"));

		DoubleUp.SetDisplayRect(new TRect(280, 152, 499, 410));
		DoubleUp.SetTurnRect(new TRect(298, 141, 484, 391));

		DoubleUp.SetBlackRect(new TRect(645, 146, 728, 261));
		DoubleUp.SetRedRect(new TRect(61, 146, 184, 261));

		DoubleUp.SetSpadesRect(new TRect(606, 342, 670, 408));
		DoubleUp.SetClubsRect(new TRect(667, 389, 731, 455));
		DoubleUp.SetDiamondsRect(new TRect(134, 395, 198, 461));
		DoubleUp.SetHeartsRect(new TRect(72, 347, 136, 413));
		DoubleUp.SetExitRect(new TRect(664, 542, 797, 588));

		DoubleUp.SetColorWinPosition(new TPoint(16, 81));
		DoubleUp.SetSuitWinPosition(new TPoint(784, 81));
		DoubleUp.SetHistoryRect(new TRect(200, 540, 240, 594));
		DoubleUp.SetMaxHistory(10);

		DoubleUp.SetHistoryFade(.04f);

		DoubleUp.SetFont(VerdanaMed, 24.0f);

		DoubleUp.SetOnDisableEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				DisableDoubleUp();
			}
		});

		DoubleUp.SetOnGambleWon(new SECore.CSEEvent() {
			@Override
			public void Process() {
				CheckGamblesWon();
			}
		});

		// The counters are passed as LongPtr so CSEDouble updates this player's totals in place.
		// They stay bound to the player current at this point.
		DoubleUp.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID],
				DoubleupsLost[CurrentPlayerID]);

		DoubleUp.SetSounds("sounds/gamblescreenwin.ogg",
				"sounds/gamblescreenloss.ogg", "sounds/gamblescreenclick.ogg",
				"sounds/chip15.ogg");

		// Any failure to open or read the saved results, such as no file on the first run, is
		// swallowed. scoreFile is closed and left null and no history is loaded.
		try {
			scoreFile = new DataInputStream(AppView.GetInstance().getContext()
					.openFileInput(ItemSize.DATA_FILE));
			DoubleUp.LoadResultsFromFile(scoreFile);
		} catch (Exception e) {
			try { if (scoreFile != null) scoreFile.close(); } catch (Exception x) { }
			scoreFile = null;
		}

		SECore.AdoptChild(DoubleUpDialog);
		DoubleUpDialog.AdoptChild(DoubleUp);
		DoubleUpDialog.Disable();
	}

	void PlayRouletteOddEven() {
		// Even numbers say "even" and odd numbers say "odd"; zero never reaches here.
		if (Roulette.GetLastNumber() % 2 == 0)
			SESound.PlaySoundFX("sounds/voice/even.ogg");
		else
			SESound.PlaySoundFX("sounds/voice/odd.ogg");
	}

	void PlayRouletteColor() {
		// Colour 0 is announced as red and any other value as black.
		if (Roulette.GetLastColor() == 0)
			SESound.PlaySoundFX("sounds/voice/red.ogg");
		else
			SESound.PlaySoundFX("sounds/voice/black.ogg");
		SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
			@Override
			public void Process() {
				PlayRouletteOddEven();
			}

		}, 1000, false);
	}

	void PlayRouletteSounds() {
		// The voice chain is the number, then the colour 1000 ms later, then odd/even another 1000
		// ms after that. For 0 only the number is spoken.
		if (playVoiceovers[CurrentPlayerID]) {
			SESound.PlaySoundFX("sounds/voice/"
					+ Roulette.GetLastNumber() + ".ogg");
			if (Roulette.GetLastNumber() > 0) {
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {
					@Override
					public void Process() {
						PlayRouletteColor();
					}
				}, 1000, false);
			}
		}
	}

	void OnRouletteWin() {
		// This is a win-to-stake ratio: a stake of 10 returning 360 gives 36 and qualifies. With
		// oldWins at 0, float division gives Infinity for positive winnings, which qualifies, and
		// NaN for zero winnings, which does not.
		if (Winnings.value / oldWins >= 36) {
			CSEAchievements.QueueAchievement(30);
		}
	}

	void InitializeRoulette()
	{
		Roulette = new CSERealRoulette(true,0.5f);
		Roulette.SetBounds(0,0,800,600);	
		Roulette.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() { PlayRouletteSounds(); } });
		Roulette.SetFont(VerdanaMed);
		Roulette.SetBigFont(VerdanaBig);
		Roulette.SetOnDisableEvent(new SECore.CSEEvent() { public void Process() { DisableRoulette(); } });
		Roulette.SetOnWinEvent(new SECore.CSEEvent() { public void Process() { OnRouletteWin(); } });
		// The roulette updates the current player's double-up counters through these shared
		// LongPtr objects.
		Roulette.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID],DoubleupsLost[CurrentPlayerID]);

		if (scoreFile!=null)
		{
			try
			{ 
				// the saved player statistics follow the roulette results in the score file
				if (Roulette.LoadResultsFromFile(scoreFile)==true)
				{
					// Read order must match the order the fields were written, since the file has
					// no field markers; the player statistics are read only when the roulette
					// results loaded.
					for (int i=0;i<GamesPlayed.length;i++) GamesPlayed[i]=scoreFile.readLong();
					for (int i=0;i<FeaturesPlayed.length;i++) FeaturesPlayed[i]=scoreFile.readLong();
					for (int i=0;i<AverageFeatureSpins.length;i++) AverageFeatureSpins[i]=scoreFile.readLong();
					for (int i=0;i<LastFeatureSpins.length;i++) LastFeatureSpins[i]=scoreFile.readLong();
					for (int i=0;i<HistoricalWin.length;i++) HistoricalWin[i]=scoreFile.readFloat();
					// Assign .value rather than replacing the LongPtr, so the objects already
					// handed to the roulette in SetWinTrackingVariables see the loaded counts.
					for (int i=0;i<DoubleupsWon.length;i++) DoubleupsWon[i].value=scoreFile.readLong();
					for (int i=0;i<DoubleupsLost.length;i++) DoubleupsLost[i].value=scoreFile.readLong();
					for (int i=0;i<LargestWin.length;i++) LargestWin[i]=scoreFile.readFloat();
					for (int i=0;i<LargestFeatureWin.length;i++) LargestFeatureWin[i]=scoreFile.readFloat();
					for (int i=0;i<BetAmount.length;i++) BetAmount[i]=scoreFile.readFloat();
					JungleJackpot=scoreFile.readFloat();
					GAME_PIN=scoreFile.readInt();
				}
				// Any read failure lands in the catch, which closes the file: arrays read so far
				// keep their loaded values and the rest keep their defaults.
				scoreFile.close();
			}
			catch (Exception e) { try { scoreFile.close(); } catch (Exception x) { } }
		}

		RouletteDialog = new CSEDialog();
		// Starts one screen height above the view and slides down on popup.
		RouletteDialog.SetBounds(0,-600,800,600);
		RouletteDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		RouletteDialog.SetPopupSpeed(35);
		SECore.AdoptChild(RouletteDialog);
		RouletteDialog.AdoptChild(Roulette);
		RouletteDialog.Disable();	
	}

	void OnBlackjackWin()
	{
		// Achievement 43 needs 21 made with exactly two cards.
		if (Blackjack.GetPlayerTotal()==21 && Blackjack.GetPlayerCards()==2)
			CSEAchievements.QueueAchievement(43);
	}

	void InitializeBlackjack()
	{
		Blackjack = new CSEBlackjack(true,0.5f);
		Blackjack.SetBounds(0,0,800,600);
		Blackjack.SetFont(VerdanaMed, VerdanaMed, 24);
		Blackjack.SetOnDisableEvent(new SECore.CSEEvent() { public void Process() { DisableBlackjack(); } });
		Blackjack.SetOnWinEvent(new SECore.CSEEvent() { public void Process() { OnBlackjackWin(); } });
		Blackjack.SetWinTrackingVariables(DoubleupsWon[CurrentPlayerID],DoubleupsLost[CurrentPlayerID]);
		Blackjack.SetPlaySounds(playGeneralSounds[CurrentPlayerID]);
		Blackjack.SetPlayVoiceovers(playVoiceovers[CurrentPlayerID]);
		// Both the game and its dialog start disabled.
		Blackjack.Disable();

		BlackjackDialog = new CSEDialog();
		BlackjackDialog.SetBounds(0,-600,800,600);
		BlackjackDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
		BlackjackDialog.SetPopupSpeed(35);
		SECore.AdoptChild(BlackjackDialog);
		BlackjackDialog.AdoptChild(Blackjack);
		BlackjackDialog.Disable();
	}

	void ActivateFade()
	{
		fadeEffect = new CSEScreenFade();
		SECore.AdoptChild(fadeEffect);
	}

	void CheckLeftPaylineButtons(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;

		// Left strip holds buttons 0 to 12; the right strip holds 13 to 25.
		for (int i=0;i<13;i++)
		{
			// Built as x, y, width, height, then turned into corners below, in strip coordinates:
			// the strip starts 15 below the first area, as the buttons are drawn (area y + 15).
			TRect rc = new TRect(0,PaylineButtonsArea[i].y-129,37,29);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				// Buttons map to payline numbers through Paylines, unlike the 50-line strip, which
				// uses the index itself.
				reelSet.HighlightPayline(Paylines[i]);
				return;
			}
		}
	}

	void CheckRightPaylineButtons(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;

		for (int i=13;i<26;i++)
		{
			TRect rc = new TRect(0,PaylineButtonsArea[i].y-129,37,29);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(Paylines[i]);
				return;
			}
		}
	}

	void InitializePaylineButtons()
	{
		CSETexture buttons = CSETexture.Get("graphics/25paylines.png");

		for (int i=0;i<13;i++)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(-5,PaylineButtonsArea[i].y+15,45,29);
			PaylineButtons[i].SetSubRect(true,0,PaylineButtonsArea[i].y-123,49,PaylineButtonsArea[i].y-94);
		}
		// These overrides must follow the loop, which would otherwise overwrite them; these
		// buttons are 36 high instead of 29, with fixed texture areas, and button 1 sits 7 pixels
		// higher.
		PaylineButtons[1].SetBounds(-5,PaylineButtonsArea[1].y-7+15,45,36); PaylineButtons[1].SetSubRect(true,0,0,49,36);
		PaylineButtons[2].SetBounds(-5,PaylineButtonsArea[2].y+15,45,36); PaylineButtons[2].SetSubRect(true,0,354,49,390);

		for (int i=13;i<26;i++)
		{
			PaylineButtons[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons["+i+"]",new CSEImage(buttons,0,0,false),true);
			PaylineButtons[i].SetBounds(760,PaylineButtonsArea[i].y+15,45,29);
			PaylineButtons[i].SetSubRect(true,49,PaylineButtonsArea[i].y-123,98,PaylineButtonsArea[i].y-94);
		}
		PaylineButtons[19].SetBounds(760,PaylineButtonsArea[19].y-7+15,45,36); PaylineButtons[19].SetSubRect(true,49,0,98,36);
		PaylineButtons[24].SetBounds(760,PaylineButtonsArea[24].y+15,45,36); PaylineButtons[24].SetSubRect(true,49,354,98,390);

		leftButtons = new CSEButton();
		leftButtons.SetBounds(2,144,37,377);
		leftButtons.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckLeftPaylineButtons(p,handled); } });

		rightButtons = new CSEButton();
		rightButtons.SetBounds(762,144,37,377);
		rightButtons.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckRightPaylineButtons(p,handled); } });

		SECore.AdoptChild(leftButtons);
		SECore.AdoptChild(rightButtons);

		// Keeps the reels drawn above the strips adopted just before.
		reelSet.BringToFront();
	}

	void CheckLeftPaylineButtons50(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;

		for (int i=0;i<25;i++)
		{
			// 139 matches the top of the 50-line strip; each button is 15 high, so area y=154 hits
			// y=15 to y=30.
			TRect rc = new TRect(0,PaylineButtonsArea50[i].y-139,36,15);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(i);
				return;
			}
		}
	}

	void CheckRightPaylineButtons50(TPoint mousePos, boolean handled)
	{
		if (spinButton.IsActive()==false || FeatureActive==true)
			return;

		for (int i=25;i<50;i++)
		{
			TRect rc = new TRect(0,PaylineButtonsArea50[i].y-139,36,15);
			rc.x2+=rc.x1;
			rc.y2+=rc.y1;
			if (rc.Contains(mousePos)==true)
			{
				reelSet.NoHighlights();
				reelSet.HighlightPayline(i);
				return;
			}
		}
	}

	void InitializePaylineButtons50()
	{
		CSETexture buttons = CSETexture.Get("graphics/50paylines.png");

		for (int i=0;i<25;i++)
		{
			PaylineButtons50[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons50["+i+"]",new CSEImage(buttons),true);
			PaylineButtons50[i].SetBounds(-4,PaylineButtonsArea50[i].y,43,15);
			PaylineButtons50[i].SetSubRect(true,0,PaylineButtonsArea50[i].y-139,43,PaylineButtonsArea50[i].y-124);
		}
		for (int i=25;i<50;i++)
		{
			PaylineButtons50[i] = SECore.CREATE_GAME_WINDOW("PaylineButtons50["+i+"]",new CSEImage(buttons),true);
			PaylineButtons50[i].SetBounds(761,PaylineButtonsArea50[i].y,43,15);
			PaylineButtons50[i].SetSubRect(true,43,PaylineButtonsArea50[i].y-139,86,PaylineButtonsArea50[i].y-124);
		}

		leftButtons50 = new CSEButton();
		leftButtons50.SetBounds(-4,139,43,372);
		leftButtons50.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckLeftPaylineButtons50(p,handled); } });

		rightButtons50 = new CSEButton();
		rightButtons50.SetBounds(761,139,43,372);
		rightButtons50.SetonMouseDown(new SECore.CSEMouseEvent() { public void Process(TPoint p, boolean handled) { CheckRightPaylineButtons50(p,handled); } });

		SECore.AdoptChild(leftButtons50);
		SECore.AdoptChild(rightButtons50);

		reelSet.BringToFront();
	}

	void Enable25Paylines()
	{
		// Both button sets must already be built, because both arrays are walked in full. Nothing
		// changes while the reels are disabled.
		if (reelSet.IsEnabled()==true)
		{
			for (int i=0;i<26;i++) 
				PaylineButtons[i].Enable(); 
			leftButtons.Enable();
			rightButtons.Enable();

			for (int i=0;i<50;i++) 
				PaylineButtons50[i].Disable();
			leftButtons50.Disable();
			rightButtons50.Disable();

			// Highlights from the other payline mode are dropped before the updater is swapped.
			reelSet.ClearPaylines();

			reelSet.SetPaylineUpdater(new SECore.CSEEvent() { public void Process() { PaylineUpdater(); } });
		}
	}

	void Enable50Paylines()
	{
		if (reelSet.IsEnabled()==true)
		{
			for (int i=0;i<26;i++) 
				PaylineButtons[i].Disable(); 
			leftButtons.Disable();
			rightButtons.Disable();

			for (int i=0;i<50;i++) 
				PaylineButtons50[i].Enable();
			leftButtons50.Enable();
			rightButtons50.Enable();

			reelSet.ClearPaylines();

			reelSet.SetPaylineUpdater(new SECore.CSEEvent() { public void Process() { PaylineUpdater50(); } });
		}
	}

	void SelectScratchFeature()
	{
		cheatScreen.PopOut();
		TriggerScratchFeature();
	}

	void SelectMonkenoFeature()
	{
		cheatScreen.PopOut();
		TriggerMonkenoFeature();
	}

	void SelectShellgameFeature()
	{
		ActivateShellGame=true;
		cheatScreen.PopOut();
	}

	void SelectAchievements()
	{
		cheatScreen.PopOut();
		TriggerAchievements();
	}

	void TriggerFreeGames()
	{
		ActivateFeature=true;
		// Only arms the free-games flag with 15 spins.
		RemainingSpins=15;
		cheatScreen.PopOut();
	}

	void CloseCheatScreen()
	{
		cheatScreen.PopOut();
	}

	void CheatScreenClick()
	{
		// A new modal dialog is built on every click.
		cheatScreen = SECore.CREATE_GAME_WINDOW("cheatScreen",new CSETileDialog(),true);
		cheatScreen.SetModal(true);

		CSEImage back = new CSEImage(CSETexture.Get("graphics/cheatscreen.png"));
		back.SetBounds(0,0,800,600);
		cheatScreen.AdoptChild(back);

		back.AddHotspot(new TRect(275,85,525,270),new SECore.CSEEvent() { public void Process() { SelectScratchFeature(); } });
		back.AddHotspot(new TRect(10,285,250,470),new SECore.CSEEvent() { public void Process() { SelectMonkenoFeature(); } });
		back.AddHotspot(new TRect(275,285,525,470),new SECore.CSEEvent() { public void Process() { SelectShellgameFeature(); } });
		back.AddHotspot(new TRect(540,285,790,470),new SECore.CSEEvent() { public void Process() { SelectAchievements(); } });
		back.AddHotspot(new TRect(128,510,250,570),new SECore.CSEEvent() { public void Process() { TriggerFreeGames(); } });
		back.AddHotspot(new TRect(338,530,483,588),new SECore.CSEEvent() { public void Process() { CloseCheatScreen(); } });

		cheatScreen.PopIn();
	}

	void ResetTopLeftImage() 
    {
        topLeftImage.SetOnAnimationEnd(null);
        topLeftImage.SetAnimation(false);
        topLeftImage.SetCurrentFrame(0);
    }

	void AnimateImageTopLeft() 
	{
		// Roughly a 4% chance on each call, and only when not already animating.
		if (SECore.RANDOM(100.0f)<4)
			if (topLeftImage.IsAnimated() == false) 
            {
                topLeftImage.SetAnimation(true, false);
                topLeftImage.SetOnPaint(null);
                // Reset runs once at animation end, clears itself and returns to frame 0 so the
                // next trigger starts cleanly.
                topLeftImage.SetOnAnimationEnd(new SECore.CSEEvent() { public void Process() { ResetTopLeftImage(); } });
            }
	}

	void AnimateImageTopRight() 
	{
        if (SECore.RANDOM(100.0f)<4)
            if (topRightImage.IsAnimated()==false) 
                topRightImage.SetAnimation(true,false);
	}

	void UpdateJackpotCounter(float JackpotAmount, CSECounter jCounter, float jspeed)
	{
		// A zero amount leaves the counter as it is.
		if (JackpotAmount==0) return;

		// A zero counter means nothing shown yet; a counter above the amount means the jackpot
		// fell, so it jumps straight to the new value.
		if (jCounter.GetCurrentValue()==0 || (jCounter.GetCurrentValue()>JackpotAmount))
		{
			if (jCounter.GetCurrentValue()==0)
			{
				jCounter.SetAdaptive(false);
				// On first display the counter starts one poll interval's worth of steps below the
				// amount and rolls up. With jspeed 0.5 and a 10000 ms poll, it starts 300 below,
				// clamped at 0.
				jCounter.SetCurrentValue(Math.max(0.0f,JackpotAmount-60*jspeed*JackpotWeb.PollTime()/1000.0f));
				jCounter.SetTargetValue(JackpotAmount,jspeed);
			}
			else
			{
				jCounter.SetAdaptive(true);
				jCounter.SetCurrentValue(JackpotAmount);
			}
		}
		else
		{	
			if (JackpotAmount!=jCounter.GetCurrentValue())
			{
				jCounter.SetAdaptive(false);
				// Speed is chosen so the counter reaches the new amount in one poll interval at 60
				// steps a second. A gap of 30 with a 5000 ms poll gives 300 steps of 0.1.
				jCounter.SetTargetValue(JackpotAmount,(JackpotAmount-jCounter.GetCurrentValue())/(JackpotWeb.PollTime()*60.0f/1000.0f));
			}
			else
				jCounter.SetAdaptive(true);
		}		
	}

	void UpdateJackpotCounters() 
	{
		UpdateJackpotCounter(JackpotWeb.Jackpot1Amount(),j1Counter,ItemSize.j1speed);
		UpdateJackpotCounter(JackpotWeb.Jackpot2Amount(),j2Counter,ItemSize.j2speed);
		UpdateJackpotCounter(JackpotWeb.Jackpot3Amount(),j3Counter,ItemSize.j3speed);
		UpdateJackpotCounter(JackpotWeb.Jackpot4Amount(),j4Counter,ItemSize.j4speed);
	}

	void StopJackpotCounter1()
	{
		j1Counter.SetAdaptive(true);
	}

	void StopJackpotCounter2()
	{
		j2Counter.SetAdaptive(true);
	}

	void StopJackpotCounter3()
	{
		j3Counter.SetAdaptive(true);
	}

	void StopJackpotCounter4()
	{
		j4Counter.SetAdaptive(true);
	}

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
		for(int i = 0; i < ItemSize.WIN_MUSIC_COUNT; i++)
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
			selectionID = 0;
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
					// eight prize labels. The prize doubles each round, as UpdateMonkenoWins shows it.
					if (roundTotal == 0) {
						id = 0;
					} else {
						id = roundTotal - 3;
					}

					this.monkenoWon.SetCurrentValue(this.monkenoWon.GetCurrentValue() + (1 << this.monkenoRound) * ItemSize.monkenoPrizes[ItemSize.PayLevel][id]);

					// Six or more matches waits 5000 ms before offering the next round, instead of
					// 1000 ms, and queues achievement 42.
					if (roundTotal >= ItemSize.ACHIEVEMENTS_QTY_MONKENO) {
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

			this.selectionID = 0;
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

		/*
		 * Tap on the upper grid: numbers 1..40
		 */
		void SelectNumber1To40(TPoint p, boolean handled) {
			// p is local to the grid button: ten columns of about 51.5 px and four rows of 51 px.
			SelectMonkenoNumber(Math.min(p.y / 51, 3) * 10 + Math.min((int) (p.x / 51.4F), 9));
		}

		/*
		 * Tap on the lower grid: numbers 41..80
		 */
		void SelectNumber41To80(TPoint p, boolean handled) {
			SelectMonkenoNumber(40 + Math.min(p.y / 51, 3) * 10 + Math.min((int) (p.x / 51.4F), 9));
		}

		/*
		 * Pick or unpick a number (stored 0-based, like the drawn balls)
		 */
		void SelectMonkenoNumber(int num) {
			// Bets change only while the bet buttons are on: MonkenoPlayClick turns them off for
			// the draw and SelectReplayMonkeno turns them on again for the next round.
			if (!this.canSelectNumber || !this.monkenoClear.IsActive()) return;
			int index = this.currentBets.indexOf(num);
			if (index >= 0) {
				// The markers after it move down a slot, so monkenoSelection[i] stays the marker
				// of currentBets.get(i). remove(int) drops by position here.
				SECore.DestroyGameWindow(this.monkenoSelection[index]);
				for (int i = index; i < 9; i++) this.monkenoSelection[i] = this.monkenoSelection[i + 1];
				this.monkenoSelection[9] = null;
				this.currentBets.remove(index);
				this.selectionID--;
			} else if (this.selectionID < 10) {
				PlaceMonkenoBet(num);
			} else return;
			if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			UpdateMonkenoBetButtons();
		}

		/*
		 * Add a bet and its marker
		 */
		void PlaceMonkenoBet(int num) {
			CSEImage mark = new CSEImage(CSETexture.Get("graphics/monkeno-check-green.png"), 0, 0, false);
			// Centred in the number's 47x46 cell, the cell LandMonkenoBall drops a ball on. The
			// balls are drawn over the grid, so a drawn number hides its marker.
			mark.SetBounds(36.5F + ((num % 10) * 51.5F), (num < 40 ? 99 : 325) + (((num % 40) / 10) * 51), 28, 28);
			this.monkenoBackground.AdoptChild(mark);
			this.monkenoSelection[this.selectionID++] = mark;
			this.currentBets.add(num);
		}

		/*
		 * Remove all bets and their markers
		 */
		void ClearMonkenoBets() {
			for (int i = 0; i < 10; i++) {
				SECore.DestroyGameWindow(this.monkenoSelection[i]);
				this.monkenoSelection[i] = null;
			}
			this.currentBets.clear();
			this.selectionID = 0;
		}

		/*
		 * Play needs the ten bets MonkenoPlayClick copies; Rebet needs a last round to repeat
		 */
		void UpdateMonkenoBetButtons() {
			this.monkenoPlay.SetActive(this.selectionID == 10);
			this.monkenoRebet.SetActive(this.oldBets.size() == 10);
		}

		void MonkenoClearClick() {
			if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ClearMonkenoBets();
			UpdateMonkenoBetButtons();
		}

		void MonkenoRandomClick() {
			if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ClearMonkenoBets();
			// Ten different numbers, drawn the way ShowMonkenoPick draws the balls.
			while (this.selectionID < 10) {
				int num = (int) SECore.RANDOM(80.0F);
				if (!this.currentBets.contains(num)) PlaceMonkenoBet(num);
			}
			UpdateMonkenoBetButtons();
		}

		void MonkenoRebetClick() {
			if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			ClearMonkenoBets();
			for (int i = 0; i < this.oldBets.size(); i++) PlaceMonkenoBet(this.oldBets.get(i));
			UpdateMonkenoBetButtons();
		}

		/*
		 * Slide the help page in and out
		 */
		void MonkenoHelpClick() {
			if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			this.canSelectNumber = false;
			// A page that slid out has left the screen, so it starts again off the right edge.
			this.monkenoHelpDialog.SetBounds(800, 0, 800, 600);
			this.monkenoHelpDialog.PopIn();
		}

		void HideMonkenoHelp() {
			if (playGeneralSounds[CurrentPlayerID]) SESound.PlaySoundFX("sounds/buttonpress.ogg");
			this.monkenoHelpDialog.PopOut();
			this.canSelectNumber = true;
		}

		/*
		 * Ball landed: mark the number, then the next ball or the round's end
		 */
		void FinalizePick() {
			int last = this.monkenoPicks.size() - 1;
			// The landed ball stays on its cell as the mark of the drawn number;
			// SelectReplayMonkeno frees it through monkenoPickImages.
			this.monkenoPickImages[last] = this.monkenoBall;
			if (this.currentBets.contains(this.monkenoPicks.get(last))) {
				// A bet hit: a green tick on the ball.
				CSEImage hit = new CSEImage(CSETexture.Get("graphics/monkeno-check-green.png"), 0, 0, false);
				hit.SetBounds(10, 9, 28, 28);
				this.monkenoBall.AdoptChild(hit);
			}
			// The animated holder comes back in place of the still one StartMonkenoBallFloat put
			// up. AnimateHolder then plays it for the next ball, or ends the round after
			// MONKENO_PICKS balls.
			this.monkenoHolder.Disable();
			this.monkenoHolderAnim.Enable();
			AnimateHolder();
		}

		/*
		 * Info line and round label for the round in play
		 */
		void UpdateMonkenoInfo() {
			if (this.monkenoClear.IsActive()) {
				// Bets are open.
				this.monkenoInfo.SetCaption(SECore.GET_STRING("monkeno_info_start"));
			} else {
				// The draw is on (called as each ball starts): the ball's number and the bets hit
				// so far.
				int hits = 0;
				for (int i = 0; i < this.monkenoPicks.size(); i++)
					if (this.currentBets.contains(this.monkenoPicks.get(i))) hits++;
				this.monkenoInfo.SetCaption(SECore.GET_STRING("monkeno_info_ball").replaceFirst("%d", String.valueOf(this.monkenoPicks.size() + 1))
					.replaceFirst("%d", String.valueOf(MONKENO_PICKS)).replaceFirst("%d", String.valueOf(hits)));
			}
			this.monkenoRoundLabel.SetCaption(SECore.GET_STRING("monkeno_round").replaceFirst("%d", String.valueOf(this.monkenoRound + 1)));
		}

		/*
		 * Close the feature and give control back to the game
		 */
		void FreeMonkenoFeature() {
			// Runs as the feature dialog expires. What was won is already in Winnings:
			// SelectQuitMonkeno adds it, and a lost round leaves nothing to add.
			this.canSelectNumber = false;
			// Music is left running while free games are active.
			if (!FeatureActive)
				SESound.StopAllMusic();
			this.monkenoFeatureDialog.PopOut();
			this.monkenoFeatureDialog.SetOnTransitionEnd(new SECore.CSEEvent() {

				@Override
				public void Process() {
					mActivateTheGameTimer();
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

    void AddScratchParticles(int tile) {
        CSEFireworks particles = new CSEFireworks();
        scratchFeatureDialog.AdoptChild(particles);
        SECore.fSegment segment = new SECore.fSegment();
        CSEShape path = new CSEShape();

        // Traces a rectangle inset 5 px inside the tile, clockwise from the top-left: top, right,
        // bottom, left. A tile at (348, 109) sized 122x121 gives corners (353, 114), (465, 114),
        // (465, 225) and (353, 225).
        segment.Start.x = scratchImages[tile].GetWindowPos().x + 5;
        segment.Start.y = scratchImages[tile].GetWindowPos().y + 5;
        segment.End.x = segment.Start.x + scratchImages[tile].GetWindowWidth() - 10;
        segment.End.y = segment.Start.y;

        path.AddSegment(segment);

        segment.Start.assign(segment.End);
        segment.End.y += scratchImages[tile].GetWindowHeight() - 10;

        path.AddSegment(segment);

        segment.Start.assign(segment.End);
        segment.End.x -= scratchImages[tile].GetWindowWidth() - 10;

        path.AddSegment(segment);

        segment.Start.assign(segment.End);
        segment.End.y -= scratchImages[tile].GetWindowHeight() - 10;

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

                        CSEImage mask = new CSEImage(scratchImages[j].GetGraphic(), 72, 64);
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

    void ScratchClick(int tile) {
        if (canScratch && !bonusAwarded[tile]) {
            if (playGeneralSounds[CurrentPlayerID]) {
                SESound.PlaySoundFX("sounds/scratchcoin.ogg");
            }

            lastBonus = tile;
            bonusAwarded[tile] = true;
            // Blocks further scratches until the reveal animation ends and
            // CheckScratchBonusAwarded runs. bonusAwarded stops the same tile being scratched
            // twice.
            canScratch = false;

            scratchImages[tile].SetAnimation(true, false);
            scratchImages[tile].SetAnimationSpeed(ItemSize.ScratchAnimSpeed);
            scratchImages[tile].SetOnAnimationEnd(new SECore.CSEEvent() {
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

    void AddScoreAmount() {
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
                AddScoreAmount();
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
		float angle_step = 180.f/2/steps;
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
			segment.Start.assign(segment.End);
		}

		monkey.SetTrajectory(path, true);
		monkey.SetTrajectorySpeed(ItemSize.MONKEY_SWING_SPEED);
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
			segment.Start.assign(segment.End);
		}

		vine.SetTrajectory(path, true);
		vine.SetTrajectorySpeed(ItemSize.MONKEY_SWING_SPEED);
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

    void MoveShells()
    {
    	//  Pick which shells to move
    	// Retries until the two slots differ, because Paths[i][i] is never built and the speed
    	// below is divided by |item1 - item2|.
    	do {
        item1 = (int)SECore.RANDOM(4.0f);
        item2 = (int)SECore.RANDOM(4.0f);
    	} while (item1 == item2);       // never pick matching shells

        if (playGeneralSounds[CurrentPlayerID])
        {
        // With distinct indices this holds only for the pair 0 and 3, the widest swap.
        if ((item1 == 0 || item1 == 3) && (item2 == 0 || item2 == 3))
        {
            SESound.PlaySoundFX ("sounds/shellsshuffle3.ogg");
        }
        else
        {

            switch ((int)SECore.RANDOM (2.0f))
            {
            case 0:
                SESound.PlaySoundFX( "sounds/shellsshuffle1.ogg");
                break;
            case 1:
                SESound.PlaySoundFX( "sounds/shellsshuffle2.ogg");
                break;
            }
        }
        }

        int i;

        CSEShape shape1 = new CSEShape();
        CSEShape shape2 = new CSEShape();

        for (i = 0; i < Paths[item1][item2].m.size() - 1; i++)
        {
            shape1.AddSegment(new SECore.fSegment(Paths[item1][item2].m.get(i), 
            		  Paths[item1][item2].m.get(i + 1)));
        }

        for (i = 0; i < Paths[item2][item1].m.size() - 1; i++)
        {
            shape2.AddSegment(new SECore.fSegment(Paths[item2][item1].m.get(i), 
            		Paths[item2][item1].m.get(i + 1)));
        }

        //  Update the current speed.
        shellSpeed *= (slowdown) ? ItemSize.shellDeceleration : ItemSize.shellAcceleration;
        // Round 2 gives boost 1.2, raising both limits by 20%. This must match the boost formula
        // in AnimateShells, or the == tests never hold.
        float boost = 1.0f + 0.10f * currentRound;
        // The speed is clamped into [initial, max], both scaled by boost. The clamp returns the
        // bound itself, so the exact == tests below do detect a speed pinned to a limit.
        shellSpeed = Math.max(ItemSize.shellInitialSpeed[ItemSize.PayLevel] * boost,
        		Math.min(shellSpeed, ItemSize.shellMaxSpeed[ItemSize.PayLevel] * boost));

        Shells[ShellPositions[item1]].SetTrajectory (shape1);
        // Both shells get the same divisor and so move at one rate. A swap between slots 0 and 3
        // gets a third of shellSpeed.
        Shells[ShellPositions[item1]].SetTrajectorySpeed (shellSpeed / Math.abs(item1 - item2));
        Shells[ShellPositions[item1]].SetOneShotTrajectory (false);
        Shells[ShellPositions[item2]].SetTrajectory (shape2);
        Shells[ShellPositions[item2]].SetTrajectorySpeed (shellSpeed / Math.abs(item1 - item2));
        Shells[ShellPositions[item2]].SetOneShotTrajectory (false);

        if (shellSpeed == ItemSize.shellMaxSpeed[ItemSize.PayLevel] * boost)
        {
            // A shuffleRef of 0 means no deadline yet. The first move at top speed sets one
            // shellShuffleTime ahead, and once the timer passes it the speed starts decaying.
            if (shuffleRef == 0)
            {
                shuffleRef = (int)(TPlatform.GetInstance().Timer () + ItemSize.shellShuffleTime);
            }			else if (shuffleRef <= TPlatform.GetInstance().Timer ())
            {
                slowdown = true;
            }

        }

        // The speed is back at the lower bound, so this swap's step event opens the shells for
        // picking instead of chaining another move.
        if (shellSpeed == ItemSize.shellInitialSpeed[ItemSize.PayLevel] * boost)
        {
            // Only the first shell of the pair carries the event, so each swap triggers a single
            // follow-up.
            Shells[ShellPositions[item1]].SetOnTrajectoryStep (new SECore.CSEEvent() 
            		{
                public void Process ()
                {
                    ActivateShellHotspots();
                }
            });
        }
        else
        {
            Shells[ShellPositions[item1]].SetOnTrajectoryStep (new SECore.CSEEvent ()
            		{
                public void Process ()
                {
                    CheckShellMovement ();
                }
            });
        }	}

    void AnimateShells()
    {
    	if (playGeneralSounds[CurrentPlayerID])
    	{
		  SESound.PlaySoundFX ("sounds/particleglitter.ogg");
		}
        //  coconut drop
        jackpotMonkey.SetGraphic(CSETexture.Get ("graphics/jackpot-shuffle.png"), 169, 126);
        jackpotMonkey.SetBounds(248, 97, 281, 237);
        jackpotMonkey.SetAnimation(true);
        jackpotMonkey.GetAnimation().SetFrameBlending(true);
        CSEShape path = new CSEShape();
        // The six points form a closed loop: (i + 1) % 6 joins point 5 back to 0, so
        // particlePoints needs at least six entries.
        for (int i = 0; i < 6; i++)
        {
            SECore.fSegment segment = new SECore.fSegment(particlePoints[i], particlePoints[(i + 1) % 6]);
            path.AddSegment(segment);
        }
        jackpotParticles = new CSEFireworks();
        jackpotMonkey.AdoptChild(jackpotParticles);
        CSEEmitter emitter = jackpotParticles.GeneratePathFollower(new TVec2(0, 0), 16,
                CSETexture.Get("graphics/particles.png"), path,
                new TColor(1.0f, 228.0f / 255.0f, 164.0f / 255.0f, 1), false);
        emitter.SetSingleShot(false);
        emitter.SetPathSpeed(0.1f);
        // Resetting speed, shuffleRef and slowdown restarts the accelerate, hold, slow down
        // sequence in MoveShells for each round.
        float boost = 1.0f + currentRound * 0.10f;
        shellSpeed = ItemSize.shellInitialSpeed[ItemSize.PayLevel] * boost;
        shuffleRef = 0;
        slowdown = false;
        MoveShells();
    }

    void HideJackpotCoconut()
    {
        jackpotMonkey.GetAnimation().SetFrameBlending(true, false);
        jackpotMonkey.SetAnimationSpeed(0.1f);
        jackpotMonkey.SetAnimation(true, false);

        for (int i = 0; i < 4; i++)
        {
            // A negative speed runs the shell frames in reverse.
            Shells[i].SetAnimationSpeed( -0.25f);
            Shells[i].SetAnimation(true, false, false);
        }

        // The shuffle starts only after the monkey animation has ended.
        jackpotMonkey.SetOnAnimationEnd(new SECore.CSEEvent()
        		{
            public void Process()
            {
                AnimateShells ();
            }
        });
    }

    /**
     * Builds Paths[i][j] for every ordered pair of distinct slots and leaves Paths[i][i] null.
     * Paths and ShellPositions must already be allocated.
     */
    void InitShellPaths()
    {
        //  Paths for all the pairs of Shells
        int i, j;

        for (i = 0; i < 4; i++)
            ShellPositions[i] = i;

        for (i = 0; i < 4; i++)
        {
            for (j = 0; j < 4; j++)
            {
                if (i == j)
                    continue;
                Paths[i][j] = new TVec2v();

                // Screen y grows downward (dialogs slide in from y -226). So left-to-right moves
                // arc 20 above the line and right-to-left moves 20 below, which keeps two swapping
                // shells apart. Slot 0 to 2: shellPos[0], shellPos[0] + (20, -20), shellPos[2] +
                // (-20, -20), shellPos[2].
                if (i < j)
                {
                	Paths[i][j].m.add(new TVec2(shellPos[i].x, shellPos[i].y));
                    Paths[i][j].m.add(new TVec2(shellPos[i].x + 20, shellPos[i].y - 20));
                    Paths[i][j].m.add(new TVec2(shellPos[j].x - 20, shellPos[j].y - 20));
                    Paths[i][j].m.add(new TVec2(shellPos[j].x, shellPos[j].y));
                }
                else
                {
                	Paths[i][j].m.add(new TVec2(shellPos[i].x, shellPos[i].y));
                    Paths[i][j].m.add(new TVec2(shellPos[i].x - 20, shellPos[i].y + 20));
                    Paths[i][j].m.add(new TVec2(shellPos[j].x + 20, shellPos[j].y + 20));
                    Paths[i][j].m.add(new TVec2(shellPos[j].x, shellPos[j].y));
                }
            }
        }
    }

    void ShowJackpotRoundDialog()
    {
        //  When click on start shuffle
        infoLabel.SetCaption(SECore.GET_STRING("shellInfo"));
        // Both buttons stay disabled so further clicks cannot advance currentRound during a round.
        startShuffleBtn.Disable ();
        returnToGameBtn.Disable ();
        //  Perform a cool transition - a new dialog enters and places the previous dialog
        //  out.
        currentRound++;

        if (currentRound == 0)
        {
            InitShellPaths ();
            newRoundDialog = new CSEDialog(true);
            // Starts just above the top edge (its height is 226) and slides down to y 18.
            newRoundDialog.SetBounds(610, -226, 184, 226);
            newRoundDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
            newRoundDialog.SetTargetCoordinate(18);
            newRoundDialog.SetOnTransitionEnd(new SECore.CSEEvent ()
            		{
                public void Process ()
                {
                    HideJackpotCoconut ();
                }
            });
            CSELabel label = new CSELabel();
            label.SetBoundsRect(29, 109, 152, 160);
            label.SetFont(VerdanaMed, 24);
            label.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() |
            		CSEFont.TextAlignment.kVAlignCenter.getValue());
            label.SetCaptionAutoFormat(true);
            // The prize is a quarter of JungleJackpot, doubled each round: 25%, 50%, 100% and 200%
            // for rounds 0..3.
            label.SetCaption(JungleJackpot * 0.25f * (float)(Math.pow (2.0, currentRound)));
            CSEImage back = new CSEImage (CSETexture.Get ("graphics/" + "jackpot-round0.png"));
            back.SetBounds(0, 0, 184, 226);

            ShellGameDialog.AdoptChild(newRoundDialog);
            newRoundDialog.AdoptChild(back);
            newRoundDialog.AdoptChild(label);
            newRoundDialog.PopIn();
        }
        else
        {
            //  Destroy the coconut ray window
            SECore.DestroyGameWindow(coconutRays);
            coconutRays = null;

                // check for the last round
            if (currentRound == 4)
            {
                // In the last round the dialog expires on its own, and the game timer is turned
                // back on when its transition ends.
                ShellGameDialog.SetAutoExpireInterval (2000);

                ShellGameDialog.SetOnTransitionEnd(new SECore.CSEEvent ()
                {
                    public void Process ()
                    {
                        mActivateTheGameTimer();
                    }
                });
            }
            else
            {
                oldRoundDialog = new CSEDialog(true);
                // The outgoing dialog is rebuilt at y 18, over the current one, before that one is
                // destroyed, so the slot is not left empty while it leaves upward.
                oldRoundDialog.SetBounds(610, 18, 184, 226);
                oldRoundDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_BottomToTop);

                CSEImage backOld = new CSEImage(CSETexture.Get("graphics/" + "jackpot-round" + (currentRound - 1) + ".png"));
                backOld.SetBounds(0, 0, 184, 226);

                ShellGameDialog.AdoptChild(oldRoundDialog);
                CSELabel oldlabel = new CSELabel ();
                oldlabel.SetBoundsRect(29, 109, 152, 160);
                oldlabel.SetFont(VerdanaMed, 24);
                oldlabel.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() |
                		CSEFont.TextAlignment.kVAlignCenter.getValue());
                oldlabel.SetCaptionAutoFormat(true);
                oldlabel.SetCaption(JungleJackpot * 0.25f * (float)(Math.pow (2.0, currentRound - 1)));
                oldRoundDialog.AdoptChild(backOld);
                oldRoundDialog.AdoptChild(oldlabel);
                oldRoundDialog.PopOut();
                //Delete the old dialog
                SECore.DestroyGameWindow(newRoundDialog);
                newRoundDialog = null;

                newRoundDialog = new CSEDialog(true);
                newRoundDialog.SetBounds(610, -226, 184, 226);
                newRoundDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
                newRoundDialog.SetTargetCoordinate(18);
                newRoundDialog.SetOnTransitionEnd(new SECore.CSEEvent ()
                		{
                    public void Process ()
                    {
                        HideJackpotCoconut ();
                    }
                });

                CSEImage back = new CSEImage (CSETexture.Get ("graphics/" + "jackpot-round" + currentRound + ".png"));
                back.SetBounds(0, 0, 184, 226);

                ShellGameDialog.AdoptChild(newRoundDialog);
                CSELabel label = new CSELabel();
                label.SetBoundsRect(29, 109, 152, 160);
                label.SetFont(VerdanaMed, 24);
                label.SetAlignment(CSEFont.TextAlignment.kHAlignCenter.getValue() |
                		CSEFont.TextAlignment.kVAlignCenter.getValue());
                label.SetCaptionAutoFormat(true);
                label.SetCaption(JungleJackpot * 0.25f * (float)(Math.pow (2.0, currentRound)));
                newRoundDialog.AdoptChild(back);
                newRoundDialog.AdoptChild(label);
                newRoundDialog.PopIn();
            }
        }
    }

	void InitializeShellGame()
	{
        RemoveAllCoinOverlays();
        RemoveAllWildcardOverlays();
        //  Disable other stuff.
        GameTimer.Disable();

		ShellGameDialog = SECore.CREATE_GAME_WINDOW ("ShellGameDialog",
        		new CSETileDialog(), true);
        ShellGameDialog.SetNumberOfTiles(20, 15);
        ShellGameDialog.SetTileDirection(
        		CSETileDialog.TileDirection.forValue ((int)(SECore.RANDOM (8))));

        shellback = new CSEImage(CSETexture.Get("graphics/" + "jackpot-bg.jpg"));
        shellback.SetBounds(0, 0, 800, 600);
        ShellGameDialog.AdoptChild(shellback);

        startShuffleBtn = new CSEButton(CSETexture.Get("graphics/" + "jackpot-startgame.png"));
        startShuffleBtn.SetBounds(303, 532, 192, 62);
        startShuffleBtn.GetImageSet().SetPatternHeight(33);
        // Image set frames: 0 for normal and hover, 1 for pressed, 2 for disabled.
        startShuffleBtn.SetNormalID(0);
        startShuffleBtn.SetMouseoverID(0);
        startShuffleBtn.SetMousedownID(1);
        startShuffleBtn.SetDisabledID(2);
        startShuffleBtn.SetonClick(new SECore.CSEEvent()
        		{
            public void Process()
            {
                ShowJackpotRoundDialog();
            }
        });

        ShellGameDialog.AdoptChild(startShuffleBtn);

        returnToGameBtn = new CSEButton(CSETexture.Get("graphics/" + "jackpot-returntogame.png"));
        returnToGameBtn.SetBounds(0, 555, 122, 44);
        returnToGameBtn.GetImageSet().SetPatternHeight(24);
        returnToGameBtn.SetNormalID(0);
        returnToGameBtn.SetMouseoverID(0);
        returnToGameBtn.SetMousedownID(1);
        returnToGameBtn.SetDisabledID(2);
        returnToGameBtn.SetonClick(new SECore.CSEEvent ()
        		{
            public void Process()
            {
                ReleaseShellGame();
            }
        });

        ShellGameDialog.AdoptChild(returnToGameBtn);

        infoLabel = new CSELabel();
        infoLabel.SetFont(VerdanaMed, 20);
        infoLabel.SetBounds(157, 465, 485, 59);
        infoLabel.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() |
        		CSEFont.TextAlignment.kHAlignCenter.getValue());
        infoLabel.SetCaption(SECore.GET_STRING("shellInfo"));
        ShellGameDialog.AdoptChild(infoLabel);

        jackpotMonkey = new CSEImage(CSETexture.Get("graphics/" + "jackpot-hide.png"), 160, 126);
        jackpotMonkey.SetBounds(253, 97, 266, 237);
        shellback.AdoptChild(jackpotMonkey);

        //Create the shells
        	Shells[0] = new CSEImage(CSETexture.Get(
                    "graphics/" + "shell.png"), 0, 52);
            Shells[1] = new CSEImage(CSETexture.Get(
                    "graphics/" + "shell.png"), 0, 52);
            Shells[2] = new CSEImage(CSETexture.Get(
                    "graphics/" + "shell.png"), 0, 52);
            Shells[3] = new CSEImage(CSETexture.Get(
                    "graphics/" + "shell.png"), 0, 52);

            // shellPos is the bottom centre of each shell, which is 114 wide and 98 tall.
            Shells[0].SetBounds( shellPos[0].x - 57, shellPos[0].y - 98, 114, 98);
            Shells[1].SetBounds( shellPos[1].x - 57, shellPos[1].y - 98, 114, 98);
            Shells[2].SetBounds( shellPos[2].x - 57, shellPos[2].y - 98, 114, 98);
            Shells[3].SetBounds( shellPos[3].x - 57, shellPos[3].y - 98, 114, 98);

            //  Hide the coin under a random shell.
            goldenShell = (int)(SECore.RANDOM(4));
            Shells[goldenShell].SetGraphic(CSETexture.Get("graphics/" + "shell-reveal.png"),
            		0, 52);

        //  Initially show all the shells up
        for (int i = 0; i < 4; i++)
        {
            Shells[i].SetCurrentFrame(7);
        }

        ShellGameDialog.AdoptChild(Shells[0]);
        ShellGameDialog.AdoptChild(Shells[1]);
        ShellGameDialog.AdoptChild(Shells[2]);
        ShellGameDialog.AdoptChild(Shells[3]);
        // Set to -1 so the first ShowJackpotRoundDialog call enters round 0.
        currentRound = -1;
        ShellGameDialog.PopIn();
	}

    void StopMaxicashReel(int id)
    {
    	SESound.PlaySoundFX("sounds/maxicash-stopbutton.ogg");

        // This is counted before reelStopped[id] is set, so this reel is not included.
        int i, stopped = 0;
        for (i = 0; i < ItemSize.MAXICASH_REELS; i++)
            if (reelStopped[i])
                stopped++;
        reelStopped[id] = true;
        // Deactivating the button keeps a second press from counting this reel twice.
        maxiCashButtons[id].SetActive(false);

        //  Stop the movement of that reel, and reposition it properly.
        i = (int)(maxiCashReelset.GetRemainingSpin(id) / (maxiCashReelset.GetSymbolHeight()));
        maxiCashReelset.Spin(id, -i);
        maxiCashReelset.Spin(id, 6);

        // A negative winJackpot means no win. Otherwise it is the symbol the awarded reels show on
        // rows 8 and 9.
        if (winJackpot >= 0)
        {
       			// Chance to win this reel
            if (stopped == 5)
            	i = ItemSize.MAXICASH_REELS - stopped;   // last reel
            else
            	i = ItemSize.MAXICASH_REELS - stopped - 1;

            int j = itemsAwarded;
            int need;
            if (stopped == 5)
            	need = 3;
            else 
            	need = 2;

            // With r reels still to stop after this one and j matches already placed, the chance
            // is (need - j) / r. First stop: 100 * (2 - 0) / 5 = 40%. Once need - j reaches r the
            // value is at least 100, and once j reaches need it is 0. So exactly two matches are
            // placed by the fifth stop, and the last reel (need 3, r 1) then gets the third, as
            // long as RANDOM(100) stays below 100.
            float prob = 100.0f * (need - j) / i;
            if (SECore.RANDOM (100) < prob)
            {
            	itemsAwarded++;
            	maxiCashReelset.SetReelItem (id, 8, winJackpot);
            	maxiCashReelset.SetReelItem (id, 9, winJackpot);
            }
            else
            {
               // Assign any of the other
               j = (winJackpot + id + 1 + id/4) % 4;
                // The offset id + 1 + id/4 is a multiple of 4 only for id 3, and this bumps that
                // case. With winJackpot 0 and id 3 the result is 4 % 4 = 0, then 1.
                if (j == winJackpot) j = (j + 1) % 4;
                maxiCashReelset.SetReelItem(id, 8, j);
                maxiCashReelset.SetReelItem(id, 9, j);
            }
        }
        else
        {
            // They have lost for sure. No random #'s
            maxiCashReelset.SetReelItem(id, 8, id % 4);
            maxiCashReelset.SetReelItem(id, 9, id % 4);
        }
    }

    void UpdateJackpot(float newJackpotAmount, CSECounter jpcounter, 
    		float fallbackIncomingTextRate)
    {
    	// A zero amount is ignored and the counter is left as it is.
    	if (newJackpotAmount == 0)
    		return;

    	// A counter at 0 is getting its first value; a higher current value means the jackpot
    	// dropped.
    	if (jpcounter.GetCurrentValue() == 0 ||
    			jpcounter.GetCurrentValue() > newJackpotAmount)
        {
            if (jpcounter.GetCurrentValue() == 0)
            {
                //  assign the fallback rate
                jpcounter.SetAdaptive (false);
                // Starts one poll interval behind: 60 * PollTime / 1000 counter steps at the
                // fallback rate, floored at 0. With PollTime 5000 and rate 0.5 it starts 150 below
                // the target.
                jpcounter.SetCurrentValue(Math.max(0.0f, newJackpotAmount -
                        60.0f * fallbackIncomingTextRate * JackpotWeb.PollTime() / 1000.0f));
                jpcounter.SetTargetValue(newJackpotAmount, fallbackIncomingTextRate);
            }
            else
            {
                jpcounter.SetAdaptive (true);
                // A drop is shown at once rather than counted down.
                jpcounter.SetCurrentValue (newJackpotAmount);
            }
        }
        else if (newJackpotAmount != jpcounter.GetCurrentValue())
        {
            jpcounter.SetAdaptive (false);
            // Spreads the rise over one poll interval: a rise of 300 with PollTime 5000 gives 300
            // / 300 = 1 per step.
            jpcounter.SetTargetValue(newJackpotAmount,
                    (newJackpotAmount - jpcounter.GetCurrentValue()) /
                    (JackpotWeb.PollTime() * 60f / 1000));
        }
        else    //  assign adaptivity
        {
            jpcounter.SetAdaptive (true);
        }    
    }

    void UpdateOutput()
    {
        UpdateJackpot(JackpotWeb.Jackpot1Amount(), jackpot1, ItemSize.j1speed);
        UpdateJackpot(JackpotWeb.Jackpot2Amount(), jackpot2, ItemSize.j2speed);
        UpdateJackpot(JackpotWeb.Jackpot3Amount(), jackpot3, ItemSize.j3speed);
        UpdateJackpot(JackpotWeb.Jackpot4Amount(), jackpot4, ItemSize.j4speed);
    }

	void ShowMaxicashWon()
    {
		// Play sound;
		SESound.PlaySoundFX("sounds/maxicash-jackpotwon.ogg");

		// Create the display object
		CSEDialog windialog = new CSEDialog();
		windialog.SetBounds(0, 0, 800, 600);
		CSEImage winBack = new CSEImage(CSETexture.Get("graphics/maxicash-won-" + winJackpot + ".png"));
		winBack.SetBounds(158, 142, 485, 279);

		// Add the background
		maxiCashDialog.AdoptChild(windialog);
		windialog.AdoptChild(winBack);

		// Add the text
		CSELabel wonamount = new CSELabel();
		wonamount.SetFont(VerdanaMed, 24);
		wonamount.SetAlignment(CSEFont.TextAlignment.kHAlignLeft.getValue() | CSEFont.TextAlignment.kVAlignCenter.getValue());
		wonamount.SetCaptionAutoFormat();
		wonamount.SetBounds(387, 308, 221, 41);

		// Set caption
		float wonValue = 0.0f;
		// Only values 0..3 award anything; any other value leaves the caption at 0 and Winnings
		// unchanged. The colours match the ones given to each jackpot counter.
		switch (winJackpot)
		{
			case 0:
			{
				wonamount.SetColor(1.0f, 0.0f, 1.0f, 0.3f);
				wonValue = jackpot1.GetTargetValue();
				// The jackpot is added to Winnings only when MaxiCash play is on for the current
				// player, but the won screen is shown either way.
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot1.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;

			case 1:
			{
				wonamount.SetColor(1.0f, 1.0f, 1.0f, 1.0f);
				wonValue = jackpot2.GetTargetValue();
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot2.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;

			case 2:
			{
				wonamount.SetColor(1.0f, 0.0f, 1.0f, 1.0f);
				wonValue = jackpot3.GetTargetValue();
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot3.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;

			case 3:
			{
				wonamount.SetColor(1.0f, 1.0f, 0.0f, 0.0f);
				wonValue = jackpot4.GetTargetValue();
				if (playMaxiCash[CurrentPlayerID])
				{
					Winnings.value += jackpot4.GetTargetValue();
					WinningsCounter.SetCurrentValue(Winnings.value);
				}
			}
			break;
		}
		wonamount.SetCaption(wonValue);

		// Add to the main dialog
		windialog.AdoptChild(wonamount);

		// Fade the background darker
		windialog.FadeBackground();

		// Cleanup
		maxiCashDialog = null;
	}

	void RespinMaxicash()
	{
		// Keep spinning any reel the player has not stopped
		boolean stillSpins = false;
		// Fixed at 6 to match SetReelCount(6); reelStopped, maxiCashButtons and STOP_MAXICASH need
		// at least 6 entries.
		for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
			if (reelStopped[i] == false)
			{
				// Keep going
				stillSpins = true;

				// Restart the reel
				int remaining = (int)(maxiCashReelset.GetRemainingSpin(i) / maxiCashReelset.GetSymbolHeight());
				// Tops each free reel back up to 100 symbols of travel: with 30.7 symbol heights
				// still left, the cast gives 30 and the reel is spun for 70 more.
				maxiCashReelset.Spin(i, 100 - remaining);
			}

		// Are we done?
		if (stillSpins)
			SECore.RegisterGlobalEvent(new SECore.CSEEvent()
			{
				public void Process()
				{
					RespinMaxicash();
				}
			}, 1000, false);
		else
		{
			// Spin is finished. Auto-Exit the MaxiCash screen
			maxiCashDialog.SetAutoExpireInterval(8000);
			// Restarts the game timer that TriggerMaxiCash disabled, once the auto-expiring dialog
			// has closed.
			maxiCashDialog.SetOnTransitionEnd(new SECore.CSEEvent()
			{
				public void Process()
				{
					ActivateTimer();
				}
			});

			// Mark the jackpot as processed
			JackpotWeb.JackpotProcessed();

			// Display the jackpotwon
			if (winJackpot >= 0)
			{
				// A won jackpot resets the credits-spent tally.
				CreditsSpent = 0.0f;
				SECore.RegisterGlobalEvent(new SECore.CSEEvent()
				{
					public void Process()
					{
						ShowMaxicashWon();
					}
				}, 2000, false);
			}
			else
				maxiCashDialog = null;
		}
	}

	void SpinMaxiCash()
	{
		// Spin the current reel
		SESound.PlaySoundFX("sounds/maxicash-singlereelstart.ogg");
		maxiCashReelset.Spin(maxiCashReelID, 100);

		// Prepare the next one
		maxiCashReelID++;
		// Reels start 388 ms apart; the stop buttons are enabled only after the last one has
		// started.
		if (maxiCashReelID < maxiCashReelset.GetReelCount())
			SECore.RegisterGlobalEvent(new SECore.CSEEvent()
			{
				public void Process()
				{
					SpinMaxiCash();
				}
			}, 388, false);
		else
		{
			// Schedule the respin check
			SECore.RegisterGlobalEvent(new SECore.CSEEvent()
			{
				public void Process()
				{
					RespinMaxicash();
				}
			}, (int)(SECore.FRAME_DELAY * 20 * maxiCashReelset.GetSymbolHeight() / maxiCashReelset.GetSpinSpeed()), false);

			// Last reel started; activate buttons
			for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
				maxiCashButtons[i].SetActive(true);
		}
	}

	void MaxiCashReelLand(int reelID)
	{
		// Play sound
		SESound.PlaySoundFX("sounds/maxicash-singlereelstop.ogg");

		// Play the sound of the coin that landed in this reel
		switch (maxiCashReelset.GetSymbolID(reelID, 1))
		{
			case 0: SESound.PlaySoundFX("sounds/maxicash-coin-landed-minor.ogg"); break;
			case 1: SESound.PlaySoundFX("sounds/maxicash-coin-landed-major.ogg"); break;
			case 2: SESound.PlaySoundFX("sounds/maxicash-coin-landed-maxi.ogg"); break;
			case 3: SESound.PlaySoundFX("sounds/maxicash-coin-landed-mega.ogg"); break;
		}
	}

	void MaxiCashReelStop(int reelID)
	{
		// Check the number of stopped reels and set appropriate background music
		int stopped = 0;
		for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
		{
			if (maxiCashReelset.GetRemainingSpin(i) == 0.0f)
				stopped++;
		}
		SESound.StopAllMusic();
		// Picks maxicash-loop0..loop5 by the number of reels already at rest; once all 6 stop, the
		// music stays off.
		if (stopped < ItemSize.MAXICASH_REELS)
			SESound.PlayMusic("sounds/maxicash-loop" + stopped + ".ogg");
	}

	void StartMaxiCash()
	{
		// Prepare the current jackpot state
		winJackpot = JackpotWeb.JackpotAwarded() - 1;
		itemsAwarded = 0;

		// Turn on the lights
		maxiCashLights.Enable();
		maxiCashLights.SetAnimation(true);
		maxiCashLights.SetAnimationSpeed(0.05f);

		// Prepare reels
		maxiCashReelset.SetSpinSpeed(10);
		maxiCashReelID = 0;
		for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
		{
			reelStopped[i] = false;
			maxiCashButtons[i].SetonClick(STOP_MAXICASH[i]);
		}
		maxiCashReelset.SetOnReelLand(new SECore.CSEReelEvent()
		{
			public void Process(int reelID)
			{
				MaxiCashReelLand(reelID);
			}
		});
		maxiCashReelset.SetOnReelSpinEnd(new SECore.CSEReelEvent()
		{
			public void Process(int reelID)
			{
				MaxiCashReelStop(reelID);
			}
		});

		// Play background music
		SESound.PlayMusic("sounds/maxicash-loop1.ogg");

		// Start spin
		SpinMaxiCash();
	}

	void TurnOnMaxiCash()
	{
		// Play sound
		SESound.PlaySoundFX("sounds/maxicash-lightson.ogg");

		// Start the bonus
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{
			public void Process()
			{
				StartMaxiCash();
			}
		}, 1000, false);
	}

	void StopJackpot1()
	{
		jackpot1.SetAdaptive(true);
	}

	void StopJackpot2()
	{
		jackpot2.SetAdaptive(true);
	}

	void StopJackpot3()
	{
		jackpot3.SetAdaptive(true);
	}

	void StopJackpot4()
	{
		jackpot4.SetAdaptive(true);
	}

	void TriggerMaxiCash()
	{
		// Already running; only stop the game timer
		if (maxiCashDialog != null)
		{
			GameTimer.Disable();
			return;
		}
		GameTimer.Disable();

		// Stop background music
		SESound.StopAllMusic();

		// Play sound
		SESound.PlaySoundFX("sounds/maxicash-triggered.ogg");

		// Remove ALL overlays
		RemoveAllCoinOverlays();
		RemoveAllWildcardOverlays();

		// Create the maxicash dialog
		maxiCashDialog = SECore.CREATE_GAME_WINDOW("maxiCashDialog", new CSETileDialog(), true);
		maxiCashDialog.SetBounds(0, 0, 800, 600);
		CSEImage back = new CSEImage(CSETexture.Get("graphics/maxicashbg.jpg"));
		back.SetBounds(0, 0, 800, 600);
		maxiCashDialog.AdoptChild(back);

		// Add the light-overlays
		maxiCashLights = new CSEImage(CSETexture.Get("graphics/maxicash-lights.png"), 0, 253, false);
		maxiCashLights.SetBounds(0, 6, 800, 474);
		maxiCashDialog.AdoptChild(maxiCashLights);
		// Kept hidden until StartMaxiCash enables and animates it.
		maxiCashLights.Disable();

		// Create the main reels
		maxiCashReelset = new CSEReelSet();
		maxiCashDialog.AdoptChild(maxiCashReelset);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-minor.png"), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-major.png"), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-maxi.png"), 0, 0, 20);
		maxiCashReelset.AddSymbol(CSETexture.Get("graphics/maxicash-coin-mega.png"), 0, 0, 20);
		maxiCashReelset.SetBouncebackSpeed(3); maxiCashReelset.SetReelCount(ItemSize.MAXICASH_REELS);
		maxiCashReelset.SetVisibleSymbols(3); maxiCashReelset.SetReelHeight(20);
		maxiCashReelset.SetReelSeparatorSize(0.0f); maxiCashReelset.SetMaxBend(0.0f);
		maxiCashReelset.SetSymbolDetail(1); maxiCashReelset.SetMinSize(0.935f);
		maxiCashReelset.SetBorderSize(17.0f);

		// Position the reels
		maxiCashReelset.SetBounds(60, 116, 684, 341);
		maxiCashReelset.RandomizeReels();

		// Add top mask
		CSEImage topMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		// The two masks cover the top row (y 116..232) and bottom row (y 341..457) of the 116..457
		// reel area, leaving only the middle row visible, which is the row MaxiCashReelLand reads.
		topMask.SetBounds(61, 116, 679, 116);
		maxiCashDialog.AdoptChild(topMask);

		// Add bottom mask
		CSEImage bottomMask = new CSEImage(CSETexture.Get("graphics/maxicash-opaque.png"), 0, 0, false);
		bottomMask.SetBounds(61, 341, 679, 116);
		maxiCashDialog.AdoptChild(bottomMask);
		bottomMask.Flip_Y();

		// Create the jackpot displays
		jackpot1 = new CSECounter(false);
		jackpot2 = new CSECounter(false);
		jackpot3 = new CSECounter(false);
		jackpot4 = new CSECounter(false);

		// Set jackpot values
		jackpot1.SetFont(VerdanaMed); jackpot2.SetFont(VerdanaMed);
		jackpot1.SetFontSize(24); jackpot2.SetFontSize(24);
		jackpot1.SetBounds(54, 567, 150, 24); jackpot2.SetBounds(259, 567, 150, 24);
		jackpot1.SetCurrentValue(0.0); jackpot2.SetCurrentValue(0.0);
		jackpot1.SetAlignment(CSEFont.Text_AlignLeft); jackpot2.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot1.SetColor(1.0f, 0.0f, 1.0f, 0.3f);

		// Set jackpot values
		jackpot3.SetFont(VerdanaMed); jackpot4.SetFont(VerdanaMed);
		jackpot3.SetFontSize(24); jackpot4.SetFontSize(24);
		jackpot3.SetBounds(448, 567, 150, 24); jackpot4.SetBounds(637, 567, 150, 24);
		jackpot3.SetCurrentValue(0.0); jackpot4.SetCurrentValue(0.0);
		jackpot3.SetAlignment(CSEFont.Text_AlignLeft); jackpot4.SetAlignment(CSEFont.Text_AlignLeft);
		jackpot3.SetColor(1.0f, 0.0f, 1.0f, 1.0f); jackpot4.SetColor(1.0f, 1.0f, 0.0f, 0.0f);

		// Add them to the screen
		maxiCashDialog.AdoptChild(jackpot1); maxiCashDialog.AdoptChild(jackpot2);
		maxiCashDialog.AdoptChild(jackpot3); maxiCashDialog.AdoptChild(jackpot4);

		// Register on target reached
		jackpot1.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot1();
			}
		});
		jackpot2.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot2();
			}
		});
		jackpot3.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot3();
			}
		});
		jackpot4.SetOnTargetReached(new SECore.CSEEvent()
		{
			public void Process()
			{
				StopJackpot4();
			}
		});

		// Create the reel stops
		float buttonOffset = 114.166667f;
		for (int i = 0; i < ItemSize.MAXICASH_REELS; i++)
		{
			// Add buttons
			maxiCashButtons[i] = new CSEButton(CSETexture.Get("graphics/maxicash-button.png"));
			// The button texture is a strip of 56-pixel frames: 0 pressed, 1 normal and hover, 2
			// disabled.
			maxiCashButtons[i].GetImageSet().SetPatternWidth(56.0f);
			maxiCashButtons[i].SetNormalID(1); maxiCashButtons[i].SetMousedownID(0);
			maxiCashButtons[i].SetMouseoverID(1); maxiCashButtons[i].SetDisabledID(2);
			// Buttons stay inactive until SpinMaxiCash has started every reel.
			maxiCashButtons[i].SetActive(false);
			maxiCashButtons[i].SetBounds(75.0f + (i * buttonOffset), 474.0f, 94.0f, 89.0f);
			maxiCashDialog.AdoptChild(maxiCashButtons[i]);
		}

		// Pop in
		maxiCashDialog.PopIn();

		// Delay the spin
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{
			public void Process()
			{
				TurnOnMaxiCash();
			}
		}, 2000, false);

		UpdateOutput();
	}

	void AnimateNextPayline()
	{
		// With no winning paylines there is nothing to cycle, and get(currentPayline) would fail.
		if (validPaylines.size() == 0)
			return;

		// Check for the time to change paylines
		if (TPlatform.GetInstance().Timer() - paylineFlashTime > ItemSize.PAYLINE_FLASH_TIME && validPaylines.size() > 1 && reelSet.PaylineAnimationCompleted(validPaylines.get(currentPayline)))
		{
			// Stop current animation
			reelSet.StopPaylineAnimation(validPaylines.get(currentPayline));
			// A player with 25 active paylines uses PaylineButtons; any other count uses
			// PaylineButtons50. The payline number indexes either array.
			if (ActivePaylines[CurrentPlayerID] == 25)
				PaylineButtons[validPaylines.get(currentPayline)].SetFlashing(false);
			else
				PaylineButtons50[validPaylines.get(currentPayline)].SetFlashing(false);

			// Next one to animate
			currentPayline = (currentPayline + 1) % validPaylines.size();
			reelSet.AnimatePayline(validPaylines.get(currentPayline));
			if (ActivePaylines[CurrentPlayerID] == 25)
				PaylineButtons[validPaylines.get(currentPayline)].SetFlashing(true);
			else
				PaylineButtons50[validPaylines.get(currentPayline)].SetFlashing(true);
			paylineFlashTime = TPlatform.GetInstance().Timer();

			// Remove any monkey-bonus overlays
			int i;
			for (i = 0; i < reelSet.GetOverlayCount(); i++)
			{
				TPoint pos = new TPoint();
				reelSet.GetOverlayLocation(i, pos);
				// Symbol 8 is the monkey; its overlay is replaced on every payline change.
				if (reelSet.GetSymbolID(pos.x, pos.y) == 8)
					reelSet.DeleteOverlay(pos.x, pos.y, true);
			}

			// Add the monkey-bonus animation to ALL monkeys
			TRect monkeyCenter = new TRect(19, 16, 101, 84);
			for (int reelID = 0; reelID < reelSet.GetReelCount(); reelID++)
				for (i = 0; i < reelSet.GetVisibleSymbols(); i++)
					if (reelSet.GetSymbolID(reelID, i) == 8 && reelSet.IsReelItemAnimated(reelID, i))
					{
						reelSet.SetReelItemAnimation(reelID, i, false);
						reelSet.AddOverlay(reelID, i, monkeyOverlay, monkeyCenter, ItemSize.MONKEY_WILD_SPEED, false, null, true, 0);
					}
		}
	}

	void DisableToucanDouble()
	{
		// Prevent double input
		canSelectToucan = false;

		// Record slotsgame type
		GameType = TGameType.kToucanFeature;

		// Dismiss the dialog in 1 second
		toucanDoubleDialog.SetAutoExpireInterval(1000);
		toucanDoubleDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{
			public void Process()
			{
				mActivateTheGameTimer();
			}
		});
	}

	void HideToucanDouble()
	{
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucanclick.ogg");

		// Prevent double input
		canSelectToucan = false;

		// Record slotsgame type
		GameType = TGameType.kToucanFeature;

		// Dismiss the dialog; we're done playing
		toucanDoubleDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{
			public void Process()
			{
				mActivateTheGameTimer();
			}
		});
		toucanDoubleDialog.PopOut();
	}

	void ToucanDoubleLost()
	{
		// Play SFX
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucanlost.ogg");

		// SPECIAL CASE: No winnings to report
		Winnings.value = 0.0f;
		WinningsCounter.SetCurrentValue(Winnings.value);
		toucanWins.SetCurrentValue(Winnings.value);

		// Dismiss the dialog after a bit
		DisableToucanDouble();
	}

	void AwardToucanDouble()
	{
		// Keep Winnings control active
		keepWinBtn.SetActive(true);

		// Play SFX
		if (playGeneralSounds[CurrentPlayerID])
			SESound.PlaySoundFX("sounds/toucandouble.ogg");
		// Doubling is uncapped: 30000 becomes 60000 and passes the 50000 threshold below.
		Winnings.value *= 2.0f;
		WinningsCounter.SetCurrentValue(Winnings.value);
		toucanWins.SetCurrentValue(Winnings.value);

		// Allow another selection
		canSelectToucan = true;

		// Record the toucan counter
		consecutiveToucans++;

		// Check for all of the availible achievements
		if (Winnings.value >= 50000) CSEAchievements.QueueAchievement(27);
		if (Winnings.value >= 250000) CSEAchievements.QueueAchievement(28);
		if (Winnings.value >= 500000) CSEAchievements.QueueAchievement(29);
		if (Winnings.value >= 750000) CSEAchievements.QueueAchievement(41);
		if (Winnings.value >= 5000000) CSEAchievements.QueueAchievement(44);
		if (consecutiveToucans >= 3) CSEAchievements.QueueAchievement(36);
		if (consecutiveToucans >= 5) CSEAchievements.QueueAchievement(37);

		// See if there are any more doubles left
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 4; j++)
				if (toucanBonuses[i][j].GetHotspotCount() != 0)
					return;

		// Nope. No more doubles left to win
		DisableToucanDouble();
	}

	void SelectToucan(final int row,final int col)
	{
		// Cleared at once so only one toucan can be picked per round, even though every toucan
		// still has a hotspot.
		if (canSelectToucan)
		{
			keepWinBtn.SetActive(false);
			canSelectToucan = false;

			toucanBonuses[row][col].ClearHotspots();
			toucanBonuses[row][col].SetAnimation(true,false);
			toucanBonuses[row][col].SetAnimationSpeed(0.25f);

			toucanBonuses[row][col].GetAnimation().SetFrameBlending(false);

			// Initial sequence
			if (playGeneralSounds[CurrentPlayerID])
			{
				SESound.PlaySoundFX("sounds/toucanclick.ogg");
			}

			// A roll above the PayLevel's toucanDoubleOdds loses, so a higher odds value means
			// more doubles. The result only takes effect when this toucan's animation ends.
			if (SECore.RANDOM(100.0f) > ItemSize.toucanDoubleOdds[ItemSize.PayLevel])
			{
				toucanBonuses[row][col].SetGraphic(CSETexture.Get("graphics/bird-complete.png"),120,106);
				toucanBonuses[row][col].SetOnAnimationEnd(new SECore.CSEEvent()
				{
					@Override
					public void Process()
					{

						ToucanDoubleLost();
					}
				});
				toucanBonuses[row][col].BringToFront();
			}
			else
			{
				// Set to winning toucan
				toucanBonuses[row][col].SetOnAnimationEnd(new SECore.CSEEvent()
				{
					@Override
					public void Process()
					{

						AwardToucanDouble();

					}
				});
			}
		}
	}

	void DarkenToucanGlow()
	{
		toucanGlow.FadeOut(0);
	}

	void ActivateToucanHotspots()
	{

		// The keep-winnings button stays inactive until the toucans can be clicked.
		keepWinBtn.SetActive();

		// Same rectangle for every toucan, in the image's own coordinates.
		TRect toucanCenter = new TRect(31,35,169,166);

		toucanBonuses[0][0].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 0);
			}
		});

		toucanBonuses[0][1].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 1);
			}
		});

		toucanBonuses[0][2].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 2);
			}
		});

		toucanBonuses[0][3].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(0, 3);
			}
		});

		toucanBonuses[1][0].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 0);
			}
		});

		toucanBonuses[1][1].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 1);
			}
		});

		toucanBonuses[1][2].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 2);
			}
		});

		toucanBonuses[1][3].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(1, 3);
			}
		});

		toucanBonuses[2][0].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 0);
			}
		});

		toucanBonuses[2][1].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 1);
			}
		});

		toucanBonuses[2][2].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 2);
			}
		});

		toucanBonuses[2][3].AddHotspot(toucanCenter,new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{

				SelectToucan(2, 3);
			}
		});

		consecutiveToucans = 0;

	}

	void AnimateToucans()
	{
		// Cleared so later transitions of the dialog don't restart the animation.
		toucanDoubleDialog.SetOnTransitionEnd(null);

		for (int i=0;i<3;++i)
		{
			for (int j=0;j<4;++j)
			{
				// A negative speed runs the animation backwards from the frame set in
				// StartToucanDoubleFeature.
				toucanBonuses[i][j].SetAnimationSpeed(-0.1f);
				toucanBonuses[i][j].SetAnimation(true, false, false);
				toucanBonuses[i][j].GetAnimation().SetFrameBlending(true, false);
			}
		}

		// All toucans share the same start frame and speed, so the end of [0][0] stands for the
		// whole grid.
		toucanBonuses[0][0].SetOnAnimationEnd(new SECore.CSEEvent()
		{	@Override
		public void Process()
		{
			ActivateToucanHotspots();
		}
		});

		// Darken the title glow after a short delay
		SECore.RegisterGlobalEvent(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				DarkenToucanGlow();
			}
		}, 500,false);

		canSelectToucan = true;

	}

	void StartToucanDoubleFeature()
	{
		// Stops GameTimerTick while the toucan screen owns the play.
		GameTimer.Disable();

		reelSet.FullHighlight();
		reelSet.DeleteAllOverlays();

		toucanDoubleDialog = SECore.CREATE_GAME_WINDOW("toucanDoubleDialog",new CSETileDialog(),true);
		toucanDoubleDialog.SetBounds(0,0,800,600);

		CSEImage back = new CSEImage(CSETexture.Get("graphics/toucan-bg.jpg"),0,0,false);
		back.SetBounds(0, 0, 800, 600);

		keepWinBtn = new CSEButton(CSETexture.Get("graphics/button-keep-winnings.png"));
		keepWinBtn.GetImageSet().SetPatternHeight(24);
		keepWinBtn.SetDisabledID(2);
		keepWinBtn.SetNormalID(0);
		keepWinBtn.SetMouseoverID(0);
		keepWinBtn.SetMousedownID(1);
		keepWinBtn.SetActive(false);
		keepWinBtn.SetonClick(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				HideToucanDouble();
			}
		});
		keepWinBtn.SetBounds(653,77,122,44);

		toucanDoubleDialog.AdoptChild(back);

		// Glow image
		toucanGlow = new CSEDialog();
		toucanGlow.SetBounds(44,1,734,151);
		toucanDoubleDialog.AdoptChild(toucanGlow);

		CSEImage glowBack = new CSEImage(CSETexture.Get("graphics/toucanbg-titlegold.png"),0,0,false);
		glowBack.SetBounds(0,0,734,151);
		toucanGlow.AdoptChild(glowBack);
		toucanGlow.SetAutoDelete(false);
		toucanGlow.SetAlpha(0.1f);
		toucanGlow.SetFadeSpeed(ItemSize.Dialog_FadeSpeed);
		toucanGlow.FadeIn();

		CSETexture toucanWon = CSETexture.Get("graphics/bird-won.png");
		for (int i=0;i<3;++i)
		{
			for (int j=0;j<4;++j)
			{
				toucanBonuses[i][j] = new CSEImage(toucanWon,120,106,true);
				toucanDoubleDialog.AdoptChild(toucanBonuses[i][j]);
				// toucanPosX is indexed by column (4 entries) and toucanPosY by row (3 entries).
				// toucanBonuses must already be a 3x4 array.
				toucanBonuses[i][j].SetBounds(toucanPosX[j], toucanPosY[i], 200, 200);
				// Start on frame 5; AnimateToucans then plays the frames backwards.
				toucanBonuses[i][j].SetCurrentFrame(5);
			}
		}

		// Re-adopts the rows from the bottom row up so that, where their 200x200 bounds overlap,
		// the rows stack in this order.
		for (int i=2;i>=0;--i)
		{
			for (int j=0;j<4;++j)
			{
				toucanDoubleDialog.AdoptChild(toucanBonuses[i][j]);
			}
		}

		//add the Counter
		toucanWins = new CSECounter(true);
		toucanWins.SetBoundsRect(634, 27, 786, 71);
		toucanWins.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		toucanWins.SetFont(VerdanaMed);
		toucanWins.SetFontSize(24);
		// The counter starts at the winnings being gambled.
		toucanWins.SetCurrentValue(Winnings.value);
		toucanDoubleDialog.AdoptChild(toucanWins);

		toucanDoubleDialog.AdoptChild(keepWinBtn);
		toucanDoubleDialog.PopIn();
		toucanDoubleDialog.SetOnTransitionEnd(new SECore.CSEEvent()
		{

			@Override
			public void Process()
			{
				AnimateToucans();
			}
		});
	}

	/**==============================================================================
	 * G A M E   L O G I C
	 * ============================================================================*/

	// When the game timer elapses
	void GameTimerTick()
	{
		if (GameTimer != null)
		{
			if (!reelSet.Running())
			{
				// Only one event is started per tick: jackpot first, then the features in this
				// order. Each flag is cleared before its start so it fires once.
				if (!FeatureActive && JackpotWeb.JackpotAwarded() >= 0)
				{
					TriggerMaxiCash();
					return;
				}

				if (ActivateFeature)
				{
					ActivateFeature = false;
					InitializeFeature();
					return;
				}
				if (ActivateScratchFeature)
				{
					ActivateScratchFeature = false;
					TriggerScratchFeature();
					return;
				}

				// BEGIN FIND MONKEYS gameplay
				if (ActivateShellGame)
				{
					ActivateShellGame = false;
					InitializeShellGame();
					return;
				}
				// END FIND MONKEYS gameplay

				// BEGIN MONKENO...!!! gameplay
				if (ActivateMonkeno)
				{
					ActivateMonkeno = false;
					TriggerMonkenoFeature();
					return;
				}
				// END MONKENO...!!! gameplay

				if (!FeatureActive && NewScore && !DoubleUpDialog.IsEnabled() && !RouletteDialog.IsEnabled() && !BlackjackDialog.IsEnabled())
				{
					NewScore = false;
					UpdateHighScores();
				}
			}

			// TargetSpins is -1 when no free spins are being added. Otherwise the count rises by
			// 0.01 per tick. For example, 0 to 10 spins takes about 1000 ticks, and the bell plays
			// once per count-up.
			if (FeatureActive && RemainingSpins < TargetSpins)
			{
				if (PlayBell)
				{
					PlayBell = false;

					SESound.PlaySoundFX("sounds/bell.ogg");
				}
				RemainingSpins += 0.01f;
				FreeGamesLabel.SetCaption((int) RemainingSpins + " " + SECore.GET_STRING("freeGames"));
				if (RemainingSpins >= TargetSpins)
				{
					TargetSpins = -1;
					PlayBell = true;
				}
			}
			else
			{
				UpdateStats();

				BetLabel.SetCaption(BetAmount[CurrentPlayerID]);

				// Only after all free spins are used and the reels have stopped. Free games lead
				// into the toucan double and skip the rest of this tick. The toucan feature ends
				// the feature.
				if (FeatureActive && (int)RemainingSpins <= 0 && !reelSet.Running())
				{
					if (CanEnable == true)
					{
						if (GameType == TGameType.kFreeGames)
						{
							StartToucanDoubleFeature();
							return;
						}
						else if (GameType == TGameType.kToucanFeature)
						{
							DeactivateFeature();
						}
					}
				}

				if (FeatureActive)
				{
					String caption = "";
					switch(GameType)
					{

					case kFreeGames:
						caption = ((int)RemainingSpins)+" "+SECore.GET_STRING("freeGames");
						break;
					default:
						break;
					}

					FreeGamesLabel.SetCaption(caption);
					MultiplierLabel.SetCaption(SECore.GET_STRING("wins")+" "+((int)(WinMultiplier)));

					if ((int)JungleJackpot != (int)JackpotLabel.GetTargetValue()) // need to animate?
					{
						// If the jackpot dropped, the counter restarts 100 below the new value,
						// floored at 0.
						if ((int)JungleJackpot < (int)JackpotLabel.GetTargetValue())
						{
							JackpotLabel.SetCurrentValue(Math.max(0, JungleJackpot - 100));
							JackpotLabel.SetTargetValue(JungleJackpot, 0.2f);
							JackpotLabel.SetAdaptive(false);
						}
						else
						{
							// The rate scales with the gap, so a gap of 200 gives 2.
							JackpotLabel.SetTargetValue(JungleJackpot, (JungleJackpot - JackpotLabel.GetCurrentValue())/100);
							JackpotLabel.SetAdaptive(false);
						}
					}
					// Adaptive mode returns once the counter has reached its target.
					if ((int)JackpotLabel.GetTargetValue() == (int)JackpotLabel.GetCurrentValue())
						JackpotLabel.SetAdaptive(true);
				}

				PrevWinnings = Winnings.value;

				// A zero win is set directly rather than animated.
				if (winCounterOn[CurrentPlayerID] && Winnings.value!=0)
				{
					WinningsCounter.SetTargetValue(Winnings.value,0.3f);
				}
				else
				{
					WinningsCounter.SetCurrentValue(Winnings.value);
				}

				AnimateNextPayline();

				if (CanEnable)
				{
					if (!spinButton.IsActive() && !reelSet.Running())
					{
						if (AutoPlay) // if auto-play is enabled
						{
							if (AutoClick) // if the auto-click is set
							{
								// The delay is compared against Timer() minus AutoClickStart.
								// 100000 keeps the spin waiting while the win counter is still
								// running. Once it settles, a later tick uses 500.
								long delay = 0;

								if (ultraFastMode[CurrentPlayerID])
								{
									delay = 200;
								}
								else if (winCounterOn[CurrentPlayerID])
								{
									if (WinningsCounter.GetTargetValue() != WinningsCounter.GetCurrentValue())
										delay = 100000;
									else
										delay = 500;
								}
								else
								{
									delay = 500;
								}

								if (TPlatform.GetInstance().Timer() - AutoClickStart > delay) // after some delay (which depends on whether we have win counter waits or not)
								{
									EnableButtons();
									SpinClick();
								}
							}
							else // if it isn't, set it
							{
								// The first idle tick only records the start time; a later tick
								// spins.
								AutoClick = true;
								AutoClickStart = TPlatform.GetInstance().Timer();
							}

						}
						else
						{
							// Manual play: the buttons are enabled once, then CanEnable is
							// cleared.
							EnableButtons();
							CanEnable = false;
						}
					}
				}

			}
		}
	}

	// Hide the credits screen
	void HideCreditsScreen()
	{

		// Reset first so the autoremove check in MainMenuTimerTick cannot fire again on the next
		// tick.
		CurrentCategory = 0;
		CurrentName = 0;

		CreditsScreen.PopOut();
		CreditsScreen.FadeBackground(0.5f,1);

		CreditsScreen = null;

		SECore.DestroyGameWindow(CreditsTimer);
		CreditsTimer = null;

		SECore.ResetActivityTimer();
	}

	void CloseCreditsClick()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		HideCreditsScreen();
	}

	// Screensaver
	void MainMenuTimerTick()
	{
		UpdateStats();

		// 60 seconds of inactivity
		if (SECore.GetTimeSinceLastActivity() >= 60000.f && !manualHighScores)
		{

			// Highscores alone turn into the credits. Finished credits just restart the inactivity
			// wait. With no dialog open, the highscores are shown.
			if (SECore.IsChild(HighScores) || SECore.IsChild(CreditsScreen) || SECore.IsChild(OptionsScreen) || SECore.IsChild(RulesDialog) || SECore.IsChild(StatsScreen))
			{
				// If there is some dialog
				if (!SECore.IsChild(CreditsScreen) && !SECore.IsChild(OptionsScreen) && !SECore.IsChild(RulesDialog) && !SECore.IsChild(StatsScreen))
				{

					HideHighScores();

					CreditsClick();

					SECore.ResetActivityTimer();

					return;
				}

				// The credits have reached the last name of the last category.
				if (CurrentCategory == CategoryCount-1 && CurrentName == NamesCount[CurrentCategory])
				{
					SECore.ResetActivityTimer();
					return;
				}

			}
			else
			{

				// Main menu (no dialog visible): show the highscores
				ShowHighScores();

				SECore.ResetActivityTimer();
				return;
			}

		}

		// Autoremove credits screens after the credits finish automatically
		if (CurrentCategory == CategoryCount-1 && CurrentName > 0 && CurrentName % 15 == 0)
		{
			if (SECore.GetTimeSinceLastActivity() >= 1000.0f)
				HideCreditsScreen();
		}

	}

	void HideMenuTransition()
	{
		SECore.DestroyGameWindow(menuBackBuffer);
		menuBackBuffer = null;

		SECore.DestroyGameWindow(menuFrontBuffer);
		menuFrontBuffer = null;

		// Highscores may be shown again once the transition buffers are gone.
		canShowHighscores = true;
	}

	void FadeToGameScreen()
	{
		// Snapshot the main menu, build the game screen and scale it in over the snapshot
		if (MenuLogo.GetCurrentTrajectoryStep()==0)
		{

			// The menu is captured before ShowGameScreen and the game screen after it. The two
			// snapshots then stand in for both screens during the transition.
			menuBackBuffer = new CSEImage(CSETexture.CreateBuffer());
			menuBackBuffer.CaptureScreen();

			ShowGameScreen();

			menuFrontBuffer = new CSEImage(CSETexture.CreateBuffer());
			menuFrontBuffer.CaptureScreen();

			// The menu images can go once they are in the snapshot.
			SECore.DestroyGameWindow(MenuHippo);
			MenuHippo = null;

			SECore.DestroyGameWindow(MenuWater);
			MenuWater = null;

			SECore.AdoptChild(menuBackBuffer);
			SECore.AdoptChild(menuFrontBuffer);

			menuBackBuffer.SetBounds(0, 0, 800, 600);
			// Grows from an 80x60 rect centred on the 800x600 screen (360+40=400, 270+30=300) to
			// full size, keeping the 4:3 shape.
			menuFrontBuffer.SetScaling(new TRect(360, 270, 80, 60), new TRect(0, 0, 800, 600), 40);
			menuFrontBuffer.SetOnTransformationEnd(new SECore.CSEEvent()
			{

				@Override
				public void Process()
				{
					HideMenuTransition();

				}
			});
			menuFrontBuffer.FadeIn();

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

		SECore.DestroyGameWindow(achievementsButton);
		achievementsButton = null;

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

	/**
	 * Label 0 of each page of 15 shows the category title, the rest show names; a page holds 14
	 * names, so the current category's NamesCount - 1 names and their titles fill this many slots.
	 */
	int CreditsSlotCount()
	{
		return NamesCount[CurrentCategory] + (NamesCount[CurrentCategory] - 2) / 14;
	}

	void ShowCreditsName(CSEEmitter emitter)
	{
		int labelID = CurrentName % (15);

		if (CurrentName < CreditsSlotCount())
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
		if (CurrentName >= CreditsSlotCount())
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
			INIT_OPTIONS_BUTTON(close, ItemSize.OPTIONS_BUTTON_HEIGHT);
			close.SetonClick(new SECore.CSEEvent() { public void Process() { CloseCreditsClick(); } } );
			close.SetBounds(195, 365, 122, 44);

			CreditsScreen.AdoptChild(close);

			// The slice direction is picked at random on each opening.
			CreditsScreen.SetSliceDirection(CSESlicedDialog.SliceDirection.forValue((int)SECore.RANDOM(8)));
			CreditsScreen.PopIn();
			currentCreditsSlice = 0;
		}
	}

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

	void HideStatsScreen()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		StatsScreen.PopOut();
		StatsScreen.FadeBackground(1, 1);
		// The reference is cleared so the screen can be rebuilt the next time it is shown.
		StatsScreen = null;
	}

	void ShowStatsScreen()
	{
		// The dialog is only built when none exists, so a second click while it is open does
		// nothing.
		if (StatsScreen == null)
		{

			SESound.PlaySoundFX("sounds/buttonpress.ogg");

			StatsScreen = new CSEDialog(true);
			// The dialog starts just above the screen (y = -427, its own height) and slides down
			// to y = 86.
			StatsScreen.SetBounds(144,-427,512,427);
			StatsScreen.SetTargetCoordinate(86);
			StatsScreen.SetMovingDirection(CSEDialog.DialogDirection.Dialog_TopToBottom);
			StatsScreen.SetPopupSpeed(20);
			SECore.AdoptChild(StatsScreen);
			StatsScreen.SetModal(true);
			StatsScreen.SetAutoDelete();

			CSEImage statsBack = new CSEImage(CSETexture.Get("graphics/dialog.png"));

			CSELabel Header = new CSELabel();
			Header.SetCaptionAutoFormat(false);
			Header.SetCaption(SECore.GET_STRING("stats_title"));	  	
			Header.SetFont(VerdanaMed,24);
			Header.SetBounds(40,0,240,28);

			StatsScreen.AdoptChild(statsBack);
			StatsScreen.AdoptChild(Header);

			statsBack.SetBounds(0,0,512,424);

			CSEButton close = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));

			INIT_OPTIONS_BUTTON(close,ItemSize.OPTIONS_BUTTON_HEIGHT);

			close.SetonClick(new SECore.CSEEvent()
			{
				public void Process()
				{
					HideStatsScreen();
				}
			});

			close.SetBounds(195,365,122,44);
			StatsScreen.AdoptChild(close);

			// Rows start at y = 70 and step 18 pixels. Two extra 20-pixel gaps split the groups,
			// so running time sits at 142, games played at 180 and largest feature win at 326, all
			// above the close button at 365.
			float currentY = 70;
			final float verticalSpace = 18;
			final float horizontalX1 = 35;
			final float horizontalX2 = 250;

			CSELabel bankBalanceLabel = new CSELabel ();
			bankBalanceLabel.SetFont(VerdanaMed,18);
			bankBalanceLabel.SetCaption(SECore.GET_STRING("stats_balance") + " :");
			bankBalanceLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(bankBalanceLabel);

			CSELabel bankBalanceText = new CSELabel ();
			bankBalanceText.SetFont(VerdanaMed,18);
			bankBalanceText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(bankBalanceText);
			bankBalanceText.SetCaptionAutoFormat();
			bankBalanceText.SetCaption(BankBalance[CurrentPlayerID]);
			currentY += verticalSpace;

			CSELabel creditsLabel = new CSELabel ();
			creditsLabel.SetFont(VerdanaMed,18);
			creditsLabel.SetCaption(SECore.GET_STRING("stats_credits") + " :");
			creditsLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(creditsLabel);

			CSELabel creditsText = new CSELabel ();
			creditsText.SetFont(VerdanaMed,18);
			creditsText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(creditsText);
			creditsText.SetCaptionAutoFormat();
			creditsText.SetCaption(Score[CurrentPlayerID].value);
			currentY += verticalSpace;

			CSELabel spendingsLabel = new CSELabel ();
			spendingsLabel.SetFont(VerdanaMed,18);
			spendingsLabel.SetCaption(SECore.GET_STRING("stats_spendings")+ " :");
			spendingsLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(spendingsLabel);

			CSELabel spendingsText = new CSELabel ();
			spendingsText.SetFont(VerdanaMed,18);
			spendingsText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(spendingsText);
			spendingsText.SetCaptionAutoFormat();
			spendingsText.SetCaption(SessionSpendings[CurrentPlayerID]);
			currentY += verticalSpace;

			CSELabel winningsLabel = new CSELabel ();
			winningsLabel.SetFont(VerdanaMed,18);
			winningsLabel.SetCaption(SECore.GET_STRING("stats_win")+ " :");
			winningsLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(winningsLabel);

			CSELabel winningsText = new CSELabel ();
			winningsText.SetFont(VerdanaMed,18);
			winningsText.SetCaptionAutoFormat();
			winningsText.SetCaption(SessionWins[CurrentPlayerID]);

			winningsText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(winningsText);
			currentY += verticalSpace;

			CSELabel runTimeLabel = new CSELabel ();
			runTimeLabel.SetFont(VerdanaMed,18);
			runTimeLabel.SetCaption(SECore.GET_STRING("stats_runtime")+ " :");
			runTimeLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(runTimeLabel);

			CSELabel runTimeText = new CSELabel ();
			runTimeText.SetFont(VerdanaMed,18);

			// Running time shown as hh:mm:ss
			String hour = "";
			String minute = "";
			String second = "";
			// SessionRunningTime is in milliseconds. For example, 3,725,000 ms gives 1 h, 62 % 60
			// = 2 min and 3725 % 60 = 5 s, shown as "01:02:05". Hours are not wrapped, so 100
			// hours or more show three digits.
			hour += ((int)(SessionRunningTime[CurrentPlayerID]/3600000));
			minute += ((int)((SessionRunningTime[CurrentPlayerID]/60000) % 60));
			second += ((int)((SessionRunningTime[CurrentPlayerID]/1000) % 60));
			// Each part gets at most one leading zero, which is enough because minutes and seconds
			// are below 60 after the modulo.
			if (hour.length() < 2)
			{
				hour = "0"+hour;
			}
			if (minute.length() < 2)
			{
				minute = "0"+minute;
			}
			if (second.length() < 2)
			{
				second = "0"+second;
			}

			runTimeText.SetCaption(hour+":"+minute+":"+second);

			runTimeText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(runTimeText);
			currentY += verticalSpace;
			currentY += 20;

			CSELabel gamesPlayedLabel = new CSELabel ();
			gamesPlayedLabel.SetFont(VerdanaMed,18);
			gamesPlayedLabel.SetCaption(SECore.GET_STRING("stats_played") + " :");
			gamesPlayedLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(gamesPlayedLabel);

			CSELabel gamesPlayedText = new CSELabel ();
			gamesPlayedText.SetFont(VerdanaMed,18);
			gamesPlayedText.SetCaption(GamesPlayed[CurrentPlayerID]);
			gamesPlayedText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(gamesPlayedText);
			currentY += verticalSpace;

			CSELabel featuresPlayedLabel = new CSELabel ();
			featuresPlayedLabel.SetFont(VerdanaMed,18);
			featuresPlayedLabel.SetCaption(SECore.GET_STRING("stats_features")+ " :");
			featuresPlayedLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(featuresPlayedLabel);

			CSELabel featuresPlayedText = new CSELabel ();
			featuresPlayedText.SetFont(VerdanaMed,18);
			featuresPlayedText.SetCaption(FeaturesPlayed[CurrentPlayerID] + " (Av. " +AverageFeatureSpins[CurrentPlayerID]+ " spins)");
			featuresPlayedText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(featuresPlayedText);
			currentY += verticalSpace;

			CSELabel lastFeatureLabel = new CSELabel ();
			lastFeatureLabel.SetFont(VerdanaMed,18);
			lastFeatureLabel.SetCaption(SECore.GET_STRING("stats_last") + " :");
			lastFeatureLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(lastFeatureLabel);

			CSELabel lastFeatureText = new CSELabel ();
			lastFeatureText.SetFont(VerdanaMed,18);
			lastFeatureText.SetCaption(LastFeatureSpins[CurrentPlayerID]);
			lastFeatureText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(lastFeatureText);
			currentY += verticalSpace;

			CSELabel highscoreLabel = new CSELabel ();
			highscoreLabel.SetFont(VerdanaMed,18);
			highscoreLabel.SetCaption(SECore.GET_STRING("stats_historical") + " :");
			highscoreLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(highscoreLabel);

			CSELabel highscoreText = new CSELabel ();
			highscoreText.SetFont(VerdanaMed,18);
			highscoreText.SetCaptionAutoFormat();
			// The high-score table row is reelCount minus 5, so a player with the default 5 reels
			// reads row 0. This relies on reelCount being at least 5 for the current player.
			highscoreText.SetCaption(PlayerHighScores[reelCount[CurrentPlayerID]-5][0]);
			highscoreText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(highscoreText);
			currentY += verticalSpace;

			CSELabel doubleupWonLabel = new CSELabel ();
			doubleupWonLabel.SetFont(VerdanaMed,18);
			doubleupWonLabel.SetCaption(SECore.GET_STRING("stats_dblwon") + " :");
			doubleupWonLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(doubleupWonLabel);

			CSELabel doubleupWonText = new CSELabel ();
			doubleupWonText.SetFont(VerdanaMed,18);
			doubleupWonText.SetCaption(DoubleupsWon[CurrentPlayerID].value);
			doubleupWonText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(doubleupWonText);
			currentY += verticalSpace;

			CSELabel doubleupLostLabel = new CSELabel ();
			doubleupLostLabel.SetFont(VerdanaMed,18);
			doubleupLostLabel.SetCaption(SECore.GET_STRING("stats_dbllost") + " :");
			doubleupLostLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(doubleupLostLabel);

			CSELabel doubleupLostText = new CSELabel ();
			doubleupLostText.SetFont(VerdanaMed,18);
			doubleupLostText.SetCaption(DoubleupsLost[CurrentPlayerID].value);
			doubleupLostText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(doubleupLostText);
			currentY += verticalSpace;

			currentY += 20;

			CSELabel largestWonLabel = new CSELabel ();
			largestWonLabel.SetFont(VerdanaMed,18);
			largestWonLabel.SetCaption(SECore.GET_STRING("stats_largest") + " :");
			largestWonLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(largestWonLabel);

			CSELabel largestWonText = new CSELabel ();
			largestWonText.SetFont(VerdanaMed,18);
			largestWonText.SetCaptionAutoFormat();
			largestWonText.SetCaption(LargestWin[CurrentPlayerID]);
			largestWonText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(largestWonText);
			currentY += verticalSpace;

			CSELabel largestFeatureLabel = new CSELabel ();
			largestFeatureLabel.SetFont(VerdanaMed,18);
			largestFeatureLabel.SetCaption(SECore.GET_STRING("stats_maxfeature") + " :");
			largestFeatureLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(largestFeatureLabel);

			CSELabel largestFeatureText = new CSELabel ();
			largestFeatureText.SetFont(VerdanaMed,18);
			largestFeatureText.SetCaptionAutoFormat();
			largestFeatureText.SetCaption(LargestFeatureWin[CurrentPlayerID]);
			largestFeatureText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(largestFeatureText);
			currentY += verticalSpace;

			// The dialog pops in only after every label is adopted, so it appears already filled.
			StatsScreen.PopIn();
			StatsScreen.FadeBackground(1.0f,0.5f,0.025f);
		}
	}

	void FreeResources()
	{
		// All loaded graphics, fonts and credit tables are released here. Any use of these fields
		// after this call and before they are set again will meet null.
		monkeyOverlay = null;
		coinOverlay1 = null;
		coinOverlay2 = null;
		coinOverlay3 = null;
		hatOverlay = null;
		jackpotOverlay = null;
		catapultOverlay = null;
		catapultX2 = null;

		CreditsNames = null;
		NamesCount = null;
		NamesCapacity = null;
		// The counts are reset together with the arrays, so the credit data stays consistent with
		// having no storage.
		CategoryCount = 0;
		CategoryCapacity = 0;

		ArialBig = null;
		ArialMed = null;
		ArialSmall = null;
		VerdanaBig = null;
		VerdanaMed = null;
		VerdanaSmall = null;
		OptionsFont = null;

		particleGraphic = null;
		starGraphic = null;
		sparksGraphic = null;
		brightStar = null;
		monkeyJumpAnim = null;
	}

	void UpdateBetChangedText(int oldamount)
	{
		String RiseDrop = "";
		// A message is only produced when the bet actually changed.
		if (BetAmount[CurrentPlayerID] != oldamount)
		{
			if (BetAmount[CurrentPlayerID] > oldamount)
			{
				RiseDrop = "BET INCREASED TO $";
			}
			else
			{
				RiseDrop = "BET DECREASED TO $";
			}
			// The per-line amount is the total bet divided by the payline count in float. For
			// example, a bet of 20 over 20 lines reads "BET INCREASED TO $1.0 PER LINE, PLAYING 20
			// LINES".
			RiseDrop += BetAmount[CurrentPlayerID] / reelSet.GetPaylineCount();
			RiseDrop += " PER LINE, PLAYING ";
			RiseDrop += reelSet.GetPaylineCount();
			RiseDrop += " LINES";
			FreeGamesLabel.SetCaption(RiseDrop);
			// Button states are refreshed only on a change, because an unchanged bet cannot alter
			// them.
			BetChangeCheck();
		}
	}

	void BetChangeCheck()
	{
		betUpButton.SetActive(false);
		// Raising is allowed below the eighth ladder step, or past it once 30 achievements are
		// won. In both cases the bet must still be below the current pay level's maximum.
		if (((BetAmount[CurrentPlayerID] < ItemSize.betValues[7]) || (CSEAchievements.GetAchievementsWon() >= ItemSize.ACHIEVEMENTS_QTY_BIGBET)) && (BetAmount[CurrentPlayerID] < ItemSize.MaxBet[ItemSize.PayLevel])) betUpButton.SetActive();

		// Lowering is allowed while the bet is above 1.
		if (BetAmount[CurrentPlayerID] > 1) betDownButton.SetActive();
		else betDownButton.SetActive(false);
	}

	void BetUpClick()
	{
		// Bets cannot change while a feature is running.
		if (!FeatureActive)
		{
			// The bet is truncated to int and must equal a ladder entry exactly. A bet that is off
			// the ladder stays unchanged, and then UpdateBetChangedText shows nothing.
			int oldAmount = (int)BetAmount[CurrentPlayerID];

			for (int i = 0; i < ItemSize.maxBetValues; i++)
			{
				if (oldAmount == ItemSize.betValues[i]) 
				{
					BetAmount[CurrentPlayerID] = ItemSize.betValues[i+1];
					break; 
				}
			}

			// A step past the pay level cap is clamped to the cap, and the buttons are checked
			// again, since an unchanged bet leaves UpdateBetChangedText without a check.
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel]) 
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
				BetChangeCheck();
			}

			BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			UpdateBetChangedText(oldAmount);
		}
	}

	void BetDownClick()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];

			for (int i = 0; i < ItemSize.maxBetValues; i++)
			{
				if (oldAmount == ItemSize.betValues[i]) 
				{
					BetAmount[CurrentPlayerID] = ItemSize.betValues[i-1];
					break; 
				}
			}

			// This applies the same cap clamp as BetUpClick, but returns early.
			if (BetAmount[CurrentPlayerID] > ItemSize.MaxBet[ItemSize.PayLevel]) 
			{
				BetAmount[CurrentPlayerID] = ItemSize.MaxBet[ItemSize.PayLevel];
				return;
			}

			BetLabel.SetCaption(BetAmount[CurrentPlayerID]);
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			UpdateBetChangedText(oldAmount);			
		}
	}

	void PaytableClick()
	{
		// The paytable is reset to just above the 800x600 screen on each open, so it always slides
		// in from the top.
		PaytableDialog.SetBounds(0,-600,800,600);
		PaytableDialog.BringToFront();
		PaytableDialog.PopIn();
		PaytableDialog.FadeIn();
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
	}

	void RemovePaytable()
	{
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		PaytableDialog.PopOut();
		PaytableDialog.FadeOut();
	}

	void DoubleupShows()
	{
		// The handler clears itself, so the shuffle sound plays once per opening and not on later
		// transitions.
		DoubleUpDialog.SetOnTransitionEnd(null);
		SESound.PlaySoundFX("sounds/card_shuffle01.ogg");
	}

	void GambleClick()
	{
		// The gamble cannot start during autoplay.
		if (!AutoPlay)
		{
			SESound.StopAllMusic();

			SESound.PlaySoundFX("sounds/buttonpress.ogg");
			DoubleUpDialog.SetBounds(0,-600,800,600);

			// The double-up tally restarts with each gamble.
			doubleUpWon = 0;

			DoubleUpDialog.BringToFront();
			DoubleUpDialog.PopIn();
			DoubleUpDialog.FadeIn();
			DoubleUpDialog.Enable();
			// The transition handler is set on every open and removed again by DoubleupShows.
			DoubleUpDialog.SetOnTransitionEnd(new SECore.CSEEvent()
			{
				public void Process()
				{
					DoubleupShows();
				}
			});

			DoubleUpDialog.SetModal(true);
			TTexture.Flush(0.0);
			// The counter is snapped to its target so that the shown winnings match the amount
			// handed to the gamble.
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			DoubleUp.BringToFront();
			// Winnings is passed as its FloatPtr holder, not as a copied float value.
			DoubleUp.Gamble(Winnings);
			gambleButton.SetActive(false);
			rouletteButton.SetActive(false);
			blackjackButton.SetActive(false);
		}
	}

	void RouletteClick()
	{

		if (AutoPlay)
			return;

		SESound.StopAllMusic();
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// The dialog starts one screen height above and slides down to y = 0.
		RouletteDialog.SetBounds(0, -600, 800, 600);
		RouletteDialog.SetTargetCoordinate(0);
		RouletteDialog.Enable();
		RouletteDialog.BringToFront();
		RouletteDialog.PopIn();
		RouletteDialog.FadeIn();
		RouletteDialog.SetModal(true);
		TTexture.Flush(0.0);
		oldWins = Winnings.value;
		// The counter is snapped to its target so the gamble starts from the settled win; oldWins
		// keeps the amount staked.
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
		Roulette.Gamble(Winnings);
		gambleButton.SetActive(false);
		rouletteButton.SetActive(false);
		blackjackButton.SetActive(false);
		GameTimer.Disable();
	}

	void BlackJackClick()
	{

		if (AutoPlay)
			return;

		SESound.StopAllMusic();
		SESound.PlaySoundFX("sounds/buttonpress.ogg");
		BlackjackDialog.SetBounds(0, -600, 800, 600);
		BlackjackDialog.SetTargetCoordinate(0);
		BlackjackDialog.Enable();
		BlackjackDialog.BringToFront();
		BlackjackDialog.PopIn();
		BlackjackDialog.FadeIn();
		BlackjackDialog.SetModal(true);
		TTexture.Flush(0.0);
		oldWins = Winnings.value;
		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
		// Blackjack also gets the current score and its label.
		Blackjack.SetTotalBalance(Score[CurrentPlayerID], ScoreLabel);
		Blackjack.Gamble(Winnings);
		gambleButton.SetActive(false);
		rouletteButton.SetActive(false);
		blackjackButton.SetActive(false);
		GameTimer.Disable();
	}

	void AutoplayClick()
	{

		// During a feature only the remembered autoplay state and button look change; AutoPlay
		// stays untouched.
		if (FeatureActive)
		{
			AutoplayWasDown = !AutoplayWasDown;
			if (AutoplayWasDown)
			{
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
			}
			else
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
		else
		{
			// Turning autoplay on starts a spin at once if the spin button is active.
			AutoPlay = !AutoPlay;
			if (AutoPlay && spinButton.IsActive())
				SpinClick();
			if (AutoPlay)
			{
				autoplayButton.SetNormalID(1);
				autoplayButton.SetMouseoverID(1);
			}
			else
			{
				autoplayButton.SetNormalID(0);
				autoplayButton.SetMouseoverID(0);
			}
		}
	}

	void PaysClick()
	{

		PaytableClick();
	}

	void SpinClick()
	{

		// A gamble dialog is open: retry the click a second later
		if (DoubleUpDialog.IsEnabled() || RouletteDialog.IsEnabled() || BlackjackDialog.IsEnabled())
		{
			AutoClickStart = TPlatform.GetInstance().Timer() + 1000;
			spinButton.SetActive(false);
			return;
		}

		// The gamble dialogs disable GameTimer, so spins are refused until it is enabled again.
		if (!GameTimer.IsEnabled() || PaytableDialog.IsEnabled())
			return;

		if (!spinButton.IsActive())
		{
			// Remembers a click made while the button was inactive.
			CanEnable = true;
			return;
		}

		WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());

		// RemainingSpins is truncated, so a value such as 0.5 counts as none left.
		if (FeatureActive && (int) RemainingSpins <= 0)
		{
			spinButton.SetActive(false);
			return;
		}

		if (SECore.IsChild(NewHighScoreDialog))
		{
			NewHighScoreDialog.PopOut();
			NewHighScoreDialog.FadeBackground(0.5f, 1);
			NewHighScoreDialog.SetMovingDirection(CSEDialog.DialogDirection.Dialog_BottomToTop);
			NewHighScoreDialog.SetOnTransitionEnd(null);
			NewHighScoreDialog = null;
		}
		else
			NewHighScoreDialog = null;

		if (playGeneralSounds[CurrentPlayerID] && !FeatureActive)
			SESound.PlaySoundFX("sounds/buttonpress.ogg");
		// WinMusic must hold at least 7 entries.
		for (int i = 0; i < ItemSize.WIN_MUSIC_COUNT; i++)
			SESound.StopMusic(WinMusic[i]);
		SECore.DestroyGameWindow(gambleFireworks);
		gambleFireworks = null;
		SECore.DestroyGameWindow(rouletteFireworks);
		rouletteFireworks = null;
		SECore.DestroyGameWindow(blackjackFireworks);
		blackjackFireworks = null;

		if (!FeatureActive)
		{
			FreeGamesLabel.SetCaption("");
			WinningsCounter.SetCurrentValue(0);
			WinningsCounter.SetTargetValue(0);
			// The previous win is added to the score and saved before the new bet is taken.
			Score[CurrentPlayerID].value += Winnings.value;
			SessionWins[CurrentPlayerID] += Winnings.value;
			Winnings.value = 0;
			SaveGameData(true, false);
		}
		else
		{
			WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
			// A hat respin does not use up a free spin.
			if (!hatRespin)
				RemainingSpins--;
			String caption = "";
			switch (GameType)
			{
				case kFreeGames:
					caption = (int) RemainingSpins + " " + SECore.GET_STRING("freeGames");
					break;
				default:
					break;
			}
			FreeGamesLabel.SetCaption(caption);
		}

		int count = 0;
		// At most 10 stop attempts are made; the spin goes on even if the reels still report
		// running.
		while (count++ < 10 && reelSet.Running())
		{
			reelSet.Stop();
			reelSet.TerminateAnimations();
		}

		if (!FeatureActive)
		{
			Score[CurrentPlayerID].value -= BetAmount[CurrentPlayerID];
			// Borrow ten bets from the bank when the balance goes negative
			if (Score[CurrentPlayerID].value < 0)
			{
				if (playGeneralSounds[CurrentPlayerID])
					SESound.PlaySoundFX("sounds/borrowcash.ogg");
				Score[CurrentPlayerID].value += BetAmount[CurrentPlayerID] * 10;
				BankBalance[CurrentPlayerID] -= BetAmount[CurrentPlayerID] * 10;
			}

			SessionSpendings[CurrentPlayerID] += BetAmount[CurrentPlayerID];
			// CreditsSpent only grows while one of the two MaxiCash flags is set.
			if (playMaxiCash[CurrentPlayerID] || playMaxiCashOnline[CurrentPlayerID])
				CreditsSpent += BetAmount[CurrentPlayerID];
			ScoreLabel.SetCaption(Score[CurrentPlayerID].value);
		}

		if (!FeatureActive || hatRespin)
			reelSet.RandomizeReelsBack();
		else
			reelSet.RandomizeReels();

		if (FeatureActive && GameType == TGameType.kFreeGames)
			parachuteMonkey = true;
		// A hat respin during the feature keeps the reels in place and spins nothing.
		if (!(hatRespin && FeatureActive))
		{
			for (int i = 0; i < reelSet.GetReelCount(); ++i)
				reelSet.Spin(i, 18 + i * 9);
		}

		// Paylines other than 25 use PaylineButtons50; both arrays need GetPaylineCount entries.
		if (ActivePaylines[CurrentPlayerID] == 25)
		{
			for (int i = 0; i < reelSet.GetPaylineCount(); i++)
				PaylineButtons[i].SetFlashing(false);
		}
		else
		{
			for (int i = 0; i < reelSet.GetPaylineCount(); i++)
				PaylineButtons50[i].SetFlashing(false);
		}
		if (!FeatureActive || !hatRespin)
			reelSet.FullHighlight();
		reelSet.DeleteAllOverlays();
		TRect coinCenter = new TRect(38, 36, 120, 105);
		if (!FeatureActive || !hatRespin)
		{
			for (int i = 0; i < reelSet.GetReelCount(); i++)
				for (int j = 0; j < reelSet.GetReelHeight(); j++)
				{
					// ID 5 is the symbol scored by the Symbol6 callbacks.
					if (reelSet.GetSymbolID(i, j) == 5)
						reelSet.AddOverlay(i, j, coinOverlay1, coinCenter, 0, true, null, false, -1, null, 0,
								true, true);
				}
		}

		firstCoinReel = -1;
		bananasFound = 0;

		AutoClick = false;
		validPaylines.clear();

		GamesPlayed[CurrentPlayerID]++;
		CanEnable = false;
		if (!FeatureActive)
			LastFeatureSpins[CurrentPlayerID]++;
		else
			CurrentFeatureSpins++;
		DisableButtons();
		gambleButton.SetActive(false);
		rouletteButton.SetActive(false);
		blackjackButton.SetActive(false);
		// Ultra fast mode ends the spin straight after starting it.
		if (ultraFastMode[CurrentPlayerID])
			reelSet.Terminate();
	}

	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings)
	{

		return GetSymbolPayout(symbolID, apparitions, winnings, true);
	}

	/**
	 * Payout is WinMultiplier × bet × table entry; divide splits the bet over the paylines. With
	 * bet 25, 25 paylines, multiplier 1 and entry 10, the win is 10. The table is read at
	 * apparitions - 1, so apparitions must be at least 1.
	 */
	boolean GetSymbolPayout(int symbolID, int apparitions, SECore.FloatPtr winnings, boolean divide)
	{

		float tmpBet = BetAmount[CurrentPlayerID];
		if (divide)
			tmpBet /= reelSet.GetPaylineCount();
		winnings.value = WinMultiplier * tmpBet
				* ItemSize.SymbolPayouts[ItemSize.PayLevel][symbolID][apparitions - 1];
		return winnings.value > 0;
	}

	boolean Symbol1Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(0, apparitions, winnings);
	}

	boolean Symbol2Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(1, apparitions, winnings);
	}

	boolean Symbol3Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(2, apparitions, winnings);
	}

	boolean Symbol4Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(3, apparitions, winnings);
	}

	boolean Symbol5Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(4, apparitions, winnings);
	}

	boolean Symbol6Callback(int apparitions, SECore.FloatPtr winnings)
	{
		// Outside the paytable this symbol pays against the whole bet, not a per-line share.
		return GetSymbolPayout(5, apparitions, winnings, PaytableDialog.IsEnabled());
	}

	boolean Symbol6FeatureCallback(int apparitions, SECore.FloatPtr winnings)
	{

		// In the paytable this only reports whether the count wins, without touching feature
		// state.
		if (PaytableDialog.IsEnabled())
			return (apparitions >= 3);
		else
		{
			// Enough feature symbols start the free games; more than that start the scratch feature instead
			if (apparitions >= (reelCount[CurrentPlayerID] == 7 ? 4 : 3))
			{
				if (FeatureActive)
					return false;
				else
				{
					ActivateFeature = true;
					RemainingSpins = 15;
				}
			}
			TargetSpins = -1;
			// Going above the threshold switches to the scratch feature and clears
			// ActivateFeature, but RemainingSpins keeps the 15 set above.
			if (apparitions > (reelCount[CurrentPlayerID] == 7 ? 4 : 3))
			{
				ActivateFeature = false;
				ActivateScratchFeature = true;
			}

			// Three symbols always report a win, so 3 on 7 reels wins without starting any
			// feature.
			return apparitions >= 3;
		}
	}

	boolean Symbol7Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(6, apparitions, winnings);
	}

	boolean Symbol8Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(7, apparitions, winnings);
	}

	boolean Symbol9Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(8, apparitions, winnings);
	}

	boolean Symbol10Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(9, apparitions, winnings);
	}

	boolean Symbol11Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(10, apparitions, winnings);
	}

	boolean Symbol12Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(11, apparitions, winnings);
	}

	boolean Symbol13Callback(int apparitions, SECore.FloatPtr winnings)
	{
		return GetSymbolPayout(12, apparitions, winnings);
	}

	/**
	 * The payline check runs only once every monkey slot is empty, so the wilds from all jumps
	 * land before wins are counted. The arrays need at least 4 entries.
	 */
	void FreeParachutingMonkey(int monkeyID)
	{

		SECore.DestroyGameWindow(jumpingMonkey[monkeyID]);
		jumpingMonkey[monkeyID] = null;
		boolean canCheck = true;
		int i;
		for (i = 0; i < 4; i++)
			if (jumpingMonkey[i] != null)
			{
				canCheck = false;
				break;
			}
		if (canCheck)
		{
			boolean allJumped = true;
			for (i = 0; i < 4; i++)
				if (!monkeyJumped[i])
				{
					allJumped = false;
					break;
				}
			if (allJumped)
				CSEAchievements.QueueAchievement(40);
			for (i = 0; i < reelSet.GetReelCount(); i++)
			{
				for (int j = 0; j < reelSet.GetVisibleSymbols(); j++)
					if (reelSet.GetSymbolID(i, j) == 5)
						reelSet.SetReelItemAnimation(i, j, false);
			}
			reelSet.CheckValidPaylines();
			PaylineCheck();
		}
	}

	void AddMonkeyWildcard(int monkeyID)
	{

		// Steps above 1 map to rows from the bottom up: with 3 visible rows, steps 2, 3 and 4 set
		// rows 2, 1 and 0. Step 1 sets nothing, and step 0 releases the monkey.
		if (jumpingMonkey[monkeyID].GetCurrentTrajectoryStep() > 1)
		{
			int row = reelSet.GetVisibleSymbols() + 1 - jumpingMonkey[monkeyID].GetCurrentTrajectoryStep();
			reelSet.SetReelItem(monkeyJumpReel[monkeyID], row, 8);
		}
		else
			if (jumpingMonkey[monkeyID].GetCurrentTrajectoryStep() == 0)
				FreeParachutingMonkey(monkeyID);
	}

	void MonkeyDecideJump(int monkeyID, SECore.CSEEvent addWildcard, SECore.CSEEvent releaseMonkey)
	{

		// ItemSize.monkeyJumpsOdds is read as a percentage per pay level.
		if (SECore.RANDOM(100.0f) < ItemSize.monkeyJumpsOdds[ItemSize.PayLevel])
		{
			if (playParachuteSound)
			{
				playParachuteSound = false;
				if (playGeneralSounds[CurrentPlayerID])
					SESound.PlaySoundFX("sounds/parachuteopen.ogg");
			}
			monkeyJumped[monkeyID] = true;
			jumpingMonkey[monkeyID].SetGraphic(monkeyJumpAnim, 118, 139);
			TPoint pos = jumpingMonkey[monkeyID].GetWindowPos();
			pos.x -= 48;
			pos.y -= 130;
			jumpingMonkey[monkeyID].SetBounds(pos.x, pos.y, 196, 260);
			jumpingMonkey[monkeyID].SetAnimation(true, false);
			jumpingMonkey[monkeyID].SetOnAnimationEnd(null);
			TVec2 center;
			CSEShape trajectory = new CSEShape();
			SECore.fSegment segment = new SECore.fSegment();
			// The x + 98 matches the middle of the 196-wide bounds set above, and adding 130 to
			// each symbol center matches the 130-pixel upward shift.
			segment.Start.x = segment.End.x = pos.x + 98;
			segment.Start.y = pos.y + 260;
			segment.End.y = segment.Start.y - 50;
			trajectory.AddSegment(segment);

			// One segment per visible symbol, from the bottom row to the top
			for (int i = reelSet.GetVisibleSymbols() - 1; i >= 0; i--)
			{
				segment.Start.y = segment.End.y;
				center = new TVec2();
				reelSet.GetSymbolCenter(monkeyJumpReel[monkeyID], i, center);
				segment.End.y = 130 + center.y;
				trajectory.AddSegment(segment);
			}

			segment.Start.y = segment.End.y;
			// 860 is below the 600-pixel height the dialogs use, so the monkey leaves the screen.
			segment.End.y = 860;
			trajectory.AddSegment(segment);
			jumpingMonkey[monkeyID].SetTrajectory(trajectory);
			jumpingMonkey[monkeyID].SetOneShotTrajectory(true);
			// Ultra fast mode moves the monkey four times faster.
			jumpingMonkey[monkeyID].SetTrajectorySpeed(ultraFastMode[CurrentPlayerID] ? 0.06f : 0.015f);
			jumpingMonkey[monkeyID].SetOnTrajectoryStep(addWildcard);
			jumpingMonkey[monkeyID].SetCurrentFrame(ultraFastMode[CurrentPlayerID] ? 4 : 0);
		}
		else
		{
			// Without a jump, the animation plays backwards from frame 9 and releases the monkey
			// when it ends.
			jumpingMonkey[monkeyID].SetCurrentFrame(9.0f);
			jumpingMonkey[monkeyID].SetAnimationSpeed(-jumpingMonkey[monkeyID].GetAnimationSpeed());
			jumpingMonkey[monkeyID].SetAnimation(true, false, false);
			jumpingMonkey[monkeyID].SetOnAnimationEnd(releaseMonkey);
		}

		// Only the highest-indexed remaining monkey plays the group sound, and only when at least
		// two jumped.
		int lastID = 0;
		for (int i = 0; i < 4; i++)
			if (jumpingMonkey[i] != null)
				lastID = i;
		if (monkeyID == lastID)
		{
			lastID = 0;
			for (int i = 0; i < 4; i++)
				if (monkeyJumped[i] && jumpingMonkey[i] != null)
					lastID++;
			if (lastID >= 2 && playGeneralSounds[CurrentPlayerID])
				SESound.PlaySoundFX("sounds/monkey-jumps.ogg");
		}
	}

	void RemoveHatBonuses()
	{

		reelSet.ForEachChild(bonusSpider);
	}

	void RemoveHatOverlay(int overlayID)
	{

		reelSet.DeleteOverlay(overlayID);
	}

	void ReverseHatBonuses()
	{

		mActivateTheGameTimer();
		PaylineCheck();
	}

	void AwardHatBonus(int overlayID) {
		TPoint pos = new TPoint();
		TVec2 center = new TVec2();

		reelSet.GetOverlayLocation(overlayID, pos);
		reelSet.GetSymbolCenter(pos.x, pos.y, center);

		reelSet.SetOnOverlayAnimationEnd(overlayID, null);

		CSELabel label = new CSELabel();
		label.SetFont(VerdanaMed, 32);
		label.SetAlignment(CSEFont.TextAlignment.kVAlignCenter.getValue() | CSEFont.TextAlignment.kHAlignCenter.getValue());
		label.SetCaptionAutoFormat();
		label.SetBounds(center.x - ItemSize.ReelsetRect.x1 - 100, center.y - ItemSize.ReelsetRect.y1 - 100, 200, 200);

		// bonus in steps of half the bet
		float bonusValue = ((int) (1 + SECore.RANDOM((int) (ItemSize.MaxHatBonus[ItemSize.PayLevel] / 0.5f) - 1)) * 0.5f) * BetAmount[CurrentPlayerID];

		label.SetDigitCount(0);
		label.SetCaption(bonusValue);

		// Each hat adds to the total on its own, before the count check below.
		Winnings.value += bonusValue;
		reelSet.AdoptChild(label);

		// Only the last hat to finish plays the sound and schedules ReverseHatBonuses. During a
		// hat respin it waits 2000ms instead of 500ms.
		visibleHats--;
		if (visibleHats == 0) {
			if (playGeneralSounds[CurrentPlayerID]) {
				SESound.PlaySoundFX("sounds/hatbonus.ogg");
			}

			if (hatRespin) {
				//delay for 2000ms
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

					@Override
					public void Process() {
						ReverseHatBonuses();
					}
				}, 2000, false);

			} else {
				SECore.RegisterGlobalEvent(new SECore.CSEEvent() {

					@Override
					public void Process() {
						ReverseHatBonuses();
					}
				}, 500, false);
			}

		}
	}

	/**
	 * Every jackpot overlay re-enables the timer that PaylineCheck disabled when it added them.
	 */
	void TriggerJackpot(int overlayID) {
		reelSet.SetOnOverlayAnimationEnd(overlayID, null);
		GameTimer.Enable();
	};

	/**
	 * Multipliers add up: two catapults give 1 + 2 + 2 = 5. The last catapult to finish re-enables
	 * the timer and runs PaylineCheck again.
	 */
	void AwardCatapultX2(int overlayID) {
		TPoint pos = new TPoint();

		reelSet.GetOverlayLocation(overlayID, pos);

		// The cell becomes item 20 and the overlay loops, so the catapult stays shown after its
		// award.
		reelSet.SetReelItem(pos.x, pos.y, 20);
		reelSet.SetOverlayAnimationLoop(overlayID, true);
		reelSet.SetOverlayAnimationSpeed(overlayID, 0.075f);
		reelSet.SetOnOverlayAnimationEnd(overlayID, null);

		WinMultiplier += 2.0f;

		visibleCatapults--;
		if (visibleCatapults == 0) {
			GameTimer.Enable();
			reelSet.CheckValidPaylines();

			PaylineCheck();
		}
	}

	/**
	 * Swaps the existing overlay for the catapult animation at the same cell. AwardCatapultX2 runs
	 * when that animation ends.
	 */
	void SelectCatapultBonus(int overlayID) {

		TPoint pos = new TPoint();
		reelSet.GetOverlayLocation(overlayID, pos);
		reelSet.DeleteOverlay(overlayID);

		TRect catapultCenter = new TRect(31, 56, 195, 194);

		reelSet.AddOverlay(pos.x, pos.y, catapultX2, catapultCenter, 0.2f, false, new SECore.CSEOverlayEvent() {

			@Override
			public void Process(int overlayID) {
				AwardCatapultX2(overlayID);
			}
		}, false);
	}

	/**
	 * Runs in stages, and the coin stage and the parachute stage can each return early. The
	 * jackpot and payline stages run only on a call where neither of those returned first.
	 */
	void PaylineCheck() {
		if (reelSet.GetOverlayCount() != 0) {
			//check for reel coins
			boolean coins = false;
			visibleCoins = 0;

			for (int i = 0; i < reelSet.GetOverlayCount(); i++) {
				TPoint pos = new TPoint();
				pos.x = -1;
				reelSet.GetOverlayLocation(i, pos);
				if (reelSet.GetSymbolID(pos.x, pos.y) == 5) {
					// Coin overlays in rows 0 up to GetVisibleSymbols()-1 are counted and removed
					// when their animation ends. The row at GetVisibleSymbols() and the last reel
					// row only switch to coinOverlay3 and are never counted.
					if (pos.y <= reelSet.GetVisibleSymbols() || pos.y == reelSet.GetReelHeight() - 1) {
						if ((pos.y != reelSet.GetVisibleSymbols()) && (pos.y != reelSet.GetReelHeight() - 1)) {
							coins = true;
							visibleCoins++;

							reelSet.SetOverlayAnimationSpeed(i, 0.25f);
							reelSet.SetOnOverlayAnimationEnd(i, new SECore.CSEOverlayEvent() {

								@Override
								public void Process(int overlayID) {
									RemoveCoinOverlay(overlayID);
								}
							});
						} else {
							reelSet.SetOverlay(i, coinOverlay3);
							reelSet.SetOverlayAnimationSpeed(i, 0.25f);
						}
					}
				}
			}

			// Any counted coin stops the game timer and ends this call before the payline stage.
			if (coins) {
				GameTimer.Disable();
				return;
			}
		}

		// parachuting monkeys during free games
		if (FeatureActive && GameType == TGameType.kFreeGames && parachuteMonkey) {
			playParachuteSound = true;
			parachuteMonkey = false;

			// create up to four monkeys
			jumpingMonkey[0] = jumpingMonkey[1] = jumpingMonkey[2] = jumpingMonkey[3] = null;

			int id = 0;

			boolean monkey = false;
			for (int i = 0; i < reelSet.GetReelCount(); i++) {
				// Reel 2 never gets a monkey, and on six-reel sets reel 3 doesn't either. On five
				// reels this leaves reels 0, 1, 3 and 4.
				if (i != 2) {
					if (i != 3 || reelSet.GetReelCount() != 6) {
						if (SECore.RANDOM(100.0f) < ItemSize.monkeyAppearsOdds[ItemSize.PayLevel]) {
							monkeyJumpReel[id] = i;
							monkeyJumped[id] = false;
							jumpingMonkey[id] = new CSEImage(CSETexture.Get("graphics/monkey_appears.png"), 60, 53, false);
							SECore.AdoptChild(jumpingMonkey[id]);

							// With a reel set 1000 wide and 5 reels, reelWidth is 200. The
							// 100-wide monkey is then offset by 50 to centre it, and sits 94 above
							// the reel set.
							int reelWidth = ((ItemSize.ReelsetRect.x2 - ItemSize.ReelsetRect.x1) / reelSet.GetReelCount());

							jumpingMonkey[id].SetBounds((ItemSize.ReelsetRect.x1 + i * reelWidth + (reelWidth - 100) / 2), ItemSize.ReelsetRect.y1 - 94, 100, 100);
							jumpingMonkey[id].SetAnimation(true, false);
							jumpingMonkey[id].SetAnimationSpeed(ultraFastMode[CurrentPlayerID] ? 1.0f : 0.2f);
							id++;
							monkey = true;
						}
					}
				}
			}

			// Each slot is wired with a fixed index so that its callbacks act on that monkey only.
			if (jumpingMonkey[0] != null) {
				jumpingMonkey[0].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(0, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(0);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(0);
							}
						});
					}
				});
			}
			if (jumpingMonkey[1] != null) {
				jumpingMonkey[1].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(1, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(1);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(1);
							}
						});
					}
				});
			}
			if (jumpingMonkey[2] != null) {
				jumpingMonkey[2].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(2, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(2);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(2);
							}
						});
					}
				});
			}
			if (jumpingMonkey[3] != null) {
				jumpingMonkey[3].SetOnAnimationEnd(new SECore.CSEEvent() {

					@Override
					public void Process() {
						MonkeyDecideJump(3, new SECore.CSEEvent() {

							@Override
							public void Process() {
								AddMonkeyWildcard(3);
							}
						}, new SECore.CSEEvent() {

							@Override
							public void Process() {
								FreeParachutingMonkey(3);
							}
						});
					}
				});
			}

			if (monkey) {
				return;
			}
		}

		// check for jackpot symbols
		if (FeatureActive) {
			int jackCount = 0;
			for (int i = 0; i < reelSet.GetReelCount(); i++) {
				for (int j = 0; j < reelSet.GetVisibleSymbols(); j++) {
					if (reelSet.GetSymbolID(i, j) == 18) {
						jackCount++;
					}
				}
			}

			// Needs 4 jackpot symbols on 7-reel sets, otherwise 3.
			if (jackCount >= (reelCount[CurrentPlayerID] == 7 ? 4 : 3)) {
				//add jackpot triggers
				TRect jackpotCenter = new TRect(37, 37, 202, 176);
				for (int i = 0; i < reelSet.GetReelCount(); i++) {
					for (int j = 0; j < reelSet.GetVisibleSymbols(); j++) {
						if (reelSet.GetSymbolID(i, j) == 18) {
							reelSet.AddOverlay(i, j, jackpotOverlay, jackpotCenter, 0.25f, false, new SECore.CSEOverlayEvent() {

								@Override
								public void Process(int overlayID) {
									TriggerJackpot(overlayID);
								}
							}, false);
							ActivateShellGame = true;
						}
					}
				}

				//Stop timer until jackpot overlays are activated
				GameTimer.Disable();
			}
		}

		//now go through paylines and check for matches
		float CurrentWinnings = 0.0f;

		CanEnable = true;

		validPaylines.clear();

		for (int i = 0; i < reelSet.GetPaylineCount(); i++) {
			CSEReelSet.PaylineInfo info = reelSet.GetPaylineInfo(i);
			// The first null ends the scan, so later paylines are not counted.
			if (info == null) {
				break;
			}

			// A line with any wildcard pays double, e.g. PayAmount 10 adds 20.
			CurrentWinnings += ((info.Wildcards > 0 ? 1 : 0) + 1) * info.PayAmount;

			if (info.PayAmount > 0) {
				validPaylines.add(i);
			}
		}

		//check non-payline winnings (for COINS)
		CurrentWinnings += reelSet.GetSymbolPayInfo(5);

		//add overlays for coins that are eligible for payout
		int coinCount = 0;

		for (int i = 0; i < reelSet.GetReelCount(); i++) {
			for (int j = 0; j < reelSet.GetVisibleSymbols(i); j++) {
				if (reelSet.GetSymbolID(i, j) == 5) {
					if (reelSet.IsReelItemAnimated(i, j)) {
						TRect coinCenter = new TRect(38, 36, 120, 105);
						reelSet.AddOverlay(i, j, coinOverlay2, coinCenter, 0.12f);
						coinCount++;
					}
				}
			}
		}

		// Needs 3 or more coins, or 4 or more on 7 reels. scatterBonus is indexed from 3 coins, so
		// 3 coins use index 0 and 4 use index 1; more coins than it has entries take the last one.
		if (coinCount > (reelCount[CurrentPlayerID] == 7 ? 3 : 2) && FeatureActive) {
			TargetSpins = (int) (RemainingSpins + ItemSize.scatterBonus[ItemSize.PayLevel][Math.min(coinCount - 3, ItemSize.scatterBonus[ItemSize.PayLevel].length - 1)]);
			CSEAchievements.QueueAchievement(34);

			// The label shows RemainingSpins, not the new TargetSpins.
			FreeGamesLabel.SetCaption((int) RemainingSpins + " " + SECore.GET_STRING("freeGames"));
		}

		if (FeatureActive) {
			// The jackpot grows by a share of this spin's winnings and never passes MaxJackpot.
			JungleJackpot += ItemSize.JackpotFactor[ItemSize.PayLevel] * CurrentWinnings;
			JungleJackpot = Math.min(ItemSize.MaxJackpot, JungleJackpot);

			Winnings.value += CurrentWinnings;
			// Records the running Winnings total, not only this spin's amount.
			LargestFeatureWin[CurrentPlayerID] = Math.max(LargestFeatureWin[CurrentPlayerID], Winnings.value);

		} else {
			Winnings.value += CurrentWinnings;
			LargestWin[CurrentPlayerID] = Math.max(LargestWin[CurrentPlayerID], Winnings.value);
		}

		CSEAchievements.CheckAchievements();

		// big win achievements
		if (Winnings.value >= 50000.0f) {
			CSEAchievements.QueueAchievement(27);
		}

		if (Winnings.value >= 250000.0f) {
			CSEAchievements.QueueAchievement(28);
		}

		if (Winnings.value >= 500000.0f) {
			CSEAchievements.QueueAchievement(29);
		}

		// games played achievements
		if (GamesPlayed[CurrentPlayerID] >= 1000) {
			CSEAchievements.QueueAchievement(31);
		}

		if (GamesPlayed[CurrentPlayerID] >= 5000) {
			CSEAchievements.QueueAchievement(32);
		}

		// Each threshold is checked on its own, so order does not matter. Every reached one is
		// queued again on each call.
		if (GamesPlayed[CurrentPlayerID] >= 2500) {
			CSEAchievements.QueueAchievement(33);
		}

		if (GamesPlayed[CurrentPlayerID] >= 20000) {
			CSEAchievements.QueueAchievement(26);
		}

		//change value on winnings counter
		if (winCounterOn[CurrentPlayerID]) {
			WinningsCounter.SetTargetValue(Winnings.value);
		} else {
			WinningsCounter.SetCurrentValue(Winnings.value);
		}

		// Gamble, roulette and blackjack are offered only outside the feature.
		if (Winnings.value > 0.0f && !FeatureActive) { //activate bonus buttons
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();
			HighlightGamble();
			HighlightRoulette();
			HighlightBlackjack();
		}

		//check for special animations on valid reels
		if (validPaylines.size() != 0) {
			paylineFlashTime = TPlatform.GetInstance().Timer();
			currentPayline = 0;

			reelSet.AnimatePayline(validPaylines.get(0));

			// Payline buttons are indexed by payline number. The 25-line set is used when 25 lines
			// are active and the other set otherwise.
			if (ActivePaylines[CurrentPlayerID] == 25) {
				PaylineButtons[validPaylines.get(0)].SetFlashing(true);
			} else {
				PaylineButtons50[validPaylines.get(0)].SetFlashing(true);
			}

			//activate monkeys
			TRect monkeyCenter = new TRect(19, 16, 101, 84);

			for (int reelID = 0; reelID < reelSet.GetReelCount(); reelID++) {
				for (int i = 0; i < reelSet.GetVisibleSymbols(); i++) {
					// Animated monkey symbols (id 8) stop their own animation and get an overlay
					// instead.
					if (reelSet.GetSymbolID(reelID, i) == 8) {
						if (reelSet.IsReelItemAnimated(reelID, i)) {
							reelSet.SetReelItemAnimation(reelID, i, false);
							reelSet.AddOverlay(reelID, i, monkeyOverlay, monkeyCenter, ItemSize.MONKEY_WILD_SPEED, false, null, true, 0, null);
						}
					}
				}
			}
		}

		boolean somethingChanged = false;

		for (int i = 0; i < reelSet.GetReelCount(); i++) {
			for (int j = 0; j < reelSet.GetVisibleSymbols(i); j++) {
				switch (reelSet.GetSymbolID(i, j)) {
					case 5:
						if (reelSet.IsReelItemAnimated(i, j)) {
							reelSet.HighlightSymbol(i, j);
							somethingChanged = true;
						}

						if (!ultraFastMode[CurrentPlayerID]) {
							if (AutoPlay) {
								reelSet.SetAnimationLoop(i, j, false);
							}
						}
						break;

					default:
						break;
				}
			}
		}

		// Full highlight only when no coin was highlighted and no payline paid.
		if (!somethingChanged) {
			if (validPaylines.size() == 0) {
				reelSet.FullHighlight();
			}
		}

		//play victory music here...
		if (!FeatureActive) {
			if (playWinMusic[CurrentPlayerID] && Winnings.value > 0.0f) {
				// The cast truncates the random value, so WinMusic needs an entry for each whole
				// number it can give.
				SESound.PlayMusic(WinMusic[(int) SECore.RANDOM(ItemSize.WIN_MUSIC_COUNT)]);
			}
		}

	}

    // Adds the fixed paylines for the current player's reel count when no feature is active,
    // then clears the stored payline list and index.
    void PaylineUpdater() {
        // While a feature is active no paylines are added at all. Otherwise reelSet must be
        // non-null before any case runs.
        if (!FeatureActive) {
            // CurrentPlayerID must be a valid index into reelCount, 0 to 9. A count other than 5,
            // 6 or 7 matches no case and adds nothing, but the list below is still cleared. Each
            // of the three cases adds 25 lines.
            switch (reelCount[CurrentPlayerID]) {
                case 5:
                    // The second argument is how many positions follow. Positions are numbered row
                    // by row, five per row, so 1-5, 6-10 and 11-15 are the three rows and the k-th
                    // entry always lands in column k. For example, 8 is column 3 of the middle
                    // row.
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 2, 3, 4, 5);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 2, 8, 4, 5);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 12, 13, 14, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 12, 8, 14, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 7, 8, 9, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 12, 13, 14, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 2, 3, 4, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 7, 13, 9, 5);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 7, 13, 9, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 7, 3, 9, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 7, 8, 9, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 7, 3, 9, 5);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 7, 8, 9, 5);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 7, 13, 9, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 12, 3, 14, 5);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 2, 13, 4, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 2, 8, 4, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 7, 3, 9, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 2, 13, 4, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 12, 8, 14, 10);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 12, 13, 14, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 2, 3, 4, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 11, 7, 3, 4, 5);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 1, 7, 13, 14, 15);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 5, 6, 2, 13, 14, 15);
                    break;
                case 6:
                    // There are six positions per row here, 1 to 18 over three rows. The k-th
                    // entry is again in column k. For example, 7, 2, 3, 4, 5, 12 starts and ends
                    // on the middle row and runs along the top between.
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 2, 3, 4, 5, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 8, 9, 10, 11, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 14, 15, 16, 17, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 2, 3, 4, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 14, 15, 16, 17, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 2, 15, 4, 17, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 14, 3, 16, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 2, 15, 4, 17, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 14, 3, 16, 5, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 8, 9, 10, 11, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 8, 9, 10, 11, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 8, 3, 10, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 8, 15, 10, 17, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 2, 9, 4, 11, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 14, 9, 16, 11, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 2, 9, 4, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 14, 9, 16, 17, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 8, 3, 10, 17, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 2, 9, 16, 11, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 8, 15, 10, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 2, 3, 4, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 14, 15, 16, 17, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 2, 3, 4, 5, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 14, 15, 16, 17, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 8, 3, 4, 11, 12);

                    break;

                // The value 7 still builds six-position lines, but over positions 1 to 24, six per
                // row in four rows. Each k-th entry still falls in column k. For example, 19, 14,
                // 21, 16, 23, 18 alternates between the last two rows.
                case 7:
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 2, 3, 4, 5, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 8, 9, 10, 11, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 14, 15, 16, 17, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 19, 20, 21, 22, 23, 24);

                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 8, 9, 10, 11, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 19, 14, 15, 16, 17, 24);

                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 8, 3, 10, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 19, 14, 21, 16, 23, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 20, 15, 22, 17, 24);

                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 2, 9, 4, 11, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 8, 15, 10, 17, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 14, 9, 16, 11, 18);

                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 19, 2, 21, 4, 23, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 20, 3, 22, 5, 24);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 2, 3, 4, 5, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 20, 21, 22, 23, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 14, 3, 16, 5, 18);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 19, 8, 21, 10, 23, 12);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 19, 14, 9, 10, 17, 24);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 8, 15, 16, 11, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 13, 2, 15, 4, 17, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 20, 9, 22, 11, 24);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 1, 2, 9, 10, 5, 6);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 19, 20, 15, 16, 23, 24);
                    reelSet.AddPayline(PaylineOrder.Payline_LeftToRight, 6, 7, 8, 3, 4, 11, 12);

                    break;
            }
        }

        // This runs whether or not paylines were added, so validPaylines must already refer to a
        // list. The index restarts at the first entry.
        validPaylines.clear();
        currentPayline = 0;
    }

    /**
     * Adds the payline definitions for the current player's reel count when no
     * feature is active, then clears the valid paylines and resets the current
     * payline index.
     */
    void PaylineUpdater50()
    {
        // While a feature is active no paylines are added, and reelSet is not touched at all.
        // reelSet is only dereferenced inside this branch, so it must be non-null here, because
        // the field starts as null.
        if (!FeatureActive) // Paylines
        {
            // CurrentPlayerID must lie in 0 to 9 to index reelCount, or an
            // ArrayIndexOutOfBoundsException is thrown. It is read only when no feature is active.
            // A reel count other than 5, 6 or 7 adds no paylines and falls through to the reset
            // below.
            if (reelCount[CurrentPlayerID] == 5)
            {
                // Positions are numbered row by row across three rows of five: row one is 1-5, row
                // two is 6-10 and row three is 11-15. The k-th number of each line always falls in
                // column k. For position 8, the column is (8-1)%5+1 = 3 and the row is (8-1)/5+1 =
                // 2. Keep that rule when editing a line. Also keep the call order, since reelSet
                // receives the fifty lines in this sequence.
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 2,	3,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 2,	8,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,12,	13,14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,12,	8,  14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 7,	8,  9,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 12,	13,14,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 2,	3,  4,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 7,	13, 9,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 7,	13, 9,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 7,	3,  9,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,7,	8,  9,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 7,	3,  9,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 7,	8,  9,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,7,	13, 9,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 12,	3,  14,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,2,	13, 4,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 2,	8,  4,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,7,	3,  9,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 2,	13, 4,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 12,	8,  14,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 12,	13,14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,2,	3,  4,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,7,	3,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 7,	13, 14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 2,	13, 14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 2,	3,  4,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,12,	3,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 2,	3,  4,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 2,	13, 9,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,12,	13,14,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,12,	13,14,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 7,	8,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 7,	8,  14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 2,	3,  14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,12,	13,4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 7,	13,4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,7,	3,  14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 7,	3,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 7,	13,14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 7,	8,  14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 1, 2,	8,  14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,12,	8,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 11,7,	8,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 2,	3,  9,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 12,	13,9,	10);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 2,	8,  4,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 12,	8,  14,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 2,	3,  4,	15);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 12,	13,14,	5);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,5, 6, 12,	3,  9,	10);
            }
            else if (reelCount[CurrentPlayerID] == 6)
            {
                // This uses the same row-by-row numbering on three rows of six, positions 1 to 18,
                // with fifty lines in all. In 7,2,15,4,17,12 each entry stays in its own column:
                // 15 gives column (15-1)%6+1 = 3 and row (15-1)/6+1 = 3.
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  4,	5,  6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	9,  10,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	3,  4,	5,  12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 14,	15,  16,	17, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	15,  4,	17, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 14,	3,  16,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,2,	15,  4,	17, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 14,	3,  16,	5, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	9,  10,	11, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	9,  10,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	3,  10,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	15,  10,	17, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	9,  4,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 14,	9,  16,	11, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	9,  4,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	9,  16,	17, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	3,  16,	5, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	9,  16,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	15,  10,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  4,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  16,	17, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	3,  4,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 14,	15,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	3,  4,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  4,	5, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	9,  10,	11, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	9,  10,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  10,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 14,	15,  16,	17, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	3,  16,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  4,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	15,  16,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	3,  4,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	9,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	9,  4,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	15,  16,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	3,  4,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	9,  4,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 14,	9,  16,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	3,  4,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	9,  4,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	15,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	3,  10,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  10,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,2,	15,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	9,  10,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	9,  10,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	9,  10,	5, 6);
            }
            else if (reelCount[CurrentPlayerID] == 7)
            {
                // Reel count 7 still registers six-position lines, but over positions 1 to 24,
                // which is four rows of six. Each line again takes one cell per column. For
                // example, 19,14,21,16,23,18 alternates between rows four and three.
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  4,	5,  6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	9,  10,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,20,	21,  22,	23, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	9,  10,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,14,	15,  16,	17, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	3,  10,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,14,	21,  16,	23, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,20,	15,  22,	17, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	9,  4,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	15,  10,	17, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 14,	9,  16,	11, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,2,	21,  4,	23, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 20,	3,  22,	5, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	3,  4,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,20,	21,  22,	23, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 14,	3,  16,	5, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,8,	21,  10,	23, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,14,	9,  10,	17, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 8,	15,  16,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,2,	15,  4,	17, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 20,	9,  22,	11, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	9,  10,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,20,	15,  16,	23, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	3,  4,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  10,	11, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	15,  16,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	3,  4,	5, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 2,	21,  22,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	1, 20,	21,  22,	23, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 20,	21,  22,	23, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	9,  10,	11, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	9,  10,	11, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 8,	9,  22,	23, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 2,	21,  4,	23, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	7, 20,	21,  22,	23, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,2,	3,  4,	5, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  16,	17, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  16,	17, 12);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  16,	17, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,14,	15,  4,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,2,	21,  4,	23, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,2,	3,  4,	5, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,8,	9,  10,	11, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	13,20,	21,  22,	23, 6);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,20,	21,  16,	17, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,20,	9,  10,	23, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,20,	21,  22,	23, 18);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,20,	3,  4,	23, 24);
                reelSet.AddPayline(PaylineOrder.Payline_LeftToRight,6,	19,2,	3,  4,	5, 24);
            }
        }

        // This runs on every call, with or without a feature, so validPaylines must already be
        // assigned. The field has no initializer, and a null here throws NullPointerException.
        validPaylines.clear();
        // Restarts at the first entry, matching the list that was just emptied.
        currentPayline = 0;
    }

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
			float angleStep = 90.0f/hsSplines, angle = 235;
			float distance = 1000;

			TVec2 hsCenter = new TVec2(800/2, -550);

			CSEShape path = new CSEShape();
			int i;

			path.Allocate(hsSplines);

			// the monkey swings along an arc around hsCenter
			SECore.fSegment segment = new SECore.fSegment();
			segment.Start.x = (hsCenter.x + (float)Math.cos(angle*Math.PI/180)*distance);
			// The y term is subtracted because screen y grows downward.
			segment.Start.y = (hsCenter.y - (float)Math.sin(angle*Math.PI/180)*distance);

			for(i = 1;i < hsSplines;i++)
			{
				angle += angleStep;

				segment.End.x = (hsCenter.x + (float)Math.cos(angle*Math.PI/180)*distance);
				segment.End.y = (hsCenter.y - (float)Math.sin(angle*Math.PI/180)*distance);

				path.AddSegment(segment);

				segment.Start.assign(segment.End);
			}

			hsMonkey.SetTrajectory(path, true);
			hsMonkey.SetTrajectorySpeed(ItemSize.MONKEY_SWING_SPEED);
			hsMonkey.SetOneShotTrajectory(true);

			hsMonkey.SetOnTrajectoryStep(new SECore.CSEEvent() { public void Process() { AddHSSwipe(); } } );

			hsMonkey.SetAnimation(true);

			CSEImage hsVine = new CSEImage(CSETexture.Get("graphics/vine.png"));
			hsSwipe.AdoptChild(hsVine);

			// The vine follows the same arc, recomputed from the same starting angle.
			angle = 235;

			segment.Start.x = (hsCenter.x + (float)Math.cos(angle*Math.PI/180)*distance);
			segment.Start.y = (hsCenter.y - (float)Math.sin(angle*Math.PI/180)*distance);

			path = new CSEShape();
			path.Allocate(hsSplines);

			for(i = 1;i < hsSplines;i++)
			{
				angle += angleStep;

				segment.End.x = (hsCenter.x + (float)Math.cos(angle*Math.PI/180)*distance);
				segment.End.y = (hsCenter.y - (float)Math.sin(angle*Math.PI/180)*distance);

				path.AddSegment(segment);

				segment.Start.assign(segment.End);
			}

			hsVine.SetTrajectory(path, true);
			hsVine.SetTrajectorySpeed(ItemSize.MONKEY_SWING_SPEED);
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
        for (int c = 0; c < MAX_PLAYERS; ++c) {
            Score[c].value = 2000;
            BankBalance[c] = -5000;
        }

				TXmlNode root = new TXmlNode();

				if(!root.ParseGameFile(ItemSize.SCORES_FILE))
					return;

				TXmlNode xmlScores;
				if ((xmlScores = root.GetChild("xml")) == null)
					return;

				xmlScores.ResetChildren();

				// Reading goes on while either the player table or the high score table has room,
				// and stops at the first missing child. Later children that fit neither table are
				// skipped.
				while (plr < MAX_PLAYERS || ValidScores < 20) {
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

						if ("playerScore".equals(name) && plr < MAX_PLAYERS) {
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
		for (int c = 0; c < 20; ++c)
			PlayerHighScores[0][c] = PlayerHighScores[1][c] = PlayerHighScores[2][c] = 0;
		}

    void SaveHighScores() {
			TXmlNode root = new TXmlNode();

			TXmlNode child = root.CreateChild("highScoreBet");
			child.SetAttribute("value0", String.valueOf(PlayerHighScoreBet[0]));
			child.SetAttribute("value1", String.valueOf(PlayerHighScoreBet[1]));
			child.SetAttribute("value2", String.valueOf(PlayerHighScoreBet[2]));

			for (int c = 0; c < MAX_PLAYERS; ++c) {
				child = root.CreateChild("playerScore");
				child.SetAttribute("score", String.valueOf(Score[c].value));
				child.SetAttribute("bank", String.valueOf(BankBalance[c]));
			}

			// Only the first ValidScores high score rows are written.
			for(int c = 0;c < ValidScores;++c)
			{
				child = root.CreateChild("highScore");
				child.SetAttribute("value0", String.valueOf(PlayerHighScores[0][c]));
				child.SetAttribute("value1", String.valueOf(PlayerHighScores[1][c]));
				child.SetAttribute("value2", String.valueOf(PlayerHighScores[2][c]));
			}

			try
			{
			// MODE_PRIVATE replaces any earlier file of this name.
			FileOutputStream scores = AppView.GetInstance().getContext().openFileOutput(ItemSize.SCORES_FILE, Context.MODE_PRIVATE);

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

						ValidScores = Math.min(20, Math.max(c, ValidScores) + 1);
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

	/**
	 * Closes the blackjack dialog with a tile transition. If the score has gone below zero, it
	 * lends the player enough to reach ten bets.
	 */
	void DisableBlackjack()
	{
		// turn off modal on the blackjack dialog
		BlackjackDialog.SetModal( false);

		RemoveAllCoinOverlays();
		RemoveAllWildcardOverlays();

		CSETileDialog td = new CSETileDialog();
		td.SetBounds( 0, 0, 800, 600);
		SECore.AdoptChild( td);
		td.SetNumberOfTiles( 20, 15);
		// RANDOM(8) picks the direction the tiles fly out in.
		td.SetTileDirection( CSETileDialog.TileDirection.forValue( (int) SECore.RANDOM( 8)));
		// The blackjack dialog becomes a child of the tile dialog, so it leaves with the tile
		// pop-out.
		td.AdoptChild( BlackjackDialog);
		// unload the gambles once the tile transition ends
		td.SetOnTransitionEnd( new SECore.CSEEvent()
		{
			@Override
			public void Process()
			{
				SlotsGame.this.UnloadGambles();
			}
		});
		td.PopOut();

		WinningsCounter.SetCurrentValue( Winnings.value);

		// A negative score is topped up to ten times the current bet, and the whole loan is
		// charged to the bank balance. With a bet of 2 and a score of -5, 25 is borrowed: the
		// score becomes 20 and the balance drops by 25.
		if (Score[CurrentPlayerID].value < 0.0f)
		{
			SESound.PlaySoundFX( "sounds/borrowcash.ogg");
			float loan = BetAmount[CurrentPlayerID] * 10 - Score[CurrentPlayerID].value;
			Score[CurrentPlayerID].value += loan;
			BankBalance[CurrentPlayerID] -= loan;				

			ScoreLabel.SetCaption( Score[CurrentPlayerID].value);
		}
	}

	void HighlightGamble()
	{
		gambleFireworks = new CSEFireworks();
		SECore.AdoptChild( gambleFireworks);

		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile( "resources/gamble.path");

		TVec2 playStart = new TVec2( 0, 523);

		gambleFireworks.GeneratePathFollower( playStart, 15.0f, CSETexture.Get( "graphics/star3.png"), playShape).SetMaxParticles( 50);
	}

	void HighlightRoulette()
	{
		rouletteFireworks = new CSEFireworks();
		SECore.AdoptChild( rouletteFireworks);

		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile( "resources/roulette.path");

		TVec2 playStart = new TVec2( 0, 523);

		rouletteFireworks.GeneratePathFollower( playStart, 15.0f, CSETexture.Get( "graphics/star3.png"), playShape).SetMaxParticles( 50);
	}

	void HighlightBlackjack()
	{
		blackjackFireworks = new CSEFireworks();
		SECore.AdoptChild( blackjackFireworks);

		CSEShape playShape = new CSEShape();
		playShape.LoadFromFile( "resources/blackjack.path");

		TVec2 playStart = new TVec2( 0, 523);

		blackjackFireworks.GeneratePathFollower( playStart, 15.0f, CSETexture.Get( "graphics/star3.png"), playShape).SetMaxParticles( 50);
	}

	void GenerateSandstorm()
	{
		CSEFireworks ff = new CSEFireworks();
		SECore.AdoptChild( ff);

		TVec2 pos = new TVec2( -200, 300);

		ff.GenerateSandStorm( pos, CSETexture.Get( "graphics/sandstorm.png")).SetLifetime( 10000);
	}

	void GenerateSnow()
	{
		CSEFireworks ff = new CSEFireworks();
		SECore.AdoptChild( ff);

		TVec2 org = new TVec2( 400, 0);
		TVec2 from = new TVec2( -400, 0);
		TVec2 to = new TVec2( 400, 0);

		ff.GenerateSnow( org, from, to, 15.0f, particleGraphic).SetLifetime( 10000);
	}

	void GenerateFireworks()
	{
		Explode( 15);
	}

	void GenerateFireworksInTheBack()
	{
		ExplodeInBack( 20);
	}

	/**
	 * The game timer is attached and enabled before SpinClick, so it is already running when the
	 * spin starts.
	 */
	void FeatureScreenClick()
	{
		reelSet.RandomizeReels();
		reelSet.FullHighlight();
		validPaylines.clear();
		SECore.AdoptChild( GameTimer);
		GameTimer.Enable();
		SpinClick();
	}

	/**
	 * Ends a feature round and returns to regular games. It removes the feature labels, updates
	 * the spin average, restores the normal reel limits and autoplay state, and offers the gambles
	 * if anything was won.
	 */
	void DeactivateFeature()
	{
		// these items only shown if no feature being played
		if ( playMaxiCash[ CurrentPlayerID])
		{
			jackpotCounterBack.Enable();
			FreeGamesLabel.Disable();
		}

		topRightImage.SetGraphic( CSETexture.Get( "graphics/logo-topright.png"), 93, 82);
		topRightImage.SetBounds( 663, 0, 155, 154);

		SESound.StopAllMusic();

		// Both labels are set to null after being destroyed, so nothing keeps using a destroyed
		// window.
		SECore.DestroyGameWindow( JackpotLabel);
		JackpotLabel = null;

		SECore.DestroyGameWindow( MultiplierLabel);
		MultiplierLabel = null;

		// calculate average of all feature spins
		AverageFeatureSpins[ CurrentPlayerID] = (AverageFeatureSpins[CurrentPlayerID] * (FeaturesPlayed[CurrentPlayerID] - 1) + CurrentFeatureSpins) / FeaturesPlayed[CurrentPlayerID];

		// The average above is a running mean in long arithmetic. FeaturesPlayed must already
		// count this feature and be at least 1, or the division throws. Fractions are dropped: an
		// average of 10 over 2 earlier features plus 14 spins now gives (20 + 14) / 3 = 11.
		WinMultiplier = 1;

		if ( validPaylines.size() != 0)
		{
			// currentPayline indexes validPaylines, and that entry picks the button in the set
			// that matches the payline count: the 25-line set unless 50 lines are active.
			if ( ActivePaylines[CurrentPlayerID] == 25)
				PaylineButtons[ validPaylines.get( currentPayline)].SetFlashing( false);
			else
				PaylineButtons50[ validPaylines.get( currentPayline)].SetFlashing( false);

			validPaylines.clear();

			reelSet.FullHighlight();		
		}		

		FreeGamesLabel.SetCaption( SECore.GET_STRING( "freeGamesComplete"));
		if ( reelSet.GetReelCount() == 5)
			reelSet.SetSymbolMaxShowsOnReels( 5, 5, ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], 1, 1);
		else
			reelSet.SetSymbolMaxShowsOnReels( 5, 6, ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], ItemSize.MaxScatters[ItemSize.PayLevel], 1, 1, 1);

		reelSet.SetSymbolMaxShows( 18, 0);

		FeatureActive = false;
		GameType = TGameType.kRegularGames;

		// Autoplay either stays off after a feature or returns to the state saved in
		// AutoplayWasDown. The button image IDs follow it, 1 for on and 0 for off.
		if ( autoplayOffAfterFeature[ CurrentPlayerID])
		{
			AutoPlay = false;
			autoplayButton.SetNormalID( 0);
			autoplayButton.SetMouseoverID( 0);
		}
		else
		{
			AutoPlay = AutoplayWasDown;

			if ( AutoPlay)
			{
				autoplayButton.SetNormalID( 1);
				autoplayButton.SetMouseoverID( 1);
			}
			else
			{
				autoplayButton.SetNormalID( 0);
				autoplayButton.SetMouseoverID( 0);
			}
		}

		// The gambles are offered only after a win.
		if ( Winnings.value > 0.0f)
		{
			gambleButton.SetActive();
			rouletteButton.SetActive();
			blackjackButton.SetActive();

			HighlightGamble();
			HighlightRoulette();
			HighlightBlackjack();
		}
	}

	void DisableButtons()
	{
		spinButton.SetActive( false);
		betUpButton.SetActive( false);
		betDownButton.SetActive( false);
		paysButton.SetActive( false);
		helpCornerButton.SetActive( false);
	}

	/**
	 * The bet buttons are left to BetChangeCheck rather than enabled directly.
	 */
	void EnableButtons()
	{
		spinButton.SetActive();
		BetChangeCheck();
		paysButton.SetActive();
		helpCornerButton.SetActive();
	}

	/**
	 * Switches to 5 reels of 3 symbols. This happens only outside a feature, when the reels are
	 * hidden or stopped with spin available, and when the game is not already on 5; otherwise
	 * nothing changes. Switching clears paylines, overlays and permanent symbols.
	 */
	void Set5Reels()
	{
		if (( !reelSet.IsEnabled() || 
				( !reelSet.Running() && spinButton.IsActive())) && !FeatureActive && reelCount[ CurrentPlayerID] != 5)
		{
			SESound.StopAllMusic();

			if ( reelSet.IsEnabled())
			{
				// The 25-line set has 26 buttons and the 50-line set has 50.
				if ( ActivePaylines[ CurrentPlayerID] == 25)
				{
					for ( int i = 0; i < 26; i++)
						PaylineButtons[i].SetFlashing( false);
				}
				else
				{
					for ( int i = 0; i < 50; i++)
						PaylineButtons50[i].SetFlashing( false);
				}
			}
			validPaylines.clear();
			// Finishes any counting-up of winnings before the layout changes.
			if ( reelSet.IsEnabled())
				WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue());

			reelCount[ CurrentPlayerID] = 5;
			reelSet.SetReelCount( 5);
			reelSet.SetVisibleSymbols( 3);
			reelSet.RandomizeReels();

			reelSet.DeleteAllOverlays();
			reelSet.DeleteAllPermanentSymbols();

			// The checkboxes are updated only while the options screen exists.
			if ( OptionsScreen != null)
			{
				Play5Reel.SetChecked( true);
				Play6Reel.SetChecked( false);
				Play6x4.SetChecked( false);
			}
		}
	}	

	void Set6Reels()
	{
		if (( !reelSet.IsEnabled() || 
				( !reelSet.Running() && spinButton.IsActive())) && !FeatureActive && reelCount[ CurrentPlayerID] != 6)
		{
			SESound.StopAllMusic();

			if ( reelSet.IsEnabled())
			{
				if ( ActivePaylines[ CurrentPlayerID] == 25)
				{
					for ( int i = 0; i < 26; i++)
						PaylineButtons[i].SetFlashing( false);
				}
				else
				{
					for ( int i = 0; i < 50; i++)
						PaylineButtons50[i].SetFlashing( false);
				}
			}

			validPaylines.clear();

			if ( reelSet.IsEnabled())
				WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue());

			reelCount[ CurrentPlayerID] = 6;
			reelSet.SetReelCount( 6);
			reelSet.SetVisibleSymbols( 3);
			reelSet.RandomizeReels();

			reelSet.DeleteAllOverlays();
			reelSet.DeleteAllPermanentSymbols();

			if ( OptionsScreen != null)
			{
				Play5Reel.SetChecked( false);
				Play6Reel.SetChecked( true);
				Play6x4.SetChecked( false);
			}
		}
	}	

	/**
	 * A reelCount of 7 stands for the 6x4 layout: six reels showing four symbols each. It needs at
	 * least 10 achievements won.
	 */
	void Set6x4()
	{
		if (( !reelSet.IsEnabled() || 
				( !reelSet.Running() && spinButton.IsActive())) && CSEAchievements.GetAchievementsWon() >= 10 && !FeatureActive && reelCount[ CurrentPlayerID] != 7)
		{
			SESound.StopAllMusic();

			if ( reelSet.IsEnabled())
			{
				if ( ActivePaylines[ CurrentPlayerID] == 25)
				{
					for ( int i = 0; i < 26; i++)
						PaylineButtons[i].SetFlashing( false);
				}
				else
				{
					for ( int i = 0; i < 50; i++)
						PaylineButtons50[i].SetFlashing( false);
				}
			}

			validPaylines.clear();
			if ( reelSet.IsEnabled())
				WinningsCounter.SetCurrentValue( WinningsCounter.GetTargetValue());

			reelCount[ CurrentPlayerID] = 7;
			reelSet.SetReelCount( 6);
			reelSet.SetVisibleSymbols( 4);
			reelSet.RandomizeReels();

			reelSet.DeleteAllOverlays();
			reelSet.DeleteAllPermanentSymbols();

			if ( OptionsScreen != null)
			{
				Play5Reel.SetChecked( false);
				Play6Reel.SetChecked( false);
				Play6x4.SetChecked( true);
			}
		}
	}	

	void HideTheSlicedDialog()
	{
		SlicedDialog.PopOut();
	}

	/**
	 * These events dispatch to the static instance m, which must hold the live game before any of
	 * them runs.
	 */
	public static class ActivateTheGameTimer extends SECore.CSEEvent
	{
		public void Process()
		{
			m.mActivateTheGameTimer();
		}
	}

	/**
	 * Sorts CreditsNames[CategoryID] from Start to End inclusive. One index holds the pivot while
	 * the other moves toward it. Each swap moves the pivot and switches which side moves, so when
	 * i meets j the pivot is in place. Order follows String.compareTo, so it is case-sensitive.
	 * When Start >= End it returns at once, which covers a category with no names (called with 1,
	 * 0).
	 */
	void QuickSort( int CategoryID, int Start, int End )
	{
		int i;
		int j;
		boolean goleft = true;

		if(Start < End) {
			i = Start;
			j = End;

			while ( i < j ) {
				if( CreditsNames[ CategoryID][i].compareTo( CreditsNames[ CategoryID][j]) > 0 ) {
					String temp =  CreditsNames[ CategoryID][i];
					 CreditsNames[ CategoryID][i] =  CreditsNames[ CategoryID][j];
					 CreditsNames[ CategoryID][j] = temp;

					if ( goleft)
						goleft = false;
					else
						goleft = true;
				}

				if( goleft)
					++i;
				else
					--j;
			}
			QuickSort( CategoryID, Start, i - 1);
			QuickSort( CategoryID, i + 1, End);
		}
	}

	void SortCreditsNames()
	{
	}

	/**
	 * Builds CreditsNames from credits.xml: one row per Category element, with the category name
	 * in slot 0 followed by its item names, sorted. The category arrays grow by 4 and each row
	 * grows by 8, copying only the filled part. NamesCount includes the title.
	 */
	void LoadCreditsNames( String fileName)
	{
		CategoryCount = 0;
		CategoryCapacity = 0;
		NamesCount = null;

		TXmlNode root = new TXmlNode();
		root.ParseFile( "credits.xml");
		if ( root.HasChildren())
		{
			TXmlNode categories = root.GetChild( "Categories");
			if ( categories != null)
			{
				categories.ResetChildren();
				TXmlNode category;
				while ( ( category = categories.GetNextChild()) != null)
				{
					if ( "Category".equals( category.GetName()))
					{
						if ( CategoryCount == CategoryCapacity)
						{
							if ( CategoryCapacity == 0)
							{
								// first allocation
								CategoryCapacity = 4;
								NamesCapacity = new int[ CategoryCapacity];
								NamesCount = new int[ CategoryCapacity];
								CreditsNames = new String[ CategoryCapacity][];
							}
							else
							{
								// existing: grow and copy
								int[] tempCount = NamesCount;
								int[] tempCapacity = NamesCapacity;
								String[][] tempNames = CreditsNames;
								CategoryCapacity += 4;
								NamesCapacity = new int[ CategoryCapacity];
								NamesCount = new int[ CategoryCapacity];
								CreditsNames = new String[ CategoryCapacity][];
								System.arraycopy( tempCapacity, 0, NamesCapacity, 0, CategoryCount);
								System.arraycopy( tempCount, 0, NamesCount, 0, CategoryCount);
								System.arraycopy( tempNames, 0, CreditsNames, 0, CategoryCount);
								tempCount = null;
								tempCapacity = null;
							}
						}

						// Each row starts with its title in slot 0, so the count starts at 1.
						NamesCount[CategoryCount] = 1;
						NamesCapacity[CategoryCount]  = 8;
						CreditsNames[CategoryCount] = new String[8];
						CreditsNames[CategoryCount][0] = category.GetAttribute( "name");

						category.ResetChildren();
						TXmlNode item;
						while ( ( item = category.GetNextChild()) != null)
						{
							if ( "item".equals( item.GetName()))
							{
								String Name = item.GetAttribute( "name");

								if ( NamesCount[CategoryCount] == NamesCapacity[CategoryCount])
								{
									// existing: grow and copy
									String[] tempNames = CreditsNames[CategoryCount];
									NamesCapacity[CategoryCount] += 8;
									CreditsNames[CategoryCount] = new String[ NamesCapacity[CategoryCount]];
									System.arraycopy( tempNames, 0, CreditsNames[CategoryCount], 0, NamesCount[CategoryCount]);
								}

								CreditsNames[CategoryCount][NamesCount[CategoryCount]] = Name;
								NamesCount[CategoryCount]++;
							}
						}
						CategoryCount++;
					}
				}

				// sort the names of each category, leaving the category title at index 0
				for ( int i = 0; i < CategoryCount; i++)
					QuickSort( i, 1, NamesCount[ i] - 1);
			}	
		}
	}

	/**
	 * The achievements screen (main menu, cheat screen): a tile dialog listing the achievements a
	 * page at a time with whether each is won, how many are won, page buttons, a reset button that
	 * clears them all, and a close button (FreeAchievements).
	 */
	void TriggerAchievements()
	{
		// Ignores the click while the screen is already open.
		if (SECore.IsChild(achievementsDialog)) return;
		SESound.PlaySoundFX("sounds/buttonpress.ogg");

		achievementsDialog = SECore.CREATE_GAME_WINDOW("achievementsDialog", new CSETileDialog(), true);
		achievementsDialog.SetModal(true);
		achievementsDialog.SetTileDirection(CSETileDialog.TileDirection.forValue((int)SECore.RANDOM(8)));
		achievementsDialog.FadeBackground();

		// The panel covers 100,40 to 700,560: title row, nine achievement rows, then the buttons.
		CSEImage back = new CSEImage(CSETexture.Get("graphics/dialog.png"));
		back.SetBounds(100, 40, 600, 520);
		achievementsDialog.AdoptChild(back);

		CSELabel header = new CSELabel();
		header.SetFont(VerdanaMed, 24);
		header.SetCaption("Achievements");
		header.SetBounds(124, 50, 300, 32);
		achievementsDialog.AdoptChild(header);

		achWonLabel = new CSELabel();
		achWonLabel.SetFont(VerdanaMed, 24);
		achWonLabel.SetAlignment(CSEFont.Text_AlignRight);
		achWonLabel.SetBounds(426, 50, 250, 32);
		achievementsDialog.AdoptChild(achWonLabel);

		prevPage = new CSEButton(CSETexture.Get("graphics/button-previouspage.png"));
		prevPage.GetImageSet().SetPatternHeight(24.0f);
		prevPage.SetDisabledID(2);
		prevPage.SetNormalID(0);
		prevPage.SetMouseoverID(0);
		prevPage.SetMousedownID(1);
		prevPage.SetBounds(122, 506, 122, 44);
		prevPage.SetonClick(new SECore.CSEEvent() { @Override public void Process() { ShowAchievementsPage(offset - 9); } } );
		achievementsDialog.AdoptChild(prevPage);

		resetAch = new CSEButton(CSETexture.Get("graphics/monkeno-button-clear.png"));
		resetAch.GetImageSet().SetPatternHeight(25.0f);
		resetAch.SetDisabledID(2);
		resetAch.SetNormalID(0);
		resetAch.SetMouseoverID(0);
		resetAch.SetMousedownID(1);
		resetAch.SetBounds(266, 506, 122, 44);
		resetAch.SetonClick(new SECore.CSEEvent()
		{
			public void Process()
			{
				// Every achievement is lost and saved so, and the unlock dialogs show again when
				// they are won back.
				CSEAchievements.SetAchievementsState(0, false);
				oldUnlocked = 0;
				SaveGameData(false, true);
				ShowAchievementsPage(0);
			}
		});
		achievementsDialog.AdoptChild(resetAch);

		CSEButton close = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
		INIT_OPTIONS_BUTTON(close, ItemSize.OPTIONS_BUTTON_HEIGHT);
		close.SetBounds(410, 506, 122, 44);
		close.SetonClick(new SECore.CSEEvent() { @Override public void Process() { FreeAchievements(); } } );
		achievementsDialog.AdoptChild(close);

		nextPage = new CSEButton(CSETexture.Get("graphics/button-nextpage.png"));
		nextPage.GetImageSet().SetPatternHeight(24.0f);
		nextPage.SetDisabledID(2);
		nextPage.SetNormalID(0);
		nextPage.SetMouseoverID(0);
		nextPage.SetMousedownID(1);
		nextPage.SetBounds(554, 506, 122, 44);
		nextPage.SetonClick(new SECore.CSEEvent() { @Override public void Process() { ShowAchievementsPage(offset + 9); } } );
		achievementsDialog.AdoptChild(nextPage);

		achievedContainer = null;
		ShowAchievementsPage(0);
		achievementsDialog.PopIn();
	}

	/** Rebuilds achievedContainer with the nine achievements from index first, and the count won. */
	void ShowAchievementsPage(int first)
	{
		int count = CSEAchievements.GetAchievementCount();
		offset = first;
		SECore.DestroyGameWindow(achievedContainer);
		// Not opaque, so it takes no touches; rows are 46 pixels apart from y 88.
		achievedContainer = new CSEDialog(false);
		achievedContainer.SetBounds(100, 88, 600, 414);
		achievementsDialog.AdoptChild(achievedContainer);

		for (int i = offset; i < Math.min(offset + 9, count); i++)
		{
			boolean won = CSEAchievements.GetAchievementState(i);
			int y = (i - offset) * 46;

			CSELabel name = new CSELabel();
			name.SetFont(VerdanaMed, 20);
			name.SetCaption(CSEAchievements.GetAchievementName(i));
			name.SetBounds(24, y, 420, 24);
			if (!won) name.SetColor(1, 0.6f, 0.6f, 0.6f);
			achievedContainer.AdoptChild(name);

			CSELabel description = new CSELabel();
			description.SetFont(VerdanaSmall, 16);
			description.SetCaption(CSEAchievements.GetAchievementDescription(i));
			description.SetBounds(24, y + 22, 552, 20);
			description.SetColor(1, 0.8f, 0.8f, 0.8f);
			achievedContainer.AdoptChild(description);

			CSELabel state = new CSELabel();
			state.SetFont(VerdanaMed, 20);
			state.SetAlignment(CSEFont.Text_AlignRight);
			state.SetCaption(won ? "Won" : "Not won");
			state.SetBounds(426, y, 150, 24);
			if (won) state.SetColor(1, 1, 0.85f, 0.2f);
			else state.SetColor(1, 0.6f, 0.6f, 0.6f);
			achievedContainer.AdoptChild(state);
		}

		achWonLabel.SetCaption(CSEAchievements.GetAchievementsWon() + " / " + count + " won");
		prevPage.SetActive(offset > 0);
		nextPage.SetActive(offset + 9 < count);
	}
}
