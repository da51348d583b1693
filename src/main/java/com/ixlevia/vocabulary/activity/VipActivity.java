/*
 * Shows the VIP cards offered by the server, lets the user select one, and opens payment for it.
 * initViews calls initData, which posts vipcardapi/list, and then initContent, which builds
 * vipAdater over the same vipList, so the request callback can append cards and refresh the
 * adapter. onResume checks the shared Public isVip flag; when it is "0" it posts
 * vippayrecord/list, and a 200 reply marks the user as VIP and rewrites the stored userInfo. Card
 * taps record selectCardId and selectedCell, and the buy button reads these to choose its action.
 */
package com.ixlevia.vocabulary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.VipAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.VipModel;
import com.ixlevia.vocabulary.tools.DataCallBack;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.NetRequest;
import com.ixlevia.vocabulary.tools.Public;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The adapter is built on this same list object, so cards appended by the initData callback
     * appear once notifyDataSetChanged runs.
     */
    private List<VipModel> vipList = new ArrayList<>();
    VipAdapter vipAdater;
    RecyclerView vip_recyclerview;
    TextView tip_text;
    /**
     * Selection state shared by the item click listener and the buy button; an empty selectCardId
     * means no card is chosen.
     */
    boolean isSelected = false;
    RelativeLayout selectedCell;
    String selectCardId = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isVip is kept as a string, so it is parsed here; only "0" triggers the payment-record
        // check, and a non-numeric value makes Integer.valueOf throw NumberFormatException.
        if(Integer.valueOf(Public.getInstance().isVip)==0) {
            LoadingDialogUtil.getInstance().showLoadingDialog(VipActivity.this);
            Map<String, String> params = new HashMap<>();
            params.put("platformId", Public.getInstance().platformId);
            params.put("userId", Public.getInstance().userId);
            NetRequest.postFormRequest("vippayrecord/list", params, new DataCallBack() {
                @Override
                public void requestSuccess(String responseStr) throws Exception {
                    JSONObject serverResponse = new JSONObject(responseStr);
                    int code = serverResponse.getInt("code");
                    if (code == 200) {
                        // Any reply with code 200 counts as proof of purchase; the userInfo string
                        // is rebuilt as isLogined, phone, userId and isVip joined by commas in
                        // that order, so readers must split it in the same order.
                        Public.getInstance().isVip = "1";
                      /*重新设置SharedPreferences中用户信息*/
                        String userInfo = Public.getInstance().isLogined + "," + Public.getInstance().phone + "," +
                                Public.getInstance().userId + "," + Public.getInstance().isVip;
                        SharedPreferences userInfoPreferences = getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
                        userInfoPreferences.edit().putString("userInfo", userInfo).commit();
                        // Redraws the cards for the new VIP state; the loading dialog opened above
                        // is closed on every outcome.
                        vipAdater.notifyDataSetChanged();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    } else {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    Toast.makeText(VipActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
        else {
            if(vipAdater!=null) {
                vipAdater.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initViews() {
        ((LinearLayout)find(R.id.vip_back_btn)).setOnClickListener(this);
        TextView title = (TextView) find(R.id.title_view);
        Public.setTextFont_zh(title, this);
        title.getPaint().setFakeBoldText(true);
        initData();
        initContent();
    }
    private void initData(){
        Map<String, String> params = new HashMap<>();
        params.put("platformId", Public.getInstance().platformId);
        NetRequest.postFormRequest("vipcardapi/list", params, new DataCallBack() {
            @Override
            public void requestSuccess(String responseStr) throws Exception {
            JSONObject serverResponse = new JSONObject(responseStr);
            int code = serverResponse.getInt("code");
                if (code == 200) {
                    JSONArray data = serverResponse.getJSONArray("data");
                    // Cards are appended without clearing vipList; an empty data array leaves it
                    // unchanged, but the adapter is still notified.
                    if(data.length()>0)
                    {
                        for(int i = 0;i<data.length();i++)
                        {
                            JSONObject vipCardItem = data.getJSONObject(i);
                            VipModel oneCard = new VipModel();
                            // Each field is read with getString, so a missing key throws
                            // JSONException out of requestSuccess and stops filling the list at
                            // that card.
                            oneCard.setCardId(vipCardItem.getString("id"));
                            oneCard.setCardName(vipCardItem.getString("cardName"));
                            oneCard.setCardDes(vipCardItem.getString("cardDes"));
                            oneCard.setPrice(vipCardItem.getString("cardPrice"));
                            oneCard.setCardAgeLimit(vipCardItem.getString("cardAgeLimitId"));
                            vipList.add(oneCard);
                        }
                    }
                    vipAdater.notifyDataSetChanged();
                } else {
                    // On a non-200 code the server's msg text is shown to the user as a toast.
                    String msg = serverResponse.getString("msg");
                    Toast.makeText(VipActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Toast.makeText(VipActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initContent(){

        vip_recyclerview = (RecyclerView)find(R.id.vip_recyclerview);
        TextView buy_btn = (TextView)find(R.id.buy_btn);
        buy_btn.setOnClickListener(this);
        Public.setTextFont_zh(buy_btn,this);
        tip_text = (TextView)find(R.id.tip_text);
        tip_text.setVisibility(View.INVISIBLE);
        Public.setTextFont_zh(tip_text,this);
        vipAdater = new VipAdapter(vipList,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        vip_recyclerview.setLayoutManager(layoutManager);
        vipAdater.setOnItemClickListener(new VipAdapter.OnItemClickListener() {
            @Override
            public void onClick(RelativeLayout cellView, int position) {
                VipModel oneCard = vipList.get(position);
                // A tap on another card selects it; a second tap on the selected card clears it.
                isSelected = !isSelected || !oneCard.getCardId().equals(selectCardId);
                // The previously highlighted cell is reset first, and the tapped cell becomes
                // selectedCell even when the tap clears the selection.
                if(selectedCell != null)
                    selectedCell.setBackground(getResources().getDrawable(R.drawable.vip_cell_normal));
                selectedCell = cellView;
                // Trace: tapping card A with nothing selected turns isSelected true and sets
                // selectCardId to A; tapping A again gives false and empties it; tapping B while A
                // is selected gives true and moves the selection to B.
                if(isSelected)
                {
                    cellView.setBackground(getResources().getDrawable(R.drawable.vip_cell_selected));
                    selectCardId = oneCard.getCardId();
                }
                else
                {
                    cellView.setBackground(getResources().getDrawable(R.drawable.vip_cell_normal));
                    selectCardId = "";
                }
            }
        });
        vip_recyclerview.setAdapter(vipAdater);
    }
    /**
     * showDialog_ok_only returns the dialog at index 0 and its confirm button at index 1; the
     * button only dismisses the dialog.
     */
    private void buyedTip() {
        /*提示已购买*/
        List<Object> dialogByOk = Public.getInstance().showDialog_ok_only(this, "您已购买，请勿重复购买！");
        AlertDialog myDialog = (AlertDialog)dialogByOk.get(0);
        TextView sure_btn = (TextView)dialogByOk.get(1);
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.vip_back_btn:{
                finish();
                break;
            }
            case R.id.buy_btn:{
                // A user already marked VIP gets the already-bought dialog and never reaches the
                // payment screen.
                if(Integer.valueOf(Public.getInstance().isVip)==1)
                {
                    buyedTip();
                    break;
                }
                else {
                    if(selectCardId.length()>0) {
                        // The card id is nested in a Bundle under "cardId", and that Bundle is the
                        // "vipCardId" extra, so PayTypeActivity has to unpack both levels.
                        Intent intent = new Intent(this, PayTypeActivity.class);
                        Bundle bundle =new  Bundle();
                        bundle.putString("cardId",selectCardId);
                        intent.putExtra("vipCardId",bundle);
                        this.startActivity(intent);
                    }
                    else {
                        // initContent hides this tip at startup, and nothing in this class hides
                        // it again once it has been shown.
                        tip_text.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
            default:break;
        }
    }
}
