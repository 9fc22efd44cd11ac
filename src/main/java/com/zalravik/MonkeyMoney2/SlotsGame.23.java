package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;
import com.zalravik.iEngine.TXmlNode;
import java.util.Vector;

public class SlotsGame  {
	
	static SlotsGame m = null;

	public enum TGameType {
		kRegularGames,
		kFreeGames,
		kToucanFeature
	}

	CSEReelSet reelSet = null;

	CSEButton spinButton = null;
	CSEButton betUpButton = null;
	CSEButton betDownButton = null;
	CSEButton gambleButton = null;
	CSEButton rouletteButton = null;
	CSEButton autoplayButton = null;
	CSEButton paysButton = null;
	CSEButton blackjackButton = null;
	CSEButton helpCornerButton = null;
	CSEFireworks gambleFireworks = null;
	CSEFireworks rouletteFireworks = null;
	CSEFireworks blackjackFireworks = null;

	CSESlicedDialog SlicedDialog = null;
	CSEDialog BlackjackDialog = null;
	CSEDialog OptionsScreen = null;

	CSELabel ScoreLabel = null;
	CSECounter WinningsCounter = null;
	CSELabel FreeGamesLabel = null;
	CSELabel MultiplierLabel = null;
	CSECounter JackpotLabel = null;
	CSEImage jackpotCounterBack = null;

	CSETimer GameTimer = null;
	CSEImage topRightImage = null;
	CSECheckBox Play5Reel = null;
	CSECheckBox Play6Reel = null;
	CSECheckBox Play6x4 = null;

	static class TVec2v {
		public Vector<TVec2> m = new Vector<TVec2>();
	};

	CSETexture particleGraphic;

	int CurrentPlayerID = 0;
	float[] BankBalance = {-1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000};
	boolean[] autoplayOffAfterFeature = FULL_TRUE();
	int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
	int[] ActivePaylines = {25, 25, 25, 25, 25, 25, 25, 25, 25, 25};
	boolean[] playMaxiCash = FULL_TRUE();
	long[] FeaturesPlayed = FULL_ZERO_LONG();
	long[] AverageFeatureSpins = FULL_ZERO_LONG();
	long CurrentFeatureSpins;
	float BetAmount[] = FULL_ZERO();
	
	boolean AutoplayWasDown;

	boolean AutoPlay = false;
	boolean FeatureActive = false;

	TGameType GameType = TGameType.kRegularGames;

	SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);
	float WinMultiplier = 1.0f;

	Vector<Integer> validPaylines;
	int currentPayline;

	CSEImage[] PaylineButtons;
	CSEImage[] PaylineButtons50;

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
			float temp = BetAmount[CurrentPlayerID] * 10 - Score[CurrentPlayerID].value;
			Score[CurrentPlayerID].value += temp;
			BankBalance[CurrentPlayerID] -= temp;				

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
		TVec2 fast = new TVec2( -400, 0);
		TVec2 far = new TVec2( 400, 0);

		ff.GenerateSnow( org, fast, far, 15.0f, particleGraphic).SetLifetime( 10000);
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
				!reelSet.Running()) && CSEAchievements.GetAchievementsWon() >= 10 && !FeatureActive && reelCount[ CurrentPlayerID] != 7)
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
	public static class AddTextSparkle extends SECore.CSEEvent
	{
		public void Process()
		{
			m.mAddTextSparkle();
		}
	}

	public static class AddWandSparkle extends SECore.CSEEvent
	{
		public void Process()
		{
			m.mAddWandSparkle();
		}
	}

	public static class NewToucanDirection extends SECore.CSEEvent
	{
		public void Process()
		{
			m.mNewToucanDirection();
		}
	}



	/**
	 * Destroys every window it is applied to.
	 */
	static class RemoveBonusSpider extends TWindowSpider
	{
		public boolean Process( TWindow win)
		{
			SECore.DestroyGameWindow( win);
			return true;
		}
	}

	String[][] CreditsNames;
	int[] NamesCount;
	int[] NamesCapacity;
	int CategoryCount;
	int CategoryCapacity;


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

					if ( goleft == true)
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
	
}
