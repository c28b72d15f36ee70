/*
 * Shows a message with a confirm button, used as a fallback screen in the floating-controller
 * flows. start turns away a null context or an empty message and launches only when the intent
 * resolves. onCreate closes at once unless the launch carried OPEN_BY_DRAGON_EXTRA. Both
 * confirming and that early close call showDragonController, so the floating controller comes
 * back.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.util.IntentUtil;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class MultifunctionalActivity extends Activity{

    private TextView infoText = null;
    private Button confirmButton = null;

    private String info = null;

    /**
     * setTheme runs before setContentView so the inflated views use the theme. onCreate must read
     * info from the intent before this runs, or the text will be null.
     */
    private void setupViews(){
        this.setTheme(ResUtil.getStyleId(getBaseContext(),"cmge_login_activity"));
        this.setContentView(ResUtil.getLayoutId(getBaseContext(),"cmge_pay_success_dialog"));
        infoText = (TextView)findViewById(ResUtil.getId(getBaseContext(), "cmge_paysuccess_des"));
        confirmButton = (Button)findViewById(ResUtil.getId(getBaseContext(), "cmge_paysuccess_comfirm"));
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
                CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
            }
        });
        infoText.setText(info);
    }

    public static final String OPEN_BY_DRAGON_EXTRA = "open_by_dragon";
    public static final String SHOW_INFO_EXTRA = "show_info";

    /**
     * Exceptions from resolving or starting the intent are caught here, and the caller gets no
     * result either way.
     */
    public static void start(Context context, String info){
        if(context == null || StringUtil.isEmpty(info)){
            return;
        }
        try{
            Intent intent = new Intent(context, MultifunctionalActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(OPEN_BY_DRAGON_EXTRA, true);
            intent.putExtra(SHOW_INFO_EXTRA, info);
            if(IntentUtil.canResolve(context, intent)){
                context.startActivity(intent);
            }
        } catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        info = intent.getStringExtra(SHOW_INFO_EXTRA);
        // A launch without OPEN_BY_DRAGON_EXTRA set to true shows the floating controller and
        // finishes before any view is set.
        if(!intent.getBooleanExtra(OPEN_BY_DRAGON_EXTRA, false)){
            CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
            finish();
            return;
        }
        setupViews();
    }
}
