/*
 * Background service that every two minutes checks connectivity and, when connected, uploads
 * pending operation logs. Each run queries pending logs through the provider's operation-log DAO
 * and calls uploadLogs only when some exist. The timer starts in onCreate and is cancelled in
 * onDestroy; START_NOT_STICKY means the system does not recreate the service after killing it, and
 * onBind returns null, so it cannot be bound.
 */
package com.renlelio.mkey.sof.utils.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import crypto.provider.CryptoProvider;
import app.mkey.provider.KeyServiceProvider;
import app.sof.params.LogUtil;
import app.sof.params.log.OperationLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 操作日志定时上传服务
 */
public class LogTimeUploadService extends Service {

	public boolean connected = false;

	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();

		//判断网络
		final ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// connected is set here before the timer starts, and the task refreshes it on every run.
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					connected = true;
				}
			}
		}

		LogUtil.logError("----日志定时上传服务--->>>", "开始轮询");
		//轮询日志表  判断当前待上传日志数据是否大于0 大于0执行上传动作
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				CryptoProvider cryptoProvider = KeyServiceProvider.getServiceFactory();
				NetworkInfo current = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
				// Requires an active network that reports connected and is in the CONNECTED state;
				// a null ConnectivityManager or network counts as offline.
				connected = current != null && current.isConnected() && current.getState() == NetworkInfo.State.CONNECTED;
				if (!connected) {
					LogUtil.logError("---日志定时上传---->>>", "----无网络  直接返回---->>>");
					return;
				}
				List list = cryptoProvider.getOperationLogDao().queryPendingLogs();
				LogUtil.logError("----日志定时上传服务--->>>", "--待上传日志条数-->>" + list.size());
				// An empty query result skips the upload call.
				if(list.size() > 0){
					//执行日志上传
					OperationLog.uploadLogs(list);
				}
			}
		};
		timer = new Timer();
		long delay = 0;
		// 2 * 60 * 1000 = 120000 ms; the first run is immediate, and scheduleAtFixedRate runs late
		// executions back to back to keep the rate.
		long intevalPeriod = 2 * 60 * 1000;
		// schedules the task to be run in an interval
		timer.scheduleAtFixedRate(task, delay, intevalPeriod);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			// Stops future runs, though a task already executing finishes.
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
