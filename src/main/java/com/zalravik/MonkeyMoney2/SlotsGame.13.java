package com.zalravik.MonkeyMoney2;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETileDialog;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TVec2;
import java.util.Vector;


public class SlotsGame {

	static SlotsGame m = null;

	CSETimer GameTimer = null;

	int		CurrentPlayerID = 0;	//  Active ID of player.

	boolean[] playGeneralSounds = FULL_TRUE();
	
	float			JungleJackpot;
	
	int				winJackpot;
	
	int itemsAwarded, goldenShell;

	int currentRound;


	static class TVec2v
	{
		public Vector<TVec2> m = new Vector<>();
	}

	CSEImage[] Shells;

	CSEImage shellback;

	CSEDialog newRoundDialog, oldRoundDialog;
	CSEDialog coconutRays;

	TVec2v[][] Paths;
	int[] ShellPositions;
	int shuffleRef;

	TVec2[] shellPos;

	float shellSpeed;
	boolean slowdown;

	int item1, item2;

	TVec2[] particlePoints;
	CSEImage jackpotMonkey;
	CSEFireworks jackpotParticles;
	CSEButton startShuffleBtn;
	CSEButton returnToGameBtn;
	CSEFont VerdanaMed;
	CSELabel infoLabel;	
	CSETileDialog ShellGameDialog;

	CSECounter jackpot1;
	CSECounter jackpot2;
	CSECounter jackpot3;
	CSECounter jackpot4;

	CSEButton[] maxiCashButtons;
	boolean[] reelStopped;
	CSEReelSet maxiCashReelset;
	
    void MoveShells()
    {
    	//  Pick which shells to move
    	boolean ok;
    	// Retries until the two slots differ, because Paths[i][i] is never built and the speed
    	// below is divided by |item1 - item2|.
    	do {
        item1 = (int)SECore.RANDOM(4.0f);
        item2 = (int)SECore.RANDOM(4.0f);
        ok = item1 == item2;       // never pick matching shells
    	} while (ok);
        
        if (playGeneralSounds[CurrentPlayerID])
        {
        // With distinct indices this holds only for the pair 0 and 3, the widest swap.
        if ((item1 == 0 || item1 == 3) && (item2 == 0 || item2 == 3))
        {
            SESound.PlaySoundFX ("sounds/shellsshuffle3.ogg");
        }
        else
        {
          int id;
          id = (int)SECore.RANDOM (2.0f);
          
            switch (id)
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
                oldlabel.SetCaption(JungleJackpot * 0.25f * currentRound);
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
		
		ShellGameDialog = (CSETileDialog)SECore.CREATE_GAME_WINDOW ("ShellGameDialog",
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
        for (i = 0; i < 6; i++)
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
            	i = 6 - stopped;   // last reel
            else
            	i = 6 - stopped - 1;
            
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
            float prob = (float)(100.0f * (need - j)) / i;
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
	
}
