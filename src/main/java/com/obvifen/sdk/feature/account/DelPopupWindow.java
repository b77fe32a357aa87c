/*
 * Shows the locally saved accounts in a PopupWindow dropped below an anchor view, with a delete
 * control on each row. popupWindowInit must run before isShowing, dismissPopupWindow or
 * popupWindowShow, because it creates the PopupWindow and the adapter those methods use. Row taps
 * report the account through AccountListCallback. A delete tap opens DeleteUserDialog, and
 * confirming it updates AccountUtils, removes the row, may report a replacement account and closes
 * the popup. Opening and closing are reported through onPopShow and onPopDismiss.
 */
package com.obvifen.sdk.feature.account;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.ResUtil;

import java.util.ArrayList;

/**
 * Drop-down of saved accounts under the view with id obvifen_popwindow, with a delete button on
 * each row.
 */
public class DelPopupWindow {
    private Context mContext;
    private PopupWindow popupWindow;
    /**
     * Root view searched for the anchor with id obvifen_popwindow. The popup's width and position
     * both come from that anchor.
     */
    private View mView;
    /**
     * Receives row taps, deletion results, and show and dismiss notices.
     */
    private AccountListCallback mCallback;
    private AccountListViewAdapter adapter;
    public DelPopupWindow(Context context,View parentView,AccountListCallback cb){
        mContext = context;
        mView = parentView;
        mCallback = cb;
    }
    /**
     * @title  isShowing
     * @description 判断popupWindow是否处于弹出状态
     */
    public boolean isShowing() {
        // Requires popupWindowInit to have run, because popupWindow is null until then.
        return popupWindow.isShowing();
    }
    /**
     * @title dismissPopupWindow
     * @description 隐藏popupWindow
     */
    public void dismissPopupWindow(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
    /**
     * @title popupWindowInit
     * @description 初始化popupWindow
     */
    public void popupWindowInit(){
        View view = mView.findViewById(ResUtil.getId(mContext,"obvifen_popwindow"));
        // The width is read at call time, so the anchor must already be laid out, since a view
        // that has not been laid out reports 0.
        int width = view.getWidth();
        ArrayList<AccountUtils.Local_Account> list  = AccountUtils.getLocalAccountsAsArrayList(true);
        // The adapter is built once; later calls hand it the freshly read list, since the popup
        // keeps showing the first ListView.
        if (adapter == null){
            adapter = new AccountListViewAdapter(list);
        } else {
            adapter.list = list;
            adapter.notifyDataSetChanged();
        }
        //下拉列表
        ListView lv = new ListView(mContext);
        lv.setDivider(mContext.getResources().getDrawable(ResUtil.getDrawableId(mContext,"obvifen_img_line")));
        lv.setCacheColorHint(0xffefeee8);
        lv.setAdapter(adapter);
        if(popupWindow == null){
            // Width matches the anchor, height wraps the rows, and the last argument makes the
            // popup focusable. The popup is only created on the first call.
            popupWindow = new PopupWindow(lv, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        //设置焦点；解决背景问题
        popupWindow.setFocusable(true);
        // Outside touches close the popup, which in turn fires the dismiss listener set below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(ResUtil.getDrawableId(mContext,"obvifen_input_down")));
        //监听关闭
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every way the popup closes, including the dismiss after a confirmed
                // delete. Each popupWindowInit call replaces the previous listener.
                mCallback.onPopDismiss();
            }
        });
    }
    /**
     * @title popupWindowShow
     * @description 弹出popupWindow
     */
    public void popupWindowShow(){
        // The anchor is cast to RelativeLayout, so the view with that id must be one.
        RelativeLayout view = (RelativeLayout) mView.findViewById(ResUtil.getId(mContext,"obvifen_popwindow"));
        // onPopShow runs before showAsDropDown, which places the popup 30 pixels below the
        // anchor's bottom-left corner with no horizontal shift.
        mCallback.onPopShow();
        //在锚点下方弹出
        popupWindow.showAsDropDown(view,0, 30);
    }
    /**
     * Cached child views of one row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    private class ViewHolder{
        TextView account;
        RelativeLayout delete;
    }
    /**
     * Backed by the list field, which popupWindowInit may replace. getItemId simply returns the
     * row position.
     */
    private class AccountListViewAdapter extends BaseAdapter{

        ArrayList<AccountUtils.Local_Account> list;
        AccountListViewAdapter(ArrayList<AccountUtils.Local_Account> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            final String username =  list.get(position).username;
            final String passwd = list.get(position).password;
            if(convertView == null){
                // Inflated with a null parent, so the layout params on the XML root are not
                // applied to the row.
                convertView= LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext,"obvifen_account_list_item"),null);//不能使用getLayoutInflater()
                holder = new ViewHolder();
                holder.account = convertView.findViewById(ResUtil.getId(mContext,"obvifen_account_name"));
                holder.delete = convertView.findViewById(ResUtil.getId(mContext,"obvifen_account_dele"));
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.account.setText(username);
            // Listeners are set again on every call, whether or not the row was recycled, so each
            // click uses this call's position.
            holder.account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the entry found at this position in the list as it stands at click
                    // time.
                    mCallback.onItemClick(list.get(position));
                }
            });
            // Name, password and position are joined with commas. The account to delete is built
            // from this row's own name and password, which may hold commas themselves.
            String data = username+","+passwd+","+position;
            holder.delete.setTag(data);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view!=null){
                        String info = view.getTag().toString();
                        String delAccountName = "";
                        String delAccountPassword = "";
                        String[] array = info.split(",");
                        for(int i=0;i<array.length;i++){
                            if(i==0){
                                delAccountName = array[i];
                            }else if(i==1){
                                delAccountPassword = array[i];
                            }else if(i==2){
                                String delPosition = array[i];
                            }
                        }
                        // The dialog gets the row's name and password with 1 as the third
                        // argument. onDel below rebuilds the account with 0 there before passing
                        // it to updateLocalAccounts.
                        AccountUtils.Local_Account delAccount = new AccountUtils.Local_Account(username,passwd,
                                1);
                        Log.e("wutest","delAccount: " +delAccount.username);
                        DeleteUserDialog dialog = new DeleteUserDialog(mContext, delAccount, new DelCallback() {
                            // Also runs after a confirmed delete, because the dialog cancels
                            // itself then. The empty body leaves the list and popup as they are.
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDel(AccountUtils.Local_Account account) {
                                Log.e("wutest","确认删除");
                                AccountUtils.Local_Account delete = new AccountUtils.Local_Account(account.username,account.password,
                                        0);
                                AccountUtils.updateLocalAccounts(delete);
                                Log.e("wutest","删除："+delete.username);
                                // Removes the row at the position captured when this row was
                                // bound, then redraws the list.
                                list.remove(position);
                                notifyDataSetChanged();
                                // An empty list reports an account with an empty name and
                                // password. Example with rows a, b, c: deleting a at position 0
                                // leaves b, c and reports b, while deleting b at position 1 leaves
                                // a, c and reports nothing.
                                if(list.size()==0){
                                    AccountUtils.Local_Account emptyAccount = new AccountUtils.Local_Account("",
                                            "",1);
                                    mCallback.onClickDel(emptyAccount);
                                }else {
                                    if (position==0) {
                                    AccountUtils.Local_Account nextAccount = list.get(position);
                                    mCallback.onClickDel(nextAccount);
                                    }
                                }
                                // Closing the popup here also triggers onPopDismiss through the
                                // dismiss listener.
                                if(popupWindow.isShowing()){
                                    popupWindow.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            });
            return convertView;
        }
    }
}
