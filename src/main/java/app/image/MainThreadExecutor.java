/*
 * Runs tasks on the Android main thread by posting them to a Handler on the main Looper; post
 * returns at once, and tasks run later in posting order.
 */
package app.image;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor {

    private final Executor mainExecutor;


    public MainThreadExecutor(){
        final Handler handler = new Handler(Looper.getMainLooper());

        mainExecutor = new Executor() {
            @Override public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public void post(Runnable r) {
        mainExecutor.execute(r);
    }
}
