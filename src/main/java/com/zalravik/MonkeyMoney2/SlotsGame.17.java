package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEDouble;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TTexture;

public class SlotsGame {
	
	CSEFont ArialMed; 
	
	CSEReelSet reelSet = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton blackjackButton = null;
	
	CSEDialog DoubleUpDialog = null;
	CSEFont VerdanaMed;
	CSELabel BetLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	
	CSETexture monkeyJumpAnim;
	
	int CurrentPlayerID = 0;
	
	/**
	 * Every per-player array holds 10 entries indexed by CurrentPlayerID, which must therefore
	 * stay in 0–9.
	 */
	float[] BankBalance = {-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f,-1000f};
	
	float[] BetAmount = FULL_ZERO();
	boolean AutoPlay = false;
	boolean FeatureActive = false;
	/**
	 * Winnings is held in a FloatPtr so that the same holder object can be handed to the double-up
	 * game.
	 */
	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0F);
	
	CSEDialog StatsScreen = null;
	
	CSEFont OptionsFont; 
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

			INIT_OPTIONS_BUTTON(close,25);
			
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
			
			
			CSELabel totalSpendingsLabel = new CSELabel ();
			totalSpendingsLabel.SetFont(VerdanaMed,18);
			totalSpendingsLabel.SetCaption(SECore.GET_STRING("stats_balance") + " :");
			totalSpendingsLabel.SetBounds((int)horizontalX1,(int)currentY,200,32);
			StatsScreen.AdoptChild(totalSpendingsLabel);
			
			CSELabel totalSpendingsText = new CSELabel ();
			totalSpendingsText.SetFont(VerdanaMed,18);
			totalSpendingsText.SetBounds((int)horizontalX2,(int)currentY,200,32);
			StatsScreen.AdoptChild(totalSpendingsText);
			totalSpendingsText.SetCaptionAutoFormat();
			totalSpendingsText.SetCaption(BankBalance[CurrentPlayerID]);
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
			hour += ((int)(SessionRunningTime[CurrentPlayerID]/((long)3600000)));
			minute += ((int)((SessionRunningTime[CurrentPlayerID]/((long)60000)) % 60));
			second += ((int)((SessionRunningTime[CurrentPlayerID]/((long)1000)) % 60));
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
		if (((BetAmount[CurrentPlayerID] < ItemSize.betValues[7]) || (CSEAchievements.GetAchievementsWon() >= 30)) && (BetAmount[CurrentPlayerID] < ItemSize.MaxBet[ItemSize.PayLevel]) && (BetAmount[CurrentPlayerID] < ItemSize.MaxBet[ItemSize.PayLevel])) betUpButton.SetActive();
		
		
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
			
			for (int i = 0; i < 11; i++)
			{
				if (oldAmount == ItemSize.betValues[i]) 
				{
					BetAmount[CurrentPlayerID] = ItemSize.betValues[i+1];
					break; 
				}
			}
			
			// A step past the pay level cap is clamped to the cap. The method then returns before
			// the label, sound and message are updated.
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
	
	void BetDownClick()
	{
		if (!FeatureActive)
		{
			int oldAmount = (int)BetAmount[CurrentPlayerID];
			
			for (int i = 0; i < 11; i++)
			{
				if (oldAmount == ItemSize.betValues[i]) 
				{
					BetAmount[CurrentPlayerID] = ItemSize.betValues[i-1];
					break; 
				}
			}
			
			// This applies the same cap clamp and early return as BetUpClick.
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
	
	CSEDialog PaytableDialog = null;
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
	
	CSEDouble DoubleUp = null;
	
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
	
	CSEAnimation monkeyOverlay;
	CSEAnimation coinOverlay1;
	CSEAnimation coinOverlay2;
	CSEAnimation coinOverlay3;
	CSEAnimation hatOverlay;
	CSEAnimation jackpotOverlay;
	CSEAnimation catapultOverlay;
	CSEAnimation catapultX2;
	
	int doubleUpWon;
	
	CSETexture particleGraphic;
	CSETexture starGraphic;
	CSETexture sparksGraphic;
	CSETexture brightStar;
	
	static SlotsGame m = null;
	

	float[][] PlayerHighScores;
	String[][] CreditsNames;
	
	int[] NamesCount;
	int[] NamesCapacity;
	int CategoryCount;
	int CategoryCapacity;
	
	/**
	 * The reel count per player feeds the high-score row index (reelCount - 5) in ShowStatsScreen.
	 */
	int[] reelCount = {5,5,5,5,5,5,5,5,5,5};
	
	float[] SessionSpendings = FULL_ZERO();
	float[] SessionWins = FULL_ZERO();
	long[] SessionRunningTime = FULL_ZERO_LONG();
	long[] GamesPlayed = FULL_ZERO_LONG();
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	long[] LastFeatureSpins = FULL_ZERO_LONG();
	SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
	SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
	float[] LargestWin = FULL_ZERO();
	float[] LargestFeatureWin = FULL_ZERO();
	
	
	CSEFont VerdanaBig; CSEFont VerdanaSmall;
	CSEFont ArialBig; CSEFont ArialSmall;
	
}
