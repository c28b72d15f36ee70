/*
 * Routes a tap on a payment-method grid cell to the flow for that item's paymentId, using the
 * activity and order held by the owning PayListView. Id 51 opens PurchaseActivity, 61 starts a
 * DagedaPayment, and the listed 1xx ids all go through PayProcessor; any other id does nothing.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.view.View;
import android.widget.AdapterView;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.payment.dageda.DagedaPayment;
import com.peldevik.overseas.sdk.payment.processor.PayProcessor;
import com.peldevik.overseas.sdk.payment.common.entity.PayItem;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;

/**
 * 支付方式点击事件，按paymentId选择支付流程
 *
 */
class PayItemClickListener implements AdapterView.OnItemClickListener {
	
	final PayListView owner ;
	
	PayItemClickListener(PayListView owner){
		this.owner = owner ;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long l) {
		
		// The item comes from the adapter, so the tapped position indexes the same PayItem array
		// that PayListAdapter was built with.
		PayItem payItem = (PayItem) av.getAdapter().getItem(position);
		Logger.log("paymentId: "+payItem.getPaymentId()); 
		switch(payItem.getPaymentId()){
		
		case 51:
			PurchaseActivity.launch(owner.activity, owner.orderInfo);
			break;
		case 61:
			DagedaPayment pay = new DagedaPayment(owner.activity, owner.orderInfo);
			pay.setActivity(owner.activity);
			pay.start();
			break;
		case 105:
		case 106:
		case 107:
		case 110:
		case 111:
		case 112:
		case 117:
		case 118:
		case 119:
			// The item's own id and name are passed on, so one processor serves every id in this
			// group; the third argument is always empty here.
			new PayProcessor(owner.activity, owner.orderInfo).pay(payItem.getPaymentId(), payItem.getName(),"");
			break;
		}
		 
	}
	
}
