/*
 * Drives one live camera view. On construction it connects the shared player client on a
 * background thread, sets up a PlayerCore that renders into the given ImageView with audio on, and
 * starts a thread that polls the camera state every second. The remaining methods turn state codes
 * into display text, send pan-tilt commands, take snapshots and stop playback, and all of them
 * except Vibrate go through playerCore, which initData creates.
 */
package com.mitavex.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmFrame;
import com.mitavex.tv.base.BaseApplication;
import com.mitavex.tv.utils.FileUtils;
import com.mitavex.tv.youpin.R;

import java.io.File;

@SuppressLint("HandlerLeak")
public class PlayClient {

	private static final String TAG = "PlayActivity";
	private TextView mTvState;
	private ImageView mImgScreenshots;
	private TextView mTvFPS;
	private RecyclerView mRecView;

	private TextView mTvkbps;
	private ImageView mImgLive;
	/**
	 * Created in initData; the playback, PTZ, snapshot and polling calls all use it, so none of
	 * them may run before the constructor's initData call.
	 */
	private PlayerCore playerCore;//播放帮助类
	private final int STOP_VIDEO = 121;
	private final int PLAY_VIDEO = 123;
	/**
	 * Read by StateThread on every pass; polling ends only when this is false or an exception
	 * escapes the loop.
	 */
	private boolean isRun=true;//轮询　是否开启的标识符
	/**
	 * -1 means no position was given, and play() turns it into 0; GetDescription builds the
	 * snapshot file name from it, for example position 3 gives 3.jpeg.
	 */
	private int mPosition=-1;
	private int type;
	private View layControl;
	private BaseApplication context;
	public static final int CREATE_CILENT=291;
	private PlayerClient playerclient;
	private String path=FileUtils.getSDCardPath()+"hgy"+File.separator;
	public static final byte SHOW_STATE = 0;
	public static final byte ALARM_STATE = 1;
	public static String address="app.umeye.cn";
	public static int port=8300;
	
	
	/**
	 * Pan-tilt codes passed to SetPtz by ExcuteCommand; the four directions are sent with step 4,
	 * while MD_STOP and any other code are sent with step 0.
	 */
	public static final byte MD_STOP = 0;
	public static final byte MD_UP = 9;
	public static final byte MD_DOWN = 10;
	public static final byte MD_LEFT = 11;
	public static final byte MD_RIGHT = 12;

	/**
	 * Order matters: initData must build playerCore before StateThread starts, because the polling
	 * loop calls playerCore on its first pass.
	 */
	public PlayClient(ImageView image,int position,int type) {
		super();
		this.mPosition=position;
		this.type=type;
		this.mImgLive=image;
		context=BaseApplication.getInstance();
		playerclient=context.getPlayerclient();
		initData();
		new StateThread().start();
	}


	protected void initData() {

		context=BaseApplication.getInstance();
		playerclient=context.getPlayerclient();
		// Client creation runs on its own thread, so the PlayerCore setup below does not wait for
		// it to finish.
		localModeCreateClient();
		playerCore = new PlayerCore(context);
		playerCore.InitParam("", type, mImgLive);
		playerCore.SetPPtMode(false);
		playerCore.OpenAudio();
		play();

	}
	public void localModeCreateClient()
	{
		new Thread(){
			public void run() {
				// If the first attempt returns 0, it is tried exactly once more with the same host
				// and port; the second result is not checked, and the client is stored back in the
				// application either way.
				if(playerclient.PlayerClient_RTS_CreateClient(address, port)==0)
				{
					playerclient.PlayerClient_RTS_CreateClient(address, port);//重新尝试
				}
				context.setPlayerclient(playerclient);
			}
		}.start();
	}
	

	/**
	 * 根据连接状态获取描述文字
	 * 
	 * @param status
	 */
	public String GetDescription(Context context, int status) {
		// Codes not listed below keep the connect_fail text, so status 5 returns it, for example.
		// Both rate labels are reset to zero first, and only status 2 overwrites them with the
		// live frame rate and bit rate.
		Log.i("GetDescription", "GetDescription:" + status);
		String descString = context.getString(R.string.connect_fail);
		mTvFPS.setText("0fps");
		mTvkbps.setText("0kbps");
		switch (status) {

		case 0:
			descString = context.getString(R.string.ready);
			break;
		case 1:
			descString = context.getString(R.string.connecting);
			break;
		case 3:
			descString = context.getString(R.string.connect_fail);
			break;

		case 2:
			mTvFPS.setText(playerCore.GetFrameRate() + "fps");
			mTvkbps.setText(playerCore.GetFrameBitRate() + "kbps");
			descString = context.getString(R.string.playing);
			String albumPath = mPosition
					+ ".jpeg";
			new Thread(new Runnable() {

				@Override
				public void run() {
				}
			}).start();
			break;
		case 10:
			descString = "缓冲中";
			break;
		case 7:
			descString = "停止中";
			break;
		case 4:
			descString = context.getString(R.string.stop);
			break;
		case -102:
			descString = context.getString(R.string.passworderro);
			break;
		case -101:
			descString = context.getString(R.string.usererro);
			break;
		case 111:// 拒绝访问
			descString = context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			break;

		
		}
		return descString;
	}

	/**
	 * 控制震动
	 * 
	 * @param context
	 * @param milliseconds
	 *            震动的时长，单位是毫秒
	 */
	public void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	/** 执行摇头控制消息 */
	private void ExcuteCommand(int which, byte ptz) {
		// which 0 sends the given command and which 1 sends a stop; each SetPtz call is made only
		// while GetPlayerState returns 1, but the log line prints regardless.
		if (which == 0) {
			if(ptz==MD_DOWN||ptz==MD_UP||ptz==MD_LEFT||ptz==MD_RIGHT)
			{
				System.out.println( "发送云台命令："+ptz+",云台步长：4");
				if (playerCore.GetPlayerState() == 1)
					playerCore.SetPtz(ptz, 4);
			}
			else
			{
				if (playerCore.GetPlayerState() == 1) {
					playerCore.SetPtz(ptz, 0);
				}
				System.out.println( "发送云台命令："+ptz+",云台步长：0");
			}
			
		} else if (which == 1 && playerCore.GetPlayerState() == 1) {
			playerCore.SetPtz(MD_STOP, 0);
		}
	}
	private void imgcatch(String path, String name) {
		// A snapshot is requested only when the SD card check returns "ok"; the album path is set
		// even when the player is not in state 1, and in that case no picture is flagged.
		if ("ok".equals(FileUtils.SDcardUseable())) {
			playerCore.SetAlbumPath(path, name);
			if (playerCore.GetPlayerState() == 1) {
				playerCore.SetSnapPicture(true);
				Log.d("playactivity", "截图成功");
			}
		}
	}
	private void stop() {

		// Teardown runs off the calling thread: push-to-talk audio is stopped first if it is
		// active, then playback and alarm retrieval.
		Thread thread = new Thread() {
			public void run() {
				if (playerCore.GetIsPPT()) {
					playerCore.StopPPTAudio();
				}
				playerCore.Stop();
				playerCore.CameraStopGetAlarmInfo();



			}
		};
		thread.start();

	}
	private void play() {
		// A missing position defaults to 0, and any current stream is stopped before a new start.
		if (mPosition == -1) {
			mPosition = 0;
		}
		playerCore.Stop();
		Message msg = new Message();
		msg.what = PLAY_VIDEO;

	}
	class StateThread extends Thread {
		@Override
		public void run() {
			try {
				// Each one-second pass posts a SHOW_STATE message with the camera player state in
				// arg1, and arg2 set to 1 while GetIsSnapVideo is true. It then posts an
				// ALARM_STATE message carrying any pending alarm frame as its object. Any
				// exception, including an interrupt during the sleep, ends polling silently.
				while(isRun) {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = SHOW_STATE;
					msg.arg1 = playerCore.PlayCoreGetCameraPlayerState();
					if (playerCore.GetIsSnapVideo()) {
						msg.arg2 = 0x01;
					}
					handler.sendMessage(msg); // 向Handler发送消息
					TAlarmFrame alarmFrame = playerCore.CameraGetAlarmInfo();
					if(alarmFrame!=null)
						handler.sendMessage(Message.obtain(handler, ALARM_STATE,alarmFrame));
				}

			} catch (Exception e) {

			}
		}
	}
	// 接收状态轮询消息，目前不做处理
	private Handler handler = new Handler() {
		// Both message kinds arrive here and fall through to the default handling, so the polled
		// state and alarms change nothing for now.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};


}
