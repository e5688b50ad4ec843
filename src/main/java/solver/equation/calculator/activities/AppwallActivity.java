package solver.equation.calculator.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import solver.equation.calculator.R;

/**
 * The app wall: it lists the offers for coins that the ad SDK gives. Only its title is taken from
 * the intent; the SDK here has no offers, so the list stays empty.
 */
public class AppwallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout set here must contain appwall_title, because the next line looks it up and
        // casts it without a null check.
        setContentView(R.layout.activity_appwall);
        ((TextView) findViewById(R.id.appwall_title)).setText(getIntent().getStringExtra("activityTitle"));
    }
}
