/*
 * Hosts a purchase flow's screen and forwards activity results, back presses and lifecycle
 * callbacks to a PurchaseResultDelegate. It also reports each lifecycle step to the shared state
 * handler. The platform uses the no-argument constructor, which takes the delegate from
 * PurchaseCallbackHolder.callback, so that field must be set before the activity is launched.
 * onCreate finishes at once when the activity is restored from saved state or has no delegate;
 * otherwise it attaches itself to the delegate.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.util.LogTag;

public class PurchaseResultHandlerActivity extends Activity
{
    private static final String TAG = LogTag.SDK.getTag(PurchaseResultHandlerActivity.class);

    static final String KEY_PARAMS = "PURCHASE_FLOW_PARAMS";
    
    private final PurchaseResultDelegate delegate;

    private final StateHandler eventListener;

    public PurchaseResultHandlerActivity() {
        // The holder is read once per instance, so changing it later does not affect an activity
        // that has already been created.
        this(PurchaseCallbackHolder.callback);
        
    }
    
    public PurchaseResultHandlerActivity(PurchaseResultDelegate delegate) {
        this.delegate = delegate;
        // ClientContext must already be initialised when the platform constructs this activity,
        // since the listener is fetched here.
        this.eventListener = ClientContext.getInstance().getSunshineServices();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        Log.w(TAG, "Got result, requestCode: '" + requestCode + "', resultCode: '" + resultCode + "', data: " + data);
        super.onActivityResult(requestCode, resultCode, data);

        // The delegate gets the result before finish, while the activity is still alive. Each
        // instance handles one result and then closes.
        delegate.handleActivityResult (requestCode, resultCode, data);
        
        finish ();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed ()
    {
        // The delegate is told before super, whose default handling finishes the activity.
        delegate.onBackPressed();
        super.onBackPressed ();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        
        if(savedInstanceState != null){
        	Log.w(TAG, "Re-creating billing activities is not supported, finishing PurchaseResultHandlerActivity");
        	finish();
        }
        else if(delegate == null){
        	Log.w(TAG, "Activity delegate does not exist, finishing activity.\nThis is most likely due to the process being restarted.\nPlease check previous log entries for a possible cause.");
        	finish();
        }
        else
        {
        	Log.d(TAG, "Creating new PurchaseResultHandlerActivity");
        	// A transparent background keeps the app visible beneath while the delegate's flow
        	// runs.
        	getWindow().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        	delegate.attach (this);
        	delegate.onCreate();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();

        eventListener.onEvent(LifecycleEvent.ON_DESTROY);        
        
        // Only this callback checks for a null delegate. After finish() in onCreate, the platform
        // goes straight to onDestroy and skips start, resume, pause and stop.
        if (delegate != null) delegate.onDestroy ();
    }

    @Override
    protected void onPause() {
        super.onPause ();

        eventListener.onEvent(LifecycleEvent.ON_PAUSE);        

        delegate.onPause ();
    }

    @Override
    protected void onResume() {
        super.onResume ();

        eventListener.onEvent(LifecycleEvent.ON_RESUME);        

        delegate.onResume ();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart ()
    {
        super.onStart ();
        
        eventListener.onEvent(LifecycleEvent.ON_START);        
        
        ClientContext.getInstance().getAnalytics().startSession(this);

        delegate.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop ()
    {
        super.onStop ();
        
        eventListener.onEvent(LifecycleEvent.ON_STOP);        
        
        delegate.onStop();
        // The analytics session is ended after delegate.onStop, which mirrors onStart, where the
        // session starts before delegate.onStart.
        ClientContext.getInstance().getAnalytics().endSession(this);
    }



}
