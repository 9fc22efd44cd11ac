package com.zalravik.MonkeyMoney2;

import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEReelSet.PaylineOrder;
import java.util.Vector;

public class SlotsGame {
    CSEReelSet reelSet = null;
    int CurrentPlayerID = 0;
    /**
     * There is one entry per player index. Every entry starts at 5, which selects the 25
     * five-position lines.
     */
    int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
    boolean FeatureActive = false;

    Vector<Integer> validPaylines;
    int currentPayline;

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
}
