/*
 * Backs the payment grid with a fixed PayItem array and produces one cell per item: a corner
 * rebate label shown only for non-blank rebate text, an icon picked by paymentId, and the item's
 * name. Cells are inflated only when the grid supplies no recycled view, so the label and name are
 * set on every call. Layouts, view ids and drawables are all resolved by name through ResUtil,
 * using the owner's context.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.views.TriangleLabelView;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * PayList的适配器
 *
 */
class PayListAdapter extends BaseAdapter {
	
	final PayListView owner ;
	
	/**
	 * Set only in the constructor; its length is the grid's count, and positions index it
	 * directly.
	 */
	private PayItem[] payItems ;
	 
	public PayListAdapter(PayListView owner, PayItem[] payItems) {
		this.owner = owner;
		this.payItems = payItems;
	}

	public int getCount() {
		return payItems.length;
	}

	public Object getItem(int position) {
		return payItems[position];
	}

	/**
	 * The position doubles as the id, because the array is never replaced after construction.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflation happens only without a recycled view; with a null parent, the root layout
		// params of the inflated cell are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.context).inflate(
					ResUtil.getLayoutId(owner.context, "cmge_pay_paylist_adaper"), null);
		}
			
		ImageView imageView = (ImageView)convertView.findViewById(ResUtil.getId(owner.context, "cmge_pay_paylist_iv"));
			
		TextView name = (TextView) convertView.findViewById(ResUtil.getId(owner.context, "cmge_pay_paylist_tv"));
		
		TriangleLabelView rebateLabel = (TriangleLabelView)convertView.findViewById(ResUtil.getId(owner.context, "cmge_pay_rebatetitle"));
		
		//先不显示返利标题
		rebateLabel.setVisibility(View.GONE);
		PayItem payItem = payItems[position];
		String rebateTitle = payItem.getRebateTitle() ;
		// Whitespace-only titles count as empty, e.g. "  " trims to "" and the label stays GONE.
		if(rebateTitle != null && !rebateTitle.trim().equals("")){
			rebateLabel.setPrimaryText(rebateTitle);
			rebateLabel.setVisibility(View.VISIBLE) ;
		}else{
			rebateLabel.setVisibility(View.GONE);
		}
		
		// Icons map from paymentId: 105, 55, 56 and 57 share one image, and 106, 112 and 109 share
		// another.
		if(payItem.getPaymentId()==51){
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_img_googleplay_icon"));
		}else if(payItem.getPaymentId()==105||payItem.getPaymentId()==56
				||payItem.getPaymentId()==55||payItem.getPaymentId()==57){
			//mycard合并一个展示
			imageView.setBackgroundResource(ResUtil.getDrawableId(
					owner.context, "cmge_img_mycard_icon"));
		}
		else if(payItem.getPaymentId()==61){
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_dageda_icon"));
		}else if (payItem.getPaymentId()==107) {
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_blue_pay"));
		
		}else if (payItem.getPaymentId()==106||payItem.getPaymentId() == 112) {
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_mol_pay"));
		}
		else if (payItem.getPaymentId()==117) {
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_cherry_pay"));
		}
		else if (payItem.getPaymentId()==111) {
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_gash_pay"));
		}
		else if (payItem.getPaymentId()==110) {
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_img_paypal_icon"));
		}
		else if (payItem.getPaymentId()==118) {
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_img_codapay_icon"));
		}
		else if (payItem.getPaymentId()==119) {
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_img_upay_icon"));
		}else if (payItem.getPaymentId()==109) {
			// For 109 the icon is assigned, but the image view is hidden, so the cell shows only
			// the name.
			imageView.setBackgroundResource(ResUtil.getDrawableId(owner.context, "cmge_mol_pay"));
			imageView.setVisibility(View.GONE);
			
		}
		// The name is set whichever icon branch ran, including when none matched.
		name.setText(payItem.getName());
		 

		return convertView;
	}
}
