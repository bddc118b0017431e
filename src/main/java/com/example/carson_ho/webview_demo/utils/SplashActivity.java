package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.Yssm;
import com.txlf.mmnyni.nearme.gamecenter.R;

/**
 * The launcher. Shows the app's name and, while no consent is stored, opens the privacy policy.
 */
public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name=new TextView(this);
        name.setText(R.string.app_name);
        setContentView(name);
        // Yssm stores the consent flag under "yssm" in the private preferences file "person".
        if (!getSharedPreferences("person", MODE_PRIVATE).getBoolean("yssm", false)) {
            Yssm.authCallback = new Yssm.authCallback() {
                @Override
                public void callback(boolean arg) {
                    // Yssm starts a fresh SplashActivity after confirming, so this waiting one
                    // leaves the back stack.
                    SplashActivity.this.finish();
                }
            };
            startActivity(new Intent(this, Yssm.class));
        }
    }
}
