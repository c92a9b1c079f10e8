/*
 * Full-screen page shown when the user has no car. Three rows open the add-main-car, add-other-car
 * and bind-device screens, and each passes the extra "no_car" set to true. The activity stays
 * registered on the default EventBus from onCreate until onDestroy. When the string event
 * "request_nocar" is posted, it clears the stored home page and closes itself.
 */
package com.telvivik.llc.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telvivik.llc.R;
import com.telvivik.llc.mycar.AddMainCarActivity;
import com.telvivik.llc.mycar.AddOtherCarActivity;
import com.telvivik.llc.mycar.device.BindDeviceActivity;
import com.telvivik.llc.utils.prefs.PrefCache;

import de.greenrobot.event.EventBus;

/**
 * 描述:无车页面
 */
public class NoCarActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_nocar);

        ((LinearLayout) findViewById(R.id.ll_addcar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoCarActivity.this, AddMainCarActivity.class);
                intent.putExtra("no_car", true);
                startActivity(intent);

            }
        });
        ((LinearLayout) findViewById(R.id.ll_addohtercar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoCarActivity.this, AddOtherCarActivity.class);
                intent.putExtra("no_car", true);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_fastadd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoCarActivity.this, BindDeviceActivity.class);
                intent.putExtra("no_car", true);
                startActivity(intent);
            }
        });
        // This registration is paired with the unregister in onDestroy. Without that, the bus
        // would keep a reference to the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus 2 delivers events to public methods named onEvent by parameter type, so every
     * String posted to the default bus arrives here. Only "request_nocar" has an effect; any other
     * string is ignored.
     */
    public void onEvent(String value) {
        if ("request_nocar".equals(value)) {
            // The stored home page is cleared before finish(), so it is already gone when the
            // screen closes.
            PrefCache.getInstance(this).clearHomePage();
            finish();
        }
    }
}
