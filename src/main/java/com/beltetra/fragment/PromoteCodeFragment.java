/*
 * Loads one type of promote code from a server and shows it in a pull-to-refresh XRecyclerView.
 * The type comes from the "type" argument read in onCreate and is sent with every request, so
 * arguments must be set before the fragment is created. onCreateView builds the view and adapter
 * once and starts the first request; each pull-to-refresh calls the same request method, whose
 * JSON handler replaces the shared item list and notifies the adapter. Tapping a row opens
 * UserpromoteIIActivity with that code's name and id.
 */
package com.beltetra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.adapter.PromoteCodeViewProvider;
import com.beltetra.addressactivity.UserpromoteIIActivity;
import com.beltetra.data.UserPromoteCode;
import com.briverel.online.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypeAsserts;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoteCodeFragment extends Fragment implements XRecyclerView.LoadingListener {
    private ArrayList<UserPromoteCode> mPromoteCodeList;
    private String mType;
    /**
     * The same Items instance the adapter is bound to; it is cleared and refilled in place, so the
     * adapter sees new rows once notified.
     */
    private Items mItems;
    private XRecyclerView mRecyclerView;
    private MultiTypeAdapter mMulitypeAdapter;

    /**
     * Values a caller can pass as the "type" argument; onCreate copies the argument without
     * checking it against these.
     */
    public static final String TYPE_LOAN="1";//借款
    public static final String TYPE_CREDIT="2";//授信
    /**
     * Kept across view re-creation so the list and its loaded rows survive without a new request.
     */
    private View rootView;

    public PromoteCodeFragment() {
    }


    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the view, adapter and first request are set up; on later calls the
        // cached view is detached from its old parent, because a view can have only one parent,
        // and no request is made.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.promote_list, container, false);
            mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.promoteCodeList_recyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setRefreshProgressStyle(22);
            mRecyclerView.setLoadingMoreProgressStyle(7);
            mRecyclerView.setLoadingListener(this);
            // Must run before the request, since the success handler clears and fills mItems,
            // which this call creates.
            initMulitypeAdapter();
            getpRromoteFromHttp();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    /**
     * Binds a fresh, empty Items to the adapter and turns off load-more, so onLoadMore is never
     * triggered.
     */
    private void initMulitypeAdapter() {
        mItems = new Items();
        mMulitypeAdapter = new MultiTypeAdapter();
        mMulitypeAdapter.register(UserPromoteCode.class, new PromoteCodeViewProvider(mItemClickListener));
        mRecyclerView.setAdapter(mMulitypeAdapter);
        mRecyclerView.setLoadingMoreEnabled(false);
        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
        if (mItems.size() > 0) {
            MultiTypeAsserts.assertAllRegistered(mMulitypeAdapter, mItems);
        }
    }


    /**
     * Each call builds a new client with a PersistentCookieStore over the activity, so cookies
     * held in that store go out with the request; getActivity() must therefore be non-null,
     * meaning the fragment must be attached.
     */
    public void getpRromoteFromHttp() {
        Log.e("UserPromoteActivity", "getpRromoteFromHttp");
        final AsyncHttpClient ahc = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        params.put("g", "Api");
        params.put("m", "user");
        params.put("a", "myPromocode");
        params.put("type", mType);

        ahc.get("https://app.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e("PromoteCodeFragment", "OnStart");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    Log.e("PromoteCode", response.toString());
                }
                if (response != null) {
                    try {
                        // A reply must carry "flag"; on "success" the rows are read from
                        // data.data, as in {"flag":"success","data":{"data":[...]}}, otherwise
                        // "info" is shown as a toast. A missing key throws JSONException, which is
                        // printed and leaves the list as it was.
                        String flag = response.getString("flag");
                        if (flag.equals("success")) {
                            JSONObject object = response.getJSONObject("data");
                            JSONArray array = object.getJSONArray("data");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<UserPromoteCode>>() {
                            }.getType();
                            mPromoteCodeList = gson.fromJson(array.toString(), type);
                            // Clearing before adding makes a refresh replace rows rather than
                            // append; an empty array leaves the list empty.
                            mItems.clear();
                            if (mPromoteCodeList != null && mPromoteCodeList.size() > 0) {
                                mItems.addAll(mPromoteCodeList);
                            }
                            if (mMulitypeAdapter!= null){
                                mMulitypeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String info = response.getString("info");
                            // The reply can arrive after the fragment has been detached, when
                            // getActivity() returns null.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // The failure is only logged; the list keeps its previous rows.
                Log.e("UserPromote", "onFailure");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the refresh and load-more
                // indicators stop either way.
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getpRromoteFromHttp();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Passed to the row view provider; only the three-argument variant acts, sending the row's
     * name as "title" and its id as "orgid".
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {

        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            if (object instanceof UserPromoteCode) {
                UserPromoteCode mUserPromoteCode = (UserPromoteCode) object;
                Intent intent = new Intent(getActivity(), UserpromoteIIActivity.class);
                intent.putExtra("title", mUserPromoteCode.getName());
                intent.putExtra("orgid", mUserPromoteCode.getId());
                startActivity(intent);
            }
        }
    };
}
