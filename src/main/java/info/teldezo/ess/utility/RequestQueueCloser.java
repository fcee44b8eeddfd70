package info.teldezo.ess.utility;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestQueueCloser {

    /**
     * For a screen that is destroyed: answers still pending would update the closed screen and
     * dismiss its dialog after its window is gone, so they are dropped; stopping the queue ends its threads.
     */
    public static void close(RequestQueue requestQueue) {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
    }
}
