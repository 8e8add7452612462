/*
 * Shows the phone number passed in the "phone" extra and offers a button that opens FixPhoneNumber
 * for a result. When that screen returns result code 1, this one passes 1 back to its own caller
 * and closes, so a completed change unwinds both screens.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;

public class FixPhone extends BaseAct {

    private Button btn_fix, btn_back;
    private RelativeLayout rl_topmenubg;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindingphone_layout);
        rl_topmenubg = (RelativeLayout) findViewById(R.id.bindingphone_rl_topmenubg);
        btn_back = (Button) findViewById(R.id.bindingphone_btn_back);
        btn_fix = (Button) findViewById(R.id.bindingphone_btn_fixphone);
        tv_phone = (TextView) findViewById(R.id.bindingphone_tv_phone);

        tv_phone.setText(getIntent().getStringExtra("phone"));

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rl_topmenubg);

        // The cast assumes the button background in bindingphone_layout is a GradientDrawable; any
        // other drawable type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) btn_fix.getBackground();
        drawable.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        btn_fix.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(FixPhone.this, FixPhoneNumber.class);
                // Request code 1 is not checked in onActivityResult; only the result code decides
                // what happens.
                startActivityForResult(it, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open, for example the default code from
        // FixPhoneNumber closing through onBackPressed without setting a result.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
