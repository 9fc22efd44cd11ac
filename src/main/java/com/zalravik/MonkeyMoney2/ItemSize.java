/*
 * Holds the game's constants and tunable tables: data file names, layout sizes and screen
 * rectangles, animation speeds, odds, prize and payout tables. It has no methods and only supplies
 * values. The fields without final are static state shared by every reader in the package, so a
 * change made at runtime is seen everywhere. Many tables have exactly three entries side by side.
 */
package com.zalravik.MonkeyMoney2;

import com.zalravik.iEngine.TRect;

public class ItemSize {
	public static final boolean GAME_PACK=false;

	public static final String GAME_VERSION="9.94";
	public static final float freegameslabelFontsize=30f;

	public static final boolean NO_QUIT=true;
	public static final boolean ALLOW_ONLINE=false;
	public static final boolean SPLASH_1=false;
	public static final boolean SPLASH_2=false;
	
	/**
	 * All four coordinates are -1 here, unlike the positive rectangles further down.
	 */
	static TRect splash1Rect=new TRect(-1,-1,-1,-1);
	static TRect splash2Rect=new TRect(-1,-1,-1,-1);

	static TRect gamewarningscreenTrigger=new TRect(-1,-1,-1,-1);
	
	public static final int SCREEN_WIDTH=0;
	public static final int SCREEN_HEIGHT=0;
	
	public static final String DATA_FILE="mm2b-gamedata.dat";
	public static final String OPTIONS_FILE="mm2b-options.xml";
	public static final String FLAG_FILE="mm2b-flagdata.dat";

	public static final String SCORES_FILE="mm2b-scores.xml";

	public static final int OPTIONS_BUTTON_HEIGHT=25;
	public static final int OPTIONS_ARROW_HEIGHT=19;
	public static final int OPTIONS_CHECKBOX_WIDTH=14;
	public static final int OPTIONS_CHECKBOX_HEIGHT=14;

	public static final float REEL_GAP=5; //Gap between reels
	
	public static final int REEL_ITEM_WIDTH=82;
	public static final int REEL_ITEM_HEIGHT=69;

        public static final int REEL1MOVE=18;
	
	/**
	 * Wild symbols share the reel cell size, so changing REEL_ITEM_WIDTH or REEL_ITEM_HEIGHT
	 * resizes both.
	 */
	public static final int WILD_ITEM_WIDTH=REEL_ITEM_WIDTH;
	public static final int WILD_ITEM_HEIGHT=REEL_ITEM_HEIGHT;
	public static final float MONKEY_SWING_SPEED=4.5f;
	public static final float MONKEY_WILD_SPEED=0.18f;
	
	public static final float TOUCAN_FLYING_SPEED=0.004f;

	public static final int MAXICASH_REELS=6;
	
	public static final int DOUBLEUP_CARD_WIDTH=241;
	public static final int DOUBLEUP_CARD_HEIGHT=322;
	public static final int DOUBLEUP_HISTORY_WIDTH=25;
	public static final int DOUBLEUP_HISTORY_HEIGHT=34;
	public static final int DOUBLEUP_BLACK=201;
	public static final int DOUBLEUP_RED=170;
	public static final int DOUBLEUP_SUIT=149;
	public static final int DOUBLEUP_EXIT_WIDTH=160;

	/**
	 * ExtraScatterLimit and ExtraScatterOdds have three entries each, matching the other
	 * three-entry tables.
	 */
	static int[] ExtraScatterLimit={
		3,3,3
	};
	static int[] ExtraScatterOdds={
		50,50,60
	};

	//Page constant data
	public static final int BUTTONS_HEIGHT=70;
	public static final int EXIT_MENU_BUTTON_HEIGHT=35;

	static TRect BetRect=new TRect(141,42,192,73);
	static TRect WinRect=new TRect(252,42,382,73);
	static TRect BalanceRect=new TRect(430,42,577,73);
	static TRect JackpotRect=new TRect(655,54,127,37);
        /**
         * The last two arguments are written as right minus left and bottom minus top: the area
         * from 33,137 to 799,660 gives 766 and 523.
         */
        static TRect ReelsetRect=new TRect(33,137,799-33,660-137);
	
	//Game data settings
	static float[] MaxBet={
		50,500,500
	};

	/**
	 * This equals the length of betValues (11 entries), so it must be kept in step when bets are
	 * added or removed.
	 */
	public static final int maxBetValues=11;
	static float[] betValues={
		1.0f,2.0f,5.0f,10.0f,20.0f,50.0f,100.0f,200.0f,300.0f,400.0f,500.0f
	};
	/**
	 * Three rows of four values, and each row rises from left to right.
	 */
	static int[][] scatterBonus={
         	{3,4,5,6},{4,5,6,7},{10,12,15,20}
	};

	/**
	 * PayLevel starts at 1, which is a valid index into the three-entry tables, including the
	 * three blocks of SymbolPayouts.
	 */
	static int PayLevel=1;

	public static final int PAYLINE_FLASH_TIME=3800; //payline flashing time in milliseconds

	public static final int SLICES_DELAY=1100; //bonus slice flashing time in milliseconds

	public static final int ACHIEVEMENTS_QTY_MONKENO=6;
	public static final int ACHIEVEMENTS_QTY_BIGBET=30;
	public static final int ACHIEVEMENTS_DELAY=4000;

	static int[] MaxScatters={1,2,3};
	static int[] MaxWildcards={1,2,3};
	static int[] MaxScattersFree={1,2,2};

	public static final int WIN_MUSIC_COUNT=7;
	static float[] JackpotFactor={0.02f,0.03f,0.05f};
	static float MaxJackpot=500000;
	static float j1speed=4.4f;
	static float j2speed=3.3f;
	static float j3speed=2.2f;
	static float j4speed=1.1f;
	static float ScratchAnimSpeed=0.25f;
	/**
	 * Six entries, two of which are zero.
	 */
	static int[] ScratchOdds={15,10,0,0,10,25
	 		}; 
	static int[] MaxHats={2,3,4};
	static float hatSpeed=0.15f;
	static float[] MaxHatBonus={1,2,3};
	static float[] HatAppearOdds={30,40,90};
	static int[] maxCoconuts={2,2,3};
	static float coconutFallSpeed=1.4f;
	static float stampedeSpeed=0.035f;
	static int[] MaxJackpotSymbols={1,1,1};
	/**
	 * For each of the three entries the initial speed is below the matching shellMaxSpeed value:
	 * 0.04 against 0.15, 0.03 against 0.125 and 0.02 against 0.10.
	 */
	static float[] shellInitialSpeed={0.04f,0.03f,0.02f};
	static float[] shellMaxSpeed={0.15f,0.125f,0.10f};
	static float shellAcceleration=1.1f;
	static float shellDeceleration=.75f;
	static int shellShuffleTime=900;
	static float[] monkeyAppearsOdds={20f,30f,30f};
	static float[] monkeyJumpsOdds={20f,40f,60f};
	static int[] toucanDoubleOdds={25,35,50};

	static int Dialog_PopupSpeed=20;
	static int Dialog_HighlightDelay=750;
	static int Dialog_DarkenDelay=950;
	static float Dialog_FadeSpeed=0.025f; 
	static float Dialog_FadeFinal=0.25f;

	/**
	 * Three rows of eight prizes. From the second column on, each row is non-decreasing, and the
	 * third row's top prize is 1000000.
	 */
	static float[][] monkenoPrizes={
		{50.0f,5.0f,20.0f,50.0f,100.0f,1000.0f,5000.0f,100000.0f},
		{150.0f,5.0f,20.0f,50.0f,200.0f,1500.0f,25000.0f,250000.0f},
		{250.0f,5.0f,20.0f,75.0f,250.0f,2500.0f,50000.0f,1000000.0f}
	}; 
	static float monkenoBallSpeed=10.0f;
	static float monkenoBallLandSpeed=10.0f;
	//payouts
	static float[][][] SymbolPayouts={{
		{0,0,1,2,3,5},
		{0,0,1,2,3,5},
		{0,0,2,3,4,6},
		{0,0,2,3,4,6},
		{0,0,2,4,5,8},
		{0,1,2,3,4,5},
		{0,0,4,6,9,12},
		{0,0,4,6,9,12},
		{0,0,7,10,15,20},
		{0,0,5,7,10,14},
		{0,0,4,6,9,12},
		{0,0,6,9,12,16},
		{0,0,4,6,9,12}	
	},{
		{0,0,2,3,4,6},
		{0,0,2,3,4,6},
		{0,0,3,5,6,8},
		{0,0,3,5,6,8},
		{0,0,4,6,7,9},
		{0,1,2,4,5,10},
		{0,0,5,6,9,12},
		{0,0,6,8,11,14},
		{0,0,15,20,25,35},
		{0,0,7,9,12,16},
		{0,0,6,8,11,14},
		{0,0,8,11,15,20},
		{0,0,5,6,9,12}	
	},{
		{0,0,6,9,12,15},
		{0,0,6,9,12,15},
		{0,0,9,12,15,20},
		{0,0,9,12,15,20},
		{0,0,10,14,18,25},
		{0,1,5,10,15,25},
		{0,0,12,15,22,28},
		{0,0,15,20,28,35},
		{0,0,25,50,100,125},
		{0,0,10,15,20,30},
		{0,0,10,15,20,30},
		{0,0,20,25,35,50},
		{0,0,12,15,22,28}	
	}
	};

}
