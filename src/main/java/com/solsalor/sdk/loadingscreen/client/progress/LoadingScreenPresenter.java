/*
 * Connects the background LoadingTimer to the loading screen widgets. Timer callbacks arrive on
 * the timer thread and are turned into runnables posted to the main looper or to the widgets' own
 * queues. The timerRunning entry in the FlowId is shared state: start and resume read it, default
 * to true, and call finish when it is false, while finish writes false. The finished and paused
 * flags are polled by the timer loop from its own thread. exit raises EXIT on the flow's state
 * handler.
 */
package com.solsalor.sdk.loadingscreen.client.progress;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.loadingscreen.client.action.LoadingScreenAction;
import com.solsalor.sdk.loadingscreen.client.screen.LoadingScreenBuilder;
import com.solsalor.sdk.loadingscreen.client.screen.widget.LoadingTextView;
import com.solsalor.shared.sunshine.ui.Skin;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingScreenPresenter implements ProgressListener {

    final ProgressBar progressBar;
    private final LoadingTextView loadingText;
    final Button button;
    final TextView aboveText;
    private final FlowId store;
    final Skin skin;

    private final StateHandler flowController;
    final int totalMillis;
    private final int timeoutSeconds;

    /**
     * Volatile because finish may run on the main thread while the timer thread polls it; the loop
     * stops at its next check after this becomes true.
     */
    private volatile boolean finished;
    private AtomicBoolean paused;

    /**
     * Instantiates a new LoadingScreenPresenter object.
     *
     * @param timeoutSeconds    the timeout seconds
     * @param flowController    the flow controller for the exit action
     * @param store             the flow id for the store
     * @param skin              the skin
     * @param galaxyPickerView  the loading screen view
     */
    public LoadingScreenPresenter(int timeoutSeconds, StateHandler flowController, FlowId store, Skin skin,
                                  LoadingScreenBuilder galaxyPickerView) {
        this.timeoutSeconds = timeoutSeconds;
        progressBar = galaxyPickerView.getProgressBar();
        loadingText = galaxyPickerView.getLoadingText();
        aboveText = galaxyPickerView.getAboveText();
        this.flowController = flowController;
        this.button = galaxyPickerView.getExitButton();
        this.store = store;
        this.skin = skin;

        paused = new AtomicBoolean(false);
        // For example, 5 seconds gives 5000, the value used both as the bar's maximum and as the
        // timer's end point; int arithmetic limits this to about 2,147,483 seconds.
        totalMillis = this.timeoutSeconds * 1000;
    }

    @Override
    public void start() {
        boolean running = (Boolean) store.get("timerRunning", Boolean.valueOf(true));
        if (running) {
            new Handler(Looper.getMainLooper()).post(new DisableButtonRunnable(this));
        } else {
            finish();
        }
    }

    @Override
    public void onSecondElapsed(int second) {
        // Shows the seconds remaining, not the seconds elapsed; for example, with a timeout of 5
        // and second 2, the text shows 3.
        loadingText.updateSeconds(timeoutSeconds - second);
    }

    @Override
    public void pause() {
        paused.set(true);
    }

    @Override
    public void onProgress(int elapsedMillis) {
        // Posted on the progress bar's queue, so each tick's increment is applied on the UI thread
        // in arrival order.
        progressBar.post(new ProgressIncrementRunnable(this, elapsedMillis));
    }

    @Override
    public void resume() {
        boolean running = (Boolean) store.get("timerRunning", Boolean.valueOf(true));
        if (running) {
            paused.set(false);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Writing false makes any later start or resume call go straight to finish, which posts
        // another enable step.
        store.put("timerRunning", false);
        this.finished = true;
        new Handler(Looper.getMainLooper()).post(new EnableButtonRunnable(this));
    }

    @Override
    public void exit() {
        flowController.onEvent(LoadingScreenAction.EXIT);
    }

    @Override
    public boolean isPaused() {
        return paused.get();
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
    
    @Override
    public int getTotalMillis() {
        return totalMillis;
    }
    
}
