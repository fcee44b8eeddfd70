/*
 * Sets the attendance layout and parses a fixed hex color string into a drawable that fills the
 * support action bar background.
 */
package info.teldezo.ess.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import info.teldezo.ess.R;

public class AttendenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);

        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#6B6BD3"));

        getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }
}
