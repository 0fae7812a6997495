/*
 * Runs a MIDlet game shell that loads saved state from a record store and image resources when
 * constructed, then switches screens through navigate, which maps numeric screen ids to a splash,
 * a reused menu list, a reused text screen or the game canvas. Menu ids nest: commandAction turns
 * the current screenId and the selected list index into a child id, and Back or Ok divides by ten
 * to reach the parent. buildMenu refills the single MenuCanvas for a menu id before navigate shows
 * it. Sound uses nine lazily created MIDI players, and starting one closes the other eight. The
 * SaveData object is shared with the game canvas, and save is called on it again in destroyApp.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Badhadaud extends MIDlet implements CommandListener 
{
    public Display display;
    public RunnerCanvas gameScreen;
    SplashCanvas splashScreen;
    private ScoresCanvas textForm;
    private SaveData gameState;
    private MenuCanvas menuList;
    private Player welcomePlayer=null;
    private Player levelPlayer=null;
    private Player congratsPlayer=null;
    private Player shootPlayer=null;
    private Player fallPlayer=null;
    private Player springPlayer=null;
    private Player crowdPlayer=null;
    private Player bombPlayer=null;
    private Player jumpPlayer=null;
    /**
     * Id of the screen last shown by navigate; commandAction builds child ids as screenId*10+index
     * and parent ids as screenId/10, and the option cases 1400 to 1411 set it back to 14.
     */
    private int screenId;
    Image frontImage,menuBackground,leftArrowImage,rightArrowImage;
    Image buttonImage=null,selectButtonImage=null;
    Image strip1Image=null;
    Image strip2Image=null;
    Image strip3Image=null;
    Image runningStrip=null;
    private Image fontImage=null;
    private Command okCommand=new Command("Ok",Command.OK,0);
    private Command backCommand=new Command("Back",Command.EXIT,1);
    private Command exitCommand=new Command("Exit",Command.EXIT,2);
    /**
     * Label-less OK command added to the main menu and never removed, so it stays on each submenu
     * and, like List.SELECT_COMMAND, triggers a selection in commandAction.
     */
    private Command selectCommand=new Command("",Command.OK,0);
    /**
     * Label-less EXIT command on the text screen; commandAction has no branch that matches it, so
     * only okCommand leads back from there.
     */
    private Command blankBackCommand=new Command("",Command.EXIT,1);

    /**
     * Loads the saved state and the images and builds the canvases. The splash is shown later, by
     * startApp.
     */
    public Badhadaud() {
        display=Display.getDisplay(this);
        // load the game data
        gameState=new SaveData();
        // Any exception here, from opening the store or from a record that does not parse, is
        // swallowed: fields already read keep their loaded values and the rest keep the values
        // they had before.
        try {
            RecordStore store=RecordStore.openRecordStore("Badhadaud",true);
            // Records are read by id 1 to 36, so a store with fewer than 36 records is treated as
            // holding no save.
            if(store.getNumRecords()<36) {
                // no complete save yet: start with defaults and write them
                store.closeRecordStore();
                gameState.resetGame();
                gameState.resumable=false;
                gameState.soundOff=false;
                gameState.vibrationOff=false;
                gameState.save();
            } else {
                // Flags are one-byte records where 1 means true; numbers are stored as decimal
                // text and parsed back, e.g. the bytes '1','2','0' give 120.
                gameState.soundOff=store.getRecord(1)[0]==1;
                gameState.vibrationOff=store.getRecord(2)[0]==1;
                gameState.seconds=Integer.parseInt(new String(store.getRecord(3)));
                gameState.resumable=store.getRecord(4)[0]==1;
                gameState.level=Integer.parseInt(new String(store.getRecord(5)));
                gameState.round=Integer.parseInt(new String(store.getRecord(6)));
                gameState.count=Integer.parseInt(new String(store.getRecord(7)));
                gameState.runStripX=Integer.parseInt(new String(store.getRecord(8)));
                gameState.runStripY=Integer.parseInt(new String(store.getRecord(9)));
                gameState.runFrame=Integer.parseInt(new String(store.getRecord(10)));
                gameState.frameDelay=Integer.parseInt(new String(store.getRecord(11)));
                gameState.jumping=store.getRecord(12)[0]==1;
                gameState.nearestObstacle=Integer.parseInt(new String(store.getRecord(13)));
                gameState.obstacleHit=store.getRecord(14)[0]==1;
                gameState.mode=Byte.parseByte(new String(store.getRecord(15)));
                gameState.stage=Integer.parseInt(new String(store.getRecord(16)));
                gameState.newRecord=store.getRecord(17)[0]==1;
                // Array records are decoded by SaveData.readIntArray from the store, the length
                // the array in gameState already has, and the record id.
                gameState.recordTimes=SaveData.readIntArray(store,gameState.recordTimes.length,18);
                gameState.obstacleXs=SaveData.readIntArray(store,gameState.obstacleXs.length,19);
                gameState.obstacleKinds=SaveData.readIntArray(store,gameState.obstacleKinds.length,20);
                gameState.obstaclesShown=Integer.parseInt(new String(store.getRecord(21)));
                gameState.selection=Byte.parseByte(new String(store.getRecord(22)));
                // Names are the raw record bytes decoded with the platform default encoding.
                gameState.playerNames[0]=new String(store.getRecord(23));
                gameState.playerNames[1]=new String(store.getRecord(24));
                gameState.playerNames[2]=new String(store.getRecord(25));
                gameState.playerNames[3]=new String(store.getRecord(26));
                gameState.playerNames[4]=new String(store.getRecord(27));
                gameState.attempts=Integer.parseInt(new String(store.getRecord(28)));
                gameState.milestoneX=Integer.parseInt(new String(store.getRecord(29)));
                gameState.combo=Integer.parseInt(new String(store.getRecord(30)));
                gameState.maxCombo=Integer.parseInt(new String(store.getRecord(31)));
                gameState.bonusScore=Integer.parseInt(new String(store.getRecord(32)));
                gameState.misses=Integer.parseInt(new String(store.getRecord(33)));
                gameState.hintsOn=store.getRecord(34)[0]==1;
                gameState.penalty=Integer.parseInt(new String(store.getRecord(35)));
                gameState.timeLimit=Integer.parseInt(new String(store.getRecord(36)));
                store.closeRecordStore();
            }
        } catch(Exception e) {}

        // load all the images
        try {
            frontImage=Image.createImage("/front.jpg");
            menuBackground=Image.createImage("/menuback.png");
            buttonImage=Image.createImage("/bt.png");
            selectButtonImage=Image.createImage("/selectbutton.png");
            leftArrowImage=Image.createImage("/leftarrow.png");
            rightArrowImage=Image.createImage("/rightarrow.png");
            runningStrip=Image.createImage("/running_strip.png");
            strip1Image=Image.createImage("/strip1.png");
            strip2Image=Image.createImage("/strip2.png");
            strip3Image=Image.createImage("/strip3.png");
            fontImage=Image.createImage("/txt.png");
            Image.createImage("/dataform.png");
            Image.createImage("/selectbutton.png");
            Image.createImage("/exitbutton.png");
        } catch(Exception e) {}

        // create the canvases
        splashScreen=new SplashCanvas(this);
        // If the game canvas constructor throws, gameScreen stays null.
        try {
            gameScreen = new RunnerCanvas(this,gameState);
        } catch(Exception e) {}
        // One MenuCanvas serves every menu; buildMenu replaces its title and items for each menu
        // id.
        menuList=new MenuCanvas(this,"Menu",null,null);
        menuList.setCommandListener(this);
        // One ScoresCanvas serves every text page; navigate sets its title and wraps new text into
        // it each time.
        textForm = new ScoresCanvas(this,"");
        textForm.setCommandListener(this);
        textForm.addCommand(okCommand);
        textForm.addCommand(blankBackCommand);
    }

    public void showMenu() {
        // Id 1 is the main menu, which buildMenu fills and navigate shows with the first item
        // selected.
        navigate(1);
    }

    private static Image loadImage(String path) {
        try {
            // Returns null instead of throwing when the resource is missing or cannot be decoded.
            return Image.createImage(path);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Draws text from the font strip, one 10 by 14 frame per character: letters from 'A' take
     * frames 0 upward and digits take frames 26 to 35, e.g. "HI 7" draws frames 7, 8, nothing,
     * then 33.
     */
    public void drawText(Graphics gcf,String text,int x,int y) {
        for(int i=0;i<text.length();i++) {
            if(text.charAt(i) >= 'A')
                drawFrame(gcf,fontImage,10,14,x,y,text.charAt(i)- 'A',false);
            else if(text.charAt(i)>='0')
                drawFrame(gcf,fontImage,10,14,x,y,text.charAt(i)-'0'+26,false);
            // Each character slot is 10 pixels wide; characters below '0', such as a space, draw
            // nothing but still advance x.
            x=x+10;
        }
    }

    public void drawFrame(Graphics gcf,Image src,int w,int h,int x,int y,int f,boolean flip) {
        // Shows frame f of a horizontal strip by clipping to the frame box (two extra rows tall)
        // and drawing the strip shifted left by f*w; e.g. f=3, w=10 draws the strip at x-30, so
        // its pixels 30 to 39 land at x to x+9.
        gcf.setClip(x,y,w,h+2);
        gcf.drawImage(src,x-f*w,y,Graphics.LEFT|Graphics.TOP);
        // The clip is reset to a fixed 240 by 320 area, not to the canvas size.
        gcf.setClip(0, 0, 240, 320);
    }

    /**
     * Plays one of nine MIDI tracks, numbered 1 to 9. Nothing plays when soundOff is true, which is
     * the state the sound OFF entry sets, or when loop is false.
     */
    public void playSound(int num,boolean loop) {
        // Exceptions, such as a missing resource or a failed start, are dropped and no sound
        // plays.
        try {
            if(gameState.soundOff || !loop)
                return;
            // Each case first closes the eight other players, so after a call only the chosen
            // player stays open; its Player is built from the MIDI resource on first use and
            // reused while it stays open. A num outside 1 to 9 matches no case.
            switch(num) {
            case 1:
                stopPlayer(2); stopPlayer(3); stopPlayer(4); stopPlayer(5); stopPlayer(6); stopPlayer(7); stopPlayer(8); stopPlayer(9);
                if(welcomePlayer==null)
                    welcomePlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/welcome.mid")),"audio/midi");
                welcomePlayer.start(); break; 
            case 2:
                stopPlayer(1); stopPlayer(3); stopPlayer(4); stopPlayer(5); stopPlayer(6); stopPlayer(7); stopPlayer(8); stopPlayer(9);
                if(levelPlayer==null)
                    levelPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/level.mid")),"audio/midi");
                levelPlayer.start(); break;
            case 3:
                stopPlayer(2); stopPlayer(1); stopPlayer(4); stopPlayer(5); stopPlayer(6); stopPlayer(7); stopPlayer(8); stopPlayer(9);
                if(congratsPlayer==null)
                   congratsPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/congrats.mid")),"audio/midi");
                congratsPlayer.start(); break;
            case 4:
                stopPlayer(2); stopPlayer(3); stopPlayer(1); stopPlayer(5); stopPlayer(6); stopPlayer(7); stopPlayer(8); stopPlayer(9);
                if(shootPlayer==null)
                    shootPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/shoot.mid")),"audio/midi");
                shootPlayer.start(); break;
            case 5:
                stopPlayer(2); stopPlayer(3); stopPlayer(4); stopPlayer(1); stopPlayer(6); stopPlayer(7); stopPlayer(8); stopPlayer(9);
                if(fallPlayer==null)
                    fallPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/fall.mid")),"audio/midi");
                fallPlayer.start(); break;
            case 6:
                stopPlayer(2); stopPlayer(3); stopPlayer(4); stopPlayer(5); stopPlayer(1); stopPlayer(7); stopPlayer(8); stopPlayer(9);
                if(springPlayer==null)
                    springPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/spring.mid")),"audio/midi");
                springPlayer.start(); break;
            case 7:
                stopPlayer(2); stopPlayer(3); stopPlayer(4); stopPlayer(5); stopPlayer(6); stopPlayer(1); stopPlayer(8); stopPlayer(9);
                if(crowdPlayer==null)
                    crowdPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/crowd.mid")),"audio/midi");
                crowdPlayer.start(); break;
            case 8:
                stopPlayer(2); stopPlayer(3); stopPlayer(4); stopPlayer(5); stopPlayer(6); stopPlayer(7); stopPlayer(1); stopPlayer(9);
                if(bombPlayer==null)
                    bombPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/bomblast.mid")),"audio/midi");
                bombPlayer.start(); break;
            case 9:
                stopPlayer(2); stopPlayer(3); stopPlayer(4); stopPlayer(5); stopPlayer(6); stopPlayer(7); stopPlayer(8); stopPlayer(1);
                if(jumpPlayer==null)
                    jumpPlayer=Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/jump.mid")),"audio/midi");
                jumpPlayer.start(); break;
            }
        } catch(Exception e) {  }
    }
    
    public void playJumpSound(boolean loop) {
        // Passes track 9 and true whatever loop holds, so only soundOff can silence the jump
        // sound.
        playSound(9,true);
    }

    /**
     * Releases one player by its playSound track number; a null player returns at once.
     */
    public void stopPlayer(int num) {
        try {
            switch(num) {
            case 1:
                // stop, deallocate and close run in that order, then the field is nulled so
                // playSound builds a fresh Player next time; a throw part way leaves the field
                // set.
                if(welcomePlayer!=null) { welcomePlayer.stop(); welcomePlayer.deallocate(); welcomePlayer.close(); welcomePlayer=null; System.gc(); }  else return;
                    break;
            case 2:
                if(levelPlayer!=null) { levelPlayer.stop(); levelPlayer.deallocate(); levelPlayer.close(); levelPlayer=null; System.gc(); }  else return;
                   break;
            case 3:
                if(congratsPlayer!=null) { congratsPlayer.stop(); congratsPlayer.deallocate(); congratsPlayer.close(); congratsPlayer=null; System.gc(); }  else return;
                    break;
            case 4:
                if(shootPlayer!=null) { shootPlayer.stop(); shootPlayer.deallocate(); shootPlayer.close(); shootPlayer=null; System.gc(); }  else return;
                   break;
            case 5:
                if(fallPlayer!=null) { fallPlayer.stop(); fallPlayer.deallocate(); fallPlayer.close(); fallPlayer=null; System.gc(); }  else return;
                  break;
            case 6:
                if(springPlayer!=null) {  springPlayer.stop(); springPlayer.deallocate(); springPlayer.close(); springPlayer=null; System.gc(); }   else return;
                    break;                
            case 7:
                if(crowdPlayer!=null) { crowdPlayer.stop(); crowdPlayer.deallocate();  crowdPlayer.close(); crowdPlayer=null; System.gc(); }   else return;
                    break;
            case 8:
                if(bombPlayer!=null) { bombPlayer.stop(); bombPlayer.deallocate(); bombPlayer.close(); bombPlayer=null; System.gc();   }  else return;
                    break;
            case 9:
                if(jumpPlayer!=null) { jumpPlayer.stop(); jumpPlayer.deallocate();  jumpPlayer.close(); jumpPlayer=null; System.gc(); }  else return;
                    break;
            }
        } catch(Exception e) {  }
    }

    /**
     * Called when the game is over: stops and releases all nine sound players.
     */
    public void endGame() {
        // Numbers 1 to 9 match the playSound tracks; players never created are skipped by the null
        // check in stopPlayer.
        for(int i=1;i<=9;i++)
            stopPlayer(i);
    }

    // screen ids: each sub-screen id is its parent id * 10 + selected index
    public void navigate(int command) {
        switch(command) {
        case 0:
            display.setCurrent(splashScreen);
            screenId=0;
        break;
        case 1:
        case 12:
        case 13:
        case 14:
        case 131:
        case 140:
        case 141:
            buildMenu(command);
            // Ids 1, 131 and the two-digit ids 12, 13 and 14 reset the selection to the first
            // item; 140 and 141 keep the index buildMenu chose, so OFF stays highlighted when that
            // option is off.
            if(command==1 || command==131) {
                display.setCurrent(menuList);
                menuList.setSelectedIndex(0);
            } else if(command/100==0) {
                display.setCurrent(menuList);
                menuList.setSelectedIndex(0);
            }
            else display.setCurrent(menuList);
            screenId = command;
        break;
        case 11:
            // New game: both the saved state and the canvas level are reset before the canvas is
            // shown.
            gameState.resetGame();
            gameScreen.resetLevel();
            display.setCurrent(gameScreen);
            screenId=11;
        break;
        case 120:
        case 121:
        case 122:
        case 123:
        case 124:
            // Ids 120 to 124 come from LEVELS list indices 0 to 4; command%120 gives that index,
            // e.g. 122, the LEVEL 3 entry, sets level 2.
            gameState.level=command%120;
            gameScreen.resetLevel();
            display.setCurrent(gameScreen);
        break;
        case 10:
            // Resume: all four game commands are removed first so the adds below never duplicate;
            // mode 1 shows start, 2 shows next and start, 3 or 4 show menu and exit, any other
            // value shows none.
            gameScreen.crashed=false;
            gameScreen.removeCommand(gameScreen.startCommand);
            gameScreen.removeCommand(gameScreen.exitCommand);
            gameScreen.removeCommand(gameScreen.menuCommand);
            gameScreen.removeCommand(gameScreen.nextCommand);
            switch(gameScreen.state.mode) {
            case 1:
                gameScreen.addCommand(gameScreen.startCommand);
            break;
            case 2:
                gameScreen.addCommand(gameScreen.nextCommand);
                gameScreen.addCommand(gameScreen.startCommand);
            break;
            case 3:
            case 4: 
                gameScreen.addCommand(gameScreen.menuCommand);
                gameScreen.addCommand(gameScreen.exitCommand);
            break;
            default:
            break;
            }
            // The game is shown paused; a thread is created only while gameThread is null, so
            // later resumes leave an existing thread alone.
            gameScreen.state.paused=true;
            if (gameScreen.gameThread == null) {
                gameScreen.gameThread = new Thread(gameScreen);
                gameScreen.gameThread.start();
            }
            display.setCurrent(gameScreen);
            screenId = 10;
        break;
        case 1310:
            // Each info page replaces the title and text of textForm, shows it, and sets screenId
            // so Ok returns to the parent list, e.g. 1310 goes back to 131.
            textForm.setTitle("THEME");
            textForm.wrapText("Badha Daud is an obstacle race in which the runner is supposed to cross various hurdles on his track within the allotted time. Crossing the hurdles gets tougher with increasing levels and the challenge is to cross the levels in Record Time.");
            display.setCurrent(textForm);
            screenId=1310;
        break;
        case 1311:
            textForm.setTitle("TO PLAY");
            textForm.wrapText("Make the athlete run in such a manner that he should not touch the obstacles. Once you make him cross all the hurdles within the allotted time in each level, he qualifies for the next level. \n\nTouch the left direction arrow or Right arrow key/Key 6: to make the athlete run.\n\nTo increase the speed: keep touch on the left direction arrow or keep the key pressed\n\nTouch on the up arrow or Up arrow Key/Key 5 : to make the athlete jump. \n\n" +
           "Privacy Policy \n" +
            "what information do we collect? We collect information from you when you complete your game we take your name for displaying score by your name.\n" +
            "What do we use information for? \n" +
            "We use information only for saving the score of user by his name. \n" +
            "How do we protect your information? \n" +
            "Even though we only take user\ufffds name then too we take variety of measures to protect the information of user. \n" +
            "Do we use cookies? \n" +
            "No, we do not use cookies\n" +
            "Do we disclose information to outside parties? \n" +
            "No we don\ufffdt sell, trade or otherwise transfer to outside parties your personally identifiable information.\n" +
            "This does not include trusted third parties who assist us in operating our website, conducting our business, or serving you so long as those parties agree to keep this information confidential.We may also release your information when we believe such a release is appropriate to comply with the law, enforce our company policies, and protect ours or others rights, property or safety.\n" +
            "However non personally identifiable visitor information may be provided to other parties for marketing, advertising or other uses.\n" +
            "Third Party Links\n"  +
            "Occasionally, at our discretion, we may include, advertise or offer third party products or services in our apps/ games. These parties have separate and independent privacy policies. We therefore have no responsibility or liability for the content and activities of these parties. Nonetheless, we seek to protect integrity of our site and welcome any feedback about these parties.\n" +
            "Online (game/ app) privacy policy only\n" +
            "This privacy policy applies only to information collected through our games/apps and not to information collected offline or through any other source.\n"  +
            "\nTerms and Conditions.\n" +
            "Please also visit our terms and conditions section establishing the use, disclaimers and limitations of liability governing the use of our website at www.acmegames.example  \n" +
            "Your consent\n" +
            " By downloading our app/ game on your handset you consent to our Privacy Policy.\n" +
            "Changes to our privacy policy.\n" +
            "If we decide to change our privacy policy, we will post those changes on these pages.\n" +
            "These policies were last modified on 8/03/13\n" +
            "Contacting Us\n" +
            "If there are any questions regarding privacy policies you may contact us using the information below.\n" +
            "Acme Games \n" +
            "1st floor 12 Sample Street Sample City.\n" +
            "Cont: +00- 000-0000000, 000\n" +
            "Email: ceo@acmegames.example\n" +
            "Web: www.acmegames.example");
            display.setCurrent(textForm);
            screenId=1311;
        break;
        case 1312:
            textForm.setTitle("RULES");
            textForm.wrapText("1. The athlete is not supposed to touch the obstacles.\n2. If the athlete touches the obstacle, his speed will return to ZERO.\n3. If the athlete fails to complete the race within the allotted time in each level, the game will be over.");
            display.setCurrent(textForm);
            screenId=1312;
        break;
        case 1313:
            textForm.setTitle("TIMINGS");
            textForm.wrapText("Level Sec.\n1   110\n2   180\n3   230\n4   400\n5   500");
            display.setCurrent(textForm);
            screenId=1313;
        break;
        case 1314:
            textForm.setTitle("KEYS");
            textForm.wrapText("Touch the left direction arrow: to make the athlete run.\n\nTo increase the speed: keep touch on the left direction arrow\n\nTouch on the up arrow: to make the athlete jump.");
            display.setCurrent(textForm);
            screenId=1314;
        break;
        case 130:
            // Builds the best-time table, one row per name with its level number, the name padded
            // by padLabel and the record time.
            String text="  LEVEL NAME TIME\n";
            for(int i=0;i<gameState.playerNames.length;i++) {
                String name=gameState.playerNames[i].toUpperCase();
                name=padLabel(name);
                // E.g. name "bob" and time 95 at index 0 give the row "  1  BOB   95".
                text+="  "+String.valueOf(i+1)+"  "+name+" "+gameState.recordTimes[i];
                // Only rows 0 to 3 end in a newline, so with five names the last row has none.
                if(i<4)
                text+="\n";
            }
            textForm.setTitle("BEST TIME");
            textForm.wrapText(text);
            display.setCurrent(textForm);
            screenId=130;
        break;
        case 132:
            textForm.setTitle("DISCLAIMER");
            textForm.wrapText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.");
            display.setCurrent(textForm);
            screenId=132;
        break;
        case 15:
            try {
                textForm.setTitle("ABOUT US");
                textForm.wrapText("Copyright 2013. Acme Games Sample City.\n\nDivision of \nAcme Training, \nSample City \nFor more details please contact us \nat www.acmegames.example \nVersion : BadhaDaud 1.0.0");
            } catch(Exception e) { Alert alert = new Alert("Exception","Exception"+e.getClass(), null, AlertType.INFO);display.setCurrent(alert); }
            display.setCurrent(textForm);
            screenId=15;
        break;
        // The options are saved at once.
        case 1400:
            gameState.soundOff=false;
            gameState.saveOptions();
            // The alert shows for 2000 ms and then gives way to menuList, rebuilt as SETTINGS;
            // screenId 14 makes Back lead to the main menu, id 1.
            Alert alert1=new Alert("Info"); alert1.setType(AlertType.INFO); alert1.setTimeout(2000);
            alert1.setString("Sound on"); 
            buildMenu(14);
            screenId=14;
            display.setCurrent(alert1,menuList);
            break;
        case 1401:
            gameState.soundOff=true;
            gameState.saveOptions();
            Alert alert=new Alert("Info"); alert.setType(AlertType.INFO); alert.setTimeout(2000);
            alert.setString("Sound off"); 
            buildMenu(14);
            screenId=14;
            display.setCurrent(alert,menuList);
            break;
        case 1410:
             gameState.vibrationOff=false;
            gameState.saveOptions();
            Alert alert3=new Alert("Info"); alert3.setType(AlertType.INFO); alert3.setTimeout(2000);
            alert3.setString("Vibration on"); 
            buildMenu(14);
            screenId=14;
            display.setCurrent(alert3,menuList);
            break;
        case 1411:
            gameState.vibrationOff=true;
            gameState.saveOptions();
            Alert alert2=new Alert("Info"); alert2.setType(AlertType.INFO); alert2.setTimeout(2000);
            alert2.setString("Vibration off"); 
            buildMenu(14);
            screenId=14;
            display.setCurrent(alert2,menuList);
            break;
        }
    }

    /**
     * The splash is shown here, once the host has made the MIDlet active, so its images load.
     */
    protected void startApp() {
        // startApp can run again after a pause, and each run shows the splash.
        navigate(0);
    }

    private static String padLabel(String label) {
    // Appends spaces until the label is 5 characters, e.g. "BOB" becomes "BOB  "; longer labels
    // come back unchanged, so the table columns line up only for names of up to 5 characters.
    if(label.length()<5) {
        int tt=5-label.length();
        for(int i=1;i<=tt;i++)
        label+=" ";
        }
    return label;
    }
    
    /**
     * When the app is paused while a game runs, the game screen returns to the menu.
     */
    protected void pauseApp() {
        if (!gameState.paused) gameScreen.quitToMenu();
    }

    /**
     * paused is set and 50 ms pass before the full state is written. After that the MIDlet
     * reports itself destroyed.
     */
    protected void destroyApp(boolean unconditional) {
        // commandAction also calls this with true for the Exit command, so the save runs on that
        // path as well.
        gameState.paused = true;
        try { Thread.sleep(50); } catch (Exception ex) { }
        gameState.save();
        notifyDestroyed();
    }

    public void commandAction(Command command,Displayable d) {
    int tm=0;
    // Select and Back or Ok move through the id tree; Exit ends the MIDlet.
    if(command == List.SELECT_COMMAND || command == selectCommand) {
        // screenId/10==0 holds only for one-digit ids, here the main menu, id 1. E.g. without
        // RESUME, NEW GAME at index 0 becomes 1 and navigate(11) starts a new game; with RESUME,
        // index 0 gives navigate(10).
        if(screenId/10==0) {
            tm=menuList.selectedIndex;
            // without a RESUME entry the main menu items are shifted by one
            if(!gameState.resumable) tm++;
            navigate(screenId * 10 + tm);
        } else {
            // Deeper lists use the index as is, e.g. HELP at index 1 of INFO (13) gives 131.
            tm=menuList.selectedIndex;
            navigate(screenId * 10 + tm);
        }
        } else if(command == backCommand || command == okCommand) {
           // Back or Ok drops the last digit to reach the parent: 1311 gives 131, 130 gives 13, 14
           // gives 1.
           tm=screenId/10;
           navigate(tm);
        } else if(command == exitCommand) destroyApp(true);
    }

public void onShow() {}

private void buildMenu(int menuId) {
    // count is read once, so the loop deletes index 0 as many times as there were items, emptying
    // the list.
    int count=menuList.itemCount;
    for(int i=0;i<count;i++)
        menuList.deleteItem(0);
    System.gc();
    switch(menuId) {
    case 1:
        menuList.setTitle("BADHA DAUD");
        try {
        // The main menu swaps Back for Select and Exit; the submenus below remove Exit and add
        // Back, and selectCommand stays on them.
        menuList.removeCommand(backCommand);
        // RESUME is listed only when gameState.resumable is true. commandAction shifts indices to
        // match this.
        if (gameState.resumable) { loadImage("/Icon/resume.png"); menuList.append("RESUME"); }
        // Item order sets the ids commandAction builds after the RESUME shift: NEW GAME 11, LEVELS
        // 12, INFO 13, SETTINGS 14, ABOUT US 15.
        loadImage("/Icon/play.png"); menuList.append("NEW GAME");
        loadImage("/Icon/level.png"); menuList.append("LEVELS");
        loadImage("/Icon/Info.png"); menuList.append("INFO");
        loadImage("/Icon/setting.png"); menuList.append("SETTINGS");
        loadImage("/Icon/about_us.png"); menuList.append("ABOUT US");
        menuList.addCommand(selectCommand);
        menuList.addCommand(exitCommand);
        } catch(Exception e) { }
    break;
  case 12:
        menuList.setTitle("LEVELS");
        try {
        // Entries LEVEL 1 to LEVEL 5 map to ids 120 to 124.
        menuList.append("LEVEL 1");
        menuList.append("LEVEL 2");
        menuList.append("LEVEL 3");
        menuList.append("LEVEL 4");
        menuList.append("LEVEL 5");
        menuList.removeCommand(exitCommand);
        menuList.addCommand(backCommand);
        } catch(Exception e) { }
    break;
case 13:
        menuList.setTitle("INFO");
        try {
        // These entries map to ids 130, 131 and 132.
        loadImage("/Icon/score.png"); menuList.append("BEST TIME");
        loadImage("/Icon/help.png"); menuList.append("HELP");
        loadImage("/Icon/disclaimer.png"); menuList.append("DISCLAIMER");
        menuList.removeCommand(exitCommand);
        menuList.addCommand(backCommand);
        } catch(Exception e) { }
    break;
case 14:
        menuList.setTitle("SETTINGS");
        try {
        // SOUND is the only entry, at index 0, so selecting it gives id 140.
        loadImage("/Icon/sound.png"); menuList.append("SOUND");
        menuList.removeCommand(exitCommand);
        menuList.addCommand(backCommand);
        } catch(Exception e) { }
    break;
case 131:
        menuList.setTitle("HELP");
        try {
        // These entries map to ids 1310 to 1313.
        menuList.append("THEME");
        menuList.append("TO PLAY");
        menuList.append("RULES");
        menuList.append("TIMINGS");
        menuList.removeCommand(exitCommand);
        menuList.addCommand(backCommand);
        } catch(Exception e) { }
    break;
case 140:
        menuList.setTitle("SOUND");
        try {
        // ON at index 0 gives 1400 and OFF at index 1 gives 1401; commands are left as the
        // previous list set them.
        loadImage("/Icon/on.png"); menuList.append("ON");
        loadImage("/Icon/off.png"); menuList.append("OFF");
        } catch(Exception e) { }
        // Highlights OFF when sound is off.
        if(gameState.soundOff) menuList.setSelectedIndex(1);
    break;
case 141:
        menuList.setTitle("VIBRATION");
        try {
        // ON gives 1410 and OFF gives 1411; commands are left as the previous list set them.
        loadImage("/Icon/vibrate.png"); menuList.append("ON");
        loadImage("/Icon/vibrate_off.png"); menuList.append("OFF");
         } catch(Exception e) { }
        // Highlights OFF when vibration is off.
        if(gameState.vibrationOff) menuList.setSelectedIndex(1);
    }
  }
}
