package com.jalsalia.mobile.android.brandmap.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.jalsalia.mobile.android.brandmap.R;
import com.jalsalia.mobile.android.brandmap.activity.LoadingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Periodically asks the push server for messages and shows them as one notification. onCreate
 * reads the telephony device id, falling back to a persisted EMU id when it is blank or all zeros.
 * onStart schedules PushTask on a Timer, and PushTask hands show to a single-thread executor
 * through TaskSubmitter. show calls NotificationManage.configure and posts the joined message
 * contents. onDestroy cancels the timer and shuts the executor, after which TaskSubmitter queues
 * nothing more.
 */
public class PushService extends Service {	
	private String TAG = "NotificationManage";
	
    public static final String SERVICE_NAME = "com.jalsalia.mobile.android.brandmap.push.PushService";	
    
    private int period = 1;		//监听间隔(分钟)
    private Timer timer;
	private PushTask pushTask;	
	
	/**
	 * One thread, so show calls run one at a time and a slow poll makes the next wait in the
	 * queue.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private TaskSubmitter taskSubmitter = new TaskSubmitter(this);
	private TaskTracker taskTracker = new TaskTracker(this);
	
	private SharedPreferences sharedPrefs;
	
	private TelephonyManager telephonyManager;

	private String deviceId;
	
	/**
	 * Written only by PushTask.run, which flips it on each tick.
	 */
	private boolean isStart = false;
	

	@Override
    public void onCreate() {
    	telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	sharedPrefs = getSharedPreferences("jalsalia_notification_preferences", 0);    	
    			
		deviceId = telephonyManager.getDeviceId();
		
		SharedPreferences.Editor editor = sharedPrefs.edit();
    	// Saves the raw telephony value before the fallback below, so this method never writes the
    	// EMU value under DEVICE_ID.
    	editor.putString("DEVICE_ID", deviceId);
    	editor.commit();

    	// if running on an emulator
    	if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+"))
    	{
    		// Reusing the stored id keeps it the same across service restarts; a new one is
    		// generated only when none was stored.
    		if (sharedPrefs.contains("EMULATOR_DEVICE_ID"))
    		{
    		    deviceId = sharedPrefs.getString("EMULATOR_DEVICE_ID", "");
    		}
    		else
    		{
    		    // nextLong can be negative, so the id may contain a minus sign after EMU.
    		    deviceId = "EMU" + (new Random(System.currentTimeMillis())).nextLong();
    		    editor.putString("EMULATOR_DEVICE_ID", deviceId);
    		    editor.commit();
    		}
    	}    	
             
    }
	
	@Override
	public void onStart(Intent intent, int startId) {		
		super.onStart(intent, startId);
		
		// app_push_time is in whole minutes.
		period = Integer.valueOf(getString(R.string.app_push_time));
				
		// A service started again keeps one timer: the previous one stops polling.
		if (timer != null) {
			timer.cancel();
		}
		// With app_push_time 1 the period is 60000 ms, and since PushTask acts on alternate ticks,
		// show is queued at 0, 2, 4 minutes and so on.
		timer = new Timer();
		pushTask = new PushTask();
		// The first tick fires at once.
		timer.schedule(pushTask, 0, 60000 * period);
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        
        if (pushTask != null) {
        	pushTask.cancel();
        }
        // shutdown lets queued show calls finish, and TaskSubmitter.submit returns null from then
        // on.
        executorService.shutdown();
    }
     
    /**
     * Exceptions from configure are printed and leave the list null, so no notification appears;
     * an empty list likewise shows nothing.
     */
    private void show() {  
    	ArrayList<NotificationConfig> notificationConfigList = null;
    	try {
    		notificationConfigList = NotificationManage.configure(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

    		if(notificationConfigList!=null&& notificationConfigList.size()>0)
    		{
    	      NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);   
    	      Notification notification = new Notification();   
    	      notification.icon = R.drawable.ic_launcher;
    	      String contentTitle = getResources().getString(R.string.app_name);
    	      StringBuffer contentText = new StringBuffer();
    	      
    	      Iterator<NotificationConfig> it = notificationConfigList.iterator();
    	      while (it.hasNext())    	 				
    	      {   	    	  
    	    	  NotificationConfig notificationConfig = it.next();
    	    	  // Each content is followed by one space, so contents A and B give "A B " with a
    	    	  // trailing space.
    	    	  contentText.append(notificationConfig.getContent() + " ");
    	      }
    	    	  

    	      notification.defaults = Notification.DEFAULT_SOUND;
    	      // The notification is removed when the user taps it.
    	      notification.flags =  Notification.FLAG_AUTO_CANCEL;
    	      Intent intent = new Intent(this, LoadingActivity.class);
    	      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	      
    	      PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent , 0);
    	      notification.setLatestEventInfo(this, contentTitle, String.valueOf(contentText), contentIntent);
    	      
    	      // The fixed id 2 makes each new poll replace the notification still showing rather
    	      // than add another.
    	      notificationManager.notify(2, notification);
    		}    	   	
    }
	
	/**
	 * Returning null gives clients no binder to bind with.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
        return null;
	}

	@Override
	public void onRebind(Intent intent)
	{
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return true;
	}

	/**
	 * Builds an intent naming the service only by its action string, not by component.
	 */
	public static Intent getIntent()
	{
	    return new Intent(SERVICE_NAME);
	}
	
	// Fetches messages on every other timer tick
	class PushTask extends TimerTask {
		/**
		 * Runs on the Timer thread and only queues show, so a slow network call does not delay the
		 * timer itself.
		 */
		public void run() {
			
			if (!isStart) {		
				taskSubmitter.submit(new Runnable() {
					public void run() {
						show();	
					}
				});	
				isStart = true;
            } else {
            	isStart = false;
            }
		}
	}
	
	public class TaskSubmitter {

	    final PushService notificationService;

	    public TaskSubmitter(PushService notificationService) {
	        this.notificationService = notificationService;
	    }

	    /**
	     * Returns null without queuing when the executor is shut down or terminated or task is
	     * null; otherwise returns the executor's Future.
	     */
	    public Future submit(Runnable task) {
	        Future result = null; 	      
	            if (!notificationService.getExecutorService().isTerminated()
	                    && !notificationService.getExecutorService().isShutdown()
	                    && task != null) {
	                result = notificationService.getExecutorService().submit(task);
	            }
	        return result;
	    }
	}
	
	public ExecutorService getExecutorService() {
	    return executorService;
	}
	
	public TaskSubmitter getTaskSubmitter() {
	    return taskSubmitter;
	}
	
	/**
	 * increase and decrease lock the tracker returned by getTaskTracker, the one the service
	 * creates, so concurrent calls to them do not lose updates to count.
	 */
	public class TaskTracker {

	    final PushService notificationService;

	    public int count;

	    public TaskTracker(PushService notificationService) {
	        this.notificationService = notificationService;
	        this.count = 0;
	    }

	    public void increase() {
	        synchronized (notificationService.getTaskTracker()) {
	            notificationService.getTaskTracker().count++;
	        }
	    }

	    public void decrease() {
	        synchronized (notificationService.getTaskTracker()) {
	            notificationService.getTaskTracker().count--;
	        }
	    }
	}

	public TaskTracker getTaskTracker() {
	    return taskTracker;
	}
	
	public SharedPreferences getSharedPreferences()
    {
        return sharedPrefs;
    }
	
	/**
	 * Returns the telephony or EMU id from onCreate, not the hashed token NotificationManage sends
	 * to the server.
	 */
	public String getDeviceId_2() {
		return deviceId;
	}
	
	public void connect()  {  
		taskSubmitter.submit(new Runnable() {
			public void run() {	
				
			}
		});
	}
	
	public void disconnect()  {  
		taskSubmitter.submit(new Runnable() {
			public void run() {	
				
			}
		});
	}
}
