/*
 * Shows a list of apps fetched from appsapi/list. initViews sets up the back button and title
 * font, then calls initData to request the list and initContent to attach a MoreAdapter over
 * moreList. The success callback appends one MoreModel per returned item to that same list and
 * calls notifyDataSetChanged, so the adapter shows the filled list.
 */
package com.ixlevia.vocabulary.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevia.vocabulary.R;
import com.ixlevia.vocabulary.adapter.MoreAdapter;
import com.ixlevia.vocabulary.base.BaseActivity;
import com.ixlevia.vocabulary.model.MoreModel;
import com.ixlevia.vocabulary.tools.DataCallBack;
import com.ixlevia.vocabulary.tools.LoadingDialogUtil;
import com.ixlevia.vocabulary.tools.NetRequest;
import com.ixlevia.vocabulary.tools.Public;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
    /**
     * The same list reference is handed to MoreAdapter in initContent, so items added here appear
     * after notifyDataSetChanged.
     */
    List<MoreModel> moreList=new ArrayList<>();
    RecyclerView more_recyclerview;
    MoreAdapter moreAdapter;

    @Override
    protected void initViews() {
        LinearLayout back_btn=find(R.id.more_back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title_view =  find(R.id.title_view);
        Public.setTextFont_zh(title_view,this);
        initData();
        initContent();
    }

    /**
     * Sends the GET with no parameters while a loading dialog shows, and every branch of both
     * callbacks closes that dialog. A 200 reply with an empty data array leaves the list empty
     * without any message; any other code shows the no-more-apps toast.
     */
    private void initData() {
        LoadingDialogUtil.getInstance().showLoadingDialog(this);
        NetRequest.getFormRequest("appsapi/list", null, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject=new JSONObject(result);
                int code = jsonObject.getInt("code");
                if(code==200){
                    JSONArray jsonArray=jsonObject.getJSONArray("data");
                    if(jsonArray.length()>0){
                        // Each element of the data array becomes one MoreModel, copying the name,
                        // description, version and platform fields in array order.
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject appObj=jsonArray.getJSONObject(i);
                            MoreModel moreModel=new MoreModel();
                            moreModel.setName(appObj.getString("name"));
                            moreModel.setDes(appObj.getString("appDes"));
                            // currVersion is read as a double and narrowed to float, so a value
                            // such as 1.2 is stored as the nearest float.
                            moreModel.setVersion((float)appObj.getDouble("currVersion"));
                            moreModel.setAppPlat(appObj.getString("appPlat"));
                            moreList.add(moreModel);
                        }
                        moreAdapter.notifyDataSetChanged();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                    }else{
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                }else{
                    Toast.makeText(MoreActivity.this,"暂无更多应用!",Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                Toast.makeText(MoreActivity.this,"请求失败!",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    private void initContent() {
        more_recyclerview=find(R.id.more_recyclerview);
        moreAdapter=new MoreAdapter(moreList,this);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        more_recyclerview.setLayoutManager(manager);
        // Draws a vertical-list divider between rows using the custom divider drawable instead of
        // the default one.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        Drawable drawable= ContextCompat.getDrawable(this, R.drawable.divider);
        dividerItemDecoration.setDrawable(drawable);
        more_recyclerview.addItemDecoration(dividerItemDecoration);
        more_recyclerview.setAdapter(moreAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }
}
