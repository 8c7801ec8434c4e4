/*
 * Plays a camera stream for the device described by the VideoListBean in the intent, using
 * PlayerCore to render into an ImageView. onCreate reads the intent, starts creating the client on
 * a background thread, sets up PlayerCore and starts playback. While the activity is resumed,
 * StateThread polls the player every second and posts state and alarm messages to the handler,
 * which updates the status text or vibrates. The status mapping also restarts playback on some
 * states and saves snapshots while playing. stop() runs the blocking Stop on a worker thread, and
 * play() waits for that worker before it starts again.
 */
package com.mitavex.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmFrame;
import com.mitavex.tv.base.BaseApplication;
import com.mitavex.tv.user.bean.VideoListBean;
import com.mitavex.tv.utils.FileUtils;
import com.mitavex.tv.youpin.R;

import java.io.File;

public class PlayActivity extends BaseActivity {
    private static final String TAG = "PlayActivity";
    /**
     * Host and port for the client, set once in the static block; being static, they are shared by
     * every instance.
     */
    public static String address;
    public static int port;
    /**
     * Direction codes passed to SetPtz, with 0 used to stop motion.
     */
    public static final byte MD_STOP = 0;// 停止移动命令
    public static final byte MD_UP = 9;// 向上
    public static final byte MD_DOWN = 10;// 向下
    public static final byte MD_LEFT = 11;// 向左
    public static final byte MD_RIGHT = 12;// 向右

    public static final int CREATE_CILENT = 291;// 创建LocalMode 的 client
    /**
     * SHOW_STATE and ALARM_STATE are bytes that are widened to int when the handler compares them
     * with msg.what.
     */
    public static final byte SHOW_STATE = 0;// 显示播放时的状态;
    public static final byte ALARM_STATE = 1;// 显示报警时的状态

    /**
     * Holds the application instance, not this activity; it supplies the PlayerClient.
     */
    private BaseApplication context;
    private ImageView mImgLive, mImgScreenshots, mImgPlay, mImgStop;
    private RecyclerView mRecView;
    private View layControl;
    private TextView mTvState, mTvFPS, mTvkbps;// 状态，帧率，码率
    private boolean isItemClick;


    static {
        address = "app.umeye.cn";
        port = 8300;
    }

    private PlayerCore playerCore;
    private VideoListBean project;
    /**
     * Stream type parsed from the bean, passed to both InitParam and PlayP2P.
     */
    private int type;
    private PlayerClient playerclient;
    private final int STOP_VIDEO = 121; // 停止
    private final int PLAY_VIDEO = 123;// 播放

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_play );
        context = BaseApplication.getInstance();
        playerclient = context.getPlayerclient();
        initView();
        initData();
    }

    private void initView() {
        mTvState = (TextView)findViewById( R.id.tv_video_state );
        mTvFPS = (TextView)findViewById( R.id.tv_video_fps );
        mTvkbps = (TextView)findViewById( R.id.tv_video_kbps );
        mImgLive = (ImageView)findViewById( R.id.img_video_imgLive );
    }

    /**
     * Starts at -1 and is replaced by the intent's position, which defaults to 0; it serves as the
     * channel for PlayP2P and as the snapshot file name.
     */
    private int mPosition = -1; // 当前点击的条目数
    /**
     * Volatile because StateThread reads it while onResume and onPause write it on the main
     * thread.
     */
    private volatile boolean isRun = true;
    private StateThread stateThread;
    private Thread stopThread;

    protected void initData() {
        // 接收数据
        Intent intent = getIntent();
        // The intent must carry video_bean with a numeric stream type, or the Integer.valueOf call
        // below throws.
        project = intent.getParcelableExtra( "video_bean" );//接收bean
        mPosition = intent.getIntExtra( "position", 0 );
        context = BaseApplication.getInstance();
        playerclient = context.getPlayerclient();
        // 创建LocalModeCilent
        localModeCreateClient();
        // play() runs here on the main thread, after InitParam has bound the stream type and
        // mImgLive as the display view.
        playerCore = new PlayerCore( PlayActivity.this );// 实例化播放库
        type = Integer.valueOf( project.getStream_type() );
        playerCore.InitParam( "", type, mImgLive );
        playerCore.SetPPtMode( false );// 设置ppt模式, 此处为false
        playerCore.OpenAudio();//打开音频
        play();

    }

    /**
     * 创建本地模式的client
     */
    public void localModeCreateClient() {
        // Client creation runs on its own thread, so initData goes on to play() without waiting
        // for it.
        new Thread() {
            @Override
            public void run() {
                int ret = playerclient.PlayerClient_RTS_CreateClient( address, port );
                if (ret == 0) {
                    playerclient.PlayerClient_RTS_CreateClient( address, port );
                }
                context.setPlayerclient( playerclient );
            }

        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_STATE) {// 播放的状态
                    mTvState.setText( GetDescription( PlayActivity.this, msg.arg1 ) );

            } else if (msg.what == CREATE_CILENT) {
            } else if (msg.what == ALARM_STATE) {
                // An ALARM_STATE message vibrates the device for 1000 ms.
                Vibrate( PlayActivity.this, 1000 );// 振动

            } else if (msg.what == STOP_VIDEO)// 停止播放
            {
                mImgPlay.setEnabled( true );
                mImgStop.setEnabled( false );
            } else if (msg.what == PLAY_VIDEO)// 播放
            {
                mImgPlay.setEnabled( false );
                mImgStop.setEnabled( true );
            }
            super.handleMessage( msg );
        }

    };

    /**
     * Maps a player state code to display text, defaulting to connect_fail for codes not listed,
     * such as 5, and resets fps and kbps to 0 unless the state is 2. Any negative state first
     * restarts playback; -101 and -102 then pick the user or password error text. States 3, 4 and
     * 7 show a reconnect toast and restart. State 2 shows the live rates and saves a snapshot
     * named after mPosition, so position 0 gives 0.jpeg.
     */
    public String GetDescription(Context context, int state) {
        String sRet = context.getString( R.string.connect_fail );
        mTvFPS.setText( "0fps" );
        mTvkbps.setText( "0kbps" );
        if (state < 0) {
            stop();
            play();
        }
        switch (state) {
            case 0:
                sRet = context.getString( R.string.ready );
                break;
            case 1:
                sRet = context.getString( R.string.connecting );
                break;
            case 3:
                sRet = context.getString( R.string.connect_fail );
                Toast.makeText( this, "重新连接中", Toast.LENGTH_SHORT ).show();
                stop();
                play();
                break;
            case 2:
                sRet = context.getString( R.string.playing );
                mTvFPS.setText( playerCore.GetFrameRate() + "fps" );
                mTvkbps.setText( playerCore.GetFrameBitRate() + "kbps" );
                final String name = mPosition + ".jpeg";
                // The snapshot is taken off the UI thread, and any exception is dropped, so a
                // failed save leaves the status update unaffected.
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Builds the hgy folder path plus one subfolder per device name,
                            // ending in a separator.
                            String path2 = path + project.getDevice_name() + File.separator;
                            imgcatch( path2,name );
                        } catch (Exception e) {
                        }
                    }
                } ).start();
                break;
            case 4:
                sRet = context.getString( R.string.stop );
                Toast.makeText( this, "重新连接中", Toast.LENGTH_SHORT ).show();
                stop();
                play();
                break;
            case 7:
                sRet = "停止中";
                Toast.makeText( this, "重新连接中", Toast.LENGTH_SHORT ).show();
                stop();
                play();
                break;
            case 10:
                sRet = "缓冲中";
                break;
            case -101:
                sRet = context.getString( R.string.usererro );
                break;
            case -102:
                sRet = context.getString( R.string.passworderro );
                break;
            case 111:
                sRet = context.getString( R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS );
                break;
        }
        return sRet;
    }

    /**
     * 点击移动
     * 
     * @param command
     * @param actionType
     */
    private void ExcuteCommand(int actionType, byte command) {
        if (actionType == 0) {// 发送云台命令，方向命令步长为4
            if (command == MD_UP || command == MD_DOWN || command == MD_LEFT || command == MD_RIGHT) {
                System.out.println( "发送云台命令：" + command + ",云台步长：4" );
                if (playerCore.GetPlayerState() == 1)
                    playerCore.SetPtz( command, 4 );
            } else {
                if (playerCore.GetPlayerState() == 1)
                    playerCore.SetPtz( command, 0 );
                System.out.println( "发送云台命令：" + command + ",云台步长：0" );
            }
        } else if (actionType == 1) {
            if (playerCore.GetPlayerState() == 1)
                playerCore.SetPtz( MD_STOP, 0 );

        }
    }

    /**
     * Base directory for snapshots, with a trailing separator so folder names can be appended
     * directly.
     */
    private String path = FileUtils.getSDCardPath() + "hgy" + File.separator;// 文件地址;

    /**
     * 截图并保存到指定目录
     * 
     * @param path 保存目录
     * @param name 文件名
     */
    private void imgcatch(final String path,final String name) {
        if ("ok".equals( FileUtils.SDcardUseable() )) {
            playerCore.SetAlbumPath( path, name);
            if (playerCore.GetPlayerState() == 1) {
                playerCore.SetSnapPicture( true );
                Log.d( "playactivity","截图成功");
            }
        }
    }

    // 停止，此为新开线程执行，放在UI线程会卡死
    private void stop() {
        // Returns at once; a play() right after this waits for the Stop to finish. PPT audio is
        // stopped before the stream.
        stopThread = new Thread() {
            @Override
            public void run() {
            if (playerCore.GetIsPPT()) {
                    playerCore.StopPPTAudio();
                }
                playerCore.Stop();
                playerCore.CameraStopGetAlarmInfo();
            }

        };
        stopThread.start();

    }

    // 预览
    private void play() {
        boolean ret;
        // Falls back to channel 0 when no position has been set.
        if (mPosition == -1) {// 保证不是空
            mPosition = 0;
        }
        // A stop() still running would end the stream started below, so it is waited for. This
        // Stop runs synchronously on the calling thread, unlike stop().
        if (stopThread != null) {
            try {
                stopThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        playerCore.Stop();
        try {
            // Uses the bean's serial, account and password with mPosition as the channel; an
            // exception is treated the same as a false result.
            ret = playerCore.PlayP2P( project.getDevice_sn(), project.getDevice_account(),
                    project.getDevice_passwd(), mPosition, type );
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        if (!ret) {
            Message msg = new Message();
            msg.what = PLAY_VIDEO;
        }
    }

    /**
     * 开振动
     * 
     * @param context
     * @param milliseconds
     */
    public void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator)context.getSystemService( Context.VIBRATOR_SERVICE );
        // The vibrate call needs the VIBRATE permission.
        vib.vibrate( milliseconds );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new poller. The one stopped in onPause is interrupted, so it exits
        // at once rather than after its current one-second sleep.
        isRun = true;
        stateThread = new StateThread();
        stateThread.start();
    }

    /**
     * Sleeps before each poll, so the first status arrives about one second after resume. An
     * InterruptedException from onPause, or any other exception, ends the loop and the thread
     * exits.
     */
    class StateThread extends Thread {
        @Override
        public void run() {
            try {
                while (isRun) {
                    Thread.sleep( 1000 );
                    Message msg = new Message();
                    msg.what = SHOW_STATE;
                    msg.arg1 = playerCore.PlayCoreGetCameraPlayerState();// 返回播放状态
                    if (playerCore.GetIsSnapVideo())
                        msg.arg2 = 1;
                    handler.sendMessage( msg );

                    // Alarm info is fetched on every pass; a null result posts nothing.
                    TAlarmFrame alarmFrame = playerCore.CameraGetAlarmInfo();
                    if (alarmFrame != null) {
                        handler.sendMessage( Message.obtain( handler, ALARM_STATE, alarmFrame ) );
                    }

                }

            } catch (Exception e) {

            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops StateThread now. Playback itself stops in onStop.
        isRun = false;
        stateThread.interrupt();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops asynchronously through stop(); onResume does not call play() again, it
        // only restarts polling.
        stop();
    }

    @Override
    protected void onDestroy() {
        // Only the superclass teardown runs here, since stop() has already been called in onStop.
        super.onDestroy();
    }

}
