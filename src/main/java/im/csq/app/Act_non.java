/*
 * Activity that only runs the base onCreate and sets no layout.
 */
package im.csq.app;

import android.app.Activity;
import android.os.Bundle;

public class Act_non extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
