/*
 * Handles system broadcasts. On boot, power connect or disconnect and user unlock it loads the
 * configuration and, if auto-start is on, starts ProximityService with a bootstrap command. On an
 * install-referrer broadcast it loads the configuration and hands the referrer to ServerAdapter on
 * a new thread. loadConfig runs before isAutoStart is read because it can set that flag. The
 * context saved in onReceive is also read by ReferrerTask.
 */
package com.rennetec.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ProximityServiceManager extends BroadcastReceiver {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (SdkConfig.waitForDebugger) Debug.waitForDebugger();
		String action = intent.getAction();
		// Saved so the inner ReferrerTask can use it from its own thread.
		this.context = context;
		if ("android.intent.action.BOOT_COMPLETED".equals(action) || "android.intent.action.ACTION_POWER_CONNECTED".equals(action) || "android.intent.action.ACTION_POWER_DISCONNECTED".equals(action) || "android.intent.action.USER_PRESENT".equals(action)) {
			SdkConfig c = SdkConfig.getInstance();
			loadConfig(this.context, c);
			if (c.isAutoStart()) {
				Intent serviceIntent = new Intent(context, ProximityService.class);
				serviceIntent.setAction("com.smartwhere.proximity.servicecommand");
				serviceIntent.putExtra("command", "bootstrap");
				context.startService(serviceIntent);
			}
		} else if (action.equals("com.android.vending.INSTALL_REFERRER")) {
			SdkConfig config = SdkConfig.getInstance();
			loadConfig(this.context, config);
	        try {
	            String referrer = intent.getStringExtra("referrer");
	            ReferrerTask rt = new ReferrerTask(referrer);
	            new Thread(rt).start();
	        } catch (Exception e) {
	        	new StringBuilder("ReferrerReceiver. Exception ").append(e.getMessage());
	        	e.printStackTrace();
	        }
		}
	}

    public class ReferrerTask implements Runnable {
    	
    	private final String referrer;
    	
    	ReferrerTask(String referrer) {
    		this.referrer = referrer;
    	}

    	@Override
		public void run() {
    		// Gives this worker thread a Looper, which Android needs before a Handler can be
    		// created on it.
    		Looper.prepare();
			ServerAdapter sa = new ServerAdapter(context);
			sa.trackInstall(referrer);
		}
    }

	private void loadConfig(Context context, SdkConfig config) {
		try {
			// Looks for an optional class named after the app package; if the class or field is
			// absent, the config's auto-start value is left as it was.
			Class<?> c = Class.forName(context.getPackageName() + ".ProximityConfiguration");
			try {
				Field first = c.getField("SERVICE_AUTO_START");
				// The field is static, so the object passed to get is ignored.
				boolean value = (Boolean)first.get(c);
				config.setAutoStart(value);
				if (SdkConfig.debugLogging) {
					new StringBuilder("Set ProximityConfiguration Class value SERVICE_AUTO_START to ").append(String.valueOf(value));
				}
     	    } catch (NoSuchFieldException e) {
     	    	// the field is optional
     	    } catch (IllegalAccessException e) {
         	    e.printStackTrace();
     	    }
        } catch (ClassNotFoundException e) {
        	// the configuration class is optional
        } catch (IllegalArgumentException e) {
     	    e.printStackTrace();
        }
        // Properties from ConfigLoader are applied after the reflected flag, so they are applied
        // last.
        HashMap<String, String> devProperties = ConfigLoader.loadConfig(context);
        if (devProperties != null){
        	ProximityManager.getInstance().applyConfiguration(devProperties);
        }
	}

}
