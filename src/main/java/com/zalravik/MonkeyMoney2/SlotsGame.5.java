package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECheckBox;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSESlider;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TRect;

/**
 * Builds the game screen buttons and the help pages, and handles the option controls. Settings and
 * stats are kept separately for each player.
 */
public class SlotsGame
{
  int helpPageID;

  CSEReelSet reelSet = null;
  CSEImage background = null;
  
  //#### MENU ITEMS ####
  //Buttons
  CSEImage ButtonsImage = null;
  CSEButton spinButton = null;
  CSEButton betUpButton = null;
  CSEButton betDownButton = null;
  CSEButton gambleButton = null;
  CSEButton rouletteButton = null;
  CSEButton autoplayButton = null;
  CSEButton menuButton = null;
  CSEButton paysButton = null;
  CSEButton blackjackButton = null;
  CSEButton optsButton = null;
  CSEButton helpCornerButton = null; 
  
  CSESlicedDialog RulesDialog = null;
  
  CSELabel BetLabel = null;
  CSELabel ScoreLabel = null;
  CSECounter WinningsCounter = null;
  CSELabel FreeGamesLabel = null;
  CSEImage jackpotCounterBack = null;
  
  CSETimer MainMenuTimer = null;

  CSEButton CountWins = null;

//#### GAME STATS & OPTIONS BY PLAYER #########################
  CSESlider MusicVolume = null;
  CSESlider SoundVolume = null;
  CSECheckBox PlayMaxicash = null;
  CSECheckBox WinCounterOn = null;
  CSECheckBox Play5Reel = null;
  CSECheckBox Play6Reel = null;
  CSECheckBox Play6x4 = null;
  int CurrentPlayerID = 0;
  
  /**
   * Every per-player array has ten slots indexed by CurrentPlayerID, so that ID must stay within 0
   * to 9.
   */
  float[] BankBalance = { -1000f, -1000f, -1000f, -1000f, -1000f, -1000f, -1000f, -1000f, -1000f, -1000f };
  boolean[] winCounterOn = FULL_TRUE();
  int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
  int[] soundVolume = { 75, 75, 75, 75, 75, 75, 75, 75, 75, 75 };
  int[] musicVolume = { 55, 55, 55, 55, 55, 55, 55, 55, 55, 55 };
  boolean[] playMaxiCash = FULL_TRUE();
  boolean[] playMaxiCashOnline = FULL_FALSE();
  float[] SessionSpendings = FULL_ZERO();
  float[] SessionWins = FULL_ZERO();
  long[]  FeaturesPlayed = FULL_ZERO_LONG();
  long[]  AverageFeatureSpins = FULL_ZERO_LONG();
  long[]  LastFeatureSpins = FULL_ZERO_LONG();
  SECore.LongPtr[] DoubleupsWon = FULL_ZERO_LONGPTR();
  SECore.LongPtr[] DoubleupsLost = FULL_ZERO_LONGPTR();
  //Individual Victory Stats
  float[]  LargestWin = FULL_ZERO();
  float[]  LargestFeatureWin = FULL_ZERO();
  
  boolean FeatureActive = false;
  
  float[][] PlayerHighScores;
  float[] PlayerHighScoreBet;
  
  //Help pages
  CSEImage rulesBackground;
  CSEDialog rulesTransition;
  CSEButton prevHelpPage;
  CSEButton nextHelpPage;
  
  boolean enableButtons;
  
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
 
 CSEDialog OptionsScreen = null;
 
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
    
    if ( !SECore.IsChild(MainMenuTimer) ) ScoreLabel.SetCaption("500.0");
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
}
