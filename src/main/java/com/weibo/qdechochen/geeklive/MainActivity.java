/*
 * Runs a full-screen channel player driven mostly by remote-control keys. onCreate finds the
 * views; wires up the player, the shared ChannelManager, the channel list, the menus and the
 * settings; then replays the last saved channel. onKeyDown sends each key to the first visible
 * overlay, in the order channel list, simple menu, bind panel, and otherwise to the plain playback
 * keys. Channel changes go through playChannel, which pauses the player, updates the info panel
 * and posts restoreChannelTask. Helper classes in the package read the package-private fields and
 * call the final methods directly.
 */
package com.weibo.qdechochen.geeklive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.qdechochen.util.KeyEventHelper;
import com.weibo.qdechochen.controls.ChannelInfoPanel;
import com.weibo.qdechochen.controls.GeekPlayer2;
import com.weibo.qdechochen.controls.LoadingTip;
import com.weibo.qdechochen.controls.MenuSwitcher;
import com.weibo.qdechochen.controls.SimpleMenuPanel;
import com.weibo.qdechochen.geeklive.channel.Channel;
import com.weibo.qdechochen.geeklive.channel.ChannelAdapter;
import com.weibo.qdechochen.geeklive.channel.ChannelManager;
import com.weibo.qdechochen.geeklive.channel.Logger;
import com.weibo.qdechochen.geeklive.channel.RedirectResolver;

import java.util.Random;

public class MainActivity extends Activity {
    KeyEventHelper keyEventHelper;

    /**
     * Each Handler below is created in initHandlers on the thread running onCreate, so its task
     * runs on that thread. Every post is preceded by removeCallbacks, so at most one run of each
     * task is pending.
     */
    private Handler restoreChannelHandler;
    private Runnable restoreChannelTask;
    Handler hideListHandler;
    Runnable hideListTask;
    private Handler digitInputHandler;
    private Runnable digitInputTask;

    /**
     * Set by initPlayer. playChannel and applyScreenMode use it, so initPlayer must run first.
     */
    GeekPlayer2 player = null;
    LinearLayout channelListPanel = null;
    ChannelInfoPanel channelInfoPanel = null;
    SimpleMenuPanel simpleMenuPanel = null;
    private LinearLayout fullMenuPanel = null;
    LoadingTip loadingTip = null;
    private TextView channelCodeInput = null;

    ChannelAdapter channelListAdapter = null;
    /**
     * The shared instance from ChannelManager.getInstance, set up in initChannelManager; the key
     * handlers step through its current channel and source.
     */
    ChannelManager channelManager = null;
    private GestureDetector gestureDetector = null;
    private AudioManager audioManager = null;
    /**
     * Zero until restoreLastChannel first requests a source; onResume treats any nonzero value as
     * a reason to resolve the current source again.
     */
    long lastRequestToken = 0L;

    private void initPlayer() {
        // The callback reads channelInfoPanel and loadingTip, which onCreate finds before calling
        // this.
        player = findViewById(R.id.geekPlayer1);
        player.setOnStatusChangedListener(new MainPlayerCallback(this));
    }

    private void applyScreenMode(int mode) {
        // The manager is told first and then the player, so both hold the same mode.
        channelManager.setPlayMode(mode);
        player.setScreenMode(mode);
    }

    private void initChannelManager() {
        // Initialized with the application context, which outlives this activity. The listeners
        // are set before fetchChannels, so the fetch result has a receiver.
        this.channelManager = ChannelManager.getInstance();
        this.channelManager.init(getApplicationContext());
        this.channelManager.setLoadListener(new ChannelListCallback(this));
        this.channelManager.setIndexListener(new ScreenModeCallback(this));
        this.channelManager.fetchChannels();
    }

    private void initChannelList() {
        // Needs channelListPanel to be found already; showChannelList later moves the list
        // selection to the adapter's selected position.
        channelListAdapter = new ChannelAdapter(this);
        ListView channelList = channelListPanel.findViewById(R.id.channelListView);
        channelList.setAdapter(channelListAdapter);
        channelList.setOnItemClickListener(new ChannelItemClickListener(this));
        channelList.setOnScrollListener(new ChannelListScrollListener(this));
    }

    private void initMenuListeners() {
        simpleMenuPanel.setOnToggleScreenModeListener(new ToggleScreenModeListener(this));
        simpleMenuPanel.setOnMoreSettingsEventListener(new MoreSettingsListener(this));
        simpleMenuPanel.setOnSourceChangedListener(new SourceChangedListener(this));
        simpleMenuPanel.setOnVolumeEventListener(new VolumeEventListener(this));
    }

    final void switchToNextSource() {
        // Restarts the simple menu's auto-hide timer, moves the manager to the next source, shows
        // the new index and plays it; MainPlayerCallback calls this when a source times out.
        simpleMenuPanel.scheduleAutoHide();
        Channel channel = channelManager.nextSource();
        channelInfoPanel.setSourceIndex(channel.getSourceIndex());
        playChannel(channel);
    }

    final void switchToPreviousSource() {
        // Mirror of switchToNextSource that steps back one source.
        simpleMenuPanel.scheduleAutoHide();
        Channel channel = channelManager.previousSource();
        channelInfoPanel.setSourceIndex(channel.getSourceIndex());
        playChannel(channel);
    }

    private void initSettings() {
        // Settings live in the private Settings preferences. Each switcher is set from its stored
        // value before its listener is attached, and the listeners write changes back.
        final SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("Settings", MODE_PRIVATE);

        boolean autoStart = sharedPref.getBoolean("autoStart", false);
        MenuSwitcher displaySwitcherAutoStart = this.fullMenuPanel.findViewById(R.id.displaySwitcherAutoStart);
        displaySwitcherAutoStart.setValue(autoStart ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
        displaySwitcherAutoStart.setOnSettingChangedListener(new AutoStartSettingListener(this, sharedPref));

        MenuSwitcher displaySwitcherDefaultScreenMode = this.fullMenuPanel.findViewById(R.id.displaySwitcherDefaultScreenMode);
        // An unset value defaults to 1. Only a stored 2 shows the auto label; any other value
        // shows force full.
        int screenMode = sharedPref.getInt("defaultScreenMode", 1);
        displaySwitcherDefaultScreenMode.setValue(screenMode == 2 ? getResources().getString(R.string.screen_mode_auto) : getResources().getString(R.string.screen_mode_force_full));
        displaySwitcherDefaultScreenMode.setOnSettingChangedListener(new ScreenModeSettingListener(this, sharedPref));
    }

    private void initHandlers() {
        // Must run before the first playChannel, which posts restoreChannelTask on
        // restoreChannelHandler.
        this.restoreChannelHandler = new Handler();
        this.restoreChannelTask = new RestoreLastChannelTask(this);
        this.hideListHandler = new Handler();
        this.hideListTask = new HideChannelListTask(this);
        this.digitInputHandler = new Handler();
        this.digitInputTask = new SubmitChannelCodeTask(this);
    }

    final void submitChannelCode() {
        // The input is cleared before the lookup, so the next digit starts a new code whatever the
        // result; an empty input does nothing.
        String targetChannelCode = channelCodeInput.getText().toString();
        channelCodeInput.setText("");
        if (!targetChannelCode.equals("")) {
            Channel channel = null;
            try {
                // Leading zeros drop out: typing 0, 4, 2 gives "042", Integer.valueOf yields 42,
                // and the channel with code 42 is looked up.
                channel = channelManager.getChannelByCode(Integer.valueOf(targetChannelCode));
            } catch (Exception e){ // malformed input leaves channel null
            }
            if (channel != null) {
                // A found channel is made current through selectChannel before it plays; a missing
                // one only shows the channel_code_error toast.
                playChannel(channelManager.selectChannel(channel));
            } else {
                Toast.makeText(getApplicationContext(), R.string.channel_code_error, 500).show();
            }
        }
    }
    
    final void restoreLastChannel() {
        // Nothing is requested when there is no current channel or when that channel has no source
        // URL.
        Channel channel = this.channelManager.getCurrentChannel();
        if (channel!=null) {
        	String urlString = channel.getCurrentSourceUrl();
        	if (urlString!=null) {
        		// A fresh random token is stored and passed along with the URL, so the field
        		// always holds the token of the latest request sent to RedirectResolver.
        		this.lastRequestToken = new Random().nextLong();
                RedirectResolver.resolve(urlString, this.lastRequestToken, new VideoPathCallback(this));
        	}
        }
    }

    final void toggleChannelList() {
        if (this.channelListPanel.getVisibility()==View.VISIBLE) {
            hideChannelList();
        } else {
            showChannelList();
        }
    }

    final void showChannelList() {
        // Does nothing until the channel list has loaded. The bind panel and menu are hidden
        // first, so only the list and the info panel show.
        if (channelManager.isLoaded()) {
            hideBindPanel();
            hideMenuPanels();
            channelInfoPanel.show();
            this.channelListPanel.setVisibility(View.VISIBLE);
            this.channelListPanel.setAnimation(AnimationUtils.loadAnimation(this, R.animator.left_slip_in_self));
            ListView channelList = this.channelListPanel.findViewById(R.id.channelListView);
            // Focus goes to the list and the selection to the adapter's selected row, so D-pad
            // keys start from that row.
            channelList.requestFocus();
            channelList.setSelection(channelListAdapter.getSelectedPosition());
            // Restarts the 5000 ms auto-hide from now, dropping any earlier pending run.
            hideListHandler.removeCallbacks(hideListTask);
            hideListHandler.postDelayed(hideListTask, 5000);
        }
    }

    private void pageChannelListBack() {
        if (this.channelListPanel.getVisibility()==View.VISIBLE) {
            ListView channelList = this.channelListPanel.findViewById(R.id.channelListView);
            // Steps back by the visible row count minus one: with first visible row 20 and last
            // 29, this gives 20 - 9 + 1 = 12.
            int position = channelList.getFirstVisiblePosition()-(channelList.getLastVisiblePosition()-channelList.getFirstVisiblePosition())+1;
            // A negative result clamps to 0, or wraps to the last row when row 0 is already shown.
            // First 3 and last 12 give -5, so 0; first 0 and last 9 give -8, so count - 1.
            position = (position<0) ? ((channelList.getFirstVisiblePosition()==0) ? channelList.getCount()-1 : 0) : position;
            channelList.setSelection(position);
        }
    }

    private void pageChannelListForward() {
        if (this.channelListPanel.getVisibility()==View.VISIBLE) {
            ListView channelList = this.channelListPanel.findViewById(R.id.channelListView);
            // Selects the last visible row, wrapping to 0 when that row is the list's last. With
            // 50 rows, last visible 29 selects 29, and last visible 49 selects 0.
            int position = channelList.getLastVisiblePosition();
            position = (position==(channelList.getCount()-1)) ? 0 : position;
            channelList.setSelection(position);
        }
    }

    final void hideChannelList() {
        this.channelListPanel.setVisibility(View.GONE);
        this.channelListPanel.setAnimation(AnimationUtils.loadAnimation(this, R.animator.left_slip_out_self));
        // Cancels the pending auto-hide so it cannot fire after a manual hide; the info panel is
        // hidden along with the list.
        this.hideListHandler.removeCallbacks(this.hideListTask);
        channelInfoPanel.hide();
    }

    final void showSimpleMenu() {
        this.simpleMenuPanel.show();
    }

    private void scheduleSimpleMenuAutoHide() {
        simpleMenuPanel.scheduleAutoHide();
    }

    final void hideMenuPanels() {
        // Hides only the simple menu; the bind panel has its own hideBindPanel.
        this.simpleMenuPanel.hide();
    }

    final void showBindPanel(){
        fullMenuPanel.setVisibility(View.VISIBLE);
        // Three cases: -1 shows bind_already with an empty tip, a positive id shows that number
        // with bind_tip, and 0 or any other negative value shows bind_tip_error.
        int bindId = channelManager.getBindId();
        if(bindId == -1){
            ((TextView) fullMenuPanel.findViewById(R.id.bindPlatform)).setText(R.string.bind_already);
            ((TextView) fullMenuPanel.findViewById(R.id.bindTip)).setText("");
        }else if(bindId > 0){
            ((TextView) fullMenuPanel.findViewById(R.id.bindPlatform)).setText(String.valueOf(bindId));
            ((TextView) fullMenuPanel.findViewById(R.id.bindTip)).setText(R.string.bind_tip);
        }else{
            ((TextView) fullMenuPanel.findViewById(R.id.bindPlatform)).setText("");
            ((TextView) fullMenuPanel.findViewById(R.id.bindTip)).setText(R.string.bind_tip_error);
        }
        // Focus moves into the panel and onto the auto-start switcher, so D-pad navigation starts
        // there.
        fullMenuPanel.requestFocus();
        fullMenuPanel.findViewById(R.id.displaySwitcherAutoStart).requestFocus();
    }

    final void hideBindPanel(){
        fullMenuPanel.setVisibility(View.GONE);
    }

    private boolean isChannelListVisible(){
        // These three visibility checks decide which branch of onKeyDown handles a key.
        return this.channelListPanel.getVisibility()==View.VISIBLE;
    }

    final boolean isSimpleMenuVisible() {
        return simpleMenuPanel.getVisibility()==View.VISIBLE;
    }

    final boolean isBindPanelVisible(){
        return fullMenuPanel.getVisibility()==View.VISIBLE;
    }

    /**
     * A null channel is ignored. The info panel shows status 1, and restoring the channel is
     * debounced: calls within 150 ms leave only the last posting. The channel's own screen mode is
     * applied last.
     */
    public void playChannel(Channel channel) {
        if (channel != null) {
            // Current playback is paused before the new channel's info goes up.
            player.pause();
            channelInfoPanel.setChannelInfo(channel);
            channelInfoPanel.setChannelStatus(1);
            channelInfoPanel.show();
            restoreChannelHandler.removeCallbacks(restoreChannelTask);
            restoreChannelHandler.postDelayed(restoreChannelTask, 150);
            // The list is redrawn so its rows reflect the new selection.
            channelListAdapter.notifyDataSetChanged();
            applyScreenMode(channel.getPlayState().getMode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyEventHelper = new KeyEventHelper(this);

        // Window features must be requested before setContentView, so this order is required; the
        // flags below also keep the screen on during playback.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.activity_main);

        this.channelInfoPanel = findViewById(R.id.channelInfoPanel);
        this.simpleMenuPanel = findViewById(R.id.simpleMenuPanel);
        this.fullMenuPanel = findViewById(R.id.viewFullMenuPanel);
        this.channelListPanel = findViewById(R.id.mChannelListPanel);
        this.loadingTip = findViewById(R.id.loadingTip);
        this.channelCodeInput = findViewById(R.id.targetChannelCode);
        // Stays hidden until playChannel or showChannelList shows it.
        this.channelInfoPanel.setVisibility(View.INVISIBLE);
        
        // Order matters: these init calls use the views found above, and initHandlers runs before
        // the playChannel call at the end.
        initPlayer();
        initHandlers();
        initChannelManager();
        initChannelList();
        initMenuListeners();
        initSettings();
        // Every overlay starts hidden, so the first key goes to the plain playback branch of
        // onKeyDown.
        channelListPanel.setVisibility(View.GONE);
        hideBindPanel();
        hideMenuPanels();
        // Touch gestures reach GestureHandler through onTouchEvent.
        this.gestureDetector = new GestureDetector(this, new GestureHandler(this));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // When no last channel is saved, nothing plays until the user picks one.
        Channel channel = channelManager.loadLastChannel();
        if (channel!=null) {
            // The saved channel is made current first, so later channel and source steps start
            // from it.
            channelManager.setCurrentChannel(channel);
            playChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns isHandled, which stays true unless a branch marks the key unhandled; false reports
     * the key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.infoWithTag("onKeyDown", String.valueOf(keyCode));
        boolean isHandled = true;
        Channel channel;
        // Only the first visible overlay in this order sees the key.
        if (isChannelListVisible()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    hideChannelList();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    pageChannelListBack();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    pageChannelListForward();
                    break;
                case KeyEvent.KEYCODE_MENU:
                	hideChannelList();
                    showSimpleMenu();
                	break;
                default:
                    isHandled = false;
                    break;
            }
            // Any key while the list is shown, handled or not, restarts the 5000 ms auto-hide.
            hideListHandler.removeCallbacks(hideListTask);
            hideListHandler.postDelayed(hideListTask, 5000);
        }else if(isSimpleMenuVisible()) {
            // Every key restarts the menu's auto-hide, including BACK and MENU, which then close
            // the menu.
            scheduleSimpleMenuAutoHide();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up toggles the manager's play mode, and down leaves the menu for the bind
                    // panel.
                    channelManager.togglePlayMode();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    hideMenuPanels();
                    showBindPanel();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right change the music stream volume and show the system volume UI.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    hideMenuPanels();
                    break;
                // Center and enter are left unhandled, like any key not listed.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                default:
                    isHandled = false;
                    break;
            }
        }else if(isBindPanelVisible()){
            switch (keyCode) {
                // Only BACK and MENU act here, and both close the panel.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    hideBindPanel();
                    break;
                default:
                    isHandled = false;
                    break;
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                    digitInputHandler.removeCallbacks(digitInputTask);
                    // KEYCODE_0 to KEYCODE_9 are consecutive, so subtracting KEYCODE_0 gives the
                    // digit: with "4" already typed, KEYCODE_2 makes "42".
                    String targetChannelCode = channelCodeInput.getText() + String.valueOf(keyCode - KeyEvent.KEYCODE_0);
                    channelCodeInput.setText(targetChannelCode);
                    // A third digit submits at once; otherwise digitInputTask is posted 1000 ms
                    // after the latest digit. For example, pressing 1, 2, 3 submits "123"
                    // immediately.
                    if (targetChannelCode.length() == 3) {
                        submitChannelCode();
                    } else {
                        digitInputHandler.postDelayed(digitInputTask, 1000);
                    }
                    // Digits are still reported as unhandled.
                    isHandled = false;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up plays the previous channel and down plays the next, both through
                    // selectChannel.
                    Channel channelPrevious = channelManager.selectChannel(channelManager.getPreviousChannel());
                    playChannel(channelPrevious);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    Channel channelNext = channelManager.selectChannel(channelManager.getNextChannel());
                    playChannel(channelNext);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right step to the previous or next source of the current channel,
                    // using the same steps as switchToPreviousSource and switchToNextSource.
                    simpleMenuPanel.scheduleAutoHide();
                    channel = channelManager.previousSource();
                    channelInfoPanel.setSourceIndex(channel.getSourceIndex());
                    playChannel(channel);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    simpleMenuPanel.scheduleAutoHide();
                    channel = channelManager.nextSource();
                    channelInfoPanel.setSourceIndex(channel.getSourceIndex());
                    playChannel(channel);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // With no digits pending, BACK asks for exit confirmation; with digits
                    // pending, it only clears them.
                    if (channelCodeInput.getText().toString().equals("")) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.app_about)
                                .setMessage(R.string.exit_tip)
                                .setPositiveButton(R.string.ok,
                                        new ExitDialogListener(this))
                                .setNegativeButton(R.string.cancel,
                                        new DismissDialogListener(this))
                                .create().show();
                    }else{
                        channelCodeInput.setText("");
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    showSimpleMenu();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // With no digits pending, center toggles the channel list; otherwise it
                    // submits the typed code without waiting for the delay.
                    if (channelCodeInput.getText().toString().equals("")) {
                        toggleChannelList();
                    } else {
                        submitChannelCode();
                    }
                    break;
                default:
                    isHandled = false;
                    break;
            }
        }
        return isHandled;
    }

    @Override
    public void onPause(){
        super.onPause();
        com.b.a.f.a(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        com.b.a.f.b(this);
        // A nonzero token means a source was requested before, so the current source is resolved
        // again on return; any exception is printed and the resume continues.
        if(this.lastRequestToken!=0){
			try {
				this.restoreLastChannel();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Every touch goes to the gesture detector, and its result is returned.
        return gestureDetector.onTouchEvent(event);
    }

}
