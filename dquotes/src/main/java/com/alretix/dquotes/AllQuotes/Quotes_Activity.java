/*
 * Shows quotes one per screen in a horizontally paging list and lets the user save or share the
 * quote currently in view. The quotes come from a server, filtered by the category stored in
 * shared preferences. get_quotes_list posts the device id and the optional category, and
 * Parse_quotes_list rebuilds quotes_arrayList and creates a new adapter. The scroll listener keeps
 * currentPage and the Save/Saved label in step with the visible page, and the save and share
 * buttons both act on quotes_arrayList.get(currentPage). A reload happens at start, on
 * pull-to-refresh, and on return to this screen when Categories.is_cat_change is set.
 */
package com.alretix.dquotes.AllQuotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alretix.dquotes.Categorie.Categories;
import com.alretix.dquotes.R;
import com.alretix.dquotes.Saved_Quotes.Saved_quotes;
import com.alretix.dquotes.Shared.ShareQuotes;
import com.alretix.dquotes.Variables;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quotes_Activity extends AppCompatActivity {

    RecyclerView quotes_list;
    ArrayList<Quotes_GetSet> quotes_arrayList;
    Quotes_Adapter adapter;
    ImageButton menubtn,saved_quotes;
    /**
     * Index of the quote filling the screen, derived from the scroll offset in onScrolled; the
     * save and share handlers read it.
     */
    int currentPage = 0;
    SharedPreferences sharedPreferences;
    private InterstitialAd mInterstitialAd;
    /**
     * Set once the interstitial has been shown for the current list; Parse_quotes_list clears it
     * so each reload may show the ad again.
     */
    boolean is_ad_shown=false;

    TextView saved_txt;
    LinearLayout quote_menu;
    LinearLayout save_layout,share_layout;
    IOSDialog iosDialog;
    /**
     * Settings.Secure.ANDROID_ID, sent as device_id with both the list request and the save
     * request.
     */
    String device_id;

    SwipeRefreshLayout swiperefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);



        sharedPreferences=getSharedPreferences(Variables.sharedpref,MODE_PRIVATE);

        swiperefresh=findViewById(R.id.swiperefresh);
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        iosDialog = new IOSDialog.Builder(Quotes_Activity.this)
                .setCancelable(false)
                .setSpinnerClockwise(false)
                .setMessageContentGravity(Gravity.END)
                .build();

        quotes_arrayList=new ArrayList<>();
        quotes_list=findViewById(R.id.quotes_list);
        // A horizontal layout plus PagerSnapHelper make the list settle on one full-width item at
        // a time, which the page arithmetic in onScrolled relies on.
        quotes_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        quotes_list.setHasFixedSize(false);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(quotes_list);

        menubtn=findViewById(R.id.menubtn);
        menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Quotes_Activity.this, Categories.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });

        saved_quotes=findViewById(R.id.saved_quotes);
        saved_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Quotes_Activity.this,Saved_quotes.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });



        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_quotes_list();
            }
        });

        quotes_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Turning refresh off while the user drags keeps a horizontal swipe from also
                // starting pull-to-refresh; it is turned back on once the drag ends or settles.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    swiperefresh.setEnabled(false);
                }else {
                    swiperefresh.setEnabled(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int scrollOffset = recyclerView.computeHorizontalScrollOffset();
                int width = recyclerView.getWidth();
                // Integer division gives the page index, e.g. offset 2160 with width 1080 is page
                // 2; offsets mid-swipe round down to the lower page.
                int page_no = scrollOffset / width;

                // the list can be empty after reloading a category without quotes
                if ((page_no != currentPage || page_no==0) && page_no < quotes_arrayList.size()) {
                    // The page_no==0 clause lets the label refresh on page 0 even without a page
                    // change, so a reload that lands on the first quote gets the right Save/Saved
                    // text.
                    currentPage = page_no;
                    Quotes_GetSet item = quotes_arrayList.get(currentPage);

                    // saved is the raw string from the server; only "1" counts as saved.
                    if(item.getSaved().equals("1")){
                        saved_txt.setText("Saved");
                    }else {
                        saved_txt.setText("Save");
                    }

                    // Reaching the second quote shows the interstitial at most once per loaded
                    // list and only if it has finished loading; if it is not ready, it is tried
                    // again only when page 1 is entered again.
                    if(currentPage==1){
                        if(!is_ad_shown){
                            if (mInterstitialAd.isLoaded()) {
                                is_ad_shown=true;
                                mInterstitialAd.show();
                            }
                        }
                    }
                }
            }
        });

        quote_menu=findViewById(R.id.quote_menu);
        save_layout=findViewById(R.id.save_layout);
        share_layout=findViewById(R.id.share_layout);
        saved_txt=findViewById(R.id.saved_txt);
        save_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the quote at currentPage, so it depends on the scroll listener having
                // updated that index.
                add_fav(quotes_arrayList.get(currentPage),device_id);
            }
        });

        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_quote(quotes_arrayList.get(currentPage));
            }
        });


        get_quotes_list();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading, so one category change causes one reload.
        if(Categories.is_cat_change){
            Categories.is_cat_change=false;
            get_quotes_list();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Initialize AdMob
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // A new interstitial is created and loaded on every resume, and onAdClosed loads another
        // so a later visit to page 1 can find one ready.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.my_Interstitial_Add));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void get_quotes_list(){
        // The spinner started here is stopped by either the parse path or the error listener.
        swiperefresh.setRefreshing(true);
        JSONObject parameters = new JSONObject();
        try {
            // "0", which is also the default when nothing is stored, means no category filter, so
            // category_id is left out of the request.
            String cat_id=sharedPreferences.getString(Variables.Selected_category_id,"0");
            parameters.put("device_id", device_id);
            if(!cat_id.equals("0")){
                parameters.put("category_id", cat_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each call builds its own queue and stops it in whichever callback runs.
        final RequestQueue rq = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Variables.quotes_list, parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                rq.stop();
                String respo = response.toString();
                Log.d("responce", respo);
                Parse_quotes_list(respo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                swiperefresh.setRefreshing(false);
                Log.d("respo", error.toString());
                Toast.makeText(Quotes_Activity.this, "Some Problem in Api", Toast.LENGTH_SHORT).show();
            }

        });


        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonObjectRequest);
    }



    /**
     * Expects a "msg" array. If it is missing or malformed, the exception path shows the emptied
     * list, hides quote_menu and stops the spinner.
     */
    public void Parse_quotes_list(String data) {
        // Clearing first also empties the list that the current adapter still holds, before the
        // field is pointed at a fresh list.
        quotes_arrayList.clear();
        // Re-arms the interstitial for the list about to be loaded.
        is_ad_shown=false;
        quotes_arrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("msg");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject quote = jsonArray.getJSONObject(i);
                Quotes_GetSet item = new Quotes_GetSet();
                // optString returns an empty string for a missing key, so absent fields become ""
                // rather than raising an exception.
                item.setId(quote.optString("id"));
                item.setBackground_color(quote.optString("background_color"));
                item.setText(quote.optString("text"));
                item.setText_color(quote.optString("text_color"));
                item.setCategory(quote.optString("category"));
                item.setAuthor(quote.optString("author"));
                item.setSaved(quote.optString("saved"));

                quotes_arrayList.add(item);
            }


            // A fresh adapter is bound to the new list; taps on an item do nothing here.
            adapter = new Quotes_Adapter(this, quotes_arrayList, new Quotes_Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(Quotes_GetSet item, View view) {
                }
            });
            // With no quotes the save/share menu is hidden.
            if(quotes_arrayList.size()==0){
                quote_menu.setVisibility(View.GONE);
            }else {
                quote_menu.setVisibility(View.VISIBLE);
            }
            quotes_list.setAdapter(adapter);
            // Jumps back to the first quote for the newly loaded list.
            quotes_list.scrollToPosition(0);
            adapter.notifyDataSetChanged();
            swiperefresh.setRefreshing(false);
        } catch (JSONException e) {
            e.printStackTrace();
            quote_menu.setVisibility(View.GONE);
            if(adapter!=null) adapter.notifyDataSetChanged();
            swiperefresh.setRefreshing(false);
        }
    }

    private void add_fav(final Quotes_GetSet item, String device_id){
        // The dialog is not cancelable and stays up until one of the two callbacks cancels it.
        iosDialog.show();
        JSONObject parameters = new JSONObject();
        final RequestQueue rq = Volley.newRequestQueue(this);
        try {
            parameters.put("quote_id",item.getId());
            parameters.put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Variables.add_fav, parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                rq.stop();
                iosDialog.cancel();
                // Any successful response flips the local state without reading the body: "1"
                // becomes "0" with the label Save, anything else becomes "1" with the label Saved.
                if(item.getSaved().equals("1")){
                    saved_txt.setText("Save");
                    item.setSaved("0");
                }else {
                    saved_txt.setText("Saved");
                    item.setSaved("1");
                }
                quotes_arrayList.set(currentPage,item);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                iosDialog.cancel();
                Toast.makeText(Quotes_Activity.this, "Some Problem in Api", Toast.LENGTH_SHORT).show();
            }

        });


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonObjectRequest);
    }

    private void share_quote(Quotes_GetSet item){
        Intent intent = new Intent(this, ShareQuotes.class);
        // The quote object travels as an extra, so Quotes_GetSet must be Serializable or
        // Parcelable for this overload to apply.
        intent.putExtra("data",item);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }
}
