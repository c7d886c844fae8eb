/*
 * Holds no state of its own: onCreate inflates the layout, then wires the back image to finish,
 * which ends this activity.
 */
package cah.photo.womanstylishjewelleryphotomaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the privacy policy text. The back image closes the screen.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Has to run after setContentView, since before it the lookup finds no image_back view and
        // setting the listener would throw.
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
