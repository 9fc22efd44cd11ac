package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEReelSet.PaylineOrder;
import java.util.Vector;

/**
 * Holds each player's reel count and the reel set that PaylineUpdater50 registers payline
 * definitions on.
 */
public class SlotsGame {
    CSEReelSet reelSet = null;
    int CurrentPlayerID = 0;
    /**
     * One reel count per player slot, indexed by CurrentPlayerID, so valid IDs are 0 to 9. All ten
     * start at 5, which selects the fifty five-position lines.
     */
    int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    boolean FeatureActive = false;
    Vector<Integer> validPaylines;
    /**
     * Index into the payline sequence. PaylineUpdater50 sets it back to 0 each time it runs.
     */
    int currentPayline;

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
}
