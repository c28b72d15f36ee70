/*
 * Builds the payment-method screen. The constructor stores the order and item data, then wires a
 * PayGridView to a PayListAdapter and a PayItemClickListener; both read this view's
 * package-visible fields. The description area shows HTML-decoded text from PayInfo, or the help
 * section is hidden when there is none.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.BaseLayoutView;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ExtraItem;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 支付列表界面
 *
 */
public class PayListView extends BaseLayoutView {

	private PayInfo payInfo;
	private PayItem[] payItems ; 
	private ExtraItem[] extraItems;
	/**
	 * These fields are package-visible so that the adapter and the click listener can read the
	 * activity, order and context directly.
	 */
	PayActivity activity;
	OrderInfo orderInfo;
	PayGridView gridView;
	TextView descText ;
	LinearLayout helpLayout;
	Context context ;

	public PayListView(Context context, PayActivity activity, PayInfo payInfo,PayItem[] payItems ,OrderInfo orderInfo,ExtraItem[] extraItems) {
		super(context, ResUtil.getLayoutId(context, "cmge_pay_paylist_view"));
		this.context = context;
		this.activity = activity;
		this.payInfo = payInfo ;
		this.orderInfo = orderInfo;
		this.payItems = payItems ;
		this.extraItems = extraItems ;
		
		// Called last, because the adapter and the listener it installs read the fields assigned
		// above.
		initViews();
	}
	
	private void initViews() {
		
		gridView = (PayGridView) findViewById(ResUtil.getId(context, "cmge_paylist")) ;
		// itemClickListener comes from a field initializer, so it already exists before the
		// constructor body runs.
		gridView.setOnItemClickListener(itemClickListener);
		descText = (TextView) findViewById(ResUtil.getId(context, "cmge_paylist_des"));
		helpLayout = (LinearLayout)findViewById(ResUtil.getId(context, "cmge_pay_help"));
		gridView.setAdapter(new PayListAdapter(this, payItems));
		// A null or empty description hides the whole help layout; otherwise the text is unescaped
		// by StringUtil and rendered as HTML.
		if(payInfo.getDescription() != null && !payInfo.getDescription().equals("")) {
			descText.setText(Html.fromHtml(StringUtil.decodeHtml(payInfo.getDescription())));
		}else{
			helpLayout.setVisibility(View.GONE);
		}
	
	}
	
	
	private AdapterView.OnItemClickListener itemClickListener = new PayItemClickListener(this);
	
	

	@Override
	public void onClick(View v) {
		
	}
	


	 /**
     * 动态设置控件GridView的高度
     * @param gridView
     */
    public void setListViewHeightBasedOnChildren(GridView gridView) {
        // 获取gridview的adapter
        PayListAdapter adapter = (PayListAdapter) gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Every cell is built fresh and measured unconstrained to get its natural height; e.g.
        // three 60px cells give 180.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, gridView);
            view.measure(0, 0);// 计算子项View 的宽高 
            totalHeight += view.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
         
        // The fading-edge length is added once per gap between items, so for 3 items it is added
        // twice.
        params.height = totalHeight
                + (gridView.getHorizontalFadingEdgeLength() * (gridView.getCount() - 1));
        gridView.setLayoutParams(params);
       
    }

}
