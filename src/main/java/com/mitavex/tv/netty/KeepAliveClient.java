/*
 * Keeps a Netty TCP connection to one host and port, retrying on a fixed schedule until a connect
 * succeeds. After connecting, and whenever nothing has been written for 180 seconds, it sends a
 * signed line of JSON built from the session id and device data. Each incoming line is parsed as
 * JSON into an EntranceInfo and posted on EventBus, together with LogInfo status messages. When
 * the channel goes inactive and stop() has not been called, the retry schedule starts again.
 * stop() closes the channel, the scheduler and the event loop group.
 */
package com.mitavex.tv.netty;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitavex.tv.base.BaseApplication;
import com.mitavex.tv.user.EntranceInfo;
import com.mitavex.tv.user.LogInfo;
import com.mitavex.tv.user.bean.User;
import com.mitavex.tv.utils.PreferenceUtils;
import com.mitavex.tv.utilsapp.SingleSessionId;
import com.mitavex.tv.utilsapp.TimerUitils;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class KeepAliveClient {
	
	private static final int MAX_UN_REC_PONG_TIMES = 3;
	private static final int WRITE_WAIT_SECONDS = 5;
    private static final int RE_CONN_WAIT_SECONDS = 5;
	
	private int unRecPongTimes = 0;
	private Channel ch;
	/**
	 * Set by stop() and cleared by connServer(). channelInactive reconnects only while this is
	 * false.
	 */
	private boolean isStop = false;
	private ScheduledExecutorService executorService;
	private Bootstrap bootstrap;
	private EventLoopGroup group;
	private String host;
	private int port;
	
	/**
	 * Builds the bootstrap once with HeartbeatInitializer. Each connect attempt reuses it and the
	 * same event loop group.
	 */
	public KeepAliveClient(String host, int port){
		this.host = host;
		this.port = port;
		this.group = new NioEventLoopGroup();
		this.bootstrap = new Bootstrap();
		this.bootstrap.group(group)
					  .channel(NioSocketChannel.class)
					  .handler(new HeartbeatInitializer());
	}
	
	public void start(){
		connServer();
	}
	
	/**
	 * Replaces any earlier scheduler with a new single-thread one and tries to connect every
	 * RE_CONN_WAIT_SECONDS, with the first try after 5 seconds. A successful attempt shuts its own
	 * scheduler down in the finally block, which ends the retries. A failed attempt leaves
	 * isConnSucc false, so the next run tries again.
	 */
	private void connServer(){
		isStop = false;
		// Shutting down the old scheduler stops its periodic retry task from running again, so two
		// retry loops do not connect at the same time.
		if (null != this.executorService) {
            this.executorService.shutdown();
        }
		
		this.executorService = Executors.newScheduledThreadPool(1);
		
		this.executorService.scheduleWithFixedDelay(new Runnable(){
			// This is a field of the task, so it keeps its value across runs. It is set back to
			// true only when a connect opens the channel.
			boolean isConnSucc = true;
			@Override
			public void run() {
				LogInfo info=new LogInfo(TimerUitils.getCurrentTimer()+"---> netty正在连接中。。。");
				Log.e("xxxxxx", TimerUitils.getCurrentTimer()+"---> netty正在连接中。。。");
				EventBus.getDefault().post(info);
				try {
					unRecPongTimes = 0;
					// Closes a previous channel that is still open before connecting, so only one
					// channel is in use at a time.
					if (ch != null && ch.isOpen()) {
						ch.close();
					}
					// sync() blocks the scheduler thread until the connect completes and rethrows
					// any connect failure, which lands in the catch.
					ch = bootstrap.connect(host, port).sync().channel();
					if(ch.isOpen()){
						isConnSucc = true;
						// The first line sent is the MD5 hex of the access key, a colon, the JSON
						// from initdata(), and a closing CRLF so the server receives it as one
						// line.
						String startstr =Md5Utils.md5(Md5Utils.AppAccessKey)+":"+ initdata()+"\r\n";
						ByteBuf byteBuf = Unpooled.wrappedBuffer(startstr.getBytes());
						ch.writeAndFlush(byteBuf);
						Log.e("xxxxxx", TimerUitils.getCurrentTimer()+"---> netty连接正常");
						LogInfo connectedInfo=new LogInfo(TimerUitils.getCurrentTimer()+"---> netty连接正常");
						EventBus.getDefault().post(connectedInfo);
					}else {
						isConnSucc = false;
						return;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					LogInfo errorInfo=new LogInfo(TimerUitils.getCurrentTimer()+"---> netty连接抛异常-->"+e.getMessage());
					EventBus.getDefault().post(errorInfo);
					Log.e("xxxxxx", TimerUitils.getCurrentTimer()+"---> netty连接抛异常-->"+e.getMessage());
					isConnSucc = false;
					return;
				} finally {
					// Runs on every return path, but only a successful connect shuts this
					// scheduler down.
					if (isConnSucc && executorService != null) {
						executorService.shutdown();
					}
				}
			}
			
		}, RE_CONN_WAIT_SECONDS, RE_CONN_WAIT_SECONDS, TimeUnit.SECONDS);
	}
	
	private KeepAliveMessage getSrcMsg() {
	    KeepAliveMessage srcMsg = new KeepAliveMessage();
		srcMsg.setSn("sn_123456abcdfef");
	    srcMsg.setReqCode(Constants.REQ_CODE);
	    return srcMsg;
	}
	
	/**
	 * Sets isStop before closing the channel, so the channelInactive call that follows does not
	 * start a reconnect.
	 */
	public void stop(){
		this.isStop = true;
		if (null != this.ch && ch.isOpen()) {
			ch.close();
		}
		if (null != this.executorService) {
            this.executorService.shutdown();
        }
		group.shutdownGracefully();
	}
	
	/**
	 * Builds the pipeline for each connection: IdleStateHandler raises idle events,
	 * LineBasedFrameDecoder splits the input at line ends, and ClientHandler receives each frame
	 * without its line ending.
	 */
	public class HeartbeatInitializer extends ChannelInitializer<SocketChannel>{
		@Override
		protected void initChannel(SocketChannel ch) throws Exception {
			ChannelPipeline pipeline = ch.pipeline();
			// The arguments are the reader, writer and all-idle times in seconds. A zero disables
			// that check, so this fires WRITER_IDLE after 180 seconds without a write.
			pipeline.addLast(
                    "idleStateHandler",
                    new IdleStateHandler(0, 180, 0));
			// Each push message is one line.
			pipeline.addLast("framer", new LineBasedFrameDecoder(Integer.MAX_VALUE));
			pipeline.addLast("handler", new ClientHandler());
		}
	}
	
	public class ClientHandler extends SimpleChannelInboundHandler<ByteBuf>{
		@Override
		protected void channelRead0(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
			//在这里处理后台数据
			String msgStr = in.toString(CharsetUtil.UTF_8);
			// Gson returns null for empty input, and that frame is dropped. Malformed JSON throws
			// out of channelRead0.
			EntranceInfo entranceInfo = new Gson().fromJson(msgStr, EntranceInfo.class);
			if(entranceInfo==null){
				return;
			}
			EventBus.getDefault().post(entranceInfo);
		}

		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			LogInfo info=new LogInfo(TimerUitils.getCurrentTimer()+"---> netty连接正常");
			EventBus.getDefault().post(info);
			super.channelActive(ctx);
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			LogInfo info=new LogInfo(TimerUitils.getCurrentTimer()+"---> netty连接断开，将重新连接");
			EventBus.getDefault().post(info);
			super.channelInactive(ctx);
			if (!isStop) {
	    		connServer();
			}
		}

		@Override
		public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
			if (evt instanceof IdleStateEvent){
				IdleStateEvent e = (IdleStateEvent) evt;
	            switch (e.state()) {
	            case WRITER_IDLE:
					// On write idle, the same signed payload is sent as a heartbeat, with a fresh
					// sn and timestamp from initdata().
					String startstr =Md5Utils.md5(Md5Utils.AppAccessKey)+":"+ initdata()+"\r\n";
					ByteBuf byteBuf = Unpooled.wrappedBuffer(startstr.getBytes());
					ctx.writeAndFlush(byteBuf);
	                break;
	            case READER_IDLE:
	                System.err.println("reader_idle over.");
	                ctx.channel().close();
	                connServer();
	                //继续执行ALL_IDLE的处理
	            case ALL_IDLE:
	                System.err.println("all_idle over.");
	                ctx.channel().close();
	                connServer();
	                break;
	            default:
	                break;
	            }
			}
		}
	}

	/**
	 * Builds the heartbeat request: a header holding a random UUID sn, the current time in
	 * milliseconds, the session id and device data, plus an empty body. The session id comes from
	 * SingleSessionId; failing that, from the "profile" preference parsed as a User; otherwise it
	 * stays empty.
	 */
	private String initdata(){
		HashMap<String, String> body = new HashMap<String, String>();
		String sn = UUID.randomUUID().toString();
		String timestamp = System.currentTimeMillis()+"";
		String session_id = "";
		if (SingleSessionId.getInstance().getSession_id() != null) {
			session_id = SingleSessionId.getInstance().getSession_id();
		}else {
			String profile = PreferenceUtils.getPrefString(BaseApplication.getInstance(), "profile", null);
			User userInfo = new Gson().fromJson(profile, User.class);
			if (userInfo != null) {
				session_id = userInfo.getSession_id();
			}
		}
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("session_id",session_id);
		header.put("device_model", Build.MODEL);
		header.put("timestamp",timestamp);
		header.put("device_sn","");
		header.put("sn",sn);
		header.put("client_version","1");
		header.put("protocol_version", "1.0");
		header.put("lang", "zh_cn");
		header.put("service_name", "hgeTVComponent.ping");

		//签名
		String[] keys = new String[]{sn,timestamp,"hgeTVComponent.ping",session_id};
		// The signature input is the four header values, sorted in natural String order and
		// concatenated, followed by the body JSON ("{}" for the empty map) and the MD5 hex of the
		// access key. The MD5 hex of that input becomes the sign header.
		Arrays.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key:keys) {
			content.append(key);

		}
		// disableHtmlEscaping keeps characters such as = and < unescaped in the JSON.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String bodyjson = gson.toJson(body);
		header.put("sign", Md5Utils.md5(content.toString()+bodyjson+Md5Utils.md5(Md5Utils.AppAccessKey)));
		return encodeBody(body,header);
	}

	/**
	 * 把header和body拼成请求数据
	 */
	private String encodeBody(Map<String,String> body, Map<String,String> header) {
		String[] keys = new String[]{header.get("sn"),header.get("timestamp"),header.get("service_name"),header.get("session_id")};
		Arrays.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key:keys) {
			content.append(key);
		}
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String bodyjson = gson.toJson(body);
		String headerjson = gson.toJson(header);
		return "{header:"+headerjson+",body:"+bodyjson+"}";
	}

}
