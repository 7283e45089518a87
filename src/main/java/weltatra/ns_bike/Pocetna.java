/*
 * Splash screen that fades an image in over three seconds, ticking every 50 ms, then opens
 * MainActivity.
 */
package weltatra.ns_bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class Pocetna extends AppCompatActivity {

    /**
     * Kept as a field so that onDestroy can cancel it.
     */
    private CountDownTimer tajmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocetna);

        final ImageView img=findViewById(R.id.imageSlika);

        // The 3000 ms total also appears as the divisor in onTick, so the two values must change
        // together.
        tajmer = new CountDownTimer(3000,50){
            @Override
            public void onTick(long millisUntilFinished) {
                // Alpha rises as the remaining time falls: with 1500 ms left, 1 - 1500/3000
                // gives 0.5.
                img.setAlpha(1-millisUntilFinished/3000f);
            }

            @Override
            public void onFinish() {
                Intent intent=new Intent(Pocetna.this,MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                Pocetna.this.finish();
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // A splash screen closed or rotated early opens nothing.
        tajmer.cancel();
        super.onDestroy();
    }

}
