/*
 * Binds Coupon entries to list rows, using ResUtil to resolve drawables by name from a landscape
 * set or, when the SDK runs in portrait, a portrait set. For each position getView fills in the
 * name, amount, a spend-limit text and an expiry date. It then picks the card and checkbox
 * backgrounds from the limit, the selected flag and the valid flag. Binding also changes the
 * Coupon: it stamps the item id with the position and clears the selected flag on coupons marked
 * not valid.
 */
package com.obvifen.sdk.feature.pay.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.entity.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class CouponAdapter extends ArrayAdapter<Coupon> {

	private Context mContext;
	/**
	 * Layout inflated when no recycled row is passed in.
	 */
	private  int resourceId;
	/**
	 * Overwritten on every getView, so it holds only the row most recently bound; checkView below
	 * works the same way.
	 */
	private View couponView;
	TextView checkView;
	public CouponAdapter(Context context, int resource, List<Coupon> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.resourceId = resource;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Always resolves against mContext. From Lollipop it uses Context.getDrawable, and before that
	 * the older Resources.getDrawable.
	 */
	public Drawable getDrawable(Context context, int id)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return mContext.getDrawable(id);
        else 
            return mContext.getResources().getDrawable(id);
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("wutest", "position: "+ position);
		Coupon coupon = getItem(position);   //根据并抽象的方法，获取需要展示的实体数据Coupon对象
		// Each bind stamps the coupon with its current list position.
		coupon.setItemId(position);
		// Landscape names by default; in portrait each is swapped for its "_portrait" variant
		// before ResUtil looks up the id.
		String bg_checked="check_bg";
		String bg_unuse="unuse_bg";
		String bg_unchecked="uncheck_bg";
		String  blue_quan="blue_quan_landscape";
		String  yellow_quan="yellow_quan_landscape";
		String gray_quan = "gray_quan";
		if(QdSdkConfig.isPortrait()){
			
			bg_checked="check_bg_portrait";
			bg_unuse="unuse_bg_portrait";
			bg_unchecked="uncheck_bg_portrait";
			blue_quan="blue_quan_portrait";
			yellow_quan="yellow_quan_portrait";
			gray_quan = "gray_quan_portrait";
		}
		//再inflate资源文件，实例化资源文件中的每个子组件
		couponView = convertView;
		// Recycled rows are reused as they are; every text and background below is set on each
		// branch, so nothing carries over from the coupon last shown in the row.
		if (couponView == null) {
			couponView = LayoutInflater.from(getContext()).inflate(resourceId,
					parent, false);
		}
		couponView.setBackgroundColor(Color.WHITE);
		LinearLayout ll = couponView.findViewById(R.id.quan_layout);
		
		TextView tv_title = couponView.findViewById(R.id.coupon_title);
		tv_title.setText(coupon.getName());
		
		TextView tv_money = couponView.findViewById(R.id.coupon_money);
		tv_money.setText(coupon.getCouponMoney());
		
		String des="";
		String limit = coupon.getCouponLimitMoney();
		// A limit of "0" means no minimum spend and a blue card; otherwise, for example, "50"
		// gives "满50可用" on a yellow card.
		if(limit.equals("0")){
			des = "任意金额可用";
			int drawableId =  ResUtil.getDrawableId(mContext,blue_quan);
			Drawable  d = getDrawable(mContext,drawableId);
			ll.setBackground(d);
		}else{
			des = "满"+limit+"可用";
			int drawableId =  ResUtil.getDrawableId(mContext,yellow_quan);
			Drawable  d = getDrawable(mContext,drawableId);
			ll.setBackground(d);
		}
		TextView tv_des = couponView.findViewById(R.id.coupon_des);
		tv_des.setText(des);
		// close time is given in seconds
		int temp = Integer.valueOf(coupon.getCloseTime());
		// Appending "000" multiplies the seconds by 1000 to get milliseconds, so "120" becomes
		// "120000". Text that is not an int makes Integer.valueOf throw NumberFormatException.
		String time=temp+"000";
		long end_time = Long.valueOf(time).longValue(); 
		// Formatted as year.month.day in the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		Date endDate = new Date(end_time);
		String endDateStr = formatter.format(endDate);
		TextView tv_time = couponView.findViewById(R.id.coupon_close_time);
		tv_time.setText("有效期至: "+endDateStr);
		
		boolean isChecked = coupon.isUse();
		
		checkView = couponView.findViewById(R.id.coupon_use);
		if(isChecked){
			

			int drawableId =  ResUtil.getDrawableId(mContext,bg_checked);
			
			Drawable  d = getDrawable(mContext,drawableId);
			checkView.setBackground(d);

		}else{

			int drawableId =  ResUtil.getDrawableId(mContext,bg_unchecked);
			Drawable  d = getDrawable(mContext,drawableId);
			checkView.setBackground(d);
		}
		
		String s= coupon.getValid();
		
		// Checked after the selected flag, so a valid value of "0" overrides both backgrounds. It
		// also deselects the coupon each time it is shown, so an unusable coupon can't stay
		// selected.
		if(s.equals("0")){
			
			int drawableId =  ResUtil.getDrawableId(mContext,bg_unuse);
			
			Drawable d = getDrawable(mContext,drawableId);
			
			checkView.setBackground(d);
			coupon.setUse(false);
			
			drawableId =  ResUtil.getDrawableId(mContext,gray_quan);
			
			ll.setBackground(getDrawable(mContext,drawableId));
		}
		
		
		return couponView;
	}
	
}
