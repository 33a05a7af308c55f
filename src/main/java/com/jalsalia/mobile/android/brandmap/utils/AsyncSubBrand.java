/*
 * Sends a subscribe or unsubscribe request for one brand on a background thread, then on the main
 * thread reports the outcome with a toast and brings the switch, the Brand object and an optional
 * count label into line with it. The switch's new state picks operation type 1 or 2; the
 * response's own type decides the wording and the new subscription flag. On failure the switch
 * goes back to the brand's stored state; on success the brand is updated and
 * CouponHomeActivity.is_brand_sub is set. buttonView must be a SwitchButton, since the failure
 * path casts it.
 */
package com.jalsalia.mobile.android.brandmap.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.mobile.android.brandmap.activity.CouponHomeActivity;
import com.jalsalia.mobile.android.brandmap.activity.base.BaseActivity;
import com.jalsalia.mobile.android.brandmap.model.Brand;
import com.jalsalia.mobile.android.brandmap.model.SubscribeBrand;
import com.jalsalia.mobile.android.brandmap.params.SubscribeBrandParam;
import com.jalsalia.mobile.android.brandmap.service.RequsetDataService;
import com.jalsalia.mobile.android.brandmap.view.SwitchButton;

/**
 * 
 *         异步操作。订阅与取消订阅品牌
 * 
 */
public class AsyncSubBrand extends AsyncTask {
    /** 用来操作品牌选中或是取消的 */
    private CompoundButton buttonView;
    /**
     * The switch's state after the tap; true sends type 1, which the result handling treats as
     * subscribe.
     */
    private boolean isChecked;
    private Brand brand;
    private Context context;
    /** 用来设置订阅人数的 */
    private TextView text;



   /**
    * Without a TextView, text stays null, so a success updates the flag but leaves subscribe_num
    * unchanged.
    */
   public AsyncSubBrand(Context con,boolean isChecked,Brand brand,CompoundButton buttonView){
       this.isChecked=isChecked;
       this.brand=brand;
       this.context=con;
       this.buttonView=buttonView;
   }

    public AsyncSubBrand(Context con,boolean isChecked,Brand brand,CompoundButton buttonView,TextView tv){
        this.isChecked=isChecked;
        this.brand=brand;
        this.context=con;
        this.buttonView=buttonView;
        this.text = tv;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The device token is read from a static field on BaseActivity, so it must be set before
        // the task runs.
        SubscribeBrandParam subBrandparam=new SubscribeBrandParam();
        subBrandparam.setDevicetoken(BaseActivity.devicetoken);
        subBrandparam.setBrand_id(brand.getBrand_id());
        if(isChecked){
            subBrandparam.setOper_type(1);
        }else{
            subBrandparam.setOper_type(2);
        }
        // A thrown exception is printed and leaves null, and onPostExecute does nothing for null,
        // so the switch keeps the state the user gave it.
        Object result = null;
        try {
            result = RequsetDataService.subscribeBrand(subBrandparam);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(result!=null){
            // The cast assumes subscribeBrand returns a SubscribeBrand whenever it returns
            // anything.
            SubscribeBrand subBrand=(SubscribeBrand) result;
            String str=subBrand.getType()==1?"订阅 "+brand.getCname():"取消订阅 "+brand.getCname();
            // Result 0 is failure and 1 is success; any other value shows nothing and changes
            // nothing.
            if(subBrand.getResult()==0){
                Toast.makeText(context, str+" 失败", 5000).show();
                // The listener is removed first so that resetting the check state does not reach
                // it, and put back afterwards so that later taps send requests again.
                CompoundButton.OnCheckedChangeListener listener = ((SwitchButton) buttonView).getOnCheckedChangeListener();
                buttonView.setOnCheckedChangeListener(null);
                // The stored is_subscribe is still the state from before the request, and any
                // nonzero value counts as subscribed.
                buttonView.setChecked(brand.getIs_subscribe()!=0?true:false);
                buttonView.setOnCheckedChangeListener(listener);
            }else if(subBrand.getResult()==1){
                Toast.makeText(context,str+" 成功",5000).show();
                brand.setIs_subscribe(subBrand.getType()==1?1:0);
                if (text != null) {
                    int num = brand.getSubscribe_num();
                    // The count is changed locally only when a TextView was given.
                    brand.setSubscribe_num(subBrand.getType() == 1 ? num + 1 : num - 1);
                    text.setText(brand.getSubscribe_num() + "人");
                }
                CouponHomeActivity.is_brand_sub=true;
            }
        }
    }
}
