/*
 * Keeps four progressive jackpot amounts and a high-score response dialog for the slots game. A
 * self-rescheduling global event runs UpdateData, which asks the DataEvent set by SetDataRetriever
 * for the current game state. When offline it hands off to ParseOfflineInfo, which grows the
 * jackpots with each bet and may draw a win; server replies in the JWIN or JUPDATE form are
 * applied by ParseInfo. Both paths then run every registered update event, so listeners can read
 * the amounts, JackpotAwarded and MessageText. SendScoreData builds the signed score query and
 * blocks further posts until ParseHSData or ParseHSFail builds the dialog and clears the flag.
 */
package com.zalravik.MonkeyMoney2;

import static com.zalravik.SpinEngine.CSEFont.Text_AlignCenter;
import static com.zalravik.SpinEngine.CSEFont.Text_AlignLeft;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEFont.TextAlignment;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECore.CSEEvent;
import com.zalravik.SpinEngine.SECore.DataEvent;
import com.zalravik.SpinEngine.SECore.DataEventInfo;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;

import java.security.MessageDigest;
import java.util.Vector;

public class JackpotWeb {
	private static String baseURL;
	private static final String BASE_URL = "https://jackpot.example/online/jquest-m2.php?GRC=";
	private static final String SCORE_BASE_URL = "https://jackpot.example/online/r-addhighscore5f.php?GRC=";
	private static final String S_S = "SCORE_SALT_PLACEHOLDER";

	private static final String G_S = "GAME_SALT_PLACEHOLDER";
	private static final String G_T = "&GT=6200550";
	private static final String G_TN= "&GT=62";

	public static SlotsGame m = null;
	
	/**
	 * Win thresholds indexed by jackpot number, tested from index 4 down, so a smaller draw
	 * selects a higher jackpot; index 0 is negative, which keeps jackpot 0 out of reach for
	 * non-negative draws.
	 */
	private static float[] maxiCashOdds = {-1.0f, 500.0f, 100.0f, 10.0f, 5.0f};
	private static float J1INC = 0.0007355f; // lowest jackpot, begins at 1k
	private static float J2INC = 0.0005755f; // 2nd lowest jackpot, begins at 10k
	private static float J3INC = 0.0004395f; // 3rd lowest jackpot, begins at 25k
	private static float J4INC = 0.0002255f; // highest jackpot, begins at 100k

	/**
	 * Upper bound for the random draw; with thresholds 5, 10, 100 and 500, only draws below 500
	 * award any jackpot.
	 */
	private static float JACKPOT_TRIGGER_ODDS = 110000.0f;
	
	/**
	 * Token sent with each score; newGameToken holds a larger value offered by a 'T' reply until
	 * ClearScores adopts it.
	 */
	private static int gameToken = 1;
	private static int newGameToken = 1;

	private static int pollTime = 2000;
	private static float jp1 = 0.0f;
	private static float jp2 = 0.0f;
	private static float jp3 = 0.0f;
	private static float jp4 = 0.0f;
	
	/**
	 * Locally grown offline amounts; their starting values match the reset values used after an
	 * offline win.
	 */
	private static float offlinejp1=1000.0f;
	private static float offlinejp2=10000.0f;
	private static float offlinejp3=25000.0f;
	private static float offlinejp4=100000.0f;
	
	/**
	 * -1 means no jackpot pending; otherwise the jackpot number stays here until JackpotProcessed
	 * clears it, and UpdateData keeps rescheduling itself without polling while it is set.
	 */
	private static int awardJackpot = -1;
	private static DataEvent dataRetriever = null;
	private static Vector<CSEEvent> updateEvents = new Vector<CSEEvent>();
	/**
	 * True while a score post awaits its reply; CanPostScore reports the inverse.
	 */
	private static boolean scoreCom;
	
	private static CSEEvent onHSResponse = null;

	public static class ParseOfflineInfo extends CSEEvent {
		public void Process() {
			mParseOfflineInfo();
		}
	}
	
	public static void InitWebCode(String regoCode) {
		// Starts the poll loop; each UpdateData run must schedule the next one, or polling stops.
		SECore.RegisterGlobalEvent(new CSEEvent() { public void Process() { UpdateData(); } }, pollTime, false, true);
	}
	
	public static void CleanWebCode() {
	}
	
	public static void SetDataRetriever(DataEvent newEvent) {
		dataRetriever = newEvent;
	}
	
	/**
	 * Adds a listener once, comparing by identity, so registering the same object twice has no
	 * effect.
	 */
	public static void RegisterUpdateEvent(CSEEvent newEvent) {
		if (newEvent == null)
			return;
		
		for (int i = 0; i < updateEvents.size(); i++) {
			if (updateEvents.get(i) == newEvent)
				return;
		}
		
		updateEvents.add(newEvent);
	}
	
	/**
	 * Removes only the first identity match; null or unknown events are ignored.
	 */
	public static void UnregisterUpdateEvent(CSEEvent newEvent) {
		if (newEvent == null)
			return;
		
		for (int i = 0; i < updateEvents.size(); i++) {
			if (updateEvents.get(i) == newEvent) {
				updateEvents.remove(i);
				return;
			}
		}
	}
	
	public static void ClearUpdateEvents() {
		updateEvents.clear();
	}
	
	/**
	 * Polls once; with no retriever set it schedules nothing, which ends the poll loop.
	 */
	public static void UpdateData() {
		if (dataRetriever != null) {
			DataEventInfo info = new DataEventInfo();
			dataRetriever.Process(info);
			// When polling is not allowed or an award is still pending, it only retries after
			// pollTime; a pollable online state schedules nothing here.
			if (!info.canPoll || awardJackpot >= 0) {
				SECore.RegisterGlobalEvent(new CSEEvent() { public void Process() { UpdateData(); } }, pollTime, false, true);
			}
			else {
				if (!info.online) {
					//do offline jackpot detection here; the shared instance lets it be unregistered later
					SECore.RegisterGlobalEvent(new SECore.FncPointer<ParseOfflineInfo>() {}.GetInstance(), SECore.FRAME_DELAY, true, true);
				}
			}
		}
	}
	
	/**
	 * Runs repeatedly while registered; compares the retriever's gamesPlayed with oldSpins to
	 * detect a new spin since the last run.
	 */
	public static void mParseOfflineInfo() {
		if (dataRetriever != null) {
			DataEventInfo info = new DataEventInfo();
			dataRetriever.Process(info);
			
			// No new spin, or the first run with oldSpins at 0: publish the current offline
			// amounts and record the spin count as a baseline.
			if(info.canPoll && (oldSpins==0 || info.gamesPlayed==oldSpins)){
				jp1=offlinejp1;
				jp2=offlinejp2;
				jp3=offlinejp3;
				jp4=offlinejp4;
				oldSpins=info.gamesPlayed;
				for (int i = 0; i < updateEvents.size(); i++) {
					updateEvents.get(i).Process();
				}
				
				return;
			}else if(info.gamesPlayed > oldSpins && info.canPoll == true && awardJackpot < 0){
				
				SECore.UnregisterGlobalEvent(new SECore.FncPointer<ParseOfflineInfo>() {}.GetInstance());
				pollTime = 5000;
				
				// Example: a draw of 42 fails the index 4 test (below 5) and the index 3 test
				// (below 10), then passes the index 2 test (below 100), so jackpot 2 is awarded.
				float outcome = SECore.RANDOM(JACKPOT_TRIGGER_ODDS);
				awardJackpot = -1;
				for(int i=4; i >=0; i--){
					if(outcome < maxiCashOdds[i]){
						awardJackpot=i;
						break;
					}
				}
				// Each jackpot grows in proportion to the bet change; for a betDelta of 1.0 this
				// is 100, adding 0.07355 to jackpot 1 and 0.02255 to jackpot 4.
				float betDelta = info.betDelta * 100.0f;
				
				offlinejp1 += J1INC * betDelta;
				offlinejp2 += J2INC * betDelta;
				offlinejp3 += J3INC * betDelta;
				offlinejp4 += J4INC * betDelta;
				
				// The published amounts are copied before the reset below, so listeners see the
				// amount that was won.
				jp1=offlinejp1;
				jp2=offlinejp2;
				jp3=offlinejp3;
				jp4=offlinejp4;
				oldSpins=info.gamesPlayed;
				
				SECore.RegisterGlobalEvent(new CSEEvent() { public void Process() { UpdateData(); } }, SECore.FRAME_DELAY, false, true);
				// Only the awarded jackpot falls back to its starting value; the others keep
				// growing.
				if(awardJackpot >0)
					switch(awardJackpot){
					case 1:
						offlinejp1=1000.0f;
						break;
					case 2:
						offlinejp2=10000.0f;
						break;
					case 3:
						offlinejp3=25000.0f;
						break;
					case 4:
						offlinejp4=100000.0f;
						break;
				
					}
				
				for (int i = 0; i < updateEvents.size(); i++) {
					updateEvents.get(i).Process();
				}
				return;
			}
			
		}
	}
	
  private static int oldSpins;
	
/**
 * A failed request only retries after pollTime, leaving all amounts unchanged.
 */
public static void ParseFail(long reqID, String content, int length) {
	SECore.RegisterGlobalEvent(new CSEEvent() { public void Process() { UpdateData(); } }, pollTime, false, true);
}

/**
 * Replies are split on '*'. "JWIN<amount>*<n>" sets jackpot n to the amount and marks it awarded;
 * "JUPDATE*j1*j2*j3*j4*poll*a$b*c" replaces all four amounts and the poll interval. Other flags
 * change nothing, though the reply still reschedules polling and notifies listeners. Fields must
 * be present and numeric, since parsing errors are thrown before the reschedule.
 */
public static void ParseInfo(long reqID, String content, int length) {
	String[] parts = content.split("\\*");
	String flag = parts[0];

	if (flag.startsWith("JWIN")) {
		String amount = flag.substring(4);
		// An index outside 1 to 4 still marks an award but updates no amount.
		awardJackpot = Integer.parseInt(parts[1]);
		switch(awardJackpot) {
			case 1: jp1 = Float.parseFloat(amount); break;
			case 2: jp2 = Float.parseFloat(amount); break;
			case 3: jp3 = Float.parseFloat(amount); break;
			case 4: jp4 = Float.parseFloat(amount); break;
		}
	} else if (flag.equals("JUPDATE")) {
		jp1 = Float.parseFloat(parts[1]);
		jp2 = Float.parseFloat(parts[2]);
		jp3 = Float.parseFloat(parts[3]);
		jp4 = Float.parseFloat(parts[4]);
		pollTime = Integer.parseInt(parts[5]);
		String[] info = parts[6].split("\\$");
		// Rebuilds the message with '*' before and after the '$'-split part; for example parts[6]
		// "a$b" and parts[7] "c" give "a*$b*c".
		updateText = info[0] + "*$" + info[1] + "*" + parts[7];
	}
	
	SECore.RegisterGlobalEvent(new CSEEvent() { public void Process() { UpdateData(); } }, pollTime, false, true);
	for (int i = 0; i < updateEvents.size(); i++) {
		updateEvents.get(i).Process();
	}
}

public static float Jackpot1Amount() {
	
	return jp1;
}

public static float Jackpot2Amount() {
	return jp2;
}

public static float Jackpot3Amount() {
	return jp3;
}

public static float Jackpot4Amount() {
	return jp4;
}

public static int JackpotAwarded() {
	return awardJackpot;
}

public static void JackpotProcessed() {
	awardJackpot = -1;
}

public static String MessageText() {
	return updateText;
}

public static int PollTime() {
	return pollTime;
}

private static String updateText;
private static CSEImage responseBack;
private static CSEDialog responseDialog;
private static CSEFont responseFont;
private static boolean drawConfetti;

/**
 * Called when the background finishes growing; the text layer was left nearly transparent so it
 * can fade in on top.
 */
public static void ShowResponseText() {
	if (drawConfetti)
		SlotsGame.TriggerConfettiEffect(responseDialog.GetParent());
	
	responseBack.BringToFront();
	responseDialog.BringToFront();
	responseDialog.FadeIn();
}

public static void ReleaseResponseDialog() {
	SECore.DestroyGameWindow(responseDialog.GetParent());
}

/**
 * Fades the text out and shrinks the background back to its start rectangle, then destroys the
 * whole modal window when that scaling ends.
 */
public static void HideResponseDialog() {
	SESound.PlaySoundFX("sounds/buttonpress.ogg");
	((CSEDialog)responseDialog.GetParent()).FadeBackground(0.5f, 1.0f);
	responseDialog.SetFadeSpeed(0.2f);
	responseDialog.FadeOut();
	responseBack.SetScaling(new TRect(92, 128, 607, 344), new TRect(370, 283, 60, 34), 15.0f);
	responseBack.SetOnTransformationEnd(new CSEEvent() { public void Process() { ReleaseResponseDialog(); } });
}

/**
 * Accepts the token offered by a 'T' reply before clearing scores, so later posts carry the new
 * token.
 */
public static void ClearScores() {
	gameToken = newGameToken;
	m.ClearHighscores();
	HideResponseDialog();
}

public static void SetGameToken(int value) {
	gameToken = value;
}

public static int GetGameToken() {
	return gameToken;
}

/**
 * Builds a full-screen modal window in which a small image grows into the dialog frame, then
 * ShowResponseText runs. responseDialog covers exactly the grown frame, and each call replaces the
 * shared responseBack and responseDialog. Config 0 gives one close button; config 1 places close
 * and clear buttons side by side.
 */
public static void CreateResponseDialog(int buttonConfig) {
	CSEDialog dialog = new CSEDialog(false);
	SECore.AdoptChild(dialog);
	dialog.SetBounds(0, 0, 800, 600);
	dialog.SetModal(true);
	dialog.FadeBackground();
	
	responseBack = new CSEImage(CSETexture.Get("graphics/newhsdialog.png"));
	responseBack.SetBounds(370, 283, 60, 34);
	responseBack.SetScaling(new TRect(370, 283, 60, 34), new TRect(92, 128, 607, 344), 15.0f);
	responseBack.SetOnTransformationEnd(new CSEEvent() { public void Process() { ShowResponseText(); } });
	dialog.AdoptChild(responseBack);
	
	responseDialog = new CSEDialog();
	responseDialog.SetBounds(92, 128, 607, 344);
	dialog.AdoptChild(responseDialog);
	
	switch(buttonConfig) {
	case 0:
		CSEButton closeButton = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
		closeButton.SetBounds(245, 264, 122, 44);
		closeButton.GetImageSet().SetPatternHeight(25.0f);
		closeButton.SetNormalID(0);
		closeButton.SetMouseoverID(0);
		closeButton.SetMousedownID(1);
		closeButton.SetDisabledID(2);
		closeButton.SetonClick(new CSEEvent() { public void Process() { HideResponseDialog(); } });
		responseDialog.AdoptChild(closeButton);
		break;
	case 1:
		closeButton = new CSEButton(CSETexture.Get("graphics/button-closeoptions.png"));
		closeButton.SetBounds(179, 260, 122, 44);
		closeButton.GetImageSet().SetPatternHeight(25.0f);
		closeButton.SetNormalID(0);
		closeButton.SetMouseoverID(0);
		closeButton.SetMousedownID(1);
		closeButton.SetDisabledID(2);
		closeButton.SetonClick(new CSEEvent() { public void Process() { HideResponseDialog(); } });
		responseDialog.AdoptChild(closeButton);
		
		CSEButton clearButton = new CSEButton(CSETexture.Get("graphics/monkeno-button-clear.png"));
		clearButton.SetBounds(321, 260, 122, 44);
		clearButton.GetImageSet().SetPatternHeight(25.0f);
		clearButton.SetNormalID(0);
		clearButton.SetMouseoverID(0);
		clearButton.SetMousedownID(1);
		clearButton.SetDisabledID(2);
		clearButton.SetonClick(new CSEEvent() { public void Process() { ClearScores(); } });
		responseDialog.AdoptChild(clearButton);
		break;
	}
	
	
}

	/**
	 * Shows a fixed failure message and releases the score lock so another post is allowed.
	 */
	public static void ParseHSFail(long reqID, String content, int length) {
	  CreateResponseDialog(0);
	  
	  CSELabel info = new CSELabel();
	  info.SetFont(responseFont, 24);
	  info.SetBounds(0, 0, 607, 264);
	  info.SetAlignment(TextAlignment.kHAlignCenter.getValue() | TextAlignment.kVAlignCenter.getValue());
	  responseDialog.AdoptChild(info);
	  info.SetCaption("Connection failed, please try again later");
	  // Starting almost transparent lets the FadeIn in ShowResponseText reveal the text after the
	  // frame animation.
	  responseDialog.SetAlpha(0.001f);
	  
	  scoreCom = false;
	  
	  if (onHSResponse != null)
	  	onHSResponse.Process();
	}
	
	public static void ParseHSData(long reqID, String data, int length) {
	    drawConfetti = false;
	    CSELabel info;
		
	    // The second character of the reply selects its kind; fields after it are '*'-separated.
	    int id = data.charAt(1);
	    switch(id) {
	    case 'M':
	    	CreateResponseDialog(0);
	    	
	    	info = new CSELabel();
	    	info.SetFont(responseFont, 24);
	    	info.SetBounds(0, 0, 607, 264);
	    	info.SetAlignment(TextAlignment.kHAlignCenter.getValue() | TextAlignment.kVAlignCenter.getValue());
	    	responseDialog.AdoptChild(info);
	    	info.SetCaption(data.substring(3));
	    	responseDialog.SetAlpha(0.001f);
	    	
	    	break;
	    case 'T':
	    	SESound.PlaySoundFX("sounds/rejected.ogg");
	    	
	    	String[] parts = data.split("\\*");
	    	
	    	newGameToken = Integer.parseInt(parts[2]);
	    	// A larger token from the server offers the Clear button; otherwise only Close is
	    	// shown.
	    	if (newGameToken > gameToken)
	    		CreateResponseDialog(1);
	    	else
	    		CreateResponseDialog(0);
	    	
	    	info = new CSELabel();
	    	info.SetFont(responseFont, 24);
	    	info.SetBounds(0, 0, 607, 264);
	    	info.SetAlignment(TextAlignment.kHAlignCenter.getValue() | TextAlignment.kVAlignCenter.getValue());
	    	responseDialog.AdoptChild(info);
	    	info.SetCaption(parts[3]);
	    	responseDialog.SetAlpha(0.001f);
	    	
	    	break;
	    case 'X':
	    	SESound.PlaySoundFX("sounds/accepted.ogg");
	    	CreateResponseDialog(0);
	    	parts = data.split("\\*");
	    	
	    	int placeID = Integer.parseInt(parts[2]);
	    	// Places 1 to 4 get a ribbon image named by the place; confetti is shown only for
	    	// first place.
	    	if (placeID <= 4) {
	    		//ribbon
	    		CSEImage ribbon = new CSEImage(CSETexture.Get("graphics/score" + placeID + ".png"));
	    		ribbon.SetBounds(36, 83, 80, 134);
	    		responseDialog.AdoptChild(ribbon);
	    		
	    		drawConfetti = (placeID == 1);
	    	}
	    	
	    	String name = CSEAchievements.GetExcitementWord();
	    	// Drops the last character of the excitement word and appends the player name from
	    	// parts[3] plus "!".
	    	name = name.substring(0, name.length() - 1) + " " + parts[3] + "!";
	    	
	    	CSELabel title = new CSELabel();
	    	title.SetFont(responseFont, 32);
	    	title.SetBounds(24, 16, 559, 45);
	    	title.SetAlignment(Text_AlignCenter);
	    	title.SetCaption(name);
	    	title.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
	    	responseDialog.AdoptChild(title);
	    	
	    	info = new CSELabel();
	    	info.SetFont(responseFont, 20);
	    	info.SetBounds(122, 83, 404, 111);
	    	info.SetAlignment(Text_AlignLeft);
	    	info.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
	    	info.SetCaption("Your win:\n\nScore ranking:\n\nGlobal highest score for game:");
	    	responseDialog.AdoptChild(info);
	    	
	    	// Sets the shared font to size 20 before measuring, so the widths below match the
	    	// labels drawn at that size.
	    	responseFont.SetFontSize(20);
	    	responseFont.SetAlignment(Text_AlignLeft);
	    	
	    	CSELabel score;
	    	score = new CSELabel();
	    	score.SetFont(responseFont, 20);
	    	// Each value starts just after its caption's measured width, on rows 40 apart that
	    	// line up with the blank lines in the caption text.
	    	score.SetBounds(125 + responseFont.GetTextWidth("Your win:"), 83, 404, 111);
	    	score.SetAlignment(Text_AlignLeft);
	    	score.SetCaption(parts[4]);
	    	responseDialog.AdoptChild(score);
	    	
	    	score = new CSELabel();
	    	score.SetFont(responseFont, 20);
	    	score.SetBounds(125 + responseFont.GetTextWidth("Score ranking:"), 123, 404, 111);
	    	score.SetAlignment(Text_AlignLeft);
	    	score.SetCaption(parts[2]);
	    	responseDialog.AdoptChild(score);
	    	
	    	score = new CSELabel();
	    	score.SetFont(responseFont, 20);
	    	score.SetBounds(125 + responseFont.GetTextWidth("Global highest score for game:"), 163, 404, 111);
	    	score.SetAlignment(Text_AlignLeft);
	    	score.SetCaption(parts[5]);
	    	responseDialog.AdoptChild(score);
	    	
	    	info = new CSELabel();
	    	info.SetFont(responseFont, 20);
	    	info.SetBounds(24, 214, 559, 45);
	    	info.SetAlignment(TextAlignment.kHAlignCenter.getValue() | TextAlignment.kVAlignCenter.getValue());
	    	info.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
	    	info.SetCaption(parts[6]);
	    	responseDialog.AdoptChild(info);
	    	
	    	responseDialog.SetAlpha(0.001f);
	    	break;
	    case 'Y':
	    	SESound.PlaySoundFX("sounds/rejected.ogg");
	    	
	    	parts = data.split("\\*");
	    	CreateResponseDialog(0);
	    	
	    	name = "Sorry " + parts[2] + "!";
	    	title = new CSELabel();
	    	title.SetFont(responseFont, 32);
	    	title.SetBounds(24, 30, 559, 45);
	    	title.SetAlignment(Text_AlignCenter);
	    	title.SetCaption(name);
	    	title.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
	    	responseDialog.AdoptChild(title);
	    	
	    	// The rejection text is one string-table entry holding variants separated by
	    	// "<reject>"; one is chosen at random and given the score and name.
	    	String texts = TPlatform.GetInstance().GetStringTable().GetString("score_rejected");
	    	String[] items = texts.split("<reject>");
	    	String text = items[(int)SECore.RANDOM(items.length)];
	    	
	    	text = text.replace("<score>", parts[3]);
	    	text = text.replace("<name>", parts[2]);
	    	
	    	info = new CSELabel();
	    	info.SetFont(responseFont, 20);
	    	info.SetBounds(82, 104, 451, 110);
	    	info.SetAlignment(Text_AlignLeft);
	    	info.SetColor(1.0f, 1.0f, 1.0f, 0.0f);
	    	info.SetCaption(text);
	    	responseDialog.AdoptChild(info);
	    	responseDialog.SetAlpha(0.001f);
	    	break;
	    default:
	    	CreateResponseDialog(0);
	    	
	    	info = new CSELabel();
	    	info.SetFont(responseFont, 24);
	    	info.SetBounds(0, 0, 607, 264);
	    	info.SetAlignment(TextAlignment.kHAlignCenter.getValue() | TextAlignment.kVAlignCenter.getValue());
	    	responseDialog.AdoptChild(info);
	    	info.SetCaption("Connection failed, please try again later");
	    	responseDialog.SetAlpha(0.001f);
	    	break;
	    }
	    
	    scoreCom = false;
	    
	    if (onHSResponse != null)
	    	onHSResponse.Process();
	}

/**
 * Stores the callback for the reply, then builds the query. The checksum is the lowercase hex MD5
 * of regCode, score, game count and the salt; if hashing throws, the text "checksumfailed" is
 * kept. Achievements become one '1' or '0' per achievement in index order. The local m hides the
 * static field m.
 */
public static void SendScoreData(String regCode, float score, int games, int reelCount, int reelsCode, float scoreBet, int pin, CSEEvent onResponse) {
 	    onHSResponse = onResponse;

 	    String url = SCORE_BASE_URL + regCode;
	    String s = String.valueOf(score);
	    String gp = String.valueOf(games);
	    String m = regCode + s + gp + S_S;
	    String sc = "checksumfailed";
	    try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(m.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
				hex.append(String.format("%02x", b));
			sc = hex.toString();
		} catch (Exception ex) { 
			
		};

	    String rc = String.valueOf(reelCount);
	    String gv = ItemSize.GAME_VERSION;
	    // reelsCode 7 selects the longer game-type value; any other value selects the shorter one.
	    String gt = reelsCode == 7 ? G_T : G_TN;
	    String bet = String.valueOf(scoreBet);
	    String ac = "";
	    
	    for (int i = 0; i < CSEAchievements.GetAchievementCount(); i++)
	    	ac += (CSEAchievements.GetAchievementState(i) ? "1" : "0");
	 
	    String sp = String.valueOf(pin);
	    String tv = String.valueOf(gameToken);

    url += "&SC=" + sc;
    url += "&S=" + s;
    url += "&RC=" + rc;
    url += "&GV=" + gv;
    url += "&H=-1&GC=-1&N=-1";
    url += "&SP=" + sp;
    url += "&GT=" + gt;
    url += "&BET=" + bet;
    url += "&GP=" + gp;
    url += "&AC=" + ac;
    url += "&TV=" + tv;

	    // Blocks CanPostScore until ParseHSData or ParseHSFail clears the flag.
	    scoreCom = true;
}

public static boolean CanPostScore() {
	return !scoreCom;
}

public static void SetResponseFont(CSEFont font) {
	responseFont = font;
}

}
