/*
 * Loads quotes from the server and shows them one per page in a horizontal list that snaps to each
 * card, with pull-to-refresh to reload. get_quotes_list posts the device id, plus the category id
 * kept in shared preferences when it isn't "0", and passes the JSON reply to Parse_quotes_list.
 * Parse_quotes_list rebuilds quotes_arrayList and attaches a fresh adapter over it. A scroll
 * listener keeps currentPage in step with the card on screen, and the share button reads the quote
 * at that index. Coming back from the categories screen reloads the list only when that screen has
 * set its static change flag.
 */
package com.zalterio.quotes.AllQuotes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.zalterio.quotes.Categorie.Categories;
import com.zalterio.quotes.R;
import com.zalterio.quotes.Shared.ShareQuotes;
import com.zalterio.quotes.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quotes_Activity extends AppCompatActivity {
    RecyclerView quotes_list;
    /**
     * Replaced by a new list on every parse. The adapter built in Parse_quotes_list keeps this
     * same list object, so both see the same items.
     */
    ArrayList<Quotes_GetSet> quotes_arrayList;
    Quotes_Adapter adapter;
    LinearLayout share_layout,save_layout,quote_menu;
    ImageButton saved_quotes,menubtn;
    SharedPreferences sharedPreferences;
    IOSDialog iosDialog;
    String device_id;
    SwipeRefreshLayout swiperefresh;
    TextView saved_txt;
    /**
     * Index in quotes_arrayList of the card on screen. Only onScrolled changes it, and share and
     * add_fav read it.
     */
    int currentPage=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        sharedPreferences = getSharedPreferences(Variables.sharedpref, MODE_PRIVATE);
        swiperefresh=findViewById(R.id.swiperefresh);

        // Sent as device_id with the list request and with the save request.
        device_id=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // A non-cancelable spinner that add_fav shows while its request runs, so the user can't
        // tap again until it finishes.
        iosDialog = new IOSDialog.Builder(this)
                .setCancelable(false)
                .setSpinnerClockwise(false)
                .setMessageContentGravity(Gravity.END)
                .build();


        quotes_arrayList=new ArrayList<>();
        quotes_list=findViewById(R.id.quotes_list);
        // Each card is as wide as the list, and PagerSnapHelper below settles the list on whole
        // cards, so onScrolled can find the page by dividing the scroll offset by the width.
        quotes_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        quotes_list.setHasFixedSize(false);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(quotes_list);

        menubtn=findViewById(R.id.menubtn);
        menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Quotes_Activity.this,Categories.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });
        saved_quotes=findViewById(R.id.saved_quotes);
        // The saved-quotes button opens an About dialog built from layout_about. OK only closes
        // it, and More Info opens a web page with ACTION_VIEW.
        saved_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.layout_about, null,false);
                TextView tv_contact_us=popupView.findViewById(R.id.tv_contact_us);
                String about_txt="This app contains regularly updated Words of Wisdom extracted from books and dharma talks by Master Jun Hong Lu. " +
                        "He is the President of the Australian Chinese Buddhist Research Centre (ACBRC), the chairman of Australia Oriental Media Group (AOMG) " +
                        "and a renowned leader of the Chinese Community in Australia. Master Lu is well known internationally for his work in promoting traditional " +
                        "Chinese Culture, World Peace and helping people through Buddhist Teachings.<br><br>In merely a few years,there are over 10 million people following Master Lu\u2019s teachings " +
                        "with the spirit and compassion of Mahayana Buddhism.";
                // Html.fromHtml turns the <br> tags into line breaks in the TextView.
                tv_contact_us.setText(Html.fromHtml(about_txt));
                AlertDialog alertDialog=new AlertDialog.Builder(Quotes_Activity.this,R.style.AlertDialog)
                        .setTitle("About App")
                        .setIcon(R.drawable.ic_about)
                        .setView(popupView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("More Info", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://more-info.example/"));
                                startActivity(intent);
                            }
                        })
                        .create();
                alertDialog.show();
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });

        // A pull reloads through get_quotes_list, which turns the spinner on itself.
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
                // Turns off pull-to-refresh during a sideways drag, so a slightly diagonal swipe
                // doesn't start a reload. It is turned back on once the list is settling or idle.
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    swiperefresh.setEnabled(false);

                }
                else
                {
                    swiperefresh.setEnabled(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                int scrollOffset = recyclerView.computeHorizontalScrollOffset();
                int width = recyclerView.getWidth();
                // Integer division rounds down. With a width of 1080, an offset of 2160 gives page
                // 2, and 1500 in the middle of a swipe gives page 1.
                int page_no=scrollOffset/width;
                // The size check stops currentPage from pointing past the end of the list. With an
                // empty list after a reload, every page fails it, so currentPage keeps its old
                // value.
                if((page_no!=currentPage || page_no==0) && page_no<quotes_arrayList.size())
                {
                    currentPage=page_no;
                }

            }
        });

        quote_menu=findViewById(R.id.quote_menu);
        share_layout=findViewById(R.id.share_layout);
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the quote at currentPage, which is the page onScrolled last recorded.
                share_quote(quotes_arrayList.get(currentPage));
            }
        });

        get_quotes_list();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the flag before reloading, so later restarts without a new category don't fetch
        // again.
        if (Categories.is_cat_change)
        {
            Categories.is_cat_change=false;
            get_quotes_list();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //Get all quotes list
    private void get_quotes_list() {
        // Starts the spinner. Parse_quotes_list stops it on both of its paths, and the error
        // listener stops it when the request fails.
        swiperefresh.setRefreshing(true);
        JSONObject parameters = new JSONObject();
        try {
            // "0", the default when nothing has been stored, means no category filter, and
            // category_id is then left out of the request.
            String cat_id=sharedPreferences.getString(Variables.Selected_category_id,"0");
            parameters.put("device_id",device_id);
            if(!cat_id.equals("0"))
            {
                parameters.put("category_id",cat_id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call builds its own queue, and both listeners stop it once the request ends.
        final RequestQueue rq = Volley.newRequestQueue(Quotes_Activity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.quotes_list,
                parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        rq.stop();
                        String respo = response.toString();
                        Log.d("responce", respo);
                        // Passes the reply on as a string, which Parse_quotes_list parses again
                        // into a JSONObject.
                        Parse_quotes_list(respo);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rq.stop();
                swiperefresh.setRefreshing(false);
                Log.d("respo", error.toString());
                Toast.makeText(Quotes_Activity.this, "Cannot connect to server. Please check Internet.", Toast.LENGTH_SHORT).show();
            }
        });
        // Waits 30 seconds per attempt, using Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonObjectRequest);
    }

    //Parse all quote list
    public void Parse_quotes_list(String data){
        // Empties the old list before replacing it, so the adapter still attached until setAdapter
        // below holds nothing.
        quotes_arrayList.clear();
        quotes_arrayList=new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(data);
            // The reply must hold a "msg" array. If it is missing or isn't an array, the
            // JSONException goes to the catch block, which leaves the new list empty and hides
            // quote_menu.
            JSONArray jsonArray = jsonObject.getJSONArray("msg");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject quote = jsonArray.getJSONObject(i);
                final Quotes_GetSet item=new Quotes_GetSet();
                // optString gives an empty string for a missing field, and the adapter later
                // parses both color strings.
                item.setId(quote.optString("id"));
                item.setBackground_color(quote.optString("background_color"));
                item.setText(quote.optString("text"));
                item.setText_color(quote.optString("text_color"));
                item.setCategory(quote.optString("category"));
                item.setAuthor(quote.optString("author"));


                quotes_arrayList.add(item);
            }

            // The listener does nothing, but it is still passed because the adapter's bind calls
            // it on every tap.
            adapter = new Quotes_Adapter(this, quotes_arrayList, new Quotes_Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(final Quotes_GetSet item, View view) {
                }
            });
            // Hides the save and share menu when no quotes came back.
            if(quotes_arrayList.size()==0)
            {
                quote_menu.setVisibility(View.GONE);
            }
            else
            {
                quote_menu.setVisibility(View.VISIBLE);
            }

            quotes_list.setAdapter(adapter);
            // Returns to the first card for the new list.
            quotes_list.scrollToPosition(0);
            adapter.notifyDataSetChanged();
            swiperefresh.setRefreshing(false);
        } catch (JSONException e) {
            e.printStackTrace();
            quote_menu.setVisibility(View.GONE);
            // Notifies the old adapter, if there is one, that its list is now empty.
            if(adapter!=null) adapter.notifyDataSetChanged();
            swiperefresh.setRefreshing(false);
        }
    }


    //Add to fav
    private void add_fav(final Quotes_GetSet item, String device_id) {
        // Works as a toggle. On success the local saved flag flips between "0" and "1", and the
        // label follows it.
        iosDialog.show();
        JSONObject parameters = new JSONObject();
        RequestQueue rq = Volley.newRequestQueue(Quotes_Activity.this);
        try {
            parameters.put("quote_id",item.getId());
            parameters.put("device_id",device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,Variables.add_fav,parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        iosDialog.cancel();
                        // Only "1" counts as saved. Any other value is treated as not saved and
                        // becomes "1".
                        if (item.getSaved().equals("1"))
                        {
                            saved_txt.setText("Save");
                            item.setSaved("0");
                        }
                        else
                        {
                            saved_txt.setText("Saved");
                            item.setSaved("1");
                        }
                        // item was changed in place, so this writes that object back into the list
                        // at currentPage.
                        quotes_arrayList.set(currentPage,item);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                iosDialog.cancel();
                Toast.makeText(Quotes_Activity.this, "Cannot connect to server. Please check Internet.", Toast.LENGTH_SHORT).show();
            }
        });

        // Uses the same 30-second timeout and default retries as the list request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonObjectRequest);
    }


    //Share selected quotes
    private void share_quote(Quotes_GetSet item) {
        Intent intent=new Intent(this,ShareQuotes.class);
        // This putExtra overload needs Quotes_GetSet to be Serializable or Parcelable.
        intent.putExtra("data",item);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }


}
